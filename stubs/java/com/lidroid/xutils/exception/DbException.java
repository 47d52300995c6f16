package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' DbException (com.lidroid.xutils, not served by Maven Central): a failed
 * DbUtils call, wrapping its cause.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
