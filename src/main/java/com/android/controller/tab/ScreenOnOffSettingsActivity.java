/*
 * Lets the user pick manual or timed screen power on/off, and sends that choice to the controller
 * card as a UDP parameter-edit packet. init() runs after Template.initMe has set the layout,
 * because it looks up views by id. It fills two 24-hour pickers from a ScreenOnOffBean. On
 * confirm, the picker values are copied into the bean and initTimePowerCmd builds a 278-byte
 * packet, which a CardRequest sends. mProtocol then decodes the reply, and the activity closes
 * only on success.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.ScreenOnOffBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.template.Template;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.tools.Tools;
import com.android.controller.udp.CardRequest;
import com.android.controller.udp.Protocol;

import java.util.Calendar;

/**
 * 描述：屏幕开关机时间设置界面
 */

public class ScreenOnOffSettingsActivity extends Activity {

	private static final String TAG = ScreenOnOffSettingsActivity.class.getName();

	// 屏幕开关机时间实体类
	private ScreenOnOffBean mOnOffBean;

	private RadioButton manualPowerOnOff = null;		// 手动开关机
	private RadioButton timerPowerOnOff = null;			// 定时开关机
	private TimePicker powerOnTimePicker = null;		// 开机时间选择器
	private TimePicker powerOffTimePicker = null;		// 关机时间选择器
	private ImageButton backButton;
	private TextView sureButton;
	private Protocol mProtocol;							// 通信协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_screen_onoff_settings);
		Template.setActivityAnimIn(this);

		init();

		// Created after init() is safe, since mProtocol is only read inside the CardRequest
		// callback that follows a button press.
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

	/**
	 * 初始化
	 */
	private void init() {
		manualPowerOnOff = (RadioButton) findViewById(R.id.manualPowerOnOff);
		timerPowerOnOff = (RadioButton) findViewById(R.id.timerPowerOnOff);
		powerOnTimePicker = (TimePicker) findViewById(R.id.powerOnTimePicker);
		powerOffTimePicker = (TimePicker) findViewById(R.id.powerOffTimePicker);

		mOnOffBean = new ScreenOnOffBean(this);

		// 判断是否手动开关机
		if (!mOnOffBean.isCustom()) {
			manualPowerOnOff.setChecked(true);
			timerPowerOnOff.setChecked(false);
			powerOnTimePicker.setEnabled(false);
			powerOffTimePicker.setEnabled(false);
		} else {
			manualPowerOnOff.setChecked(false);
			timerPowerOnOff.setChecked(true);
		}

		powerOnTimePicker.setIs24HourView(true);
		powerOffTimePicker.setIs24HourView(true);
		
		Calendar c = Calendar.getInstance();
		int currHour = c.getTime().getHours();
		int currMinute = c.getTime().getMinutes();

		// Only when nothing is stored (all four values 0) the pickers start at the current time. A
		// saved on-time of 08:00 opened at 14:37 shows 08:00.
		boolean unset = mOnOffBean.getOnHour() == 0 && mOnOffBean.getOnMinute() == 0
				&& mOnOffBean.getOffHour() == 0 && mOnOffBean.getOffMinute() == 0;
		powerOnTimePicker.setCurrentHour(unset ? currHour : mOnOffBean.getOnHour());
		powerOnTimePicker.setCurrentMinute(unset ? currMinute : mOnOffBean.getOnMinute());
		powerOffTimePicker.setCurrentHour(unset ? currHour : mOnOffBean.getOffHour());
		powerOffTimePicker.setCurrentMinute(unset ? currMinute : mOnOffBean.getOffMinute());

		backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sureButton = (TextView)findViewById(R.id.sureButton);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All four picker values go into the bean in either mode, before the reply
				// arrives. If manual was toggled on in this session, the pickers hold 23:59, so
				// that is what the bean receives.
				mOnOffBean.setOnHour(powerOnTimePicker.getCurrentHour());
				mOnOffBean.setOnMinute(powerOnTimePicker.getCurrentMinute());
				mOnOffBean.setOffHour(powerOffTimePicker.getCurrentHour());
				mOnOffBean.setOffMinute(powerOffTimePicker.getCurrentMinute());

				byte[] sendMsg;
				// Manual mode sends 0:00 for both times, and only timed mode sends the bean's
				// values. The bean's custom flag follows the radio choice.
				if (manualPowerOnOff.isChecked()) {					//手动开关机
					mOnOffBean.setCustom(false);
					sendMsg = initTimePowerCmd(0, 0, 0, 0);
				} else {											// 定时开关机
					mOnOffBean.setCustom(true);
					sendMsg = initTimePowerCmd(mOnOffBean.getOnHour(), mOnOffBean.getOnMinute(),
							mOnOffBean.getOffHour(), mOnOffBean.getOffMinute());
				}

				AsyncTask<byte[], Void, byte[]> as = new CardRequest() {
					@Override
					protected void onPostExecute(byte[] result) {
						// The password check comes first. A failed decode is reported as a wrong
						// password even if data arrived. Otherwise a non-empty reply counts as
						// success, and a null or empty one is reported as a receive timeout.
						boolean pwdResult = mProtocol.decodeResult(result, C.udpClient.realResultLength);
						if (!pwdResult) {									// 密码错误
							Tools.showDialog(ScreenOnOffSettingsActivity.this, "密码不正确");
						} else if (result != null && result.length != 0) {	    // 接收数据
							Tools.printLog(ScreenOnOffSettingsActivity.this, "开关机时间设置完成！", Toast.LENGTH_LONG);
							finish();
						} else {
							Tools.showDialog(ScreenOnOffSettingsActivity.this, "开关机时间设置失败，接收数据超时！");
						}
					}
				};
				as.execute(sendMsg);
			}
		});

		manualPowerOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Choosing manual resets both pickers to 23:59 and locks them. Choosing timed only
				// unlocks them, so they keep 23:59 until edited.
				if (isChecked) {
                    powerOnTimePicker.setCurrentHour(23);
                    powerOnTimePicker.setCurrentMinute(59);
					powerOnTimePicker.setEnabled(false);
                    powerOffTimePicker.setCurrentHour(23);
                    powerOffTimePicker.setCurrentMinute(59);
					powerOffTimePicker.setEnabled(false);
				} else {
					powerOnTimePicker.setEnabled(true);
					powerOffTimePicker.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 开关机命令
	 */
	private byte[] initTimePowerCmd(int startHour, int startMinute, int offHour, int offMinute) {
		// Layout: bytes 0–12 are a header made of the data header, group id mod 256, the op type,
		// 0x2e, five ASCII constants and the last four MAC bytes. Bytes 13–277 carry
		// ComData[0..264]. Byte 16 is then overwritten by the checksum.
		byte[] rs = new byte[278];
		int[] DD = new int[278];
		int[] ComData = new int[278];

		DD[0] = C.dataHeader;
		DD[1] = C.groupId % 256;
		DD[2] = ConstUtils.OPERTYPE_PARAM_EDIT;
		DD[3] = 0x2e;
		DD[4] = ConstUtils.ASCII_H;
		DD[5] = ConstUtils.ASCII_U;
		DD[6] = ConstUtils.ASCII_A;
		DD[7] = ConstUtils.ASCII_B;
		DD[8] = ConstUtils.ASCII_Y;

		// Returns null when C.mymac is null or shorter than 12 characters after trimming.
		if (C.mymac == null || C.mymac.trim().length() < 12) {
			Log.e(TAG, "MAC地址为空！");
			return null;
		}

		// The MAC is read as 12 hex characters, and characters 4–11 give its last four bytes. For
		// example, "AABBCCDDEEFF" yields 0xCC, 0xDD, 0xEE, 0xFF.
		int mac3 = Integer.valueOf(C.mymac.substring(4, 6), 16);
		int mac4 = Integer.valueOf(C.mymac.substring(6, 8), 16);
		int mac5 = Integer.valueOf(C.mymac.substring(8, 10), 16);
		int mac6 = Integer.valueOf(C.mymac.substring(10, 12), 16);

		DD[9] = mac3;
		DD[10] = mac4;
		DD[11] = mac5;
		DD[12] = mac6;

		ComData[0] = C.sensorId;
		ComData[1] = 0xfc;
		ComData[2] = 0x0c;
		ComData[3] = 0x00;
		ComData[4] = ConstUtils.COMM_TYPE_WIFI;
		ComData[5] = C.screenParaColor;
		// Height and width are sent in units of 8 pixels, and the width is split into high and low
		// bytes. For example, a width of 512 gives 64, which becomes 0 and 64.
		ComData[6] = C.screenH / 8;
		ComData[7] = (C.screenW / 8) / 256;
		ComData[8] = (C.screenW / 8) % 256;
		// A stored polarity id of 0 is sent as 1, and any other id is sent as 0.
		ComData[9] = (C.sph.getIntValue("screenParaDataPolarId") == 0) ? 1 : 0;
		ComData[10] = (C.sph.getIntValue("screenParaOePolarId") == 0) ? 1 : 0;
		ComData[11] = C.sph.getIntValue("screenParaScanTypeId");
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
		ComData[24] = startHour;
		ComData[25] = startMinute;
		ComData[26] = offHour;
		ComData[27] = offMinute;
		//语言、用户信息标志位
		ComData[48] = C.language;
		ComData[49] = C.userInfoFlag;

		// The IP, gateway and subnet strings are each read as 8 hex characters, one pair per
		// octet. For example, "C0A80001" gives 192, 168, 0, 1.
		int ip1 = Integer.valueOf(C.myip.substring(0, 2), 16);
		int ip2 = Integer.valueOf(C.myip.substring(2, 4), 16);
		int ip3 = Integer.valueOf(C.myip.substring(4, 6), 16);
		int ip4 = Integer.valueOf(C.myip.substring(6, 8), 16);
		ComData[141] = ip1;
		ComData[142] = ip2;
		ComData[143] = ip3;
		ComData[144] = ip4;

		int gate1 = Integer.valueOf(C.netGate.substring(0, 2), 16);
		int gate2 = Integer.valueOf(C.netGate.substring(2, 4), 16);
		int gate3 = Integer.valueOf(C.netGate.substring(4, 6), 16);
		int gate4 = Integer.valueOf(C.netGate.substring(6, 8), 16);
		ComData[145] = gate1;
		ComData[146] = gate2;
		ComData[147] = gate3;
		ComData[148] = gate4;

		int subway1 = Integer.valueOf(C.subway.substring(0, 2), 16);
		int subway2 = Integer.valueOf(C.subway.substring(2, 4), 16);
		int subway3 = Integer.valueOf(C.subway.substring(4, 6), 16);
		int subway4 = Integer.valueOf(C.subway.substring(6, 8), 16);
		ComData[149] = subway1;
		ComData[150] = subway2;
		ComData[151] = subway3;
		ComData[152] = subway4;
		// 屏幕密码，12字节，不足部分以空格补齐
		String strScreenPwd = SharedPreferencesHelper.sGetScreenPwd(ScreenOnOffSettingsActivity.this);
		byte[] screenPwd = strScreenPwd.getBytes();
		for (int i = 0; i < 12; i++) {
			if(screenPwd != null && i < screenPwd.length){
				ComData[153 + i] = screenPwd[i];
			} else {
				ComData[153 + i] = ' ';}
		}
		for (int i = 165; i < 265; i++) {
			ComData[i] = 0;
		}

		// This copy writes ComData[3] into DD[16], but the checksum below replaces that byte.
		for (int i = 13; i < 278; i++) {
			DD[i] = ComData[i - 13];
		}
		// 校验和
		int Jyh = ComData[0] + ComData[1] + ComData[2];
		for (int i = 17; i < 277; i++) {
			Jyh += DD[i];
		}

		DD[16] = Jyh % 256;
		for (int i = 0; i < 278; i++) {
			// The cast keeps the low 8 bits, so any value above 255 wraps. For example, 300 is
			// sent as 44.
			rs[i] = (byte) DD[i];
		}

		return rs;
	}
}
