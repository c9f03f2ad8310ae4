/*
 * Wraps the list of StoreList items from a store list response; the getter returns the same list
 * reference the setter received.
 */
package com.cyroren.ttlc.model.mall.store.bean.reqhelpbean;

import com.cyroren.ttlc.model.mall.store.bean.StoreList;

import java.util.ArrayList;

public class ReqStoreList {
	private ArrayList<StoreList> mArrayList;

	public ArrayList<StoreList> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<StoreList> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
