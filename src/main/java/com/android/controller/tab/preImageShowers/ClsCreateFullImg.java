/*
 * Renders a program's "-full" preview bitmap. It places the date/time clock text on the left or
 * right side, following global settings in C, and then places static text in the width that is
 * left. The constructor runs the whole sequence. It takes a bitmap of programBg through
 * Tools.screenShot and picks the clock color from C.dateColor. It then dispatches on C.timeType to
 * the left printer, the right printer, or straight to drawStaticText. Text widths come from GB2312
 * byte counts, at half a font size per byte, and each printer passes its measured clock width on
 * to drawStaticText.
 */
package com.android.controller.tab.preImageShowers;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.controller.global.C;
import com.android.controller.tab.PreImageShower;
import com.android.controller.tools.Tools;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Builds the timestamp's "-full" bitmap in stages. Each stage saves under mTimeStamp + "-full",
 * and drawStaticText reads the file back by mTimeStamp, so the clock must be saved before the
 * static text is drawn.
 */
public class ClsCreateFullImg {


    /**
     * Background snapshot taken in the constructor. It stays null if Tools.screenShot throws, and
     * both printers copy it as their drawing base.
     */
    private Bitmap pBitmap03 = null;

    /**
     * Stays 0, which is fully transparent in ARGB, unless C.dateColor matches one of the three
     * color names.
     */
    private int ymdColor = 0;
    /**
     * Pixel count of the front border (pr in the left printer). Half of it is added to every text
     * origin.
     */
    private int pBorders;
    /**
     * The static text's content, color, size and typeface are copied from the TextView at
     * construction, so drawing later reads only these fields.
     */
    private String mStaticText;
    private int mStaticTextColor;
    /**
     * Pixel count of the back border (bor in the left printer). Values of 4 or more are also taken
     * out of the available height.
     */
    private int bBorders;
    private float mStaticTextSize;
    /**
     * Screen size parsed from C's string settings. Only the right printer and drawStaticText read
     * these fields.
     */
    private int screenParaWidth;
    private Typeface mStaticTypeface;
    /**
     * Name stem for the saved bitmap. "-full" is appended at every save and every reload.
     */
    private String mTimeStamp;
    private int screenParaHeight;

    /**
     * Does all the rendering and saving during construction.
     */
    public ClsCreateFullImg( String timeStamp, PreImageShower context, int pBorders, int bBorders, TextView staticTv) {
        this.pBorders = pBorders;
        this.bBorders = bBorders;
        this.mStaticText = staticTv.getText().toString();
        this.mStaticTextColor = staticTv.getTextColors().getDefaultColor();
        this.mStaticTextSize = staticTv.getTextSize();
        this.mStaticTypeface = staticTv.getTypeface();

        // An empty argument falls back to the global C.timeStamp.
        mTimeStamp = TextUtils.isEmpty(timeStamp) ? C.timeStamp : timeStamp;

        // Without a stem there is no file name to save to or reload from, so a warning dialog is
        // shown and nothing is drawn.
        if (TextUtils.isEmpty(mTimeStamp)) {
            new AlertDialog.Builder(context).setMessage("时间戳为空，当前节目已损坏\r\n请返回发送界面删除该节目后重新建立。").show();
            return;
        }

        //向时间戳背景图画上文字
        try{
            // Failures are only logged, which leaves pBitmap03 null.
            pBitmap03 = Tools.screenShot(context.programBg, mTimeStamp+"-full");
        }catch(Exception e){
            e.printStackTrace();
        }

        if (C.dateColor.equals("红")) {
            ymdColor = Color.RED;
        } else if (C.dateColor.equals("绿")) {
            ymdColor = Color.GREEN;
        } else if (C.dateColor.equals("黄")) {
            ymdColor = Color.YELLOW;
        }
        // Integer.valueOf throws NumberFormatException if these C strings are not numeric.
        screenParaWidth = Integer.valueOf(C.screenParaWidth);
        screenParaHeight = Integer.valueOf(C.screenParaHeight);
        if (C.timeType.equals("1")) {// 时间帧靠左放置
            String dateStr = context.iv_textLeft1.getText() + "";
            // The left printer gets its height and borders as arguments, while the right printer
            // reads the fields instead.
            printLeftDateText(context, dateStr, context.iv_textLeft1.getTextSize(), Integer.valueOf(C.screenParaHeight), pBorders, bBorders, C.dateSet.equals("1"), C.timeSet.equals("1"), C.weekSet.equals("1"));
        } else if (C.timeType.equals("2")) {// 时间帧靠右放置
            String dateStr = context.iv_textRight1.getText() + "";
            printRightDateText(context, dateStr, context.iv_textRight1.getTextSize(), C.dateSet.equals("1"), C.timeSet.equals("1"), C.weekSet.equals("1"));
        } else {// 时间帧不展示
            // With no clock, the static text starts at the left edge with a clock width of zero.
            drawStaticText(0, true);
        }

    }

    /**
     * 在左侧绘制日期时间文字
     *
     * @param context       上下文
     * @param text          文本内容，包括时间，日期，星期
     * @param fontSize      绘制文字大小
     * @param nHeight       出图高度
     * @param dateSet       是否选定日期，若为false，则不需要显示日期
     * @param timeSet       是否选定时间，若为false，则不需要显示时间
     * @param weekSet       是否选定星期，若为false，则不需要显示星期
     * @param pr            前边框单像素点数
     * @param bor           后边框单像素点数
     */
    private void printLeftDateText(PreImageShower context, String text, float fontSize, int nHeight, int pr, int bor, boolean dateSet, boolean timeSet, boolean weekSet) {
        Bitmap baseBitmap = Bitmap.createBitmap(pBitmap03);
        Canvas canvas = new Canvas(baseBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        //可选择的颜色，红、绿、黄色
        paint.setColor(ymdColor);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/simhei.ttf");
        paint.setTypeface(tf);
        // The text is painted one pixel smaller than fontSize, but all the layout math below still
        // uses the full fontSize.
        paint.setTextSize(fontSize - 1);
        int txtRows = 0;
        // "单行" gives a single row. Otherwise each enabled field adds a row, so txtRows ranges from
        // 0 to 3.
        if (C.timeLine.equals("单行")) {
            txtRows = 1;
        } else {
            if (dateSet) {
                txtRows++;
            }

            if (timeSet) {
                txtRows++;
            }

            if (weekSet) {
                txtRows++;
            }
        }
        // There is one gap above each row and one below the last, so txtRows + 1 gaps share the
        // leftover height. Example: nHeight 32, pr 2, bor 2, fontSize 12, 2 rows gives (32 - 2 -
        // 24) / 3 = 2. The cast applies to fontSize before the multiply.
        int blackRows = txtRows + 1;
        int paddingAreaHeight = 0;
        // A back border below 4 is not subtracted from the height.
        if (bor < 4) {
            paddingAreaHeight = (nHeight - pr - (int) fontSize * txtRows) / blackRows;
        } else {
            paddingAreaHeight = (nHeight - pr - bor - (int) fontSize * txtRows) / blackRows;
        }

        // Keeps text from being pulled above the border when the rows overfill the height.
        if (paddingAreaHeight < 0)
            paddingAreaHeight = 0;

        FontMetrics fontMetrics = paint.getFontMetrics();
        // 最长一行的 gb2312 字节数
        float longestW = 0;
        // Only texts of 1, 2 or 3 lines are drawn. Any other count draws nothing, but the bitmap
        // is still saved and drawStaticText still runs, with longestW at 0.
        String[] strs = text.split("\n");

        try {
            context.clearClockTexts(strs);
            // Clock column width, computed from the font size passed as a string and half the back
            // border.
            int clockAreaWidth = Tools.getDigitClockAreaWidth("" + fontSize, bor / 2);
            if (strs.length == 1) {
                // A GB2312 byte counts as half the font size, so a two-byte CJK character is one
                // full fontSize wide. Example: "12:30" is 5 bytes, which at size 16 gives 40 px.
                longestW = strs[0].getBytes("gb2312").length;
                float w0 = longestW * fontSize / 2;
                // Centering halves the free space: the area width minus the text width, also minus
                // bor when bor > 4. Example: area 64, w0 40, bor 2 gives 24 / 2 = 12. In this
                // single-line branch pr/2 is then added whatever pr is.
                int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w0) : clockAreaWidth - (int) (w0);
                int adjust_x = nScreenWidth / 2;
                adjust_x += pr / 2;
                adjust_x += bor > 4 ? bor / 2 : 0;
                // The baseline sits |ascent| below the top border halves plus one gap, so the top
                // of the glyph starts one gap below the border.
                canvas.drawText(strs[0], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight, paint);
            } else if (strs.length == 2) {
                longestW = strs[0].getBytes("gb2312").length;
                if ((strs[1].getBytes("gb2312").length) > longestW) {
                    longestW = strs[1].getBytes("gb2312").length;
                }
                // In the multi-line branches each line is centered on its own width. longestW only
                // changes the offset passed to drawStaticText.
                float w0 = (strs[0].getBytes("gb2312").length) * fontSize / 2;
                float w1 = (strs[1].getBytes("gb2312").length) * fontSize / 2;
                if (longestW == strs[0].getBytes("gb2312").length) {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w0) : clockAreaWidth - (int) (w0);
                    int adjust_x = nScreenWidth / 2;
                    // Here pr/2 is added only when pr is greater than 4.
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[0], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight, paint);
                } else {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w0) : clockAreaWidth - (int) (w0);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[0], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight, paint);
                }

                if (longestW == strs[1].getBytes("gb2312").length) {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w1) : clockAreaWidth - (int) (w1);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    // The second row's baseline moves down one fontSize and one more gap.
                    canvas.drawText(strs[1], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight + fontSize + paddingAreaHeight, paint);
                } else {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w1) : clockAreaWidth - (int) (w1);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[1], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight + fontSize + paddingAreaHeight, paint);
                }
            } else if (strs.length == 3) {
                longestW = strs[0].getBytes("gb2312").length;
                if ((strs[1].getBytes("gb2312").length) > longestW) {
                    longestW = strs[1].getBytes("gb2312").length;
                }
                if ((strs[2].getBytes("gb2312").length) > longestW) {
                    longestW = strs[2].getBytes("gb2312").length;
                }

                float w0 = (strs[0].getBytes("gb2312").length) * fontSize / 2;
                float w1 = (strs[1].getBytes("gb2312").length) * fontSize / 2;
                float w2 = (strs[2].getBytes("gb2312").length) * fontSize / 2;
                if (strs[2].equals("HH:mm")) {
                    w2 = (fontSize / 2) * 5;
                }
                if (longestW == strs[0].getBytes("gb2312").length) {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w0) : clockAreaWidth - (int) (w0);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[0], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight, paint);
                } else {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w0) : clockAreaWidth - (int) (w0);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[0], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight, paint);
                }

                if (longestW == strs[1].getBytes("gb2312").length) {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w1) : clockAreaWidth - (int) (w1);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[1], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight + fontSize + paddingAreaHeight, paint);
                } else {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w1) : clockAreaWidth - (int) (w1);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[1], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight + fontSize + paddingAreaHeight, paint);
                }

                if (longestW == strs[2].getBytes("gb2312").length) {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w2) : clockAreaWidth - (int) (w2);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    // The third row's baseline moves down two fontSizes and two more gaps.
                    canvas.drawText(strs[2], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight + fontSize + paddingAreaHeight + fontSize + paddingAreaHeight, paint);
                } else {
                    int nScreenWidth = bor > 4 ? clockAreaWidth - bor - (int) (w2) : clockAreaWidth - (int) (w2);
                    int adjust_x = nScreenWidth / 2;
                    adjust_x += pr > 4 ? pr / 2 : 0;
                    adjust_x += bor > 4 ? bor / 2 : 0;
                    canvas.drawText(strs[2], adjust_x, Math.abs(fontMetrics.ascent) + pr / 2 + bor / 2 + paddingAreaHeight + fontSize + paddingAreaHeight + fontSize + paddingAreaHeight, paint);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        canvas.save();
        Tools.saveBitmap(baseBitmap, mTimeStamp + "-full");
        // The static text then goes to the right of the clock width, measured from the widest
        // line and rounded up to 8 like the clock area.
        drawStaticText((int) (longestW * fontSize / 2 + 7) / 8 * 8, false);
	}
	
	/**
	 * Right-side clock. It uses the stored border and screen fields, measures the widest line, and
	 * has drawRightDTT place each line inside a column of that width rounded up to 8, flush with
	 * the right edge.
	 */
	private void printRightDateText(PreImageShower context, String text, float fontSize, boolean dateSet, boolean timeSet, boolean weekSet) {
        Bitmap baseBitmap = Bitmap.createBitmap(pBitmap03);
        Canvas canvas = new Canvas(baseBitmap);

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(false);


        paint.setStyle(Paint.Style.FILL);
        //可选择的颜色，红、绿、黄色
        paint.setColor(ymdColor);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/simhei.ttf");
        paint.setTypeface(tf);
        // Unlike the left printer, this one paints at the full fontSize.
        paint.setTextSize(fontSize);

        int txtRows = 0;
        if (C.timeLine.equals("单行")) {
            txtRows = 1;
        } else {
            if (dateSet) {
                txtRows++;
            }

            if (timeSet) {
                txtRows++;
            }

            if (weekSet) {
                txtRows++;
            }
        }
        int blackRows = txtRows + 1;
        int paddingAreaHeight = 0;
        if (bBorders < 4) {
            paddingAreaHeight = (screenParaHeight - pBorders - (int) fontSize * txtRows) / blackRows;
        } else {
            paddingAreaHeight = (screenParaHeight - pBorders - bBorders - (int) fontSize * txtRows) / blackRows;
        }

        FontMetrics fontMetrics = paint.getFontMetrics();

        String[] strs = text.split("\n");

        context.clearClockTexts(strs);

        // Widest line in pixels by the half-font-per-byte rule. It sets the clock column width.
        float dianMax = 0;
        try {
            for (int i = 0; i < strs.length; i++) {
                float dian = ((strs[i].getBytes("gb2312").length) * fontSize / 2);
                if (dian > dianMax) {
                    dianMax = dian;
                }
            }
            for (int i = 0; i < strs.length; i++) {
                float dian = ((strs[i].getBytes("gb2312").length) * fontSize / 2);
                // The row index i sets how many rows drawRightDTT steps down.
                drawRightDTT(strs[i], fontSize, canvas, paint, paddingAreaHeight, fontMetrics, i, dianMax, dian);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        canvas.save();
        Tools.saveBitmap(baseBitmap, mTimeStamp + "-full");
        // The clock is on the right, so the static text starts at the left edge. dianMax is passed
        // without rounding to 8.
        drawStaticText(dianMax, true);
    }

    /**
     * Places one clock line, centered by its own length inside a right-aligned column whose width
     * is dianMax rounded up to 8.
     */
    private void drawRightDTT(String timeStr, float fontSize, Canvas canvas, TextPaint paint, int paddingAreaHeight, FontMetrics fontMetrics, int nTimeSelRow, float dianMax, float length) throws UnsupportedEncodingException {
        float w0 = dianMax;
        // 宽度向上取整到 8 的倍数
        w0 = (int)(w0 + 7)/8*8;
        int x0, pb, bb;
        // A border of 2 is treated as no inset. pb is 0 only when both borders are 2, while bb is
        // 0 whenever bBorders is 2.
        if (pBorders == 2 && bBorders == 2){
            pb = 0;
        }else{
            pb = pBorders/2;
        }
        if (bBorders == 2){
            bb = 0;
        }else{
            bb = bBorders/2;
        }
        int nScreenWidth = screenParaWidth - pb - bb - (int)(w0);
        x0 = nScreenWidth;

        // This gives back (int) w0, because x0 was derived from it. Example: width 128, pBorders
        // 2, bBorders 4 gives pb 1 and bb 2. With w0 48, x0 = 77, and a line of length 40 moves to
        // 77 + 4 = 81.
        int areaClockWidth = screenParaWidth - x0- pb- bb;
        x0 = (int)(x0 + ((areaClockWidth - length)*1f/2));

        // Same baseline rule as the left side. Each earlier row adds one gap plus one fontSize.
        float extraHeight = Math.abs(fontMetrics.ascent) + pBorders / 2 + bBorders / 2 + paddingAreaHeight;
        for (int i = 0; i < nTimeSelRow; i++){
            extraHeight += paddingAreaHeight + fontSize;
        }
        canvas.drawText(timeStr, x0, extraHeight, paint);
    }

    /**
     * Draws the static text beside the clock, cut to fit, onto the bitmap reloaded from the cache
     * file. Nothing happens unless C.specialSp is "13" or "14".
     */
    private void drawStaticText(float widthClock, boolean isLeft){
        if (C.specialSp.equals("13") || C.specialSp.equals("14")) {

            // Remaining width is the screen width minus pBorders, twice bBorders, and the clock
            // width.
            float widthArea = screenParaWidth - pBorders - bBorders * 2 - widthClock;

            // 截取能放进剩余区域的文字
            StringBuilder sb = new StringBuilder();
            float widthText = 0;
            // A char that encodes to one byte in the platform default charset counts as half the
            // text size, and any other char as a full size. A char is kept while the running total
            // stays below the area. The total only grows, so once it overflows every later char is
            // dropped too. Example: size 16, area 40 keeps "AB中" (8, 16, 32) and drops a following
            // "文" (48).
            for (char ch: mStaticText.toCharArray()) {
                int bytesCount = String.valueOf(ch).getBytes().length;
                if (bytesCount == 1){
                    widthText += (mStaticTextSize / 2);
                }else{
                    widthText += mStaticTextSize;
                }
                if (widthText < widthArea){
                    sb.append(ch);
                }
            }



            // The file is read from external storage plus C.cachpath and copied to a mutable
            // ARGB_8888 bitmap so a Canvas can draw on it. BitmapFactory.decodeFile returns null
            // when the file cannot be decoded.
            Bitmap baseBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + C.cachpath +File.separator+ mTimeStamp + "-full" + ".bmp")
                    .copy(Config.ARGB_8888, true);
            Canvas canvas = new Canvas(baseBitmap);

            TextPaint paint = new TextPaint();
            paint.setAntiAlias(false);


            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mStaticTextColor);
            paint.setTypeface(mStaticTypeface);
            paint.setTextSize(mStaticTextSize);

            int paddingAreaHeight = 0;
            // A single row is centered vertically in the height left after both borders and one
            // text size.
            paddingAreaHeight = (screenParaHeight - pBorders - bBorders - (int) mStaticTextSize) / 2;

            FontMetrics fontMetrics = paint.getFontMetrics();

            float drawX, drawY;
            drawY = Math.abs(fontMetrics.ascent) + pBorders / 2 + bBorders / 2 + paddingAreaHeight;
            if (isLeft){
                // The left case starts one pixel past the border halves.
                drawX = pBorders / 2 + bBorders / 2 + 1;
            }else {
                // The right case also skips the clock width, one and a half bBorders, and one
                // pixel.
                drawX = pBorders / 2 + widthClock + bBorders + bBorders / 2 + 1;
            }
            canvas.drawText(sb.toString(), drawX, drawY, paint);
            canvas.save();
            // The stage files share the same name, so this overwrite produces the final image.
            Tools.saveBitmap(baseBitmap, mTimeStamp + "-full");
        }
    }

}
