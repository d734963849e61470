/*
 * Stores a play type and a play time as strings and converts them to numbers. The type becomes 0,
 * 1 or 2 from three fixed labels, and the time is parsed as an integer. The two getters then turn
 * the time into a pair of values.
 */
package com.android.controller.bean;

import android.text.TextUtils;


public class ProgramPlayTypeBean {
	private String id;
	private String playType;
	private String playTime;
	private String timeStamp;

	private int fixPlaySecond1;
	private int fixPlaySecond2;
	private int numPlayType;
	private int numPlayTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
		// Null, empty or the default label gives 0, and the other two labels give 1 and 2. Any
		// other text leaves numPlayType at its previous value.
		if (TextUtils.isEmpty(playType) || playType.equals("默认")) {
			numPlayType = 0;
		} else if (playType.equals("定时")) {
			numPlayType = 1;
		} else if (playType.equals("点播")) {
			numPlayType = 2;
		}
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
		// An empty string gives 0, while null throws at equals.
		numPlayTime = playTime.equals("") ? 0 : Integer.parseInt(playTime);
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}


	public int getFixPlaySecond1() {

		if (numPlayType == 1) {
			// For timed play, numPlayTime * 44 is split into a quotient and a remainder by 256.
			// For example, 10 gives 440, so this returns 1 and getFixPlaySecond2 returns 184.
			// On-demand play gives 255 from both getters.
			fixPlaySecond1 = numPlayTime * 44 / 256;
		} else if (numPlayType == 2) {
			fixPlaySecond1 = 255;
		} else {
			fixPlaySecond1 = 0;
		}
		return fixPlaySecond1;
	}

	public int getFixPlaySecond2() {

		if (numPlayType == 1) {
			fixPlaySecond2 = numPlayTime * 44 % 256;
		} else if (numPlayType == 2) {
			fixPlaySecond2 = 255;
		} else {
			fixPlaySecond2 = 0;
		}
		return fixPlaySecond2;
	}

}
