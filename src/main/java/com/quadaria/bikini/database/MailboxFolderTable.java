/*
 * Keeps each account's mail folder list in one database table with idx, accountName, folderName,
 * pIdx and currentFolder columns. Each public method borrows a connection from ConnectionPool and
 * releases it in a finally block. Before running a query, a method calls a private build* helper
 * that writes the SQL text into a shared static StringBuffer field, so that text is only valid
 * until the next builder call. Account names pass through MailUtils.spacesToUnderscores wherever
 * rows are filtered or stored, and quoted values go through escapeSql. Most SQLExceptions are
 * swallowed and leave null, empty or unchanged results, and the static initializing flag makes
 * folder reads return null while default folders are being created or cached.
 */
package com.quadaria.bikini.database;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.folders.FolderCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every field and method is static, so callers use the class without creating instances.
 */
public class MailboxFolderTable extends AbstractDao {

	/**
	 * Table name spliced into every statement built here.
	 */
	private static String tableName = "MailboxFolderTable";
	/**
	 * Built once, on the first createTable call, and reused after that.
	 */
	private static StringBuffer createTableSql = null;
	private static StringBuffer deleteSql = null;
	private static StringBuffer insertSql = null;
	/**
	 * Shared by buildSelectAllQuery, buildSelectIndexSql, buildFolderExistsSql,
	 * buildFolderCountSql and buildCurrentFolderSql, so each caller must execute it before another
	 * of these builders runs.
	 */
	private static StringBuffer selectSql = null;
	/**
	 * Holds the text from buildSetCurrentSql, which writes a literal true or false into
	 * currentFolder.
	 */
	private static StringBuffer setCurrentSql = null;
	/**
	 * Kept apart from selectSql so that getFolderTree's calls to getFolder, which rebuild
	 * selectSql, leave this text alone.
	 */
	private static StringBuffer selectFolderNamesSql = null;
	/**
	 * Holds rename and set-current text; each has a single ? placeholder that the caller binds.
	 */
	private static StringBuffer updateSql = null;
	
	/**
	 * Prepared afresh on each use and closed in the using method's finally block.
	 */
	private static PreparedStatement insertStatement = null;
	private static PreparedStatement updateStatement = null;
	
	/**
	 * Set while createDefaultFolders or cacheFolders runs. In that time a second call to either
	 * returns at once, and getFolder, getFolderNames and getFolderTree return null.
	 */
	private static boolean initializing = false;
	
	
	/**
	 * Makes sure the table exists and that the account has Inbox, Outbox, Sent Items, Drafts and
	 * Trash rows, inserting only the missing ones.
	 */
	public static void createDefaultFolders(String accountName) throws SQLException {
		
		if (MailboxFolderTable.initializing) {
			return;
		}
		MailboxFolderTable.initializing = true;
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			// createTable borrows its own connection, so it runs on a different connection from
			// the one held here.
			MailboxFolderTable.createTable();
			
			MailboxFolderTable.buildSelectAllQuery(accountName);
			
			try {
			
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectSql.toString());
			    
				List folderNames = new ArrayList(5);
				
				while ( rs.next() ) {
					folderNames.add(rs.getString(1));
				}
				// The check is an exact, case-sensitive match, so a stored "inbox" does not count
				// as Inbox. Missing folders are inserted in the order written here, and each new
				// row gets its idx from the AUTO_INCREMENT column.
				if (!folderNames.contains("Inbox")) {
					MailboxFolderTable.createFolder(accountName, "Inbox");
				}
				if (!folderNames.contains("Outbox")) {
					MailboxFolderTable.createFolder(accountName, "Outbox");
				}
				if (!folderNames.contains("Sent Items")) {
					MailboxFolderTable.createFolder(accountName, "Sent Items");
				}
				if (!folderNames.contains("Drafts")) {
					MailboxFolderTable.createFolder(accountName, "Drafts");
				}
				if (!folderNames.contains("Trash")) {
					MailboxFolderTable.createFolder(accountName, "Trash");
				}
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			// Cleared in finally so that a thrown exception does not leave the folder reads
			// returning null for good.
			MailboxFolderTable.initializing = false;
			// Wrapped in its own try because stmt is still null if getConnection or
			// createStatement threw, and a NullPointerException here must not hide the first
			// error.
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		
	}
	
	
	/**
	 * Reads the account's folder names in idx order and puts a new Folder for each one into
	 * FolderCache. No rows are created or changed.
	 */
	public static void cacheFolders(String accountName) throws SQLException {
		
		if (MailboxFolderTable.initializing) {
			return;
		}
		MailboxFolderTable.initializing = true;
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			MailboxFolderTable.createTable();
			
			MailboxFolderTable.buildSelectAllQuery(accountName);
			
			try {
			
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectSql.toString());
			    
				List folderNames = new ArrayList(5);
				Folder folder = null;
				while ( rs.next() ) {
					folderNames.add(rs.getString(1));
				}
				Iterator i = folderNames.iterator();
				while (i.hasNext()) {
					folder = new Folder(accountName, (String)i.next());
					FolderCache.getInstance().cacheFolder(folder);
				}
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			MailboxFolderTable.initializing = false;
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		
	}
	
	
	/**
	 * Prints every row of the table, across all accounts, to standard output as idx, accountName,
	 * folderName, pIdx, currentFolder.
	 */
	public static void dumpTable(String folderName) throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			StringBuffer selectSql = new StringBuffer(171);
			selectSql.append("SELECT * FROM ")
				.append(MailboxFolderTable.tableName);
			
			try {
			
				ResultSet rs = stmt.executeQuery(selectSql.toString());
			
				while ( rs.next() ) {
					System.out.println( rs.getInt(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getInt(4) + ", " + rs.getBoolean(5) );
				}
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
	}
	
	
	/**
	 * Returns a Folder for the name and caches it, inserting a row first if the account has none
	 * by that name. Returns null while initializing is set.
	 */
	public static Folder getFolder(String accountName, String folderName) throws SQLException {
		
		if (MailboxFolderTable.initializing) {
			return null;
		}
		
		Connection conn = null;
		Statement stmt = null;
		Folder folder = null;
		try {
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			StringBuffer selectSql = new StringBuffer(171);
			MailboxFolderTable.buildFolderCountSql(accountName, folderName);
			
			try {
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectSql.toString());
			
				// COUNT yields exactly one row, so this loop body runs once. For example, a count
				// of 0 leads to createFolder, and a count of 1 just wraps the existing row in a
				// new Folder.
				while ( rs.next() ) {
					int count = rs.getInt(1);
					if (count < 1) {
						folder = MailboxFolderTable.createFolder(accountName, folderName);
					}
					else {
						folder = new Folder(accountName, folderName);
					}
					
					FolderCache.getInstance().cacheFolder(folder);
				}
			}
			catch (SQLException sqle) {
				// If the count query fails, this falls back to createFolder. That result is
				// returned without caching, and it is null when no insert happens.
				folder = MailboxFolderTable.createFolder(accountName, folderName);
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		
		return folder;
	}
	
	
	/**
	 * Inserts a row for the folder only if the account has none by that name, and returns the new
	 * Folder. It returns null when the row already existed or the query failed, because folder is
	 * assigned only on the insert path.
	 */
	private static Folder createFolder(String accountName, String folderName) throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		Folder folder = null;
		try {
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
		
			try {
				
				MailboxFolderTable.buildFolderExistsSql(accountName, folderName);
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectSql.toString());
				// COUNT always returns one row, so next() is not checked.
				rs.next();
				int count = rs.getInt(1);
				
				if (count < 1) {
			
					folder = new Folder(accountName, folderName);
					// idx is not bound: the AUTO_INCREMENT column supplies it. pIdx is left null.
					MailboxFolderTable.buildInsertSql();
					
					MailboxFolderTable.insertStatement = conn.prepareStatement(MailboxFolderTable.insertSql.toString());
					
					MailboxFolderTable.insertStatement.setString(1, MailUtils.spacesToUnderscores(accountName));
					// The currentFolder value comes from the newly built Folder's isCurrent, not
					// from any existing row.
					MailboxFolderTable.insertStatement.setBoolean(2, folder.isCurrent());
					MailboxFolderTable.insertStatement.setString(3, folderName);
							
					MailboxFolderTable.insertStatement.executeUpdate();
				}
			}
			catch (SQLException sqle) {
				// Do nothing
			}
			finally {
				// When no insert ran this round, insertStatement is null or a statement already
				// closed by an earlier call; any exception from closing it is ignored.
				try {
					MailboxFolderTable.insertStatement.close();
				}
				catch (Exception e) {}
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		
		return folder;
	}
	
	
	/**
	 * Returns a Folder for the account's row with currentFolder = true. The name falls back to
	 * Inbox when it is null or empty. The method returns null when the query throws.
	 */
	public static Folder getCurrentFolder(String accountName) throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		Folder folder = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			MailboxFolderTable.buildCurrentFolderSql(accountName);
			
			try {
			
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectSql.toString());
			
				// With no current row, next() is false and getString throws an SQLException. That
				// is caught below, so folder stays null.
				rs.next();
				String name = rs.getString(1);
				if (null == name || "".equals(name)) {
					name = "Inbox";
				}
				folder = new Folder(accountName, name);
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		
		return folder;
	}
	
	
	/**
	 * Deletes only rows whose accountName is the four-letter text null, not every row in the
	 * table.
	 */
	public static void deleteAll() throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			MailboxFolderTable.createTable();
			
			MailboxFolderTable.buildDeleteAllSql();
			
			try {
			
				stmt.executeUpdate(MailboxFolderTable.deleteSql.toString());
			}
			catch (SQLException sqle) {
				// Do nothing.
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
	}


	/**
	 * Removes every folder row of the account. Messages are not touched.
	 */
	public static void deleteAccount(String accountName) throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			MailboxFolderTable.createTable();
			
			MailboxFolderTable.buildDeleteAccountSql(accountName);
			
			try {
				stmt.executeUpdate(MailboxFolderTable.deleteSql.toString());
			}
			catch (SQLException sqle) {
				// Do nothing.
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
	}


	/**
	 * Deletes the folder's row, then empties its messages from MailboxStore and removes their uids
	 * from MessageTable. An SQLException at any step stops the later steps and is swallowed.
	 */
	public static void deleteFolder(Folder folder) throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			MailboxFolderTable.buildDeleteFolderSql(folder);
			
			try {
				stmt.execute(MailboxFolderTable.deleteSql.toString());
				
				String accountName = folder.getAccount();
				List uids = MailboxStore.drainFolder(accountName, folder.getName());
				
				// drainFolder may return null, and then there are no message rows to remove.
				if (uids != null) {
					MessageTable.deleteMessages(accountName, uids);
				}
			}
			catch (SQLException sqle) {
				// Do nothing.
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
	}


	/**
	 * Renames the folder's row from oldFolderName to folder's current name, then renames it in
	 * MailboxStore.
	 */
	public static void renameFolder(String oldFolderName, Folder folder) throws SQLException {
		
		Connection conn = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			
			try {
				
				MailboxFolderTable.buildRenameFolderSql(oldFolderName, folder);
				MailboxFolderTable.updateStatement = conn.prepareStatement(MailboxFolderTable.updateSql.toString());
				
				MailboxFolderTable.updateStatement.setString(1, folder.getName());
				MailboxFolderTable.updateStatement.executeUpdate();
				// Runs only after the table update succeeded, because an SQLException above skips
				// it.
				MailboxStore.renameFolder(oldFolderName, folder);
			}
			catch (SQLException sqle) {
				// Do nothing.
			}
		}
		finally {
			try {
				MailboxFolderTable.updateStatement.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
			
		}
	}

	
	/**
	 * Moves the currentFolder mark to the given folder. For example, if Inbox is current and
	 * Drafts is passed, Inbox is set false and Drafts true. Passing the folder that is already
	 * current changes nothing.
	 */
	public static void setCurrentFolder(Folder folder) throws SQLException {
		
		Connection conn = null;
		try {
			conn = ConnectionPool.getInstance().getConnection();
			String oldFolderName = null;
			try {
				
				String accountName = folder.getAccount();
				
				try {
					// getCurrentFolder returns null when there is no current row or its query
					// fails. The resulting NullPointerException is caught, so oldFolderName stays
					// null and only the new folder is marked.
					oldFolderName = getCurrentFolder(accountName).getName();
				}
				catch (NullPointerException npe) {}
				
				String newFolderName = folder.getName();
				
				if (oldFolderName != null && !newFolderName.equals(oldFolderName)) {
					MailboxFolderTable.buildSetCurrentFolderSql(oldFolderName, accountName);
					MailboxFolderTable.updateStatement = conn.prepareStatement(MailboxFolderTable.updateSql.toString());
					MailboxFolderTable.updateStatement.setBoolean(1, false);
					MailboxFolderTable.updateStatement.executeUpdate();
					MailboxFolderTable.updateStatement.close();
				}
				
				// Also runs when oldFolderName is null, because equals(null) is false.
				if (!newFolderName.equals(oldFolderName)) {
					MailboxFolderTable.buildSetCurrentFolderSql(newFolderName, accountName);
					MailboxFolderTable.updateStatement = conn.prepareStatement(MailboxFolderTable.updateSql.toString());
					MailboxFolderTable.updateStatement.setBoolean(1, true);
					MailboxFolderTable.updateStatement.executeUpdate();
					MailboxFolderTable.updateStatement.close();
				}
			}
			catch (SQLException sqle) {
				// Do nothing.
			}
		}
		finally {
			try {
				MailboxFolderTable.updateStatement.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
	}
	
	
	/**
	 * Swaps the folder's idx with the nearest smaller idx of the same account. When the folder is
	 * already first, the method returns without changes; finally still closes stmt and releases
	 * the connection.
	 */
	public static void moveFolderUp(Folder folder) throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			MailboxFolderTable.buildSelectIndexSql(folder);
			String accountName = folder.getAccount();
			
			try {
			
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectSql.toString());
				
				rs.next();
				int idx = rs.getInt(1);
				
				stmt.close();
				stmt = conn.createStatement();
				// Neighbours are found with MAX below idx rather than idx - 1, because deletes
				// leave gaps in the AUTO_INCREMENT values.
				Integer prevIdx = MailboxFolderTable.findNeighbourIndex(conn, accountName, idx, true);
				if (prevIdx == null) {
					return;
				}
				// idx is UNIQUE, so a direct swap would collide. The neighbour is parked at -1
				// first. For example, with idx 7 and a previous value of 4: 4 becomes -1, 7
				// becomes 4, then -1 becomes 7. This relies on no row of the account already
				// holding -1.
				stmt.executeUpdate(MailboxFolderTable.buildUpdateIndexSql(accountName, prevIdx, -1));
				
				stmt.close();
				stmt = conn.createStatement();
				stmt.executeUpdate(MailboxFolderTable.buildUpdateIndexSql(accountName, idx, prevIdx));
				stmt.close();
				stmt = conn.createStatement();
				stmt.executeUpdate(MailboxFolderTable.buildUpdateIndexSql(accountName, -1, idx));
				stmt.close();
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
	}
	
	
	/**
	 * Mirror of moveFolderUp. It swaps with the nearest larger idx through the same -1 parking
	 * step, and does nothing for the last folder.
	 */
	public static void moveFolderDown(Folder folder) throws SQLException {
		
		Connection conn = null;
		Statement stmt = null;
		try {		
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			MailboxFolderTable.buildSelectIndexSql(folder);
			String accountName = folder.getAccount();
			
			try {
			
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectSql.toString());
				
				rs.next();
				int idx = rs.getInt(1);
				
				stmt.close();
				stmt = conn.createStatement();
				Integer nextIdx = MailboxFolderTable.findNeighbourIndex(conn, accountName, idx, false);
				if (nextIdx == null) {
					return;
				}
				stmt.executeUpdate(MailboxFolderTable.buildUpdateIndexSql(accountName, nextIdx, -1));
				
				stmt.close();
				stmt = conn.createStatement();
				stmt.executeUpdate(MailboxFolderTable.buildUpdateIndexSql(accountName, idx, nextIdx));
				
				stmt.close();
				stmt = conn.createStatement();
				stmt.executeUpdate(MailboxFolderTable.buildUpdateIndexSql(accountName, -1, idx));
				stmt.close();
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
	}
	
	
	/**
	 * Issues CREATE TABLE on every call. Any SQLException, such as the one raised when the table
	 * already exists, is ignored.
	 */
	private static void createTable() throws SQLException {
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
		
			if (MailboxFolderTable.createTableSql == null) {
				MailboxFolderTable.buildCreateTableSql();
			}
			try {
				stmt.execute(MailboxFolderTable.createTableSql.toString());
			}
			catch (SQLException sqle) {}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		return;
	}
	
	
	/**
	 * Returns the account's folder names in idx order. The Vector is empty if the query fails, and
	 * the result is null while initializing is set.
	 */
	public static Vector getFolderNames(String accountName) throws SQLException {
		
		if (MailboxFolderTable.initializing) {
			return null;
		}
		
		Connection conn = null;
		Statement stmt = null;
		Vector folders = new Vector(5);
		try {
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			MailboxFolderTable.buildFolderNamesSql(accountName);
			
			try {
				
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectFolderNamesSql.toString());
				
				while (rs.next()) {
					String name = rs.getString(1);
					folders.add(name);
				}
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		
		return folders;
	}
	
	
	/**
	 * Builds a tree whose root holds the account name and has one child per folder, in idx order.
	 * Each child is passed through getFolder, which caches it and may insert a row.
	 */
	public static DefaultMutableTreeNode getFolderTree(String accountName) throws SQLException {
		
		if (MailboxFolderTable.initializing) {
			return null;
		}
		
		Connection conn = null;
		Statement stmt = null;
		DefaultMutableTreeNode tree = null;
		try {
			conn = ConnectionPool.getInstance().getConnection();
			stmt = conn.createStatement();
			
			MailboxFolderTable.buildFolderNamesSql(accountName);
			
			tree = new DefaultMutableTreeNode(accountName);
			
			try {
				
				ResultSet rs = stmt.executeQuery(MailboxFolderTable.selectFolderNamesSql.toString());
				// Names are collected before the loop so the result set is fully read before
				// getFolder borrows further connections for each name.
				List folderNames = new ArrayList(5);
				while (rs.next()) {
					folderNames.add(rs.getString(1));
				}
				Iterator i = folderNames.iterator();
				while (i.hasNext()) {
					String name = (String)i.next();
					Folder folder = MailboxFolderTable.getFolder(accountName, name);
					tree.add(new DefaultMutableTreeNode(folder));
				}
				
			}
			catch (SQLException sqle) {
				// Do nothing
			}
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception e) {}
			
			ConnectionPool.getInstance().releaseConnection(conn);
		}
		
		return tree;
	}
	
	
	// Doubles single quotes so a value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * Writes into selectSql a query for the account's folder names, ordered by idx.
	 */
	private static void buildSelectAllQuery(String accountName) {
		
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.selectSql = new StringBuffer(71);
		MailboxFolderTable.selectSql.append("SELECT folderName FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' ORDER BY idx");
	}
	
	
	/**
	 * Defines idx as AUTO_INCREMENT and UNIQUE. The move methods depend on that uniqueness, and
	 * new rows depend on the auto-increment. currentFolder defaults to false.
	 */
	private static void buildCreateTableSql() { 
			
		MailboxFolderTable.createTableSql = new StringBuffer(301);
		MailboxFolderTable.createTableSql.append("CREATE TABLE ")
			.append(MailboxFolderTable.tableName)
			.append(" (")
			.append("idx  INT AUTO_INCREMENT NOT NULL UNIQUE, ")
			.append("accountName  VARCHAR(50) NOT NULL, ")
			.append("folderName  VARCHAR(50) NOT NULL, ")
			.append("pIdx  INT, ")
			.append("currentFolder  BOOLEAN DEFAULT FALSE NOT NULL )");
	}

	
	/**
	 * Matches the string literal 'null', not SQL NULL.
	 */
	private static void buildDeleteAllSql() {
	
		MailboxFolderTable.deleteSql = new StringBuffer(171);
		MailboxFolderTable.deleteSql.append("DELETE FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE ")
			.append("accountName = 'null'");
	}


	private static void buildDeleteAccountSql(String accountName) {
	
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.deleteSql = new StringBuffer(171);
		MailboxFolderTable.deleteSql.append("DELETE FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE ")
			.append("accountName = '")
			.append(escapeSql(accountName))
			.append("'");
	}


	/**
	 * Matches a single folder by account and name.
	 */
	private static void buildDeleteFolderSql(Folder folder) {
	
		String accountName = MailUtils.spacesToUnderscores(folder.getAccount());
		
		MailboxFolderTable.deleteSql = new StringBuffer(171);
		MailboxFolderTable.deleteSql.append("DELETE FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE ")
			.append("accountName = '")
			.append(escapeSql(accountName))
			.append("' AND folderName = '")
			.append(escapeSql(folder.getName()))
			.append("'");
	}
	
	
	/**
	 * Selects the idx of a single folder by account and name.
	 */
	private static void buildSelectIndexSql(Folder folder) {
		
		String accountName = MailUtils.spacesToUnderscores(folder.getAccount());
		
		MailboxFolderTable.selectSql = new StringBuffer(71);
		MailboxFolderTable.selectSql.append("SELECT idx FROM ")
		.append(MailboxFolderTable.tableName)
		.append(" WHERE accountName = '")
		.append(escapeSql(accountName))
		.append("' AND folderName = '")
		.append(escapeSql(folder.getName()))
		.append("'");
	}
	
	
	/**
	 * Returns the text directly instead of storing it in a field. For example, ("My Mail", 7, 4)
	 * gives UPDATE MailboxFolderTable SET idx = 4 WHERE accountName = 'My_Mail' AND idx = 7.
	 */
	private static String buildUpdateIndexSql(String accountName, int oldIdx, int newIdx) {
	
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		StringBuffer sql = new StringBuffer(71);
		sql.append("UPDATE ")
		.append(MailboxFolderTable.tableName)
		.append(" SET ")
		.append("idx = ")
		.append(Integer.toString(newIdx))
		.append(" WHERE accountName = '")
		.append(escapeSql(accountName))
		.append("' AND idx = ")
		.append(Integer.toString(oldIdx));
		
		return sql.toString();
	}
	
	
	/**
	 * Returns the idx of the account's folder just before or after idx, or null where there is none.
	 */
	private static Integer findNeighbourIndex(Connection conn, String accountName, int idx, boolean previous) throws SQLException {
		
		// Chooses MAX with < for the previous neighbour and MIN with > for the next. An aggregate
		// over no matching rows still returns one row, holding NULL.
		PreparedStatement neighbour = conn.prepareStatement("SELECT " + (previous ? "MAX" : "MIN") + "(idx) FROM "
			+ MailboxFolderTable.tableName + " WHERE accountName = ? AND idx " + (previous ? "<" : ">") + " ?");
		try {
			neighbour.setString(1, MailUtils.spacesToUnderscores(accountName));
			neighbour.setInt(2, idx);
			ResultSet rs = neighbour.executeQuery();
			rs.next();
			int found = rs.getInt(1);
			// wasNull separates a real idx from the NULL aggregate, which getInt reports as 0.
			return rs.wasNull() ? null : Integer.valueOf(found);
		}
		finally {
			neighbour.close();
		}
	}


	/**
	 * Counts the account's rows with this folder name. createFolder uses it to decide whether to
	 * insert.
	 */
	private static void buildFolderExistsSql(String accountName, String folderName) {
		
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.selectSql = new StringBuffer(71);
		MailboxFolderTable.selectSql.append("SELECT COUNT(folderName) FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' AND folderName = '")
			.append(escapeSql(folderName))
			.append("'");
	}
	
	/**
	 * Builds the same text as buildFolderExistsSql. getFolder uses it.
	 */
	private static void buildFolderCountSql(String accountName, String folderName) {
		
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.selectSql = new StringBuffer(71);
		MailboxFolderTable.selectSql.append("SELECT COUNT(folderName) FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' AND folderName = '")
			.append(escapeSql(folderName))
			.append("'");
	}


	/**
	 * Selects the name of the account's folder marked current.
	 */
	private static void buildCurrentFolderSql(String accountName) {
		
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.selectSql = new StringBuffer(71);
		MailboxFolderTable.selectSql.append("SELECT folderName FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' AND currentFolder = true");
	}
	
	
	/**
	 * Embeds the flag as the literal text true or false instead of a placeholder.
	 */
	private static void buildSetCurrentSql(String accountName, String folderName, boolean flag) {
		
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.setCurrentSql = new StringBuffer(71);
		MailboxFolderTable.setCurrentSql.append("UPDATE ")
			.append(MailboxFolderTable.tableName)
			.append(" SET currentFolder = ")
			.append(Boolean.toString(flag))
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' AND folderName = '")
			.append(escapeSql(folderName))
			.append("'");
	}
	

	/**
	 * Writes into selectFolderNamesSql rather than selectSql, with the same idx ordering as
	 * buildSelectAllQuery.
	 */
	private static void buildFolderNamesSql(String accountName) {
		
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.selectFolderNamesSql = new StringBuffer(71);
		MailboxFolderTable.selectFolderNamesSql.append("SELECT folderName FROM ")
			.append(MailboxFolderTable.tableName)
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' ORDER BY idx");
	}
	
	
	/**
	 * The folder name comes first and the account second, the reverse of the other builders. The
	 * value for currentFolder is left as ? for the caller to bind.
	 */
	private static void buildSetCurrentFolderSql(String folderName, String accountName) throws SQLException {
	
		accountName = MailUtils.spacesToUnderscores(accountName);
		
		MailboxFolderTable.updateSql = new StringBuffer(71);
		MailboxFolderTable.updateSql.append("UPDATE ")
			.append(MailboxFolderTable.tableName)
			.append(" SET currentFolder = ?")
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' AND folderName = '")
			.append(escapeSql(folderName))
			.append("'");
	}
	
	
	/**
	 * The new name is left as ? and bound by renameFolder. The old name and the account are
	 * spliced in as literals.
	 */
	private static void buildRenameFolderSql(String oldFolderName, Folder folder) {
		
		String accountName = MailUtils.spacesToUnderscores(folder.getAccount());
		
		MailboxFolderTable.updateSql = new StringBuffer(171);
		MailboxFolderTable.updateSql.append("UPDATE ")
			.append(MailboxFolderTable.tableName)
			.append(" SET folderName = ?")
			.append(" WHERE accountName = '")
			.append(escapeSql(accountName))
			.append("' AND folderName = '")
			.append(escapeSql(oldFolderName))
			.append("'");
	}
	
	
	/**
	 * Lists columns explicitly so that idx and pIdx are left to the table's AUTO_INCREMENT and
	 * null.
	 */
	private static void buildInsertSql() throws SQLException {
		
		MailboxFolderTable.insertSql = new StringBuffer(71);
		MailboxFolderTable.insertSql.append("INSERT INTO ")
			.append(MailboxFolderTable.tableName)
			.append(" ( accountName, currentFolder, folderName )")
			.append(" VALUES ( ?, ?, ? ) ");
	}
}
