/*
 * Carries one parsed store-evaluation response: the store's id and name, its overall score, a page
 * of Eva entries and a commented flag. EvaFragment reads the name, score and list from it to fill
 * its header and rows.
 */
package com.cyroren.ttlc.model.mall.product.bean.reqhelpbean;

import com.cyroren.ttlc.model.mall.product.bean.Eva;

import java.util.ArrayList;

public class ReqEva {
	private int mId;
	private String mStoreName;
	private float mScore;
	private ArrayList<Eva> mArrayList;
	private boolean isCommented;
	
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
	public float getmScore() {
		return mScore;
	}
	public void setmScore(float mScore) {
		this.mScore = mScore;
	}
	public ArrayList<Eva> getmArrayList() {
		return mArrayList;
	}
	public void setmArrayList(ArrayList<Eva> mArrayList) {
		this.mArrayList = mArrayList;
	}
	public boolean isCommented() {
		return isCommented;
	}
	public void setCommented(boolean isCommented) {
		this.isCommented = isCommented;
	}
}
