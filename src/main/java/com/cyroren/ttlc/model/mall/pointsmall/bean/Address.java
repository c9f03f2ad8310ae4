/*
 * Holds one delivery address as a plain mutable bean: its own id, the owning customer's id, the
 * recipient's name and phone, province, city id and city name, postal code, street location and a
 * default flag. It has no logic or checks. ConfirmConversionFragment reads the id, name, phone and
 * location from it, so any of those may be null or zero until set.
 */
package com.cyroren.ttlc.model.mall.pointsmall.bean;

public class Address {
	private int mId;// 地址id
	private int mCustomerId;// 顾客id
	private String mName;// 收货人
	private String mPhone;// 收货人电话
	private String mProvince;// 省份
	private int mCityId;// 城市id
	private String mCity;// 城市省份
	/**
	 * The postal code is kept as a String, so leading zeros are not lost.
	 */
	private String mPostId;// 收货地址邮编
	private String mLocation;// 收货地址
	/**
	 * The getter and setter drop the "is" prefix, so bean-style tools see this property as
	 * "defaulted".
	 */
	private boolean isDefaulted;// true：默认，false：非默认
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public int getmCustomerId() {
		return mCustomerId;
	}
	public void setmCustomerId(int mCustomerId) {
		this.mCustomerId = mCustomerId;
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
	public String getmProvince() {
		return mProvince;
	}
	public void setmProvince(String mProvince) {
		this.mProvince = mProvince;
	}
	public int getmCityId() {
		return mCityId;
	}
	public void setmCityId(int mCityId) {
		this.mCityId = mCityId;
	}
	public String getmCity() {
		return mCity;
	}
	public void setmCity(String mCity) {
		this.mCity = mCity;
	}
	public String getmPostId() {
		return mPostId;
	}
	public void setmPostId(String mPostId) {
		this.mPostId = mPostId;
	}
	public String getmLocation() {
		return mLocation;
	}
	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}
	public boolean isDefaulted() {
		return isDefaulted;
	}
	public void setDefaulted(boolean isDefaulted) {
		this.isDefaulted = isDefaulted;
	}
	
}
