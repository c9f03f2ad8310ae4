/*
 * Carries one points-mall list item (id, image address, points needed, name and price), set
 * through setters and read through getters.
 */
package com.cyroren.ttlc.model.mall.pointsmall.bean;

public class PointMallList {
	private int mId;// 商品id
	private String mImageUrl;// 商品图片
	/**
	 * Points are kept as an int, while the price below is stored as a String.
	 */
	private int mPoint;// 所需积分
	private String mPointProductName;// 商品名称
	private String mPrice;// 商品价格

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public int getmPoint() {
		return mPoint;
	}

	public void setmPoint(int mPoint) {
		this.mPoint = mPoint;
	}

	public String getmPointProductName() {
		return mPointProductName;
	}

	public void setmPointProductName(String mPointProductName) {
		this.mPointProductName = mPointProductName;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

}
