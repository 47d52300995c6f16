package com.velnoza.zyk.bean;

import com.velnoza.zyk.entity.CourseList;
import java.util.List;

/**
 * A page of courses under the name apiCourseList.
 */
public class ArrayItem {

	private List<CourseList> apiCourseList;

	public List<CourseList> getApiCourseList() {
		return apiCourseList;
	}

	public void setApiCourseList(List<CourseList> apiCourseList) {
		this.apiCourseList = apiCourseList;
	}
}
