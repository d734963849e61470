/*
 * Starts the welcome screen in a new task after the device finishes booting, but only when the
 * stored launch mode is automatic; otherwise the broadcast is logged and ignored.
 */
package com.android.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.controller.bean.LaunchMode;

public class BootBroadcastReceiver extends BroadcastReceiver{
	
	private static final String TAG = BootBroadcastReceiver.class.getName();

	private static final String ACTION = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		LaunchMode launchMode = new LaunchMode(context);
		
		if(!launchMode.isAuto()){
			Log.i(TAG, "手动启动方式");
			return;
		}
		
		Log.i(TAG, "自动启动方式");
		
		// The launch mode is read first, so any broadcast delivered here gets logged, but only the
		// boot-completed action starts the activity.
		if(intent.getAction().equals(ACTION)){
			Intent it = new Intent(context, WelcomeActivity.class);
			// A receiver's context is not an activity, so the new-task flag is required to start
			// one from here.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}
}
