/*
 * Holds one order's text fields, kept as received, plus its delivery Address. It is Serializable,
 * so it can travel in an intent extra.
 */
package com.cyroren.ttlc.model.pcenter.bean;

import java.io.Serializable;

/**
 * 一个订单：编号、收货地址、商品名称、积分和数量
 */
public class MyOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;// 订单编号
	/**
	 * Address is Serializable too; a field type that was not would make serializing the order
	 * fail.
	 */
	private Address mAddress;// 收货地址
	private String mTitle;// 商品名称
	private String mFree;// 积分
	private String mNum;// 数量

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public Address getmAddress() {
		return mAddress;
	}

	public void setmAddress(Address mAddress) {
		this.mAddress = mAddress;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmFree() {
		return mFree;
	}

	public void setmFree(String mFree) {
		this.mFree = mFree;
	}

	public String getmNum() {
		return mNum;
	}

	public void setmNum(String mNum) {
		this.mNum = mNum;
	}
}
