/*
 * Progress dialog with the MyDialogProgressDialog style whose content is inflated from
 * dialog_progress_view in the constructor, so setMessage works before show. Each show makes the
 * dialog non-cancelable and sets the content view again, overriding any earlier setCancelable
 * call.
 */
package com.android.controller.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.controller.R;

/**
 * 自定义进度对话框
 */
public class CustomProgressDialog extends Dialog {

	private View view;
	private TextView message;

	public CustomProgressDialog(Context context) {
		super(context, R.style.MyDialogProgressDialog);
		init(context);
	}

	public void init(Context context) {

		view = View.inflate(context, R.layout.dialog_progress_view, null);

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
