/*
 * Builds the per-program attribute records for all programs in jms. For each program it loads the
 * time, play and border types from the database, fills a ClsJieMuShuXing with them, keeps it in
 * objs and updates the progress bar. If any of the three lists is empty for a program, isBreak is
 * set and the loop ends, so objs holds only the programs before it.
 */
package com.android.controller.tab.programEditActs;

import android.util.Log;

import com.android.controller.bean.ProgramBean;
import com.android.controller.bean.ProgramBorderTypeBean;
import com.android.controller.bean.ProgramPlayTypeBean;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.tab.ProgramEditActivity;
import com.android.controller.tools.DBHelper;

import java.util.ArrayList;
import java.util.List;

/** 说明: 创建列表型节目属性类 */
public class ClsJieMuShuXings {
	private static final String TAG = ClsJieMuShuXings.class.getName();
	
	public ClsJieMus jms;
	public int screenWidthPx;
	public int xianshiping_id;
    public ProgramEditActivity programEditActivity;
	public boolean isBreak = false;

    /**
     * Indices 0 to 16384 are valid, so 32 × 512 = 16384 is itself a usable slot.
     */
    public int[] LED_JIEMU_SHUXING = new int[16385];//节目属性区域内容，固定为32页*512字节
    public List<ClsJieMuShuXing>objs;//每个节目属性类列表

	/**
	 * 方法：构造列表型节目类
	 */
	public ClsJieMuShuXings(ProgramEditActivity programEditActivity, int screenWidthPx, ClsJieMus jms, int xianshiping_id, DBHelper dbHelper, int programCnt) {
		this.programEditActivity = programEditActivity;
		this.screenWidthPx = screenWidthPx;
		this.jms = jms;
		this.xianshiping_id = xianshiping_id;
		for (int i = 0; i <= 16384; i++) {
			LED_JIEMU_SHUXING[i] = 0;
		}
		objs = new ArrayList<ClsJieMuShuXing>();
		
		// 算取各div属性数据
		for (int i = 1; i <= jms.programCnt; i ++) {
			ProgramBean program = jms.programList.get(i-1);
			
			// 查询出当前节目的显示时间类型
			List<ProgramTimeTypeBean> programTimeList = dbHelper.queryProgramTimeTypeById(dbHelper.getReadableDatabase(), program.getId());
			if((programTimeList == null) || (programTimeList.size() == 0)) {
				Log.w(TAG, "节目时间类型表为空！");
				isBreak = true;
				break;
			}

			// 查询出当前节目的显示方式类型
			List<ProgramPlayTypeBean> programPlayTypeList = dbHelper.queryProgramPlayTypeById(dbHelper.getReadableDatabase(), program.getId());
			if((programPlayTypeList == null) || (programPlayTypeList.size() == 0)) {
				Log.w(TAG, "节目播放方式表为空！");
				isBreak = true;
				break;
			}
			ProgramPlayTypeBean playTypeBean = programPlayTypeList.get(0);
			
			// 查询出当前节目的边框类型
			List<ProgramBorderTypeBean> programBorderList = dbHelper.queryProgramBorderTypeById(dbHelper.getReadableDatabase(), program.getId());
			if((programBorderList == null) || (programBorderList.size() == 0)) {
				Log.w(TAG, "节目边框类型表为空！");
				isBreak = true;
				break;
			}

			// 依次将节目的各属性数据写入analyse.dat
			ClsJieMuShuXing jmsx = new ClsJieMuShuXing(this);
			jmsx.setJieMuShuXing(i, program, programTimeList, playTypeBean, programBorderList);
			objs.add(jmsx);
			
			// 更新进度条
			programEditActivity.progress = (int) (((float) i / (float) programCnt) * 100);
			programEditActivity.handler.sendEmptyMessage(2);
		}
	}
}
