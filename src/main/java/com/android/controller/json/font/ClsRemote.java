/*
 * Fetches the server's font catalogue with a GET to the fonts endpoint and turns the JSON array
 * into FontData entries. Network errors show the default error dialog.
 */
package com.android.controller.json.font;

import android.content.Context;

import com.android.controller.json.ClsRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ClsRemote extends ClsRoot<List<FontData>> {

	@atApi(api = "fonts")
	public ClsRemote(Context context) {
		super(context);
	}

	private List<FontData> mDatas = new ArrayList<FontData>();

	@Override
	protected List<FontData> aResponse(String jsonStr) {
		try {
			// Parsed entries are appended to the same list held by this object.
			JSONArray ja = new JSONArray(jsonStr);
			for (int i = 0; i < ja.length(); i++) {
				FontData font = new FontData(ja.optJSONObject(i));
				mDatas.add(font);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mDatas;
	}

	@Override
	protected boolean aPost(Map<String, String> map) {
		return false;
	}
}
