/*
 * Holds a member's fields, set one by one with no checks. Unlike Address, it is not Serializable,
 * so it cannot be put into an intent extra as it stands.
 */
package com.cyroren.ttlc.model.pcenter.bean;

/**
 * A member as the app keeps it after login.
 */
public class User {

	/**
	 * Sent as a request parameter by concatenating it with an empty string, e.g. 42 becomes "42".
	 */
	private int mId;
	private String mPhone;
	private String mNick;
	/**
	 * Stored as given; nothing in this class transforms it.
	 */
	private String mPass;
	private String mImage;
	private String mMessage;
	private String mScore;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmNick() {
		return mNick;
	}

	public void setmNick(String mNick) {
		this.mNick = mNick;
	}

	public String getmPass() {
		return mPass;
	}

	public void setmPass(String mPass) {
		this.mPass = mPass;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public String getmScore() {
		return mScore;
	}

	public void setmScore(String mScore) {
		this.mScore = mScore;
	}
}
