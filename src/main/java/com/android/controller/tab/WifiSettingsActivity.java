/*
 * Lets the user enter a Wi-Fi name, sends it to the device over UDP, and saves it only once a
 * reply comes back. init pre-fills the field from the stored "wifiName" value and wires the
 * buttons. On confirm, the name is put into the C.wifiCmdStr template and sent through the shared
 * C.udpClient to C.RemoteIP and C.RemotePort from a background task. In the shown code, that
 * socket and address are set up by ClsCheckScreenArr.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.global.C;
import com.android.controller.template.Template;
import com.android.controller.tools.Tools;

public class WifiSettingsActivity extends Activity{
	private ImageButton backButton;
	private EditText wifiName;
	private Button sureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_wifi_settings);
		Template.setActivityAnimIn(this);
		init();// 按键事件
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
		wifiName = (EditText) findViewById(R.id.wifiName);
		// The stored name replaces C.WifiName and fills the field only when it is non-null and
		// non-empty; otherwise the field keeps its layout default.
		if (C.sph.getStringValue("wifiName") != null
				&& !C.sph.getStringValue("wifiName").equals("")) {
			C.WifiName = C.sph.getStringValue("wifiName");
			wifiName.setText(C.WifiName);
		}
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiSettingsActivity.this.finish();
			}
		});
		sureButton = (Button) findViewById(R.id.sureButton);
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming here rejects input made only of spaces. The name sent is untrimmed
				// while the name saved is trimmed, so " abc " goes out with its spaces but is
				// stored as "abc".
				if(wifiName.getText().toString().trim().length()<1){
					Tools.printLog(WifiSettingsActivity.this, "请输入Wifi名称！！", Toast.LENGTH_SHORT);
				}else{
					try {
						String ssid = wifiName.getText().toString();
						// Every "X" in the command template is replaced by the name before UTF-8
						// encoding; getBytes can throw UnsupportedEncodingException, which the
						// catch below handles.
						byte[] sendMsg = C.wifiCmdStr.replace("X", ssid).getBytes("utf-8");

						AsyncTask<Void, Void, String> as = new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... arg0) {
								C.udpClient.send(C.RemoteIP, C.RemotePort, sendMsg);
								return C.udpClient.receive();
							}

							@Override
							protected void onPostExecute(String rtnMsg) {
								// A null receive is treated as a timeout. Any non-null reply
								// counts as success whatever its content, and only then is the
								// name persisted.
								if(rtnMsg==null){
									Tools.showDialog(WifiSettingsActivity.this, "校时操作失败，通讯超时！");
								} else {
									C.sph.putValue("wifiName", wifiName.getText().toString().trim());
									Tools.printLog(WifiSettingsActivity.this, "保存成功！", Toast.LENGTH_SHORT);
								}
							}
						};
						as.execute(new Void[0]);
					} catch (Exception e) {
						e.printStackTrace();
						Tools.printLog(WifiSettingsActivity.this, "保存失败！", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
}
