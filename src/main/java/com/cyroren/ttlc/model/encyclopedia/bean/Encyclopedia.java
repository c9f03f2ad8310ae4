/*
 * Serializable so that an entry can be passed whole as an intent extra, as SearchFragment does
 * under "encyclopedia"; the detail screen shows mTitle and renders mContent as HTML.
 */
package com.cyroren.ttlc.model.encyclopedia.bean;

import java.io.Serializable;

/**
 * An encyclopedia entry: type 1 is a file (its text, or a file to download), any other type a video.
 */
public class Encyclopedia implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as text; SearchFragment builds it from an int id.
	 */
	private String mId;
	private boolean mCollect;
	/**
	 * Rendered by EncycDetailFragment as HTML in a web view.
	 */
	private String mContent;
	private String mTitle;
	/**
	 * SearchFragment takes the file branch only for the value 1.
	 */
	private int mType;
	private String mUrl;
	private String mFileName;
	private String mFile;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public boolean ismCollect() {
		return mCollect;
	}

	public void setmCollect(boolean mCollect) {
		this.mCollect = mCollect;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmFileName() {
		return mFileName;
	}

	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getmFile() {
		return mFile;
	}

	public void setmFile(String mFile) {
		this.mFile = mFile;
	}
}
