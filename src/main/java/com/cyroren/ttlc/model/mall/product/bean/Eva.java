/*
 * Holds one comment record (id, score, time, user name and text), with each value set and read
 * through plain getters and setters.
 */
package com.cyroren.ttlc.model.mall.product.bean;

/**
 * One comment: its id, score, time, the commenting member's (masked) mobile and the content.
 */
public class Eva {
	private int mId;
	/**
	 * The score is a float, so fractional values such as 4.5 are kept as they are.
	 */
	private float mScore;
	/**
	 * The time is kept as text exactly as set; nothing here parses or formats it.
	 */
	private String mTime;
	private String mUserName;
	private String mEvaContent;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public float getmScore() {
		return mScore;
	}

	public void setmScore(float mScore) {
		this.mScore = mScore;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmEvaContent() {
		return mEvaContent;
	}

	public void setmEvaContent(String mEvaContent) {
		this.mEvaContent = mEvaContent;
	}
}
