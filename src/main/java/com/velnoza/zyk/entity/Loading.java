/*
 * Three values bound from the free-login JSON.
 */
package com.velnoza.zyk.entity;

/**
 * Answer of the institution free-login.
 */
public class Loading {

	private boolean loginResult;
	private String libiaryName;
	private String groupId;

	/**
	 * Named getLoginResult rather than isLoginResult; Jackson still binds it as loginResult, and a
	 * missing key leaves it false.
	 */
	public boolean getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(boolean loginResult) {
		this.loginResult = loginResult;
	}

	public String getLibiaryName() {
		return libiaryName;
	}

	public void setLibiaryName(String libiaryName) {
		this.libiaryName = libiaryName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
