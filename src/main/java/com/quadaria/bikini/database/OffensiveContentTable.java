package com.quadaria.bikini.database;

import com.quadaria.bikini.filter.AddressList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stores one string per row in a single table, keyed on the content itself.
 */
public class OffensiveContentTable extends AbstractDao {
	
	/** The table name. */
	private static String offensiveTableName = "OffensiveContentTable";
	
	/** SQL StringBuffer objects. */
	private static StringBuffer createSql   = null;
	private static StringBuffer deleteSql   = null;
	private static StringBuffer selectSql   = null;
	private static StringBuffer insertSql   = null;

	/** SQL PreparedStatement objects. */
	private static PreparedStatement insertStatement = null;
	
	/**
	 * Get the offensive content list.
	 *         
	 * @return all offensive content contained
	 *          in the table as an AddressList.
	 *         empty list when table doesn't exist
	 *          or an SQL error occurs.
	 * @exception SQLException
	 *              database error.
	 */
	public static AddressList getOffensiveContent() throws SQLException {
		Connection c = null;
		Statement s = null;
		
		// al is the shared AddressList instance, so rows are added to whatever it already holds.
		AddressList al = AddressList.getInstance();

		try {
			// Get pooled connection.      
			c = ConnectionPool.getInstance().getConnection();
			
			s = c.createStatement();
            
			buildSelectSql();
        
			try {
				ResultSet rs = s.executeQuery(selectSql.toString());
           
				// If the table is missing, the error is ignored and the list is returned without
				// new entries.
				while (rs.next()) {
					al.addAddressLocal(rs.getString(1));
				}
			} catch (SQLException sqle) {
			    // Just ignore it.
            }
		} finally {
		    // Close local resources.
			try {
                s.close();
			} catch (Exception e) {
			}
            // Release this connection.      
			ConnectionPool.getInstance().releaseConnection(c);
		}
    
		return al;
	}
    
	/**
	 * Add offensive content to the table.
	 * 
	 * @param address content to add.
	 * @exception SQLException
	 *              database error.
	 */
	public static void addOffensiveContent(String address)
			throws SQLException {
        
        Connection c = null;

		try {
            // Get pooled connection.
            c = ConnectionPool.getInstance().getConnection();

            try {
            	buildInsertSql();
                insertStatement = c.prepareStatement(insertSql.toString());

				// A duplicate value violates the primary key; that error is ignored, so adding
				// twice is harmless.
				insertStatement.setString(1, address);
                insertStatement.executeUpdate();
            } catch (SQLException sqle) {
                // Just ignore exceptions with inserts.
            }
		} finally {
		    // Close local resources.
            try {
    			insertStatement.close();
            } catch (Exception e) {
            }

            // Release this connection.
            ConnectionPool.getInstance().releaseConnection(c);
		}
	}
    
	/**
	 * Remove offensive content from the database table.
	 * 
	 * @param e content to remove.
	 * @exception SQLException
	 *              database error.
	 */
	public static void removeOffensiveContent(String e) throws SQLException {
        Connection c = null;
        Statement s = null;

		try {
			c = ConnectionPool.getInstance().getConnection();
			s = c.createStatement();
            
            buildDeleteSql(e);

            try {
        		s.execute(deleteSql.toString());
            } catch (SQLException sqle) {
                // Just ignore.
            }
		} finally {
		    // Close local resources.
            try {
    			s.close();
            } catch (Exception sqle) {
            }

            /*
             * This only releases local resources.  We don't actually close the
             * Connection, just release it back into the free pool.
             */
            ConnectionPool.getInstance().releaseConnection(c);
		}
	}
    
	/**
	 * Create (if it doesn't exist) an offensive content table.
     * 
     * @exception SQLException
     *              database error.
	 */
	public static void createOffensiveContentTable() throws SQLException {
        Connection c = null;
        Statement s = null;

		try {
            // Get the pooled connection
            c = ConnectionPool.getInstance().getConnection();
            s = c.createStatement();
        	    
            if (createSql == null) {
                buildCreateSql();
            }

            try {
        		s.execute(createSql.toString());
            } catch (SQLException sqle) {
                // Just ignore.
            }
		} finally {
		    // Close local resources.
            try {
        		s.close();
            } catch (Exception e) {
            }

            /*
             * This only releases local resources.  We don't actually close the
             * Connection, just release it back into the free pool.
             */
			ConnectionPool.getInstance().releaseConnection(c);
		}
	}
    
	/**
	 * Build the CREATE table update sql.
	 */
	private static void buildCreateSql() {
		createSql = new StringBuffer(301);
		
		createSql.append("CREATE TABLE ").append(offensiveTableName);
		createSql.append(" (");

        // Content.
        createSql.append("content");
        // Content is limited to 200 characters.
        createSql.append(" VARCHAR(200) NOT NULL, ");
        
		createSql.append("CONSTRAINT offensive_pkey ");
		createSql.append("PRIMARY KEY (content)");
		createSql.append(")");
	}

	/**
	 * Build the SELECT sql to retrieve all content in the table.
	 */
	private static void buildSelectSql() {
		selectSql = new StringBuffer(31);
        
		selectSql.append("SELECT * FROM ").append(offensiveTableName);
	}
    
	/**
	 * Build the DELETE sql to remove content from the table.
	 *
	 * @param e content to remove.
	 */
	private static void buildDeleteSql(String e) {
		deleteSql = new StringBuffer(71);
        
		// Quotes are doubled so the value stays inside the SQL literal.
		deleteSql.append("DELETE FROM ").append(offensiveTableName)
            .append(" WHERE ").append("content").append(" = '")
            .append(escapeQuotes(e)).append("'");
	}
    
	/**
	 * Build the INSERT sql to insert content into the offensive content table.
	 */
	private static void buildInsertSql() throws SQLException {
		insertSql = new StringBuffer(71);
        
		insertSql.append("INSERT INTO ").append(offensiveTableName)
            .append(" ( ");

        // Content.
        insertSql.append("content");
        insertSql.append(" ) VALUES ( ? )");
    }

	/**
	 * Double single quotes so a value can be placed inside an SQL string
	 * literal.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
