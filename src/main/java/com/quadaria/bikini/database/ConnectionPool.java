package com.quadaria.bikini.database;

import com.quadaria.bikini.AppSettings;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The Class ConnectionPool.
 * 
 */
public class ConnectionPool implements Runnable {

  /** The instance. */
  private static ConnectionPool instance = null;

  /** The driver class. */
  private String driverClass;

  /** The url. */
  private String url;

  /** The user. */
  private String user;

  /** The password. */
  private String password;

  /** The max connections. */
  private int maxConnections;

  /** The wait when exhausted. */
  private boolean waitWhenExhausted;

  /** The creating connection. */
  private boolean creatingConnection = false;

  /** The available connections. */
  private Vector availableConnections;

  /** The busy connections. */
  private Vector busyConnections;

  /**
   * Gets the one instance.
   * 
   * @return the single instance of ConnectionPool
   */
  public static synchronized ConnectionPool getInstance() {
    // Built lazily under the class lock, so concurrent first calls create only one pool.
    String url;
    if (instance == null) {
      String dataDir = AppSettings.getDataDirectory();
      // URL is db.url + "cabanadb;path=" + absolute data directory + separator + "db" + db.params.
      StringBuffer urlbuf = new StringBuffer(71);
      urlbuf.append(AppSettings.getProperty("db.url")).append("cabanadb;path=").append(
          new File(dataDir).getAbsolutePath()).append(File.separator).append("db").append(
          AppSettings.getProperty("db.params"));
      // Backslashes become forward slashes, e.g. C:\data\db turns into C:/data/db.
      url = urlbuf.toString().replaceAll("\\\\", "/");

      try {
        // Opens one connection at once, allows four in all, and makes callers wait rather than
        // fail once all four are busy.
        instance = new ConnectionPool(AppSettings.getProperty("db.driver"), url, "Cabana",
            "<db-password>", 1, 4, true);
      } catch (SQLException sqle) {
        // Wrapped as unchecked; instance stays null, so the next call tries to build the pool
        // again.
        throw new IllegalStateException("Cannot open database connection: " + sqle.getMessage(), sqle);
      }
    }
    return instance;
  }

  /**
   * Instantiates a new connection pool.
   * 
   * @param driver the driver
   * @param url the url
   * @param username the username
   * @param password the password
   * @param initialConnections the initial connections
   * @param maxConnections the max connections
   * @param waitWhenExhausted the wait when exhausted
   * 
   * @throws SQLException the sQL exception
   */
  private ConnectionPool(String driver, String url, String username, String password,
      int initialConnections, int maxConnections, boolean waitWhenExhausted) throws SQLException {
    this.driverClass = driver;
    this.url = url;
    this.user = username;
    this.password = password;
    this.maxConnections = maxConnections;
    this.waitWhenExhausted = waitWhenExhausted;

    // The initial count never exceeds the maximum.
    if (initialConnections > maxConnections) {
      initialConnections = maxConnections;
    }
    availableConnections = new Vector(initialConnections);
    busyConnections = new Vector();
    for (int i = 0; i < initialConnections; i++) {
      // Connections are opened one after another here; one failure aborts the whole constructor.
      availableConnections.addElement(createConnection());
    }
  }

  /**
   * Gets the connection.
   * 
   * @return the connection
   * 
   * @throws SQLException the sQL exception
   */
  public synchronized Connection getConnection()
      throws SQLException {
    if (!availableConnections.isEmpty()) {
      // Takes the most recently added connection first.
      Connection c = (Connection)availableConnections.lastElement();
      int lastIndex = availableConnections.size() - 1;
      availableConnections.removeElementAt(lastIndex);
      // A closed connection is dropped, not returned, which lowers the total and lets a
      // replacement be created.
      if (c.isClosed()) {
        // Try again recursively
        notifyAll(); // Freed up a spot for anybody waiting
        return getConnection();
      } else {
        busyConnections.addElement(c);
        return c;
      }
    } else {
      // Only one background creation runs at a time; other callers wait for its result.
      if ((totalConnections() < maxConnections) && !creatingConnection) {
        startCreatingConnection();
      } else if (!waitWhenExhausted) {
        throw new SQLException("Connection limit reached");
      }
      try {
        // Woken by run() or releaseConnection(); an interrupt also leads to a fresh attempt.
        wait(); // Give up lock and suspend self
      } catch (InterruptedException ie) {
      }
      return getConnection(); // Try again recursively
    }
  }

  /**
   * Start creating connection.
   */
  private void startCreatingConnection() {
    // Set before the thread starts so that no second caller starts another creation.
    creatingConnection = true;
    try {
      Thread connectThread = new Thread(this);
      connectThread.start();
    } catch (OutOfMemoryError oome) {
      // Give up on new connection
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {
    // The connection is opened outside the lock, so a slow connect does not block other callers;
    // success and failure both clear the flag and wake waiters.
    try {
      Connection connection = createConnection();
      synchronized (this) {
        availableConnections.addElement(connection);
        creatingConnection = false;
        notifyAll();
      }
    } catch (Exception e) {
      synchronized (this) {
        creatingConnection = false;
        notifyAll();
      }
    } // Wake waiters so they can retry
  }

  /**
   * Creates the connection.
   * 
   * @return the connection
   * 
   * @throws SQLException the sQL exception
   */
  private Connection createConnection()
      throws SQLException {
    try {
      Class.forName(driverClass);
      return DriverManager.getConnection(url, user, password);
    } catch (ClassNotFoundException cnfe) {
      throw new SQLException("Can\u2019t find class for driver: " + driverClass);
    }
  }

  /**
   * Release connection.
   * 
   * @param connection the connection
   */
  public synchronized void releaseConnection(Connection connection) {
    // Moves the connection back to the available list even if it was not found among the busy
    // ones.
    busyConnections.removeElement(connection);
    availableConnections.addElement(connection);
    // Wake up threads that are waiting for a connection
    notifyAll();
  }

  /**
   * Total connections.
   * 
   * @return the int
   */
  public synchronized int totalConnections() {
    return availableConnections.size() + busyConnections.size();
  }

  /**
   * Close all connections.
   */
  public synchronized void closeAllConnections() {
    // Closes busy connections as well, including ones callers still hold.
    closeConnections(availableConnections);
    availableConnections = new Vector();
    closeConnections(busyConnections);
    busyConnections = new Vector();
  }

  /**
   * Close connections.
   * 
   * @param connections the connections
   */
  private void closeConnections(Vector connections) {
    try {
      for (int i = 0; i < connections.size(); i++) {
        Connection connection = (Connection)connections.elementAt(i);
        if (!connection.isClosed()) {
          connection.close();
        }
      }
    } catch (SQLException sqle) {
    } // Ignore
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public synchronized String toString() {
    StringBuffer infoBuf = new StringBuffer(32);
    infoBuf.append("ConnectionPool(").append(url).append(",").append(user).append(")").append(
        ", available=").append(availableConnections.size()).append(", busy=").append(
        busyConnections.size()).append(", max=").append(maxConnections);
    return infoBuf.toString();
  }

}
