/*
 * An Android keypad screen collects a program number, keeps it in the static field C.result, and
 * shows it in an EditText after a fixed title. The up and next buttons step that number, and clean
 * and back reset it. On send, the number is read back from the displayed text and built into a
 * 278-byte frame from settings held in C, preferences and ScreenOnOffBean. The frame goes out over
 * UDP in an AsyncTask, and a dialog reports whether a reply arrived.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.controller.R;
import com.android.controller.bean.ScreenOnOffBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.template.Template;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.tools.Tools;

public class RemoteControlActivity extends Activity implements View.OnClickListener {

	private final static String TAG = RemoteControlActivity.class.getName();

	private ImageButton backButton; // 返回按钮
	private EditText result; // 节目编号
	private Button num0, num1, num2, num3, num4, num5, num6, num7, num8, num9,
			sent, clean, up, next;

	/**
	 * Prefix put before the digits in the display. send() strips it again before parsing, so
	 * numClick, up and next must use exactly this text.
	 */
	private String strProgramTitle = "您当前选择的节目编号是：";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_remote_control);
		Template.setActivityAnimIn(this);
		init();
	}

	//销毁
	@Override
	protected void onDestroy() {
		Template.onDestroy(this);
		super.onDestroy();
	}

	//恢复
	@Override
	protected void onResume() {
		Template.onResume();
		super.onResume();
	}

	// 捕获按键事件
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// A back-key press is always consumed (true is returned) after leaving through back();
		// other keys get the default handling.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 按手机返回键
			back();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void init() {
		backButton = (ImageButton) findViewById(R.id.backButton);

		result = (EditText) findViewById(R.id.result);
		result.setMovementMethod(ScrollingMovementMethod.getInstance());

		num0 = (Button) findViewById(R.id.num0);
		num1 = (Button) findViewById(R.id.num1);
		num2 = (Button) findViewById(R.id.num2);
		num3 = (Button) findViewById(R.id.num3);
		num4 = (Button) findViewById(R.id.num4);
		num5 = (Button) findViewById(R.id.num5);
		num6 = (Button) findViewById(R.id.num6);
		num7 = (Button) findViewById(R.id.num7);
		num8 = (Button) findViewById(R.id.num8);
		num9 = (Button) findViewById(R.id.num9);
		sent = (Button) findViewById(R.id.sent);
		clean = (Button) findViewById(R.id.clean);
		up = (Button) findViewById(R.id.up);
		next = (Button) findViewById(R.id.next);

		backButton.setOnClickListener(this);
		num0.setOnClickListener(this);
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		sent.setOnClickListener(this);
		clean.setOnClickListener(this);

		up.setOnClickListener(this);
		next.setOnClickListener(this);

	}

	//触摸按钮响应事件
	@Override
	public void onClick(View v) {
		int buttonid = v.getId();
		switch (buttonid) {
		case R.id.backButton:// 返回
			back();
			break;
		case R.id.num1:
			numClick("1");
			break;
		case R.id.num2:
			numClick("2");
			break;
		case R.id.num3:
			numClick("3");
			break;
		case R.id.num4:
			numClick("4");
			break;
		case R.id.num5:
			numClick("5");
			break;
		case R.id.num6:
			numClick("6");
			break;
		case R.id.num7:
			numClick("7");
			break;
		case R.id.num8:
			numClick("8");
			break;
		case R.id.num9:
			numClick("9");
			break;
		case R.id.num0:
			numClick("0");
			break;
		case R.id.clean:// 清除数字
			// Clears both the shared value and the display, so up, next and send then see empty
			// input.
			C.result = "";
			result.setText(C.result);
			break;
		case R.id.sent:// 发送指令
			send();
			break;
		case R.id.up:// 上一个节目
			up();
			break;
		case R.id.next:// 下一个节目
			next();
			break;
		default:
			break;
		}
	}

	// 返回
	private void back() {
		// Clearing C.result here means the next visit starts with no digits, because the static
		// value outlives this activity.
		C.result = "";
		Template.ActivityBack(this);
	}

	private void numClick(String number) {
		// Digits are appended with no length limit; the range is only checked when sending.
		C.result = C.result + number;
		result.setText(strProgramTitle + C.result);
	}

	// 上一个
	private void up() {
		// The emptiness test uses the displayed text, but the arithmetic uses C.result. If
		// C.result cannot be parsed, the catch shows a toast and C.result keeps its old value.
		if (result.getText().toString().equals("")) {
			Tools.printLog(RemoteControlActivity.this, "输入不可为空！",
					android.widget.Toast.LENGTH_SHORT);
		} else {
			try {
				// Integer.valueOf drops leading zeros, so "007" becomes 6 after a decrement.
				C.result = String.valueOf((Integer
						.valueOf(C.result) - 1));
			} catch (NumberFormatException e) {
				Tools.printLog(RemoteControlActivity.this, "请输入有效的节目编号(1~255)!",
						android.widget.Toast.LENGTH_SHORT);
				return;
			}
			// Going down from 1 gives 0, so the value is clamped back to 1. For example, "1" gives
			// 0, which is reset to "1".
			if (C.result.equals("0")) {
				Tools.printLog(RemoteControlActivity.this, "已经没有下一个了！",
						android.widget.Toast.LENGTH_SHORT);
				C.result = "1";
				result.setText(strProgramTitle + "1");
			} else {
				result.setText(strProgramTitle + C.result);
			}
		}
	}

	// 下一个
	private void next() {
		if (result.getText().toString().equals("")) {
			Tools.printLog(RemoteControlActivity.this, "输入不可为空！",
					android.widget.Toast.LENGTH_SHORT);
		} else {
			try {
				// There is no upper clamp here; 255 steps to 256, which send() then rejects.
				C.result = String.valueOf((Integer
						.valueOf(C.result) + 1));
			} catch (NumberFormatException e) {
				Tools.printLog(RemoteControlActivity.this, "请输入有效的节目编号(1~255)!",
						android.widget.Toast.LENGTH_SHORT);
				return;
			}
			result.setText(strProgramTitle + C.result);
		}
	}

	// 发送指令
	private void send() {
		// Nothing is parsed or built until C.Connect is true.
		if (!C.Connect)// 如果没有连接，请先连接屏
		{
			Tools.showCheckScreenDialog(this);
		} else {
			if (result.getText().toString().trim().length() == 0) {
				Tools.printLog(RemoteControlActivity.this, "请输入节目编号!",
						android.widget.Toast.LENGTH_SHORT);
			} else {
				try {
					// The number comes from the display, not C.result, by removing the title.
					// Leftover text makes parseInt throw, and the outer catch turns that into a
					// failure dialog.
					C.programId = Integer.parseInt(result.getText()
							.toString().replace(strProgramTitle, ""));
					// Values above 255 are rejected before any frame is built, since the number
					// fills a single byte, ComData[5].
					if (C.programId > 255) {
						Tools.printLog(RemoteControlActivity.this,
								"请输入有效的节目编号(1~255)!",
								android.widget.Toast.LENGTH_SHORT);
						return;
					}
					byte[] sendMsg = initSendProgramCmd(C.programId);
					// The send and the blocking receive run off the UI thread. The dialogs are
					// shown in onPostExecute, back on the UI thread.
					AsyncTask<Void, Void, String> as = new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... arg0) {
							//发送信息
							C.udpClient.send(C.RemoteIP,
									C.RemotePort, sendMsg);
							return C.udpClient.receive();
						}

						@Override
						protected void onPostExecute(String rtnMsg) {
							// A null from receive() is reported as a timeout; any other reply
							// counts as success.
							if (rtnMsg == null) {
								Tools.showDialog(RemoteControlActivity.this,
										"远程遥控发送操作失败，通讯超时！");
								return;
							}
							Tools.showDialog(RemoteControlActivity.this, "远程遥控发送操作完成！");
						}
					};
					as.execute(new Void[0]);
				} catch (Exception e) {
					Log.e(TAG, "" + e);
					Tools.showDialog(RemoteControlActivity.this, "远程遥控发送操作失败！");
				}
			}
		}
	}

	//初始化远程操作
	private byte[] initSendProgramCmd(int programNO) {
		// The frame has a 13-byte header in DD[0..12], followed by ComData[0..264] copied into
		// DD[13..277]. Indexes that are never set stay 0 by default.
		byte[] rs = new byte[278];
		int[] DD = new int[278];
		int[] ComData = new int[278];
		//LED协议头
		DD[0] = C.dataHeader;
		// Only the low byte of the group id is kept; for example, 300 becomes 44.
		DD[1] = C.groupId % 256;
		DD[2] = ConstUtils.OPERTYPE_PARAM_EDIT;
		DD[3] = 46;
		DD[4] = ConstUtils.ASCII_H;
		DD[5] = ConstUtils.ASCII_U;
		DD[6] = ConstUtils.ASCII_A;
		DD[7] = ConstUtils.ASCII_B;
		DD[8] = ConstUtils.ASCII_Y;
		// The last four MAC bytes are read as hex pairs from characters 4 to 11. Any null MAC, or
		// one shorter than 12 characters after trimming, returns null with no frame.
		if (C.mymac != null && C.mymac.trim().length() >= 12) {
			int mac3 = Integer.valueOf(
					C.mymac.substring(4, 6), 16).intValue();
			int mac4 = Integer.valueOf(
					C.mymac.substring(6, 8), 16).intValue();
			int mac5 = Integer.valueOf(
					C.mymac.substring(8, 10), 16).intValue();
			int mac6 = Integer.valueOf(
					C.mymac.substring(10, 12), 16).intValue();
			DD[9] = mac3;
			DD[10] = mac4;
			DD[11] = mac5;
			DD[12] = mac6;

			//指令数据
			ComData[0] = C.sensorId;
			ComData[1] = 252;
			ComData[2] = 212;
			ComData[3] = 0;
			ComData[4] = ConstUtils.COMM_TYPE_WIFI;
			//节目编号(1-255)
			ComData[5] = programNO;
			// The height is sent in units of 8. The width in units of 8 is split into a high and a
			// low byte: a screenW of 2048 gives 256, so [7]=1 and [8]=0.
			ComData[6] = C.screenH / 8;
			ComData[7] = (C.screenW / 8) / 256;
			ComData[8] = (C.screenW / 8) % 256;
			// Both polarity flags are inverted: a stored 0 becomes 1, and any other value becomes
			// 0.
			ComData[9] = (C.sph
					.getIntValue("screenParaDataPolarId") == 0 ? 1 : 0);
			ComData[10] = (C.sph
					.getIntValue("screenParaOePolarId") == 0 ? 1 : 0);
			ComData[11] = C.sph
					.getIntValue("screenParaScanTypeId");
			ComData[12] = C.cardType;
			ComData[13] = C.productYear;
			ComData[14] = C.productMonth;
			ComData[15] = C.agentNO;
			ComData[16] = 1;
			ComData[17] = 1;
			ComData[18] = C.lightDay;
			ComData[19] = C.lightNight;
			ComData[20] = C.lightDayHour;
			ComData[21] = C.lightDayMinute;
			ComData[22] = C.lightNightHour;
			ComData[23] = C.lightNightMinute;

			ScreenOnOffBean onOffBean = new ScreenOnOffBean(this);
			ComData[24] = onOffBean.getOnHour();
			ComData[25] = onOffBean.getOnMinute();
			ComData[26] = onOffBean.getOffHour();
			ComData[27] = onOffBean.getOffMinute();
			ComData[48] = C.language;
			ComData[49] = C.userInfoFlag;
			// With base 89, the IP goes in ComData[141..144], the gateway in [145..148] and the
			// subnet in [149..152]. Each is parsed from 8 hex characters, two per byte; for
			// example, "C0A80001" gives 192, 168, 0, 1.
			int i = 89;

			int ip3 = Integer.valueOf(C.myip.substring(0, 2),
					16).intValue();
			int ip4 = Integer.valueOf(C.myip.substring(2, 4),
					16).intValue();
			int ip5 = Integer.valueOf(C.myip.substring(4, 6),
					16).intValue();
			int ip6 = Integer.valueOf(C.myip.substring(6, 8),
					16).intValue();
			ComData[(i + 52)] = ip3;
			ComData[(i + 53)] = ip4;
			ComData[(i + 54)] = ip5;
			ComData[(i + 55)] = ip6;

			int gate3 = Integer.valueOf(
					C.netGate.substring(0, 2), 16).intValue();
			int gate4 = Integer.valueOf(
					C.netGate.substring(2, 4), 16).intValue();
			int gate5 = Integer.valueOf(
					C.netGate.substring(4, 6), 16).intValue();
			int gate6 = Integer.valueOf(
					C.netGate.substring(6, 8), 16).intValue();
			ComData[(i + 56)] = gate3;
			ComData[(i + 57)] = gate4;
			ComData[(i + 58)] = gate5;
			ComData[(i + 59)] = gate6;

			int subway3 = Integer.valueOf(
					C.subway.substring(0, 2), 16).intValue();
			int subway4 = Integer.valueOf(
					C.subway.substring(2, 4), 16).intValue();
			int subway5 = Integer.valueOf(
					C.subway.substring(4, 6), 16).intValue();
			int subway6 = Integer.valueOf(
					C.subway.substring(6, 8), 16).intValue();
			ComData[(i + 60)] = subway3;
			ComData[(i + 61)] = subway4;
			ComData[(i + 62)] = subway5;
			ComData[(i + 63)] = subway6;
			byte[] screenPwd = SharedPreferencesHelper.sGetScreenPwd(this).getBytes();
			// The screen password, padded with spaces to 12 bytes and cut off beyond 12.
			for (int a = 0; a < 12; a++) {
				ComData[153 + a] = a < screenPwd.length ? screenPwd[a] : 0x20;
			}
			// These bytes are already 0 from array creation; the loop sets them again explicitly.
			for (int a = 165; a < 265; a++) {
				ComData[a] = 0;
			}
			// DD[a] takes ComData[a-13], so ComData[3] lands at DD[16], which is then overwritten
			// by the checksum.
			for (int a = 13; a < 278; a++) {
				DD[a] = ComData[(a - 13)];
			}
			// The checksum adds ComData[0..2] (the same values as DD[13..15]) and DD[17..276]. It
			// leaves out the checksum slot DD[16] and the last byte DD[277].
			int Jyh = ComData[0] + ComData[1] + ComData[2];
			for (int a = 17; a < 277; a++) {
				Jyh += DD[a];
			}
			// Only the low byte of the sum is kept; for example, a sum of 1000 gives 232.
			DD[16] = (Jyh % 256);
			// The byte cast keeps the low 8 bits, so values from 128 to 255 become negative Java
			// bytes but keep the same bit pattern on the wire.
			for (int a = 0; a < DD.length; a++) {
				rs[a] = (byte) DD[a];
			}
			return rs; //返回
		} else {
			Log.w(TAG, "MAC地址为空！");
			return null;
		}
	}

}
