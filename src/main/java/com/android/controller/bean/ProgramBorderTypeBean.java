/*
 * Holds border settings for a program (p-prefixed) and for an area (b-prefixed) as strings, and
 * derives integer forms as the setters run. The graphic name picks pointsP and lsbhy, and the move
 * mode and speed strings are parsed into numbers. The area arrays take the b-prefixed numbers only
 * when Tools.getFenquBorderPoints reports a positive count for bBorder and bType. For that reason,
 * setbMoveMode and setbMoveSpeed must run before the array getters.
 */
package com.android.controller.bean;

import com.android.controller.tools.Tools;


public class ProgramBorderTypeBean {
	private String id;
	private String pBorder;
	private String pGraphic;
	private String pMoveMode;
	private String pMoveSpeed;
	private String pMoveStep;
	private String pColor;

	private String bBorder;
	private String bType;
	private String bColor;
	private String bMoveMode;
	private String bMoveSpeed;

	private String timeStamp;

	private int pointsP;
	private int numMoveModeP;
	private int numMoveModeB;
	private int numMoveSpeedP;
	private int numMoveSpeedB;

	/**
	 * Six slots each, but this class only writes indexes 0 and 1. The getters return the same
	 * array instance every time, so a caller's copy sees later writes.
	 */
	private int[] areaBorderPlayType = new int[6];
	private int[] areaBorderSpeed = new int[6];
	
	private int lsbhy;

	public String getpColor() {
		return pColor;
	}

	public void setpColor(String pColor) {
		this.pColor = pColor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getpBorder() {
		return pBorder;
	}

	public void setpBorder(String pBorder) {
		this.pBorder = pBorder;
	}

	public String getpGraphic() {
		return pGraphic;
	}

	public void setpGraphic(String pGraphic) {
		this.pGraphic = pGraphic;
		
		// Matching is by substring, tested in this order. "border_eight" gives pointsP 8 and lsbhy
		// 2, a name with none of the words gives 0 and 1, and any name containing "one", such as
		// "none", takes the first branch.
		if (pGraphic.indexOf("one") >= 0) {
			this.pointsP = 1;
			lsbhy = 4;
		} else if (pGraphic.indexOf("four") >= 0) {
			this.pointsP = 4;
			lsbhy = 3;
		} else if (pGraphic.indexOf("eight") >= 0) {
			this.pointsP = 8;
			lsbhy = 2;
		} else {
			this.pointsP = 0;
			lsbhy = 1;
		}		
	}

	public String getpMoveMode() {
		return pMoveMode;
	}

	public void setpMoveMode(String pMoveMode) {
		this.pMoveMode = pMoveMode;
		// Whitespace-only text gives 0, other text must be a decimal integer or parseInt throws,
		// and null throws at trim. The other three numeric setters follow the same pattern.
		if(pMoveMode.trim().length() == 0){
			numMoveModeP = 0;
		}else{
		    numMoveModeP = Integer.parseInt(pMoveMode);
		}
	}

	public String getpMoveSpeed() {
		return pMoveSpeed;
	}

	public void setpMoveSpeed(String pMoveSpeed) {
		this.pMoveSpeed = pMoveSpeed;
		if(pMoveSpeed.trim().length() == 0){
			numMoveSpeedP = 0;
		}else{
		    numMoveSpeedP = Integer.parseInt(pMoveSpeed);
		}
	}

	public String getpMoveStep() {
		return pMoveStep;
	}

	public void setpMoveStep(String pMoveStep) {
		this.pMoveStep = pMoveStep;
	}

	public String getbBorder() {
		return bBorder;
	}

	public void setbBorder(String bBorder) {
		this.bBorder = bBorder;
	}

	public String getbType() {
		return bType;
	}

	public void setbType(String bType) {
		this.bType = bType;
	}

	public String getbColor() {
		return bColor;
	}

	public void setbColor(String bColor) {
		this.bColor = bColor;
	}

	public String getbMoveMode() {
		return bMoveMode;
	}

	public void setbMoveMode(String bMoveMode) {
		this.bMoveMode = bMoveMode;
		if(bMoveMode.trim().length() == 0){
			numMoveModeB = 0;
		}else{
		    numMoveModeB = Integer.parseInt(bMoveMode);
		}
	}

	public String getbMoveSpeed() {
		return bMoveSpeed;
	}

	public void setbMoveSpeed(String bMoveSpeed) {
		this.bMoveSpeed = bMoveSpeed;
		if(bMoveSpeed.trim().length() == 0){
			numMoveSpeedB = 0;
		}else{
		    numMoveSpeedB = Integer.parseInt(bMoveSpeed);
		}
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}


	public int getPointsP() {
		return pointsP;
	}

	public int getNumMoveModeP() {
		return numMoveModeP;
	}

	public int getNumMoveModeB() {
		return numMoveModeB;
	}

	public int getNumMoveSpeedP() {
		return numMoveSpeedP;
	}

	public int getNumMoveSpeedB() {
		return numMoveSpeedB;
	}

	public int[] getAreaBorderPlayType() {
		// When the count is 0 or less, the array is returned unchanged, holding zeros or whatever
		// an earlier call wrote.
		if (Tools.getFenquBorderPoints(this.bBorder, this.bType) > 0) {
			areaBorderPlayType[0] = this.numMoveModeB;
			areaBorderPlayType[1] = this.numMoveModeB;
		}
		return areaBorderPlayType;
	}

	public int[] getAreaBorderSpeed() {
		if (Tools.getFenquBorderPoints(this.bBorder, this.bType) > 0) {
			areaBorderSpeed[0] = this.numMoveSpeedB;
			areaBorderSpeed[1] = this.numMoveSpeedB;
		}
		return areaBorderSpeed;
	}
	
	
	public int getLsbhy() {
		return lsbhy;
	}
}
