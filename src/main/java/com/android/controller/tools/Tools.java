/*
 * Static helpers shared by the UI and the send code. The clock helpers build one list of text
 * parts (date, week, time) and reuse it for the plain text, the coloured text and the area width,
 * so all three agree on order and separators. Border images start as asset tiles, are tiled by
 * repeat, turned by rotateBitmap, and are written with saveBitmap into the cache folder that
 * FileUtils.clearCache empties. The hex helpers convert between a spaced hex string and one string
 * per byte.
 */
package com.android.controller.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.ui.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公共工具方法：提示、单位换算、时钟文字、边框点数、图片处理、十六进制字符串
 */
public class Tools {
	private static final String TAG = "Tools";

	/**
	 * Index 0 is Sunday, to match Calendar.DAY_OF_WEEK - 1 in getWeek.
	 */
	private static final String WEEK_CN = "日一二三四五六";

	/*************************** 提示 ***************************/

	/**
	 * Shows msg as a Toast; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
	 */
	public static void printLog(Context c, String msg, int duration) {
		Log.i(TAG, msg);
		// Toast.makeText needs a thread with a Looper, so call this from the UI thread.
		Toast.makeText(c, msg, duration).show();
	}

	/**
	 * 单按钮消息框
	 */
	public static void showDialog(Context c, String msg) {
		CustomDialog dialog = new CustomDialog(c);
		// Single-button mode, so the dialog has only one button for the user to press.
		dialog.setSingleType(true);
		dialog.setMessage(msg);
		dialog.show();
	}

	/**
	 * Shows layoutResId in a translucent dialog with no title. Its singleok button dismisses the
	 * dialog and then calls ok, when ok is not null.
	 */
	public static void showDialog(Context c, int layoutResId, final View.OnClickListener ok) {
		final Dialog dialog = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		// A layout without singleok gets no click handling here, and ok is then never called.
		View btn = dialog.findViewById(R.id.singleok);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (ok != null) {
						ok.onClick(v);
					}
				}
			});
		}
		dialog.show();
	}

	/**
	 * 如果没有连接，请先连接屏
	 */
	public static void showCheckScreenDialog(Context c) {
		showDialog(c, R.layout.dialog_check_screen_view, null);
	}

	/*************************** 单位换算 ***************************/

	public static int dip2px(Context c, float dp) {
		// The + 0.5 rounds half up before truncation: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context c, float sp) {
		// Uses scaledDensity, so the user's font-size setting scales the result as well as the
		// screen density.
		return (int) (sp * c.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * Width of text drawn at textSizePx pixels.
	 */
	public static float getTextLength(Context c, String text, int textSizePx) {
		Paint paint = new Paint();
		paint.setTextSize(textSizePx);
		// The Paint has no typeface set, so the width is for the default font.
		return paint.measureText(text == null ? "" : text);
	}

	/*************************** 时钟文字 ***************************/

	/**
	 * The enabled parts in the order date, week, time; joined by one space on a single line,
	 * otherwise one part a line. dateFmt and timeFmt are SimpleDateFormat patterns, and weekFmt
	 * is an entry of week_array whose style today's weekday takes.
	 */
	public static String getCurrentDate(boolean singleLine, boolean withDate, boolean withTime,
			boolean withWeek, String dateFmt, String timeFmt, String weekFmt) {
		// One Date serves all parts, so the date, week and time always show the same instant.
		List<String> parts = getClockParts(new Date(), withDate, withTime, withWeek, dateFmt, timeFmt, weekFmt);
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			if (sb.length() > 0) {
				sb.append(singleLine ? " " : "\n");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Colours each part of the clock text: date ymdColor, week weekColor, time hmsColor.
	 */
	public static void setDigitClockColor(TextView tv, boolean withDate, boolean withTime,
			boolean withWeek, String dateFmt, String timeFmt, String weekFmt, int ymdColor,
			int hmsColor, int weekColor) {
		// The separator follows C.timeLine rather than a parameter, so it must match the line
		// setting that getCurrentDate was given elsewhere.
		boolean singleLine = "单行".equals(C.timeLine);
		Date now = new Date();
		List<String> parts = getClockParts(now, withDate, withTime, withWeek, dateFmt, timeFmt, weekFmt);
		List<Integer> colors = new ArrayList<Integer>();
		// Colours are added in the same order as getClockParts adds parts (date, week, time), so
		// colors.get(i) belongs to parts.get(i).
		if (withDate) colors.add(ymdColor);
		if (withWeek) colors.add(weekColor);
		if (withTime) colors.add(hmsColor);
		StringBuilder sb = new StringBuilder();
		int[] starts = new int[parts.size()];
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				sb.append(singleLine ? " " : "\n");
			}
			// Each start is taken after the separator is appended, so the spaces and newlines stay
			// uncoloured.
			starts[i] = sb.length();
			sb.append(parts.get(i));
		}
		SpannableString ss = new SpannableString(sb.toString());
		for (int i = 0; i < parts.size(); i++) {
			ss.setSpan(new ForegroundColorSpan(colors.get(i)), starts[i],
					starts[i] + parts.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(ss);
	}

	/**
	 * 时钟数字着色：every run of digits in tv's text takes color.
	 */
	public static void setClockNumberColor(TextView tv, int color) {
		String text = tv.getText().toString();
		SpannableString ss = new SpannableString(text);
		int i = 0;
		// Each run of digits gets one span: "12:05" gets two, on "12" and on "05".
		while (i < text.length()) {
			if (Character.isDigit(text.charAt(i))) {
				int start = i;
				while (i < text.length() && Character.isDigit(text.charAt(i))) {
					i++;
				}
				ss.setSpan(new ForegroundColorSpan(color), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				i++;
			}
		}
		tv.setText(ss);
	}

	/**
	 * Clock area width in dots: gb2312 bytes of the longest line times half the font size,
	 * rounded up to a multiple of 8, plus the area border on both sides when it is over 1.
	 */
	public static int getDigitClockAreaWidth(ProgramTimeTypeBean b, int areaBorder) {
		// Uses the program's own bean values, not the global C settings.
		boolean singleLine = "单行".equals(b.getTimeLine());
		String text = getCurrentDate(singleLine, "1".equals(b.getDateSet()), "1".equals(b.getTimeSet()),
				"1".equals(b.getWeekSet()), b.getDateContent(), b.getTimeContent(), b.getWeekContent());
		int max = 0;
		for (String line : text.split("\n")) {
			max = Math.max(max, gb2312Length(line));
		}
		float fontSize = 0;
		String fs = b.getFontSize();
		if (fs != null && fs.trim().length() > 0) {
			fontSize = Float.parseFloat(fs.trim());
		}
		// Cast first, then integer division by 8 and multiplication by 8, which rounds up to whole
		// 8-dot columns: a 10-byte line at font 12 gives 60 + 7 = 67, then 67 / 8 = 8, then × 8 =
		// 64; at font 16 it gives 80 + 7 = 87, then 10 × 8 = 80.
		int width = (int) (max * fontSize / 2 + 7) / 8 * 8;
		// A border of 1 adds nothing; only a border of 2 or more is added on both sides.
		if (areaBorder > 1) {
			width += areaBorder * 2;
		}
		return width;
	}

	/**
	 * Same as above for the clock settings held in C; fontSize may be "16" or "16.0".
	 */
	public static int getDigitClockAreaWidth(String fontSize, int areaBorder) {
		return getDigitClockAreaWidth(ProgramTimeTypeBean.sCreateFromGlobal(fontSize), areaBorder);
	}

	private static List<String> getClockParts(Date now, boolean withDate, boolean withTime,
			boolean withWeek, String dateFmt, String timeFmt, String weekFmt) {
		List<String> parts = new ArrayList<String>();
		if (withDate) parts.add(format(now, dateFmt));
		if (withWeek) parts.add(getWeek(now, weekFmt));
		if (withTime) parts.add(format(now, timeFmt));
		return parts;
	}

	/**
	 * A null pattern adds an empty part, which still takes a separator in the joined text.
	 */
	private static String format(Date now, String fmt) {
		if (fmt == null) {
			return "";
		}
		try {
			// Locale.US keeps the digits and month names in ASCII, whatever the device locale.
			return new SimpleDateFormat(fmt, Locale.US).format(now);
		} catch (IllegalArgumentException e) {
			// A pattern SimpleDateFormat rejects is shown as literal text instead of failing.
			return fmt;
		}
	}

	/**
	 * Today's weekday in the style of weekFmt (an entry of week_array): "星期一" or "周一".
	 */
	private static String getWeek(Date now, String weekFmt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so dow is always a valid index 0..6 into WEEK_CN;
		// the date is read in the default time zone.
		int dow = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// Any weekFmt that does not start with 周, null included, gives the 星期 style.
		String prefix = weekFmt != null && weekFmt.startsWith("周") ? "周" : "星期";
		return prefix + WEEK_CN.charAt(dow);
	}

	private static int gb2312Length(String s) {
		try {
			return s.getBytes("gb2312").length;
		} catch (UnsupportedEncodingException e) {
			return s.length();
		}
	}

	/*************************** 边框点数 ***************************/

	/**
	 * 节目边框点数，两边合计：0 with no border, else 2, 8 or 16 for a "one", "four" or "eight"
	 * graphic.
	 */
	public static int getProgramBorderPoints(String pBorder, String pGraphic) {
		return getBorderPoints(pBorder, pGraphic);
	}

	/**
	 * 分区边框点数，两边合计, the same rule as getProgramBorderPoints.
	 */
	public static int getFenquBorderPoints(String bBorder, String bType) {
		return getBorderPoints(bBorder, bType);
	}

	private static int getBorderPoints(String border, String graphic) {
		// A null or empty border means no border points at all, whatever the graphic.
		if (border == null || border.equals("") || graphic == null) {
			return 0;
		}
		int t = 0;
		// The first match wins in the order one, four, eight, and a graphic that names none of
		// them counts 0: "four" gives 4 × 2 = 8.
		if (graphic.indexOf("one") >= 0) {
			t = 1;
		} else if (graphic.indexOf("four") >= 0) {
			t = 4;
		} else if (graphic.indexOf("eight") >= 0) {
			t = 8;
		}
		return t * 2;
	}

	/*************************** 图片 ***************************/

	/**
	 * Decodes the asset "border/" + name + ".png" at its own size; null when there is none.
	 */
	public static Bitmap getDrawableFromAssetFile(Context c, String name) {
		if (c == null || name == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = c.getAssets().open("border/" + name + ".png");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inScaled false keeps the tile's pixel size instead of scaling it for screen density,
			// so border widths in dots stay exact.
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {
			Log.e(TAG, "asset " + name + ": " + e);
			return null;
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Three bytes a pixel, red, green, blue; alpha is dropped. The inverse of
	 * MyBitmap.convertByteToColor.
	 */
	public static byte[] convertColorToByte(int[] argb) {
		byte[] data = new byte[argb.length * 3];
		for (int i = 0; i < argb.length; i++) {
			// 0xFF123456 becomes 0x12, 0x34, 0x56; the top byte, alpha, is skipped.
			data[i * 3] = (byte) ((argb[i] >> 16) & 0xFF);
			data[i * 3 + 1] = (byte) ((argb[i] >> 8) & 0xFF);
			data[i * 3 + 2] = (byte) (argb[i] & 0xFF);
		}
		return data;
	}

	/**
	 * Turns src clockwise by 0, 90, 180 or 270 degrees, pixel for pixel.
	 */
	public static Bitmap rotateBitmap(int degrees, Bitmap src) {
		// Brings any integer into 0..359: -90 becomes 270 and 450 becomes 90.
		int d = ((degrees % 360) + 360) % 360;
		if (src == null || d == 0) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		// A quarter turn swaps width and height; a half turn keeps them.
		int ow = d == 180 ? w : h;
		int oh = d == 180 ? h : w;
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int nx, ny;
				if (d == 90) {
					// For 90 degrees, (x, y) moves to (h-1-y, x): in a 4×2 image the top-left
					// pixel lands at (1, 0), the top-right of the 2×4 result.
					nx = h - 1 - y;
					ny = x;
				} else if (d == 180) {
					nx = w - 1 - x;
					ny = h - 1 - y;
				} else {
					// For 270 degrees, (x, y) moves to (y, w-1-x): the top-left pixel lands in the
					// bottom-left corner.
					nx = y;
					ny = w - 1 - x;
				}
				out[ny * ow + nx] = in[y * w + x];
			}
		}
		return Bitmap.createBitmap(out, ow, oh, Bitmap.Config.ARGB_8888);
	}

	/**
	 * width × tile height, the tile repeated from x = 0; null for width <= 0.
	 */
	public static Bitmap createRepeaterWidthImage(int width, Bitmap tile) {
		if (tile == null || width <= 0) {
			return null;
		}
		// cols equals the full width, so the tile covers every column.
		return repeat(tile, width, tile.getHeight(), width);
	}

	/**
	 * tile width × height, the tile repeated from y = 0; null for height <= 0.
	 */
	public static Bitmap createRepeaterHeightImage(int height, Bitmap tile) {
		if (tile == null || height <= 0) {
			return null;
		}
		return repeat(tile, tile.getWidth(), height, tile.getWidth());
	}

	/**
	 * The top border file: width × tile height, so its height stays the border width.
	 */
	public static Bitmap createRepeaterWidthImage16(int width, Bitmap tile) {
		return createRepeaterWidthImage(width, tile);
	}

	/**
	 * The left border file: 16 × height with the tile repeated down its first columns and the
	 * rest black. Turned 180° it is the right border file, whose last 8 or 16 columns are read.
	 */
	public static Bitmap createRepeaterHeightImage16(int height, Bitmap tile) {
		if (tile == null || height <= 0) {
			return null;
		}
		// With an 8-wide tile the bitmap is 16 wide: columns 0..7 hold the tile and 8..15 stay
		// black; a tile 16 or wider fills the whole width.
		return repeat(tile, Math.max(16, tile.getWidth()), height, tile.getWidth());
	}

	/**
	 * List preview: the tile repeated across width and, when thinner than 8, stretched to 8
	 * rows so it can be seen.
	 */
	public static Bitmap createBorderRepeaterWidthImage(int width, Bitmap tile) {
		Bitmap b = createRepeaterWidthImage(width, tile);
		if (b == null || b.getHeight() >= 8) {
			return b;
		}
		// Rounded-up factor to reach at least 8 rows: a height of 3 gives k = 3 (9 rows) and a
		// height of 5 gives k = 2 (10 rows).
		int k = (8 + b.getHeight() - 1) / b.getHeight();
		// Filtering is off, so each row is copied k times rather than blended.
		return Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight() * k, false);
	}

	/**
	 * A w × h bitmap, opaque black, with the tile repeated over its first cols columns and all
	 * rows, clipped at the ends.
	 */
	private static Bitmap repeat(Bitmap tile, int w, int h, int cols) {
		int sw = tile.getWidth();
		int sh = tile.getHeight();
		int[] src = new int[sw * sh];
		tile.getPixels(src, 0, sw, 0, 0, sw, sh);
		int[] out = new int[w * h];
		// Opaque black fills the columns from cols to w that the tile loop never writes.
		java.util.Arrays.fill(out, 0xFF000000);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < cols; x++) {
				// The modulo wraps the tile in both directions, so a width that is not a multiple
				// of the tile ends with part of a tile.
				out[y * w + x] = src[(y % sh) * sw + (x % sw)];
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Renders v (an ImageView gives its own bitmap), saves it as cache dir + name + ".bmp" and
	 * returns it. A view not laid out yet is measured from its LayoutParams first.
	 */
	public static Bitmap screenShot(View v, String name) {
		Bitmap bmp = null;
		// An ImageView's bitmap is saved at its own size, not the view's size, and it is not
		// copied.
		if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			if (d instanceof BitmapDrawable) {
				bmp = ((BitmapDrawable) d).getBitmap();
			}
		}
		if (bmp == null) {
			// A view with no size yet is measured EXACTLY from its positive LayoutParams and
			// UNSPECIFIED otherwise (wrap_content, match_parent or no params), then laid out at
			// the origin.
			if (v.getWidth() <= 0 || v.getHeight() <= 0) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				int ws = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int hs = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				v.measure(ws, hs);
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			}
			// Clamped to 1 because createBitmap rejects a zero size, for example a view that
			// measured as empty.
			bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
					Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bmp));
		}
		saveBitmap(bmp, name);
		return bmp;
	}

	/**
	 * Saves b losslessly (PNG data) as cache dir + name + ".bmp", creating the dir.
	 */
	public static boolean saveBitmap(Bitmap b, String name) {
		if (b == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + C.cachpath);
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, name + ConstUtils.EXTENDS_ICON_NAME));
			// The bytes are PNG whatever the file extension, so readers must decode by content, as
			// BitmapFactory does.
			return b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Log.e(TAG, "save " + name + ": " + e);
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes a cache file as ARGB_8888; null when it is missing.
	 */
	public static Bitmap decodeFile(String absPath) {
		if (absPath == null || !new File(absPath).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inScaled = false;
		// BitmapFactory also returns null for a file it cannot decode, so a null here does not
		// always mean the file is missing.
		return BitmapFactory.decodeFile(absPath, opts);
	}

	/*************************** 十六进制字符串 ***************************/

	/**
	 * "AB 0A FF" (or "AB0AFF") to {"AB", "0A", "FF"}: element i is byte i.
	 */
	public static String[] convertStringToArray(String hex) {
		if (hex == null || hex.trim().length() == 0) {
			return new String[0];
		}
		String s = hex.trim();
		// Any whitespace switches to splitting on whitespace runs, and each token is kept as it
		// stands: "AB 0AFF" gives {"AB", "0AFF"}.
		if (s.matches(".*\\s.*")) {
			return s.split("\\s+");
		}
		// An odd length leaves a last element of one char: "ABC" gives {"AB", "C"}.
		String[] parts = new String[(s.length() + 1) / 2];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = s.substring(i * 2, Math.min(s.length(), i * 2 + 2));
		}
		return parts;
	}

	/**
	 * Joins the parts with no separator: {"C0", "A8", "00", "01"} gives "C0A80001".
	 */
	public static String convertArrayToString(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			// Null elements are skipped instead of being appended as "null".
			if (p != null) sb.append(p);
		}
		return sb.toString();
	}
}
