package com.velnoza.zyk.entity;

/**
 * An institution and its group id for the institution login.
 */
public class SchoolList {

	private String schoolName;
	/**
	 * The value the institution login sends.
	 */
	private String groupId;

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
