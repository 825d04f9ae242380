/*
 * Shows one mail message in its own window, wrapping a MessageViewPanel with File, Edit, Mail and
 * Tools menus tied to the panel's and the frame's actions. The constructor's steps must run in
 * order, because the menus built in initLayout read the actions and the panel created before them.
 * The frame listens to property changes from the panel and from the delete action. It swaps in a
 * new message on viewParameters and closes on closeMessage, announcing its closing through its own
 * PropertyChangeSupport. Size and position go to AppSettings while the frame is visible and are
 * read back by run() before it is shown.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.action.ForwardAction;
import com.quadaria.bikini.action.ReplyAction;
import com.quadaria.bikini.action.ReplyAllAction;
import com.quadaria.bikini.action.SaveAsAction;
import com.quadaria.bikini.action.PrintAction;
import com.quadaria.bikini.action.WriteAction;
import com.quadaria.bikini.action.DeleteAction;
import com.quadaria.bikini.actions.AddressBookAction;
import com.quadaria.bikini.mail.MessageInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class MailFrame 
extends JFrame 
implements PropertyChangeListener, Runnable {
    /**
     * Stores the listeners registered through addPropertyChangeListener; fireFrameClosed is the
     * only place that sends events through it.
     */
    private PropertyChangeSupport changeSupport;
    
    
	/** Name of the account the message belongs to */
	protected String 				accountName;
	
	/** The View */
	protected MessageViewPanel 		messagePanel;
	
	/** Send Mail action */
	protected WriteAction 			newMailAction;
	/**
	 * Backs the File menu item whose label is this action's short description plus an ellipsis.
	 */
	protected SaveAsAction 			composeAction;
	protected PrintAction 			printAction;
	/**
	 * Backs the first Tools menu item, bound to Ctrl+B.
	 */
	protected AddressBookAction 	blacklistAction;
	
	/** Layout */
	private JPanel 					contentPanel;
	
	/** Menu */
	private JMenuBar 				menuBar;
 
  /**
   * Creates a new MailFrame object.
   *
   * @param accountName name of the account the message belongs to
   * @param msg the message to read in this window; if null, the frame is
   *        disposed
   * @param uid the uid for the message; if null, the frame is disposed
   */
  public MailFrame(String accountName, MimeMessage msg, String uid) {
    
      // On this early return no field is set, changeSupport included, so the disposed frame must
      // not be used any further.
      if ((msg == null) || (uid == null)) {
	  hide();
	  dispose();

	  return;
      }

      this.changeSupport = new PropertyChangeSupport(this);
	  
      this.setIconImage(AppLauncher.appIcon.getImage());

      this.accountName = accountName;
      initActions();
      createMessagePanel(msg, uid);
      initLayout();

      // A subject that cannot be read gives the title Unknown instead of failing construction.
      try {
	  this.setTitle(msg.getSubject());
      }
      catch (MessagingException ex) {
	  this.setTitle("Unknown");
      }
  }

  /**
   * Replaces the shown message.
   *
   * @param msg the message to show
   * @param uid the uid for the message
   */
  public void setMessage(MimeMessage msg, String uid) {
      // Null input leaves the current message on screen.
      if ((msg == null) || (uid == null)) {
	  return;
      }

      // The menus are not rebuilt here. The Edit and delete items keep the first panel's actions,
      // and the reply and forward items reuse the first panel's action objects but pass the
      // current panel's message.
      this.contentPanel.remove(messagePanel);
      createMessagePanel(msg, uid);
      this.contentPanel.add(messagePanel, BorderLayout.CENTER);

      try {
	  this.setTitle(msg.getSubject());
      }
      catch (MessagingException ex) {
	  this.setTitle("Unknown");
      }

      // Re-lays out the content panel so the newly added panel is sized and shown.
      this.contentPanel.validate();
  }

  /**
   * Initialize the actions.
   */
  protected void initActions() {
    this.newMailAction   = new WriteAction();
    this.composeAction   = new SaveAsAction();
    this.printAction     = new PrintAction();
    this.blacklistAction = new AddressBookAction();
  }

  /**
   * Creates the panel that shows the message.
   *
   * @param msg the message to show
   * @param uid the uid for the message
   */
  protected void createMessagePanel(MimeMessage msg, String uid) {
      this.messagePanel = new MessageViewPanel(this.accountName, msg, uid, 
	      true);
      // The frame hears every property change of each new panel, which is how closeMessage and
      // viewParameters reach propertyChange.
      this.messagePanel.addPropertyChangeListener(this);
  }

  /**
   * Create the menu bar.
   */
  private void createMenuBar() {
      JMenuBar menuBar = new JMenuBar();
      JMenu fileMenu = createFileMenu();
      JMenu editMenu = createEditMenu();
      JMenu mailMenu = createMailMenu();
      JMenu toolsMenu = createToolsMenu();

      menuBar.add(fileMenu);
      menuBar.add(editMenu);
      menuBar.add(mailMenu);
      menuBar.add(toolsMenu);

      setJMenuBar(menuBar);
  }

  /**
   * create the file menu.
   *
   * @return the file menu.
   */
  private JMenu createFileMenu() {
      JMenu menu = new JMenu("File");
      menu.setFont(Fonts.getDefaultFont());

      JMenuItem item = new JMenuItem(newMailAction);
      item.setText("New Mail...");
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
      item.setFont(Fonts.getPlainFont());
      item.setMnemonic('m');
      menu.add(item);
      menu.addSeparator();

      item = new JMenuItem(this.composeAction);
      item.setText((String) this.composeAction.getValue(Action.SHORT_DESCRIPTION)+"...");
      menu.add(item);

      
      menu.addSeparator();
      // Built without the action, so a click goes through printMessage, which passes the panel's
      // display mode along with the current message.
      item = new JMenuItem();
      item.setText((String) this.printAction.getValue(Action.SHORT_DESCRIPTION));
      item.setIcon((ImageIcon) this.printAction.getValue(Action.SMALL_ICON));
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
      item.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
		      printMessage();
		  }
	      });
      menu.add(item);
      menu.addSeparator();

      item = new JMenuItem("Close");
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
      // Close only hides and disposes; unlike the window's close button, it fires no
      // AutoviewFrameClosed event.
      item.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
		      close(e);
		  }
	      });
      menu.add(item);

      // Gives every item the plain font. getItem returns null for separators, and null fails
      // instanceof, so the separators are skipped.
      int n = menu.getItemCount();
      for (int i = 0; i < n; i++) {
	  item = menu.getItem(i);

	  if (item instanceof JMenuItem) {
	      ((JMenuItem) item).setFont(Fonts.getPlainFont());
	  }
      }

      return menu;
  }

  /**
   * creates the edit menu
   *
   * @return JMenu
   */
  private JMenu createEditMenu() {
      JMenu menu = new JMenu("Edit");
      menu.setFont(Fonts.getDefaultFont());

      JMenuItem item;
     
      item = new JMenuItem(this.messagePanel.getCutAction());
      item.setFont(Fonts.getPlainFont());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
      // Cut and Paste start disabled. A JMenuItem built from an Action follows later enabled
      // changes of that action, so the action can turn them back on.
      item.setEnabled(false);
      menu.add(item);
      item = new JMenuItem(this.messagePanel.getCopyAction());
      item.setFont(Fonts.getPlainFont());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
      menu.add(item);
      item = new JMenuItem(this.messagePanel.getPasteAction());
      item.setFont(Fonts.getPlainFont());
      item.setEnabled(false);
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
      menu.add(item);
      menu.addSeparator();
      item = new JMenuItem(this.messagePanel.getSelectAllAction());
      item.setFont(Fonts.getPlainFont());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
      menu.add(item);

      return menu;
  }

  /**
   * Create Message menu
   *
   * @return JMenu
   */
  private JMenu createMailMenu() {
      JMenu menu = new JMenu("Mail");

      menu.setFont(Fonts.getDefaultFont());

      JMenuItem mi = new JMenuItem(this.newMailAction);
      mi.setText("New Mail...");
      mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
      mi.setFont(Fonts.getPlainFont());
      mi.setMnemonic('m');
      menu.add(mi);
      menu.addSeparator();
     

      // The items show the actions of the current panel and run them through the listeners,
      // which read messagePanel when clicked.
      final ReplyAllAction replyAllAction = this.messagePanel.getReplyAllAction();

      mi = new JMenuItem((String) replyAllAction.getValue(Action.NAME), (Icon) replyAllAction.getValue(Action.SMALL_ICON));
      mi.setFont(Fonts.getPlainFont());
      mi.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
		      replyAllAction.replyAll(messagePanel.getMessage());
		  }
	      });
      menu.add(mi);

      final ReplyAction replyAction = this.messagePanel.getReplyAction();

      mi = new JMenuItem((String) replyAction.getValue(Action.NAME), (Icon) replyAction.getValue(Action.SMALL_ICON));
      mi.setFont(Fonts.getPlainFont());
      mi.setMnemonic('p');
      mi.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
		      replyAction.reply(messagePanel.getMessage());
		  }
	      });
      menu.add(mi);

      final ForwardAction forwardAction = this.messagePanel.getForwardAction();

      mi = new JMenuItem((String) forwardAction.getValue(Action.NAME), (Icon) forwardAction.getValue(Action.SMALL_ICON));
      mi.setFont(Fonts.getPlainFont());
      mi.setMnemonic('f');
      mi.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
		      forwardAction.forward(messagePanel.getMessage());
		  }
	      });
      menu.add(mi);
      menu.addSeparator();

      DeleteAction deleteAction = this.messagePanel.getDeleteAction();
      // The frame also receives this action's property changes and handles them in propertyChange
      // just like the panel's.
      deleteAction.addPropertyChangeListener(this);
      mi = new JMenuItem(deleteAction);
      mi.setFont(Fonts.getPlainFont());
      mi.setMnemonic('d');
      menu.add(mi);

      return menu;
  }

  /**
   * creates the Tool Menu
   *
   * @return JMenu the tool menu
   */
  private JMenu createToolsMenu() {
      JMenu toolsMenu = new JMenu("Tools");
      toolsMenu.setFont(Fonts.getDefaultFont());

      JMenuItem item = new JMenuItem(this.blacklistAction);
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
      item.setFont(Fonts.getPlainFont());
      item.setMnemonic('b');
      item.setText(this.blacklistAction.getValue(Action.SHORT_DESCRIPTION)+"...");
      toolsMenu.add(item);

      item = new JMenuItem("Add to Blacklist...");
      item.setFont(Fonts.getPlainFont());

      ImageIcon icon = new ImageIcon(getClass().getResource("/resources/img/icons/addToFilter2.gif"));
      item.setIcon(icon);

      item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
          	addToBlacklist();
          }
      });

      toolsMenu.add(item);

      return toolsMenu;
  }
  
  private void addToBlacklist() {
  	  // calculate default position
		int parentX = this.getX();
		int parentY = this.getY();
		int width = this.getWidth();
		int height = this.getHeight();
		// Offsets the frame's centre by 150 and 45. For a frame at (100, 100) sized 550 by 500,
		// the dialog goes to (225, 305).
		int screenX = parentX+width/2-150;
		int screenY = parentY+height/2-45;
  
  	  BlacklistDialog dlg = new BlacklistDialog(screenX, screenY);
  	  String from = null;
  	  String sub = null;
  	  
  	  try {
  	  	// Only the first From address is used. A MessagingException leaves from or sub null, and
  	  	// the dialog is filled with whatever could be read.
  	  	from = this.messagePanel.getMessage().getFrom()[0].toString();
  	  }
  	  catch(MessagingException e) {}
  	  
  	  try {
  	  	sub = this.messagePanel.getMessage().getSubject();
  	  }
  	  catch(MessagingException e) {}
  	  
  	  dlg.populateFields(from, sub);
  }

  /**
   * Print the current message.
   */
  protected void printMessage() {
      // Uses the message and display mode of the panel shown at the moment of printing.
      this.printAction.print(messagePanel.getMessage(), this.messagePanel.getDisplayMode());
  }

  /**
   * closes this window.
   */
  protected void close(ActionEvent e) {
      this.hide();
      this.dispose();
  }

  /**
   * Layout the components.
   */
  private void initLayout() {
      createMenuBar();

      this.contentPanel = new JPanel();

      // Closing the window from its border goes through fireFrameClosed, so listeners are told
      // about it.
      this.addWindowListener(new WindowAdapter() {
      			public void windowClosing(WindowEvent e) {
				onWindowClosing(e);
      			}
    		});
		
      this.contentPanel.setLayout(new BorderLayout());
      // pack() below sizes the frame from this 550 by 500 preferred content size, and run() later
      // replaces it with the stored size.
      this.contentPanel.setMinimumSize(new Dimension(550, 500));
      this.contentPanel.setPreferredSize(new Dimension(550, 500));
      this.contentPanel.add(this.messagePanel, BorderLayout.CENTER);
      
      getContentPane().add(this.contentPanel, BorderLayout.CENTER);
      
    	// save size and position if changed
		addComponentListener( new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				saveSize(e);
			}
		
			public void componentMoved(ComponentEvent e) {
				savePosition(e);
			}
		});
	
      pack();

  }
  
  	/** window is being closed
	 * @param e the WindowEvent from the GUI
	 */
	private void onWindowClosing(WindowEvent e) {
		this.fireFrameClosed();
	}
  
	private void fireFrameClosed(){
		// Hides first, then notifies, then disposes. Old and new values are both null, and
		// PropertyChangeSupport still fires in that case, because it skips an event only when the
		// equal values are non-null.
		this.hide();
		this.changeSupport.firePropertyChange("AutoviewFrameClosed", null, null);
		this.dispose();
	}

	private void saveSize(ComponentEvent e) {
		// if component is visible save size
		if( this.isVisible()) {
			Dimension d =  this.getSize();
			double width = d.getWidth();
			double height = d.getHeight();
			// Values are stored as Double strings, for example 550.0, which loadSize parses back
			// and truncates to int.
			AppSettings.setProperty("email.size.width", new Double(width).toString() );
			AppSettings.setProperty("email.size.height",new Double(height).toString() );
		}
	}

	final void savePosition(ComponentEvent e) {
		// if component is visible save position
		if( this.isVisible()) {
			// getLocationOnScreen needs the frame on screen, so the visibility check keeps it from
			// being called on a hidden frame.
			Point p =  this.getLocationOnScreen();
			double x = p.getX();
			double y = p.getY();
			AppSettings.setProperty("email.position.x",new Double(x).toString() );
			AppSettings.setProperty("email.position.y",new Double(y).toString() );
		}
	}
	
	/**
	 * Needs both size keys to be present and numeric, because Double parsing throws on a missing
	 * or malformed value.
	 */
	private static Dimension loadSize() {
		String w = AppSettings.getProperty("email.size.width");
		String h = AppSettings.getProperty("email.size.height");
		return new Dimension(new Double(w).intValue(),new Double(h).intValue());
	}
	
	/**
	 * Only the top-left corner is checked against the screen size. For example, on a 1920 by 1080
	 * screen with x stored as -10 and a stored size of 550 by 500, the frame is centred at x =
	 * (1920 - 550) / 2 = 685 and y = (1080 - 500) / 2 = 290. These values are written back, and
	 * the division is int division before widening to double.
	 */
	private void restoreBounds() {
		int border = 15;
		// check position: restored coordinates must be inside screen
		double x = new Double(AppSettings.getProperty("email.position.x")).doubleValue();
		double y = new Double(AppSettings.getProperty("email.position.y")).doubleValue();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// out of screen bounds -> center
		if( x < 0 || y < 0 || x > d.width || y > d.height ) {
			Dimension size = loadSize();
			x = (d.width - size.width)/2;
			y = (d.height - size.height)/2;
			// set values in AppSettings
			AppSettings.setProperty("email.position.x", new Double(x).toString() );
			AppSettings.setProperty("email.position.y",new Double(y).toString() );
		}
		// set size and location
		this.setSize(loadSize());
		this.setLocation(new Double(x).intValue(), new Double(y).intValue());
	}
    
    public void run() {
    	// Bounds are restored before show, so the frame first appears at the stored place and
    	// size.
    	restoreBounds();
		this.show();
	}
	
	public void propertyChange(PropertyChangeEvent evt ) {
		String name = evt.getPropertyName();
		// Both the panel and the delete action deliver events here; names other than closeMessage
		// and viewParameters are ignored.
		if( name.equals("closeMessage")) {
			this.fireFrameClosed();
		}
		else if( name.equals("viewParameters")) {
			// Expects an array holding the message's uid at index 0 and the message at index 1.
			Object[] params = (Object[]) evt.getNewValue();
			// A null new value leaves the shown message as it is.
			if( params == null )
				return;
			MimeMessage msg = null;
			// 0. String uid
			// 1. MimeMessage
			msg = (MimeMessage) params[1];
			// if message has status headers, close window
			if( MessageInfo.getStatusHeaders(msg) == null) {
				// setMessage builds a new panel, and this frame is registered as a listener on
				// that panel as well.
				this.setMessage(msg, (String) params[0]);
			}
			else this.fireFrameClosed();
		}
	}
	/**
	 * Listeners added here are kept in changeSupport rather than in the frame's inherited listener
	 * list, so they receive what this class fires there, such as AutoviewFrameClosed.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		this.changeSupport.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l) {
		this.changeSupport.removePropertyChangeListener(l);
	}
}
