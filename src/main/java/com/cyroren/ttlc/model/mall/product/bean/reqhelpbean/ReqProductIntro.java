/*
 * Wraps a list of ProductInfo items; the field has no access modifier, so same-package classes can
 * read it directly.
 */
package com.cyroren.ttlc.model.mall.product.bean.reqhelpbean;

import com.cyroren.ttlc.model.mall.product.bean.ProductInfo;

import java.util.ArrayList;

public class ReqProductIntro {
	ArrayList<ProductInfo> mArrayList;

	public ArrayList<ProductInfo> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<ProductInfo> mArrayList) {
		this.mArrayList = mArrayList;
	} 
	
	
}
