/*
 * Holds one search hit in a single shape for all three kinds; SearchFragment fills its three lists
 * with these and reads only the fields that the hit's kind needs.
 */
package com.cyroren.ttlc.model.home.bean;

import com.cyroren.ttlc.model.mall.product.bean.ProductStore;

/**
 * One search hit: a store, a product (with its icon and store) or a Baike entry (with its type,
 * content and video).
 */
public class SearchResultBean {
	/**
	 * Read as the store id, the product id or the entry id, depending on the list that holds the
	 * hit.
	 */
	private int mId;
	private String mName;
	/**
	 * Read only for Baike hits: 1 opens the text detail screen, and any other value plays
	 * mVideoUrl.
	 */
	private int mType;
	private String mContent;
	private String mVideoUrl;
	private String mImageUrl;
	/**
	 * Handed along with a product hit to the order screen.
	 */
	private ProductStore mPs;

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

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmVideoUrl() {
		return mVideoUrl;
	}

	public void setmVideoUrl(String mVideoUrl) {
		this.mVideoUrl = mVideoUrl;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public ProductStore getmPs() {
		return mPs;
	}

	public void setmPs(ProductStore mPs) {
		this.mPs = mPs;
	}
}
