/*
 * Plain holder of a banner's int id, its title and its image text, with no logic of its own.
 */
package com.cyroren.ttlc.model.home.bean;

/**
 * One rolling banner of the home screen.
 */
public class Banner {

	/**
	 * An int, like the "banner_id" extra that BannerFragment reads.
	 */
	private int mId;
	private String mTitle;
	private String mImage;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}
}
