/*
 * Plain holder of two contact strings, one for qq and one for weixin, with no logic.
 */
package com.cyroren.ttlc.model.home.bean;

/**
 * The service's qq and weixin contacts.
 */
public class ContactInfo {

	private String mQQ;
	private String mWeixin;

	public String getmQQ() {
		return mQQ;
	}

	public void setmQQ(String mQQ) {
		this.mQQ = mQQ;
	}

	public String getmWeixin() {
		return mWeixin;
	}

	public void setmWeixin(String mWeixin) {
		this.mWeixin = mWeixin;
	}
}
