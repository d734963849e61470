/*
 * Packs the program-wide top and right border images into LED_Disp_DATA of a ClsJieMu as bit
 * planes, using the same block-size table and bit packing as ClsBorderFenQu. It starts directly at
 * the flashjiemu field rather than at a partition offset, and stores right-frame bytes with no
 * shift. setBorderJieMu fills the first half of the block from programTopImage row by row and the
 * second half from programRightImage read by columns. It then advances flashjiemu past the block
 * and returns the last index written.
 */
package com.android.controller.tab.programEditActs;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;

public class ClsBorderJieMu {
	/**
	 * Start of the block in LED_Disp_DATA; a full call advances it by lsbkchang, while an early
	 * return leaves it alone.
	 */
	public int flashjiemu;
	/**
	 * Returned unchanged when there are no border rows.
	 */
	public int mAX_INDEX;
	
	public Bitmap programTopImage=null;
	public Bitmap programRightImage=null;
	/**
	 * Number of top rows written; also selects the block size at the thresholds > 8 and > 4.
	 */
	public int programBorderPoints;
	/**
	 * Overwritten on every call with the block size, or seven override blocks when a display id is
	 * set.
	 */
	public int lsbkchangzs=0;
	
	public ClsBorderJieMu( int slsflashjiemu, int sMAX_INDEX, int sprogramBorderPoints, 
			Bitmap sprogramTopImage,
			Bitmap sprogramRightImage,
			int slsbkchangzs ){
		flashjiemu = slsflashjiemu;
		mAX_INDEX = sMAX_INDEX;
		programBorderPoints = sprogramBorderPoints;
		programTopImage = sprogramTopImage;
		programRightImage = sprogramRightImage;
		lsbkchangzs = slsbkchangzs;
	}
	
	
	/**
	 * Returns the index of the last right-frame byte written, or mAX_INDEX when
	 * programBorderPoints ≤ 0.
	 */
	public int setBorderJieMu( ClsJieMu clsJieMu ){
		int rr, gg, bb;
		int ls_len, ls_index;
		int lsbkchang, lsbkchangdian, lsbkgaodian;
		
		int jj, j, i;
		
		int return_mAX_INDEX= mAX_INDEX;
	
		// For example, COLOR_SCREEN_2 with 5 points gives 768 = 3 planes × 2 × 8 × 128 / 8, which
		// is half for the top rows and half for the right frame.
		if (C.screenParaColor == 1) {
			if (programBorderPoints > 8) {
				lsbkchang = 512;
				lsbkchangdian = 64; // LED一行的点数
				lsbkgaodian = 16; // 只有边框区域的字的高
			} else if (programBorderPoints > 4) {
				lsbkchang = 256;
				lsbkchangdian = 64;
				lsbkgaodian = 8;
			} else {
				lsbkchang = 128;
				lsbkchangdian = 32;
				lsbkgaodian = 8;
			}
		}else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {		 
			if (programBorderPoints>8) {
				lsbkchang = 1536;
				lsbkchangdian = 128;	// LED一行的点数; 128 ; 1位(红), 2位(绿), 3位（蓝）
				lsbkgaodian = 16;	// 只有边框区域的字的高
			}
			else if (programBorderPoints>4) {
				lsbkchang = 768;
				lsbkchangdian= 128;
				lsbkgaodian= 8;	
			}
			else {
				lsbkchang = 192;
				lsbkchangdian= 32;
				lsbkgaodian= 8;	
			}
		} else {
			if (programBorderPoints > 8) {
				lsbkchang = 256;
				lsbkchangdian = 64;
				lsbkgaodian = 16;
			} else if (programBorderPoints > 4) {
				lsbkchang = 128;
				lsbkchangdian = 64;
				lsbkgaodian = 8;
			} else {
				lsbkchang = 64;
				lsbkchangdian = 32;
				lsbkgaodian = 8;
			}
		}
		lsbkchangzs = lsbkchang;
	
		// With a display id the half-block step uses 768 or 256, while the pixel loops keep the
		// sizes chosen above.
		if( clsJieMu.jms.xianshiping_id > 0 ) {
			if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
				lsbkchang = 768;
				lsbkchangzs = 768*7;
			} else {
				lsbkchang = 256;
				lsbkchangzs = 256*7;
			}
		}
	    	
    	// This check comes after lsbkchangzs is set, so that field changes even when nothing is
    	// written.
    	if( programBorderPoints<=0 )	return return_mAX_INDEX;
    	
    	// The image must be at least lsbkchangdian wide and programBorderPoints high, or getPixel
    	// throws.
    	for (i=0; i<=programBorderPoints-1; i++)		// 行
    	{


			for (j = 0; j <= lsbkchangdian - 1; j++) // 点  
			{
				int pixel = programTopImage.getPixel(j, i);

				rr = Color.red(pixel);
				gg = Color.green(pixel);
				bb = Color.blue(pixel);

				// For any j ≥ 0 this gives j / 8.
				ls_index = j / 8 + 1;
				if (ls_index > 0) {
					ls_index = ls_index - 1;
				} else if (ls_index <= 0) {
					ls_index = 0;
				}

				// Resetting every eighth pixel bounds each scratch byte to eight bits, first pixel
				// in the most significant bit.
				if (j % 8 == 0) {
					clsJieMu.jms.LED_R[ls_index] = 0;
					clsJieMu.jms.LED_G[ls_index] = 0;
					clsJieMu.jms.LED_B[ls_index] = 0;
				}

				// 每8个像素组成一个字节，逐位左移
				// red>YANSE?
				if (rr > clsJieMu.jms.YANSE) {
					clsJieMu.jms.LED_R[ls_index] = (clsJieMu.jms.LED_R[ls_index] * 2 + 0x01);
				} else {
					clsJieMu.jms.LED_R[ls_index] = clsJieMu.jms.LED_R[ls_index] * 2;
				}
				// green
				if (gg > clsJieMu.jms.YANSE) {
					clsJieMu.jms.LED_G[ls_index] = clsJieMu.jms.LED_G[ls_index] * 2 + 0x01;
				} else {
					clsJieMu.jms.LED_G[ls_index] = clsJieMu.jms.LED_G[ls_index] * 2;
				}
				// blue
				if (bb > clsJieMu.jms.YANSE) {
					clsJieMu.jms.LED_B[ls_index] = clsJieMu.jms.LED_B[ls_index] * 2 + 0x01;
				} else {
					clsJieMu.jms.LED_B[ls_index] = clsJieMu.jms.LED_B[ls_index] * 2;
				}

			}

			ls_len = lsbkchangdian / 8; // len的bytes数

			for (jj = 1; jj <= ls_len; jj++) {
				if (C.screenParaColor == 1) {
					// With COLOR_SCREEN_2 and ls_len 16, each row takes 48 bytes: R at + 1..16, G
					// at + 17..32 and B at + 33..48.
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 2 * ls_len	+ jj] = clsJieMu.jms.LED_R[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 2 * ls_len
							+ ls_len + jj] = clsJieMu.jms.LED_G[jj - 1];
					return_mAX_INDEX = flashjiemu + i * 2 * ls_len + ls_len + jj;
				} else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 3 * ls_len	+ jj] = clsJieMu.jms.LED_R[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 3 * ls_len + ls_len + jj] = clsJieMu.jms.LED_G[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 3 * ls_len + ls_len + ls_len + jj] = clsJieMu.jms.LED_B[jj - 1];
					return_mAX_INDEX = flashjiemu + i * 3 * ls_len + ls_len + ls_len + jj;
				} else {
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * ls_len + jj] = clsJieMu.jms.LED_R[jj - 1];
					return_mAX_INDEX = flashjiemu + i * ls_len + jj;
				}
			}
		}

		// 处理右方帧
		if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
			// COLOR_SCREEN_2 steps half the block like the other modes, past the top frame: 768
			// for lsbkchang 1536 (16 rows of 48 bytes), 256 for lsbkchang 512.
			flashjiemu = flashjiemu
					+ (lsbkchang / 2);
		} else {
			flashjiemu = flashjiemu + lsbkchang / 2;
		}

		// Each pixel row of the right image becomes one output row of bits from columns 16 -
		// lsbkgaodian to 15.
		for (i = 0; i <= lsbkchangdian - 1; i++) // 行
		{
			for (j = 16 - lsbkgaodian; j <= 16 - 1; j++) // 点  
			{
				int pixel = programRightImage.getPixel(j, i);

				rr = Color.red(pixel);
				gg = Color.green(pixel);
				bb = Color.blue(pixel);

				// Column 16 - lsbkgaodian maps to byte 0, and column 8 starts byte 1 when
				// lsbkgaodian is 16.
				ls_index = (j + lsbkgaodian - 16) / 8 + 1;
				if (ls_index > 0) {
					ls_index = ls_index - 1;
				} else if (ls_index <= 0) {
					ls_index = 0;
				}

				if (j % 8 == 0) {
					clsJieMu.jms.LED_R[ls_index] = 0;
					clsJieMu.jms.LED_G[ls_index] = 0;
					clsJieMu.jms.LED_B[ls_index] = 0;
				}

				// 每8个像素组成一个字节，逐位左移
				// red>YANSE?	
				if (rr > clsJieMu.jms.YANSE) {
					clsJieMu.jms.LED_R[ls_index] 	= (clsJieMu.jms.LED_R[ls_index] * 2 + 0x01);
				} else {
					clsJieMu.jms.LED_R[ls_index] 	= clsJieMu.jms.LED_R[ls_index] * 2;
				}
				// green
				if (gg > clsJieMu.jms.YANSE) {
					clsJieMu.jms.LED_G[ls_index] = clsJieMu.jms.LED_G[ls_index] * 2 + 0x01;
				} else {
					clsJieMu.jms.LED_G[ls_index] = clsJieMu.jms.LED_G[ls_index] * 2;
				}
				// blue
				if (bb > clsJieMu.jms.YANSE) {
					clsJieMu.jms.LED_B[ls_index] = clsJieMu.jms.LED_B[ls_index] * 2 + 0x01;
				} else {
					clsJieMu.jms.LED_B[ls_index] = clsJieMu.jms.LED_B[ls_index] * 2;
				}
			}

			ls_len = lsbkgaodian / 8; // len的bytes数

			for (jj = 1; jj <= ls_len; jj++) {
				if (C.screenParaColor == 1) {
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 2 * ls_len	+ jj] = clsJieMu.jms.LED_R[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 2 * ls_len + ls_len + jj] = clsJieMu.jms.LED_G[jj - 1];
					return_mAX_INDEX = flashjiemu + i * 2 * ls_len+ ls_len
							+ jj;
				} else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 3 * ls_len	+ jj] = clsJieMu.jms.LED_R[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 3 * ls_len + ls_len + jj] = clsJieMu.jms.LED_G[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * 3 * ls_len + ls_len	+ ls_len + jj] = clsJieMu.jms.LED_B[jj - 1];
					return_mAX_INDEX = flashjiemu + i * 3 * ls_len + ls_len	+ ls_len + jj;
				} else {
					clsJieMu.jms.LED_Disp_DATA[flashjiemu + i * ls_len	+ jj] = clsJieMu.jms.LED_R[jj - 1];
					return_mAX_INDEX = flashjiemu + i * ls_len	+ jj;
				}
			}
		}

		// Because flashjiemu is a field, this step carries over to later use: after a full call it
		// has grown by lsbkchang, e.g. 1536 for COLOR_SCREEN_2 with more than 8 points.
		if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2)
			flashjiemu = flashjiemu + lsbkchang / 2;
		else
			flashjiemu = flashjiemu + lsbkchang / 2;
		
		// For example, COLOR_SCREEN_2 with 10 points returns flashjiemu(start) + 768 + 127 × 6 + 2
		// + 2 + 2 = start + 1536, the block's last byte.
		return return_mAX_INDEX;
	}
}
