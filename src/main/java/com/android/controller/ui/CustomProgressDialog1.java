/*
 * Same pattern as the other progress dialog, but with the horizontalProgress style and the
 * dialog_progress_view1 layout. The view is inflated at construction so the message can be set
 * first, and every show forces non-cancelable and reattaches the view.
 */
package com.android.controller.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.controller.R;

/**
 * 自定义进度对话框
 */
public class CustomProgressDialog1 extends Dialog {

	private View view;
	private TextView message;
	private ProgressBar bar;

	public CustomProgressDialog1(Context context) {
		super(context, R.style.horizontalProgress);
		init(context);
	}

	public void init(Context context) {

		view = View.inflate(context, R.layout.dialog_progress_view1, null);

		message = (TextView) view.findViewById(R.id.message);

	}

	public void setMessage(String string) {
		message.setTextColor(Color.parseColor("#ffffff"));
		message.setText(string);
	}

	@Override
	public void show() {
		setCancelable(false);
		setContentView(view);
		super.show();
	}

}
