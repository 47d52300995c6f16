/*
 * Shared answer type: Jackson fills only the properties present in a given JSON answer and leaves
 * the rest null, so a page of courses leaves playList, author and description unset.
 */
package com.velnoza.zyk.entity;

import java.util.List;

/**
 * A page of courses, a page of study records, or a course's play data (videos, description, lecturer, related courses).
 */
public class CourseListAll {

	private List<CourseList> courseList;
	/**
	 * Study records and playable videos share the VideoLog type but arrive under different keys.
	 */
	private List<VideoLog> studylogs;
	private List<VideoLog> playList;
	private AuthorList author;
	private String description;

	public List<CourseList> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CourseList> courseList) {
		this.courseList = courseList;
	}

	public List<VideoLog> getStudylogs() {
		return studylogs;
	}

	public void setStudylogs(List<VideoLog> studylogs) {
		this.studylogs = studylogs;
	}

	public List<VideoLog> getPlayList() {
		return playList;
	}

	public void setPlayList(List<VideoLog> playList) {
		this.playList = playList;
	}

	public AuthorList getAuthor() {
		return author;
	}

	public void setAuthor(AuthorList author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
