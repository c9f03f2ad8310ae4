/*
 * Stores an area's id, name and parent id. The setters take any value without checks, and
 * mParentId refers to another area's mId.
 */
package com.cyroren.ttlc.model.pcenter.bean;

/**
 * 省份或城市：没有上级（parentId 为 0）的是省份
 */
public class Area {

	private int mId;
	private String mName;
	private int mParentId;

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

	public int getmParentId() {
		return mParentId;
	}

	public void setmParentId(int mParentId) {
		this.mParentId = mParentId;
	}
}
