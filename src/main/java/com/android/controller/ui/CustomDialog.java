/*
 * Builds a translucent, non-cancelable dialog from the dialog_ok_cancel_view layout, with a title,
 * a message and either an OK/Cancel pair or one single button. The constructor looks up every view
 * once and shows the pair with the single button hidden. Each button starts out only dismissing
 * the dialog. Setters change text and listeners on those views directly, before or after show.
 * Setting a listener replaces the dismiss-only one, so the new listener must call dismiss itself
 * if the dialog should close.
 */
package com.android.controller.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.controller.R;

/**
 * 自定义单个按钮消息弹出框
 */
public class CustomDialog {
    RelativeLayout msg_rl;
    TextView title_tv ;
    TextView message_tv ;
	Button cancel_button;
	Button ok_button;
	Button single_button;
	Dialog dialog;
	View.OnClickListener listener;

	public CustomDialog(Context context) {
		dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		// 删除标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 自定义提示界面
		dialog.setContentView(R.layout.dialog_ok_cancel_view);
		//禁用返回键，背景也点击不了
		dialog.setCancelable(false);
		
		msg_rl = (RelativeLayout) dialog.findViewById(R.id.msg_rl);
		title_tv = (TextView) dialog.findViewById(R.id.dialog_title);
		message_tv = (TextView) dialog.findViewById(R.id.dialog_message);
		cancel_button = (Button) dialog.findViewById(R.id.cancel);
		ok_button = (Button) dialog.findViewById(R.id.ok);
		single_button = (Button) dialog.findViewById(R.id.singleok);

		// INVISIBLE rather than GONE, so the hidden button still takes its space in the layout.
		single_button.setVisibility(View.INVISIBLE);
		ok_button.setVisibility(View.VISIBLE);
		cancel_button.setVisibility(View.VISIBLE);
		
		//设置监听器：点击按钮，对话框消失
		listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		ok_button.setOnClickListener(listener);
		single_button.setOnClickListener(listener);
		cancel_button.setOnClickListener(listener);
	}
	
	

	/**
	 * Same effect as setCancelButtonListner.
	 */
	public void Cancel(View.OnClickListener listener){
		cancel_button.setOnClickListener(listener);
	}
	
	public void show(){
		dialog.show();
	}
	
	public void dismiss(){
		dialog.dismiss();
	}

	public Button getSingleButton() {
		return single_button;
	}

	public void setCancelAble(boolean is){
		dialog.setCancelable(is);
	}

	public void setOkButtonListner(View.OnClickListener listner){
		ok_button.setOnClickListener(listner);
	}

	public void setCancelButtonListner(View.OnClickListener listner){
		cancel_button.setOnClickListener(listner);
	}

	public void setSingleButtonListner(View.OnClickListener listner){
		single_button.setOnClickListener(listner);
	}

	/**
	 * Only a true value changes anything; false leaves the visibility as it stands, so there is no
	 * way back to the OK/Cancel pair.
	 */
	public void setSingleType(boolean is){
		if (is){
			single_button.setVisibility(View.VISIBLE);
			ok_button.setVisibility(View.INVISIBLE);
			cancel_button.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitle(String msg){
		title_tv.setText(msg);
	};

	public void setMessage(String msg){
		message_tv.setText(msg);
	}

	public RelativeLayout getMsg_rl() {
		return msg_rl;
	}

	public TextView getMsg_tv() {
		return message_tv;
	}

	public void setCancelButtonMessage(String msg){
		cancel_button.setText(msg);
	}

	public void setOkButtonMessage(String msg){
		ok_button.setText(msg);
	}
	public void setSingleButtonMessage(String msg){
		single_button.setText(msg);
	}


}
