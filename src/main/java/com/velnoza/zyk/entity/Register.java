package com.velnoza.zyk.entity;

/**
 * Answer of code sending, registration (result) and password change (n), with a message.
 */
public class Register {

	/**
	 * Set by code sending and registration; n by password change. Read the one that matches the
	 * request.
	 */
	private int result;
	private int n;
	private String msg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getN() {
		return n;
	}

	public void setN(int n) {
		this.n = n;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
