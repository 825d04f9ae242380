/*
 * Keeps registration details in RegistrationTable. loadRegistration copies the row with version 1
 * into the object from Registration.getInstance() under the keys Ver.1, Name.1, Email.1 and
 * Key-Code.1. saveRegistration inserts those same four values. Both call createTable first and
 * ignore its error when the table already exists. The CREATE and DROP text is fixed, so it is
 * built once and reused, while the select and insert text is rebuilt on each call.
 */
package com.quadaria.bikini.database;

import com.quadaria.bikini.registration.Registration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RegistrationStore extends AbstractDao {

  private static String tableName = "RegistrationTable";

  private static StringBuffer createSql = null;
  private static StringBuffer dropSql = null;
  private static StringBuffer insertSql = null;
  private static StringBuffer selectSql = null;

  private static PreparedStatement insertStatement = null;

  /**
   * When no row has version 1, rs.next returns false, and the getString call throws an
   * SQLException that is swallowed. The object then comes back without these four values being
   * set.
   */
  public static Registration loadRegistration()
    throws SQLException {

    Connection connection = null;
    Statement statement = null;
    Registration registration = Registration.getInstance();

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      createTable();

      // build a registration object from the data and return
      StringBuffer sb = new StringBuffer(171);

      buildSelectSql("1");
      try {
        ResultSet rs = statement.executeQuery(selectSql.toString());
        rs.next();
        registration.putValue("Ver.1", rs.getString(1));
        registration.putValue("Name.1", rs.getString(2));
        registration.putValue("Email.1", rs.getString(3));
        registration.putValue("Key-Code.1", rs.getString(4));
      }
      catch (SQLException e) {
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

    return registration;
  }

  /**
   * keyCode is the primary key, so inserting a key that is already stored fails. That error, like
   * any other insert error, is swallowed, and the caller is not told.
   */
  public static void saveRegistration(Registration registration)
    throws SQLException {

    Connection connection = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      createTable();

      try {
        buildInsertSql();
        insertStatement = connection.prepareStatement(insertSql.toString());
        insertStatement.setString(1, registration.getValue("Ver.1"));
        insertStatement.setString(2, registration.getValue("Name.1"));
        insertStatement.setString(3, registration.getValue("Email.1"));
        insertStatement.setString(4, registration.getValue("Key-Code.1"));
        insertStatement.executeUpdate();
      }
      catch (SQLException ex) {
      }
      finally {
        try {
          insertStatement.close();
        }
        catch (Exception ex) {
        }
      }
    }
    finally {
      ConnectionPool.getInstance().releaseConnection(connection);
    }

  }

  public static void createTable()
    throws SQLException {

    Connection connection = null;
    Statement statement = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      // The CREATE text does not depend on any argument, so the buffer is built only on the first
      // call.
      if (createSql == null) {
        buildCreateSql();
      }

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

  public static void dropTable()
    throws SQLException {

    Connection connection = null;
    Statement statement = null;

    try {
      connection = ConnectionPool.getInstance().getConnection();
      statement = connection.createStatement();
      if (dropSql == null) {
        buildDropSql();
      }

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

  private static void buildCreateSql() {
    createSql = new StringBuffer(301);
    createSql.append("CREATE TABLE ").append(tableName).append(" (")
             .append("version VARCHAR(2) NOT NULL, ")
             .append("name  VARCHAR(50) NOT NULL, ")
             .append("email  VARCHAR(50) NOT NULL, ")
             .append("keyCode  VARCHAR(50) NOT NULL, ")
             .append("CONSTRAINT registration_pk ")
             .append("PRIMARY KEY (keyCode))");
  }

  private static void buildDropSql() {
    dropSql = new StringBuffer(71);
    dropSql.append("DROP table ").append(tableName);
  }

  /**
   * version is written into the SQL unquoted and unescaped. loadRegistration passes only the
   * literal 1.
   */
  private static void buildSelectSql(String version) {
    selectSql = new StringBuffer(71);
    selectSql.append("SELECT * FROM ").append(tableName)
             .append(" WHERE version = ")
             .append("'").append(version).append("'");
  }

  private static void buildInsertSql()
    throws SQLException {

    insertSql = new StringBuffer(71);
    insertSql.append("INSERT INTO ").append(tableName)
             .append(" ( version, name, email, keyCode )")
             .append(" VALUES ( ?, ?, ?, ? ) ");
  }
}
