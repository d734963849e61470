/*
 * Turns a byte array holding three bytes per pixel into an ARGB_8888 Bitmap. createMyBitmap hands
 * the bytes to convertByteToColor, which packs byte triples into opaque colour ints in a chosen
 * channel order. The bitmap is then built with a stride of width, so the array needs at least
 * width × height entries. Empty input yields null from both.
 */
package com.android.controller.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.controller.global.C;

public class MyBitmap {

	public static Bitmap createMyBitmap(byte[] dataBytes, int width, int height, int colorType) {

		int[] dot = convertByteToColor(dataBytes,colorType);
		if (dot == null) {
			return null;
		}
		return Bitmap.createBitmap(dot, 0, width, width, height, Bitmap.Config.ARGB_8888);

	}

	public static int convertByteToInt(byte data) {

		// Reads the byte as unsigned 0 to 255: for −1 (0xFF) both nibbles are 15, giving 255.
		int heightBit = (data >> 4) & 0x0F;
		int lowBit = 0x0F & data;

		return heightBit * 16 + lowBit;
	}

	public static int[] convertByteToColor(byte[] data,int colorType) {

		int size = data.length;
		if (size == 0) {
			return null;
		}

		// 一般RGB字节数组的长度应该是3的倍数，
		// 不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
		int renum = size % 3 != 0 ? 1 : 0;
		int[] color = new int[size / 3 + renum];
		if (renum != 0) {
			for (int i = 0; i < color.length - 1; i++) {
				//颜色高低位字节互换问题，
				if (C.colorSp.equals("0")) {//红绿蓝
					int R = convertByteToInt(data[i * 3]);
					int G = convertByteToInt(data[i * 3 + 1]);
					int B = convertByteToInt(data[i * 3 + 2]);
					// Alpha 0xFF in the top byte; R = 255, G = 0, B = 0 gives 0xFFFF0000.
					color[i] = (0xFF << 24) | (R << 16) | (G << 8) | B;
				}else if (C.colorSp.equals("1")) {//绿红蓝
					int G = convertByteToInt(data[i * 3 ]);
					int R = convertByteToInt(data[i * 3 + 1]);
					int B = convertByteToInt(data[i * 3 + 2]);
					color[i] = (0xFF << 24) | (R << 16) | (G << 8) | B;
				}else if (C.colorSp.equals("2")) {//蓝绿红
					int B = convertByteToInt(data[i * 3 ]);
					int G = convertByteToInt(data[i * 3 + 1]);
					int R = convertByteToInt(data[i * 3 + 2]);
					color[i] = (0xFF << 24) | (R << 16) | (G << 8) | B;
				}
			}
			color[color.length - 1] = 0XFF000000;
		} else {

			for (int i = 0; i < color.length ; i++) {
				if (colorType == Color.RED) {
					int R = convertByteToInt(data[i * 3]);
					int G = convertByteToInt(data[i * 3 + 1]);
					int B = convertByteToInt(data[i * 3 + 2]);
					color[i] = (0xFF << 24) | (R << 16) | (G << 8) | B;
				}else if (colorType == Color.GREEN) {
					int G = convertByteToInt(data[i * 3 ]);
					int R = convertByteToInt(data[i * 3 + 1]);
					int B = convertByteToInt(data[i * 3 + 2]);
					color[i] = (0xFF << 24) | (R << 16) | (G << 8) | B;
				}else if (colorType == Color.YELLOW) {
					int R = convertByteToInt(data[i * 3 ]);
					int G = convertByteToInt(data[i * 3 ]);
					int B = convertByteToInt(data[i * 3 + 2]);
					color[i] = (0xFF << 24) | (R << 16) | (G << 8) | B;
				}
			}

		}

		return color;

	}

}
