/*
 * Serializable slider entry bound from JSON: a title, an image path, a type code and the course it
 * may point to.
 */
package com.velnoza.zyk.entity;

import java.io.Serializable;

/**
 * A slider image; typeId 1 opens the course courseID.
 */
public class HotImgList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String imgPath;
	/**
	 * A primitive int, so a missing typeId reads as 0 rather than null.
	 */
	private int typeId;
	private String courseID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
}
