/*
 * Keeps one score record as three strings stored exactly as given; nothing here parses the amount,
 * the type or the time.
 */
package com.cyroren.ttlc.model.pcenter.bean;

/**
 * 积分记录：mScore 变动的积分（扣除时带"-"），mText 来源类型（"1"~"6"），mTime 时间
 */
public class Score {
	private String mScore;
	private String mText;
	private String mTime;

	public String getmScore() {
		return mScore;
	}

	public void setmScore(String mScore) {
		this.mScore = mScore;
	}

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

}
