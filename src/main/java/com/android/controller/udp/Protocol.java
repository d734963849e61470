/*
 * Builds parameter frames for the control card and reads its replies. Callers set a Context with
 * setC before getData, because the on/off times and the screen password are read through it. Any
 * screen value left at -1 by the setters falls back to the globals in C or the stored spinner ids,
 * so one Protocol mixes fresh values from the UI with stored ones. The int array holds each byte
 * as 0..255 until the last step casts it to byte.
 */
package com.android.controller.udp;

import android.content.Context;
import android.util.Log;

import com.android.controller.bean.ScreenOnOffBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.tools.SharedPreferencesHelper;

/**
 * 控制卡通讯协议：组帧与应答解析
 * getData builds one 278-byte parameter frame for the command set with setOperType (0x01 屏参,
 * 0x07 读屏参, 0x0B/0x33 单元板检测...), laid out like the hand-built frames: DD[0..12] header,
 * DD[13..277] the command data, DD[16] the checksum, DD[166..177] the screen password.
 * Screen values not set through the setters come from C and the stored spinner ids.
 */
public class Protocol {
	private static final String TAG = Protocol.class.getName();
	/**
	 * Every frame has this fixed size; the bytes getData does not write stay 0.
	 */
	private static final int FRAME_LEN = 278;
	/** 应答帧：R[23]=0xFC，R[24]=命令，R[25]=状态 */
	private static final int REPLY_MIN_LEN = 26;
	private static final int STATUS_PWD_WRONG = 0x01;

	private Context mC;
	private int mOperType = ConstUtils.OPERTYPE_SCREEN_Read;
	/**
	 * -1 means "not set": getData then uses the stored value instead.
	 */
	private int mDataPolar = -1;		//下拉框位置，-1未设置
	private int mOePolar = -1;
	private int mScanType = -1;
	private int mHeight = -1;			//像素
	private int mWidth = -1;

	public Protocol() {
	}

	public void setC(Context c) {
		mC = c;
	}

	public void setOperType(int operType) {
		mOperType = operType;
	}

	public void setScreenParaDataPolar(int position) {
		mDataPolar = position;
	}

	public void setScreenParaOePolar(int position) {
		mOePolar = position;
	}

	/** 0-based spinner position; the frame carries position+1 like the stored id. */
	public void setScreenParaScanType(int position) {
		mScanType = position;
	}

	public void setScreenParaHeight(int heightPx) {
		mHeight = heightPx;
	}

	public void setScreenParaWidth(int widthPx) {
		mWidth = widthPx;
	}

	/**
	 * 组帧，never null.
	 */
	public byte[] getData() {
		// A null or non-numeric global reads as 0 through parseInt.
		int height = mHeight >= 0 ? mHeight : parseInt(C.screenParaHeight);
		int width = mWidth >= 0 ? mWidth : parseInt(C.screenParaWidth);
		int dataPolar = mDataPolar >= 0 ? mDataPolar : C.sph.getIntValue("screenParaDataPolarId");
		int oePolar = mOePolar >= 0 ? mOePolar : C.sph.getIntValue("screenParaOePolarId");
		// A setter position of 0 is sent as 1, while the stored id is sent as it is, since it
		// already counts from 1.
		int scanId = mScanType >= 0 ? mScanType + 1 : C.sph.getIntValue("screenParaScanTypeId");

		int[] DD = new int[FRAME_LEN];
		DD[0] = C.dataHeader;						//帧头
		// Keeps one byte: group 300 is sent as 44.
		DD[1] = C.groupId % 256;					//群组ID
		DD[2] = ConstUtils.OPERTYPE_PARAM_EDIT;
		DD[3] = 0x2E;
		DD[4] = ConstUtils.ASCII_H;
		DD[5] = ConstUtils.ASCII_U;
		DD[6] = ConstUtils.ASCII_A;
		DD[7] = ConstUtils.ASCII_B;
		DD[8] = ConstUtils.ASCII_Y;
		// Reads s as contiguous hex pairs, starting at pair 2: "001A2B3C4D5E" gives 2B 3C 4D 5E;
		// separators such as ':' would make those pairs unparsable, and they would become 0.
		hex(C.mymac, 2, DD, 9, 4);					//主控器ID：MAC的后4字节
		DD[13] = C.sensorId;
		DD[14] = 0xFC;
		DD[15] = mOperType;							//操作类型
		DD[17] = ConstUtils.COMM_TYPE_WIFI;
		DD[18] = C.screenParaColor;					//颜色类型
		// Sizes are sent in 8-dot units: a height of 32 becomes 4, and a width of 2560 becomes
		// 320, which is split into DD[20] = 1 and DD[21] = 64.
		DD[19] = height / 8;						//点阵高度
		DD[20] = width / 8 / 256;					//点阵宽度1
		DD[21] = width / 8 % 256;					//点阵宽度0
		// Spinner position 0 is sent as 1 and any other position as 0.
		DD[22] = dataPolar == 0 ? 1 : 0;			//数据极性
		DD[23] = oePolar == 0 ? 1 : 0;				//使能极性
		DD[24] = scanId;							//扫描类型
		DD[25] = C.cardType;
		DD[26] = C.productYear;
		DD[27] = C.productMonth;
		DD[28] = C.agentNO;
		DD[29] = 1;
		DD[30] = 1;
		DD[31] = C.lightDay;						//亮度与日夜切换时间
		DD[32] = C.lightNight;
		DD[33] = C.lightDayHour;
		DD[34] = C.lightDayMinute;
		DD[35] = C.lightNightHour;
		DD[36] = C.lightNightMinute;
		ScreenOnOffBean onOffBean = new ScreenOnOffBean(mC);
		DD[37] = onOffBean.getOnHour();				//开关机时间
		DD[38] = onOffBean.getOnMinute();
		DD[39] = onOffBean.getOffHour();
		DD[40] = onOffBean.getOffMinute();
		DD[61] = C.language;
		DD[62] = C.userInfoFlag;
		hex(C.myip, 0, DD, 154, 4);					//本机IP
		hex(C.netGate, 0, DD, 158, 4);				//网关
		hex(C.subway, 0, DD, 162, 4);				//子网掩码
		// 屏密码，12字节，不足补空格
		byte[] screenPwd = SharedPreferencesHelper.sGetScreenPwd(mC).getBytes();
		for (int i = 0; i < 12; i++)
			DD[166 + i] = i < screenPwd.length ? screenPwd[i] : 0x20;

		// 校验和：DD[13..277]（不含DD[16]）之和的低8位
		int jyh = 0;
		// DD[16] is skipped because it holds the result; only the low 8 bits are kept, so a sum of
		// 0x1F3 gives 0xF3.
		for (int i = 13; i < FRAME_LEN; i++) {
			if (i != 16)
				jyh += DD[i] & 0xFF;
		}
		DD[16] = jyh & 0xFF;

		byte[] rs = new byte[FRAME_LEN];
		for (int i = 0; i < FRAME_LEN; i++)
			rs[i] = (byte) DD[i];
		return rs;
	}

	/**
	 * False only when the card answered that the password is wrong: a reply frame (0xAB, "HUABY"
	 * at 7..11, 0xFC at 23) whose status byte 25 is 0x01. Anything else, no reply included, is
	 * not a refusal; the callers test for a missing reply themselves.
	 */
	public boolean decodeResult(byte[] result, int realResultLength) {
		// A missing or short reply counts as accepted here.
		if (result == null || realResultLength < REPLY_MIN_LEN || result.length < REPLY_MIN_LEN)
			return true;
		boolean isReply = (result[0] & 0xFF) == 0xAB
				&& "HUABY".equals(new String(result, 7, 5))
				&& (result[23] & 0xFF) == 0xFC;
		// Byte 25 is compared as a signed byte, which is exact for the value 0x01.
		if (isReply && result[25] == STATUS_PWD_WRONG) {
			Log.w(TAG, "控制卡回应：密码不正确，命令" + (result[24] & 0xFF));
			return false;
		}
		return true;
	}

	private static int parseInt(String s) {
		try {
			// A null string throws inside the try, so it reads as 0 too.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Writes cnt bytes read as hex pairs from s, starting at its byte "from", into DD[at..];
	 * zeros when s is missing or malformed.
	 */
	private static void hex(String s, int from, int[] DD, int at, int cnt) {
		for (int i = 0; i < cnt; i++) {
			try {
				// "C0A80001" with from 0 gives 192, 168, 0, 1; pairs past the end of s, or pairs
				// that are not hex, become 0 one by one.
				DD[at + i] = Integer.parseInt(s.substring(2 * (from + i), 2 * (from + i) + 2), 16);
			} catch (Exception e) {
				DD[at + i] = 0;
			}
		}
	}
}
