/*
 * Serializable pair of a title and an address, so it can be passed to another screen as one extra.
 */
package com.velnoza.zyk.entity;

import java.io.Serializable;

/**
 * A page to show: its title and address.
 */
public class PublicEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
