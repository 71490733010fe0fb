// Stand-in for the libGDX SQLite extension's cursor: the rows a query gave, read at once.
package com.badlogic.gdx.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseCursor {
	private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private int index = -1;

	DatabaseCursor(ResultSet result) throws SQLException {
		ResultSetMetaData meta = result.getMetaData();
		while (result.next()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnName(i), result.getObject(i));
			}
			rows.add(row);
		}
	}

	public boolean next() {
		return ++index < rows.size();
	}

	/**
	 * Takes a column name, unlike the extension's cursor, whose getBlob takes a column index.
	 */
	public byte[] getBlob(String column) {
		return (byte[]) rows.get(index).get(column);
	}

	public void close() {
		rows.clear();
	}
}
