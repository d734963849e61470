/*
 * Settings menu that runs every device-related entry through a connection check before opening its
 * sub-screen or sending a command. Each row except the other-settings row passes one of the
 * OnConnectedListener fields to checkScreen. checkScreen calls the listener at once when the
 * shared C.Connect flag is set; otherwise a ClsCheckScreenArr probe calls it, and only after a
 * valid reply. The screen-parameter entry adds a password dialog in between. The board-check entry
 * toggles a persisted state and sends a UDP command built by mProtocol and carried by CardRequest.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.tab.main.ClsCheckScreenArr;
import com.android.controller.tab.main.ClsCheckScreenArr.OnConnectedListener;
import com.android.controller.template.Template;
import com.android.controller.tools.Tools;
import com.android.controller.udp.CardRequest;
import com.android.controller.udp.Protocol;

public class SystemSettingsActivity extends Activity {
	@SuppressWarnings("unused")
	private static final String TAG = SystemSettingsActivity.class.getName();
	private ImageButton backButton;// Activity界面返回按钮
	private LinearLayout lightSetting;// 亮度设置
	private LinearLayout screenParaSetting;// 屏参设置
	private LinearLayout wifiSetting;// wifi设置
	private LinearLayout screenOnOff; //开机、关机设置
	private LinearLayout softSettings; //其他设置
	private LinearLayout clearScreen; //单元板检测
	private TextView tvUnitCardChk = null;
	/**
	 * Built once in onCreate and reused by the board-check listener, which sets the operation type
	 * before every getData call.
	 */
	private Protocol mProtocol; //通过定义一个对象来发送约定协议对数据进行处理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_system_settings);
		Template.setActivityAnimIn(this);
		mProtocol = new Protocol();
		// The protocol gets the activity as its context here, before init makes any row clickable.
		mProtocol.setC(this);
		init(); // 按键事件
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
	
	private void init() {
		// The visible text of this label doubles as the board-check on/off state that
		// mConnectedCheckBoard reads and flips.
		tvUnitCardChk = (TextView)findViewById(R.id.tvUnitCardChk);
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemSettingsActivity.this.finish();
			}

		});
		lightSetting = (LinearLayout) findViewById(R.id.lightSetting);
		lightSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target screen is not opened here but by the listener, once checkScreen has a
				// confirmed connection.
				checkScreen(mConnectedLightSet);
			}
		});
		screenParaSetting = (LinearLayout) findViewById(R.id.screenParaSetting);
		screenParaSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkScreen(mConnectedScreenParaSet);
			}
		});
		wifiSetting = (LinearLayout) findViewById(R.id.wifiSetting);
		wifiSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkScreen(mConnectedWifiSet);
			}
		});
		screenOnOff = (LinearLayout) findViewById(R.id.screenOnOff);
		screenOnOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkScreen(mConnectedScreenOnOff);
			}
		});
		// This row opens its screen directly, with no connection check and no listener.
		softSettings = (LinearLayout) findViewById(R.id.softSettings);
		softSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SystemSettingsActivity.this, SoftSettingsActivity.class);
				SystemSettingsActivity.this.startActivity(intent);
			}
		});
		clearScreen = (LinearLayout)findViewById(R.id.clearScreen);
		clearScreen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				checkScreen(mConnectedCheckBoard);
			}});
	}

	/**
	 * The dialog cannot be cancelled by back or outside taps. Only a matching entry on ok
	 * dismisses it and opens the screen-parameter screen. A wrong entry shows a toast and leaves
	 * the dialog open for another try, and cancel just dismisses it.
	 */
	private void showPwdDialog() {
		// 创建Dialog
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		dialog.setContentView(R.layout.dialog_password_verify_view); // 设置布局
		dialog.setCancelable(false); // 不可取消
		final EditText pwdInput = (EditText) dialog.findViewById(R.id.pwdInput);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The raw input is compared without trimming, so an entry with leading or trailing
				// spaces is rejected.
				if (pwdInput.getText().toString().equals("168")) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(SystemSettingsActivity.this, ScreenParaSettingsActivity.class);
					SystemSettingsActivity.this.startActivity(intent);
				} else {
					Tools.printLog(SystemSettingsActivity.this, "密码错误，请重新输入！", Toast.LENGTH_SHORT);
				}
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show(); // 将该dialog显示出来
	}
	
	/**
	 * Field initializers run while the activity is constructed, before onCreate, so these
	 * listeners already exist when the click handlers in init refer to them.
	 */
	private OnConnectedListener mConnectedLightSet = new OnConnectedListener() {
		
		@Override
		public void onConnected() {
			Intent intent = new Intent();
			intent.setClass(SystemSettingsActivity.this, LightSettingActivity.class);
			SystemSettingsActivity.this.startActivity(intent);
		}
	};
	
	private OnConnectedListener mConnectedScreenParaSet = new OnConnectedListener(){

		@Override
		public void onConnected() {
			// Even after a confirmed connection, the screen-parameter screen is reached only
			// through the password dialog.
			showPwdDialog();
		}};
		
	private OnConnectedListener mConnectedWifiSet = new OnConnectedListener(){

		@Override
		public void onConnected() {
			Intent intent = new Intent();
			intent.setClass(SystemSettingsActivity.this, WifiSettingsActivity.class);
			SystemSettingsActivity.this.startActivity(intent);
		}};
		
	private OnConnectedListener mConnectedScreenOnOff = new OnConnectedListener(){

		@Override
		public void onConnected() {
			Intent intent = new Intent();
			intent.setClass(SystemSettingsActivity.this, ScreenOnOffSettingsActivity.class);
			SystemSettingsActivity.this.startActivity(intent);
		}};
		
	/**
	 * Each call flips the board test between start and stop. If the label shows the start text, 0
	 * is stored, the label switches to the stop text and OPERTYPE_BOARD_TEST is sent. Any other
	 * label text stores 1, restores the start text and sends OPERTYPE_BOARD_TEST_OVER.
	 */
	private OnConnectedListener mConnectedCheckBoard = new OnConnectedListener(){

		@Override
		public void onConnected() {
			if(tvUnitCardChk.getText().toString().equals("单元板检测")){
				C.sph.putIntValue("cardCheckState",0);
				tvUnitCardChk.setText("结束检测");
			}
			else{
				C.sph.putIntValue("cardCheckState",1);
				tvUnitCardChk.setText("单元板检测");			
			}

			// The stored value is read back into the global C.cardCheckState, and the operation
			// type follows that read-back value rather than the branch taken above.
			C.cardCheckState = C.sph.getIntValue("cardCheckState");
			if(C.cardCheckState==0){
				mProtocol.setOperType(ConstUtils.OPERTYPE_BOARD_TEST);
			}
			else{
				mProtocol.setOperType(ConstUtils.OPERTYPE_BOARD_TEST_OVER);
			}
			// getData has to come after setOperType so that the packet carries the operation
			// chosen above.
			byte[] sendMsg = mProtocol.getData();
			AsyncTask<byte[], Void, byte[]> as = new CardRequest() {
				@Override
				protected void onPostExecute(byte[] result) {
					if(result != null && result.length != 0) {
						if(mProtocol.decodeResult(result, C.udpClient.realResultLength))
							Tools.showDialog(SystemSettingsActivity.this, "单元板检测操作完成！");
						else
							Tools.printLog(SystemSettingsActivity.this, "密码不正确！", Toast.LENGTH_SHORT);
					} else {
						Tools.printLog(SystemSettingsActivity.this, "连接超时，没有收到回应，请重新操作", Toast.LENGTH_SHORT);
					}
				}
			};
			as.execute(sendMsg);
		}};
	
	/**
	 * When C.Connect is false, a probe runs and the listener fires only if it succeeds; on failure
	 * the probe shows its own Wi-Fi dialog instead. When connected, the listener runs
	 * synchronously on the UI thread.
	 */
	private void checkScreen(OnConnectedListener onConned){

		if (!C.Connect) {
			ClsCheckScreenArr checker = new ClsCheckScreenArr(this);
			checker.setOnConnected(onConned);
			// Hiding the probe's success dialog lets the target screen open straight after the
			// connection is confirmed.
			checker.setShowDlg(false);
			checker.execute((Void) null);
		}
		else{
			onConned.onConnected();
		}

	}
	
}
