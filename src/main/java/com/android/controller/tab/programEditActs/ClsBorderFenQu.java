/*
 * Packs one partition's top and right border images into the shared LED_Disp_DATA buffer of a
 * ClsJieMu as bit planes. setBorderFenQu picks a block size from C.screenParaColor and the
 * partition's border point count. It places the block at lsflashjiemu + ki × block size, fills the
 * first half from textAreaUpImage and the second half from textAreaRightImage, and returns the
 * last index written. Both passes reuse LED_R, LED_G and LED_B of clsJieMu.jms as scratch bytes,
 * so whatever they held before the call is overwritten.
 */
package com.android.controller.tab.programEditActs;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;

public class ClsBorderFenQu {
	/**
	 * Left-shift counts per partition, read at index ki - 1 and applied to every right-frame byte,
	 * so the array needs at least ki entries.
	 */
	public int[] rightBorderDataCorrects;   //矫正， 将左边灯板转到右边而矫正
	
	/**
	 * One-based: it selects entries at ki - 1 and also scales the start offset, so ki = 1 with a
	 * 512 block starts at lsflashjiemu + 512.
	 */
	public int ki;    //分区号
	public int lsflashjiemu;
	/**
	 * Returned unchanged when the partition has no border rows.
	 */
	public int mAX_INDEX;

	public Bitmap textAreaUpImage = null;
	public Bitmap textAreaRightImage = null;
	/**
	 * Overwritten with the chosen block size, or seven override blocks when a display id is set;
	 * kept as passed in if the method returns early.
	 */
	public int lsbkchangzs = 0;

	public ClsBorderFenQu(int sMAX_INDEX, int slsflashjiemu,int[] srightBorderDataCorrects,
			Bitmap stextAreaRightImage, Bitmap stextAreaUpImage, int sfenquhao,
			int slsbkchangzs) {
		mAX_INDEX = sMAX_INDEX;
		lsflashjiemu = slsflashjiemu;
		rightBorderDataCorrects = srightBorderDataCorrects;
		textAreaRightImage = stextAreaRightImage;
		textAreaUpImage = stextAreaUpImage;
		ki = sfenquhao;
		lsbkchangzs = slsbkchangzs;
	}

	/**
	 * Returns the LED_Disp_DATA index of the last byte of the right frame, because that pass
	 * always runs after the top pass once border rows exist.
	 */
	int setBorderFenQu(ClsJieMu clsJieMu) {
		int rr, gg, bb;
		int ls_len, ls_index;
		int lsbkchang, lsbkchangdian, lsbkgaodian;
		int flashjiemu;

		int jj, j, i;

		int return_mAX_INDEX = mAX_INDEX;

		if (clsJieMu.jms.areaBorderPoints[ki - 1] <= 0) {
			return return_mAX_INDEX;
		}

		// Mode 1 writes two planes (R, G), COLOR_SCREEN_2 writes three and other modes write one
		// (R); each block size equals planes × 2 × lsbkgaodian × lsbkchangdian / 8, e.g. mode 1
		// with 10 points gives 2 × 2 × 16 × 64 / 8 = 512.
		if (C.screenParaColor == 1) {
			if (clsJieMu.jms.areaBorderPoints[ki - 1] > 8) {
				lsbkchang = 512;
				lsbkchangdian = 64; // LED一行的点数
				lsbkgaodian = 16; // 只有边框区域的字的高
			} else if (clsJieMu.jms.areaBorderPoints[ki - 1] > 4) {
				lsbkchang = 256;
				lsbkchangdian = 64;
				lsbkgaodian = 8;
			} else {
				lsbkchang = 128;
				lsbkchangdian = 32;
				lsbkgaodian = 8;
			}
		}else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
			if (clsJieMu.jms.areaBorderPoints[ki - 1] > 8) {
				lsbkchang = 1536;
				lsbkchangdian = 128; // LED一行的点数; 128   1位(红), 2位(绿), 3位（蓝）
				lsbkgaodian = 16; // 只有边框区域的字的高
			} else if (clsJieMu.jms.areaBorderPoints[ki - 1] > 4) {
				lsbkchang = 768;
				lsbkchangdian = 128;
				lsbkgaodian = 8;
			} else {
				lsbkchang = 192;
				lsbkchangdian = 32;
				lsbkgaodian = 8;
			}
		}else {
			if (clsJieMu.jms.areaBorderPoints[ki - 1] > 8) {
				lsbkchang = 256;
				lsbkchangdian = 64;
				lsbkgaodian = 16;
			} else if (clsJieMu.jms.areaBorderPoints[ki - 1] > 4) {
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

		// A display id above zero forces the block to 768 or 256 bytes whatever the point count;
		// only the half-block step uses this size, while the loop bounds keep the sizes chosen
		// above.
		if (clsJieMu.jms.xianshiping_id > 0) {
			if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
				lsbkchang = 768;
				lsbkchangzs = 768 * 7;
			} else {
				lsbkchang = 256;
				lsbkchangzs = lsbkchang * 7;
			}
		}

		// 处理上方帧
		flashjiemu = lsflashjiemu + (ki - 1 + 1) * lsbkchang;

		// One pass per top border row, areaBorderPoints[ki - 1] rows; the image must be at least
		// lsbkchangdian wide and that many rows high, or getPixel throws.
		for (i = 0; i <= clsJieMu.jms.areaBorderPoints[ki - 1] - 1; i++) // 行
		{
			for (j = 0; j <= lsbkchangdian - 1; j++) // 点
			{
				int pixel = textAreaUpImage.getPixel(j, i);

				rr = Color.red(pixel);
				gg = Color.green(pixel);
				bb = Color.blue(pixel);

				// For any j ≥ 0 this yields j / 8, the byte that pixel j falls in.
				ls_index = j / 8 + 1;
				if (ls_index > 0) {
					ls_index = ls_index - 1;
				} else if (ls_index <= 0) {
					ls_index = 0;
				}

				// Clearing at the first pixel of each group of eight keeps every scratch byte
				// below 256, since it is shifted eight times.
				if (j % 8 == 0) {
					clsJieMu.jms.LED_R[ls_index] = 0;
					clsJieMu.jms.LED_G[ls_index] = 0;
					clsJieMu.jms.LED_B[ls_index] = 0;
				}

				// 每8个像素组成一个字节，逐位左移
				// red>YANSE?
				if (rr > clsJieMu.jms.YANSE) {
					// Doubling and then adding the new bit makes the first pixel the most
					// significant: lit pixels at j = 0 and j = 7 give 0x81; a channel counts as
					// lit only when strictly above YANSE.
					clsJieMu.jms.LED_R[ls_index] = clsJieMu.jms.LED_R[ls_index] * 2 + 0x01;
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
					// Within a row the R bytes come first and then the G bytes, at 1-based offsets
					// jj: with ls_len 8, row 0 uses flashjiemu + 1..8 for R and + 9..16 for G, and
					// row 1 starts at + 17.
					clsJieMu.jms.LED_Disp_DATA[i * 2 * ls_len + flashjiemu + jj] = clsJieMu.jms.LED_R[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[i * 2 * ls_len + flashjiemu + ls_len + jj] = clsJieMu.jms.LED_G[jj - 1];
					return_mAX_INDEX = i * 2 * ls_len + flashjiemu + ls_len + jj;
				} else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2){
					clsJieMu.jms.LED_Disp_DATA[i * 3 * ls_len + flashjiemu + jj] = clsJieMu.jms.LED_R[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[i * 3 * ls_len + flashjiemu + ls_len + jj] = clsJieMu.jms.LED_G[jj - 1];
					clsJieMu.jms.LED_Disp_DATA[i * 3 * ls_len + flashjiemu + ls_len + ls_len + jj] = clsJieMu.jms.LED_B[jj - 1];
					return_mAX_INDEX = i * 3 * ls_len + flashjiemu + ls_len  + ls_len + jj;
				} else {
					clsJieMu.jms.LED_Disp_DATA[i * ls_len + flashjiemu + jj] = clsJieMu.jms.LED_R[jj - 1];
					return_mAX_INDEX = i * ls_len + flashjiemu + jj;
				}

			}
		}

		// 处理右方帧
		if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2){
			// The right frame begins half the block on, after the top frame: with lsbkchang 1536
			// that is 768 bytes, the 16 rows × 3 planes × 16 bytes of the top frame.
			flashjiemu = flashjiemu + lsbkchang / 2;
		} else {
			flashjiemu = flashjiemu + lsbkchang / 2;
		}

		// Reads the right image by columns: each of its lsbkchangdian pixel rows becomes one
		// output row of lsbkgaodian bits taken from columns 16 - lsbkgaodian to 15, so the image
		// needs at least 16 columns.
		for (i = 0; i <= lsbkchangdian - 1; i++) // 点，实际是行
		{
			for (j = 16 - lsbkgaodian; j <= 16 - 1; j++) // 行，实际是点区
			{
				int pixel = textAreaRightImage.getPixel(j, i);

				rr = Color.red(pixel);
				gg = Color.green(pixel);
				bb = Color.blue(pixel);

				// Maps column 16 - lsbkgaodian to byte 0; with lsbkgaodian 16, columns 0..7 fill
				// byte 0 and 8..15 fill byte 1, matching the resets at j % 8 == 0.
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
					clsJieMu.jms.LED_R[ls_index] = clsJieMu.jms.LED_R[ls_index] * 2 + 0x01;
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

			ls_len = lsbkgaodian / 8; // len的bytes数

			for (jj = 1; jj <= ls_len; jj++) {
				if (C.screenParaColor == 1) {
					// Each byte is narrowed to a signed byte, shifted by the partition's
					// correction and then cast to char, so a value with bit 7 set is sign-extended
					// first: 0x81 shifted by 1 gives 0xFF02.
					clsJieMu.jms.LED_Disp_DATA[i * 2 * ls_len + flashjiemu + jj] = (char) ((byte) clsJieMu.jms.LED_R[jj - 1] << rightBorderDataCorrects[ki - 1]);
					clsJieMu.jms.LED_Disp_DATA[i * 2 * ls_len+ flashjiemu + ls_len + jj] = (char) ((byte) clsJieMu.jms.LED_G[jj - 1] << rightBorderDataCorrects[ki - 1]);
					return_mAX_INDEX = i * 2 * ls_len + flashjiemu + ls_len+ jj;
				} else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2){
					clsJieMu.jms.LED_Disp_DATA[i * 3 * ls_len + flashjiemu + jj] = (char) ((byte) clsJieMu.jms.LED_R[jj - 1] << rightBorderDataCorrects[ki - 1]);
					clsJieMu.jms.LED_Disp_DATA[i * 3 * ls_len + flashjiemu + ls_len + jj] = (char) ((byte) clsJieMu.jms.LED_G[jj - 1] << rightBorderDataCorrects[ki - 1]);
					clsJieMu.jms.LED_Disp_DATA[i * 3 * ls_len + flashjiemu + ls_len + ls_len + jj] = (char) ((byte) clsJieMu.jms.LED_B[jj - 1] << rightBorderDataCorrects[ki - 1]);
					return_mAX_INDEX = i * 3 * ls_len + flashjiemu + ls_len + ls_len+ jj;
				} else {
					clsJieMu.jms.LED_Disp_DATA[i * ls_len + flashjiemu + jj] = (char) ((byte) clsJieMu.jms.LED_R[jj - 1] << rightBorderDataCorrects[ki - 1]);
					return_mAX_INDEX = i * ls_len + flashjiemu + jj;
				}

			}
		}

		if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2)
			flashjiemu = flashjiemu + lsbkchang / 2;
		else 
			flashjiemu = flashjiemu + lsbkchang / 2;
				
		// For example, mode 1 with 10 points and ki 1 gives lsflashjiemu + 768 + 63 × 4 + 2 + 2 =
		// lsflashjiemu + 1024, the last byte of the block.
		return return_mAX_INDEX;
	}

}
