/*
 * Describes one article or video attached to a product. It is Serializable so it can travel as an
 * Intent extra, which ArticalActivity reads back. ProductInfoFragment chooses the list icon by
 * comparing mType against TYPE_VIDEO, and ArticalActivity chooses its header and whether to launch
 * a player the same way.
 */
package com.cyroren.ttlc.model.mall.product.bean;

import java.io.Serializable;

/**
 * One article of a product's infos: mType tells an article from a video, whose address is mUrl.
 */
public class ProductData implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** mType of a video; other entries are articles. */
	public static final int TYPE_VIDEO = 2;

	private int mId;
	private int mType;
	private String mTitle;
	private String mCreatTime;
	private String mContent;
	private String mUrl;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmCreatTime() {
		return mCreatTime;
	}

	public void setmCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
