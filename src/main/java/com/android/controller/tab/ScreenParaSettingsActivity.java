/*
 * Lets the user edit a display's parameters through six spinners (color mode, height, width, OE
 * polarity, data polarity and scan type) and exchange them with the controller card. init binds
 * the views and restores the spinner positions from the preference store C.sph through initVal.
 * The save button copies the selections into fields of C and into C.sph. The load button packs the
 * selections with Protocol and sends them through CardRequest. The read button fetches the card's
 * current parameters, decodes the reply in clsResultReadPara, writes the values into C.sph and
 * then calls initVal, so the stored ids must match the spinner item order.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.ScreenOnOffBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.template.Template;
import com.android.controller.tools.ByteUtils;
import com.android.controller.tools.DBHelper;
import com.android.controller.tools.FileUtils;
import com.android.controller.tools.Tools;
import com.android.controller.udp.CardRequest;
import com.android.controller.udp.Protocol;

import java.lang.reflect.Field;

public class ScreenParaSettingsActivity extends Activity {
	private ImageButton backButton;
	private static final String TAG = ScreenParaSettingsActivity.class.getName();
	private Button saveDbButton = null;
	private Button readParamButton = null;
	private Button loadingButton = null;
	private Protocol mProtocol;
	private Spinner screenParaColor;
	private Spinner screenParaHeight;
	private Spinner screenParaWidth;
	private Spinner screenParaOePolar;
	private Spinner screenParaDataPolar;
	private Spinner screenParaScanType;

	// key item listener
	private KeyItemSelectedListener mLisColor = new KeyItemSelectedListener();
	/**
	 * Only the color, height and width spinners get change-tracking listeners, and a change in any
	 * of these three is what makes the save button wipe stored programs and caches.
	 */
	private KeyItemSelectedListener mLisHeight = new KeyItemSelectedListener();
	private KeyItemSelectedListener mLisWidth = new KeyItemSelectedListener();

	/**
	 * Receives the power-on and power-off times decoded from a read-back reply.
	 */
	private ScreenOnOffBean mOnOffBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set here, before init() looks up the spinners and buttons by id.
		Template.initMe(this, R.layout.activity_screen_para_settings);

		Template.setActivityAnimIn(this);
		mOnOffBean = new ScreenOnOffBean(this);
		mProtocol = new Protocol();
		mProtocol.setC(this);
		init();
	}

	protected void onDestroy() {
		Template.onDestroy(this);
		super.onDestroy();
	};

	protected void onResume() {
		Template.onResume();
		super.onResume();
	}

	/**
	 * The back key goes through Template.ActivityBack, the same path as the back button, and is
	 * reported as handled; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Template.ActivityBack(this);
			rc = true;
		} else {
			rc = super.onKeyDown(keyCode, event);
		}

		return rc;
	} // end onKeyDown

	/**
	 * The spinners must be looked up and initVal run before the listeners are attached, since
	 * initVal sets each listener's initVal baseline that later selections are compared with.
	 */
	private void init() {
		screenParaColor = (Spinner) findViewById(R.id.screenParaColor);
		screenParaHeight = (Spinner) findViewById(R.id.screenParaHeight);
		screenParaWidth = (Spinner) findViewById(R.id.screenParaWidth);
		screenParaOePolar = (Spinner) findViewById(R.id.screenParaOePolar);
		screenParaDataPolar = (Spinner) findViewById(R.id.screenParaDataPolar);
		screenParaScanType = (Spinner) findViewById(R.id.screenParaScanType);

		initVal();

		screenParaColor.setOnItemSelectedListener(mLisColor);
		screenParaHeight.setOnItemSelectedListener(mLisHeight);
		screenParaWidth.setOnItemSelectedListener(mLisWidth);

		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Template.ActivityBack(ScreenParaSettingsActivity.this);
			}
		});

		readParamButton = (Button) findViewById(R.id.readParamButton);
		readParamButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds a read request from the current spinner selections; the 12 bytes from
				// offset 166 are copied out only so their count can be logged.
				byte[] send = getProtocolData(ConstUtils.OPERTYPE_SCREEN_Read);

				byte[] screenPwd = new byte[12];
				for (int i1 = 0; i1 < 12; i1++) {
					screenPwd[i1] = send[166 + i1];
				}
				// the password itself is not written to the log
				Log.e(TAG, "读取屏参，发送到密码(13+153开始12个)：" + screenPwd.length);

				AsyncTask<byte[], Void, byte[]> as = new CardRequest() {
					@Override
					protected void onPostExecute(byte[] result) {
						// A false decodeResult is reported as a wrong password, and this check
						// runs before the reply is tested for being null or empty.
						if (!mProtocol.decodeResult(result,
								C.udpClient.realResultLength)) {
							Tools.printLog(ScreenParaSettingsActivity.this,
									"密码不正确", Toast.LENGTH_SHORT);
						} else {
							if (result==null || result.length==0) {
								Tools.printLog(ScreenParaSettingsActivity.this,
										"连接超时，没有收到回应，请重新操作", Toast.LENGTH_SHORT);
								return;
							}
							for (int i = 0; i < 6; i++) {
								Log.e(TAG, i + ":" + result[i]);
							}
							clsResultReadPara clsRet = new clsResultReadPara();
							clsRet.decode(result);
							// setGlobal must run before initVal: it stores the decoded values as
							// spinner ids in C.sph, and initVal then moves the spinners to those
							// ids.
							clsRet.setGlobal();
							initVal();
							// Reflection errors from getDebugInfo are only printed, so the success
							// message still shows.
							try {
								Log.e(TAG, "解析结果：" + clsRet.getDebugInfo());
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							Tools.printLog(ScreenParaSettingsActivity.this,
									"屏幕回读读取成功！", Toast.LENGTH_SHORT);
						}
					}
				};
				as.execute(send);
			}
		});

		saveDbButton = (Button) findViewById(R.id.saveDbButton);
		saveDbButton.setOnClickListener(new View.OnClickListener() {
			// Maps the color label to the code held in C.screenParaColor (单色 0, 双色 1, 全彩 6); any
			// other label leaves the previous code in place. Height, width, polarities and scan
			// type are kept as the item text.
			@Override
			public void onClick(View arg0) {
				// screenParaColor screenParaHeight screenParaWidth
				// screenParaOePolar screenParaDataPolar screenParaScanType
				if (screenParaColor.getSelectedItem().toString()
						.equals("单色")) {
					C.screenParaColor = 0;
				} else if (screenParaColor.getSelectedItem()
						.toString().equals("双色")) {
					C.screenParaColor = 1;
				} else if (screenParaColor.getSelectedItem()
						.toString().equals("全彩")) {
					C.screenParaColor = 6;
				}
				C.screenParaHeight = screenParaHeight.getSelectedItem()
						.toString();
				C.screenParaWidth = screenParaWidth.getSelectedItem()
						.toString();
				C.screenParaOePolar = screenParaOePolar
						.getSelectedItem().toString();
				C.screenParaDataPolar = screenParaDataPolar
						.getSelectedItem().toString();
				C.screenParaScanType = screenParaScanType
						.getSelectedItem().toString();

				C.sph.putIntValue("screenParaColor",
						C.screenParaColor);
				C.sph.putValue("screenParaHeight",
						C.screenParaHeight);
				C.sph.putValue("screenParaWidth",
						C.screenParaWidth);
				C.sph.putValue("screenParaOePolar",
						C.screenParaOePolar);
				C.sph.putValue("screenParaDataPolar",
						C.screenParaDataPolar);
				C.sph.putValue("screenParaScanType",
						C.screenParaScanType);

				// Positions are stored so that initVal can restore the spinners later.
				C.sph.putIntValue("screenParaColorId",
						screenParaColor.getSelectedItemPosition());
				C.sph.putIntValue("screenParaHeightId",
						screenParaHeight.getSelectedItemPosition());
				C.sph.putIntValue("screenParaWidthId",
						screenParaWidth.getSelectedItemPosition());
				C.sph.putIntValue("screenParaOePolarId",
						screenParaOePolar.getSelectedItemPosition());
				C.sph.putIntValue("screenParaDataPolarId",
						screenParaDataPolar.getSelectedItemPosition());
				// Scan type is stored as position plus one; initVal reads a stored 0 as nothing
				// saved and then shows position 5.
				C.sph.putIntValue("screenParaScanTypeId",
						screenParaScanType.getSelectedItemPosition() + 1);

				// 保留亮度
				C.lightDay = C.sph.getInt(
						"lightDay", 0);
				// Together with lightDay above, these brightness and schedule values are reloaded
				// from C.sph into C, which picks up any values that a read-back's setGlobal wrote
				// there.
				C.lightNight = C.sph.getInt(
						"lightNight", 0);

				C.lightDayHour = C.sph.getInt(
						"lightDayHour", 0);
				C.lightDayMinute = C.sph.getInt(
						"lightDayMinute", 0);

				C.lightNightHour = C.sph.getInt(
						"lightNightHour", 0);
				C.lightNightMinute = C.sph.getInt(
						"lightNightMinute", 0);

				// clear db cache
				if (mLisColor.isChanged || mLisHeight.isChanged
						|| mLisWidth.isChanged) {
					// When color, height or width differs from the position set by initVal, the
					// stored programs, C's parameters and the file cache are all cleared.
					DBHelper db = new DBHelper(ScreenParaSettingsActivity.this);
					db.cleanProgram(db.getReadableDatabase());
					// 参数置空
					C.empty();
					// 清除文件缓存
					FileUtils fu = new FileUtils();
					fu.clearCache();
				}

				Tools.printLog(ScreenParaSettingsActivity.this,
						"屏幕参数保存成功！", Toast.LENGTH_SHORT);
			}
		});

		loadingButton = (Button) findViewById(R.id.loadingButton);
		loadingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Builds a set-parameters request from the current spinners; unlike the read path,
				// an empty or null reply is caught here before decodeResult runs.
				byte[] send = getProtocolData(ConstUtils.OPERTYPE_SCREEN);
				Log.i(TAG, "设置屏参send：" + ByteUtils.getHexString(send));

				AsyncTask<byte[], Void, byte[]> as = new CardRequest() {
					@Override
					protected void onPostExecute(byte[] result) {
						if (result != null && result.length != 0) {
							boolean isSuccess = mProtocol.decodeResult(result,
									C.udpClient.realResultLength);
							if (!isSuccess) {

								Tools.printLog(ScreenParaSettingsActivity.this,
										"密码不正确！", Toast.LENGTH_SHORT);
							} else {
								Tools.printLog(ScreenParaSettingsActivity.this,
										"屏幕参数设置成功！", Toast.LENGTH_SHORT);
							}
						} else {

							Tools.printLog(ScreenParaSettingsActivity.this,
									"连接超时，没有收到回应，请重新操作", Toast.LENGTH_SHORT);
						}
					}
				};
				as.execute(send);
			}
		});
	}

	/**
	 * Restores all six spinners from the stored positions, and for color, height and width also
	 * records each position as the listener baseline. OE polarity is range-checked and left
	 * unchanged when out of range, while data polarity is applied without a check. Any exception
	 * skips the remaining steps and is only logged.
	 */
	private void initVal() {
		int initVal = 0;
		try {
			// 单色、双色、全彩
			initVal = C.sph.getIntValue("screenParaColorId");
			mLisColor.initVal = initVal;
			screenParaColor.setSelection(mLisColor.initVal, true);
			// 屏高
			initVal = C.sph.getIntValue("screenParaHeightId");
			mLisHeight.initVal = initVal;
			screenParaHeight.setSelection(mLisHeight.initVal, true);
			// 屏宽
			initVal = C.sph.getIntValue("screenParaWidthId");
			mLisWidth.initVal = initVal;
			screenParaWidth.setSelection(mLisWidth.initVal, true);

			// oe
			initVal = C.sph.getIntValue("screenParaOePolarId");

			if (initVal > -1
					&& initVal < screenParaOePolar.getAdapter().getCount())
				screenParaOePolar.setSelection(initVal, true);
			else
				Log.e(TAG,
						"oePolar:" + initVal
								+ "screenParaOePolar.getAdapter().getCount():"
								+ screenParaOePolar.getAdapter().getCount());
			// 数据极性
			initVal = C.sph.getIntValue("screenParaDataPolarId");
			screenParaDataPolar.setSelection(initVal, true);

			// 扫描方式，存的是下拉框位置加1
			initVal = C.sph.getIntValue("screenParaScanTypeId");
			// The stored value is position plus one: a stored 3 selects position 2, a stored 0
			// selects position 5, and a value above the item count selects position 0.
			if (initVal == 0) {
				initVal = 5;
				screenParaScanType.setSelection(initVal, true);
			} else if (initVal > screenParaScanType.getAdapter().getCount()) {
				Log.e(TAG,
						"scanTypeSph:"
								+ initVal
								+ "screenParaScanType.getAdapter().getCount():"
								+ screenParaScanType.getAdapter().getCount());
				screenParaScanType.setSelection(0, true);
			}
			else
			{
				screenParaScanType.setSelection(initVal-1, true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "mLisWidth.initVal:" + mLisWidth.initVal);
		}

	}

	/**
	 * Fills mProtocol from the spinners and returns its packed bytes. The height and width item
	 * text must parse as integers, or Integer.parseInt throws. OE polarity, data polarity and scan
	 * type are sent as zero-based positions.
	 */
	private byte[] getProtocolData(int type) {
		mProtocol.setOperType(type);
		mProtocol.setScreenParaDataPolar(screenParaDataPolar
				.getSelectedItemPosition());
		mProtocol.setScreenParaHeight(Integer.parseInt((String) screenParaHeight
				.getSelectedItem()));

		mProtocol.setScreenParaOePolar(screenParaOePolar
				.getSelectedItemPosition());
		mProtocol.setScreenParaScanType(screenParaScanType
				.getSelectedItemPosition());

		mProtocol.setScreenParaWidth(Integer.parseInt((String) screenParaWidth
				.getSelectedItem()));

		return mProtocol.getData();
	}

	/**
	 * Holds the fields of a read-back reply: decode fills them from fixed offsets, and setGlobal
	 * turns them into spinner positions plus the brightness and power schedule values.
	 */
	private class clsResultReadPara {
		// start
		static final int sStart = 21;
		int addr;
		int comType;
		int color;
		int height;
		int width;
		// 数据极性
		int dataPolar;
		// OE
		int oePolar;
		// 显示单位
		int displayUnitType;
		// 显示类型
		int displayType;
		int dispScreenYear;
		int dispScreenMonth;
		int DispScreenServerID;
		// day
		int Mcu_Day_Bright_level;
		// night
		int Mcu_Night_Bright_level;
		// day_hour
		int Mcu_Day_Bright_level_Hour;
		// day_minute
		int Mcu_Day_Bright_level_Minute;
		// night_hour
		int Mcu_Night_Bright_level_Hour;
		// night_minute
		int Mcu_Night_Bright_level_Minute;
		// on_hour
		int Mcu_Power_On_Hour;
		// on_minute
		int Mcu_Power_On_Minute;
		// off_hour
		int Mcu_Power_Off_Hour;
		// off_minute
		int Mcu_Power_Off_Minute;

		/**
		 * Color codes 0, 1 and 6 map to the positions of their labels, and any other code leaves
		 * the stored color id unchanged. OE and data polarity are stored as the reply value minus
		 * one, so a reply of 1 becomes position 0. The scan type value is stored as received.
		 */
		public void setGlobal() {
			// 单色、双色、全彩
			switch (color) {
			case 0:
				C.sph.putIntValue(
						"screenParaColorId",
						getPositionFromSprinnerString(screenParaColor,
								"单色"));
				break;
			case 1:
				C.sph.putIntValue(
						"screenParaColorId",
						getPositionFromSprinnerString(screenParaColor,
								"双色"));
				break;
			case 6:
				C.sph.putIntValue(
						"screenParaColorId",
						getPositionFromSprinnerString(screenParaColor,
								"全彩"));
				break;
			default:
				break;
			}
			// 屏高，屏宽
			C.sph.putIntValue("screenParaHeightId",
					getPositionFromSprinnerString(screenParaHeight,
							String.valueOf(height * 8)));
			// Height counts units of 8 and width counts (value + 1) units of 16, so a raw height
			// of 4 looks up "32" and a raw width of 7 looks up "128". Text that is not among the
			// items stores -1.
			C.sph.putIntValue("screenParaWidthId",
					getPositionFromSprinnerString(screenParaWidth,
							String.valueOf((width + 1) * 16)));
			// oe
			C.sph.putIntValue("screenParaOePolarId", oePolar - 1);
			// 数据极性
			C.sph.putIntValue("screenParaDataPolarId", dataPolar - 1);
			// 扫描方式
			C.sph.putIntValue("screenParaScanTypeId",
					displayUnitType);
			// 亮度和定时
			C.sph.putIntValue("lightDay", Mcu_Day_Bright_level);
			C.sph.putIntValue("lightNight", Mcu_Night_Bright_level);
							
			C.sph.putIntValue("lightDayHour", Mcu_Day_Bright_level_Hour);
			C.sph.putIntValue("lightDayMinute", Mcu_Day_Bright_level_Minute);
			
			C.sph.putIntValue("lightNightHour", Mcu_Night_Bright_level_Hour);
			C.sph.putIntValue("lightNightMinute", Mcu_Night_Bright_level_Minute);
				
			// Power-on and power-off times go to mOnOffBean rather than to C.sph.
			mOnOffBean.setOnHour(Mcu_Power_On_Hour);
			mOnOffBean.setOnMinute(Mcu_Power_On_Minute);
			mOnOffBean.setOffHour(Mcu_Power_Off_Hour);
			mOnOffBean.setOffMinute(Mcu_Power_Off_Minute);

		}

		/**
		 * The reply must hold at least 49 bytes. Brightness (up to 255) is read unsigned; the other
		 * fields are read signed, so a raw value above 127 comes out negative.
		 */
		public void decode(byte[] b) {
			// Offsets 23 to 25 and 37 to 38 are skipped; each other byte from 22 to 48 fills
			// exactly one field, in declaration order.
			addr = b[22];
			comType = b[26];
			color = b[27];
			height = b[28];
			width = b[29];
			dataPolar = b[30];
			oePolar = b[31];
			displayUnitType = b[32];
			displayType = b[33];
			dispScreenYear = b[34];
			dispScreenMonth = b[35];
			DispScreenServerID = b[36];
			Mcu_Day_Bright_level = b[39] & 0xFF;
			Mcu_Night_Bright_level = b[40] & 0xFF;
			Mcu_Day_Bright_level_Hour = b[41];
			Mcu_Day_Bright_level_Minute = b[42];
			Mcu_Night_Bright_level_Hour = b[43];
			Mcu_Night_Bright_level_Minute = b[44];
			Mcu_Power_On_Hour = b[45];
			Mcu_Power_On_Minute = b[46];
			Mcu_Power_Off_Hour = b[47];
			Mcu_Power_Off_Minute = b[48];
		}

		/**
		 * Lists every field declared by the class, static sStart included, as name:value entries
		 * joined by CRLF. Reflection errors propagate to the caller.
		 */
		public String getDebugInfo() throws IllegalArgumentException,
				IllegalAccessException {

			String r = "";
			for (Field f : this.getClass().getDeclaredFields()) {
				if (!TextUtils.isEmpty(r)) {
					r += "\r\n";
				}
				r += f.getName() + ":" + f.get(this);
			}
			return r;
		}
	}

	/**
	 * isChanged reflects only the latest selection compared with initVal, so choosing another item
	 * and then the original again leaves it false.
	 */
	private class KeyItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public boolean isChanged = false;
		public int initVal;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (initVal != pos) {
				isChanged = true;
			} else {
				isChanged = false;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Linear search using equals on each item object, so it matches only items equal to the given
	 * String; returns -1 when none matches.
	 */
	private int getPositionFromSprinnerString(Spinner sp, String val) {
		for (int i = 0; i < sp.getCount(); i++) {
			if (val.equals(sp.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

}
