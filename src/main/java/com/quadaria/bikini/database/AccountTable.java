package com.quadaria.bikini.database;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.account.AccountManager;
import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.account.MailAccountInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.internet.InternetAddress;

/**
 * Static-only data access for the single AccountTable. The builders overwrite shared static
 * buffers, so each method builds its SQL and runs it straight away.
 */
public class AccountTable extends AbstractDao {

	/** The total number of table columns. */
	private static int columnCount = 21;
	/** The table name. */
	private static String tableName = "AccountTable";

	/** SQL StringBuffer objects. */
	private static StringBuffer createSql = null;
	private static StringBuffer deleteSql = null;
	private static StringBuffer insertSql = null;
	private static StringBuffer selectSql = null;
	private static StringBuffer selectAllSql = null;
	private static StringBuffer updateSql = null;

	/** SQL PreparedStatement objects. */
	private static PreparedStatement insertStatement = null;
	private static PreparedStatement updateStatement = null;

	/**
	 * Get all account info in the account table.
	 * 
	 * @return AccountManager instance.
	 * @exception SQLException
	 *                database error.
	 */
	public static AccountManager getAllAccounts() throws SQLException {
		Connection c = null;
		Statement s = null;
		AccountManager am = AccountManager.getInstance();

		try {
			// Get the datasource.
			c = ConnectionPool.getInstance().getConnection();

			s = c.createStatement();

			// The all-names query has no parameters, so it is built once and reused for every
			// later call.
			if (selectAllSql == null) {
				buildSelectAllSql();
			}
			ResultSet rs = s.executeQuery(selectAllSql.toString());

			// All names are read into a list before any getAccount call. Each getAccount call
			// takes its own pooled connection and runs its own query.
			List accounts = new ArrayList();
			while (rs.next()) {
				// Names are stored with underscores in place of spaces and turned back here, so
				// the manager sees the spaced form.
				accounts.add(MailUtils.underscoresToSpaces(rs.getString(1)));
			}
			Iterator i = accounts.iterator();
			MailAccountInfo mai = null;
			while (i.hasNext()) {
				try {
					 // Any failure for one account ends the whole load with a generic message, and
					 // the original cause is dropped.
					 mai = getAccount((String) i.next());
				} catch (SQLException sqle) {
					/*
					 * This probably occurs because no account name table
					 * exists. Catch and throw as DataSource exception.
					 */
					throw new SQLException("table doesn't exist");
				}

				// am is the shared AccountManager instance, so accounts are added to whatever it
				// already holds.
				am.putAccount(mai);

			}
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			// Close local resources.
			try {
				// If getting the connection failed, s is still null; the resulting
				// NullPointerException is swallowed here.
				s.close();
			} catch (Exception e) {
			}

			/*
			 * This only releases local resources. We don't actually close the
			 * Connection, just release it back into the free pool.
			 */
			ConnectionPool.getInstance().releaseConnection(c);
		}

		return am;
	}

	/**
	 * Get account info for a particular account.
	 * 
	 * @param name
	 *            account name.
	 * @return account info.
	 * @exception SQLException
	 *                database error.
	 */
	public static MailAccountInfo getAccount(String name) throws SQLException {
		Connection c = null;
		Statement s = null;
		MailAccountInfo mai = null;

		try {
			// Get the pooled Connection.
			c = ConnectionPool.getInstance().getConnection();

			s = c.createStatement();
			mai = new MailAccount();

			// Rebuilt on every call because the account name is embedded in the SQL text.
			buildSelectSql(name);
			ResultSet rs = s.executeQuery(selectSql.toString());

			Object accountInfo[] = new Object[columnCount];

			// The result of next() is not checked. With no matching row, the getters below throw
			// SQLException.
			rs.next();

			// Result columns 1 to 21 follow the CREATE TABLE order, and array slot n holds column
			// n+1. restoreFromArray depends on this exact order.
			accountInfo[0] = MailUtils
					.underscoresToSpaces((String) rs.getObject(1)); // account
																	// name
			accountInfo[1] = rs.getObject(2); // fullName
			accountInfo[2] = rs.getObject(3); // userName
			accountInfo[3] = rs.getObject(4); // pswrd
			accountInfo[4] = rs.getObject(5); // org
			accountInfo[5] = rs.getObject(6); // email
			accountInfo[6] = rs.getObject(7); // replyTo
			accountInfo[7] = rs.getObject(8); // incomingServer
			accountInfo[8] = rs.getObject(9); // outgoingServer
			accountInfo[9] = new Boolean(rs.getBoolean(10)); // defaultAccount
			// Ports are kept as VARCHAR(5) text and parsed here. Non-numeric text throws
			// NumberFormatException, which is unchecked and not a SQLException.
			accountInfo[10] = new Integer(rs.getString(11)); // pop3Port
			accountInfo[11] = new Integer(rs.getString(12)); // smtpPort
			accountInfo[12] = new Boolean(rs.getBoolean(13)); // leaveMail
			accountInfo[13] = new Boolean(rs.getBoolean(14)); // remoteDeleteDaysEnabled
			accountInfo[14] = new Integer(rs.getInt(15)); // remoteDeleteNumDays
			accountInfo[15] = new Boolean(rs.getBoolean(16)); // deleteOnMoveEnabled
			accountInfo[16] = new Boolean(rs.getBoolean(17)); // emptyTrashOnExitEnabled
			accountInfo[17] = new Boolean(rs.getBoolean(18)); // smtpAuthenticationEnabled
			accountInfo[18] = new Boolean(rs.getBoolean(19)); // smtpAuthenticationSameSettings
			accountInfo[19] = rs.getObject(20); // smtpAuthenticationUsername
			accountInfo[20] = rs.getObject(21); // smtpAuthenticationPassword

			mai.restoreFromArray(accountInfo);
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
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

		return mai;
	}

	/**
	 * Get account info for a particular account given an email address.
	 * 
	 * @param address
	 *            Account address.
	 * @return Account info.
	 * @exception SQLException
	 *                database error.
	 */
	public static MailAccountInfo getAccountByEmail(InternetAddress address[])
			throws SQLException {
		Connection c = null;
		Statement s = null;
		MailAccountInfo mai = null;

		try {
			// Get the pooled Connection.
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();
			mai = new MailAccount();

			// Only the first address is used. An empty array throws ArrayIndexOutOfBoundsException
			// before any query runs.
			buildSelectByEmailSql(address[0]);

			// Both sides are lowercased, so the e-mail match ignores case. If several rows match,
			// only the first is read.
			ResultSet rs = s.executeQuery(selectSql.toString());

			Object accountInfo[] = new Object[columnCount];
			rs.next();

			accountInfo[0] = MailUtils
					.underscoresToSpaces((String) rs.getObject(1));
			accountInfo[1] = rs.getObject(2);
			accountInfo[2] = rs.getObject(3);
			accountInfo[3] = rs.getObject(4);
			accountInfo[4] = rs.getObject(5);
			accountInfo[5] = rs.getObject(6);
			accountInfo[6] = rs.getObject(7);
			accountInfo[7] = rs.getObject(8);
			accountInfo[8] = rs.getObject(9);
			accountInfo[9] = new Boolean(rs.getBoolean(10));
			accountInfo[10] = new Integer(rs.getString(11));
			accountInfo[11] = new Integer(rs.getString(12));
			accountInfo[12] = new Boolean(rs.getBoolean(13));

			// Delete days enable and delete number days.
			accountInfo[13] = new Boolean(rs.getBoolean(14));
			accountInfo[14] = new Integer(rs.getInt(15));

			// Delete on move and auto empty trash on exit.
			accountInfo[15] = new Boolean(rs.getBoolean(16));
			accountInfo[16] = new Boolean(rs.getBoolean(17));

			// SMTP Authentication.
			accountInfo[17] = new Boolean(rs.getBoolean(18));
			accountInfo[18] = new Boolean(rs.getBoolean(19));
			accountInfo[19] = rs.getObject(20);
			accountInfo[20] = rs.getObject(21);

			mai.restoreFromArray(accountInfo);
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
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

		return mai;
	}

	/**
	 * Update an existing account in the database, or insert it if it doesn't
	 * exist.
	 * 
	 * @param mai
	 *            mail account info.
	 * @exception SQLException
	 *                database error.
	 */
	public static void saveAccount(MailAccountInfo mai) throws SQLException {
		Connection c = null;
		Statement s = null;
		
		try {
			// Get the pooled connection.
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();

			boolean updated = false;
			boolean rowExists = false;

			// Determine if a row exists in the table.
			StringBuffer sb = new StringBuffer(71);
			// The name is underscored the same way insertAccount stores it, so this count finds
			// the stored key.
			sb.append("SELECT COUNT(accountName) FROM ").append(tableName)
					.append(" WHERE accountName = '")
					.append(escapeQuotes(MailUtils.spacesToUnderscores(mai.getAccountName())))
					.append("'");

			try {
				ResultSet rs = s.executeQuery(sb.toString());
				rs.next();

				int count = rs.getInt(1);

				if (count > 0) {
					/*
					 * Row exists so we just need to do an update.
					 */
					rowExists = true;
					buildUpdateSql(mai); // build reusable PreparedStatement
					// Parameters 1 to 20 follow the SET list order. accountName sits in the WHERE
					// literal and is not a parameter, so indexes here are one lower than in
					// insertAccount.
					updateStatement = c.prepareStatement(updateSql.toString());

					updateStatement.setString(1, mai.getFullName());
					updateStatement.setString(2, mai.getUserName());
					updateStatement.setString(3, mai.getPassword());
					updateStatement.setString(4, mai.getOrganization());
					updateStatement.setString(5, mai.getEmail());
					updateStatement.setString(6, mai.getReplyTo());
					updateStatement.setString(7, mai.getIncomingServer());
					updateStatement.setString(8, mai.getOutgoingServer());
					updateStatement.setBoolean(9, mai.isDefaultAccount());
					// Ports are written as strings to match their VARCHAR columns.
					updateStatement.setString(10,
							String.valueOf(mai.getPop3Port()));
					updateStatement.setString(11,
							String.valueOf(mai.getSmtpPort()));
					updateStatement.setBoolean(12, mai.isLeaveMail());

					// Remote delete days enabled and delete number days.
					updateStatement.setBoolean(13,
							mai.isRemoteDeleteDaysEnabled());
					updateStatement.setInt(14, mai.getRemoteDeleteNumDays());

					/*
					 * Delete on move and auto empty trash when exiting program
					 * for this account.
					 */
					updateStatement.setBoolean(15, mai.isDeleteOnMoveEnabled());
					updateStatement.setBoolean(16,
							mai.isEmptyTrashOnExitEnabled());

					// SMTP authentication.
					updateStatement.setBoolean(17,
							mai.isSmtpAuthenticationEnabled());
					updateStatement.setBoolean(18,
							mai.isSmtpAuthenticationSameSettings());
					updateStatement.setString(19,
							mai.getSmtpAuthenticationUsername());
					updateStatement.setString(20,
							mai.getSmtpAuthenticationPassword());

					updateStatement.executeUpdate();

					updated = true;
				}
			} catch (SQLException sqle) {
				if (rowExists) {
					throw sqle;
				}
				/*
				 * The lookup failed, so fall back to inserting
				 * the record.
				 */
				insertAccount(mai);

				// insertAccount passes its own errors on to the caller.
				updated = true;
			}

			// Reached with updated false only when the count was zero.
			if (!updated) {
				/*
				 * The table exists, but the row was not found. So do an insert.
				 */
				insertAccount(mai);
			}
		} finally {
			try {
				// Close failures are ignored, including a null statement when no update was
				// prepared.
				updateStatement.close();
			} catch (Exception e) {
			}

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
	 * Insert a new account into the database. Database errors are passed on.
	 * 
	 * @param mai
	 *            mail account info.
	 * @exception SQLException
	 *                database error.
	 */
	private static void insertAccount(MailAccountInfo mai) throws SQLException {
		Connection c = null;

		try {
			// Get pooled connection.
			c = ConnectionPool.getInstance().getConnection();

			/*
			 * Knowng that we need to insert a new row, build insert SQL.
			 */
			buildInsertSql();

			// accountName is parameter 1 here, so every other index is one higher than in the
			// update.
			insertStatement = c.prepareStatement(insertSql.toString());

			/*
			 * Set all values in the PreparedStatement. The spaces in the
			 * account name are converted to the underscore character.
			 */
			insertStatement.setString(1, MailUtils.spacesToUnderscores(mai.getAccountName()));
			insertStatement.setString(2, mai.getFullName());
			insertStatement.setString(3, mai.getUserName());
			insertStatement.setString(4, mai.getPassword());
			insertStatement.setString(5, mai.getOrganization());
			insertStatement.setString(6, mai.getEmail());
			insertStatement.setString(7, mai.getReplyTo());
			insertStatement.setString(8, mai.getIncomingServer());
			insertStatement.setString(9, mai.getOutgoingServer());
			insertStatement.setBoolean(10, mai.isDefaultAccount());
			insertStatement.setString(11, String.valueOf(mai.getPop3Port()));
			insertStatement.setString(12, String.valueOf(mai.getSmtpPort()));
			insertStatement.setBoolean(13, mai.isLeaveMail());

			// Remote delete days enabled and delete number days.
			insertStatement.setBoolean(14, mai.isRemoteDeleteDaysEnabled());
			insertStatement.setInt(15, mai.getRemoteDeleteNumDays());

			/*
			 * Delete on move and auto empty trash when exiting program for
			 * this account.
			 */
			insertStatement.setBoolean(16, mai.isDeleteOnMoveEnabled());
			insertStatement.setBoolean(17, mai.isEmptyTrashOnExitEnabled());

			// SMTP authentication.
			insertStatement.setBoolean(18, mai.isSmtpAuthenticationEnabled());
			insertStatement.setBoolean(19,
					mai.isSmtpAuthenticationSameSettings());
			insertStatement.setString(20, mai.getSmtpAuthenticationUsername());
			insertStatement.setString(21, mai.getSmtpAuthenticationPassword());

			// Execute the statement.
			insertStatement.executeUpdate();
		} catch (SQLException sqle) {
			// Insert errors are passed on, so callers can tell whether the row was written.
			throw sqle;
		} finally {
			
			// Close local resources.
			try {
				insertStatement.close();
			} catch (Exception e) {
			}
			// Release the connection.
			ConnectionPool.getInstance().releaseConnection(c);
		}
	}

	/**
	 * Delete all account info for account from account table and related
	 * tables.
	 * 
	 * @param name
	 *            account name.
	 * @exception SQLException
	 *                database error.
	 */
	public static void deleteAccount(String name) throws SQLException {
		Connection c = null;
		Statement s = null;

		try {
			// Get the pooled connection.
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();

			buildDeleteSql(name);

			try {
				/*
				 * Delete the account information from the AccountTable.
				 */
				s.executeUpdate(deleteSql.toString());
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		} finally {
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

		/*
		 * Delete the messages from the message table.
		 */
		MessageTable.deleteMessages(name, MailboxStore.listUids(name));

		// The messages are deleted first because their uid list is read from the mailbox table,
		// which is dropped on the next line.
		PreviewTable.dropTable(name); // Drop the PreviewTable.
		MailboxStore.dropTable(name); // Drop the Mailbox table.

		// Delete the account from the MailboxFolder table.
		MailboxFolderTable.deleteAccount(name);
	}

	/**
	 * Create a table for account info.
	 * 
	 * @exception SQLException
	 *                database error.
	 */
	public static void createTable() throws SQLException {
		Connection c = null;
		Statement s = null;

		try {
			// Get the pooled connection
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();

			// Built once; the statement text never changes.
			if (createSql == null) {
				buildCreateTableSql();
			}

			try {
				// Errors are ignored, so calling this when the table already exists has no effect.
				s.execute(createSql.toString());
			} catch (SQLException sqle) {
			}
		} finally {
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
	 * Build the CREATE table update sql.
	 */
	private static void buildCreateTableSql() {
		createSql = new StringBuffer(1001);

		createSql.append("CREATE TABLE ").append(tableName);
		createSql.append(" (");

		// ###################### Basic account information.
		// Account Name.
		createSql.append("accountName ");
		// Primary key, up to 50 characters, and stored with spaces turned into underscores.
		createSql.append(" VARCHAR(50) NOT NULL, ");

		// Full Name.
		createSql.append("fullName ");
		createSql.append(" VARCHAR(100) NOT NULL, ");

		// User Name.
		createSql.append("userName ");
		createSql.append(" VARCHAR(100) NOT NULL, ");

		// Password.
		createSql.append("pswrd ");
		createSql.append(" VARCHAR(25) NOT NULL, ");

		// Organization.
		createSql.append("org ");
		createSql.append(" VARCHAR(100) NOT NULL, ");

		// Email address.
		createSql.append("email ");
		createSql.append(" VARCHAR(100) NOT NULL, ");

		// Reply To.
		createSql.append("replyTo ");
		createSql.append(" VARCHAR(100) NOT NULL, ");

		// Incoming (POP) Server.
		createSql.append("incomingServer ");
		createSql.append(" VARCHAR(100) NOT NULL, ");

		// Out-going (SMTP) Server.
		createSql.append("outgoingServer ");
		createSql.append(" VARCHAR(100) NOT NULL, ");

		// Default account.
		createSql.append("defaultAccount ");
		createSql.append(" BOOLEAN DEFAULT FALSE NOT NULL, ");

		// POP3 port.
		createSql.append("pop3Port ");
		// Five characters hold any port up to 65535.
		createSql.append(" VARCHAR(5) NOT NULL, ");

		// SMTP port.
		createSql.append("smtpPort ");
		createSql.append(" VARCHAR(5) NOT NULL, ");

		// Leave mail option.
		createSql.append("leaveMail ");
		createSql.append(" BOOLEAN DEFAULT FALSE NOT NULL, ");
		// ###################### Remote delete.

		// Enable remote delete by date option.
		createSql.append("remoteDeleteDaysEnabled ");
		createSql.append(" BOOLEAN DEFAULT FALSE NOT NULL, ");

		// Number of days to establish when a remote message
		// will be deleted.
		createSql.append("remoteDeleteNumDays ");
		createSql.append(" SMALLINT NOT NULL, ");

		// ###################### Auto delete trash on exit option.
		// Delete on move enabled.
		createSql.append("deleteOnMoveEnabled ");
		createSql.append(" BOOLEAN DEFAULT FALSE NOT NULL, ");

		// Auto delete trash on exit enabled.
		createSql.append("emptyTrashOnExitEnabled ");
		createSql.append(" BOOLEAN DEFAULT FALSE NOT NULL, ");

		// ############################ SMTP Authentication information.
		// SMTP Authentication enabled.
		createSql.append("smtpAuthenticationEnabled ");
		createSql.append(" BOOLEAN DEFAULT FALSE NOT NULL, ");

		/*
		 * Whether the SMTP authentication settings are the same as the POP3
		 * settings. Default is true.
		 */
		createSql.append("smtpAuthenticationSameSettings ");
		// This is the only boolean column that defaults to TRUE.
		createSql.append(" BOOLEAN DEFAULT TRUE NOT NULL, ");

		// SMTP Authentication username.
		createSql.append("smtpAuthenticationUsername ");
		// Both SMTP credentials are limited to 25 characters, the same as pswrd.
		createSql.append(" VARCHAR(25) NOT NULL, ");

		// SMTP Authentication password.
		createSql.append("smtpAuthenticationPassword ");
		createSql.append(" VARCHAR(25) NOT NULL, ");

		createSql.append("CONSTRAINT account_pk ");
		createSql.append("PRIMARY KEY (accountName)");
		createSql.append(")");
	}

	/**
	 * Build the DELETE sql.
	 */
	private static void buildDeleteSql(String name) {
		String filteredName = MailUtils.spacesToUnderscores(name);

		deleteSql = new StringBuffer(71);

		deleteSql.append("DELETE FROM ").append(tableName);
		deleteSql.append(" WHERE ");
		// Quotes are doubled so the name stays inside the literal, for example O'Neil becomes
		// O''Neil.
		deleteSql.append("accountName").append(" = '").append(escapeQuotes(filteredName))
				.append("'");
	}

	/**
	 * Build a SELECT sql that grabs all the account names from the table.
	 */
	private static void buildSelectAllSql() {
		selectAllSql = new StringBuffer(71);

		selectAllSql.append("SELECT accountName FROM ").append(tableName);
	}

	/**
	 * Build the SELECT sql to retrieve a row in the table for a particular
	 * email address.
	 */
	private static void buildSelectByEmailSql(InternetAddress address) {
		selectSql = new StringBuffer(71);

		selectSql.append("SELECT * FROM ").append(tableName);
		// LCASE on both sides makes the comparison case-insensitive.
		selectSql.append(" WHERE LCASE(email) = LCASE('")
				.append(escapeQuotes(address.getAddress())).append("')");

	}

	/**
	 * Build the SELECT sql to retrieve the row in the table for the default
	 * account.
	 */
	private static void buildSelectDefaultSql() {
		selectSql = new StringBuffer(71);

		selectSql.append("SELECT * FROM ").append(tableName);
		selectSql.append(" WHERE defaultAccount = 'true'");

	}

	/**
	 * Build the SELECT sql that grabs the whole row from the table for a
	 * particular account.
	 */
	private static void buildSelectSql(String name) {
		String filteredName = MailUtils.spacesToUnderscores(name);

		selectSql = new StringBuffer(71);

		selectSql.append("SELECT * FROM ").append(tableName);
		selectSql.append(" WHERE ");
		selectSql.append("accountName").append(" = '").append(escapeQuotes(filteredName))
				.append("'");
	}

	/**
	 * Build the UPDATE sql to update a row for a particular account.
	 * 
	 * @param mai
	 *            account info.
	 */
	private static void buildUpdateSql(MailAccountInfo mai)
			throws SQLException {
		String name = MailUtils.spacesToUnderscores(mai.getAccountName());

		updateSql = new StringBuffer(71);

		updateSql.append("UPDATE ").append(tableName);
		updateSql.append(" SET fullName = ?,");
		updateSql.append(" userName = ?, pswrd = ?,");
		updateSql.append(" org = ?, email = ?,");
		updateSql.append(" replyTo = ?, incomingServer = ?,");
		updateSql.append(" outgoingServer = ?, defaultAccount = ?,");
		updateSql.append(" pop3Port = ?, smtpPort = ?,");
		updateSql.append(" leaveMail = ?, remoteDeleteDaysEnabled = ?,");
		updateSql.append(" remoteDeleteNumDays = ?, deleteOnMoveEnabled = ?,");
		updateSql.append(" emptyTrashOnExitEnabled = ?,");

		updateSql.append(" smtpAuthenticationEnabled = ?,");
		updateSql.append(" smtpAuthenticationSameSettings = ?,");
		updateSql.append(" smtpAuthenticationUsername = ?,");
		updateSql.append(" smtpAuthenticationPassword = ?");

		updateSql.append(" WHERE accountName = '").append(escapeQuotes(name))
				.append("'");
	}

	/**
	 * Build the INSERT sql to insert a new account into the table.
	 */
	private static void buildInsertSql() throws SQLException {
		insertSql = new StringBuffer(71);

		insertSql.append("INSERT INTO ").append(tableName);
		insertSql.append(" ( accountName, fullName, userName, pswrd, org, ");
		insertSql.append("email, replyTo, incomingServer, outgoingServer, ");
		insertSql.append("defaultAccount, pop3Port, smtpPort, leaveMail, ");
		insertSql.append("remoteDeleteDaysEnabled, remoteDeleteNumDays, ");
		insertSql.append("deleteOnMoveEnabled, emptyTrashOnExitEnabled, ");
		insertSql.append("smtpAuthenticationEnabled, ");
		insertSql.append("smtpAuthenticationSameSettings, ");
		insertSql.append("smtpAuthenticationUsername, ");
		insertSql.append("smtpAuthenticationPassword )");
		insertSql.append(" VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		insertSql.append("?, ?, ?, ?, ?, ?, ?, ?, ? ) ");
	}

	/**
	 * Double single quotes so a value can be placed inside an SQL string
	 * literal.
	 */
	private static String escapeQuotes(String value) {
		// A null value returns null, which StringBuffer.append writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
