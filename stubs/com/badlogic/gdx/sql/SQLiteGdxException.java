// Stand-in for the libGDX SQLite extension's exception.
package com.badlogic.gdx.sql;

public class SQLiteGdxException extends Exception {
	public SQLiteGdxException(Throwable cause) {
		super(cause);
	}
}
