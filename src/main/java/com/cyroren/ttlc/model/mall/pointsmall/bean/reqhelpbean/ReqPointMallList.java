/*
 * Wraps one ArrayList of PointMallList entries in a bean. The setter stores the given list
 * reference, so later changes to that list show through the getter.
 */
package com.cyroren.ttlc.model.mall.pointsmall.bean.reqhelpbean;

import com.cyroren.ttlc.model.mall.pointsmall.bean.PointMallList;

import java.util.ArrayList;

public class ReqPointMallList {
	private ArrayList<PointMallList> mArrayList;

	public ArrayList<PointMallList> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<PointMallList> mArrayList) {
		this.mArrayList = mArrayList;
	}

}
