package com.velnoza.zyk.bean;

/**
 * Answer of the version check: the newest version with its number, notes and file address.
 */
public class Version {

	/**
	 * The check answer nests the newest version here; read versionId, content and appUrl from
	 * getVersion().
	 */
	private Version version;
	private String versionId;
	private String content;
	private String appUrl;

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
}
