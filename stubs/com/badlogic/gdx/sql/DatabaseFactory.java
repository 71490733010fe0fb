// Stand-in for the libGDX SQLite extension's factory, handing on to sqlite-jdbc.
package com.badlogic.gdx.sql;

public class DatabaseFactory {
	public static Database getNewDatabase(String dbName, int dbVersion, String dbOnCreateQuery,
			String dbOnUpgradeQuery) {
		return new Database(dbName, dbOnCreateQuery);
	}
}
