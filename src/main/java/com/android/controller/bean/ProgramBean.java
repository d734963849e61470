/*
 * Plain holder for one program's text settings, all kept as strings. Setting the color also parses
 * it into colorNum.
 */
package com.android.controller.bean;


public class ProgramBean {
	private String id;
	private String pContent;
	private String pSpecial;
	private String pFont;
	private String pSpeed;
	private String pSize;
	private String pDelayTime;
	private String pColor;
	private String timeStamp;
	
	/**
	 * Updated only by setpColor, and stays 0 until that setter runs.
	 */
	private int colorNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getpContent() {
		return pContent;
	}

	public void setpContent(String pContent) {
		this.pContent = pContent;
	}

	public String getpSpecial() {
		return pSpecial;
	}

	public void setpSpecial(String pSpecial) {
		this.pSpecial = pSpecial;
	}

	public String getpFont() {
		return pFont;
	}

	public void setpFont(String pFont) {
		this.pFont = pFont;
	}

	public String getpSpeed() {
		return pSpeed;
	}

	public void setpSpeed(String pSpeed) {
		this.pSpeed = pSpeed;
	}

	public String getpSize() {
		return pSize;
	}

	public void setpSize(String pSize) {
		this.pSize = pSize;
	}

	public String getpDelayTime() {
		return pDelayTime;
	}

	public void setpDelayTime(String pDelayTime) {
		this.pDelayTime = pDelayTime;
	}

	public String getpColor() {
		return pColor;
	}

	public void setpColor(String pColor) {
		this.pColor = pColor;
		// A blank or whitespace-only color gives 0. Otherwise the string must be a decimal
		// integer, so "3" gives 3, and other text makes parseInt throw after pColor is already
		// stored. A null argument throws at trim.
		if(pColor.trim().length() == 0){
			colorNum = 0;
		}else{
		    colorNum = Integer.parseInt(pColor);
		}
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public int getColorNum() {
		return colorNum;
	}

}
