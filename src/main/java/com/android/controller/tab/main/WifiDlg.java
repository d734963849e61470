/*
 * Shows a translucent dialog, which cannot be cancelled, when no control card is found. It offers
 * three exits: open the system Wi-Fi settings, start a manual connection, or close. The manual
 * path dismisses this dialog and opens a second one, whose OK button stores the typed IP, port and
 * panel id through C.sph under fixed keys and then dismisses itself.
 */
package com.android.controller.tab.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.controller.R;
import com.android.controller.global.C;

public class WifiDlg extends Dialog {

	private TextView dialog_message;

	public WifiDlg(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wifi_connection_view);
		// Back presses and outside taps do nothing, so the user has to press one of the three
		// buttons to leave.
		setCancelable(false);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		// This default message can be replaced later through setText.
		dialog_message.setText(context
				.getString(R.string.not_found_any_ctrl_card));

		findViewById(R.id.setupWifi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
							getContext().startActivity(
									new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS));
						} else {
							getContext().startActivity(
									new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS));
						}
						// The dialog closes right after the settings screen is launched, so it is
						// not waiting there when the user returns.
						dismiss();
					}
				});

		// 手动连接：保存IP、端口、屏号，下次检测屏幕时使用
		findViewById(R.id.handConnect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.dialog_manual_connection_view);
				dlg.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each value is trimmed before saving, and all three keys are written on
						// every OK tap even when a field was left blank.
						C.sph.putValue("ipInput", ((EditText) dlg.findViewById(R.id.ipInput)).getText().toString().trim());
						C.sph.putValue("ipportInput", ((EditText) dlg.findViewById(R.id.ipportInput)).getText().toString().trim());
						C.sph.putValue("panelIdInput", ((EditText) dlg.findViewById(R.id.panelIdInput)).getText().toString().trim());
						dlg.dismiss();
					}
				});
				// This dialog is dismissed before the manual one is shown, so only one of them is
				// on screen at a time.
				dismiss();
				dlg.show();
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setText(String text) {
		dialog_message.setText(text);
	}
}
