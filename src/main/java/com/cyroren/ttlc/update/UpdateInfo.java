/*
 * Plain holder of four properties with getters and setters and no checks of its own.
 * UpdateMgr.download reads only getDownloadUrl, opened as the download source, and
 * getUpdateVersion, used as the saved file's name. updateMode and updateDesc are not read there.
 */
package com.cyroren.ttlc.update;

/**
 * What UpdateMgr downloads: the file's address and, as its version, the name it is saved under.
 */
public class UpdateInfo {
	private int updateMode;
	private String updateDesc;
	private String updateVersion;
	private String downloadUrl;

	public int getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
