package com.velnoza.zyk.bean;

/**
 * One entry of the search history.
 */
public class SearchAutoData {

	private String content;

	public String getContent() {
		return content;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public SearchAutoData setContent(String content) {
		this.content = content;
		return this;
	}
}
