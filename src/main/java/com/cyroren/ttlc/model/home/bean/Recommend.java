/*
 * Carries one recommended product for the home list: id, name, sold and stock counts, price, image
 * URL, store name and a ProductStore, each set and read through plain accessors.
 */
package com.cyroren.ttlc.model.home.bean;

import com.cyroren.ttlc.model.mall.product.bean.ProductStore;

public class Recommend {
	private int mId;
	private String mName;
	private int mSold;
	private int mStock;
	/**
	 * Price is an int that HomeFragment shows as-is; the product page receives the id, name, image
	 * URL and ProductStore but not the price.
	 */
	private int price;
	private String mImageUrl;
	private String mStoreName;
	private ProductStore mPs;
	
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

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
	public int getmSold() {
		return mSold;
	}
	public void setmSold(int mSold) {
		this.mSold = mSold;
	}
	public int getmStock() {
		return mStock;
	}
	public void setmStock(int mStock) {
		this.mStock = mStock;
	}
	
	public String getmImageUrl() {
		return mImageUrl;
	}
	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}
	public String getmStoreName() {
		return mStoreName;
	}
	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}
	public ProductStore getmPs() {
		return mPs;
	}
	public void setmPs(ProductStore mPs) {
		this.mPs = mPs;
	}
	
	
}
