/*
 * Serializable carrier of one lecturer as sent by the server. The nested courses are CourseList
 * objects, which are themselves Serializable, so the whole author can be written out in one go.
 */
package com.velnoza.zyk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A lecturer; shortName is the index letter. With his courses when asked for alone.
 */
public class AuthorList implements Serializable {

	/**
	 * A fixed id, so Java serialization does not compute a new one when fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String authorID;
	/**
	 * Maps to the JSON key anthorName through its getter and setter, spelled as it stands.
	 */
	private String anthorName;
	private String authorRole;
	private String authorInfo;
	private String capture;
	private String shortName;
	/**
	 * Stays null when the JSON has no courseList key.
	 */
	private List<CourseList> courseList;

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAnthorName() {
		return anthorName;
	}

	public void setAnthorName(String anthorName) {
		this.anthorName = anthorName;
	}

	public String getAuthorRole() {
		return authorRole;
	}

	public void setAuthorRole(String authorRole) {
		this.authorRole = authorRole;
	}

	public String getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(String authorInfo) {
		this.authorInfo = authorInfo;
	}

	public String getCapture() {
		return capture;
	}

	public void setCapture(String capture) {
		this.capture = capture;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public List<CourseList> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CourseList> courseList) {
		this.courseList = courseList;
	}
}
