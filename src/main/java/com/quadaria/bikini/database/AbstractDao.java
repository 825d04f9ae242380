package com.quadaria.bikini.database;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Base of the table classes.
 */
public abstract class AbstractDao {

	/**
	 * Reads the whole text of a CLOB.
	 */
	protected static String getMessageText(Clob clob) throws SQLException, IOException {
		StringBuffer text = new StringBuffer();
		Reader reader = clob.getCharacterStream();
		// The reader is closed even when a read fails. An empty CLOB gives an empty string.
		try {
			char[] buffer = new char[4096];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				// The last chunk may be shorter than 4096 characters, hence count.
				text.append(buffer, 0, count);
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}
}
