package com.velnoza.zyk.entity;

/**
 * Login answer: status (1 ok, 2 expired, 4 no such user, 5 wrong password) and the user; the user itself has id, name, avatar and stop date (yyyy/MM/dd HH:mm:ss).
 */
public class User {

	/**
	 * status and user are set on the outer login answer; id, name, avatar and stopDate on the
	 * nested user.
	 */
	private int status;
	private User user;
	private String id;
	private String userName;
	private String capture;
	/**
	 * Text in the form yyyy/MM/dd HH:mm:ss; parse it with that pattern.
	 */
	private String stopDate;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCapture() {
		return capture;
	}

	public void setCapture(String capture) {
		this.capture = capture;
	}

	public String getStopDate() {
		return stopDate;
	}

	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}
}
