/*
 * Builds the frame that hosts a ComposePanel for writing or replying to a MimeMessage, with File,
 * Edit and Tools menus whose items call the panel's actions and methods. The panel is created
 * first because initLayout reads its actions to build the menus. As a PropertyChangeListener the
 * window reacts to events by name, updating its title and priority check boxes or closing itself,
 * while two adapter classes route resize, move and close events back into it. Size and position
 * live in AppSettings, and run restores them before showing, using a static count of open windows
 * to stagger new ones.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.mail.ReplyType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.mail.internet.MimeMessage;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class ComposeWindow extends javax.swing.JFrame implements java.beans.PropertyChangeListener, Runnable
{              
    private GraphicsEnvironment graphicsEnvironment;
    
    private MailAccountInfo settings;
    
    /**
     * Initial states for the priority check boxes. propertyChange also stores into them when an
     * event arrives while the matching menu item field is still null.
     */
    private boolean highPriority = false;
    private boolean lowPriority = false;
    private String[] toAddresses;
    private String[] headers;
    private int mode;
    private Font menuFont;
    private String subject;
    private String body;
    private String signature;
    /**
     * Shared by every window. run adds one, close subtracts one, and savePosition resets it to 1
     * after a visible window moves. restorePosition multiplies it by 15 to offset a new window.
     */
    private static int openWindowCount = 1;
    private Hashtable properties;
    private Action action;
    private java.lang.Thread thread;
        
    protected UndoManager undoManager = new UndoManager();
    
    private ComposePanel composePanel;
    
    /**
     * Kept as fields so propertyChange can change their selection after the menus exist. Both are
     * null until buildToolsMenu runs.
     */
    private JMenuItem highPriorityItem;
    private JMenuItem lowPriorityItem;
    
    /** Creates a new instance of ComposeWindow */
    public ComposeWindow(final MimeMessage message,
                         final String replySubject,
                         final ReplyType replyMode)
    {
        this.setIconImage(AppLauncher.appIcon.getImage());
        // The panel gets this window and must exist before initLayout, which looks up the panel's
        // actions to fill the menus. The title is then read back from the panel.
        composePanel = new ComposePanel(this, message, replySubject, replyMode);
        initLayout();
        setTitle(composePanel.getTitle());
        properties = null;
    }
    
    public ComposeWindow(final MimeMessage message,
                         final ReplyType replyMode)
    {
        this.setIconImage(AppLauncher.appIcon.getImage());
        composePanel = new ComposePanel(this, message, replyMode);
        initLayout();
        setTitle(composePanel.getTitle());
        properties = null;
    }
    
    public ComposeWindow(final MimeMessage message)
    {
        // Delegates with ReplyType.NORMAL. The no-argument constructor below goes through here
        // with a null message.
        this(message, ReplyType.NORMAL);
    }
    
    public ComposeWindow()
    {
        this(null);
    }
    
    /*
     * Menu bar
     */
    private void buildMenuBar()
    {
        JMenuBar mailMenuBar = new JMenuBar();
        mailMenuBar.add(buildFileMenu());
        mailMenuBar.add(buildEditMenu());
        mailMenuBar.add(buildToolsMenu());
        this.setJMenuBar(mailMenuBar);
    }
    
    private JMenu buildFileMenu()
    {
        JMenu fileMenu = new JMenu("File");
        fileMenu.setFont(Fonts.getDefaultFont());
        
        // JMenuItem(Action) takes the action's text and icon, and setText then replaces the text.
        // Ctrl+N fires the same action.
        JMenuItem newMailItem =
            new JMenuItem(composePanel.getAction("newMessageAction"));
            
        newMailItem.setText("Write...");
        newMailItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        fileMenu.add(newMailItem);
                
        fileMenu.addSeparator();
        
        // Like the toolbar button, the item collects the form before the action runs.
        JMenuItem sendMailItem =
            new JMenuItem((String)composePanel.getAction("sendAction").getValue(Action.NAME),
                (ImageIcon)composePanel.getAction("sendAction").getValue(Action.SMALL_ICON));
        // The item is built from the action's name and icon rather than from the action itself, so
        // a click reaches the panel only through sendInBackground.
        sendMailItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    composePanel.sendInBackground();
                }
            });
            
        sendMailItem.setText("Send Mail...");
        fileMenu.add(sendMailItem);
        
        // Like the toolbar button, the item collects the form before the action runs.
        JMenuItem saveItem =
            new JMenuItem((String)composePanel.getAction("saveAction").getValue(Action.NAME),
                (ImageIcon)composePanel.getAction("saveAction").getValue(Action.SMALL_ICON));
        saveItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    composePanel.saveInBackground();
                }
            });
            
        // Ctrl+S runs the same listener as a click, so it also goes through saveInBackground.
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        fileMenu.add(saveItem);
        
        fileMenu.addSeparator();
        
        JMenuItem printItem = new JMenuItem();
        // The text comes from the action's SHORT_DESCRIPTION rather than its NAME, and a click
        // calls printMessage directly.
        printItem.setText((String)composePanel.getAction("printAction").getValue(Action.SHORT_DESCRIPTION));
        printItem.setIcon((ImageIcon)composePanel.getAction("printAction").getValue(Action.SMALL_ICON));
        printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        
        printItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    composePanel.printMessage();
                }
            });
            
        fileMenu.add(printItem);
                
        fileMenu.addSeparator();
        
        JMenuItem closeMailItem = new JMenuItem("Close");

        closeMailItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        
        // Goes through onClose to close(), the same path the window's close button takes.
        closeMailItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onClose(e);
                }
            });
        
        fileMenu.add(closeMailItem);
        
        // change fonts
        int menuItemCount = fileMenu.getItemCount();
        
        // getItem returns null for separators. The cast lets null through and instanceof is false
        // for null, so only real items get the plain font.
        for (int i = 0; i < menuItemCount; i++)
        {
            JMenuItem menuItem = (JMenuItem)fileMenu.getItem(i);
            
            if (menuItem instanceof JMenuItem)
            {
                menuItem.setFont(Fonts.getPlainFont());
            }
        }
        
        return fileMenu;
    }
    
    private JMenu buildEditMenu()
    {
        JMenu menu = new JMenu("Edit");
        menu.setFont(Fonts.getDefaultFont());
        
        // Items built from Action objects take their text, icon and enabled state from the panel's
        // actions, which are found by these exact key strings.
        JMenuItem undoItem = new JMenuItem(composePanel.getAction("undo"));
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        
        JMenuItem redoItem = new JMenuItem(composePanel.getAction("redo"));
        redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
        
        menu.add(undoItem);
        menu.add(redoItem);
        menu.add(new javax.swing.JSeparator());
        
        JMenuItem cutItem = new JMenuItem(composePanel.getAction("Cut"));
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        menu.add(cutItem);
        
        JMenuItem copyItem = new JMenuItem(composePanel.getAction("Copy"));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        menu.add(copyItem);
        
        JMenuItem pasteItem = new JMenuItem(composePanel.getAction("Paste"));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        menu.add(pasteItem);
        menu.add(new JSeparator());
        
        JMenuItem selectAllItem = new JMenuItem(composePanel.getAction("Select All"));
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        menu.add(selectAllItem);
        
        // change fonts
        int menuItemCount = menu.getItemCount();
        
        // The same font pass as in the File menu. The two JSeparator entries come back from
        // getItem as null and are skipped.
        for (int i = 0; i < menuItemCount; i++)
        {
            JMenuItem menuItem = (JMenuItem)menu.getItem(i);
            
            if (menuItem instanceof JMenuItem)
            {
                menuItem.setFont(Fonts.getPlainFont());
            }
        }
        
        
        
        return menu;
    }
    
    private JMenu buildToolsMenu()
    {
        JMenu toolsMenu = new JMenu("Tools");
        toolsMenu.setFont(Fonts.getDefaultFont());
        
        JMenuItem addressBookItem =
            new JMenuItem(composePanel.getAction("addressBookAction"));
            
        addressBookItem.setText("Address Book...");
        
        toolsMenu.add(addressBookItem);
        toolsMenu.addSeparator();
        
        JMenuItem attachmentItem =
            new JMenuItem("Attach Files...",
                          new ImageIcon(getClass().getResource(
                              AppLauncher.ICON_PATH + "paperclip.gif")));
            
        // Attach has no action of its own, so the listener hands the event to chooseAttachments.
        // Icons are loaded from the class path under AppLauncher.ICON_PATH.
        attachmentItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    composePanel.chooseAttachments(event);
                }
            });
        
        toolsMenu.add(attachmentItem);
        
        JMenu priorityMenu = new JMenu("Priority");
        priorityMenu.setFont(Fonts.getDefaultFont());
        
        highPriorityItem = new JCheckBoxMenuItem("High Priority",
            new ImageIcon(getClass().getResource(
            AppLauncher.ICON_PATH + "highImportance.gif")));
            
        // Selection starts from highPriority, which may hold a value that reached propertyChange
        // before this item existed. A click only asks the panel to toggle, and the high and low
        // boxes are not linked in this class.
        highPriorityItem.setSelected(highPriority);
        highPriorityItem.setFont(Fonts.getPlainFont());
        
        highPriorityItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(final java.awt.event.ActionEvent actionEvent)
                {
                    composePanel.toggleHighPriority(actionEvent);
                }
            });
        
        priorityMenu.add(highPriorityItem);
        
        lowPriorityItem = new JCheckBoxMenuItem("Low Priority",
            new ImageIcon(getClass().getResource(
            AppLauncher.ICON_PATH + "lowImportance.gif")));
            
        lowPriorityItem.setSelected(lowPriority);
        lowPriorityItem.setFont(Fonts.getPlainFont());
        
        lowPriorityItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    composePanel.toggleLowPriority(e);
                }
            });
        
        priorityMenu.add(lowPriorityItem);
        
        toolsMenu.add(priorityMenu);
        
        // change fonts
        int menuItemCount = toolsMenu.getItemCount();
        
        // The Priority submenu is a JMenuItem, so this pass gives it the plain font in place of
        // the default font set above. The loop does not descend into the submenu, which is why the
        // check boxes set their own font.
        for (int i = 0; i < menuItemCount; i++)
        {
            JMenuItem toolsMenuItem = (JMenuItem)toolsMenu.getItem(i);
            
            if (toolsMenuItem instanceof JMenuItem)
            {
                toolsMenuItem.setFont(Fonts.getPlainFont());
            }
        }
        
        return toolsMenu;
    }
    /* End menu bar */
    
    
    private void initLayout()
    {
        // The adapters send bounds and close events back to saveSize, savePosition and
        // onWindowClosing. pack sizes the frame to the panel's preferred size, and run later
        // replaces that size with the stored one.
        buildMenuBar();
        
        getContentPane().add(composePanel, BorderLayout.CENTER);
        addComponentListener(new ComposeWindowBoundsAdapter(ComposeWindow.this));
        addWindowListener(new ComposeWindowCloseAdapter(ComposeWindow.this));
        pack();
        validate();
    }
    
    void onWindowClosing(final WindowEvent event)
    {
        close();
    }
    
    void saveSize(final ComponentEvent event)
    {
        // Only a visible frame records its size, so changes made while it is hidden leave the
        // stored value alone. Values are stored as double text, such as 640.0, which loadSize
        // parses and truncates back to int. The panel is then told about the resize.
        if (isVisible())
        {
            Dimension thisSize = getSize();
            double width = thisSize.getWidth();
            double height = thisSize.getHeight();
            AppSettings.setProperty("email.size.width", Double.toString(width));
            AppSettings.setProperty("email.size.height", Double.toString(height));
            composePanel.onResized(event);
        }
    }
    
    final void savePosition(final ComponentEvent event)
    {
        // The visibility check also keeps getLocationOnScreen, which throws when the component is
        // not showing, from running on a hidden frame.
        if (isVisible())
        {
            // Moving a visible window resets the count to 1, so the next window, after run's
            // increment to 2, opens 30 pixels down and right of this saved corner.
            openWindowCount = 1;
            Point loc = getLocationOnScreen();
            double x = loc.getX();
            double y = loc.getY();
            AppSettings.setProperty("email.position.x", Double.toString(x));
            AppSettings.setProperty("email.position.y", Double.toString(y));
        }
    }
    
    private static Dimension loadSize()
    {
        // Expects both size keys to hold numbers, because Double.parseDouble throws on a missing
        // or non-numeric value. Any fraction is cut off by the int casts.
        double width = 
            Double.parseDouble(AppSettings.getProperty("email.size.width"));
        double height = 
            Double.parseDouble(AppSettings.getProperty("email.size.height"));
        return new Dimension((int)width, (int)height);
    }
    
    private void restorePosition()
    {
        double x = Double.parseDouble(AppSettings.getProperty("email.position.x"));
        double y = Double.parseDouble(AppSettings.getProperty("email.position.y"));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        // A stored corner left of or above the screen, or past its width or height, is replaced by
        // a centred one, which is also saved. On a 1280 by 1024 screen with a 600 by 500 window,
        // (1280-600)/2 = 340 and (1024-500)/2 = 262.
        if ((x < 0) || (y < 0) || (x > screenSize.width) || (y > screenSize.height))
        {
            Dimension windowSize = loadSize();
            x = (screenSize.width - windowSize.width) / 2;
            y = (screenSize.height - windowSize.height) / 2;
            AppSettings.setProperty("email.position.x", Double.toString(x));
            AppSettings.setProperty("email.position.y", Double.toString(y));
        }
        else if (openWindowCount > 1)
        {
            int offset = 15 * openWindowCount;
            x += offset;
            y += offset;
        }
        
        setSize(loadSize());
        setLocation((int)x, (int)y);
    }
    
    public void run()
    {
        // The count is raised before restorePosition, so the offset includes this window. Size and
        // location are set before show, so the frame appears already in place.
        openWindowCount++;
        restorePosition();
        show();
    }
    
    protected PropertyChangeListener createMenuItemListener(final JMenuItem menuItem)
    {
        // Returns a listener that copies an action's NAME and enabled changes onto the given item.
        return new ComposeWindow.MenuItemPropertyListener(menuItem);
    }
    
    public void propertyChange(final PropertyChangeEvent event)
    {
        String propName = event.getPropertyName();
        
        // Events are matched by exact property name, and unmatched names are ignored. "saveAction"
        // and "dispose" both close the window.
        if (propName.equals("saveAction"))
        {
            close();
        }
        else if (propName.equals("2 (high)"))
        {
            try
            {
                // If buildToolsMenu has not run yet, highPriorityItem is null and this throws
                // NullPointerException. The catch then keeps the value in highPriority, which the
                // item starts from once it is built. The new value must be a Boolean.
                highPriorityItem.setSelected(((Boolean)event.getNewValue()).booleanValue());
            }
            catch (NullPointerException e)
            {
                highPriority = ((Boolean)event.getNewValue()).booleanValue();
            }
        }
        else if (propName.equals("4 (low)"))
        {
            try
            {
                // The same fallback for the low-priority item, which keeps the value in
                // lowPriority.
                lowPriorityItem.setSelected(((Boolean)event.getNewValue()).booleanValue());
            }
            catch (NullPointerException e)
            {
                lowPriority = ((Boolean)event.getNewValue()).booleanValue();
            }
        }
        else if (propName.equals("set-title"))
        {
            setTitle((String)event.getNewValue());
        }
        else if (propName.equals("dispose"))
        {
            close();
        }
    }
    
    
    /**
     * Keeps a menu item's text and enabled state in step with an Action's property changes. Other
     * property names are ignored.
     */
    private class MenuItemPropertyListener implements PropertyChangeListener
    {
        JMenuItem menuItem;
        
        MenuItemPropertyListener(final JMenuItem menuItem)
        {
            this.menuItem = menuItem;
        }
        
        public void propertyChange(final PropertyChangeEvent event)
        {
            String propertyName = event.getPropertyName();
            
            if (event.getPropertyName().equals(Action.NAME))
            {
                String text = (String)event.getNewValue();
                menuItem.setText(text);
            }
            else if (propertyName.equals("enabled"))
            {
                Boolean enableState = (Boolean)event.getNewValue();
                // Auto-unboxing makes a null new value throw NullPointerException here.
                menuItem.setEnabled(enableState);
            }
        }
    }
    
    public void onClose(final java.awt.event.ActionEvent actionEvent)
    {
        close();
    }
    
    public void close()
    {
        // Hides the frame, lowers the shared open-window count, then disposes the frame. Every
        // close path in the class ends here, and each call lowers the count by one.
        hide();
        openWindowCount--;
        dispose();
    }
    
    /**
     * Despite its name, sets the panel's compose type from a ReplyType and leaves the priority
     * check boxes untouched. getPriority returns that same compose type.
     */
    public void setPriority(final ReplyType composeType)
    {
        composePanel.setComposeType(composeType);
    }
    
    public ReplyType getPriority()
    {
        return composePanel.getComposeType();
    }

}
