/*
 * Draws an analog clock in a square of C.clock_size pixels: twelve tick marks near the edge and
 * hour, minute and second hands for the system time read on each draw. onDraw makes one 3 px
 * anti-aliased stroke paint and passes it to drawDial and then drawHand, so the hands lie over the
 * ticks. Both set the colour from C.colorSp, red for "0", green for "1", yellow for "2"; any other
 * value keeps the black set in onDraw.
 */
package com.android.controller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.android.controller.global.C;

import java.util.Calendar;

public class DrawClock extends View {

	public DrawClock(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// 实例化画笔并打开抗锯齿
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3);

		drawDial(canvas, p);
		drawHand(canvas, p);

	}

	// 绘制指针
	public void drawHand(Canvas canvas, Paint p) {
		int bX = C.clock_size;
		int bY = C.clock_size;
		// 获取系统时间
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(calendar.HOUR);
		int minute = calendar.get(calendar.MINUTE);
		int second = calendar.get(calendar.SECOND);
		// Degrees clockwise from 12, with fractions so the hands move between marks. HOUR runs 0
		// to 11, so 15:30:00 gives 3, hourDegree = (3 + 0.5) / 12 * 360 = 105 and minuteDegree =
		// 30 / 60 * 360 = 180.
		float hourDegree = (hour + minute / 60f) / 12f * 360f;
		float minuteDegree = (minute + second / 60f) / 60f * 360f;
		float secondDegree = second / 60f * 360f;

		// 绘制时针
		if (C.colorSp.equals("0")) {
			p.setColor(Color.RED);
		} else if (C.colorSp.equals("1")) {
			p.setColor(Color.GREEN);
		} else if (C.colorSp.equals("2")) {
			p.setColor(Color.YELLOW);
		}
		// 首先旋转画布，旋转角度为时针的角度
		canvas.save();
		canvas.rotate(hourDegree, bX / 2, bY / 2);
		Path hourPath = new Path();
		hourPath.moveTo(bX / 2, bY / 2);
		hourPath.lineTo(bX / 2, bY / 4);
		canvas.drawPath(hourPath, p);
		canvas.restore();

		// 绘制分针
		if (C.colorSp.equals("0")) {
			p.setColor(Color.RED);
		} else if (C.colorSp.equals("1")) {
			p.setColor(Color.GREEN);
		} else if (C.colorSp.equals("2")) {
			p.setColor(Color.YELLOW);
		}
		canvas.save();
		canvas.rotate(minuteDegree, bX / 2, bY / 2);
		Path minutePath = new Path();
		minutePath.moveTo(bX / 2, bY / 2);
		// Ends at bY / 6, above the hour hand's bY / 4, so the minute hand is longer; the second
		// hand, ending at bY / 9, is longest.
		minutePath.lineTo(bX / 2, bY / 6);
		canvas.drawPath(minutePath, p);
		canvas.restore();

		// 绘制秒针
		if (C.colorSp.equals("0")) {
			p.setColor(Color.RED);
		} else if (C.colorSp.equals("1")) {
			p.setColor(Color.GREEN);
		} else if (C.colorSp.equals("2")) {
			p.setColor(Color.YELLOW);
		}

		canvas.save();
		canvas.rotate(secondDegree, bX / 2, bY / 2);
		Path secondPath = new Path();
		secondPath.moveTo(bX / 2, bY / 2);
		secondPath.lineTo(bX / 2, bY / 9);
		canvas.drawPath(secondPath, p);
		canvas.restore();
	}

	// 绘制表盘
	public void drawDial(Canvas canvas, Paint p) {
		int bX = C.clock_size;
		int bY = C.clock_size;

		if (C.colorSp.equals("0")) {
			p.setColor(Color.RED);
		} else if (C.colorSp.equals("1")) {
			p.setColor(Color.GREEN);
		} else if (C.colorSp.equals("2")) {
			p.setColor(Color.YELLOW);
		}

		int digitBorderWidth = 2;
		int mHeight = bX / 2;
		int mWidth = bY / 2;
		int bordWidth = 4;
		// 刻度线长度
		int timeLineB_H = 2;
		// 计算半径
		int r = Math.min(mHeight, mWidth) - digitBorderWidth;
		float pointX, stopX, pointY, stopY;

		// 1 o'clock tick, 30 degrees from 12: x = centre + r·sin 30 (written as cos 60), and it
		// runs straight down from y = centre − r·cos 30. With r = 18: x = 29, y from about 4.4 to
		// 6.1.
		pointX = (float) (mWidth + r * Math.cos(Math.toRadians(60)));
		stopX = pointX;
		pointY = (float) (mHeight - r * Math.cos(Math.toRadians(30)));
		stopY = (float) (mHeight - (r - timeLineB_H) * Math.cos(Math.toRadians(30)));
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		// 2 o'clock tick, 60 degrees from 12; its inner end uses r − 4, so with r = 18 it spans y
		// 11 to 13 at x ≈ 35.6.
		pointX = (float) (mWidth + r * Math.cos(Math.toRadians(30)));
		pointY = (float) (mHeight - r * Math.cos(Math.toRadians(60)));
		stopX = pointX;
		stopY = (float) (mHeight - (r - timeLineB_H - 2) * Math.cos(Math.toRadians(60)));
		if (stopY - pointY < 1.5) {
			stopY = stopY + 1;
		}
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		// The 3, 6, 9 and 12 o'clock ticks are bordWidth-long lines set 1 px in from the square's
		// edge, not computed from r.
		canvas.drawLine(bX - 1, mHeight, bX - bordWidth - 1, mHeight, p);

		// The remaining ticks mirror the first two: 4 and 5 o'clock below the centre, then 7, 8,
		// 10 and 11 with x reflected to the left.
		pointX = (float) (mWidth + r * Math.cos(Math.toRadians(30)));
		stopX = pointX;
		pointY = (float) (mHeight + r * Math.cos(Math.toRadians(60)));
		stopY = (float) (mHeight + (r - timeLineB_H - 2) * Math.cos(Math.toRadians(60)));
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		pointX = (float) (mWidth + r * Math.cos(Math.toRadians(60)));
		stopX = pointX;
		pointY = (float) (mHeight + r * Math.cos(Math.toRadians(30)));
		stopY = (float) (mHeight + (r - timeLineB_H) * Math.cos(Math.toRadians(30)));
		if (pointY - stopY < 1.5) {
			pointY = pointY + 1;
		}
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		canvas.drawLine(mWidth, bY - 1, mWidth, bY - bordWidth - 1, p);

		pointX = (float) (mWidth - r * Math.cos(Math.toRadians(60)));
		stopX = pointX;
		pointY = (float) (mHeight + r * Math.cos(Math.toRadians(30)));
		stopY = (float) (mHeight + (r - timeLineB_H) * Math.cos(Math.toRadians(30)));
		if (pointY - stopY < 1.5) {
			pointY = pointY + 1;
		}
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		pointX = (float) (mWidth - r * Math.cos(Math.toRadians(30)));
		stopX = pointX;
		pointY = (float) (mHeight + r * Math.cos(Math.toRadians(60)));
		stopY = (float) (mHeight + (r - timeLineB_H - 2) * Math.cos(Math.toRadians(60)));
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		canvas.drawLine(1, mHeight, bordWidth + 1, mHeight, p);

		pointX = (float) (mWidth - r * Math.cos(Math.toRadians(30)));
		stopX = pointX;
		pointY = (float) (mHeight - r * Math.cos(Math.toRadians(60)));
		stopY = (float) (mHeight - (r - timeLineB_H - 2) * Math.cos(Math.toRadians(60)));
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		pointX = (float) (mWidth - r * Math.cos(Math.toRadians(60)));
		stopX = pointX;
		pointY = (float) (mHeight - r * Math.cos(Math.toRadians(30)));
		stopY = (float) (mHeight - (r - timeLineB_H) * Math.cos(Math.toRadians(30)));
		if (stopY - pointY < 1.5) {
			stopY = stopY + 1;
		}
		canvas.drawLine(pointX, pointY, stopX, stopY, p);

		canvas.drawLine(mWidth, 1, mWidth, bordWidth + 1, p);

		canvas.save();
	}
}
