/*
 * Stores message header rows for each mail account in a table named from the account plus
 * _MailboxTable, one row per message UID, and answers folder-based queries over them. Most public
 * methods take a pooled connection, call createTable so the table exists, call a build method that
 * writes SQL text into one of the shared static buffers, and execute that text. Build calls must
 * come right before execution, because the buffer holds only the most recently built statement.
 * Most SQL failures inside the query blocks are swallowed, so callers get empty lists, zero, false
 * or null instead of an exception.
 */
package com.quadaria.bikini.database;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.mail.MessageBean;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.tablemodels.BaseTableModel;
import com.quadaria.bikini.tablemodels.MessageTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Every member is static, so all callers share the SQL buffers and the two prepared-statement
 * fields below.
 */
public class MailboxStore extends AbstractDao {


  /**
   * Appended to the converted account name to form the per-account table name, so each account
   * gets its own table.
   */
  private static String mailboxSuffix = "_MailboxTable";

  /**
   * Each buffer is reassigned by its build method on every call and read by the public method that
   * called it.
   */
  private static StringBuffer createSql = null;
  private static StringBuffer deleteTrashSql = null;
  private static StringBuffer selectInfoSql = null;
  private static StringBuffer alterSql = null;
  private static StringBuffer deleteFolderSql = null;
  private static StringBuffer selectFolderUidsSql = null;
  private static StringBuffer dropSql = null;
  private static StringBuffer insertSql = null;
  private static StringBuffer querySql = null;
  private static StringBuffer updateFolderSql = null;

  /**
   * Kept in fields rather than locals so the finally blocks of insertMessage and
   * updateMessageAction can close them.
   */
  private static PreparedStatement insertStatement = null;
  private static PreparedStatement updateStatement = null;

  /**
   * Sets msgAction on the row whose messageUID matches the message. The action is bound as a
   * parameter, while the UID is quoted into the SQL text by buildUpdateActionSql. A failed update
   * is ignored, and a UID with no row updates nothing.
   */
  public static void updateMessageAction(String accountName,
                                          MessageBean message)
    throws SQLException {

    Connection connection = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      createTable(accountName);

      try {
        buildUpdateActionSql(accountName, message);
        // Reads updateFolderSql, which buildUpdateActionSql has just filled; renameFolder writes
        // the same buffer.
        updateStatement = connection.prepareStatement(updateFolderSql.toString());
        updateStatement.setString(1, message.getAction());
        updateStatement.executeUpdate();
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        updateStatement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }
  }

  /**
   * Moves every row whose folder equals oldFolderName into the folder's current name within the
   * folder's account table. This method does not call createTable, so for a missing table the
   * update error is swallowed.
   */
  public static void renameFolder(String oldFolderName, Folder folder)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();


      buildRenameFolderSql(folder.getAccount(), oldFolderName, folder.getName());
      try {
        statement.executeUpdate(updateFolderSql.toString());
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }
  }

  /**
   * Adds one row for the message in folderName. Parameters 1 to 12 follow the column list written
   * by buildInsertSql, and that order must stay in step with it.
   */
  public static void insertMessage(String accountName, String folderName,
                                   MessageBean message)
    throws SQLException {

    Connection connection = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      createTable(accountName);

      try {
        buildInsertSql(accountName);
        insertStatement = connection.prepareStatement(insertSql.toString());
        insertStatement.setString(1, message.getAction());
        insertStatement.setString(2, message.getImportance());
        insertStatement.setString(3, message.getFilenamesText());
        insertStatement.setString(4, message.getSender());
        insertStatement.setString(5, message.getReceiver());
        insertStatement.setString(6, message.getSubject());
        insertStatement.setString(7, message.getDateSent());
        insertStatement.setString(8, message.getSize());
        insertStatement.setString(9, message.getMessageId());
        insertStatement.setString(10, message.getMessageUID());
        insertStatement.setString(11, message.getReturnPath());
        insertStatement.setString(12, folderName);
        insertStatement.executeUpdate();
      }
      catch (SQLException ex) {
        // SQLState class 23 is the SQL standard integrity-constraint class. A second insert of the
        // same messageUID violates the primary key, and a NOT NULL column given null also fails
        // with this class; both are ignored. Any other state, or a driver that gives no state, is
        // rethrown to the caller.
        if (ex.getSQLState() == null || !ex.getSQLState().startsWith("23")) {
          throw ex;
        }
      }
    }
    finally {
      try {
        insertStatement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }
  }

  /**
   * Removes a message from the account table and returns it. The method counts rows with the UID,
   * reads the row into a MessageBean, and then deletes it. It returns null when the count is zero
   * or the count query fails.
   */
  public static MessageBean takeMessage(String accountName,
                                        String messageUID)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    MessageBean messageInfo = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();

      int numMessages = -1;
      try {
        // COUNT on a NOT NULL column counts every matching row. Because messageUID is the primary
        // key, the result is 0 or 1.
        buildSelectInfoSql("SELECT COUNT(msgAction)", accountName,
                           messageUID);
        ResultSet rs = statement.executeQuery(selectInfoSql.toString());
        rs.next();
        numMessages = rs.getInt(1);
      }
      catch (SQLException ex) {
            ex.printStackTrace();
      }

      if (numMessages > 0) {
        try {
          buildSelectInfoSql("SELECT *", accountName, messageUID);
          ResultSet rs = statement.executeQuery(selectInfoSql.toString());
          rs.next();
          // Only the first 11 columns go into the bean. The twelfth column, folder, is not read.
          messageInfo = MessageBean.fromValues(new Object[] {
                                          rs.getString(1), rs.getString(2),
                                          rs.getString(3),
                                          rs.getString(4), rs.getString(5),
                                          rs.getString(6), rs.getString(7),
                                          rs.getString(8), rs.getString(9),
                                          rs.getString(10), rs.getString(11)
                                      });
          // The DELETE runs only after the bean is built, so a failure in the read skips the
          // delete and leaves the row in place.
          buildSelectInfoSql("DELETE", accountName, messageUID);
          statement.executeUpdate(selectInfoSql.toString());
        }
        catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return messageInfo;
  }

  /**
   * Returns the UIDs of all rows in folderName and then deletes those rows. Both statements are
   * built before the try block so they describe the same folder. If the select fails partway, the
   * delete is skipped and the list returned may be partial.
   */
  public static List drainFolder(String accountName, String folderName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    List listUids = new ArrayList();

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildUidsInFolderSql(accountName, folderName);
      buildDeleteFolderSql(accountName, folderName);

      try {
        ResultSet rs = statement.executeQuery(selectFolderUidsSql.toString());
        while (rs.next()) {
          listUids.add(rs.getString(1));
        }
        statement.executeUpdate(deleteFolderSql.toString());
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return listUids;
  }

  /**
   * Deletes every row in the folder named Trash and passes the UIDs those rows had to
   * MessageTable.deleteMessages.
   */
  public static void emptyTrash(String accountName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    List listUids = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      // The UIDs are collected before the delete, because afterwards the rows are gone.
      // listUidsInFolder uses its own pooled connection.
      listUids = listUidsInFolder(accountName, "Trash");
      buildDeleteTrashSql(accountName);

      try {
        statement.execute(deleteTrashSql.toString());
        // This line is reached only if the DELETE did not throw, so MessageTable is told about
        // UIDs only once their rows are removed.
        MessageTable.deleteMessages(accountName, listUids);
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }
  }

  /**
   * Counts the rows matching both msgAction and folder. The count stays 0 when the query fails.
   */
  public static int countMessages(String accountName, String msgAction,
                                  String folderName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    int numMessages = 0;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildCountSql(accountName, msgAction, folderName);
      try {
        ResultSet rs = statement.executeQuery(querySql.toString());
        rs.next();
        numMessages = rs.getInt(1);
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return numMessages;
  }

  /**
   * Returns the messageUID of every row in the account table, in whatever order the database
   * yields them.
   */
  public static List listUids(String accountName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    List listUids = new ArrayList();

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildUidsSql(accountName);
      try {
        ResultSet rs = statement.executeQuery(querySql.toString());
        while (rs.next()) {
          listUids.add(rs.getString(1));
        }
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return listUids;
  }

  public static List listUidsInFolder(String accountName,
                                      String folderName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    List listUids = new ArrayList();

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildUidsInFolderQuery(accountName, folderName);
      try {
        ResultSet rs = statement.executeQuery(querySql.toString());
        while (rs.next()) {
          listUids.add(rs.getString(1));
        }
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return listUids;
  }

  /**
   * A null array returns an empty list without touching the database. An empty array leaves the
   * WHERE clause with no condition; the resulting SQLException is swallowed and an empty list
   * comes back.
   */
  public static List listUidsExcludingFolders(String accountName,
                                              String[] excludedFolders)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    List listUids = new ArrayList();

    if (excludedFolders == null) {
      return listUids;
    }

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildUidsExcludingFoldersSql(accountName, excludedFolders);
      try {
        ResultSet rs = statement.executeQuery(querySql.toString());
        while (rs.next()) {
          listUids.add(rs.getString(1));
        }
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return listUids;
  }

  /**
   * Each element of the result is a two-element Vector holding the subject and then the UID of one
   * row in the folder.
   */
  public static Vector listSubjects(String accountName, String folderName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    Vector subjectForm = new Vector();
    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildSubjectUidSql(accountName, folderName);
      try {
        Vector row = null;
        ResultSet rs = statement.executeQuery(querySql.toString());
        while (rs.next()) {
          row = new Vector(2);
          row.add(0, rs.getString(1));
          row.add(1, rs.getString(2));
          subjectForm.add(row);
        }
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return subjectForm;
  }

  /**
   * Builds a table model for one folder. Each row holds the first 11 columns, in the same order as
   * columnHeaders. If the query fails, the model gets whatever rows were read before the failure,
   * possibly none.
   */
  public static BaseTableModel listMessages(String accountName,
                                            String folderName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    Vector listInfo = null;
    Vector colHeaders = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildSelectFolderSql(accountName, folderName);
      try {
        listInfo = new Vector();
        colHeaders = columnHeaders();
        Vector row = null;
        ResultSet rs = statement.executeQuery(querySql.toString());
        while (rs.next()) {
          row = new Vector(11);
          row.add(0, rs.getString(1));
          row.add(1, rs.getString(2));
          row.add(2, rs.getString(3));
          row.add(3, rs.getString(4));
          row.add(4, rs.getString(5));
          row.add(5, rs.getString(6));
          row.add(6, rs.getString(7));
          row.add(7, rs.getString(8));
          row.add(8, rs.getString(9));
          row.add(9, rs.getString(10));
          row.add(10, rs.getString(11));
          listInfo.add(row);
        }
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return new MessageTableModel(listInfo, colHeaders);
  }

  /**
   * Scans the folder's rows and compares column 10, messageUID, with messageUid. The scan stops at
   * the first match.
   */
  public static boolean containsMessage(String accountName,
                                        String folderName, String messageUid)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    boolean foundMessage = false;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable(accountName);

      buildSelectFolderSql(accountName, folderName);
      try {
        ResultSet rs = statement.executeQuery(querySql.toString());
        String resultUid = null;
        while (rs.next()) {
          if (messageUid.equals(rs.getString(10))) {
            foundMessage = true;
            break;
          }
        }
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }

    return foundMessage;
  }

  /**
   * Issues CREATE TABLE on each call from a public method. When the table already exists, the
   * database error is swallowed, so a repeated call has no effect. It takes and releases its own
   * connection, separate from the caller's.
   */
  private static void createTable(String accountName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      buildCreateSql(accountName);

      try {
        statement.execute(createSql.toString());
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }
  }

  /**
   * Drops the account's table. Errors such as a missing table are ignored.
   */
  public static void dropTable(String accountName)
    throws SQLException {

    Connection connection = null;
    Statement statement = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      buildDropSql(accountName);

      try {
        statement.execute(dropSql.toString());
      }
      catch (SQLException ex) {
      }
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception ex) {
      }
      ConnectionPool.getInstance().releaseConnection(connection);
    }
  }

  /**
   * The 11 headers match, in order, the first 11 table columns that listMessages copies into each
   * row.
   */
  private static Vector columnHeaders() {
    Vector columns = new Vector(11);
    columns.add(0, "Action");
    columns.add(1, "Importance");
    columns.add(2, "Attachment");
    columns.add(3, "From");
    columns.add(4, "To");
    columns.add(5, "Subject");
    columns.add(6, "Date");
    columns.add(7, "Size");
    columns.add(8, "Message-Id");
    columns.add(9, "UID");
    columns.add(10, "Return-Path");
    return columns;
  }

  // doubles single quotes so a value can be embedded in a SQL string literal
  private static String quote(String value) {
    // For example, O'Brien becomes O''Brien. A null value stays null, and StringBuffer.append
    // writes null as the four characters null, so the SQL compares with the literal 'null'.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Defines 12 NOT NULL text columns. messageUID is the primary key, so a UID can appear only once
   * per account, whatever its folder.
   */
  private static void buildCreateSql(String accountName) {
    createSql = new StringBuffer(1001);
    // remove spaces from accountName, which would be used for
    // the table name
    accountName = MailUtils.spacesToUnderscores(accountName);
    // accountName has already been converted here, so converting it again gives the table name.
    // The constraint name, accountName plus _mkey, uses the converted name as well.
    createSql.append("CREATE TABLE ").append(MailUtils.spacesToUnderscores(
        accountName))
        .append(mailboxSuffix).append(" (")
        .append("msgAction  VARCHAR(10) NOT NULL, ")
        .append("importance  VARCHAR(15) NOT NULL, ")
        .append("filenames  VARCHAR(255) NOT NULL, ")
        .append("sender  VARCHAR(255) NOT NULL, ")
        .append("receiver VARCHAR(4192) NOT NULL, ")
        .append("subject  VARCHAR(255) NOT NULL, ")
        .append("dateSent  VARCHAR(100) NOT NULL, ")
        .append("msgSize  VARCHAR(10) NOT NULL, ")
        .append("messageId  VARCHAR(255) NOT NULL, ")
        .append("messageUID  VARCHAR(255) NOT NULL, ")
        .append("returnPath VARCHAR(255) NOT NULL, ")
        .append("folder  VARCHAR(50) NOT NULL, ")
        .append("CONSTRAINT ").append(accountName).append("_mkey")
        .append(" PRIMARY KEY (messageUID))");
  }

  private static void buildAlterSql(String accountName) {
    alterSql = new StringBuffer(71);
    alterSql.append("ALTER TABLE ")
        .append(MailUtils.spacesToUnderscores(accountName))
        .append(mailboxSuffix)
        .append(" ADD returnPath VARCHAR(100) NOT NULL AFTER messageUID");
  }

  /**
   * Fills selectFolderUidsSql, a buffer separate from deleteFolderSql, so drainFolder can hold
   * both its select and its delete at once.
   */
  private static void buildUidsInFolderSql(String accountName,
                                           String folderName) {
    selectFolderUidsSql = new StringBuffer(71);
    selectFolderUidsSql.append("SELECT messageUID FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" WHERE ")
        .append("folder = ").append("'").append(quote(folderName)).append("'");
  }

  private static void buildDropSql(String accountName) {
    dropSql = new StringBuffer(71);
    dropSql.append("DROP TABLE ")
        .append(MailUtils.spacesToUnderscores(accountName))
        .append(mailboxSuffix);
  }

  private static void buildDeleteFolderSql(String accountName, String folderName) {
    deleteFolderSql = new StringBuffer(71);
    deleteFolderSql.append("DELETE FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" WHERE ")
        .append("folder = ").append("'").append(quote(folderName)).append("'");
  }

  /**
   * The folder is the fixed literal Trash, the same name emptyTrash passes to listUidsInFolder.
   */
  private static void buildDeleteTrashSql(String accountName) {
    deleteTrashSql = new StringBuffer(71);
    deleteTrashSql.append("DELETE FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" WHERE ")
        .append("folder = ").append("'").append("Trash").append("'");
  }

  /**
   * action is written verbatim in front of FROM. For example, DELETE with UID abc gives DELETE
   * FROM <table> WHERE messageUID = 'abc', and SELECT * gives a full-row read.
   */
  private static void buildSelectInfoSql(String action,
                                         String accountName,
                                         String messageUid) {
    selectInfoSql = new StringBuffer(71);
    selectInfoSql.append(action).append(" FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        .append(mailboxSuffix)
        .append(" WHERE ")
        .append("messageUID = ").append("'").append(quote(messageUid)).append("'");
  }

  private static void buildCountSql(String accountName, String msgAction,
                                    String folderName) {
    querySql = new StringBuffer(71);
    querySql.append("SELECT COUNT(messageUID) FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" WHERE msgAction = ").append("'").append(quote(msgAction)).append("'")
        .append(" AND folder = ").append("'").append(quote(folderName)).append("'");
  }

  private static void buildUidsSql(String accountName) {
    querySql = new StringBuffer(71);
    querySql.append("SELECT messageUID FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix);
  }

  private static void buildUidsInFolderQuery(String accountName,
                                             String folderName) {
    querySql = new StringBuffer(71);
    querySql.append("SELECT messageUID FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" WHERE folder = ").append("'").append(quote(folderName)).append("'");
  }

  /**
   * For example, the array {Trash, Sent} produces WHERE folder <> 'Trash' AND folder <> 'Sent'.
   * AND is added only between conditions, never after the last one.
   */
  private static void buildUidsExcludingFoldersSql(String accountName,
                                                   String[] excludeFolderNames) {
    querySql = new StringBuffer(71);
    querySql.append("SELECT messageUID FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix);
    // build statement with criteria
    int i = 0;
    querySql.append(" WHERE ");
    while (i < excludeFolderNames.length) {
      querySql.append(" folder <> ").append("'").append(quote(excludeFolderNames[i])).append("'");
      i++;
      if (i < excludeFolderNames.length) {
        querySql.append(" AND");
      }
    }
  }

  private static void buildSubjectUidSql(String accountName, String folderName) {
    querySql = new StringBuffer(71);
    querySql.append("SELECT subject, messageUID FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" WHERE folder = ").append("'").append(quote(folderName)).append("'");
  }

  private static void buildSelectAllSql(String accountName) {
    querySql = new StringBuffer(71);
    querySql.append("SELECT * FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix);
  }

  private static void buildSelectFolderSql(String accountName,
                                           String folderName) {
    querySql = new StringBuffer(71);
    querySql.append("SELECT * FROM ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" WHERE folder = ").append("'").append(quote(folderName)).append("'");
  }

  private static void buildRenameFolderSql(String accountName, String oldName,
                                           String newName) {
    updateFolderSql = new StringBuffer(71);
    updateFolderSql.append("UPDATE ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" SET ")
        .append("folder = ").append("'").append(quote(newName)).append("'")
        .append(" WHERE folder = ").append("'").append(quote(oldName)).append("'");
  }

  /**
   * Only the UID is inlined. The ? placeholder for msgAction is filled by updateMessageAction.
   */
  private static void buildUpdateActionSql(String accountName,
                                           MessageBean message)
    throws SQLException {

    updateFolderSql = new StringBuffer(71);
    updateFolderSql.append("UPDATE ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add the account extension
        .append(mailboxSuffix)
        // build statement with criteria
        .append(" SET msgAction = ? WHERE messageUID = ")
        // append the message to be updated
        .append("'").append(quote(message.getMessageUID())).append("'");
  }

  /**
   * The column list puts folder last, which is why insertMessage binds folderName as parameter 12.
   */
  private static void buildInsertSql(String accountName)
    throws SQLException {

    insertSql = new StringBuffer(71);
    insertSql.append("INSERT INTO ")
        .append(MailUtils.spacesToUnderscores(accountName))
        // add mailbox extension
        .append(mailboxSuffix)
        // build statement with question marks as value placeholders
        .append(" (msgAction, importance, filenames, sender, receiver," +
                " subject, dateSent, msgSize, messageId, messageUID, returnPath, folder )")
        .append(" VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
  }
}
