/*
 * Holds one delivery address as plain fields. It is Serializable, so a whole Address can travel in
 * an intent extra between screens, as the address list does when it returns a pick.
 */
package com.cyroren.ttlc.model.pcenter.bean;

import java.io.Serializable;

/**
 * 会员的一个收货地址
 */
public class Address implements Serializable {

	/**
	 * Fixed, so a serialized Address is read back as the same class.
	 */
	private static final long serialVersionUID = 1L;

	private String mId;// 地址id
	private String mName;// 收货人
	private String mPhone;// 收货人电话
	private String mAddress;// 省份城市
	private String mDetail;// 详细地址
	/**
	 * True makes the address list show its marker on this row.
	 */
	private boolean mIsSelect;// 是否默认地址

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getmDetail() {
		return mDetail;
	}

	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}

	public boolean ismIsSelect() {
		return mIsSelect;
	}

	public void setmIsSelect(boolean mIsSelect) {
		this.mIsSelect = mIsSelect;
	}
}
