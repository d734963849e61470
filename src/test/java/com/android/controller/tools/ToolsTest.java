/*
 * Robolectric tests of the static helpers in Tools and of SharedPreferencesHelper. They cover
 * loading border tiles from assets, counting border points, building a rotated 16-wide border
 * strip, formatting the clock text and computing its width, splitting hex replies, and reading
 * back stored preferences. The tests are independent of each other, except that
 * digitClockWidthTakesFloatFontSize writes C's static clock fields, which stay set for later tests
 * in the same JVM.
 */
package com.android.controller.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.controller.global.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of Tools and SharedPreferencesHelper that the program, clock and card jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** Border tiles decode at their own size: the senders take the height as the border width. */
	@Test
	public void borderTileKeepsItsThickness() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The asset's height is taken as its thickness, 4 for a "four" tile and 8 for an "eight"
		// tile. A name with no asset gives null instead of throwing.
		assertEquals(4, Tools.getDrawableFromAssetFile(ctx, "four43001").getHeight());
		assertEquals(8, Tools.getDrawableFromAssetFile(ctx, "eight8020").getHeight());
		assertEquals(null, Tools.getDrawableFromAssetFile(ctx, "none"));
	}

	/** Both sides of a border: "" means none, the graphic's name gives 1, 4 or 8 a side. */
	@Test
	public void borderPointsCountBothSides() {
		// The count is a side's thickness times two. An empty or null first argument gives 0
		// whatever the graphic is. "one1001" gives 1×2=2, "four44001" gives 4×2=8, and "eight8003"
		// gives 8×2=16.
		assertEquals(0, Tools.getProgramBorderPoints("", "four43001"));
		assertEquals(0, Tools.getFenquBorderPoints(null, null));
		assertEquals(2, Tools.getProgramBorderPoints("0", "one1001"));
		assertEquals(8, Tools.getFenquBorderPoints("5", "four44001"));
		assertEquals(16, Tools.getProgramBorderPoints("3", "eight8003"));
	}

	/**
	 * The "-right" file as ProgramAddActivity builds it: the tile turned 270°, repeated down a
	 * 16-wide strip, turned 180°. The senders read its last columns, so the tile's outer row
	 * must end up in column 15.
	 */
	@Test
	public void rightBorderFileIs16WideWithOuterEdgeLast() {
		// The tile is 8 wide and 4 tall. The pixel array is row-major, so indexes 0–7 are row 0.
		int[] px = new int[8 * 4];
		for (int i = 0; i < px.length; i++) {
			px[i] = i < 8 ? Color.RED : Color.GREEN; // row 0 is the outer edge
		}
		Bitmap tile = Bitmap.createBitmap(px, 8, 4, Bitmap.Config.ARGB_8888);
		// Repeating the unturned tile across 128 pixels keeps its height of 4, the border
		// thickness.
		Bitmap up = Tools.createRepeaterWidthImage16(128, Tools.rotateBitmap(0, tile));
		assertEquals(128, up.getWidth());
		assertEquals(4, up.getHeight());

		// After the 270° turn the tile is 4 wide and 8 tall. It is repeated down 128 rows of a
		// 16-wide strip, and the whole strip is then turned 180°. The tile fills columns 12–15
		// with its outer row at 15, and columns 0–11 are left black.
		Bitmap right = Tools.rotateBitmap(180, Tools.createRepeaterHeightImage16(128, Tools.rotateBitmap(270, tile)));
		assertEquals(16, right.getWidth());
		assertEquals(128, right.getHeight());
		// Steps of 37 sample rows 0, 37, 74 and 111, which fall in different repeats of the 8-tall
		// tile.
		for (int y = 0; y < 128; y += 37) {
			assertEquals(Color.RED, right.getPixel(15, y));
			assertEquals(Color.GREEN, right.getPixel(12, y));
			assertEquals(Color.BLACK, right.getPixel(11, y));
			assertEquals(Color.BLACK, right.getPixel(0, y));
		}
	}

	/** Date, week, time in that order; one space on a single line, one part a line otherwise. */
	@Test
	public void currentDateOrderAndJoining() {
		String one = Tools.getCurrentDate(true, true, true, true, "yyyy-MM-dd", "HH:mm", "星期一");
		// The week argument only sets the style ("星期" or "周"). The regex accepts any weekday,
		// because the day itself comes from the clock.
		assertTrue(one, one.matches("\\d{4}-\\d{2}-\\d{2} 星期[日一二三四五六] \\d{2}:\\d{2}"));
		String multi = Tools.getCurrentDate(false, true, true, true, "MM月dd日", "HH时mm分ss秒", "周一");
		assertTrue(multi, multi.matches("\\d{2}月\\d{2}日\n周[日一二三四五六]\n\\d{2}时\\d{2}分\\d{2}秒"));
		// With date and week off, only the time remains, so there are no separators at all.
		assertTrue(Tools.getCurrentDate(true, false, true, false, "", "HH:mm:ss", "").matches("\\d{2}:\\d{2}:\\d{2}"));
	}

	/** ClsCreateFullImg passes the font size as "16.0": 8 bytes × 8 = 64, plus a 4-point border twice. */
	@Test
	public void digitClockWidthTakesFloatFontSize() {
		// These are static fields read by getDigitClockAreaWidth. They set a single line showing
		// the time only, and they stay set after this test.
		C.timeLine = "单行";
		C.dateSet = "0";
		C.weekSet = "0";
		C.timeSet = "1";
		C.timeContent = "HH:mm:ss";
		assertEquals(72, Tools.getDigitClockAreaWidth("16.0", 4));
		// With a border argument of 1 the width stays at 64, so this border adds nothing to the
		// area width.
		assertEquals(64, Tools.getDigitClockAreaWidth("16", 1));
	}

	/** ClsCheckScreenArr takes bytes 1..6 as the MAC and 12..15 as the IP from the hex reply. */
	@Test
	public void hexReplyGivesMacAndIp() {
		String reply = "AB 11 22 33 44 55 66 48 55 41 42 59 C0 A8 00 01 00";
		// The spaced reply splits into two-character tokens, and convertArrayToString joins tokens
		// without spaces.
		String[] hex = Tools.convertStringToArray(reply);
		assertEquals("112233445566", Tools.convertArrayToString(java.util.Arrays.copyOfRange(hex, 1, 7)));
		assertEquals("C0A80001", Tools.convertArrayToString(java.util.Arrays.copyOfRange(hex, 12, 16)));
		// Input without spaces is also cut every two characters, and the letter case is kept.
		assertArrayEquals(new String[] { "AB", "0a" }, Tools.convertStringToArray("AB0a"));
	}

	/** int keys written by putIntValue read back through getInt and getIntValue alike. */
	@Test
	public void preferencesAgree() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The helper works on the "LedController" preferences file, which is empty at the start of
		// each Robolectric test.
		SharedPreferencesHelper sph = new SharedPreferencesHelper(ctx, "LedController");
		// For a missing key, getIntValue gives 0 while getInt gives the default passed in, here
		// 200.
		assertEquals(0, sph.getIntValue("lightDay"));
		assertEquals(200, sph.getInt("lightDay", 200));
		sph.putIntValue("lightDay", 120);
		assertEquals(120, sph.getInt("lightDay", 200));
		assertEquals(120, sph.getIntValue("lightDay"));
		// Missing strings come back as "", and the host URL falls back to C.HTTP_FONT, the default
		// that StartTest replaces with its local server.
		assertEquals("", sph.getStringValue("ipInput"));
		assertEquals("", SharedPreferencesHelper.sGetScreenPwd(ctx));
		assertEquals(C.HTTP_FONT, SharedPreferencesHelper.sGetHostUrl(ctx));
	}
}
