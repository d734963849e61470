/*
 * Carries clock display settings as strings: type, line, font size, and set/content/color for
 * date, week and time, plus a derived area count. sCreateFromGlobal copies the current values from
 * the shared fields of C and takes the font size as an argument. It leaves the three colors, id
 * and time stamp null. fenquCnt is computed only in setTimeType.
 */
package com.android.controller.bean;

import com.android.controller.global.C;


public class ProgramTimeTypeBean {
	private String id;

	private String timeType;
	private String timeLine;
	private String fontSize;

	private String dateSet;
	private String dateContent;
	private String dateColor;

	private String weekSet;
	private String weekContent;
	private String weekColor;

	private String timeSet;
	private String timeContent;
	private String timeColor;

	private String timeStamp;

	private int fenquCnt;

	/**
	 * Goes through setTimeType, so fenquCnt follows the value of C.timeType at the moment of the
	 * call.
	 */
	public static ProgramTimeTypeBean sCreateFromGlobal(String fontSize){
		ProgramTimeTypeBean bean = new ProgramTimeTypeBean();
		bean.setTimeType(C.timeType);
		bean.setTimeLine(C.timeLine);
		bean.setDateSet(C.dateSet);
		bean.setDateContent(C.dateContent);
		bean.setTimeSet(C.timeSet);
		bean.setTimeContent(C.timeContent);
		bean.setWeekSet(C.weekSet);
		bean.setWeekContent(C.weekContent);
		bean.setFontSize(fontSize);
		return bean;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
		// Null, empty or "0" gives one area, and any other value, such as "1", gives two. Before
		// setTimeType runs, fenquCnt is 0.
		if(timeType == null || timeType.equals("") || timeType.equals("0")){
			fenquCnt = 1;
		}else{
			fenquCnt = 2;
		}
	}

	public String getTimeLine() {
		return timeLine;
	}

	public void setTimeLine(String timeLine) {
		this.timeLine = timeLine;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getDateSet() {
		return dateSet;
	}

	public void setDateSet(String dateSet) {
		this.dateSet = dateSet;
	}

	public String getDateContent() {
		return dateContent;
	}

	public void setDateContent(String dateContent) {
		this.dateContent = dateContent;
	}

	public String getDateColor() {
		return dateColor;
	}

	public void setDateColor(String dateColor) {
		this.dateColor = dateColor;
	}

	public String getWeekSet() {
		return weekSet;
	}

	public void setWeekSet(String weekSet) {
		this.weekSet = weekSet;
	}

	public String getWeekContent() {
		return weekContent;
	}

	public void setWeekContent(String weekContent) {
		this.weekContent = weekContent;
	}

	public String getWeekColor() {
		return weekColor;
	}

	public void setWeekColor(String weekColor) {
		this.weekColor = weekColor;
	}

	public String getTimeSet() {
		return timeSet;
	}

	public void setTimeSet(String timeSet) {
		this.timeSet = timeSet;
	}

	public String getTimeContent() {
		return timeContent;
	}

	public void setTimeContent(String timeContent) {
		this.timeContent = timeContent;
	}

	public String getTimeColor() {
		return timeColor;
	}

	public void setTimeColor(String timeColor) {
		this.timeColor = timeColor;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getFenquCnt() {
		return fenquCnt;
	}
}
