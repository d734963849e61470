/*
 * Converts each area's cached bitmap into packed LED bit bytes and writes them into the shared
 * LED_Disp_DATA buffer of the ClsJieMu passed in, giving each area its own block that starts on a
 * 4096-byte page. The constructor stores the program's area layout and the starting offset
 * ls_index. setFenQuImg then walks areas, content pages, rows and columns. It tests each pixel
 * against YANSE, shifts the result into per-8-column bytes in LED_R/LED_G/LED_B, and copies those
 * bytes out row by row. After each area ls_index moves to the next page boundary, and the caller
 * reads the final value back from the field.
 */
package com.android.controller.tab.programEditActs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.android.controller.bean.ProgramBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.tools.Tools;

/**
 * 功类：第index节目中的分区内容
 */
public class ClsFenQuImg {
    protected static final String tag = ClsFenQuImg.class.getName();// 输出LOG时的标志

    public int index;// 节目编号(从1开始)
    public int fenquCnt;// 分区数
    /**
     * setFenQuImg starts from this last-written index of LED_Disp_DATA and returns it unchanged
     * when no row is written.
     */
    public int mAX_INDEX;// 数据输出时最大指针
    public ProgramBean program;// 节目
    public int programBorderPoints;// 节目边框数据的行数
    public String[] areaTypes;// 每个分区的类型
	public int[] areaEffectsNOs;// 每个分区的显示特效编号
    public int[] leftBorderDataCorrectBCs;// 每个分区的左边框数据纠正的像素点数量
	public int[] rightBorderDataCorrectBCs;// 每个分区的右边框数据纠正的像素点数量
	public ClsFenQus fq; //分区
	/**
	 * Output offset where the next area's data starts; the caller passes a 4096-aligned value, and
	 * setFenQuImg overwrites it with each area's rounded end so the caller can read the final
	 * value.
	 */
	public int ls_index;
	
	// 定义分区图片类构造函数
	public ClsFenQuImg(int index, int fenquCnt, int mAX_INDEX, ProgramBean program, int programBorderPoints, String[] areaTypes, int[] areaEffectsNOs, int[] leftBorderDataCorrectBCs, int[] rightBorderDataCorrectBCs, ClsFenQus fqs, int ls_index) {
		this.index = index;
		this.fenquCnt = fenquCnt;
		this.mAX_INDEX = mAX_INDEX;
		this.program = program;
		this.programBorderPoints = programBorderPoints;
		this.areaTypes = areaTypes;
		this.areaEffectsNOs = areaEffectsNOs;
		this.leftBorderDataCorrectBCs = leftBorderDataCorrectBCs;
		this.rightBorderDataCorrectBCs = rightBorderDataCorrectBCs;
		this.fq = fqs;
		this.ls_index = ls_index;
	}

	/**
	 * 方法：设置分区图片数据
	 */
	int setFenQuImg(ClsJieMu clsJieMu) {
		Bitmap fenquImage;// 分区图片
		int MAX_INDEX = mAX_INDEX;
		
		// 分区内容
		for (int i = 1; i <= fenquCnt; i++) {
			fenquImage = null;
			// Only area 1 (text) and area 2 (clock) ever get a bitmap, and only when their type is
			// none of these three; every other area keeps fenquImage null and is emitted as zero
			// bits.
			if(!areaTypes[i-1].equals("炫彩字") && !areaTypes[i-1].equals("动画") && !areaTypes[i-1].equals("图片")) {
		        if(i == 1) {
		            // 读入节目中分区图片: 文字
		            fenquImage = Tools.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ C.cachpath + program.getTimeStamp() + "-text" + ConstUtils.EXTENDS_ICON_NAME);
		        } else if (i == 2) {
		            // 读入节目中分区图片: 时钟
		            fenquImage = Tools.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ C.cachpath + program.getTimeStamp() + "-clock" + ConstUtils.EXTENDS_ICON_NAME);
		        }
			}
			// Records the area's start page as ls_index/4096 plus 2; for ls_index 8192 this stores
			// 4.
			clsJieMu.jms.programAreaFlashPageCnt[index-1][i-1] = ls_index / 4096 + 2;
			
			//分区宽度
	        int xianshipk;
	        // xianshipk is the area width in 8-column bytes, changed by one when the program
	        // border has 4 rows: minus 1 if the area border also has 4, plus 1 if it has fewer.
	        // Both effect branches give the same result.
	        if((areaEffectsNOs[i-1] == 2) || (areaEffectsNOs[i-1] == 3)) {
	            if((programBorderPoints == 4) && (clsJieMu.jms.areaBorderPoints[i-1] == 4)) { //节目边框与分区边框都是4行
	                xianshipk = clsJieMu.jms.areaWidth[index-1][i-1] - 1;
	            } else if((programBorderPoints == 4) && (clsJieMu.jms.areaBorderPoints[i-1] < 4)){ //节目边框为4行,分区边框为0行-3行
	                xianshipk = clsJieMu.jms.areaWidth[index-1][i-1] + 1;
	            } else {
	                xianshipk = clsJieMu.jms.areaWidth[index-1][i-1];
	            }
	        } else {
	            if((programBorderPoints == 4) && (clsJieMu.jms.areaBorderPoints[i-1] < 4)) {
	                xianshipk = clsJieMu.jms.areaWidth[index-1][i-1] + 1;
	            } else if((programBorderPoints == 4) && (clsJieMu.jms.areaBorderPoints[i-1] == 4)){
	                xianshipk = clsJieMu.jms.areaWidth[index-1][i-1] - 1;
	            } else {
	                xianshipk = clsJieMu.jms.areaWidth[index-1][i-1];
	            }
	        }
	        //分区内容
	        int fenquNeirongG = fq.programAreaHeights[i-1] - clsJieMu.jms.areaBorderPoints[i-1] - clsJieMu.jms.areaBorderPoints[i-1];
	        
			// 静态区: k从分区内容第一页开始
			String xuancaizi = "炫彩字";
			String donghua = "动画";
			String biaoge = "表格";
			// Each content page k is laid out after the previous one; areaInfoPageCnt[0] is used
			// as the page count for every area.
			for(int k = 1; k <= clsJieMu.areaInfoPageCnt[0]; k++) {
		        int kj;
		        // kj is the bitmap column where page k starts: 0 for colourful text, animation and
		        // table areas, otherwise pages sit side by side. With effect 2 or 3 and xianshipk
		        // 4, page 3 starts at column 2 × 4 × 8 = 64; other effects shrink the stride by a
		        // byte or by both border widths depending on the border rows.
		        if(areaTypes[i-1].equals(xuancaizi) || areaTypes[i-1].equals(donghua)) {
		            kj = 0;
		        } else if(areaTypes[i-1].equals(biaoge)) {
		        	kj = 0;
		        } else {
		            if((areaEffectsNOs[i-1] == 2) || (areaEffectsNOs[i-1] == 3)) {
		                kj = (k - 1) * xianshipk * 8;
		            } else {
		                if((clsJieMu.jms.areaBorderPoints[i-1] > 3) && (clsJieMu.jms.areaBorderPoints[i-1] < 8)) {
		                    if(programBorderPoints == 4) {
		                        kj = (k-1)*(xianshipk*8);
		                    } else {
		                    	kj = (k-1)*((xianshipk-1)*8);
		                	}
		                } else {
		                	if(programBorderPoints == 4) {
		                		kj = (k-1)*((xianshipk-1)*8-clsJieMu.jms.areaBorderPoints[i-1]-clsJieMu.jms.areaBorderPoints[i-1]);
		                	} else if(programBorderPoints == 8) {
		                		kj = (k-1)*(xianshipk*8-clsJieMu.jms.areaBorderPoints[i-1]-clsJieMu.jms.areaBorderPoints[i-1]);
		                	} else {
		            			kj = (k-1)*(xianshipk*8);
		            		}
		                }
		            }
		        }

				// k行中的显示索引
				int ki;
			    // ki is the output offset of page k, one block of width × colours × rows bytes per
			    // earlier page; two colours, width 4 and 28 rows give 224 bytes per page.
			    if(C.screenParaColor == 1) { //双色(1==红,2==绿)
			    	ki = (k-1)*(xianshipk+xianshipk)*fenquNeirongG;
			    } else if(C.screenParaColor == ConstUtils.COLOR_SCREEN_2) { //三色(1==红,2==绿,3==蓝)
			    	ki = (k-1)*(xianshipk+xianshipk+xianshipk)*fenquNeirongG;
			    } else {
			    	ki = (k-1)*xianshipk*fenquNeirongG;
			    }
	
				for (int ii = 0; ii <= fenquNeirongG-1; ii++) { // 行循环
					// 用来装载每个点的RGB颜色值  
					int rr = 0;
					int gg = 0;
					int bb = 0;
			        int fk = xianshipk*8;  //本区的列数
			        int px = kj;
			        int py = ii;
			        // Table pages are stacked vertically in the bitmap, so the row moves down by a
			        // full page height instead of the column shifting.
			        if(areaTypes[i-1].equals(biaoge)) {
			            py += ((k-1)*fenquNeirongG);
			        }

			        // 改为傳送當前分區所有信息[包括列、行位圖]
			        for (int jj = 0; jj <= fk-1; jj++) { //列循环
			            // With effect 2 or 3 every column reads the next bitmap pixel; a pixel
			            // outside the bitmap or a missing bitmap gives colour 0, which sets no
			            // bits.
			            if((areaEffectsNOs[i-1] == 2) || (areaEffectsNOs[i-1] == 3)) {
			                // 根据Bitmap对象的getPixel方法获取Bitmap中的每个像素点的RGB颜色值  
			                int color = 0;
			                if(fenquImage != null) {
								if(fenquImage.getHeight() > py && fenquImage.getWidth() > px) {
									color = fenquImage.getPixel(px, py);
								} else {
									color = 0;
								}
			                } else {
			                    color = 0;
			                }
					        // 分别获取RGB颜色值  
							rr = Color.red(color);
							gg = Color.green(color);
							bb = Color.blue(color);	
			                px ++;
			            } else {
			                // Columns outside the corrected window are still shifted in, unlit, but do
			                // not advance px.
			                rr = gg = bb = 0;
			                // The read window is [left correction, fk - right correction); with fk
			                // 32, left 2 and right 3, columns 2 to 28 are read.
			                if((jj >= leftBorderDataCorrectBCs[i-1]) && (jj < (fk - rightBorderDataCorrectBCs[i-1]))) { //边框上下不显示
			                    // 根据Bitmap对象的getPixel方法获取Bitmap中的每个像素点的RGB颜色值  
			                	int color = 0;
			                    if(fenquImage != null) {
				                    if(fenquImage.getHeight() > py && fenquImage.getWidth() > px) {
				                    	color = fenquImage.getPixel(px, py);
				                    } else {
				                        color = 0;
				                    }
			                    } else {
			                        color = 0;
			                    }
						        // 分别获取RGB颜色值  
								rr = Color.red(color);
								gg = Color.green(color);
								bb = Color.blue(color);	
			                    px ++;
			                }
			            }
			            
						// 获得驱动器编号[1-8]
						int lk_index;
						// For any jj ≥ 0 the first test holds, so the byte slot is jj/8; column 19
						// lands in slot 2.
						if(jj/8 + 1 > 0) {
							lk_index = jj/8 + 1 - 1; //驱动器编号从0开始
						} else if(ls_index <= 0) {
							lk_index = 0; // 防止出现-1
						} else {
							lk_index = jj/8 + 1;
						}
			            // 每8列初始化1次
			            if(jj % 8 == 0) {
							clsJieMu.jms.LED_R[lk_index] = 0;
							clsJieMu.jms.LED_G[lk_index] = 0;
							clsJieMu.jms.LED_B[lk_index] = 0;
			            }
						// A channel counts as lit only when strictly above YANSE; doubling and
						// optionally adding 1 shifts the bit in from the right.
						if (rr > clsJieMu.jms.YANSE) {
							clsJieMu.jms.LED_R[lk_index] = clsJieMu.jms.LED_R[lk_index] * 2 + 1;
						} else {
							clsJieMu.jms.LED_R[lk_index] = clsJieMu.jms.LED_R[lk_index] * 2;
						}
						if (gg > clsJieMu.jms.YANSE) {
							clsJieMu.jms.LED_G[lk_index] = clsJieMu.jms.LED_G[lk_index] * 2 + 1;
						} else {
							clsJieMu.jms.LED_G[lk_index] = clsJieMu.jms.LED_G[lk_index] * 2;
						}
						if (bb > clsJieMu.jms.YANSE) {
							clsJieMu.jms.LED_B[lk_index] = clsJieMu.jms.LED_B[lk_index] * 2 + 1;
						} else {
							clsJieMu.jms.LED_B[lk_index] = clsJieMu.jms.LED_B[lk_index] * 2;
						}
			        }
					// 本行完毕发送数据(i1表示从左到右的第几列)
					for (int i1 = 1; i1 <= xianshipk; i1++) {
					    if(C.screenParaColor == 1) { //双色(1==红,2==绿)
							clsJieMu.jms.LED_Disp_DATA[ls_index + ii*2*xianshipk + i1 + ki] = clsJieMu.jms.LED_R[i1-1]; //该行包括i1列在内左侧所有列红色点
							clsJieMu.jms.LED_Disp_DATA[ls_index + ii*2*xianshipk + xianshipk + i1 + ki] = clsJieMu.jms.LED_G[i1-1]; //该行包括i1列在内及左侧所有列绿色点
					    	//LED_Disp_DATA:每行列数*2颜色*行数
							MAX_INDEX = ls_index + ii*2*xianshipk + xianshipk + i1 + ki;
					    } else if(C.screenParaColor == ConstUtils.COLOR_SCREEN_2) { //三色(1==红,2==绿,3==蓝)
					    	clsJieMu.jms.LED_Disp_DATA[ls_index + ii*3*xianshipk + i1 + ki] = clsJieMu.jms.LED_R[i1-1]; //该行包括i1列在内左侧所有列红色点
							clsJieMu.jms.LED_Disp_DATA[ls_index + ii*3*xianshipk + xianshipk + i1 + ki] = clsJieMu.jms.LED_G[i1-1]; //该行包括i1列在内及左侧所有列绿色点
							clsJieMu.jms.LED_Disp_DATA[ls_index + ii*3*xianshipk + xianshipk + xianshipk + i1 + ki] = clsJieMu.jms.LED_B[i1-1]; //该行包括i1列在内及左侧所有列蓝色点
					    	//LED_Disp_DATA:每行列数*3颜色*行数
							MAX_INDEX = ls_index + ii*3*xianshipk + xianshipk + xianshipk + i1 + ki;
					    } else {
					    	clsJieMu.jms.LED_Disp_DATA[ls_index + ii*xianshipk + i1 + ki] = clsJieMu.jms.LED_R[i1-1]; //该行包括i1列在内左侧所有列红色点
					    	//LED_Disp_DATA:每行列数*1颜色*行数
							MAX_INDEX = ls_index + ii*xianshipk + i1 + ki; //某1行1列1个云驱动器
					    }
					}
				}
			}
			// Rounds up to the next 4096 boundary so the next area starts on a fresh page: 8300
			// becomes 12288, while an exact multiple such as 8192 stays put.
			ls_index = (MAX_INDEX + 4095) / 4096 * 4096; //分区图片数据单独占用页尾

			// 最后补满
			for(int j1 = MAX_INDEX + 1; j1 <= ls_index; j1++) {
				clsJieMu.jms.LED_Disp_DATA[j1] = 0;
			}
		}
		// Returns the last written index of the final area, not the padded boundary, which stays
		// in ls_index.
		return MAX_INDEX;
	}
}
