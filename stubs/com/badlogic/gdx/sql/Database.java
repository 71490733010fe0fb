// Stand-in for the libGDX SQLite extension's database, handing on to sqlite-jdbc; the file lives under
// Gdx.files.local.
package com.badlogic.gdx.sql;

import com.badlogic.gdx.Gdx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class Database {
	private final String dbName;
	private final String onCreateQuery;
	private Connection connection;

	Database(String dbName, String onCreateQuery) {
		this.dbName = dbName;
		this.onCreateQuery = onCreateQuery;
	}

	/**
	 * Does nothing in this stub, whereas the extension's setupDatabase must run before the
	 * database is opened.
	 */
	public void setupDatabase() {
	}

	public void openOrCreateDatabase() throws SQLiteGdxException {
		try {
			connection = DriverManager.getConnection("jdbc:sqlite:" + Gdx.files.local(dbName).file().getAbsolutePath());
		} catch (SQLException e) {
			throw new SQLiteGdxException(e);
		}
		execSQL(onCreateQuery);
	}

	public void closeDatabase() throws SQLiteGdxException {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new SQLiteGdxException(e);
		}
	}

	public void execSQL(String sql) throws SQLiteGdxException {
		execSQL(sql, new Object[0]);
	}

	/** The values are bound as the statement's parameters. */
	public void execSQL(String sql, Object[] values) throws SQLiteGdxException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		} catch (SQLException e) {
			throw new SQLiteGdxException(e);
		}
	}

	public DatabaseCursor rawQuery(String sql) throws SQLiteGdxException {
		try (Statement statement = connection.createStatement()) {
			return new DatabaseCursor(statement.executeQuery(sql));
		} catch (SQLException e) {
			throw new SQLiteGdxException(e);
		}
	}

	public Connection getConnection() {
		return connection;
	}
}
