/*
 * Serializable record bound from JSON that serves either as a course video or as a study record.
 * Which fields are set depends on the answer, and the unused ones stay null or 0.
 */
package com.velnoza.zyk.entity;

import java.io.Serializable;

/**
 * One video of a course, or one study record (which video, how far it was watched).
 */
public class VideoLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the study record itself, apart from videoId, which names the video.
	 */
	private String logId;
	private String courseId;
	private String courseName;
	private String videoId;
	private String videoName;
	private String videoTitle;
	private String videoUrl;
	private String imgUrl;
	/**
	 * Kept as the server's string; nothing here parses it.
	 */
	private String duration;
	/**
	 * A long that reads 0 when the JSON has no such key.
	 */
	private long lastWathcTime;

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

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

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public long getLastWathcTime() {
		return lastWathcTime;
	}

	public void setLastWathcTime(long lastWathcTime) {
		this.lastWathcTime = lastWathcTime;
	}
}
