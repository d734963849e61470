/*
 * Loads the program records whose ids are in C.programIds and builds one ClsJieMu per record, in
 * list order. Each ClsJieMu gets the page count returned by the one before it, so pages run on
 * across programs. The per-program, per-area arrays are sized programCnt × fenquCnt, and each
 * ClsJieMu receives this object. Callers must check isBreak first: when no records are found, the
 * arrays and objs stay null.
 */
package com.android.controller.tab.programEditActs;

import android.util.Log;

import com.android.controller.bean.ProgramBean;
import com.android.controller.global.C;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.tab.ProgramEditActivity;
import com.android.controller.tools.DBHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ClsJieMus {
	
	public static final String biaopanzhong="表盘时钟";
	
	private static final String tag=ClsJieMus.class.getName();
	
	public int[] LED_Disp_DATA = new int[409602];
	public int programCnt=0;//一个显示屏上节目个数
	/**
	 * Sets the second dimension of every per-area array; field initializers run before the
	 * constructor allocates them.
	 */
	public int fenquCnt=2;
	public boolean isBreak=false;

	int YANSE=120;//彩色
	 int[] LED_R = new int[2048];
	 int[] LED_G = new int[2048];
	 int[] LED_B = new int[2048];
	/**
	 * Running page total, carried from one setJieMu call into the next.
	 */
	private int prePageCnt=0;
	public int screenWidthPx;
	public int xianshiping_id,xianshiPG;
	public List<ClsJieMu> objs;
	DBHelper dbHelper;
	public List<ProgramBean> programList;	
	int[] areaBorderPoints;//分区边界值
	public int[][] programAreaX;
	public int[][] programAreaY;//节目分区高度
	public int[] programFlashPageCnt;//节目闪烁页数
	int[][] areaWidth;//分区的总宽度
	public int[][] areaWidthPx;//分区的总宽度,像素,不到一个字节的按一个字节
	public int[][] programAreaFlashPageCnt;
	public ProgramEditActivity programEditActivity;
	
	public ClsJieMus(ProgramEditActivity programEditActivity,int xianshiping_id,int screenWidthPx,int xianshiPG,DBHelper dbHelper,int screenWidth8,ClsLocal fonts)	{
		this.programEditActivity = programEditActivity;
		this.xianshiping_id = xianshiping_id;
		this.screenWidthPx = screenWidthPx;
		this.xianshiPG = xianshiPG;
		this.dbHelper = dbHelper;
		programList = dbHelper.queryProgram(dbHelper.getReadableDatabase(),C.programIds);
		
		// Returning here leaves programCnt at 0 and every array unallocated.
		if(programList==null||programList.size()==0){
			Log.e(tag,"节目列表为空！");
			isBreak=true;
			return;
		}
		programCnt=programList.size();
		areaBorderPoints=new int[fenquCnt];
		programAreaX=new int[programCnt][fenquCnt];
		programAreaY=new int[programCnt][fenquCnt];
		programFlashPageCnt=new int[programCnt];
		areaWidth=new int[programCnt][fenquCnt];
		areaWidthPx=new int[programCnt][fenquCnt];
		programAreaFlashPageCnt=new int[programCnt][fenquCnt];
		objs=new ArrayList<ClsJieMu>();
		ClsJieMu jm;
			// The index is 1-based because it is passed to setJieMu as the program number, while
			// the list is read at i-1.
			for(int i=1;i<=programCnt;i++){
				jm = new ClsJieMu(dbHelper,this);
				try {
					// If this call throws, jm is not added, so objs can end up shorter than
					// programCnt, and prePageCnt keeps its previous value.
					prePageCnt=jm.setJieMu(i,prePageCnt, programList.get(i-1),screenWidth8,screenWidthPx,fonts);
					objs.add(jm);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Integer.MIN_VALUE is the failure sentinel, but the loop keeps going and passes
				// it on to the next setJieMu call.
				if(prePageCnt==Integer.MIN_VALUE){
					isBreak=true;
				}
			}
	}
}
