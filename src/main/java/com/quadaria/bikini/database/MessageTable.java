package com.quadaria.bikini.database;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.mail.MessageUtil;

import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import javax.mail.internet.MimeMessage;

/**
 * Each account has its own table, named after the account with spaces turned into underscores and
 * the suffix appended.
 */
public class MessageTable extends AbstractDao {

	/** Suffix appended to the table name of each messages table. */
	private static String messagesTableSuffix = "_MessagesTable";

	/** SQL StringBuffer objects. */
	private static StringBuffer createSql = null;
	private static StringBuffer deleteSql = null;
	private static StringBuffer insertSql = null;
	private static StringBuffer selectSql = null;

	/** SQL PreparedStatement objects. */
	private static PreparedStatement insertStatement = null;

	/**
	 * Store message in the current message table.
	 * 
	 * @param table
	 *            table where message will be stored.
	 * @param messageUID
	 *            message UID.
	 * @param mimeMessage
	 *            MIME message.
	 * @param length
	 *            length of the message stream.
	 * @exception SQLException
	 *                database error.
	 */
	public static synchronized void storeMessage(String table, String messageUID,
			MimeMessage mimeMessage, int length) throws SQLException {
		Connection c = null;

		try {
			// Get the pooled connection.
			c = ConnectionPool.getInstance().getConnection();

			// Creates the table if it is missing. Failures, including an existing table, are
			// ignored.
			createMessagesTable(table);

			try {
				// Checked before the SQL is built. An invalid name throws here, is passed to the
				// caller, and nothing is executed.
				checkTableName(table);
				buildInsertMessageSql(table);
				insertStatement = c.prepareStatement(insertSql.toString());

				/*
				 * Get the content from the MIME message and convert to a
				 * stream.
				 */
				insertStatement.setString(1, messageUID);
				// length is passed as the character count of the stream given to JDBC.
				insertStatement.setCharacterStream(2,
						MessageUtil.toReader(mimeMessage), length);

				insertStatement.executeUpdate();
			} catch (SQLException sqle) {
				// Let the caller know the message was not stored. A message whose text is already
				// stored under this UID is skipped, as MailboxStore.insertMessage skips it.
				if (sqle.getSQLState() == null || !sqle.getSQLState().startsWith("23")) {
					throw sqle;
				}
			} finally {
				// Close local resources.
				try {
					// insertStatement is null if the name check failed; the NullPointerException
					// is swallowed here.
					insertStatement.close();
				} catch (Exception e) {
				}
			}
		} finally {
			// Release this connection.
			ConnectionPool.getInstance().releaseConnection(c);
		}
	}

	/**
	 * Delete message uid from the message table.
	 * 
	 * @param table
	 *            table.
	 * @param uid
	 *            message UID.
	 * @exception SQLException
	 *                database error.
	 */
	public static synchronized void deleteMessage(String table, String uid)
			throws SQLException {

		Connection c = null;
		Statement s = null;

		try {
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();

			createMessagesTable(table);
			buildDeleteMessageSql(table, uid);

			try {
				checkTableName(table);
				// All SQL errors are ignored, so a missing row or table produces no error for the
				// caller.
				s.executeUpdate(deleteSql.toString());
			} catch (SQLException e) {
				// table doesn't exist or other problem
			}
		} finally {
			// Close local resources.
			try {
				s.close();
			} catch (Exception e) {
			}

			/*
			 * This only releases local resources. We don't actually close the
			 * Connection, just release it back into the free pool.
			 */
			ConnectionPool.getInstance().releaseConnection(c);
		}
	}

	/**
	 * Delete message uids from the message table.
	 * 
	 * @param t
	 *            table.
	 * @param l
	 *            list of message UID's to delete.
	 * @exception SQLException
	 *                database error.
	 */
	public static synchronized void deleteMessages(String t, List l) throws SQLException {

		// A null list does nothing. An empty list only ensures the table exists.
		if (l == null)
			return;

		Connection c = null;
		Statement s = null;

		try {
			c = ConnectionPool.getInstance().getConnection();

			s = c.createStatement();

			/*
			 * Create the message table if it doesn't exist.
			 */
			createMessagesTable(t);

			Iterator iterator = l.iterator();

			// Delete the data.
			while (iterator.hasNext()) {
				String uid = (String) iterator.next();

				// Each uid gets its own DELETE, run on the same statement.
				buildDeleteMessageSql(t, uid);

				try {
					checkTableName(t);
					s.executeUpdate(deleteSql.toString());
				} catch (SQLException sqle) {
					// Just ignore errors.
				}
			}
		} finally {
			// Close local resources.
			try {
				s.close();
			} catch (Exception e) {
			}

			/*
			 * This only releases local resources. We don't actually close the
			 * Connection, just release it back into the free pool.
			 */
			ConnectionPool.getInstance().releaseConnection(c);
		}
	}

	/**
	 * Get message from message table.
	 * 
	 * @param messageTable
	 *            message table containing message.
	 * @param messageUID
	 *            message UID.
	 * @return message or null if error.
	 * @exception SQLException
	 *                database error.
	 */
	public static synchronized String getMessage(String messageTable, String messageUID)
			throws SQLException {
		String message = null;
		Connection c = null;
		Statement s = null;

		try {
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();

			/*
			 * Create the message table to ensure it exists.
			 */
			createMessagesTable(messageTable);
			buildSelectMessageSql(messageTable, messageUID);

			try {
				checkTableName(messageTable);
				ResultSet rs = s.executeQuery(selectSql.toString());

				// With no matching row, getClob throws; the error is caught and null is returned.
				rs.next();
				Clob clob = rs.getClob(1);
				message = getMessageText(clob);
			} catch (SQLException sqle) {
				// Just ignore it.
			} catch (IOException ioe) {
				// Unable to read the message.
			}
		} finally {
			// Close local resources.
			try {
				s.close();
			} catch (Exception e) {
			}

			/*
			 * This only releases local resources. We don't actually close the
			 * Connection, just release it back into the free pool.
			 */
			ConnectionPool.getInstance().releaseConnection(c);

		}
		return message;
	}

	/**
	 * Get message from message table as bytes.
	 * 
	 * @param messageTable
	 *            message table containing message.
	 * @param messageUID
	 *            message UID.
	 * @return message bytes or null if error.
	 * @exception SQLException
	 *                database error.
	 */
	public static synchronized byte[] getMessageBytes(String messageTable, String messageUID)
			throws SQLException {
		String message = null;
		Connection c = null;
		Statement s = null;

		try {
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();

			/*
			 * Create the message table to ensure it exists.
			 */
			createMessagesTable(messageTable);
			buildSelectMessageSql(messageTable, messageUID);

			try {
				checkTableName(messageTable);
				ResultSet rs = s.executeQuery(selectSql.toString());

				rs.next();
				System.out.println(" ");
				Clob clob = rs.getClob(1);
				message = getMessageText(clob);
			} catch (SQLException sqle) {
				// Just ignore it.
			} catch (IOException ioe) {
				// Unable to read the message.
			}
		} finally {
			// Close local resources.
			try {
				s.close();
			} catch (Exception e) {
			}

			/*
			 * This only releases local resources. We don't actually close the
			 * Connection, just release it back into the free pool.
			 */
			ConnectionPool.getInstance().releaseConnection(c);

		}
		// getBytes uses the platform default charset.
		return message == null ? null : message.getBytes();
	}

	/**
	 * Create a messages table for the account.
	 * 
	 * @param table
	 *            table name.
	 * @exception SQLException
	 *                database error.
	 */
	private static void createMessagesTable(String table) throws SQLException {
		Connection c = null;
		Statement s = null;

		try {
			// Get pooledconnection and create a statement.
			c = ConnectionPool.getInstance().getConnection();

			s = c.createStatement();
			buildCreateMessagesTableSql(table);

			try {
				checkTableName(table);
				s.executeUpdate(createSql.toString());
			} catch (SQLException sqle) {
				// Just ignore it.
			}

		} finally {
			// Close resources used locally.
			try {
				s.close();
			} catch (Exception e) {
			}

			/*
			 * This only releases local resources. We don't actually close the
			 * Connection, just release it back into the free pool.
			 */
			ConnectionPool.getInstance().releaseConnection(c);
		}
	}

	/**
	 * Build the CREATE table/messages sql.
	 * 
	 * @param table
	 *            table name.
	 */
	private static void buildCreateMessagesTableSql(String table) {
		createSql = new StringBuffer(1001);
		String t = MailUtils.spacesToUnderscores(table);

		createSql.append("CREATE TABLE ")
				.append(MailUtils.spacesToUnderscores(t))
				.append(messagesTableSuffix).append(" (");

		// Message UID.
		createSql.append("messageUID ");
		createSql.append(" VARCHAR(255) NOT NULL, ");

		// Message.
		createSql.append("message ");
		createSql.append(" CLOB NOT NULL, ");

		// The constraint name is prefixed with the table name so each per-account table gets its
		// own unique key name.
		createSql.append("CONSTRAINT ")
				.append(MailUtils.spacesToUnderscores(t)).append("_muidkey");
		createSql.append(" PRIMARY KEY (messageUID)");

		createSql.append(")");
	}

	/**
	 * Build the DELETE sql to delete a message from the message table.
	 * 
	 * @param table
	 *            table name.
	 * @param messageUID
	 *            message UID.
	 */
	private static void buildDeleteMessageSql(String table, String messageUID) {
		deleteSql = new StringBuffer(71);
		String t = MailUtils.spacesToUnderscores(table);

		deleteSql.append("DELETE FROM ").append(t).append(messagesTableSuffix);
		deleteSql.append(" WHERE ");
		deleteSql.append("messageUID").append(" = '").append(escapeQuotes(messageUID))
				.append("'");
	}

	/**
	 * Build the SELECT sql used for retrieving a message stream.
	 * 
	 * @param table
	 *            table.
	 * @param messageUID
	 *            message UID.
	 */
	private static void buildSelectMessageSql(String table, String messageUID) {
		selectSql = new StringBuffer(71);
		String t = MailUtils.spacesToUnderscores(table);

		selectSql.append("SELECT message FROM ").append(t)
				.append(messagesTableSuffix);
		selectSql.append(" WHERE messageUID = '").append(escapeQuotes(messageUID))
				.append("'");
	}

	/**
	 * Build the INSERT sql to insert a new message into the message table.
	 */
	private static void buildInsertMessageSql(String table) throws SQLException {
		insertSql = new StringBuffer(71);
		String t = MailUtils.spacesToUnderscores(table);

		insertSql.append("INSERT INTO ").append(t).append(messagesTableSuffix);
		insertSql.append(" ( messageUID, message ) VALUES ( ?, ? )");
	}

	/**
	 * Make sure a table name, with spaces turned into underscores, consists
	 * only of characters that may appear in an unquoted SQL identifier.
	 * 
	 * @param table
	 *            table name.
	 * @exception SQLException
	 *                if the name cannot be used as a table name.
	 */
	private static void checkTableName(String table) throws SQLException {
		if (table == null) {
			throw new SQLException("Invalid table name: null");
		}

		String t = MailUtils.spacesToUnderscores(table);

		// Only letters, digits and underscores pass. For example, "My Account" becomes My_Account
		// and is accepted, while "a-b" is rejected. isLetterOrDigit also accepts non-ASCII
		// letters.
		for (int i = 0; i < t.length(); i++) {
			char ch = t.charAt(i);

			if (!Character.isLetterOrDigit(ch) && ch != '_') {
				throw new SQLException("Invalid table name: " + table);
			}
		}
	}

	/**
	 * Double single quotes so a value can be placed inside an SQL string
	 * literal.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
