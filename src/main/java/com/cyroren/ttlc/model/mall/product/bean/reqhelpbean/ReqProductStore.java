/*
 * Wraps a list of ProductStore items as a single object, with only a getter and a setter for that
 * list.
 */
package com.cyroren.ttlc.model.mall.product.bean.reqhelpbean;

import com.cyroren.ttlc.model.mall.product.bean.ProductStore;

import java.util.ArrayList;

public class ReqProductStore{
	private ArrayList<ProductStore> mArrayList;

	public ArrayList<ProductStore> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<ProductStore> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
