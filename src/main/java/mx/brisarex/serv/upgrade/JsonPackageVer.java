/*
 * Version record filled by a JSON exchange run through Root. aCreatePost puts appId into the
 * request; aResult copies the reply's fields into this object and passes it to the result
 * listener. The IVerModel getters expose those fields, and the host comes from the constructor.
 */
package mx.brisarex.serv.upgrade;

import mx.brisarex.json.IResult;
import mx.brisarex.json.Root;

import org.json.JSONObject;

class JsonPackageVer extends Root<JsonPackageVer> implements IVerModel {

	public int appId;
	public int ver;
	public String url;
	public String info;
	public String appName;

	private String mHost;

	@atApi(api = "verApp")
	public JsonPackageVer(IResult<JsonPackageVer> result, String host) {
		super(result);
		mHost = host;
	}

	@Override
	protected String aGetHost() {
		return mHost;
	}

	@Override
	protected void aCreatePost(JSONObject jo) throws Exception {
		jo.put("appId", appId);
	}

	@Override
	protected void aResult(JSONObject jo, IResult<JsonPackageVer> result)
			throws Exception {
		// The opt getters give 0 or an empty string for missing keys instead of throwing.
		appId = jo.optInt("appId");
		ver = jo.optInt("ver");
		url = jo.optString("url");
		info = jo.optString("info");
		appName = jo.optString("appName");

		result.readData(this);
	}

	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public int getVer() {
		return ver;
	}

	@Override
	public String getUrl() {
		return url;
	}

}
