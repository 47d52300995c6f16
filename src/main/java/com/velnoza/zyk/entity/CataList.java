/*
 * Pairs a sub-category's display name with its tag id; both come from JSON under the same names.
 */
package com.velnoza.zyk.entity;

/**
 * A sub-category of a category.
 */
public class CataList {

	private String tagID;
	private String catalogName;

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
