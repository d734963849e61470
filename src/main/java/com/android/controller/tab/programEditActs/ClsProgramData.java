/*
 * Turns the stored programs into the two byte buffers sent to the screen. It reads the screen size
 * from C.sph, builds ClsJieMus, then builds ClsJieMuShuXings from it, and narrows both int arrays
 * to bytes. Progress text and percentages reach the activity as handler messages with what=2. A
 * null return means a build step set isBreak, and exceptions are logged and rethrown.
 */
package com.android.controller.tab.programEditActs;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.android.controller.global.C;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.tab.ProgramEditActivity;
import com.android.controller.tools.DBHelper;

import java.util.Calendar;

public class ClsProgramData {

	private static final String TAG = ClsProgramData.class.getName();
	public int programCnt = 0;// 一个显示屏上节目个数
	int xianshiping_id = 1;

	/**
	 * Row 0 holds the display data and row 1 the attribute data. Each int keeps only its low 8
	 * bits, so 300 becomes 44 (300 − 256).
	 */
	public byte[][] initSendProgramCmd(ProgramEditActivity programEditActivity, ClsLocal fonts) throws Exception {
		byte[][] bData = new byte[2][];
			try{
	            // Writes the colour mode into the global C as a side effect, before any of the
	            // later steps can fail.
	            C.screenParaColor = C.sph.getIntValue("screenParaColor");//int 0：单色 ；1：双色
	    		// A non-numeric setting throws NumberFormatException here, which the catch below
	    		// logs and rethrows.
	    		int screenWidth8 = Integer.parseInt(C.sph.getStringValue("screenParaWidth"));///基本单位为byte
	    		// Integer division by 8, so a width of 100 gives 12 and any remainder is dropped.
	    		screenWidth8=screenWidth8/8;
	    		int screenWidthPx = Integer.parseInt(C.sph.getStringValue("screenParaWidth"));
	    		int xianshiPG= Integer.parseInt(C.sph.getStringValue("screenParaHeight"));			
				DBHelper dbHelper = new DBHelper(programEditActivity);
				ClsJieMus jms = new ClsJieMus(programEditActivity,xianshiping_id, screenWidthPx, xianshiPG, dbHelper, screenWidth8,fonts);
				programCnt = jms.programCnt;
				// Null means no programs or a failed program or attribute record; any other
				// return is the two-row array.
				if (jms.isBreak)
					return null;
				// The elapsed time is used only for the log lines.
				long begin=Calendar.getInstance().getTimeInMillis();
				Log.w(TAG, begin+"begin1");
				// This step needs the finished jms, so it must come after the ClsJieMus
				// construction.
				ClsJieMuShuXings jmsxs=new ClsJieMuShuXings(programEditActivity,screenWidthPx, jms, xianshiping_id, dbHelper, programCnt);
				if (jmsxs.isBreak)
					return null;
				long over=Calendar.getInstance().getTimeInMillis()-begin;
				Calendar c=Calendar.getInstance();
				c.setTimeInMillis(over);
				Log.w(TAG,over+"over1,"+c.getTimeInMillis()/1000);
				
				bData[0] = new byte[jms.LED_Disp_DATA.length];
				bData[1] = new byte[jmsxs.LED_JIEMU_SHUXING.length];
				
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg","正在初始化节目和分区数据...");
				message.setData(bundle);
				message.what=2;
				programEditActivity.handler.sendMessage(message);
				
				begin=Calendar.getInstance().getTimeInMillis();
				Log.w(TAG, begin+"");
				for (int i = 0; i < jms.LED_Disp_DATA.length; i++) {
					bData[0][i] = (byte) jms.LED_Disp_DATA[i];
				}
				over=Calendar.getInstance().getTimeInMillis()-begin;
				c=Calendar.getInstance();
				c.setTimeInMillis(over);
					
					message = new Message();
					bundle = new Bundle();
					bundle.putString("msg","正在初始化节目公共属性信息...");
					message.setData(bundle);
					message.what=2;
					programEditActivity.handler.sendMessage(message);
					
				for (int i = 0; i < jmsxs.LED_JIEMU_SHUXING.length; i++) {					
					bData[1][i] = (byte) jmsxs.LED_JIEMU_SHUXING[i];
					// The float casts avoid integer division, which would give 0 until the last
					// element. For example, with a length of 200 and i=49, the result is
					// 50/200*100 = 25. A message is sent for every element.
					programEditActivity.progress=(int)((float)(i+1)/((float)(jmsxs.LED_JIEMU_SHUXING.length))*100);//更新进度条的进度,可以在子线程中更新
					programEditActivity.handler.sendEmptyMessage(2);
				}
				
				Log.e(TAG, programCnt+","+C.programIds.size()+","+jms.LED_Disp_DATA.length);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			Log.e(TAG,e+","+e.getMessage()+","+programCnt+","+C.programIds.size());
	    			throw e;
	    		}
		return bData;
	}
}
