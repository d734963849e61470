/*
 * Asks the server's newVer endpoint whether a newer build of this app exists, posting the current
 * version number and a fixed app id. It fills its own public fields from the JSON reply. The
 * object serves as both the query and the version model, so the IResult given to setOnResult
 * receives this same object once the reply is parsed.
 */
package com.android.controller.json;

import android.content.Context;

import java.util.Map;

import mx.brisarex.json.IResult;
import mx.brisarex.serv.upgrade.IQueryNewVer;
import mx.brisarex.serv.upgrade.IVerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVer extends ClsRoot<NewVer> implements IQueryNewVer, IVerModel {

	private static final String sFieldVer = "ver";
	private static final String sFieldFName = "fName";
	private static final String sFieldInfo = "info";
	private static final String sFieldAppId = "appId";

	private static final String sAppName = "ledController";
	private static final String sAppId = "1";

	private IResult<IVerModel> mResult;

	public int ver;
	public String fName;
	public String info;
	public int appId;

	@atApi(api = "newVer")
	@atShowNetErrDlg(show = false)
	public NewVer(Context context) {
		super(context);
	}

	@Override
	protected NewVer aResponse(String r) {
		try {
			JSONObject jo = new JSONObject(r);
			ver = jo.optInt(sFieldVer);
			fName = jo.optString(sFieldFName);
			info = jo.optString(sFieldInfo);
			appId = jo.optInt(sFieldAppId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mResult != null)
			mResult.readData(this);
		return this;
	}

	@Override
	protected boolean aPost(Map<String, String> map) {
		map.put(sFieldVer, String.valueOf(ver));
		map.put(sFieldAppId, sAppId);
		return true;
	}

	@Override
	public void setOnResult(IResult<IVerModel> result) {
		mResult = result;
	}

	@Override
	public String getAppName() {
		return sAppName;
	}

	@Override
	public int getVer() {
		return ver;
	}

	@Override
	public String getUrl() {
		return API_URL + "downloads/apks/" + fName;
	}
}
