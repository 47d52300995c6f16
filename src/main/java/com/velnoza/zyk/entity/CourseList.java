/*
 * Plain course record bound from JSON by property name. Being Serializable, it travels inside a
 * Bundle or an Intent as one extra.
 */
package com.velnoza.zyk.entity;

import java.io.Serializable;

/**
 * One course as the lists show it; handed to the player in a Bundle.
 */
public class CourseList implements Serializable {

	/**
	 * A fixed id, so serialized forms stay readable when fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String courseId;
	private String courseName;
	private String imagePath;
	/**
	 * The lecturer's name, under the key anthorName as the property is spelled.
	 */
	private String anthorName;
	private String catalogName;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getAnthorName() {
		return anthorName;
	}

	public void setAnthorName(String anthorName) {
		this.anthorName = anthorName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
