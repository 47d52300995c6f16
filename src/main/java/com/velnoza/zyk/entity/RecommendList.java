/*
 * A home-screen section bound from JSON: its catalog id and name, a video count and the courses
 * shown under it.
 */
package com.velnoza.zyk.entity;

import java.util.List;

/**
 * A recommended section of the home screen with its courses.
 */
public class RecommendList {

	private String catalogID;
	private String catalogName;
	/**
	 * A primitive int, so it reads 0 when the answer leaves it out.
	 */
	private int videoCount;
	private List<CourseList> courseList;

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public List<CourseList> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CourseList> courseList) {
		this.courseList = courseList;
	}
}
