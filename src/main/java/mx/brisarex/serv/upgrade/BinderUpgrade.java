/*
 * Binder through which an upgrade client starts a version check and receives progress. start reads
 * the user's network choices from NetCfg and checks that the matching connection is live. Only
 * then does it hand the stored version-result listener to the query and start it. OnStepChange and
 * OnDownloadCompleted relay progress from code in this package to the single registered
 * IUpgradeStepChange, doing nothing while none is set.
 */
package mx.brisarex.serv.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.util.Log;

import mx.brisarex.json.IResult;

public class BinderUpgrade extends Binder {

	private Context mC;
	private NetCfg mNetCfg;
	private static final String tag = BinderUpgrade.class.getName();
	private IQueryNewVer mQueryNewVer;
	private IResult<IVerModel> mPkgVerResult;
	private IUpgradeStepChange mLisStepChange;

	public BinderUpgrade(Context c) {
		mQueryNewVer = null;
		mPkgVerResult = null;
		mC = c;
		mNetCfg = new NetCfg(mC);
	}

	private boolean isWifi() {
		ConnectivityManager connMgr = (ConnectivityManager) mC
				.getSystemService(mC.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// No such network on this device
		if (info == null)
			return false;
		NetworkInfo.State wifi = info.getState();

		// CONNECTING counts as usable as well as CONNECTED.
		return wifi.equals(NetworkInfo.State.CONNECTED)
				|| wifi.equals(NetworkInfo.State.CONNECTING);
	}

	private boolean isMobile() {
		ConnectivityManager connMgr = (ConnectivityManager) mC
				.getSystemService(mC.CONNECTIVITY_SERVICE);

		NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// No such network on this device
		if (info == null)
			return false;
		NetworkInfo.State mobile = info.getState();

		return mobile.equals(NetworkInfo.State.CONNECTED)
				|| mobile.equals(NetworkInfo.State.CONNECTING);
	}

	public void setOnStepChange(IUpgradeStepChange lis) {
		mLisStepChange = lis;
	}

	/**
	 * Must be called before start, because start passes whatever listener is stored at that
	 * moment, null included.
	 */
	public void setOnPkgVerResult(IResult<IVerModel> lis) {
		mPkgVerResult = lis;
	}

	public void start(IQueryNewVer query) {
		// Wi-Fi is tried first, and mobile is checked only if Wi-Fi is off in settings or not
		// connected. With the defaults (Wi-Fi on, mobile off) and Wi-Fi down, isConn stays false
		// and no query runs.
		boolean isConn = false;

		if (mNetCfg.isWifi()) {
			Log.e(tag, "开启了 wifi 更新");
			if (!isWifi()) {
				Log.e(tag, "wifi 网络没有连接");
				isConn = false;
			} else {
				Log.e(tag, "wifi 网络已经连接");
				isConn = true;
			}
		}

		if (!isConn && mNetCfg.isMobile()) {
			Log.e(tag, "开启了 移动网络 更新");
			if (!isMobile()) {
				Log.e(tag, "移动网络没有连接");
				isConn = false;
			} else {
				Log.e(tag, "移动网络已经连接");
				isConn = true;
			}
		}

		if (!isConn) {
			Log.e(tag, "设定的网络没有连接，更新程序退出");
		} else {
			Log.e(tag, " 网络已连接，更新程序启动");
			this.mQueryNewVer = query;
			this.mQueryNewVer.setOnResult(mPkgVerResult);
			this.mQueryNewVer.start();
		}
	}

	void OnStepChange(int currPosition, int count, String info) {
		if (mLisStepChange != null) {
			mLisStepChange.stepChange(currPosition, count, info);
		}
	}

	void OnDownloadCompleted(String fullPath) {
		if (mLisStepChange != null) {
			mLisStepChange.downloadCompleted(fullPath);
		}
	}

}
