/*
 * Pushes a display program to an LED controller over UDP from a background IntentService, and
 * shows its progress in a system-alert dialog. onHandleIntent runs its steps in a fixed order. It
 * saves the attribute block from sCmdSendArr[1] to preferences, cancels any custom power timer
 * with a 23:59 command, sends the screen parameter frame, streams the partition flash pages from
 * sCmdSendArr[0], then sends the attribute block read back from preferences. Every frame is 278
 * bytes: a 9-byte header, four MAC bytes and a 265-byte payload whose byte 3 is a checksum modulo
 * 256. The worker thread reports through clsHdl, sharing the progress field with it: what 2 is
 * progress, and what 1 or 3 opens a result dialog.
 */
package com.android.controller.tab.programEditActs;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.controller.R;
import com.android.controller.bean.ScreenOnOffBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.tools.LogCat;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.udp.Protocol;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class ServSend extends IntentService {

	/**
	 * Progress dialog built in onCreate and dismissed by the handler on what 1 or 3; showDialog
	 * builds its own local dialog instead.
	 */
	private Dialog lDialog = null;
	private TextView title = null;
	private TextView message = null;
	private ProgressBar mProgress = null;
	/**
	 * Percentage written by the worker thread just before it posts a what-2 message; clsHdl reads
	 * it on the main thread when the message runs.
	 */
	private int progress = 0;
	/**
	 * Created in onCreate, which runs on the main thread, so its messages are handled there while
	 * onHandleIntent runs on the worker thread.
	 */
	private clsHdl handler = null;

	/**
	 * Must hold at least two arrays before the service starts: index 0 is the partition flash data
	 * and index 1 the program attribute data.
	 */
	public static byte[][] sCmdSendArr = null;
	public static byte[] sCmdScreenPara = null;

	/**
	 * Program count; the attribute download sends (sProgramCnt + 1) / 2 packets, e.g. 5 programs
	 * give 3.
	 */
	public static int sProgramCnt;
    /**
     * Read as the page loop bound of the partition sender; 0 means no partition packets are sent.
     */
    public static int programFlashOverPageCnt = 0; // 重烧分区所写flash的总页数
    /**
     * Set back to 0 on every exit of the partition sender.
     */
    public static int programPageFlashCnt = 0; // 当前所写flash的总页数累计计数

	private LogCat mLc;
    private Protocol mProtocol;

	private static final String tag = ServSend.class.getName();

	public ServSend() {
		super("ServSend");
	}

	/**
	 * Builds the 278-byte screen parameter frame from saved preferences, the C globals and the
	 * bean's on/off times.
	 */
	private byte[] initParamSettingData(ScreenOnOffBean bean) {

		byte[] rs = new byte[278];

		int DD[] = new int[278]; // 待发送的信息

		int ComData[] = new int[278]; // 待发送的信息
		DD[0] = C.dataHeader;
		DD[1] = C.groupId % 256;
		DD[2] = 0x4D;
		DD[3] = 0x4C;
		DD[4] = ConstUtils.ASCII_H;
		DD[5] = ConstUtils.ASCII_U;
		DD[6] = ConstUtils.ASCII_A;
		DD[7] = ConstUtils.ASCII_B;
		DD[8] = ConstUtils.ASCII_Y;

		// Returns null only when the MAC is null or shorter than twelve characters.
		if (C.mymac == null || C.mymac.trim().length() < 12) {
			Log.e(tag, "MAC地址为空！");
			return null;
		}

		int jyh; // 校验和

		// 硬件地址
		int ls_ym5 = Integer.valueOf(C.mymac.substring(4, 6), 16);
		int ls_ym6 = Integer.valueOf(C.mymac.substring(6, 8), 16);
		int ls_ym7 = Integer.valueOf(C.mymac.substring(8, 10), 16);
		int ls_ym8 = Integer.valueOf(C.mymac.substring(10, 12), 16);

		DD[9] = ls_ym5;
		DD[10] = ls_ym6;
		DD[11] = ls_ym7;
		DD[12] = ls_ym8;

		// Both values are parsed with parseInt below, so a null or non-numeric value throws
		// NumberFormatException out of this method.
		String screenParaWidthStr = C.sph
				.getStringValue("screenParaWidth");
		String screenParaHeightStr = C.sph
				.getStringValue("screenParaHeight");

		ComData[0] = C.sensorId;
		ComData[1] = 0xfc;
		ComData[2] = 0x4f; // 传送屏参数
		ComData[3] = 0; // 校验和

		ComData[4] = ConstUtils.COMM_TYPE_WIFI; // 通讯方式代码：无线传送
		ComData[5] = C.screenParaColor; // 屏颜色
		ComData[6] = Integer.parseInt(screenParaHeightStr) / 8; // 扫描行数 屏的高 除8
		// Width in bytes is split into a high and a low byte. Width 320 gives 40, so 0 and 40;
		// width 4096 gives 512, so 2 and 0.
		ComData[7] = Integer.parseInt(screenParaWidthStr) / 8 / 256; // 横向字节数
																	  // ，屏的宽除以
																	  // 8再除以256的整数
		ComData[8] = (Integer.parseInt(screenParaWidthStr) / 8) % 256; // 横向字节数
																	   // ，屏的宽除以
																	   // 8再除以256的余数
		ComData[9] = C.sph.getIntValue("screenParaDataPolarId") == 0 ? 1 : 0; // 数据信号极性
		ComData[10] = C.sph.getIntValue("screenParaOePolarId") == 0 ? 1 : 0; // OE信号极性
		ComData[11] = C.sph.getIntValue("screenParaScanTypeId"); // 扫描模式
		ComData[12] = C.cardType; // 卡类型
		ComData[13] = C.productYear;
		ComData[14] = C.productMonth;
		ComData[15] = C.agentNO;
		ComData[16] = 0x01;
		ComData[17] = 0x01;
		ComData[18] = C.sph.getInt("lightDay", 0); // 白天亮度
		ComData[19] = C.sph.getInt("lightNight", 0); // 夜晚亮度

		ComData[20] = C.sph.getInt("lightDayHour", 0); // 日光启动时间
																		 // （小时）
		ComData[21] = C.sph.getInt("lightDayMinute", 0); // 日光启动时间
																		   // （分钟）
		ComData[22] = C.sph.getInt("lightNightHour", 0); // 夜光启动时间
																		   // （小时）
		ComData[23] = C.sph.getInt("lightNightMinute", 0); // 夜光启动时间
																			 // （分钟）

		// 定时开关信息
		ComData[24] = bean.getOnHour(); // 开机时间（小时）
		ComData[25] = bean.getOnMinute(); // 开机时间（分钟）
		ComData[26] = bean.getOffHour(); // 关机时间（小时）
		ComData[27] = bean.getOffMinute(); // 关机时间（分钟）

		ComData[48] = C.language; // 语言 在第48个地址这里
		ComData[49] = C.userInfoFlag;

		// 本机的 IP地址
		int ls_ip1 = Integer.valueOf(C.myip.substring(0, 2), 16);
		int ls_ip2 = Integer.valueOf(C.myip.substring(2, 4), 16);
		int ls_ip3 = Integer.valueOf(C.myip.substring(4, 6), 16);
		int ls_ip4 = Integer.valueOf(C.myip.substring(6, 8), 16);

        // 本机 IP地址
		ComData[141] = ls_ip1;
		ComData[142] = ls_ip2;
		ComData[143] = ls_ip3;
		ComData[144] = ls_ip4;

		ComData[145] = Integer.valueOf(C.netGate.substring(0, 2), 16);
		ComData[146] = Integer.valueOf(C.netGate.substring(2, 4), 16);
		ComData[147] = Integer.valueOf(C.netGate.substring(4, 6), 16);
		ComData[148] = Integer.valueOf(C.netGate.substring(6, 8), 16);

		ComData[149] = Integer.valueOf(C.subway.substring(0, 2), 16);
		ComData[150] = Integer.valueOf(C.subway.substring(2, 4), 16);
		ComData[151] = Integer.valueOf(C.subway.substring(4, 6), 16);
		ComData[152] = Integer.valueOf(C.subway.substring(6, 8), 16);

		// 屏密码，不足12字节补空格
		String strScreenPwd = SharedPreferencesHelper.sGetScreenPwd(this);
		// Uses the platform default charset; bytes past the twelfth are dropped, and shorter
		// passwords are padded with 0x20.
		byte[] screenPwd = strScreenPwd.getBytes();
		for (int i = 0; i < 12; i++) {
			if (screenPwd == null || i >= screenPwd.length) {
				ComData[i + 153] = 0x20;
			} else {
				ComData[i + 153] = screenPwd[i];
			}
		}

		// Zeroes ComData 165 to 264; the unassigned slots 28 to 47 and 50 to 140 keep the array
		// default of 0.
		for (int i = 165; i < 265; i++) {
			ComData[i] = 0x0; // 清零
		}

		// Copies ComData 0 to 264 into DD 13 to 277, so payload index n lands at frame index n +
		// 13 and the checksum slot is DD[16].
		for (int i = 13; i < 278; i++) {
			DD[i] = ComData[i - 13];
		}

		// The checksum sums ComData 0 to 2 plus DD 17 to 276, which is ComData 4 to 263, so it
		// skips itself and the last frame byte; e.g. a sum of 1000 gives 232.
		jyh = ComData[0] + ComData[1] + ComData[2];
		for (int i = 17; i < 277; i++) {
			jyh = jyh + DD[i];
		}
		// Java % keeps the sign, so if negative password bytes made the sum negative this would be
		// negative too, but the byte cast below still yields the same low eight bits.
		ComData[3] = jyh % 256;

		// DD was filled while ComData[3] was still 0, so the checksum has to be copied into the
		// frame separately.
		DD[16] = ComData[3];

		for (int i = 0; i < 278; i++) {
			rs[i] = (byte) DD[i];
		}
		return rs;
	}

	/**
	 * 分区数据发送
	 */
	private boolean xianzaixianshipingshuju(byte[] LED_Disp_DATA,
			int PCurrentxianshipingxuhao) {

		// Streams programFlashOverPageCnt flash pages of LED_Disp_DATA, each page 4096 bytes sent
		// as 16 packets of 256. Every packet waits for a reply and is resent up to three more
		// times. Returns false after posting a what-1 dialog on timeout, or on any exception, such
		// as an index past the array's end.
		int i, j, k, i1, pi;
		int DD[] = new int[1100];
		int ls_page1, ls_page2;
		int jyh; // 校验和
		int ComData[] = new int[278]; // 待发送的信息
		int saveflashpage;

		int Sjb = 0;
		boolean back = false;

		saveflashpage = programFlashOverPageCnt;

		try {
			// Total page count as high and low byte, e.g. 300 pages give 1 and 44.
			ls_page1 = saveflashpage / 256;
			ls_page2 = saveflashpage % 256;

			ComData[0] = (char) (0X01);
			ComData[1] = (char) (0XFC);
			ComData[2] = (char) (0X0a);

			// Pages are numbered from 1; with zero pages the loop is skipped and the method
			// returns true.
			for (i = 1; i <= saveflashpage; i++) {
				ComData[4] = (char) (ls_page1); // 当前待写页得总页数
				ComData[5] = (char) (ls_page2);

				ComData[6] = (char) (i / 256); // 当前写第几页页码

				ComData[7] = (char) (i % 256);

				DD[0] = 0xAB;
				DD[1] = 0x0;
				DD[2] = 0x43;
				DD[3] = 0x42;
				DD[4] = 0x48; // H
				DD[5] = 0x55; // U
				DD[6] = 0x41; // A
				DD[7] = 0x42; // B
				DD[8] = 0x59; // Y
				// 硬件地址
				int ls_ymac5 = Integer.valueOf(C.mymac
						.substring(4, 6), 16);
				int ls_ymac6 = Integer.valueOf(C.mymac
						.substring(6, 8), 16);
				int ls_ymac7 = Integer.valueOf(C.mymac
						.substring(8, 10), 16);
				int ls_ymac8 = Integer.valueOf(C.mymac
						.substring(10, 12), 16);

				DD[9] = ls_ymac5;
				DD[10] = ls_ymac6;
				DD[11] = ls_ymac7;
				DD[12] = ls_ymac8;

				System.out.println("i=" + i);

				// ComData[8] carries the chunk number, 1 to 16, within the page.
				for (k = 0; k <= 15; k++) {
					ComData[8] = ((char) (k + 1));

					// The header part of the checksum covers payload bytes 0 to 2 and 4 to 8; the
					// 256 data bytes are added in the loop below.
					jyh = ComData[0] + ComData[1] + ComData[2] + ComData[4]
							+ ComData[5] + ComData[6] + ComData[7] + ComData[8];

					// e.g. page 2, chunk 3 gives 4096 + 768 = 4864, and bytes 4865 to 5120 are
					// read.
					pi = ((i - 1) * 4096) + (k) * (256); // 每次写flash 的每
															// 一个256
                    // 字节组的起始地址

					System.out.println("pi=" + pi);
					for (j = 1; j <= 256; j++) {
						// The char cast turns a negative byte into a value such as 0xFF80, which
						// differs from 0x80 by a multiple of 256. So jyh % 256 matches the
						// unsigned byte sum, and the byte cast below restores 0x80.
						ComData[j + 8] = (char) (LED_Disp_DATA[pi + j]);
						jyh = jyh + ComData[j + 8];
					}
					ComData[3] = ((char) (jyh % 256));

					// Only payload 0 to 264 is copied, filling frame bytes 13 to 277.
					for (i1 = 0; i1 <= 264; i1++) {
						DD[i1 + 13] = ComData[i1];
					}

					byte[] cmd = new byte[278];
					for (i1 = 0; i1 <= 277; i1++) {
						cmd[i1] = (byte) DD[i1];
					}

					C.udpClient.send(C.RemoteIP, C.RemotePort,
								cmd);
					// An empty or null reply counts as no answer; the loop allows at most four
					// sends per packet.
					String rtnMsg = C.udpClient.receive();
					int sendNum = 0;
					while (TextUtils.isEmpty(rtnMsg) && sendNum < 3) {
						C.udpClient.send(C.RemoteIP, C.RemotePort,
								cmd);
						rtnMsg = C.udpClient.receive();
						sendNum++;
					}
					if (TextUtils.isEmpty(rtnMsg)) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("msg", "通讯超时，网络通讯故障！");
						msg.setData(bundle);
						msg.what = 1;
						handler.sendMessage(msg);
						back = false;

						programPageFlashCnt = 0;
						return back;
					}
					// Reached only with a reply. Progress is counted per page, so all 16 chunks of
					// page i report i * 100 / total, e.g. page 3 of 12 gives 25.
					if (rtnMsg != null) {
						Sjb++;

						progress = (int) ((((float) i / saveflashpage)) * 100);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("msg", "正在发送节目和各分区数据...");
						msg.setData(bundle);
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} // for k
			} // for i

			back = true;
		} catch (Exception e) {

			back = false;

			programPageFlashCnt = 0;

			e.printStackTrace();

			return back;
		}

		// The counter is reset on the success path too, as on both failure paths.
		programPageFlashCnt = 0;

		return back;

	} // 现在显示屏数据

	// ********* 节目和各分区属性下载 *********
	private boolean xiazaijieshugonggongshuxing(byte[] LED_JIEMU_SHUXING,
			int PCurrentxianshipingxuhao) {

		// Sends the attribute block as 256-byte packets, with the same reply wait and up-to-three
		// retries as the partition sender. Returns false after a what-1 dialog on timeout;
		// exceptions such as a short array propagate to the caller.
		int DD[] = new int[1100]; // 待发送的信息 用来形式转换
		int ComData[] = new int[278]; // 待发送的信息
		int jyh, ls_jms;
		int pi;

		int Mcu_Program_Count = sProgramCnt;

		ComData[0] = 0X01;
		ComData[1] = 0XFC;
		ComData[2] = 0X08;
		ComData[7] = 0XFE; // 地址
		ComData[8] = 0XFE; // 地址
		// The total goes into one payload byte; above 255 the final byte cast keeps only the low
		// eight bits.
		ls_jms = (Mcu_Program_Count + 1) / 2; // 下载用FLASH页总页数
		ComData[4] = (char) (ls_jms); // 下载用FLASH页总页数

		for (int i = 0; i <= ls_jms - 1; i++) {
			// Slot 6 runs 1 to 16 and slot 7 counts blocks of 16: i = 15 gives 16 and 0, and i =
			// 16 gives 1 and 1. Each packet overwrites the 0xFE set in slot 7 above, while slot 8
			// keeps 0xFE.
			if ((i + 1) % 16 == 0)
				ComData[6] = 0X10;
			else
				ComData[6] = (char) ((i + 1) % 16);
			ComData[7] = (char) (i / 16);
			ComData[5] = (char) (i + 1); // 包计数

			jyh = ComData[0] + ComData[1] + ComData[2] + ComData[4]
					+ ComData[5] + ComData[6] + ComData[7] + ComData[8];
			pi = i * 256; // 每包256字节的起始地址

			// Reads bytes pi + 1 to pi + 256, e.g. i = 1 reads 257 to 512, so the array needs at
			// least 256 * packets + 1 bytes.
			for (int j = 1; j <= 256; j++) {
				ComData[j + 8] = (char) (LED_JIEMU_SHUXING[pi + j]);
				jyh = jyh + ComData[j + 8];
			}
			ComData[3] = (char) (jyh % 256);

			DD[0] = 0xAB; // 节目和各分区属性下载命令
			DD[1] = 0x0;
			DD[2] = 0x2F;
			DD[3] = 0x2E;
			DD[4] = 0x48; // H
			DD[5] = 0x55; // U
			DD[6] = 0x41; // A
			DD[7] = 0x42; // B
			DD[8] = 0x59; // Y
			// 硬件地址
			int ls_gymac5 = Integer.valueOf(
					C.mymac.substring(4, 6), 16);
			int ls_gymac6 = Integer.valueOf(
					C.mymac.substring(6, 8), 16);
			int ls_gymac7 = Integer.valueOf(C.mymac.substring(8,
					10), 16);
			int ls_gymac8 = Integer.valueOf(C.mymac.substring(10,
					12), 16);

			DD[9] = ls_gymac5;
			DD[10] = ls_gymac6;
			DD[11] = ls_gymac7;
			DD[12] = ls_gymac8;

			for (int i1 = 0; i1 <= 264; i1++) {
				DD[i1 + 13] = ComData[i1];
			}

			String ls_str = "";
			byte[] cmd = new byte[278];
			for (int i1 = 0; i1 <= 277; i1++) {
				ls_str += DD[i1] + " ";
				cmd[i1] = (byte) DD[i1];
			}

			C.udpClient.send(C.RemoteIP, C.RemotePort, cmd);

			String rtnMsg = C.udpClient.receive();
			int sendNum = 0;
			while (TextUtils.isEmpty(rtnMsg) && sendNum < 3) {
				C.udpClient.send(C.RemoteIP, C.RemotePort, cmd);

				rtnMsg = C.udpClient.receive();
				sendNum++;
			}
			if (TextUtils.isEmpty(rtnMsg)) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", "通讯超时，网络通讯故障！");
				msg.setData(bundle);
				msg.what = 1;
				handler.sendMessage(msg);
				return false;
			} else {
				// e.g. packet 2 of 3 gives 66.
				progress = (int) ((((float) (i + 1)) / ls_jms) * 100);
				handler.sendEmptyMessage(2);
			}
		}

		return true;
	} // 下载节目各分区属性

	/**
	 * 初始化定时开关机命令字
	 */
	private byte[] initTimePowerCmd(int onHour, int onMinutes, int offHour,
			int offMinutes) {
		// Builds the same 278-byte layout and checksum as initParamSettingData, with header bytes
		// 2 and 3 and command 0x0c of its own. It takes screen size and brightness from the C
		// globals instead of preferences, and uses the on/off times passed in; it returns null
		// when the MAC check fails.
		byte[] rs = new byte[278];
		int jyh; // 校验和
		int DD[] = new int[278]; // 待发送的信息

		int ComData[] = new int[278]; // 待发送的信息
		DD[0] = C.dataHeader;
		DD[1] = C.groupId % 256;
		DD[2] = ConstUtils.OPERTYPE_PARAM_EDIT;
		DD[3] = 0x2E;
		DD[4] = ConstUtils.ASCII_H;
		DD[5] = ConstUtils.ASCII_U;
		DD[6] = ConstUtils.ASCII_A;
		DD[7] = ConstUtils.ASCII_B;
		DD[8] = ConstUtils.ASCII_Y;

		if (C.mymac == null || C.mymac.trim().length() < 12) {
			Log.e(tag, "MAC地址为空！");
			return null;
		}

		// 硬件地址
		int ls_1ym5 = Integer.valueOf(C.mymac
				.substring(4, 6), 16);
		int ls_1ym6 = Integer.valueOf(C.mymac
				.substring(6, 8), 16);
		int ls_1ym7 = Integer.valueOf(C.mymac
				.substring(8, 10), 16);
		int ls_1ym8 = Integer.valueOf(C.mymac
				.substring(10, 12), 16);

		DD[9] = ls_1ym5;
		DD[10] = ls_1ym6;
		DD[11] = ls_1ym7;
		DD[12] = ls_1ym8;

		ComData[0] = C.sensorId;
		ComData[1] = 0xfc;
		ComData[2] = 0x0c; // 屏参修改时发送 (定时开关)
		ComData[3] = 0; // 校验和

		ComData[4] = ConstUtils.COMM_TYPE_WIFI; // 通讯方式代码：无线传送
		ComData[5] = C.screenParaColor; // 屏颜色
		ComData[6] = C.screenH / 8; // 扫描行数 屏的高 除8
		ComData[7] = (C.screenW / 8) / 256; // 横向字节数 ，屏的宽除以
												         // 8再除以256的整数
		ComData[8] = (C.screenW / 8) % 256; // 横向字节数 ，屏的宽除以
													 // 8再除以256的余数
		ComData[9] = C.sph.getIntValue("screenParaDataPolarId") == 0 ? 1 : 0; // 数据信号极性
		ComData[10] = C.sph.getIntValue("screenParaOePolarId") == 0 ? 1 : 0; // OE信号极性
		ComData[11] = C.sph.getIntValue("screenParaScanTypeId"); // 扫描模式
		ComData[12] = C.cardType; // 卡类型
		ComData[13] = C.productYear;
		ComData[14] = C.productMonth;
		ComData[15] = C.agentNO;
		ComData[16] = 0x01;
		ComData[17] = 0x01;
		ComData[18] = C.lightDay; // 白天亮度
		ComData[19] = C.lightNight; // 夜晚亮度

		ComData[20] = C.lightDayHour; // 日光启动时间
																		 // （小时）
		ComData[21] = C.lightDayMinute; // 日光启动时间
																		   // （分钟）
		ComData[22] = C.lightNightHour; // 夜光启动时间
																		   // （小时）
		ComData[23] = C.lightNightMinute; // 夜光启动时间
																			 // （分钟）
		ComData[24] = onHour; // 开机时间（小时）
		ComData[25] = onMinutes; // 开机时间（分钟）
		ComData[26] = offHour; // 关机时间（小时）
		ComData[27] = offMinutes; // 关机时间（分钟）

		ComData[48] = C.language; // 语言 在第48个地址这里
		ComData[49] = C.userInfoFlag;

		// 本机的 IP地址
		int ls_ip1 = Integer.valueOf(C.myip.substring(0, 2), 16);
		int ls_ip2 = Integer.valueOf(C.myip.substring(2, 4), 16);
		int ls_ip3 = Integer.valueOf(C.myip.substring(4, 6), 16);
		int ls_ip4 = Integer.valueOf(C.myip.substring(6, 8), 16);
		ComData[141] = ls_ip1;
		ComData[142] = ls_ip2;
		ComData[143] = ls_ip3;
		ComData[144] = ls_ip4;

		ComData[145] = Integer.valueOf(C.netGate.substring(0, 2), 16);
		ComData[146] = Integer.valueOf(C.netGate.substring(2, 4), 16);
		ComData[147] = Integer.valueOf(C.netGate.substring(4, 6), 16);
		ComData[148] = Integer.valueOf(C.netGate.substring(6, 8), 16);

		ComData[149] = Integer.valueOf(C.subway.substring(0, 2), 16);
		ComData[150] = Integer.valueOf(C.subway.substring(2, 4), 16);
		ComData[151] = Integer.valueOf(C.subway.substring(4, 6), 16);
		ComData[152] = Integer.valueOf(C.subway.substring(6, 8), 16);

		// 屏密码，不足12字节补空格
		String strScreenPwd = SharedPreferencesHelper.sGetScreenPwd(this);
		byte[] screenPwd = strScreenPwd.getBytes();
		for (int i = 0; i < 12; i++) {
			if (screenPwd == null || i >= screenPwd.length) {
				ComData[i + 153] = 0x20;
			} else {
				ComData[i + 153] = screenPwd[i];
			}
		}

		for (int i = 165; i < 265; i++) {
			ComData[i] = 0x0; // 清零
		}

		for (int i = 13; i < 278; i++) {
			DD[i] = ComData[i - 13];
		}

		jyh = ComData[0] + ComData[1] + ComData[2];
		for (int i = 17; i < 277; i++) {
			jyh = jyh + DD[i];
		}
		ComData[3] = jyh % 256;

		DD[16] = ComData[3];

		for (int i = 0; i < 278; i++) {
			rs[i] = (byte) DD[i];
		}
		return rs;
	}

    /**
     * Posts info under key "msg"; clsHdl treats what 2 as progress and 1 or 3 as a result dialog.
     */
    private void sendMsg(int what, String info) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", info);
        msg.setData(bundle);
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Shows a result dialog with only the close button visible; the TYPE_SYSTEM_ALERT window type
     * lets it appear from a service context without an activity.
     */
    private void showDialog(Context context, String msg) {
        final Dialog lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_wifi_connection_view);
        lDialog.setCancelable(false);

        TextView dialog_message = (TextView) lDialog.findViewById(R.id.dialog_message);
        dialog_message.setText(msg);

        Button setupWifi = (Button) lDialog.findViewById(R.id.setupWifi);
        setupWifi.setVisibility(View.GONE);
        Button handConnect = (Button) lDialog.findViewById(R.id.handConnect);
        handConnect.setVisibility(View.GONE);
        Button close = (Button) lDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
            }
        });

        lDialog.getWindow().setType(
                android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        lDialog.show();
    }

	@Override
	protected void onHandleIntent(Intent intent) {

		// Runs on the IntentService worker thread. Each failing step posts a what-3 dialog and
		// returns, so a later step runs only after the earlier ones succeed.
		Log.e(tag, "onHandleIntent start");

        String formatStr = "%s.%s";
        String keyGgsx = String.format(formatStr, tag, "ggsx");
        // ISO-8859-1 maps each byte to one char and back, so the attribute bytes survive the
        // preference round trip unchanged. The last step reads the block back from here, not from
        // sCmdSendArr[1].
        SharedPreferences sp = getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        try {
            spe.putString(keyGgsx, new String(sCmdSendArr[1], "ISO-8859-1"));
            spe.commit();
        } catch (UnsupportedEncodingException e1) {
            String errMsg = "持久化公共属性失败！";
            sendMsg(3, errMsg);
            e1.printStackTrace();
            return;
        }

        int sendNum = 0;
		String result = "";
        sendMsg(2, "正在开机...");

		ScreenOnOffBean ooBean = new ScreenOnOffBean(this);
		// A custom timer is cancelled by sending 23:59 for both on and off, and the bean is then
		// set to match. Up to three sends stop at the first non-empty reply.
		if (ooBean.isCustom()) {
			while (sendNum < 3 && TextUtils.isEmpty(result)) {
				C.udpClient.send(C.RemoteIP, C.RemotePort,
                        initTimePowerCmd(23, 59, 23, 59));
				result = C.udpClient.receive();
				sendNum++;
			}
			if (TextUtils.isEmpty(result)) {
                sendMsg(3, "取消定时开关失败！");
				return;
			}
			ooBean.setCustom(false);
			ooBean.setOffHour(23);
			ooBean.setOffMinute(59);
			ooBean.setOnHour(23);
			ooBean.setOnMinute(59);

			Log.e(tag, "onHandleIntent 取消定时发送完成");
		}

        sendMsg(2, "正在发送屏参...");
        // 下发屏参
        sCmdScreenPara = initParamSettingData(ooBean);

        sendNum = 0;
        // Cleared first so the loop condition does not see a length left from an earlier exchange
        // on the shared client.
        C.udpClient.realResultLength = 0;
        while (sendNum < 3 && C.udpClient.realResultLength == 0) {
            C.udpClient.send(C.RemoteIP, C.RemotePort, sCmdScreenPara);
            byte[] resultPara = C.udpClient.receiveBytes();
            // decodeResult returning false stops the whole send as a password failure, even on the
            // first try.
            if (!mProtocol.decodeResult(resultPara,
                    C.udpClient.realResultLength)) {
                sendMsg(3, "密码不正确！");
                return;
            }
            sendNum++;
        }

        if (C.udpClient.realResultLength == 0) {
            sendMsg(3, "发送屏参失败！");
            return;
        }

		Log.e(tag, "onHandleIntent 屏参发送完成");

		progress = 1;
        sendMsg(2, "正在发送节目和各分区数据...");

        // 发送分区数据
		if (!xianzaixianshipingshuju(sCmdSendArr[0], 0)) {
            sendMsg(3, "通讯中断，连接超时！");
			return;
		}
		Log.e(tag, "onHandleIntent 分区发送完成");

		progress = 1;
        sendMsg(2, "正在发送节目公共属性数据...");

        // 发送公共属性
        byte[] ggsx = null;
        try {
            // A missing key gives an empty string and so an empty array; the sender then throws as
            // soon as a packet is due, and the catch below handles it.
            ggsx = sp.getString(keyGgsx, "").getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendMsg(3, "从持久化取得公共属性数据失败！");
            return;
        }
        if (ggsx == null) {
            sendMsg(3, "公共属性数据丢失，数据发送失败！");
            return;
        }

        boolean rs = false;
		try {
			rs = xiazaijieshugonggongshuxing(ggsx, 0);
		} catch (Exception e) {
			e.printStackTrace();
            sendMsg(3, "发送公共属性数据失败！");
			return;
		}
		// Both outcomes end with what 3, which also closes the progress dialog.
		if (rs) {
			sendMsg(3, "数据发送成功！");
		} else {
			sendMsg(3, "网络断开，数据发送失败！");
		}
		Log.e(tag, "onHandleIntent 公共属性发送完成");
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

	@Override
	public void onCreate() {
		// Log capture starts before super.onCreate and is stopped in onDestroy.
		mLc = LogCat.getInstance(this);
        mLc.start();
        
        mProtocol = new Protocol();
        mProtocol.setC(this);
		
        super.onCreate();
		// Built here on the main thread so handleMessage runs there, where the dialog views may be
		// touched.
		handler = new clsHdl(this);

		lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_progress_view1);
		lDialog.setCancelable(false);

		mProgress = (ProgressBar) lDialog.findViewById(R.id.progress);
		message = (TextView) lDialog.findViewById(R.id.message);
		title = (TextView) lDialog.findViewById(R.id.progress_title);

		title.setText("准备发送数据");
		
		// The progress dialog is shown as soon as the service is created, before any intent is
		// handled.
		lDialog.getWindow().setType(
				android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		lDialog.show();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mLc.stop();
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	// 静态内部类，通过 WeakReference 持有服务，更新进度对话框
	private static class clsHdl extends Handler {
		/**
		 * Holds the service weakly so a pending message does not keep it reachable; handling stops
		 * once it has been collected.
		 */
		private WeakReference<ServSend> mObj = null;

		public clsHdl(ServSend obj) {
			mObj = new WeakReference<ServSend>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mObj == null) {
				Log.e(tag, "WeakReference<ServSend> 已被释放，将不再更新 ui");
				return;
			}
			ServSend ss = mObj.get();
			if (ss == null) {
				Log.e(tag, "ServSend 弱引用已被释放，将不再更新 ui");
				return;
			}
			Bundle data = msg.getData();
			String info = null;
			if (data != null) {
				info = data.getString("msg");
			}

			// what 1 is a timeout inside a sender: it closes the progress dialog and shows info.
			// what 2 updates the title and bar with the current progress. what 3 is the final
			// result: it sets progress to 100 and closes the progress dialog. A sender timeout
			// posts 1 and then onHandleIntent posts 3, so two dialogs appear.
			switch (msg.what) {

			case 1:
				if (!TextUtils.isEmpty(info)) {
					ss.lDialog.dismiss();
					ss.showDialog(ss, info);
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(info)) {
					ss.title.setText(info);
				}

				ss.mProgress.setProgress(ss.progress);
				ss.message.setText(ss.progress + "％");
				break;
			case 3:
				if (!TextUtils.isEmpty(info)) {
					ss.showDialog(ss, info);
				}
				ss.progress = 100;
				ss.lDialog.dismiss();
				break;
			}
		}
	}
}
