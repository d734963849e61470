/*
 * Persists one boolean, whether the app starts by itself after boot, in a private preferences file
 * named after this class. The value is read once in the constructor with a default of false, and
 * setAuto writes it back at once with commit.
 */
package com.android.controller.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchMode {

	private static final String TAG = LaunchMode.class.getName();

	private static final String sKeyAuto = "autoLaunch";

	private boolean isAuto;

	private SharedPreferences mSp;

	private SharedPreferences.Editor mEdit;

	public LaunchMode(Context context) {
		mSp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		mEdit = mSp.edit();
		isAuto = mSp.getBoolean(sKeyAuto, false);
	}

	public boolean isAuto() {
		return isAuto;
	}

	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
		mEdit.putBoolean(sKeyAuto, isAuto);
		mEdit.commit();
	}

}
