/*
 * Stand-in for xUtils' DbException (xUtils 2 is not served by any registry).
 * The checked exception DbUtils throws when an SQLite or reflection step fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
