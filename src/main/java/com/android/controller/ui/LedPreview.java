/*
 * Renders a CharSequence as LED-style text in a custom View. Setters store the text, colour, size,
 * typeface and alignment, and call requestLayout only when the measured size can change. onMeasure
 * sizes the view to the widest line and the summed line heights plus padding. onDraw places each
 * line inside the padded area using the packed alignment. Both split the text through lines(), so
 * the measured and drawn line counts always agree.
 */
package com.android.controller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * 节目文字的LED预览
 * Draws the program text as the screen shows it: text size in pixels, no anti-aliasing, on
 * black unless the layout gives a background. The align value packs the horizontal position in its low byte and the vertical one in
 * its high byte, each 1 = start, 2 = centre, 3 = end, so 257 is left and top.
 */
public class LedPreview extends View {

	private CharSequence text = "";
	/**
	 * Any byte value other than 2 or 3, including 0, draws at the start edge of that axis.
	 */
	private int textAlign = 0x0101;
	private final Paint paint = new Paint();

	public LedPreview(Context context) {
		this(context, null);
	}

	public LedPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(false);
		paint.setColor(Color.RED);
		paint.setTextSize(16);
		if (getBackground() == null) {
			setBackgroundColor(Color.BLACK);
		}
	}

	public void setText(CharSequence text) {
		// Null is stored as an empty string, so lines() and measuring never see null.
		this.text = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	public CharSequence getText() {
		return text;
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/**
	 * 字体大小，单位为像素
	 */
	public void setTextSize(float px) {
		paint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	/**
	 * A null typeface falls back to the default face.
	 */
	public void setTypeface(Typeface tf) {
		paint.setTypeface(tf == null ? Typeface.DEFAULT : tf);
		requestLayout();
		invalidate();
	}

	public void setTextAlign(int align) {
		// Alignment only moves where lines are drawn, not the measured size, so a redraw is
		// enough.
		textAlign = align;
		invalidate();
	}

	private String[] lines() {
		// A limit of -1 keeps trailing empty strings, so "a\n" counts as two lines. An empty text
		// still gives one line of full height.
		return text.toString().split("\n", -1);
	}

	private float lineHeight() {
		FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this is the full height from the top of the tallest glyph to the
		// lowest descent.
		return fm.descent - fm.ascent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float w = 0;
		String[] ls = lines();
		for (String l : ls) {
			w = Math.max(w, paint.measureText(l));
		}
		// Example: with ascent -15 and descent 4, three lines give ceil(19 * 3) = 57 pixels before
		// padding.
		int h = (int) Math.ceil(lineHeight() * ls.length);
		setMeasuredDimension(resolveSize((int) Math.ceil(w) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] ls = lines();
		float lh = lineHeight();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// These are the padded content sizes. A line wider than w gets a negative offset when
		// centred or end-aligned, so it starts left of the padding.
		float w = getWidth() - left - getPaddingRight();
		float h = getHeight() - top - getPaddingBottom();
		int hAlign = textAlign & 0xFF;
		int vAlign = (textAlign >> 8) & 0xFF;
		// 垂直位置
		float y = top;
		if (vAlign == 2) {
			// Example: with h = 48 and two lines of 19, y moves down by (48 - 38) / 2 = 5.
			y += (h - lh * ls.length) / 2;
		} else if (vAlign == 3) {
			y += h - lh * ls.length;
		}
		// drawText takes a baseline, so subtracting the negative ascent moves y from the line's
		// top to its baseline.
		y -= paint.getFontMetrics().ascent;
		for (String l : ls) {
			// 水平位置
			float x = left;
			if (hAlign == 2) {
				x += (w - paint.measureText(l)) / 2;
			} else if (hAlign == 3) {
				x += w - paint.measureText(l);
			}
			canvas.drawText(l, x, y, paint);
			y += lh;
		}
	}
}
