/*
 * Serializable holder for one category of the category page; the entries are filled by index from
 * parallel arrays.
 */
package com.velnoza.zyk.bean;

import java.io.Serializable;

/**
 * 课程分类：标题、颜色和图片的资源id、标签id、在分类中的位置。
 */
public class Classify implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * A color resource id, not a resolved color value.
	 */
	private int color;
	private int drawble;
	private String tagID;
	/**
	 * Index of this entry in the list it was built into, counting from 0.
	 */
	private int position;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getDrawble() {
		return drawble;
	}

	public void setDrawble(int drawble) {
		this.drawble = drawble;
	}

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
