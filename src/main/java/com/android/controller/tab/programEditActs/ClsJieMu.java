/*
 * Builds one program's block in the shared LED_Disp_DATA buffer and returns the page count used to
 * place the next program. setJieMu checks the border and time-type tables and derives the start
 * offset from the previous result. It then constructs ClsFenQus, which supplies the area count and
 * per-area settings, and reserves 512 bytes. Next it writes border data through ClsBorderJieMu and
 * ClsBorderFenQu, then the full static image, then the area images through ClsFenQuImg. Each stage
 * starts from the previous stage's MAX_INDEX or page-aligned offset, so this order fixes the
 * layout; ServSend counters and the progress bar are updated along the way.
 */
package com.android.controller.tab.programEditActs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.android.controller.bean.ProgramBean;
import com.android.controller.bean.ProgramBorderTypeBean;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.tools.DBHelper;
import com.android.controller.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 功能：生成analyse.dat用的节目类 
 */
public class ClsJieMu {
	protected static final String tag = ClsJieMu.class.getName();// 输出LOG时的标志
	private DBHelper dbHelper;
	public ClsJieMus jms;
	public boolean isBreak = false;
	/**
	 * Passed to ClsFenQus; ClsFenQuImg reads element 0 as the page count for every area.
	 */
	int[] areaInfoPageCnt = new int[6];

	/**
	 * 方法：节目类构造函数
	 */
	public ClsJieMu(DBHelper dbHelper, ClsJieMus jms) {
		this.dbHelper = dbHelper;
		this.jms = jms;
	}

	// 生成第index节目之后各节目在analyse.dat中数据
	public int setJieMu(int index, int vPrePageCnt, ProgramBean program, int xianshipk, int xianshipkPx, 
			ClsLocal fonts) throws UnsupportedEncodingException {
		int providePageCnt = vPrePageCnt;
		int MAX_INDEX = 0;
		
		// 查询出当前节目的边框类型
		List<ProgramBorderTypeBean> programBorderList = dbHelper.queryProgramBorderTypeById(dbHelper.getReadableDatabase(), program.getId());
		// A missing border or time-type row makes the method return Integer.MIN_VALUE instead of a
		// page count, and nothing is written.
		if((programBorderList == null) || (programBorderList.size() == 0)) {
			Log.w(tag, "节目边框类型表为空！");
			providePageCnt = Integer.MIN_VALUE;
		} else {
			// 查询出当前节目的显示时间类型
			List<ProgramTimeTypeBean> programTimeList = dbHelper.queryProgramTimeTypeById(dbHelper.getReadableDatabase(), program.getId());
			if((programTimeList == null) || (programTimeList.size() == 0)) {
				Log.w(tag, "节目时间类型表为空！");
				providePageCnt = Integer.MIN_VALUE;
			} else {
				// 查询出当前节目的显示时间类型
				ProgramTimeTypeBean timeTypeBean = programTimeList.get(0);
				
				// 查询出当前节目的边框类型
				ProgramBorderTypeBean borderTypeBean = programBorderList.get(0);

				// -----------------------------------------------------------------
				// 获取节目边框行数
				int programBorderPoints = borderTypeBean.getPointsP();

				// 节目编号
				int programId = Integer.parseInt(program.getId());
				
				// 接着是各节目数据
				int flashjiemu;
				int ii = index - 1;
				
				// 节目边框图片 
				Bitmap programTopImage = null;
				Bitmap programRightImage = null;
				int programBorderWidth = 0;
				// Any exception here is only logged and leaves programBorderWidth at 0, for
				// example when the top image is null.
				if(programBorderPoints != 0) { 
					try {
						// 读入节目边框图片: 顶部
						String programTopBorderImage = Environment.getExternalStorageDirectory().getAbsolutePath()+ 
								C.cachpath + program.getTimeStamp() + "-up" + 
								ConstUtils.EXTENDS_ICON_NAME;
						programTopImage = Tools.decodeFile(programTopBorderImage);
						
						// 读入节目边框图片: 右侧
						String programRightBorderImage = Environment.getExternalStorageDirectory().getAbsolutePath()+ 
								C.cachpath + program.getTimeStamp() + "-right" + 
								ConstUtils.EXTENDS_ICON_NAME;
						programRightImage = Tools.decodeFile(programRightBorderImage);
						
						// 记录边框宽度
						programBorderWidth = programTopImage.getHeight();
					} catch (Exception e) {
						Log.e(tag, "" + e);
					}
				}
				
				// 算取本节目的flash起始位置
				if(ii >= 1) { // 第一个节目flash首地址0
					flashjiemu = (providePageCnt - 2) * 4096;
					ServSend.programPageFlashCnt += providePageCnt;
					jms.programFlashPageCnt[index-1] = providePageCnt;
				} else {
					flashjiemu = 0;
					ServSend.programPageFlashCnt += 2;
					jms.programFlashPageCnt[index-1] = 2;
				}

				// 分区属性区占用512字节
				ClsFenQus fqs = new ClsFenQus(program, programBorderPoints, jms, timeTypeBean, borderTypeBean, xianshipk, xianshipkPx , 
						index, areaInfoPageCnt, flashjiemu, programId, programBorderWidth, this, fonts);
				// Skips 512 bytes so border data begins after the area attribute region.
				flashjiemu = flashjiemu + 512; 
				
				// 画面边框
				int lsflashjiemu = flashjiemu; // 记录正常节目的flash地址(因为第一次flash只在节目类中使用,后面的内容是在分区图片类中直接累加,所以要记录起来)
				// Accumulates border data length across the program border and every area border;
				// the static image is placed after that total.
				int lsbkchangzs = 0; // 边框长整数
				if(programBorderPoints > 0) {
					ClsBorderJieMu bjm = new ClsBorderJieMu(flashjiemu, MAX_INDEX, programBorderPoints, programTopImage, programRightImage, lsbkchangzs);
					MAX_INDEX = bjm.setBorderJieMu(this); 
					lsbkchangzs = bjm.lsbkchangzs;
				}

				// 边框分区内容
				for (int ki = 1; ki <= fqs.fenquCnt; ki ++) {
					ClsBorderFenQu bfq = new ClsBorderFenQu(MAX_INDEX, lsflashjiemu, fqs.rightBorderDataCorrect, fqs.textAreaRightImage, fqs.textAreaUpImage, ki, lsbkchangzs);
					MAX_INDEX = bfq.setBorderFenQu(this); 
					lsbkchangzs = bfq.lsbkchangzs;
				}

				// 静态区数据接在边框数据之后
				flashjiemu = lsflashjiemu + lsbkchangzs; 
						
				int screenHPix = jms.xianshiPG; //屏幕一屏高度(行数)
				int j1; //列索引
				
				// 全静态数据
		    	String firstImageName = Environment.getExternalStorageDirectory()
		    			.getAbsolutePath() + C.cachpath +
		    			program.getTimeStamp() + "-full" + ConstUtils.EXTENDS_ICON_NAME;
		        Bitmap firstImage = Tools.decodeFile(firstImageName);
		        
				// 静态第一次延时
				for (int i = 0; i <= screenHPix-1; i++) { // 行循环
					for (int j = 0; j <= jms.screenWidthPx - 1; j++) {	// 列循环
						// 用来装载每个点的RGB颜色值  
						int rr, gg, bb;
						
						// 根据Bitmap对象的getPixel方法获取Bitmap中的每个像素点的RGB颜色值  
						int color = firstImage.getPixel(j, i);  
						
				        // 分别获取RGB颜色值  
						rr = Color.red(color);
						gg = Color.green(color);
						bb = Color.blue(color);	
						
						// 获得驱动器编号[1-8]
						int ls_index = j/8 + 1;
						// For j ≥ 0 the first branch holds, so the slot is j/8.
						if(ls_index > 0) {
							ls_index--; //驱动器编号从0开始
						} else if(ls_index <= 0) {
							ls_index = 0; // 防止出现-1
						}

				        // 每8列初始化1次
				        if(j % 8 == 0) {
							jms.LED_R[ls_index] = 0;
							jms.LED_G[ls_index] = 0;
							jms.LED_B[ls_index] = 0;
				        }
				       
				        /* 逐点扫描(待优化性能)(必须先取字代码,再逐列逐点扫扫描): 
				         * 原理为对该点rgb颜色与设定阈值进行比较,得出对应输赢的进制数据 */
						if (rr > jms.YANSE) { // 红
							jms.LED_R[ls_index] = jms.LED_R[ls_index] * 2 + 1;
						} else {
							jms.LED_R[ls_index] = jms.LED_R[ls_index] * 2;
						}	
						if (gg > jms.YANSE) { // 绿
							jms.LED_G[ls_index] = jms.LED_G[ls_index] * 2 + 1;
						} else {
							jms.LED_G[ls_index] = jms.LED_G[ls_index] * 2;
						}	
						if (bb > jms.YANSE) { // 蓝
							jms.LED_B[ls_index] = jms.LED_B[ls_index] * 2 + 1;
						} else {
							jms.LED_B[ls_index] = jms.LED_B[ls_index] * 2;
						}
						
					}
					// 本i行完毕发送数据(j1表示从左到右的第几列)
					for (j1 = 1; j1 <= xianshipk; j1++) { // 驱动器循环
					    if(C.screenParaColor == 1) { //双色(1==红,2==绿)
							jms.LED_Disp_DATA[flashjiemu + i*2*xianshipk + j1] = jms.LED_R[j1-1]; //该行包括j1列在内左侧所有列红色点
							jms.LED_Disp_DATA[flashjiemu + i*2*xianshipk + xianshipk + j1] = jms.LED_G[j1-1]; //该行包括j1列在内及左侧所有列绿色点
					    	//LED_Disp_DATA:每行列数*2颜色*行数
							MAX_INDEX = flashjiemu + i*2*xianshipk + xianshipk + j1;
					    } else if(C.screenParaColor == ConstUtils.COLOR_SCREEN_2) { //三色(1==红,2==绿,3==蓝)
					    	jms.LED_Disp_DATA[flashjiemu + i*3*xianshipk + j1] = jms.LED_R[j1-1]; //该行包括j1列在内左侧所有列红色点
							jms.LED_Disp_DATA[flashjiemu + i*3*xianshipk + xianshipk + j1] = jms.LED_G[j1-1]; //该行包括j1列在内及左侧所有列绿色点
							jms.LED_Disp_DATA[flashjiemu + i*3*xianshipk + xianshipk + xianshipk + j1] = jms.LED_B[j1-1]; //该行包括j1列在内及左侧所有列蓝色点
					    	//LED_Disp_DATA:每行列数*3颜色*行数
							MAX_INDEX = flashjiemu + i*3*xianshipk + xianshipk + xianshipk + j1;
					    } else {
					    	jms.LED_Disp_DATA[flashjiemu + i*xianshipk + j1] = jms.LED_R[j1-1]; //该行包括j1列在内左侧所有列红色点
					    	//LED_Disp_DATA:每行列数*1颜色*行数
							MAX_INDEX = flashjiemu + i*xianshipk + j1; //某1行1列1个云驱动器
					    }
					}
					
				}
				// Page-aligns the end of the static image so the area images start on a fresh 4096
				// boundary; this value is the starting ls_index handed to ClsFenQuImg.
				int ls_index = (MAX_INDEX + 4095) / 4096 * 4096; //分区图片数据单独占用页尾

				// 最后补满
				for(int j = MAX_INDEX + 1; j <= ls_index; j++) {
					jms.LED_Disp_DATA[j] = 0;
				}

				// 分区图片数据
				ClsFenQuImg fqImg = new ClsFenQuImg(index, fqs.fenquCnt, MAX_INDEX, program, programBorderPoints, fqs.areaType,
						fqs.areaEffectsNO, fqs.leftBorderDataCorrectBC, fqs.rightBorderDataCorrectBC, fqs, ls_index);
				// The aligned end of the last area is read back from the ls_index field rather
				// than from the returned MAX_INDEX.
				fqImg.setFenQuImg(this);
				ls_index = fqImg.ls_index;
				
				// 计算全部节目生成后的flash页数
				ServSend.programFlashOverPageCnt = ls_index / 4096;
				// The +2 matches the subtraction at the next program's start; an end of 49152
				// gives 12 + 2 = 14.
				providePageCnt = ls_index / 4096 + 2;
				// 更新进度条
				jms.programEditActivity.progress = (int) (((float) index / (float) jms.programCnt) * 100);
				jms.programEditActivity.handler.sendEmptyMessage(2);
			}
		}
		return providePageCnt;
	}

}
