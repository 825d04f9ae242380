/*
 * Keeps message previews in one database table per name, called the name with spaces turned to
 * underscores plus "_PreviewTable". Each public method borrows a pooled connection, rebuilds its
 * SQL in a static buffer, runs it, and releases the connection in a finally block. updateAction,
 * addPreview and getPreviews call createTable first, which uses its own pooled connection and
 * swallows any SQLException from CREATE TABLE, so the table is created on first use. getPreviews
 * turns each row into a MessageBean and then a row vector for a MessageTableModel whose headers
 * come from getColumnNames.
 */
package com.quadaria.bikini.database;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.mail.MessageBean;
import com.quadaria.bikini.tablemodels.BaseTableModel;
import com.quadaria.bikini.tablemodels.MessageTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class PreviewTable extends AbstractDao {
	
	/**
	 * These buffers are static and shared by every call; each build method replaces its buffer, so
	 * the text always belongs to the table name passed most recently.
	 */
	private static StringBuffer createSql = null;
	private static StringBuffer deleteSql = null;
	private static StringBuffer insertSql = null;
	private static StringBuffer selectSql = null;
	private static StringBuffer updateSql = null;
	/**
	 * Assigned inside updateAction and addPreview, and closed in their finally blocks.
	 */
	private static PreparedStatement insertStatement = null;
	private static PreparedStatement updateStatement = null;
	
	/**
	 * For example, "My Box" becomes table My_Box_PreviewTable.
	 */
	private static String tableSuffix = "_PreviewTable";
	
	// MODIFIES DB
	public static void updateAction(String previewTableName, MessageBean mb) throws SQLException {
		
		Connection previewConn = null;
		Statement previewStatement = null;
		
		try {
		    previewConn = ConnectionPool.getInstance().getConnection();
		    previewStatement = previewConn.createStatement();
		    // Makes sure the table exists before the UPDATE; an existing table makes CREATE TABLE
		    // fail, and createTable ignores that.
		    createTable(previewTableName);
		    
		    // update the record
		    try 
		    {
				// Parameter 1 is the new msgAction, parameter 2 the messageUID that selects the
				// row.
				buildUpdateSql(previewTableName);
			    updateStatement= previewConn.prepareStatement(updateSql.toString());
			    
			    updateStatement.setString(1, mb.getAction());
			    updateStatement.setString(2, mb.getMessageUID());
			    
			    updateStatement.executeUpdate();
		    }
		    catch (SQLException sqle) {
				// A failed update returns without an exception, and the outer finally still
				// releases the connection.
				return;
		    }
		    finally {
			    // Catching Exception also covers a null updateStatement, which happens when
			    // prepareStatement threw.
			    try { updateStatement.close(); } catch (Exception ignore) {}
		    }
		}
		finally {
		    try { previewStatement.close(); } catch (Exception ignore) {}
		    ConnectionPool.getInstance().releaseConnection(previewConn);
		}			

	}
	
	public static void addPreview(String previewTableName, MessageBean mb) throws SQLException {
		
		Connection previewConn = null;
		Statement previewStatement = null;

		try {
			previewConn = ConnectionPool.getInstance().getConnection();
			previewStatement = previewConn.createStatement();
			
			String receiver = mb.getReceiver();
			String subject = mb.getSubject();
			
			// Cuts values down to the widths in buildCreateSql (receiver VARCHAR(4192), subject
			// VARCHAR(255)); a 300-character subject keeps its first 255 characters.
			if (receiver.length() > 4192) {
				receiver = receiver.substring(0,4192);
			}
			if (subject.length() > 255) {
				subject = subject.substring(0,255);
			}

			createTable(previewTableName);
			
			try
			{
				buildInsertSql(previewTableName);
				
				insertStatement = previewConn.prepareStatement(insertSql.toString());
				
				// Parameter positions follow the column list in buildInsertSql.
				insertStatement.setString(1, mb.getAction());
				insertStatement.setString(2, mb.getImportance());
				insertStatement.setString(3, mb.getFilenamesText());
				insertStatement.setString(4, mb.getSender());
				insertStatement.setString(5, receiver);
				insertStatement.setString(6, subject);
				insertStatement.setString(7, mb.getDateSent());
				insertStatement.setString(8, mb.getSize());
				insertStatement.setString(9, mb.getMessageId());
				insertStatement.setString(10, mb.getMessageUID());
				insertStatement.setString(11, mb.getReturnPath());
				
				insertStatement.executeUpdate();
			}
			catch (SQLException sqle) {
				// Any insert error, such as a second row with the same messageUID breaking the
				// primary key, is swallowed and the preview is not added.
				return;
			}
			finally {
				try { insertStatement.close(); } catch (Exception ignore) {}
			}
		}
		finally {
		    try { previewStatement.close(); } catch (Exception ignore) {}
		    ConnectionPool.getInstance().releaseConnection(previewConn);
		}
	}

	public static void deleteByUid(String previewTableName, String msgUid) throws SQLException {
		
		Connection previewConn = null;
		Statement previewStatement = null;
		
		try {
			previewConn = ConnectionPool.getInstance().getConnection();
			previewStatement = previewConn.createStatement();
			// No createTable call here, so if the table is missing the prepare fails, the
			// SQLException is caught below, and the method returns normally.
			buildDeleteSql(previewTableName);
			try
			{
				PreparedStatement deleteStatement = previewConn.prepareStatement(deleteSql.toString());
				try
				{
					deleteStatement.setString(1, msgUid);
					deleteStatement.executeUpdate();
				}
				finally {
					// Closes the statement whether or not the DELETE succeeded.
					try { deleteStatement.close(); } catch (Exception ignore) {}
				}
			}
			catch (SQLException sqle) {
				return;
			}
		}
		finally {
		    try { previewStatement.close(); } catch (Exception ignore) {}
		    ConnectionPool.getInstance().releaseConnection(previewConn);
		}
		
	}
	
	public static BaseTableModel getPreviews(String previewTableName) throws SQLException {
		
		Connection previewConn = null;
		Statement previewStatement = null;
		Vector previewsArray = null;
		Vector columnNames = null;
		
		try {
		    previewConn = ConnectionPool.getInstance().getConnection();
		    previewStatement = previewConn.createStatement();
		    createTable(previewTableName);
		    buildSelectSql(previewTableName);

		    // A query error is swallowed, so the model holds the rows read before the failure.
		    try {
				// Created inside the inner try; if the connection or createTable throws first, the
				// exception reaches the caller and no model is built.
				previewsArray = new Vector();
		        columnNames = getColumnNames();

		        String[] values = null;
		        MessageBean mb = null;
		        
		        // SELECT * returns columns in CREATE TABLE order, so columns 1 to 11 fill
		        // values[0] to values[10] and the twelfth column, idx, is not read.
		        ResultSet rs = previewStatement.executeQuery(selectSql.toString());
		        while (rs.next()) {
					values = new String[11];
					values[0] = rs.getString(1);
					values[1] = rs.getString(2);
					values[2] = rs.getString(3);
					values[3] = rs.getString(4);
					values[4] = rs.getString(5);
					values[5] = rs.getString(6);
					values[6] = rs.getString(7);
					values[7] = rs.getString(8);
					values[8] = rs.getString(9);
					values[9] = rs.getString(10);
					values[10] = rs.getString(11);

					// values is in the same order as the headers from getColumnNames.
					mb = MessageBean.fromValues(values);
					previewsArray.add(mb.toVector());
		        }

		    }
		    catch (SQLException sqle) {}

		}
		finally {
		    try { previewStatement.close(); } catch (Exception ignore) {}
		    ConnectionPool.getInstance().releaseConnection(previewConn);
		}
		
		// Built after the connection is released, because it only needs the vectors already read.
		BaseTableModel btm = new MessageTableModel(previewsArray, columnNames);
			
		return btm;
	}
	
	// returns an empty model with the preview columns
	public static BaseTableModel emptyPreviews() {
		// Same headers as getPreviews but no rows, without opening a connection.
		Vector v = new Vector();
		BaseTableModel btm = new MessageTableModel(v, getColumnNames());
		return btm;
	}
	
	// MODIFIES DB
	private static void createTable(String previewTableName) throws SQLException {
		
		Connection previewConn = null;
		Statement previewStatement = null;
		
		try {
		    previewConn = ConnectionPool.getInstance().getConnection();
		    previewStatement = previewConn.createStatement();
		    buildCreateSql(previewTableName);
		    try 
		    {
			    // Any SQLException is swallowed, including the one for an existing table, so
			    // createTable can run before every operation.
			    previewStatement.execute(createSql.toString());
		    }
		    catch (SQLException sqle) {
				return;
		    }
		}
		finally {
		    try { previewStatement.close(); } catch (Exception ignore) {}
		    ConnectionPool.getInstance().releaseConnection(previewConn);
		}
		
	}
	
	// MODIFIES DB
	public static void dropTable(String previewTableName) throws SQLException {
		
		Connection previewConn = null;
		Statement previewStatement = null;
		
		try {
		    previewConn = ConnectionPool.getInstance().getConnection();
		    previewStatement = previewConn.createStatement();
		    // Uses the same space-to-underscore mapping as the build methods, so the name matches
		    // the table they create.
		    previewTableName = MailUtils.spacesToUnderscores(previewTableName);

		    // 31 is only the starting capacity; StringBuffer grows for longer names.
		    StringBuffer drop = new StringBuffer(31);
		    drop.append("DROP TABLE ").append(previewTableName).append(tableSuffix);

		    try 
		    {
			    // A failure, for example a missing table, leads to a silent return.
			    previewStatement.executeUpdate(drop.toString());
		    }
		    catch (SQLException sqle) {
				return;
		    }
		}
		finally {
		    try { previewStatement.close(); } catch (Exception ignore) {}
		    ConnectionPool.getInstance().releaseConnection(previewConn);
		}

	}

	/**
	 * The order must match values[] in getPreviews and the insert columns, since headers are
	 * matched to row values by position.
	 */
	private static Vector getColumnNames() {
		Vector read_columns = new Vector(11);
		read_columns.add(0, "Action");
		read_columns.add(1, "Importance");
		read_columns.add(2, "Attachment");
		read_columns.add(3, "From");
		read_columns.add(4, "To");
		read_columns.add(5, "Subject");
		read_columns.add(6, "Date");
		read_columns.add(7, "Size");
		read_columns.add(8, "Message-Id");
		read_columns.add(9, "UID");
		read_columns.add(10, "Return-Path");
		
		return read_columns;
	}

	private static void buildCreateSql(String previewTableName) {
		createSql = new StringBuffer(1001);
		previewTableName = MailUtils.spacesToUnderscores(previewTableName);
		
		// Column widths here set the truncation limits used in addPreview.
		createSql.append("CREATE TABLE ").append(MailUtils.spacesToUnderscores(previewTableName)).append(tableSuffix).append(" ("); 
		createSql.append("msgAction  VARCHAR(10) NOT NULL, ");
		createSql.append("importance  VARCHAR(15) NOT NULL, ");
		createSql.append("filenames  VARCHAR(255) NOT NULL, ");
		createSql.append("sender  VARCHAR(255) NOT NULL, ");
		createSql.append("receiver  VARCHAR(4192) NOT NULL, ");
		createSql.append("subject  VARCHAR(255) NOT NULL, ");
		createSql.append("dateSent  VARCHAR(100) NOT NULL, ");
		createSql.append("msgSize  VARCHAR(10) NOT NULL, ");
		createSql.append("messageId  VARCHAR(255) NOT NULL, ");
		createSql.append("messageUID  VARCHAR(255) NOT NULL, ");
		createSql.append("returnPath VARCHAR(255) NOT NULL, ");
		// idx is filled in automatically and stays unique, but the primary key is messageUID, so
		// there is at most one row per UID.
		createSql.append("idx  INT AUTO_INCREMENT NOT NULL UNIQUE, ");
		// The constraint name has no suffix, for example My_Box_pkey.
		createSql.append("CONSTRAINT ").append(MailUtils.spacesToUnderscores(previewTableName)).append("_pkey").append(" PRIMARY KEY (messageUID)");
		createSql.append(")");
	}
	
	private static void buildDeleteSql(String previewTableName) {
		deleteSql = new StringBuffer(71);
		// One placeholder, the messageUID of the row to remove.
		deleteSql.append("DELETE FROM ").append(MailUtils.spacesToUnderscores(previewTableName)).append(tableSuffix);
		deleteSql.append(" WHERE ");
		deleteSql.append("messageUID = ?");
	}
	
	private static void buildSelectSql(String previewTableName) {
		selectSql = new StringBuffer(71);
		// No ORDER BY, so the order of rows is up to the database.
		selectSql.append("SELECT * FROM ").append(MailUtils.spacesToUnderscores(previewTableName)).append(tableSuffix);
	}

	private static void buildUpdateSql(String previewTableName) throws SQLException {
		updateSql = new StringBuffer(71);
		// Only msgAction changes; all other preview fields stay as inserted.
		updateSql.append("UPDATE ").append(MailUtils.spacesToUnderscores(previewTableName)).append(tableSuffix);
		updateSql.append(" SET msgAction = ?");
		updateSql.append(" WHERE messageUID = ?");
	}
	
	private static void buildInsertSql(String previewTableName) throws SQLException {
		insertSql = new StringBuffer(71);
		// Lists eleven columns and leaves out idx, which the database fills in itself.
		insertSql.append("INSERT INTO ").append(MailUtils.spacesToUnderscores(previewTableName)).append(tableSuffix);
		insertSql.append(" ( msgAction, importance, filenames, sender, receiver, subject, dateSent, msgSize, messageId, messageUID, returnPath )");
		insertSql.append(" VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
	}

}
