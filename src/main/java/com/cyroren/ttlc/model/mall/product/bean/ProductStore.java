/*
 * Holds one store that stocks a product: id, name, address, distance, comment count, score, price,
 * phone and coordinates. Being Serializable, it can be put into an Intent or Bundle as a single
 * object.
 */
package com.cyroren.ttlc.model.mall.product.bean;

import java.io.Serializable;

/**
 * A store that sells a product, with its price there and its distance from the located position.
 */
public class ProductStore implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mId;
	private String mName;
	private String mAddr;
	/**
	 * The distance is a whole int here, whereas StoreList keeps its distance as a String.
	 */
	private int mDistance;
	private int mEvaNum;
	private float mScore;
	/**
	 * The price is stored as an int, so setPrice accepts only whole values.
	 */
	private int price;
	private String mPhone;
	/**
	 * Latitude and longitude are doubles, and both stay 0.0 until they are set.
	 */
	private double mLat;
	private double mLng;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}

	public int getmDistance() {
		return mDistance;
	}

	public void setmDistance(int mDistance) {
		this.mDistance = mDistance;
	}

	public int getmEvaNum() {
		return mEvaNum;
	}

	public void setmEvaNum(int mEvaNum) {
		this.mEvaNum = mEvaNum;
	}

	public float getmScore() {
		return mScore;
	}

	public void setmScore(float mScore) {
		this.mScore = mScore;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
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
