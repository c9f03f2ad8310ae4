/*
 * Holds one store's detail as plain fields with getter and setter pairs: id, name, address, phone,
 * a float score, the evaluation count kept as text, and a list of Product items. Setters keep the
 * given reference, so the list passed to setmArrayList is the same object that getmArrayList later
 * returns.
 */
package com.cyroren.ttlc.model.mall.store.bean;

import com.cyroren.ttlc.bean.Product;

import java.util.ArrayList;

public class StoreDetail {
	private int mId;
	private String mStoreName;
	private String mStoreAddr;
	private String mStorePhone;
	private float mScore;
	private String mEvaCount;
	private ArrayList<Product> mArrayList;
	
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
	public String getmStoreAddr() {
		return mStoreAddr;
	}
	public void setmStoreAddr(String mStoreAddr) {
		this.mStoreAddr = mStoreAddr;
	}
	public String getmStorePhone() {
		return mStorePhone;
	}
	public void setmStorePhone(String mStorePhone) {
		this.mStorePhone = mStorePhone;
	}
	public float getmScore() {
		return mScore;
	}
	public void setmScore(float mScore) {
		this.mScore = mScore;
	}
	public String getmEvaCount() {
		return mEvaCount;
	}
	public void setmEvaCount(String mEvaCount) {
		this.mEvaCount = mEvaCount;
	}
	public ArrayList<Product> getmArrayList() {
		return mArrayList;
	}
	public void setmArrayList(ArrayList<Product> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
	
}
