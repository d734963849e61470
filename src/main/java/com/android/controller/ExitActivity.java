/*
 * Base activity that catches the back key and asks for confirmation in a dialog. Confirming
 * finishes the current activity and calls AppActLink.exit. Cancelling only closes the dialog.
 */
package com.android.controller;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import mx.brisarex.AppActLink;
import com.android.controller.ui.CustomDialog;

public abstract class ExitActivity extends Activity {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only a back-key press is consumed and reported handled with true. Any other key, or any
		// action other than key down, goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				isExit();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void isExit() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage("是否确定退出LED视窗系统？");
		dialog.setOkButtonMessage("确定");
		dialog.setCancelButtonMessage("取消");
		dialog.setOkButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this activity, then calls AppActLink.exit, and only then dismisses
				// the dialog.
				finish();
				AppActLink.getInstance().exit();
				dialog.dismiss();
			}
		});
		dialog.setCancelButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
