/*
 * Carries one points-mall product's display data: an id, an image URL with caption text, intro and
 * feature text, a points cost and a price. It is a plain mutable bean with getter/setter pairs and
 * no checks, so any field stays null or zero until it is set.
 */
package com.cyroren.ttlc.model.mall.pointsmall.bean;

public class PointProductPicText {
	private int mId;
	private String mImageUrl;
	private String mImageText;
	private String mIntro;
	private String mFeatrue;
	/**
	 * The points cost is an int, so it can be used in arithmetic directly.
	 */
	private int mPoint;
	/**
	 * The price is kept as text and is stored exactly as given.
	 */
	private String mPrice;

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

	public String getmImageText() {
		return mImageText;
	}

	public void setmImageText(String mImageText) {
		this.mImageText = mImageText;
	}

	public String getmIntro() {
		return mIntro;
	}

	public void setmIntro(String mIntro) {
		this.mIntro = mIntro;
	}

	public String getmFeatrue() {
		return mFeatrue;
	}

	public void setmFeatrue(String mFeatrue) {
		this.mFeatrue = mFeatrue;
	}

	public int getmPoint() {
		return mPoint;
	}

	public void setmPoint(int mPoint) {
		this.mPoint = mPoint;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

}
