package com.quadaria.bikini.mail2;

import com.sun.mail.pop3.POP3Store;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.animation.ConnectedAnimation;
import com.quadaria.bikini.animation.ConnectingAnimation;
import com.quadaria.bikini.animation.NotConnectedAnimation;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.MessageListPanel;

import java.sql.SQLException;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.swing.JOptionPane;

/**
 * Encapsulates the logic for the connection to the pop3 server, with current
 * connection parameters.
 * 
 */
public class MailConnection {

  /** The store. */
  protected POP3Store store = null;

  /** The MainFrame. */
  protected MainFrame manager = MainFrame.getInstance();

  /** The settings for the connection. */
  private MailAccountInfo settings;

  /** The Animation for the state where we are connecting to the server. */
  protected ConnectingAnimation connectingStatus = new ConnectingAnimation(
	      MainFrame.panelWidth, MainFrame.panelHeight);
  /** The Animation for the state where we are connected to the server. */
  protected ConnectedAnimation connectedStatus = new ConnectedAnimation(MainFrame.panelWidth,
	      MainFrame.panelHeight);
  /** The Animation for the state where we are not connected to the server. */
  protected NotConnectedAnimation disconnectedStatus = new NotConnectedAnimation(MainFrame.panelWidth,
	      MainFrame.panelHeight);

  /**
   * Instantiates a new mail connection.
   * 
   */
  private MailConnection() { }
  
  /**
   * Instantiates a new mail connection.
   * 
   */
  public MailConnection(MailAccountInfo account) {
    this();
    settings = account;
  }

  /**
   * Builds the incoming properties.
   * 
   * @param settings the account settings
   * 
   * @return the properties
   */
  private static Properties buildIncomingProperties(MailAccountInfo settings) {
    // The POP3 port is not set here; connect passes it directly.
    Properties props = new Properties();
    props.setProperty("mail.store.protocol", "pop3");
    props.setProperty("mail.host", settings.getIncomingServer());
    props.setProperty("mail.user", settings.getUserName());
    props.setProperty("mail.password", settings.getPassword());
    props.setProperty("mail.debug", "false");

    return props;
  }

  /**
   * Builds the outgoing properties.
   * 
   * @param settings the account settings
   * 
   * @return the properties
   */
  private static Properties buildOutgoingProperties(MailAccountInfo settings) {
    Properties props = new Properties();
    props.setProperty("mail.transport.protocol", "smtp");

    // The SMTP user is the account user name or a separate SMTP user name, chosen by the
    // same-settings flag.
    if (settings.isSmtpAuthenticationEnabled()) {
      props.setProperty("mail.smtp.auth", "true");
      if (settings.isSmtpAuthenticationSameSettings()) {
        props.setProperty("mail.smtp.user", settings.getUserName());
      } else {
        props.setProperty("mail.smtp.user", settings.getSmtpAuthenticationUsername());
      } 
    }

    props.setProperty("mail.smtp.host", settings.getOutgoingServer());
    // The port number is stored as text, as Properties requires.
    props.setProperty("mail.smtp.port", String.valueOf(settings.getSmtpPort()));

    props.setProperty("mail.debug", "false");
    return props;
  }

  /**
   * Creates the incoming session.
   * 
   * @param settings the account settings
   * 
   * @return the session
   */
  public static Session createIncomingSession(MailAccountInfo settings) {
    // No account means no session; callers must handle null.
    if (settings == null) {
      // No account, no session.
      return null;
    }
    Properties props = buildIncomingProperties(settings);
    return Session.getInstance(props);
  }

  /**
   * Creates the outgoing session.
   * 
   * @param settings the account settings
   * 
   * @return the session
   */
  public static Session createOutgoingSession(MailAccountInfo settings) {
    if (settings == null) {
      // No account, no session.
      return null;
    }
    
    Properties props = buildOutgoingProperties(settings);
    return Session.getInstance(props);
  }

  /**
   * Connect.
   * 
   * @return true, if successful
   */
  public boolean connect() {
    boolean result = false;
    
    try {
      // Show the connecting state while connecting.
      manager.setRenderStyle(connectingStatus);

      // Reload the account; create the table if it is missing
      try {
        // Reloads the account by name so the latest stored settings are used. If the lookup fails,
        // the table is created and the lookup retried. A second failure is ignored and the earlier
        // settings stay in use.
        settings = AccountTable.getAccount(settings.getAccountName());
      }catch(SQLException sqle) {
        try {
          AccountTable.createTable();
          settings = AccountTable.getAccount(settings.getAccountName());
        }catch(SQLException x) {}
      }
		  Session session2 = createIncomingSession(settings);
      // Returns false without changing the status animation if no store is available.
      store = (POP3Store)session2.getStore("pop3");
      if (store == null) {
        return false;
      } else {
        //connect to the store.
        store.connect(settings.getIncomingServer(), new Integer(settings.getPop3Port()),
        		settings.getUserName(), settings.getPassword());
      }
      
      // While the message list panel is visible, the new connection is closed at once and false is
      // returned.
      if (MessageListPanel.isVisibleFlag()) {
       	disconnect();
       	return false;
      } else {
        // The status animation follows the actual store state.
        result = store.isConnected();
        // Show whether the store is connected
        if (result) {
          manager.setRenderStyle(connectedStatus);
        } else {
          manager.setRenderStyle(disconnectedStatus);
        }
      }
    } catch (NoSuchProviderException nspe) {
      // A missing provider shows the disconnected state without a dialog.
      manager.setRenderStyle(disconnectedStatus);
    } catch (MessagingException me) {
      // Any other messaging failure also shows a dialog naming the server.
      manager.setRenderStyle(disconnectedStatus);
      JOptionPane.showMessageDialog(null, "Not Connected to " + settings.getIncomingServer()
          + "\n" + "Double-check your Account Settings", MainFrame.getVersionString(),
          JOptionPane.ERROR_MESSAGE);
    }     
	  return result;
  }

  /**
   * Disconnect.
   */
  public void disconnect() {
    // Requires a store set by connect. The panel size is refreshed only if close succeeds.
    try {
      store.close();
      manager.refreshPanelSize();
    } catch (MessagingException me) {
    }
  }

  /**
   * Gets the store.
   * 
   * @return the store
   */
  public POP3Store getStore2() {
    // Null until connect has run.
    return store;
  }

  /**
   * Checks if is connected.
   * 
   * @return true, if is connected
   */
  public boolean isConnected() {
    // False before connect has created a store.
    if (store == null) {
      return false;
    } else {
      return store.isConnected();
    }
  }

}
