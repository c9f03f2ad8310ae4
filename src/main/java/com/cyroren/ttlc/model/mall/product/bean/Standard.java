/*
 * Pairs a display name with a selected flag that starts false and changes only through
 * setSelected.
 */
package com.cyroren.ttlc.model.mall.product.bean;

/**
 * One entry of a product's standard list as StandardActivity shows it; selected marks the chosen one.
 */
public class Standard {

	private String mName;
	private boolean selected;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
