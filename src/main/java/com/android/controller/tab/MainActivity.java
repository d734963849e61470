/*
 * Home screen of the controller app. onCreate sets the layout, creates the Protocol and VerMgr and
 * calls upgrade, then init loads saved screen settings into the static fields of C, creates the
 * shared UDP client and wires four panels to onClick. The check panel runs a ClsCheckScreenArr
 * task. The wifiUsb panel first makes sure a card is connected, then sends a time calibration
 * command built by initChkTimeCmd through a CardRequest and reports the outcome in a dialog.
 */
package com.android.controller.tab;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.controller.ExitActivity;
import com.android.controller.R;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.tab.main.ClsCheckScreenArr;
import com.android.controller.tab.main.VerMgr;
import com.android.controller.template.Template;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.tools.Tools;
import com.android.controller.udp.CardRequest;
import com.android.controller.udp.Protocol;
import com.android.controller.udp.UdpClientSocket;

import java.io.File;
import java.util.Calendar;

public class MainActivity extends ExitActivity implements View.OnClickListener{
	protected static final String tag = MainActivity.class.getName(); 
	private Protocol mProtocol;
	private VerMgr mVerMgr;
	
	private LinearLayout checkPanel;
	private LinearLayout programEdit;
	private LinearLayout wifiUsb;
	private LinearLayout systemSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_main);
		mProtocol = new Protocol();
		mProtocol.setC(this);
		mVerMgr = new VerMgr(this);
		mVerMgr.upgrade();
		
		Template.setActivityAnimIn(this);
		// Runs after Template.initMe has set the layout, so findViewById in init can find the
		// panels.
		init();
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

	public void init(){
		// Must come first: it creates C.sph and fills the screen parameters that later commands
		// read, such as C.screenParaColor.
		loadConfig();
		
		// Kept in C so other code can reach it; onPostExecute below reads
		// C.udpClient.realResultLength from this instance.
		C.udpClient = new UdpClientSocket(C.LocalPort);
		
		checkPanel=(LinearLayout) findViewById(R.id.checkPanel);
		programEdit=(LinearLayout) findViewById(R.id.programEdit);
		wifiUsb=(LinearLayout) findViewById(R.id.wifiUsb);
		systemSettings=(LinearLayout) findViewById(R.id.systemSettings);
		
		checkPanel.setOnClickListener(this);
		programEdit.setOnClickListener(this);
		wifiUsb.setOnClickListener(this);
		systemSettings.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int buttonid = v.getId();
		Intent intent = new Intent();
		switch(buttonid){
		case R.id.checkPanel:
			ClsCheckScreenArr checkScreen=new ClsCheckScreenArr(this);
			checkScreen.execute(new Void[] { null });
			break;
		case R.id.programEdit:
			intent.setClass(MainActivity.this,ProgramEditActivity.class);
			startActivity(intent);
			break;
		case R.id.wifiUsb:
			// Calibrates the time once a connection is available; see checkScreen.
			checkScreen(mConnectedCalibrateTime);
			break;
		case R.id.systemSettings:
			intent.setClass(MainActivity.this,SystemSettingsActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	
	/**
	 * 加载配置文件
	 */
	private void loadConfig() {
		// Stores the display size in pixels in C.screenW and C.screenH.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.density > 1)
			C.screenW = dm.widthPixels;
		else if (dm.density < 1)
			C.screenW = dm.widthPixels;
		else
			C.screenW = (int) (dm.widthPixels * dm.density);
		if (dm.density > 1) 
			C.screenH = dm.heightPixels;
		else if (dm.density < 1)
			C.screenH = dm.heightPixels;
		else
			C.screenH = (int) (dm.heightPixels * dm.density);

		C.sph = new SharedPreferencesHelper(this,"LedController");
		C.screenParaOePolar =C.sph.getStringValue("screenParaOePolar");
		C.screenParaDataPolar =C.sph.getStringValue("screenParaDataPolar");
		C.screenParaScanType = C.sph.getStringValue("screenParaScanType");
		C.screenParaColor = C.sph.getIntValue("screenParaColor");
 
		String sHeight = C.sph.getStringValue("screenParaHeight");
		// A missing, empty or "0" height falls back to "48", and that default is written back with
		// screenParaHeightId 2, so the next start reads the stored value.
		if (sHeight==null || sHeight.equals("") || sHeight.equals("0")) {
			C.screenParaHeight = "48";
			C.sph.putValue("screenParaHeight", "48");
			C.sph.putIntValue("screenParaHeightId", 2);
		}else{
			C.screenParaHeight = C.sph.getStringValue("screenParaHeight");
		}

		String sWidth = C.sph.getStringValue("screenParaWidth");
		// Same fallback for width: "160", with screenParaWidthId 4.
		if (sWidth==null || sWidth.equals("") || sWidth.equals("0")) {
			C.screenParaWidth = "160";
			C.sph.putValue("screenParaWidth", "160");
			C.sph.putIntValue("screenParaWidthId", 4);
		}else{
			C.screenParaWidth = C.sph.getStringValue("screenParaWidth");
		}
		
		// Creates the app folder and the cache folder under external storage when they are absent.
		File dir=new File(Environment.getExternalStorageDirectory()+C.path);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}

		dir=new File(Environment.getExternalStorageDirectory()+C.cachpath);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}
	}
	
	private void checkScreen(ClsCheckScreenArr.OnConnectedListener onConnectedListener) {
		// Searches for a card without a dialog only when C.Connect is false; when already
		// connected the listener runs at once.
		if(!C.Connect){
			ClsCheckScreenArr cs=new ClsCheckScreenArr(this);
			cs.setOnConnected(onConnectedListener);
			cs.setShowDlg(false);
			cs.execute(new Void[] { null });
		}else{
			onConnectedListener.onConnected();
		}
	}
	
	private ClsCheckScreenArr.OnConnectedListener mConnectedCalibrateTime=new ClsCheckScreenArr.OnConnectedListener() {
		
		@Override
		public void onConnected() {
			byte[] sendMsg =initChkTimeCmd();
			AsyncTask<byte[], Void, byte[]> as = new CardRequest() {
				@Override
				protected void onPostExecute(byte[] result) {
					// A failed decode gives the password message; otherwise a null result gives
					// the timeout message, and anything else means success.
					if (!mProtocol.decodeResult(result, C.udpClient.realResultLength)) {
						Tools.showDialog(MainActivity.this, "密码不正确！");
					} else if(result==null){
						Tools.showDialog(MainActivity.this, "校时操作失败，通讯超时！");
					}else{
						Tools.showDialog(MainActivity.this, "校时操作完成！");
					}
				}
			};
			as.execute(sendMsg);
		}
	};
	
	/**
	 * 构建校时指令
	 */
	private byte[] initChkTimeCmd(){
		byte[] rs;
		
		// Frame is built as ints and cast to 278 bytes at the end; header, group id, the fixed
		// identifier bytes, MAC tail and sensor id lead.
		int[] result=new int[278];  
        int Jyh;
        result[0] = C.dataHeader;
        result[1] = C.groupId%256;
        result[2] = 47;
        result[3] = 46;
        result[4] = 72;
        result[5] = 85;
        result[6] = 65;
        result[7] = 66;
        result[8] = 89;
		// Needs at least 12 MAC characters; otherwise no command is built and null is returned.
		if(C.mymac==null || C.mymac.trim().length()<12){
			Log.w(tag, "MAC地址为空！");
			return null;
		}
        // Takes characters 4 to 11 as four hex pairs, e.g. "001122AABBCC" gives 0x22, 0xAA, 0xBB,
        // 0xCC (34, 170, 187, 204).
        result[9] = Integer.valueOf(C.mymac.substring(4, 6), 16);
        result[10] = Integer.valueOf(C.mymac.substring(6, 8), 16);
        result[11] = Integer.valueOf(C.mymac.substring(8, 10), 16);
        result[12] = Integer.valueOf(C.mymac.substring(10, 12), 16);
        result[13] = C.sensorId;
        result[14] = 252;	//CMD_SM_CHKTIME
        result[15] = 5;
        // Placeholder for the checksum filled in below.
        result[16] = 0;
        result[17] = ConstUtils.COMM_TYPE_WIFI;
        result[18] = C.screenParaColor;
        // Two-digit year; month adds 1 because Calendar months start at 0; weekday minus 1 gives
        // Sunday 0 to Saturday 6.
        result[19] = Calendar.getInstance().get(Calendar.YEAR) % 100; // year;
        result[20] = Calendar.getInstance().get(Calendar.MONTH) + 1; // month;
        result[21] = Calendar.getInstance().get(Calendar.DAY_OF_MONTH); // date;
        result[22] = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; // day;
        result[23] = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // hour;
        result[24] = Calendar.getInstance().get(Calendar.MINUTE); // minute;
        result[25] = Calendar.getInstance().get(Calendar.SECOND); // second;

        // Clears the tail from byte 26; byte 277 is already 0 from array creation.
        for (int i = 26; i < 278 - 1; i++) {
            result[i] = 0;
        }
        
        String strScreenPwd = SharedPreferencesHelper.sGetScreenPwd(this);
		byte[] screenPwd = strScreenPwd.getBytes();
		// 12-byte screen password, padded with spaces
		for (int i = 0; i < 12; i++) {
			if (screenPwd != null && i < screenPwd.length) {
				result[i + 166] = screenPwd[i];
			} else {
				result[i + 166] = ' ';
			}
		}

        // Checksum sums bytes 13 to 15 and 17 to 276, skipping slot 16 itself; a sum of 600 stores
        // 600 % 256 = 88.
        Jyh = result[13] + result[14] + result[15];
        for (int i = 17; i < 278 - 1; i++) {
            Jyh += result[i];
        }
        result[16] = Jyh % 256;
        
        rs = new byte[278];
        // Values over 127 keep their low 8 bits as negative bytes, e.g. 252 becomes -4.
        for (int i = 0; i < result.length; i++) {
            rs[i] = (byte) result[i];
        }

        return rs;
	}
}
