/*
 * Settings screen whose rows open dialogs, start other screens or send a power command to the
 * controller. onCreate builds mLm before init(), because init reads the stored launch mode for its
 * label. mProtocol is created after init(), but only the power dialog's reply handler reads it.
 * The launch mode is saved through LaunchMode, and the host address and screen password through
 * SharedPreferencesHelper. The send-data choice only changes its label. A power request takes this
 * path: dlgPowerOnOff asks for confirmation, initPowerOnOffCmd builds the frame, and a CardRequest
 * task sends it and reports the decoded reply.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.LaunchMode;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.template.Template;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.tools.Tools;
import com.android.controller.udp.CardRequest;
import com.android.controller.udp.Protocol;
import com.android.controller.ui.CustomDialog;

import mx.brisarex.utils.AlertDialogUtils;
import mx.brisarex.utils.StringUtil;

public class SoftSettingsActivity extends Activity {

	private ImageButton backButton;

	private RelativeLayout rl_dataSent;//发送数据
	private RelativeLayout rl_softStart;//软件启动方式
	private RelativeLayout rl_fontDownload;//字库下载
	private RelativeLayout rl_version;//软件版本
	private RelativeLayout rl_hostUrl;//服务器地址
	private TextView sentState;
	private TextView startState;
	
	private LaunchMode mLm;
	private Protocol mProtocol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_soft_settings);
		Template.setActivityAnimIn(this);
		// Must run before init(), which calls mLm.isAuto() to choose the launch-mode label.
		mLm  = new LaunchMode(this);
		init();
		mProtocol = new Protocol();
		mProtocol.setC(this);
	}

	@Override
	protected void onDestroy() {
		Template.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Template.onResume();
		super.onResume();
	}

	public void init() {
		// 返回按钮点击事件
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 手动或自动发送数据
		String state = "手动";
		sentState = (TextView) findViewById(R.id.sentState);
		// state is a local constant, so this label always starts as 手动; connect_sentdata later
		// changes only the text.
		if(state.equals("手动")){
			sentState.setText("手动");
		}else if(state.equals("自动")){
			sentState.setText("自动");
		}
		
		// 软件启动方式
		startState = (TextView) findViewById(R.id.startState);
		// The label reflects the launch mode stored by LaunchMode, so a choice made in
		// connect_startsoft shows again when the screen is reopened.
		if (mLm.isAuto()) {
			startState.setText("自动");
		} else {
			startState.setText("手动");
		}
		
		rl_dataSent = (RelativeLayout) findViewById(R.id.rl_dataSent);
		rl_dataSent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connect_sentdata();
			}
		});
		
		rl_softStart = (RelativeLayout) findViewById(R.id.rl_softStart);
		rl_softStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connect_startsoft();
			}
		});
		
		rl_fontDownload = (RelativeLayout) findViewById(R.id.rl_fontDownload);
		rl_fontDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SoftSettingsActivity.this,
						FontSettingsActivity.class);
				startActivity(intent);
			}
		});
		rl_version = (RelativeLayout) findViewById(R.id.rl_version);
		rl_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SoftSettingsActivity.this,
						SoftVersionActivity.class);
				startActivity(intent);
			}
		});
		
		rl_hostUrl = (RelativeLayout) findViewById(R.id.rl_hostUrl);
		rl_hostUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgHostUrl();
			}
		});
		
		findViewById(R.id.TextViewPowerOff).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgPowerOnOff(false);
			}
		});
		
		findViewById(R.id.TextViewPowerOn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgPowerOnOff(true);
			}
		});
		
		findViewById(R.id.tvScreenPwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgScreenPwd();
			}
		});
		
	}

	private void connect_sentdata() {
		// 区分手动和自动的dialog
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage("自动/手动发送数据？");
		dialog.setOkButtonMessage("自动");
		dialog.setCancelButtonMessage("手动");
		dialog.setOkButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sentState.setText("自动");
				dialog.dismiss();
			}
		});
		dialog.setCancelButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sentState.setText("手动");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	
	private void connect_startsoft() {
		// 区分手动和自动的dialog
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage("自动/手动启动软件？");
		dialog.setOkButtonMessage("自动");
		dialog.setCancelButtonMessage("手动");
		dialog.setOkButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startState.setText("自动");
				// Unlike the send-data dialog, this choice is passed to LaunchMode as well as
				// shown in the label.
				mLm.setAuto(true);
				Tools.printLog(SoftSettingsActivity.this, "自动启动方式设置完成！", Toast.LENGTH_LONG);
				dialog.dismiss();
			}
		});
		dialog.setCancelButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startState.setText("手动");
				mLm.setAuto(false);
				Tools.printLog(SoftSettingsActivity.this, "手动启动方式设置完成！", Toast.LENGTH_LONG);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * isOn selects both the prompt text and, through initPowerOnOffCmd, the command byte: 3 for on
	 * and 4 for off.
	 */
	private void dlgPowerOnOff(final boolean isOn){
		final CustomDialog dialog = new CustomDialog(this);
		if(isOn){
			dialog.setMessage("立即开机？");
		}else{
			dialog.setMessage("立即关机？");
		}
		dialog.setOkButtonMessage("确定");
		dialog.setCancelButtonMessage("取消");
		dialog.setOkButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu dialog closes before the send. The send and the reply then run off the
				// UI thread, and the reply is reported back on it.
				dialog.dismiss();
				byte[] sendMsg = initPowerOnOffCmd(isOn);
				AsyncTask<byte[], Void, byte[]> as = new CardRequest() {
					@Override
					protected void onPostExecute(byte[] result) {
						// The branches are checked in order. A reply that fails decodeResult is
						// reported as a wrong password before the null or empty test is reached,
						// so that test only sees replies that decoded. The reply length is read
						// from the shared C.udpClient.
						if(!mProtocol.decodeResult(result, C.udpClient.realResultLength)){
							Tools.showDialog(SoftSettingsActivity.this, "密码不正确");
						}else if(result == null || result.length == 0){
							Tools.showDialog(SoftSettingsActivity.this, "操作失败，通讯中断！");
						}else{
							Tools.showDialog(SoftSettingsActivity.this, "操作完成！");
						}
					}
				};
				as.execute(sendMsg);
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
	
	private void dlgScreenPwd(){
		final EditText etScreenPwd = new EditText(this);
		etScreenPwd.setHint("************");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this).setTitle("设置屏幕密码").setView(etScreenPwd).setNegativeButton(
				"设定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pwd = etScreenPwd.getText().toString();
						// Blank input, or the hint text typed back unchanged, is ignored and the
						// stored password is kept.
						if(!TextUtils.isEmpty(pwd) && !"************".equals(pwd))
							SharedPreferencesHelper.sPutScreenPwd(SoftSettingsActivity.this, pwd);
						dialog.dismiss();
					}
				}).setNeutralButton(
				"取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		
				});
		builder.show();
	}
	
	private void dlgHostUrl(){
		final EditText etHostUrl = new EditText(this);
		// The stored address is only shown as a hint, so the field starts empty and the user must
		// type a whole address.
		final String hostUrl = SharedPreferencesHelper.sGetHostUrl(this);
		etHostUrl.setHint(hostUrl);
		final TextView tvHostUrl = new TextView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(etHostUrl);
		ll.addView(tvHostUrl);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this).setTitle("设置服务器地址").setView(ll).setNegativeButton(
				"设定", new DialogInterface.OnClickListener() {
					// Input is rejected if it is empty, if StringUtil.sGetLeft(str, 4) lowercased
					// is not "http", or if StringUtil.sGetRight(str, 1) is not "/". Each rejection
					// writes its reason to tvHostUrl under the input field.
					private boolean isInputOk(String str){
						boolean binputOK = false;
						if(TextUtils.isEmpty(str)){
							tvHostUrl.setText("没有输入地址，不能保存，请点取消");
						}else if(!StringUtil.sGetLeft(str, 4).toLowerCase().equals("http")){
							tvHostUrl.setText("地址不正确");
						}else if(!StringUtil.sGetRight(str, 1).equals("/")){
							tvHostUrl.setText("地址不正确");
						}else
							binputOK = true;
						return binputOK;
					}
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String str = etHostUrl.getText().toString();
						if(isInputOk(str)){
							// The dismiss flag is set true just before saving and dismissing. It
							// is set false on invalid input, where dismiss is not called. The
							// cancel button sets it true as well.
							AlertDialogUtils.sSetBtnIsDismiss((AlertDialog)dialog, true);
							SharedPreferencesHelper.sPutHostUrl(SoftSettingsActivity.this, str);
							dialog.dismiss();
						}else
							AlertDialogUtils.sSetBtnIsDismiss((AlertDialog)dialog, false);
					}
				}).setNeutralButton(
				"取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertDialogUtils.sSetBtnIsDismiss((AlertDialog)dialog, true);
						dialog.dismiss();
					}
		
				});
		builder.show();
	}
	
	/**
	 * Builds one 278-byte power frame: header bytes 0..12, then ComData[0..264] copied into bytes
	 * 13..277. Returns null when C.mymac is null or shorter than 12 characters after trim.
	 */
	private byte[] initPowerOnOffCmd(boolean onOrOff){
		byte[] rs = null;
		rs = new byte[278];
		int[] DD = new int[278];
		int[] ComData= new int[278];
		// Bytes 0..12 form the header: frame head, group byte, function code, 0x2E, five ASCII
		// constants, then four MAC bytes.
		DD[0]= C.dataHeader ;//帧头
		// % 256 keeps only the low byte of the group id.
		DD[1]= C.groupId  % 256 ;
		DD[2]= ConstUtils.OPERTYPE_PARAM_EDIT ;//功能码
		DD[3] = 0x2E;
		DD[4]= ConstUtils.ASCII_H;
		DD[5]= ConstUtils.ASCII_U;
		DD[6]= ConstUtils.ASCII_A;
		DD[7]= ConstUtils.ASCII_B;
		DD[8]= ConstUtils.ASCII_Y;
		// This check comes after part of DD has been filled, but DD is local, so an early null
		// return leaves nothing behind.
		if (C. mymac == null || C. mymac.trim().length() < 12)
			return null;
		//mac地址
		int mac3=Integer.valueOf(C. mymac.substring(4,6),16) ;
		int mac4=Integer.valueOf(C. mymac.substring(6,8),16) ;
		int mac5=Integer.valueOf(C. mymac.substring(8,10),16) ;
		int mac6=Integer.valueOf(C. mymac.substring(10,12),16) ;
		DD[9]=mac3 ;
		DD[10]=mac4 ;
		DD[11] = mac5;
		DD[12] = mac6 ;
		//initialize
		ComData[0] = C.sensorId;//发送的设备号
		ComData[1] = 0xFC;
		// The on/off choice is the only field that differs between the two commands.
		ComData[2] = onOrOff ? 3:4;
		ComData[3] = 0;
		ComData[4] = ConstUtils.COMM_TYPE_WIFI; //wi-fi
		ComData[5] = C.screenParaColor;
		for (int i=6; i<265; i++){
			ComData[i]=0x00;
		}
		// ComData[153..164], which are frame bytes 166..177, hold the password. getBytes uses the
		// platform default charset. Passwords longer than 12 bytes are cut to 12, and shorter ones
		// are padded with 0x20. For example, "1234" fills four bytes and then eight spaces.
		String strScreenPwd = SharedPreferencesHelper.sGetScreenPwd(this);
		byte[] screenPwd = strScreenPwd.getBytes();
		for(int i=0; i<12; i++){
			if(screenPwd != null && i < screenPwd.length)
				ComData[i+153] = screenPwd[i];
			else
				ComData[i+153] = 0x20;
		}
		//求校验和
		int Jyh = ComData[0] + ComData[1] + ComData[2];
		for (int i=4; i<265; i++){
			Jyh = Jyh + ComData[i];
		}
		Jyh = Jyh % 256;
		ComData[3] = Jyh;
		
		//合并
		for (int i=13; i< 278; i++)
		{
			// ComData[0] lands at frame byte 13, so the checksum ends up at frame byte 16 and the
			// command byte at 15.
			DD[i]=ComData[i-13];
		}

		for (int i=0; i < 278; i++){
			// The (byte) cast keeps the low 8 bits of each int, so values from 128 to 255 become
			// negative Java bytes with the same bit pattern.
			rs[i]=(byte)DD[i];
		}
		return rs;
	}

}
