/*
 * Groups search results into three lists of SearchResultBean, for stores, products and the list
 * named mBaikeArrayList. Each setter stores the given list reference as it is.
 */
package com.cyroren.ttlc.model.home.bean;

import java.util.ArrayList;

public class ReqSearchResultBean {
	/**
	 * All three lists start null, so a reader must check each before using it.
	 */
	private ArrayList<SearchResultBean> mStoreArrayList;
	private ArrayList<SearchResultBean> mProductArrayList;
	private ArrayList<SearchResultBean> mBaikeArrayList;
	public ArrayList<SearchResultBean> getmStoreArrayList() {
		return mStoreArrayList;
	}
	public void setmStoreArrayList(ArrayList<SearchResultBean> mStoreArrayList) {
		this.mStoreArrayList = mStoreArrayList;
	}
	public ArrayList<SearchResultBean> getmProductArrayList() {
		return mProductArrayList;
	}
	public void setmProductArrayList(ArrayList<SearchResultBean> mProductArrayList) {
		this.mProductArrayList = mProductArrayList;
	}
	public ArrayList<SearchResultBean> getmBaikeArrayList() {
		return mBaikeArrayList;
	}
	public void setmBaikeArrayList(ArrayList<SearchResultBean> mBaikeArrayList) {
		this.mBaikeArrayList = mBaikeArrayList;
	}
}
