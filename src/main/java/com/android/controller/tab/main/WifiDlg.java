package com.android.controller.tab.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.controller.R;

public class WifiDlg extends Dialog {

	private TextView dialog_message;

	/**
	 * Full-screen translucent dialog shown when no controller card is found. setText replaces the
	 * default message.
	 */
	public WifiDlg(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wifi_connection_view);
		// Not cancelable, so the back key does nothing. Only the two buttons below close it.
		setCancelable(false);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		dialog_message.setText(context
				.getString(R.string.not_found_any_ctrl_card));

		findViewById(R.id.setupWifi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (android.os.Build.VERSION.SDK_INT > 10) {
							getContext().startActivity(
									new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS));
						} else {
							getContext().startActivity(
									new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS));
						}
						dismiss();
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
