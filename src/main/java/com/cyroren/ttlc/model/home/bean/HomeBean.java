/*
 * Holds the home screen's two data sets, recommended products and banners; each list stays null
 * until its setter runs, which is why HomeFragment checks both for null.
 */
package com.cyroren.ttlc.model.home.bean;

import java.util.ArrayList;

public class HomeBean {
	private ArrayList<Recommend> mRecommendList;
	private ArrayList<Banner> mBannerList;
	public ArrayList<Recommend> getmRecommendList() {
		return mRecommendList;
	}
	public void setmRecommendList(ArrayList<Recommend> mRecommendList) {
		this.mRecommendList = mRecommendList;
	}
	public ArrayList<Banner> getmBannerList() {
		return mBannerList;
	}
	public void setmBannerList(ArrayList<Banner> mBannerList) {
		this.mBannerList = mBannerList;
	}
	
	
}
