/*
 * Plain holder for one program's text alignment settings. Every field is a String that stays null
 * until its setter is called; nothing is checked or converted, so callers compare values as text.
 * timeStamp is the only link to the program, so two rows with the same timeStamp describe the same
 * program.
 */
package com.android.controller.bean;


/**
 * One row of program_align_type: font style, horizontal and vertical alignment, rotation and
 * line setting of a program's text, tied to the program by timeStamp.
 */
public class ProgramAlignTypeBean {
	private String id;
	private String fontType;
	private String horizontal;
	private String vertical;
	private String fontRotate;
	private String fontLine;
	private String timeStamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public String getHorizontal() {
		return horizontal;
	}

	public void setHorizontal(String horizontal) {
		this.horizontal = horizontal;
	}

	public String getVertical() {
		return vertical;
	}

	public void setVertical(String vertical) {
		this.vertical = vertical;
	}

	public String getFontRotate() {
		return fontRotate;
	}

	public void setFontRotate(String fontRotate) {
		this.fontRotate = fontRotate;
	}

	public String getFontLine() {
		return fontLine;
	}

	public void setFontLine(String fontLine) {
		this.fontLine = fontLine;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
