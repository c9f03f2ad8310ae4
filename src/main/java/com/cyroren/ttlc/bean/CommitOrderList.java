/*
 * Wraps the products of a committed order in one Serializable value; the list starts empty and is
 * null only if a caller sets null.
 */
package com.cyroren.ttlc.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The products of a committed order.
 */
public class CommitOrderList implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Product> mArrayList = new ArrayList<Product>();

	public ArrayList<Product> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Product> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
