package com.velnoza.zyk.bean;

import com.velnoza.zyk.entity.CourseList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A page of courses; the server sends it as courseList.
 */
public class ArrayItem {

	/**
	 * Maps the JSON key courseList onto a field of another name.
	 */
	@JsonProperty("courseList")
	private List<CourseList> apiCourseList;

	public List<CourseList> getApiCourseList() {
		return apiCourseList;
	}

	public void setApiCourseList(List<CourseList> apiCourseList) {
		this.apiCourseList = apiCourseList;
	}
}
