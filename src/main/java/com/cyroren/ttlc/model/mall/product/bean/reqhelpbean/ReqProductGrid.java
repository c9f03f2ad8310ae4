/*
 * Wraps a list of ProductGrid items as a single object.
 */
package com.cyroren.ttlc.model.mall.product.bean.reqhelpbean;

import com.cyroren.ttlc.model.mall.product.bean.ProductGrid;

import java.util.ArrayList;

public class ReqProductGrid {
	private ArrayList<ProductGrid> mArrayList;

	public ArrayList<ProductGrid> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<ProductGrid> mArrayList) {
		this.mArrayList = mArrayList;
	}

	/**
	 * ArrayList's toString prints each element through ProductGrid's own toString, so every item's
	 * fields appear inline.
	 */
	@Override
	public String toString() {
		return "ReqProductGrid [mArrayList=" + mArrayList + "]";
	}
	
}
