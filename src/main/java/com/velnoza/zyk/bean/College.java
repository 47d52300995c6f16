/*
 * Holds a list of school names that is bound by property name, and it stays null when absent.
 */
package com.velnoza.zyk.bean;

import java.util.List;

/**
 * The schools of a city.
 */
public class College {

	private List<String> schoolList;

	public List<String> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(List<String> schoolList) {
		this.schoolList = schoolList;
	}
}
