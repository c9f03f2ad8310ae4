/*
 * Carries an int result code and a text message through plain getters and setters, without
 * checking either value.
 */
package com.cyroren.ttlc.model.mall.product.bean;

/**
 * The answer to a praise: its code (0 done, 501 done before) and the message to show.
 */
public class Zan {
	private int mCode;
	private String mMessage;

	public int getmCode() {
		return mCode;
	}

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
