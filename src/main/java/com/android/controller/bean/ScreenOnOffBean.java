/*
 * Persists a custom screen on/off schedule in a private preferences file named after this class: a
 * flag plus the on and off hour and minute. The constructor loads each value once, with false and
 * 0 as defaults. Each setter updates its field and commits that key at once. Another instance
 * created earlier keeps the values it loaded and does not see these writes.
 */
package com.android.controller.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class ScreenOnOffBean {

	private static final String TAG = ScreenOnOffBean.class.getName();

	private static final String sIsCustom = "isCustom";

	private static final String sOnHour = "startHour";

	private static final String sOnMinute = "startMinute";

	private static final String sOffHour = "offHour";

	private static final String sOffMinute = "offMinute";

	private SharedPreferences mSp;

	private SharedPreferences.Editor mEdit;

	private boolean isCustom;

	private int onHour;

	private int onMinute;

	private int offHour;

	private int offMinute;

	public ScreenOnOffBean(Context context) {
		mSp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		mEdit = mSp.edit();
		isCustom = mSp.getBoolean(sIsCustom, false);
		// No range check is made, so hours and minutes are loaded and stored exactly as given.
		onHour = mSp.getInt(sOnHour, 0);
		onMinute = mSp.getInt(sOnMinute, 0);
		offHour = mSp.getInt(sOffHour, 0);
		offMinute = mSp.getInt(sOffMinute, 0);
	}

	public boolean isCustom() {
		return isCustom;
	}

	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
		mEdit.putBoolean(sIsCustom, isCustom);
		mEdit.commit();
	}

	public int getOnHour() {
		return onHour;
	}

	public void setOnHour(int onHour) {
		this.onHour = onHour;
		mEdit.putInt(sOnHour, onHour);
		mEdit.commit();
	}

	public int getOnMinute() {
		return onMinute;
	}

	public void setOnMinute(int onMinute) {
		this.onMinute = onMinute;
		mEdit.putInt(sOnMinute, onMinute);
		mEdit.commit();
	}

	public int getOffHour() {
		return offHour;
	}

	public void setOffHour(int offHour) {
		this.offHour = offHour;
		mEdit.putInt(sOffHour, offHour);
		mEdit.commit();
	}

	public int getOffMinute() {
		return offMinute;
	}

	public void setOffMinute(int offMinute) {
		this.offMinute = offMinute;
		mEdit.putInt(sOffMinute, offMinute);
		mEdit.commit();
	}
}
