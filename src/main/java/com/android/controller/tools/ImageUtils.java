/*
 * Renders a program's text into the bitmap the sender uses and writes it into the image cache with
 * Tools.saveBitmap. The underline comes from the global C.fontType rather than a parameter, and
 * the file name comes from C.timeStamp.
 */
package com.android.controller.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.controller.global.C;

import java.io.UnsupportedEncodingException;

/**
 * 节目文字出图
 */
public class ImageUtils {

	/**
	 * Draws text on black, without anti-aliasing, with its baseline at marginTop + |ascent|, and
	 * saves it as the cache file C.timeStamp + "-text.bmp". The width is the larger of the
	 * measured width and gb2312 bytes × textSizePx / 2, the width the send code counts with.
	 */
	public static Bitmap getImage(int height, String text, int textSizePx, int color, Typeface tf, int marginTop) {
		// A null text becomes empty, which still gives a 1-pixel-wide bitmap further down.
		if (text == null) {
			text = "";
		}
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		paint.setColor(color);
		paint.setTypeface(tf);
		paint.setTextSize(textSizePx);
		paint.setUnderlineText("下划线".equals(C.fontType));

		int byteWidth = 0;
		try {
			// gb2312 spends 1 byte on an ASCII char and 2 on a Chinese one, so "AB中" at 16 px
			// gives 4 × 16 / 2 = 32.
			byteWidth = text.getBytes("gb2312").length * textSizePx / 2;
		} catch (UnsupportedEncodingException e) {
			// Without gb2312 every char counts as a full-width one.
			byteWidth = text.length() * textSizePx;
		}
		int width = Math.max((int) Math.ceil(paint.measureText(text)), byteWidth);

		// Bitmap.createBitmap rejects a zero width or height, so an empty text or a height of 0
		// still yields a 1×1 image.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.BLACK);
		// ascent is negative, so its absolute value is the room above the baseline; with marginTop
		// 0 the tallest glyphs touch the top row.
		canvas.drawText(text, 0, marginTop + Math.abs(paint.getFontMetrics().ascent), paint);
		// Every call overwrites the same file for the current C.timeStamp.
		Tools.saveBitmap(bmp, C.timeStamp + "-text");
		return bmp;
	}
}
