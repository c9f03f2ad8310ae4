/*
 * Holds one selectable entry, an int id with a display name, filled and read only through plain
 * setters and getters.
 */
package com.cyroren.ttlc.model.mall;

/**
 * One choice in ClassActivity's list: a category (or a distance in metres) and its name.
 */
public class ActivityDialogClass {
	private int mId;
	private String mName;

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
}
