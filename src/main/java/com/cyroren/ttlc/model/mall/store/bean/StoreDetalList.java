/*
 * Holds one product entry of a store's detail as a serializable bean: id, name, image URL, sold
 * and stock counts, a standard text and a count, each with a getter and setter.
 */
package com.cyroren.ttlc.model.mall.store.bean;

import java.io.Serializable;

/**
 * 商超详细信息中每个具体的商品
 */
public class StoreDetalList implements Serializable{

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 11L;

	private int mId;
	private String mProductName;
	private String mImageUrl;
	private int mSoldCount;
	private int mStockCount;
	private String mStandard;  //商品规格
	private int mCount;

	/**
	 * New instances start with a standard of "5KG" and a count of 2 rather than null and 0, until
	 * the setters replace them.
	 */
	public StoreDetalList() {
		super();
		mStandard = "5KG";
		mCount = 2;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmProductName() {
		return mProductName;
	}

	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public int getmSoldCount() {
		return mSoldCount;
	}

	public void setmSoldCount(int mSoldCount) {
		this.mSoldCount = mSoldCount;
	}

	public int getmStockCount() {
		return mStockCount;
	}

	public void setmStockCount(int mStockCount) {
		this.mStockCount = mStockCount;
	}

	public String getmStandard() {
		return mStandard;
	}

	public void setmStandard(String mStandard) {
		this.mStandard = mStandard;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

}
