/*
 * Holds the code, message and data of a server answer in the form CommonParser fills it.
 */
package com.cyroren.ttlc.bean;

/**
 * A plain answer: its code, message and data.
 */
public class ResultInfo {
	/**
	 * -1 marks an answer without a code: CommonParser keeps it when the JSON has none.
	 */
	private int mCode = -1;
	private String mMessage;
	private String mData;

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

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}
}
