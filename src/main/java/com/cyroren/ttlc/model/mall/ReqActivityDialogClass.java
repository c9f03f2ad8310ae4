/*
 * Holds the category list that ClassParser builds and ClassActivity's success listener reads; the
 * list is null until it is set.
 */
package com.cyroren.ttlc.model.mall;

import java.util.ArrayList;

public class ReqActivityDialogClass {
	private ArrayList<ActivityDialogClass> mArrayList;

	public ArrayList<ActivityDialogClass> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<ActivityDialogClass> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
