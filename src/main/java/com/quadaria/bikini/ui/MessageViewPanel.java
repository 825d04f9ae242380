/*
 * Shows one mail message as a panel stacked in three grid rows: an optional toolbar in row 0, a
 * header panel in row 1, and the body in row 2. The constructor creates the actions and popup
 * menus and builds the layout through showMessage, then decorates the text pane's edit actions.
 * showMessage can be called again later; it swaps in a new header and toolbar and redraws the
 * body. showBody picks either a scrolling text pane or an HTML pane for the body, and falls back
 * to plain text when HTML is missing or fails. Toolbar clicks and the navigation actions' own
 * property changes reach outside listeners through a private PropertyChangeSupport.
 */
package com.quadaria.bikini.ui;

import calpa.html.CalHTMLPane;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.actions.CopyAction;
import com.quadaria.bikini.actions.CutAction;
import com.quadaria.bikini.actions.PasteAction;
import com.quadaria.bikini.action.DeleteAction;
import com.quadaria.bikini.action.ForwardAction;
import com.quadaria.bikini.action.NextAction;
import com.quadaria.bikini.action.PreviousAction;
import com.quadaria.bikini.action.PrintAction;
import com.quadaria.bikini.action.ReplyAction;
import com.quadaria.bikini.action.ReplyAllAction;
import com.quadaria.bikini.mail.BodyFormat;
import com.quadaria.bikini.mail.ContentPart;
import com.quadaria.bikini.mail.FormatHolder;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.ui.header.MessageHeaderPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultEditorKit;

/**
 * <p>Title: MessageViewPanel</p>
 * <p>Description: Displays a message's header and body, with an optional toolbar.</p>
 */
public class MessageViewPanel
  extends JPanel implements PropertyChangeListener {

  /**
   * Key passed to accountManager.findFolderTab, so the previous and next buttons can reach the
   * folder list whose message data they publish.
   */
  protected String accountName;
  protected MailTabs            accountManager;
  protected MimeMessage         message;
  protected String              folderName;
  protected String              displayName;
  protected String              contentType;
  /**
   * Read from FormatHolder on every showMessage. It keeps the requested format even when showBody
   * falls back to plain text, and printMessage hands it to the print action.
   */
  protected BodyFormat          displayMode;
  /**
   * Shown over textPane by showTextPopup. popupMenu is the one showPopup uses for any other
   * component.
   */
  protected EditPopupMenu       textPopupMenu;
  protected EditPopupMenu       popupMenu;

  protected final int VIEW_NONE = 0;
  protected final int VIEW_TEXT = 1;
  protected final int VIEW_HTML = 2;

  /**
   * True only while the constructor runs; buildLayout uses it to choose between building the panel
   * for the first time and replacing the header and toolbar on a refresh.
   */
  protected boolean initializing = false;

  protected final int defaultValue = ComposePanel.buttonHeight;
  protected final int TOOLBAR_HEIGHT = 64;
  protected int headerWidth = defaultValue;
  protected int bodyWidth = defaultValue;
  protected int textWidth = defaultValue;
  protected int toolbarWidth = defaultValue;
  protected int selectedIndex = -1;
  protected boolean showToolbar = false;
  /**
   * Both status fields are reset to 2 for each message, before the Z-Message-Status header is
   * read.
   */
  protected int savedStatus = 2;
  protected int sentStatus = 2;

  /**
   * Holds the listeners added through this panel's overridden addPropertyChangeListener. They
   * receive only what is fired here: "viewParameters", "closeMessage" and the forwarded
   * "nextMessage" and "previousMessage". It is created at the end of the constructor.
   */
  private PropertyChangeSupport changeSupport ;
  /**
   * Maps each text pane action by its Action.NAME, read after setupTextActions has renamed cut,
   * copy, paste and select-all.
   */
  private Hashtable                 actionTable;
  private Action                    action;
  private List                      attachmentList = null;
  private List                      addressList = null;
  /**
   * Created the first time an HTML body is shown, then reused for later messages.
   */
  private CalHTMLPane               htmlPane = null;

  private PreviousAction        previousAction;
  private NextAction             nextAction;
  private ReplyAction             replyAction;
  private ReplyAllAction         replyAllAction;
  private ForwardAction          forwardAction;
  private DeleteAction         deleteAction;
  private PrintAction            printAction;

  private JButton previousButton;
  private JButton nextButton;
  private JButton replyAllButton;
  private JButton replyButton;
  private JButton forwardButton;
  private JButton deleteButton;
  private JButton printButton;
  protected JPanel headerPanel;
  protected JPanel contentPanel;
  protected JPanel bodyPanel;
  protected JScrollPane scrollPane;
  protected JTextPane textPane;
  protected JPanel footerPanel;
  protected JLabel statusLabel;

  /**
   * The order matters: the actions must exist before showMessage builds the toolbar from them, and
   * setupTextActions needs the textPane that buildLayout creates on the first build.
   */
  public MessageViewPanel(String accountName, MimeMessage message, String folder, boolean toolbar) {
	  initializing = true;

    // With a null message or folder the constructor returns before building anything. initializing
    // stays true and changeSupport stays null.
    if (message == null || folder == null) {
      return;
    }
  
    this.accountName = accountName;
    showToolbar = toolbar;
    accountManager = MailTabs.getInstance();
      
    createActions();
    createPopupMenus();
    showMessage(message, folder);
    validate();
    setupTextActions();
    changeSupport=new PropertyChangeSupport(this);
 
    initializing = false;
  }
  
  public MimeMessage getMessage() {
    return message;
  }
 
  public BodyFormat getDisplayMode() {
    return displayMode;
  }

  /**
   * Cut, delete and paste are turned off in both menus, one for the message text and one for other
   * components.
   */
  protected void createPopupMenus() {
    popupMenu = new TextEditActions();
    popupMenu.setCutEnabled(false);
    popupMenu.setDeleteEnabled(false);
    popupMenu.setPasteEnabled(false);
    textPopupMenu = new TextEditActions();
    textPopupMenu.setDeleteEnabled(false);
    textPopupMenu.setCutEnabled(false);
    textPopupMenu.setPasteEnabled(false);
  }

  /**
   * Reply, reply-all, forward, delete and print are used only as button sources and callees.
   * Previous and next also register this panel, so their property changes pass through
   * propertyChange.
   */
  protected void createActions(){
    replyAction = new ReplyAction();
    replyAllAction = new ReplyAllAction();
    forwardAction = new ForwardAction();
    deleteAction = new DeleteAction();
    printAction = new PrintAction();

    previousAction = new PreviousAction(showToolbar);
    previousAction.addPropertyChangeListener(this);
    nextAction = new NextAction(showToolbar);
    nextAction.addPropertyChangeListener(this);
  }

  /**
   * Walks the text pane's editor-kit actions. Cut, copy and paste get small, large and gray icons
   * and all four get display names. Each action is then stored under its name as it stands after
   * renaming, so getCutAction and the other getters can find them by "Cut", "Copy", "Paste" and
   * "Select All". A later action with the same name replaces an earlier one in the table.
   */
  protected void setupTextActions() {
    actionTable = new Hashtable();
    Action[] actions = getTextPaneActions();
    for (int i = 0; i < actions.length; i++) {
      Action a = actions[i];
      String name = (String) a.getValue(Action.NAME);
      if (name.equals(DefaultEditorKit.cutAction)) {
        a.putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Cut2.gif")));
        a.putValue(CutAction.LARGE_ICON_KEY, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Cut.gif")));
        a.putValue(CutAction.LARGE_GRAY_ICON_KEY, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "gray_Cut.gif")));
        a.putValue(Action.NAME, "Cut");
      }
      else if (name.equals(DefaultEditorKit.copyAction)) {
        a.putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Copy2.gif")));
        a.putValue(CopyAction.bigIconKey, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Copy.gif")));
        a.putValue(CopyAction.bigGrayIconKey, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "gray_Copy.gif")));
        a.putValue(Action.NAME, "Copy");
      } 
      else if (name.equals(DefaultEditorKit.pasteAction)) {
        a.putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Paste2.gif")));
        a.putValue(PasteAction.bigIconKey, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Paste.gif")));
        a.putValue(PasteAction.bigGrayIconKey, new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "gray_Paste.gif")));
        a.putValue(Action.NAME, "Paste");
      }
      else if (name.equals(DefaultEditorKit.selectAllAction)) {
        a.putValue(Action.NAME, "Select All");
      }
      actionTable.put(a.getValue(Action.NAME), a);
    }
  } //setupTextActions()


  protected Action[] getTextPaneActions() {
    return textPane.getActions();
  }


  /**
   * Returns the action stored under the "Cut" name that setupTextActions assigns.
   */
  public Action getCutAction() {
    return (Action) actionTable.get("Cut");
  }


  public Action getCopyAction() {
    return (Action) actionTable.get("Copy");
  }


  public Action getPasteAction() {
    return (Action) actionTable.get("Paste");
  }


  public Action getSelectAllAction() {
    return (Action) actionTable.get("Select All");
  }

  /**
   * Resets the per-message state, reads the status header and rebuilds the header and toolbar
   * rows. Only then does it draw the body in the format FormatHolder currently gives. A null
   * message leaves the panel unchanged.
   */
  public void showMessage(MimeMessage message, String folder) {
    if (message == null) { return; }

    this.message = message;
    folderName = folder;
    contentType = null;
    savedStatus = 2;
    sentStatus = 2;
    displayMode = FormatHolder.getInstance().getFormat();
    try {
      // Set the save and send statuses from the Z-Message-Status header.
      String[] statusList = message.getHeader("Z-Message-Status");
      if (statusList != null) {
        // saved = 1, unsaved=0 unspecified=2
        if ("saved".equals(statusList[0])) {
          savedStatus = 1;
        }
        else {
          savedStatus = 0;
        }
        // not sent=0, sent=1 unspecified=2
        if ("not-sent".equals(statusList[0])) {
          sentStatus = 0;
        }
        else {
          sentStatus = 1;
        }
      }
    }
    catch (MessagingException ex) {
      // A header that cannot be read counts as unspecified for both statuses.
      savedStatus = 2;
      sentStatus = 2;
    }
    // Rows 0 and 1 are rebuilt before the body, so showBody only has to fill row 2.
    buildLayout();
    try {
      // If the content type cannot be read, showBody is skipped and the body keeps whatever it
      // showed before.
      contentType = message.getContentType();
      showBody(displayMode); // Will default to TEXT if HTML not available
    }
    catch (MessagingException ex) {
    }
  }


  /**
   * Places the body component in grid row 2, which stretches both ways. Plain text and HTML source
   * go into the text pane. HTML goes into the HTML pane unless the parsed part is really
   * text/plain. For any other format neither branch runs and the panel is only repainted.
   */
  protected void showBody(BodyFormat format) {

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;

    	if (BodyFormat.PLAIN_TEXT.equals(format) ||
    			BodyFormat.SOURCE_HTML.equals(format)) {
    		if(htmlPane!=null)
    		{
    		 bodyPanel.remove(htmlPane);
    		}
    		// True whenever bodyPanel holds one component or none, so the scroll pane is added to
    		// bodyPanel again and bodyPanel is placed again at row 2.
    		if (bodyPanel.getComponentCount() < 2) {
    			add(addPadded(bodyPanel, scrollPane), c);
    			validate();
    		}
    		try {
    			textPane.setFont(Fonts.getMonoSmallFont());
    			textPane.setEditable(true);
    			ContentPart part = MessageUtil.parseBody(message, format);
    			// The stream and content type both come from the part MessageUtil picked for the
    			// requested format.
    			textPane.read(part.getInputStream(), part.getContentType());
    		}
    		catch (IOException ex) {
    			textPane.setText("");
    		}
    		catch (MessagingException ex) {
    			textPane.setText("");
    		}
    		catch (NullPointerException ex) {
    			textPane.setText("");
    		}
    	}
    	else if (BodyFormat.HTML.equals(format)) {
    		try {
    			ContentPart part = MessageUtil.parseBody(message, BodyFormat.HTML);
    		
    			// a plain text body is shown as plain text
    			if("text".equals(part.getContentType().getPrimaryType().toLowerCase())&&
    					"plain".equals(part.getContentType().getSubType().toLowerCase())) {
    				showBody(BodyFormat.PLAIN_TEXT);
    				return;
    			}
    			else {
    				if(htmlPane==null){htmlPane = new CalHTMLPane();}
    				htmlPane.showHTMLDocument((String)part.getContent());
    				// Only one body component stays in bodyPanel: the scroll pane is taken out
    				// before the HTML pane goes in.
    				bodyPanel.remove(scrollPane);
    				if (bodyPanel.getComponentCount() < 2) {
    					add(addPaddedNarrow(bodyPanel, htmlPane), c);
    					validate();
    				}
    				
    			}
    		}
    		catch (IOException ex) {
    			// Any failure while parsing or showing HTML retries the same message as plain
    			// text.
    			showBody(BodyFormat.PLAIN_TEXT);
    		}
    		catch (MessagingException ex) {
    			showBody(BodyFormat.PLAIN_TEXT);
    		}
    		catch (NullPointerException ex) {
    			showBody(BodyFormat.PLAIN_TEXT);
    		}
    	}
    repaint();
  }


  /**
   * Builds a new header for the current folder and message. buildLayout keeps the previous header
   * so it can take it out of row 1.
   */
  protected void createHeaderPanel() {
    boolean folded = (new Boolean(AppSettings.getProperty("autoview.folded"))).booleanValue();
    headerPanel = new MessageHeaderPanel(folderName, message);
  }

  /**
   * Builds a fixed 700 by 64 toolbar: previous and next, a spacer, reply, reply all and forward, a
   * second spacer, then print and delete. It assigns the button fields, which buildLayout later
   * uses to find and remove this toolbar.
   */
  protected JToolBar createToolBar() {
    // This local shadows the field of the same name; here it is the 64-pixel height used for every
    // button and spacer.
    int defaultValue = 64;
    int defaultWidth = 49;
    Dimension viewSize = new Dimension(defaultWidth, defaultValue);

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    toolBar.setDoubleBuffered(true);
    toolBar.setMaximumSize(new Dimension(700, defaultValue));
    toolBar.setMinimumSize(new Dimension(700, defaultValue));
    toolBar.setPreferredSize(new Dimension(700, defaultValue));

    previousButton = new JButton(previousAction);
    previousButton.setFont(Fonts.getLabelFont());
    previousButton.setIconTextGap(0);
    previousButton.setIcon((ImageIcon)previousAction.getValue(PreviousAction.bigIconKey));
    previousButton.setHorizontalTextPosition(SwingConstants.CENTER);
    previousButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    previousButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	  
        // The old value is null, so PropertyChangeSupport always fires this event, whatever data
        // the folder list returns.
        changeSupport.firePropertyChange("viewParameters",
                                         null,
                                         ((MessageListPanel2)accountManager.findFolderTab(accountName)).previousMessageData());
      }});
    // The navigation buttons are 49 + 11 = 60 pixels wide. Reply and the remaining buttons that
    // use viewSize are 49, reply all is 59 and forward is 57.
    MainFrame.sizeComponent(previousButton, new Dimension(defaultWidth + 11, defaultValue));
    toolBar.add(previousButton);

    nextButton = new JButton(nextAction);
    nextButton.setFont(Fonts.getLabelFont());
    nextButton.setIconTextGap(0);
    nextButton.setIcon((ImageIcon) nextAction.getValue(NextAction.BIG_ICON_KEY));
    nextButton.setHorizontalTextPosition(SwingConstants.CENTER);
    nextButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        changeSupport.firePropertyChange("viewParameters",
                                         null,
                                         ((MessageListPanel2)accountManager.findFolderTab(accountName)).nextMessageData());
      }});
    MainFrame.sizeComponent(nextButton, new Dimension(defaultWidth + 11, defaultValue));
    toolBar.add(nextButton);

    // Transparent 15-pixel spacer that sets the navigation buttons apart from the reply group.
    JComponent c = MainFrame.sizeComponent(new JPanel(), new Dimension(15, defaultValue));
    c.setOpaque(false);
    toolBar.add(c);

    // Built from text, not from the action, so a click runs only the listener below. That listener
    // reads the message field when clicked.
    replyButton = new JButton((String) replyAction.getValue(Action.SHORT_DESCRIPTION));
    replyButton.setFont(Fonts.getLabelFont());
    replyButton.setIcon((ImageIcon)replyAction.getValue(ReplyAction.BIG_ICON_KEY));
    replyButton.setHorizontalTextPosition(SwingConstants.CENTER);
    replyButton.setIconTextGap(0);
    MainFrame.sizeComponent(replyButton, viewSize);
    replyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    replyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        replyAction.reply(message);
      }});
    toolBar.add(replyButton);

    replyAllButton = new JButton((String) replyAllAction.getValue(Action.SHORT_DESCRIPTION));
    replyAllButton.setFont(Fonts.getLabelFont());
    replyAllButton.setIconTextGap(0);
    replyAllButton.setIcon((ImageIcon)replyAllAction.getValue(ReplyAllAction.BIG_ICON_KEY));
    replyAllButton.setHorizontalTextPosition(SwingConstants.CENTER);
    replyAllButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    MainFrame.sizeComponent(replyAllButton, new Dimension(defaultWidth+10, defaultValue));
    replyAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        replyAllAction.replyAll(message);
      }});
    toolBar.add(replyAllButton);

    forwardButton = new JButton((String) forwardAction.getValue(Action.SHORT_DESCRIPTION));
    forwardButton.setFont(Fonts.getLabelFont());
    forwardButton.setIcon((ImageIcon)forwardAction.getValue(ForwardAction.BIG_ICON_KEY));
    forwardButton.setHorizontalTextPosition(SwingConstants.CENTER);
    forwardButton.setIconTextGap(0);
    MainFrame.sizeComponent(forwardButton, new Dimension(defaultWidth + 8, defaultValue));
    forwardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    forwardButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        forwardAction.forward(message);
      }});
    toolBar.add(forwardButton);

    c = MainFrame.sizeComponent(new JPanel(), new Dimension(15, defaultValue));
    c.setOpaque(false);
    toolBar.add(c);

    printButton = new JButton();
    printButton.setFont(Fonts.getLabelFont());
    printButton.setIcon((ImageIcon)printAction.getValue(PrintAction.BIG_ICON_KEY));
    printButton.setText((String) printAction.getValue(Action.SHORT_DESCRIPTION));
    printButton.setToolTipText((String) printAction.getValue(Action.SHORT_DESCRIPTION));
    printButton.setHorizontalTextPosition(SwingConstants.CENTER);
    printButton.setIconTextGap(0);
    MainFrame.sizeComponent(printButton, viewSize);
    printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    printButton.setOpaque(false);
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        printMessage();
      }});
    toolBar.add(printButton);

    // Built from deleteAction, so a click runs that action as well as the listener that fires
    // "closeMessage".
    deleteButton = new JButton(deleteAction);
    deleteButton.setFont(Fonts.getLabelFont());
    deleteButton.setIcon((ImageIcon) deleteAction.getValue(DeleteAction.bigIconKey));
    deleteButton.setText("Delete");
    deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
    deleteButton.setIconTextGap(0);
    MainFrame.sizeComponent(deleteButton, viewSize);
    deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Old and new values are both null, and PropertyChangeSupport still fires the event.
        changeSupport.firePropertyChange("closeMessage", null, null);}});
    toolBar.add(deleteButton);

    return toolBar;
  }


  /**
   * On the first build it creates the text pane, scroll pane, body panel and grid layout. On later
   * calls it only replaces the toolbar in row 0, when one is shown, and the header in row 1,
   * leaving the body row for showBody.
   */
  protected void buildLayout() {
	 
    // Saved before createHeaderPanel replaces the field, so the old header can still be removed
    // below.
    JPanel oldHeader = headerPanel;
    createHeaderPanel();
  
    if (initializing) {
      scrollPane = new JScrollPane();
      textPane = new JTextPane();
      // The popup is handled on release; showTextPopup also accepts non-primary buttons for
      // platforms that flag the trigger on press.
      textPane.addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          showTextPopup(e);
        }});
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setViewportView(textPane);     
      setLayout(new GridBagLayout());
    }

    // On a refresh with the toolbar enabled, the old toolbar at row 0 is replaced by a new one.
    if (this.showToolbar) {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(0, 0, 5, 0);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 1.0;
      if (!initializing) {
        // The toolbar holding the current previousButton must be removed before createToolBar
        // replaces that field, or the old toolbar could no longer be found.
        remove(previousButton.getParent());
      }
      add(createToolBar(), c);
    }
    if(!initializing)
    {
    	// replace the old header panel with the new one
    	remove(oldHeader);
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      add(headerPanel, c);
      headerPanel.validate();
    }
    if (initializing) {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      add(headerPanel, c);

      bodyPanel = new JPanel();
      bodyPanel.setLayout(new GridBagLayout());
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      // Only the body row has a vertical weight, so it takes all extra height while the toolbar
      // and header keep their preferred sizes.
      add(addPadded(bodyPanel, scrollPane), c);
    }
    validate();
  }//buildLayout


  /**
   * Adds comp with a 5-pixel margin on the left, right and bottom and returns the container, so
   * the call can be nested inside add.
   */
  protected JComponent addPadded(JComponent container, JComponent comp) {
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0,5,5,5);
    c.anchor = GridBagConstraints.CENTER;
    container.add(comp, c);
    return container;
  }


  /**
   * Same as addPadded but with a 3-pixel left margin, used for the HTML pane.
   */
  protected JComponent addPaddedNarrow(JComponent container, JComponent comp) {
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0,3,5,5);
    c.anchor = GridBagConstraints.CENTER;
    container.add(comp, c);
    return container;
  }


  protected void showPopup(MouseEvent e, JComponent component) {
    // Any button after the first also opens the menu, because on release isPopupTrigger can be
    // false on platforms that raise it on press.
    if (e.isPopupTrigger() || e.getButton() > 1) {
      component.grabFocus();
      popupMenu.show(component, e.getX(), e.getY());
    }
  }

  private void showTextPopup(MouseEvent e) {
    if (e.isPopupTrigger() || e.getButton() > 1) {
      textPane.grabFocus();
      textPopupMenu.show(textPane, e.getX(), e.getY());
    }
  }


  /**
   * Prints the current message in displayMode, which can differ from what showBody actually
   * displayed after a fallback.
   */
  private void printMessage() {
    printAction.print(message, displayMode);
  }

public ReplyAllAction getReplyAllAction() {
    return replyAllAction;
  }

  public ReplyAction getReplyAction() {
    return replyAction;
  }
  public ForwardAction getForwardAction() {
    return forwardAction;
  }
  public DeleteAction getDeleteAction() {
    return deleteAction;
  }

  /**
   * Forwards the navigation actions' "nextMessage" and "previousMessage" events unchanged, so
   * their source is still the action. All other property names are ignored.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // see which button was pushed, request show event for the next or previous message in the folder!
    String next = "nextMessage";
    String previous = "previousMessage";
    String name=evt.getPropertyName();
    if (name.equals(next) || name.equals(previous)) {
      changeSupport.firePropertyChange(evt);
    }
  }

  /**
   * Overrides JComponent's method, so listeners go into changeSupport and not into the component's
   * own property support.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

} //class MessageViewPanel
