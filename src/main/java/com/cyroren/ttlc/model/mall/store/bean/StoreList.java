/*
 * Holds one store's data for a list row or the detail header: id, name, address, icon, distance,
 * comment count, phone, score, favourite flag and coordinates, all through plain getters and
 * setters.
 */
package com.cyroren.ttlc.model.mall.store.bean;

/**
 * 商超列表中的一个商超, 也是商超详情页头部的商超信息
 */
public class StoreList {
	private int mId;
	private String mStoreName;
	private String mAddr;
	private String icon;
	/**
	 * Kept as a String, so any arithmetic on the distance needs parsing first; ProductStore keeps
	 * its distance as an int.
	 */
	private String mDistance; // 距定位位置的米数
	private int mEvaCount; // 评价人数
	private String mPhone;
	/**
	 * The score is a float, as in Eva and ProductStore.
	 */
	private float mScore;
	/**
	 * False until it is set; the getter for it is named ismCollect.
	 */
	private boolean mCollect; // 当前用户是否已收藏
	/**
	 * The coordinates are doubles and stay 0.0 when not set.
	 */
	private double mLat;
	private double mLng;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmStoreName() {
		return mStoreName;
	}

	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getmDistance() {
		return mDistance;
	}

	public void setmDistance(String mDistance) {
		this.mDistance = mDistance;
	}

	public int getmEvaCount() {
		return mEvaCount;
	}

	public void setmEvaCount(int mEvaCount) {
		this.mEvaCount = mEvaCount;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public float getmScore() {
		return mScore;
	}

	public void setmScore(float mScore) {
		this.mScore = mScore;
	}

	public boolean ismCollect() {
		return mCollect;
	}

	public void setmCollect(boolean mCollect) {
		this.mCollect = mCollect;
	}

	public double getmLat() {
		return mLat;
	}

	public void setmLat(double mLat) {
		this.mLat = mLat;
	}

	public double getmLng() {
		return mLng;
	}

	public void setmLng(double mLng) {
		this.mLng = mLng;
	}
}
