/*
 * Keeps two upgrade network flags in a private SharedPreferences file named after this class and
 * caches them in fields. The values are read once in the constructor, with Wi-Fi defaulting to
 * true and mobile to false. Each setter updates its field and commits at once through one shared
 * Editor.
 */
package mx.brisarex.serv.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

public class NetCfg {

	private static final String IsMobile = "isMobile";
	private static final String IsWifi = "isWifi";
	private static final String TAG = NetCfg.class.getName();
	private SharedPreferences mSp;
	private SharedPreferences.Editor mSpEdit;
	private boolean isMobile;
	private boolean isWifi;

	public NetCfg(Context c) {
		mSp = c.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		mSpEdit = mSp.edit();
		this.isMobile = mSp.getBoolean(IsMobile, false);
		this.isWifi = mSp.getBoolean(IsWifi, true);
	}

	public boolean isMobile() {
		return isMobile;
	}

	public void setMobile(boolean isMobile) {
		this.isMobile = isMobile;
		mSpEdit.putBoolean(IsMobile, isMobile);
		mSpEdit.commit();
	}

	public boolean isWifi() {
		return isWifi;
	}

	public void setWifi(boolean isWifi) {
		this.isWifi = isWifi;
		mSpEdit.putBoolean(IsWifi, isWifi);
		mSpEdit.commit();
	}

}
