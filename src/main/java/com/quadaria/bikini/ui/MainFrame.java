/*
 * Builds and runs the main window as a lazily created singleton. The constructor reads accounts,
 * registration values and the OffensiveContentTable list from database tables, then creates the
 * actions, the animation runner, the layout and the toolbar. run() must come after getInstance(),
 * because createHelpMenu() reads the instance; it builds the menus, restores the saved window
 * geometry, loads accounts and chooses the startup path. A static combo lists the accounts, and
 * choosing one shows that account's FolderPanel card beside the shared MailTabs view. Window size,
 * position and card width go to AppSettings as they change and are read back on the next start.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.account.AccountManager;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.actions.AccountsAction;
import com.quadaria.bikini.actions.AddressBookAction;
import com.quadaria.bikini.actions.ClearPreviewsAction;
import com.quadaria.bikini.actions.ExitAction;
import com.quadaria.bikini.actions.ExportOffensiveListAction;
import com.quadaria.bikini.actions.FilterAction;
import com.quadaria.bikini.actions.HelpContentsAction;
import com.quadaria.bikini.actions.HomeDirectoryAction;
import com.quadaria.bikini.actions.HtmlSourceAction;
import com.quadaria.bikini.actions.MailArchiveAction;
import com.quadaria.bikini.actions.MailRulesAction;
import com.quadaria.bikini.actions.MarkAction;
import com.quadaria.bikini.actions.NewAccountAction;
import com.quadaria.bikini.actions.NewFolderAction;
import com.quadaria.bikini.actions.OriginalHtmlAction;
import com.quadaria.bikini.actions.PlainTextAction;
import com.quadaria.bikini.actions.PreferencesAction;
import com.quadaria.bikini.actions.RegisterNowAction;
import com.quadaria.bikini.actions.StopAction;
import com.quadaria.bikini.action.DeleteAction;
import com.quadaria.bikini.action.DownloadAction;
import com.quadaria.bikini.action.ForwardAction;
import com.quadaria.bikini.action.GetMailAction;
import com.quadaria.bikini.action.MailSourceAction;
import com.quadaria.bikini.action.PreviewAction;
import com.quadaria.bikini.action.PrintAction;
import com.quadaria.bikini.action.ReplyAction;
import com.quadaria.bikini.action.ReplyAllAction;
import com.quadaria.bikini.action.SaveAsAction;
import com.quadaria.bikini.action.SelectAllAction;
import com.quadaria.bikini.action.WriteAction;
import com.quadaria.bikini.animation.core.AnimationPanel;
import com.quadaria.bikini.animation.core.AnimationRunner;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.database.OffensiveContentTable;
import com.quadaria.bikini.database.RegistrationStore;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.tablemodels.AccountTableModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Runnable so that run() can do the second start-up phase (menus, geometry, accounts, welcome and
 * registration prompts) after the constructor has built the frame.
 */
public class MainFrame extends JFrame implements Runnable {
    public static ImageIcon icon;

    /**
     * The message view on the right of the split pane; the toolbar listeners and
     * openSelectedMail() read the shown message from it.
     */
    private static com.quadaria.bikini.ui.MailTabs contentPanel = com.quadaria.bikini.ui.MailTabs.
            getInstance();
    /**
     * Set by mountAccounts() to its argument and by onAccountChanged() to the selection that the
     * event replaces.
     */
    private static String previousAccount = null;
    /**
     * The FolderPanel of the account now shown; showCurrentAccount() reassigns it from mailPanels
     * each time it switches cards.
     */
    private FolderPanel mailPanel;
    /**
     * Created only when the stored key does not match; registerUser() drops it after removing the
     * bar's sixth menu.
     */
    private JMenu unregisteredMenu;
    private JMenuItem registerMenuItem;
    /**
     * Set by updateRegistrationStatus() and registerUser(); it is still false when createToolbar()
     * runs, so the register-only button starts disabled.
     */
    private static boolean registered;
    /**
     * Name of the account whose card is shown; the same string is the CardLayout name and the
     * mailPanels key for that card.
     */
    private static String currentAccount;
    private static int mountedIndex = -1;
    /**
     * Maps account names to their FolderPanel cards so that each account's panel is built once;
     * created at the end of the constructor and emptied by clearMailPanels().
     */
    private HashMap mailPanels;
    /**
     * Holds the most recently started background thread for the welcome screen. Starting a new
     * one overwrites the reference and does not stop the earlier thread.
     */
    private static Thread thread;
    /**
     * True while the constructor or run() is working, so onConsoleResize() does not save card
     * widths produced by start-up layout.
     */
    private static boolean initializing = false;
    private static boolean ready;
    /**
     * Cleared by loadAccounts() when stored accounts exist and set again by ensureAccountExists();
     * mountAccounts() and startup() both choose their path by it.
     */
    private static boolean firstRun;
    /**
     * True until accounts are found; while it is true, startup() opens the welcome frame instead
     * of mounting accounts, and showCurrentAccount() builds no card.
     */
    private static boolean noAccounts;
    /**
     * Guards buildMenus() so a second call does not append a duplicate set of menus; the
     * constructor resets it for each new frame.
     */
    private static boolean menusBuilt;
    /**
     * Guards updateRegistrationStatus() so its menu entries are added once; registerUser() clears
     * it to force a rebuild.
     */
    private static boolean registrationChecked;
    /**
     * Initial divider position and the left-panel width used by resizeContentPanel(); no code here
     * assigns it from the live divider.
     */
    private static int dividerLocation = 190;
    /**
     * Both stay null when the help set cannot be found or loaded, in which case createHelpMenu()
     * returns before adding the Help menu.
     */
    private HelpSet hs = null;
    private HelpBroker broker = null;
    /**
     * Size handed to DefaultAnimation by createMailPanel() and refreshPanelSize(); it matches the
     * 150 by 64 black panel that hosts the animation in the toolbar.
     */
    public static int panelWidth = 150;
    public static int panelHeight = 64;

    //=========Default Animation==============
    private AnimationRunner renderer;

    //Actions
    private PreviewAction newMailAction;
    /**
     * Action fields are named apart from their classes, and buttons and menu items are wired by
     * field name, so check createActions() for the class behind a field before changing it.
     */
    private ClearPreviewsAction composeAction;
    private StopAction searchAction;
    private ExportOffensiveListAction mailingListAction;
    private WriteAction writeAction;
    private SaveAsAction createAccountAction;
    /**
     * Its print() is handed the shown message by openSelectedMail(), which both deleteButton and
     * the File menu's Ctrl+P item call.
     */
    private PrintAction deleteAction;
    private com.quadaria.bikini.actions.NewAccountAction importAction;
    private NewFolderAction exportAction;
    private GetMailAction forwardAction;
    private DownloadAction printAction;
    private DeleteAction replyAction;
    private PreferencesAction preferencesAction;
    private ExitAction exitAction;
    private AccountsAction registerAction;
    private FilterAction findAction;
    private MailArchiveAction exportFileAction;
    private MailRulesAction updateAction;
    private AddressBookAction optionsAction;
    private MailSourceAction viewSourceAction;
    private com.quadaria.bikini.action.ReplyAction downloadAction;
    private com.quadaria.bikini.action.ReplyAllAction leaveAction;
    private ForwardAction readAction;
    private MarkAction downloadMarkAction;
    private MarkAction deleteMarkAction;
    private MarkAction leaveMarkAction;
    private MarkAction readMarkAction;
    private MarkAction unreadMarkAction;
    private RegisterNowAction registerNowAction;
    private HomeDirectoryAction aboutAction;
    private HelpContentsAction helpAction;
    private OriginalHtmlAction plainStyleAction;
    private HtmlSourceAction htmlStyleAction;
    private PlainTextAction sourceStyleAction;
    private SelectAllAction markAllAction;
    /**
     * Registration values under "Key-Code.1", "Name.1", "Email.1" and "Ver.1"; left as it was,
     * null on a first start, when both loads in the constructor fail.
     */
    private static com.quadaria.bikini.registration.Registration settings;
    /**
     * Assigned only in the constructor; loadAccounts(), mountAccounts(), startup() and
     * registerUser() all read it.
     */
    private static AccountManager accountStore;
    private JPanel basePanel;
    private JLabel currentAccountLabel;
    private static JPanel rootPanel;
    /**
     * Loaded from OffensiveContentTable in the constructor; it stays as it was on a database
     * error, and startup() checks it for null before sorting.
     */
    private static com.quadaria.bikini.filter.AddressList dataStore;
    private JSplitPane splitPane;
    private ButtonGroup viewButtonGroup;
    private JToolBar toolBar;
    private JPanel cardPanel;
    /**
     * Static so the static mountAccounts() can refill it; its action listener calls
     * onAccountChanged() on every selection event.
     */
    private static JComboBox accountCombo;

    //Tool Bar Widgets
    private JButton writeButton;
    /**
     * Created in createToolbar() but added to the toolbar only when the saved window width exceeds
     * 810 pixels; setDeleteEnabled() updates it either way.
     */
    private JButton deleteButton;
    private JButton searchButton;
    private JButton newMailButton;
    private JButton forwardButton;
    private JButton replyButton;
    private JButton searchToolButton;
    /**
     * downloadButton, leaveButton and readButton call reply(), replyAll() and forward() on the
     * shown message through listeners instead of setAction(). Their enabled state is therefore set
     * by setExportEnabled(), setPrintEnabled() and setMarkEnabled(), which change the button and
     * the action together.
     */
    private JButton downloadButton;
    private JButton leaveButton;
    private JButton readButton;
    private JButton findButton;
    private JButton composeButton;
    private JButton helpButton;
    private Container container;

    //Menu Items
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu viewMenu;
    private JMenu toolsMenu;
    private JMenu mailMenu;
    private JMenu helpMenu;
    private JMenuItem preferencesItem;
    private JMenuItem printItem;
    private JMenuItem saveItem;
    private JMenuItem forwardItem;
    private JCheckBoxMenuItem checkItem;
    private JMenuItem styleItem;
    private JMenu markMenu;
    private JMenuItem newItem;
    private JMenuItem sendItem;
    private JMenuItem openItem;
    private JMenuItem importItem;
    private JMenuItem closeItem;
    private JMenuItem writeItem;
    private JMenuItem exportItem;
    private JMenuItem unreadItem;
    private JMenu styleMenu;
    private JMenu exportMenu;
    private JMenuItem helpItem;
    private JMenuItem aboutItem;
    private JMenu printMenu;
    private JMenuItem registerItem;
    private JMenuItem leaveItem;
    private JMenuItem downloadItem;
    private JMenuItem deleteItem;
    private JMenuItem markReadItem;
    private JMenu importMenu;
    private JMenuItem readItem;
    private JMenuItem exportTextItem;
    private JMenuItem exportHtmlItem;
    private JMenuItem toolItem;
    private JMenuItem findItem;
    private JMenuItem replyItem;
    private JMenuItem optionsItem;
    private JMenuItem printItemMenu;
    private JMenuItem unmarkItem;
    private JMenuItem markAllItem;
    private JRadioButtonMenuItem plainRadio;
    private JMenuItem findMenuItem;
    private JMenuItem updateItem;
    private JMenu createMenu;
    private JMenuItem aboutMenuItem;
    private JMenuItem createItem;
    private JMenuItem helpContentsItem;
    private JMenuItem optionsMenuItem;
    private JMenuItem deleteMarkItem;
    private JRadioButtonMenuItem htmlRadio;
    private JRadioButtonMenuItem sourceRadio;
    private JMenuItem exitItem;
    private JMenuItem closeWindowItem;
    private JMenuItem createAccountItem;
    private JMenuItem exportFileItem;
    private JMenuItem updateMenuItem;
    private JMenuItem helpContentsMenuItem;
    private Graphics2D graphics = null;
    private JButton accountsButton;
    private JPanel accountPanel;
    private JPanel leftPanel;
    private JPanel sidePanel;
    private JPanel accountSection;
    private JPanel accountLabelPanel;
    private JPanel toolPanel;
    /**
     * Rebuilt by loadAccounts() and ensureAccountExists() from AccountManagerFrame's list; only
     * its row count is read here.
     */
    private static AccountTableModel accountTable;

    /**
     * Order matters: createActions() and createMailPanel() must come before createToolbar(), which
     * reads the action fields and the renderer's animation. initLayout() must come before
     * layoutSplitPanel() and createToolbar(), which use the split pane and toolbar it creates.
     * Menus are not built here but in run().
     */
    private MainFrame(String title) {
        // Set first so that resize events fired while the layout is built are not saved as the
        // card width.
        initializing = true;
        setTitle(title);
        currentAccount = null;
        firstRun = true;
        noAccounts = true;
        menusBuilt = false;
        registrationChecked = false;

        // On failure the table is created and the read retried once; a second failure is ignored
        // and leaves accountStore as it was.
        try {
            accountStore = AccountTable.getAllAccounts();
        } catch (SQLException ex) {
            ex.printStackTrace();

            try {
                AccountTable.createTable();
                accountStore = AccountTable.getAllAccounts();
            } catch (SQLException s) {

            }

        }

        // createTable() runs before the first load and again before the retry; a second failure
        // leaves settings as it was.
        try {
            RegistrationStore.createTable();
            settings = RegistrationStore.loadRegistration();
        } catch (SQLException ex) {
            ex.printStackTrace();

            try {
                RegistrationStore.createTable();
                settings = RegistrationStore.loadRegistration();
            } catch (SQLException s) {

            }

        }

        // A failure here leaves dataStore as it was, and startup() skips sorting when it is null.
        try {
            dataStore = OffensiveContentTable.getOffensiveContent();
        } catch (SQLException s) {

        }

        createActions();
        createMailPanel();
        initLayout();
        layoutSplitPanel();
        createToolbar();
        // Must exist before any account selection reaches showCurrentAccount(); the combo is still
        // empty at this point, so no selection event has fired yet.
        mailPanels = new HashMap();
        setReadyFlag(true);
        initializing = false;
    }

    private static MainFrame instance = null;

    /**
     * On the first call, creates the frame with the version string as its title and the launcher's
     * icon; later calls return the same frame until closeWindow() clears it.
     */
    public static MainFrame getInstance() {
        if (instance == null) {
            instance = new MainFrame(getVersionString());
            instance.setIconImage(com.quadaria.bikini.AppLauncher.
                                  appIcon.getImage());
            instance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return instance;
    }

    /**
     * Both comparisons with "0" are between different literals, so both suffixes are always
     * appended, giving the name followed by " 1.3.6_06".
     */
    public static String getVersionString() {
        final StringBuffer sb = new StringBuffer("Cabana");
        sb.append(" ").append("1").append(".").append("3");

        if (!"6".equals("0")) {
            sb.append(".").append("6");
        }

        if (!"06".equals("0")) {
            sb.append("_").append("06");
        }

        return sb.toString();
    }

    /**
     * Compares the stored key with one generated from the value stored under "Email.1". A missing
     * value throws NullPointerException, which counts as unregistered, and so does a
     * RegistrationException. Registered users get a separator and a "Registered to" item in Help,
     * while others get an "Unregistered" menu appended to the bar. It needs buildMenus() to have
     * run, because it writes to helpMenu.
     */
    private void updateRegistrationStatus() {
        if (registrationChecked) {
            return;
        }

        registrationChecked = true;
        String validator = null;

        try {
            String keyCode = settings.getValue("Key-Code.1");
            String ver = settings.getValue("Name.1");
            String name = settings.getValue("Email.1");

            // keyCode.equals throws NullPointerException when "Key-Code.1" is absent, landing in
            // the first catch.
            if (keyCode.equals(com.quadaria.bikini.registration.KeyGenerator.
                               getInstance().generateKey(name))) {
                validator = keyCode;
            }
        } catch (NullPointerException e) {
            validator = null;
        } catch (com.quadaria.bikini.registration.RegistrationException e) {
            validator = null;
        }

        ImageIcon img = new ImageIcon(getClass()
                .getResource(com.quadaria.bikini.AppLauncher.ICON_PATH +
                             "reg-key.gif"));

        if (validator != null) {
            registered = true;
            registerMenuItem = new JMenuItem(registerNowAction);
            // The label uses the value under "Name.1", the name that registerUser() writes.
            registerMenuItem.setText("Registered to " +
                                     settings.getValue("Name.1"));

            helpMenu.add(new JSeparator());
            helpMenu.add(registerMenuItem);
        } else {
            registered = false;
            unregisteredMenu = new JMenu("Unregistered");
            registerMenuItem = new JMenuItem(registerNowAction);
            registerMenuItem.setText("Register Now...");
            unregisteredMenu.setFont(Fonts.getBoldFont());
            unregisteredMenu.add(registerMenuItem);
            // Appended after the menus from buildMenus(), normally as the sixth menu, which
            // registerUser() later removes by index 5.
            menuBar.add(unregisteredMenu);
        }

        // Both branches share this styling; the icon is taken from the action's SMALL_ICON value.
        registerMenuItem.setIcon((ImageIcon) registerNowAction.getValue(
                Action.SMALL_ICON));
        registerMenuItem.setFont(Fonts.getPlainFont());
        // Reinstalls the same bar so the frame lays out the menu or item just added.
        this.setJMenuBar(menuBar);
        this.menuBar.repaint();
    }

    private void layoutSplitPanel() {
        splitPane.setRightComponent(contentPanel);
    }

    /**
     * Creates the runner whose animation component createToolbar() places in the toolbar's 150 by
     * 64 slot; showCurrentAccount() starts it.
     */
    private void createMailPanel() {
        renderer = new AnimationRunner(360,
                                       new com.quadaria.bikini.animation.
                                       DefaultAnimation(this.panelWidth,
                this.panelHeight));
    }

    /**
     * Builds a new default animation at the current panelWidth and panelHeight and passes it to
     * the existing runner's copyFrom() through setRenderStyle(), so no new runner is created.
     */
    public void refreshPanelSize() {
        setRenderStyle(new com.quadaria.bikini.animation.
                       DefaultAnimation(this.panelWidth,
                                        this.panelHeight));
    }

    public void setRenderStyle(AnimationPanel animation) {
        renderer.copyFrom(animation);
    }

    /**
     * searchAction starts disabled, and the other actions keep whatever enabled state their
     * constructors give until a setter below changes it. The five MarkAction strings are the names
     * that getActionByName() looks up.
     */
    private void createActions() {
        newMailAction = new PreviewAction();
        composeAction = new ClearPreviewsAction();
        searchAction = new StopAction();
        searchAction.setEnabled(false);
        writeAction = new WriteAction();
        createAccountAction = new SaveAsAction();
        deleteAction = new PrintAction();
        forwardAction = new GetMailAction();
        printAction = new DownloadAction();
        replyAction = new DeleteAction();
        importAction = new NewAccountAction();
        exportAction = new NewFolderAction();
        exitAction = new ExitAction();
        registerAction = new AccountsAction();
        findAction = new FilterAction();
        exportFileAction = new MailArchiveAction();
        updateAction = new MailRulesAction();
        preferencesAction = new PreferencesAction();
        optionsAction = new AddressBookAction();
        viewSourceAction = new MailSourceAction();
        downloadAction = new ReplyAction();
        leaveAction = new ReplyAllAction();
        readAction = new ForwardAction();
        downloadMarkAction = new MarkAction("download");
        deleteMarkAction = new MarkAction("delete");
        leaveMarkAction = new MarkAction("leave");
        readMarkAction = new MarkAction("read");
        unreadMarkAction = new MarkAction("unread");
        registerNowAction = new RegisterNowAction();
        aboutAction = new HomeDirectoryAction();
        helpAction = new HelpContentsAction();
        plainStyleAction = new OriginalHtmlAction();
        htmlStyleAction = new HtmlSourceAction();
        sourceStyleAction = new PlainTextAction();
        markAllAction = new SelectAllAction();
    }

    /**
     * Deletes all MailboxFolderTable rows, ignoring errors; showCurrentAccount() recreates an
     * account's default folders when it shows the card. accountStore must be non-null here. When
     * it holds accounts, the table is rebuilt from AccountManagerFrame's list and firstRun and
     * noAccounts are cleared; with no accounts both flags keep their values.
     */
    public static void loadAccounts() {
        com.quadaria.bikini.ui.MainFrame.
                showStatus("loading accounts");
        accountTable = new AccountTableModel();

        try {
            MailboxFolderTable.deleteAll();
        } catch (SQLException ex) {

        }

        if (accountStore.size() > 0) {
            accountTable = buildAccountTable(com.quadaria.bikini.ui.
                                             AccountManagerFrame.getAccounts());
            firstRun = false;
            noAccounts = false;
        }
    }

    /**
     * Shows the account wizard and then rebuilds accountTable. noAccounts is cleared when at least
     * one row exists but is never set here, so the result is also true if accounts were already
     * recorded. firstRun is set so that the next mountAccounts() selects the default account.
     */
    public static boolean ensureAccountExists() {
        showAccountWizard();
        accountTable = buildAccountTable(com.quadaria.bikini.ui.
                                         AccountManagerFrame.getAccounts());

        if (accountTable.getRowCount() > 0) {
            noAccounts = false;
        }

        firstRun = true;

        return (!noAccounts);
    }

    /**
     * The dialog is owned by the splash window, is given no existing account, and has its run()
     * called directly on the current thread.
     */
    private static void showAccountWizard() {
        com.quadaria.bikini.ui.MainFrame.showStatus("running account wizard");
        new AccountDialog(com.quadaria.bikini.ui.SplashWindow.getInstance(),
                          "Create a New Account", (MailAccountInfo) null, false, true).
                run();

    }

    /**
     * Build the AccountTableModel using a List of MailAccountInfo objects.
     */
    public static AccountTableModel buildAccountTable(List accounts) {
        // One row per account in list order, taken from toArray(); an empty list gives an empty
        // model, and a null element throws NullPointerException.
        AccountTableModel table = new AccountTableModel();
        MailAccountInfo account = null;

        for (Iterator i = accounts.iterator(); i.hasNext(); ) {
            account = (MailAccountInfo) i.next();
            table.addRow(account.toArray());
        }

        return table;
    }

    /**
     * Refills the combo from accountStore and chooses a selection. On the first run it selects the
     * default account; on later runs it restores the previously selected name if it still exists,
     * and otherwise selects the default account's index. Example: with home and work, work as
     * default and home selected, a later run selects index 0; if home was removed, the default
     * index is used instead.
     */
    public static void mountAccounts(String accountName) {
        MainFrame mainFrame = instance;
        previousAccount = accountName;

        // A non-null argument clears noAccounts; startup() passes null, so it relies on
        // loadAccounts() having cleared the flag already.
        if ((null != accountName) && noAccounts) {
            noAccounts = false;
        }

        if (!noAccounts) {
            com.quadaria.bikini.ui.MainFrame.
                    showStatus("mounting accounts");
            int index = 0;
            int defaultIndex = -1;
            String defaultAccount = currentAccount;
            String accountToUse = null;

            // The current selection is captured before the combo is emptied so that a later run
            // can restore it by name.
            if (accountCombo.getSelectedIndex() > -1) {
                int selectedIndex = accountCombo.getSelectedIndex();
                defaultAccount = (String) accountCombo.getItemAt(selectedIndex);

                if (!firstRun) {
                    accountCombo.removeAllItems();
                }
            }

            // Each stored name is replaced by its account's getAccountName(), and the index of the
            // account flagged as default is remembered; if several are flagged, the last one wins.
            List accounts = accountStore.getAccountNames();
            String[] accountArray = new String[accounts.size()];

            for (ListIterator li = accounts.listIterator(); li.hasNext(); ) {
                accountArray[index] = (String) li.next();
                MailAccountInfo mac = accountStore
                                      .getAccount(accountArray[index]);
                accountArray[index] = mac.getAccountName();

                if (mac.isDefaultAccount()) {
                    defaultIndex = index;
                    accountToUse = mac.getAccountName();
                }

                index++;
            }

            // A DefaultComboBoxModel built from a non-empty array selects its first element, so
            // without the steps below the first account would stay selected.
            accountCombo.setModel(new DefaultComboBoxModel(accountArray));

            // When no account is flagged as default, accountToUse is null, which clears the
            // selection and leaves currentAccount null.
            if (firstRun) {
                accountCombo.setSelectedItem(accountToUse);
                currentAccount = (String) accountCombo.getSelectedItem();
            } else if (!firstRun) {
                boolean setSelectedIndex = false;

                // Restores the earlier selection by name; if that name is gone, defaultIndex is
                // used, and -1 (no default flagged) clears the selection.
                if (defaultAccount != null) {
                    for (int i = 0; i < accountArray.length; i++) {
                        if (accountArray[i].equals(defaultAccount)) {
                            accountCombo.setSelectedIndex(i);
                            currentAccount = (String) accountCombo.
                                             getSelectedItem();
                            setSelectedIndex = true;

                            break;
                        }
                    }
                } else {
                    accountCombo.setSelectedItem(accountToUse);
                    setSelectedIndex = true;
                }

                if (!setSelectedIndex) {
                    accountCombo.setSelectedIndex(defaultIndex);
                }
            }

            // With fewer than 15 accounts the popup shrinks to the account count; with 15 or more
            // the previous row count is kept.
            if (accountArray.length < 15) {
                accountCombo.setMaximumRowCount(accountArray.length);
            }
        }
    }

    /**
     * mountAccounts() replaces the model with a new one, so a caller holding this model will not
     * see later refills.
     */
    public ComboBoxModel getAccountModel() {
        return accountCombo.getModel();
    }

    /**
     * Removes every card by taking index 0 repeatedly, since each removal shifts the rest down.
     * Clearing the map then forces showCurrentAccount() to build a fresh FolderPanel for the
     * current account.
     */
    public void clearMailPanels() {
        int count = cardPanel.getComponentCount();

        for (int x = 0; x < count; x++) {
            cardPanel.remove(0);
        }

        mailPanels.clear();
        showCurrentAccount();
    }

    /**
     * Ensures the account's default folders exist, then shows its card. A FolderPanel is built and
     * added as a card only the first time that account name appears; later calls show that card
     * again. The frame is shown and the animation started even when there are no accounts.
     * This is also run on the event dispatch thread from onAccountChanged().
     */
    private void showCurrentAccount() {
        if (!noAccounts) {
            try {
                // Errors are printed and ignored so that the card is still shown.
                MailboxFolderTable.createDefaultFolders(currentAccount);
            } catch (SQLException s) {
                s.printStackTrace();
            }

            com.quadaria.bikini.ui.MainFrame.showStatus("initializing Gui");
            if (!mailPanels.containsKey(currentAccount)) {
                mailPanel = new FolderPanel(currentAccount);
                cardPanel.add(currentAccount, mailPanel);
                mailPanels.put(currentAccount, mailPanel);
            }
            // Read back from the map so that a reused card also becomes mailPanel, the panel that
            // getCurrentMailPanel() returns.
            mailPanel = (FolderPanel) mailPanels.get(currentAccount);

            com.quadaria.bikini.ui.MainFrame.showStatus("initializing Gui");
            CardLayout cl = (CardLayout) cardPanel.getLayout();
            // The card name is the account name the card was added under.
            cl.show(cardPanel, currentAccount);
            com.quadaria.bikini.ui.MainFrame.showStatus("initializing Gui");

            String folderName = null;

            try {
                folderName = FolderCache.getInstance()
                             .getInbox(currentAccount)
                             .getName();
            } catch (NullPointerException e) {
                folderName = "Inbox";
            }

            mailPanel.selectCurrentFolder();
            mailPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        // Reached even with no accounts; showWindow() also hides and disposes the splash window.
        com.quadaria.bikini.ui.MainFrame.showWindow();
        instance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        renderer.start();
    }

    public FolderPanel getCurrentMailPanel() {
        return this.mailPanel;
    }

    /**
     * Returns the static currentAccount, which onAccountChanged() and mountAccounts() update; it
     * is null until an account is selected.
     */
    public String getCurrentAccount() {
        return this.currentAccount;
    }

    /**
     * Passes the message shown in contentPanel and the format currently held by FormatHolder to
     * deleteAction's print().
     */
    private void openSelectedMail() {
        deleteAction.print(contentPanel.getMessage(),
                           com.quadaria.bikini.mail.FormatHolder
                           .getInstance().getFormat());
    }

    /**
     * Giving minimum, maximum and preferred the same value keeps box and toolbar layouts from
     * stretching or shrinking the component; it returns the same component so calls can be
     * chained.
     */
    public static JComponent sizeComponent(JComponent comp, Dimension size) {
        comp.setMaximumSize(size);
        comp.setMinimumSize(size);
        comp.setPreferredSize(size);

        return comp;
    }

    /**
     * Lays out, from left to right: Write and the address book button, a 15-pixel gap, three
     * buttons, a gap, the three listener-driven buttons, a gap, find, delete and the register-only
     * button, then the animation slot pushed to the right. getSavedSize() needs main.size.width
     * and main.size.height to be stored. Each setter that disables a button runs only after that
     * button exists, because the setters dereference the button fields.
     */
    private void createToolbar() {
        Dimension size = getSavedSize();

        int height = 64;
        int width = 49;

        // Base size is 49 by 64 pixels; wider buttons add to the width, so width + 51 gives 100
        // pixels for the address book button.
        Dimension button = new Dimension(width, height);

        writeButton = new JButton();
        writeButton.setFont(Fonts.getLabelFont());
        writeButton.setAction(writeAction);
        // The icon is set after setAction() because setAction() configures the button's icon from
        // the action, which would replace the big icon.
        writeButton.setIcon((ImageIcon) writeAction.getValue(
                WriteAction.BIG_ICON_KEY));
        writeButton.setIconTextGap(2);
        writeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        writeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        writeButton.setOpaque(false);
        sizeComponent(writeButton, button);
        toolBar.add(writeButton);
        // Set after the action so that the label reads "Write" whatever the action's name is.
        writeButton.setText("Write");

        composeButton = new JButton();
        composeButton.setFont(Fonts.getLabelFont());
        composeButton.setAction(optionsAction);
        composeButton.setIcon( (ImageIcon) optionsAction.getValue(
                com.quadaria.bikini.actions.AddressBookAction.bigIconKey));
        composeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        composeButton.setIconTextGap(2);
        composeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        composeButton.setOpaque(false);
        sizeComponent(composeButton,
                      new Dimension(width + 51, height));
        toolBar.add(composeButton);

        //Rigid Area
        JComponent glue = sizeComponent(new JPanel(), new Dimension(15, height));
        glue.setOpaque(false);
        toolBar.add(glue);

        newMailButton = new JButton();
        newMailButton.setFont(Fonts.getLabelFont());
        newMailButton.setAction(newMailAction);
        newMailButton.setIcon( (ImageIcon) newMailAction.getValue(
                PreviewAction.BIG_ICON_KEY));
        newMailButton.setIconTextGap(2);
        newMailButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newMailButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newMailButton.setOpaque(false);
        sizeComponent(newMailButton, new Dimension(width + 8, height));
        toolBar.add(newMailButton);

        forwardButton = new JButton();
        forwardButton.setFont(Fonts.getLabelFont());
        forwardButton.setAction(forwardAction);
        // The icon comes from printAction, which setForwardEnabled() toggles together with
        // forwardAction.
        forwardButton.setIcon( (ImageIcon) printAction.getValue(DownloadAction.
                bigIconKey));
        forwardButton.setHorizontalTextPosition(SwingConstants.CENTER);
        forwardButton.setIconTextGap(2);
        forwardButton.setMargin(new Insets(2, 2, 2, 2));
        forwardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        forwardButton.setOpaque(false);
        sizeComponent(forwardButton,
                      new Dimension(width + 11, height));
        toolBar.add(forwardButton);
        setForwardEnabled(false);

        searchToolButton = new JButton();
        searchToolButton.setFont(Fonts.getLabelFont());
        searchToolButton.setAction(searchAction);
        searchToolButton.setIcon( (ImageIcon) searchAction.getValue(
                com.quadaria.bikini.actions.StopAction.bigIconKey));
        searchToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        searchToolButton.setIconTextGap(2);
        searchToolButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        searchToolButton.setOpaque(false);
        sizeComponent(searchToolButton, button);
        toolBar.add(searchToolButton);
        setSearchEnabled(false);

        //Rigid Area
        glue = sizeComponent(new JPanel(), new Dimension(15, height));
        glue.setOpaque(false);
        toolBar.add(glue);

        downloadButton = new JButton();
        downloadButton.setFont(Fonts.getLabelFont());
        // No action is attached: the label and icon are copied from downloadAction once, and the
        // listener below calls reply() on the shown message.
        downloadButton.setText( (String) downloadAction.getValue(Action.
                SHORT_DESCRIPTION));
        downloadButton.setIcon( (ImageIcon) downloadAction
                               .getValue(com.quadaria.bikini.action.
                                         ReplyAction.BIG_ICON_KEY));

        downloadButton.setHorizontalTextPosition(SwingConstants.CENTER);
        downloadButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        downloadButton.setIconTextGap(2);
        downloadButton.setOpaque(false);
        downloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                downloadAction.reply(contentPanel.getMessage());
            }
        });
        sizeComponent(downloadButton, button);
        toolBar.add(downloadButton);
        setExportEnabled(false);

        leaveButton = new JButton();
        leaveButton.setFont(Fonts.getLabelFont());
        leaveButton.setText( (String) leaveAction.getValue(Action.
                SHORT_DESCRIPTION));
        leaveButton.setIcon( (ImageIcon) leaveAction.getValue(com.quadaria.bikini.action.
                ReplyAllAction.BIG_ICON_KEY));
        leaveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        leaveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        leaveButton.setIconTextGap(2);
        leaveButton.setOpaque(false);
        leaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                leaveAction.replyAll(contentPanel.getMessage());
            }
        });
        sizeComponent(leaveButton,
                      new Dimension(width + 10,
                                    height));
        toolBar.add(leaveButton);
        setPrintEnabled(false);

        readButton = new JButton();
        readButton.setFont(Fonts.getLabelFont());
        readButton.setText( (String) readAction.getValue(Action.
                SHORT_DESCRIPTION));
        readButton.setIcon( (ImageIcon) readAction.getValue(com.quadaria.bikini.action.
                ForwardAction.BIG_ICON_KEY));
        readButton.setHorizontalTextPosition(SwingConstants.CENTER);
        readButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        readButton.setIconTextGap(2);
        readButton.setOpaque(false);
        readButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                readAction.forward(contentPanel.getMessage());
            }
        });
        sizeComponent(readButton,
                      new Dimension(width + 8,
                                    height));
        toolBar.add(readButton);
        setMarkEnabled(false);

        //Rigid Area
        glue = sizeComponent(new JPanel(), new Dimension(15, height));
        glue.setOpaque(false);
        toolBar.add(glue);

        findButton = new JButton();
        findButton.setFont(Fonts.getLabelFont());
        findButton.setAction(findAction);
        findButton.setIcon( (ImageIcon) findAction.getValue(com.quadaria.bikini.actions.FilterAction.bigIconKey));
        findButton.setHorizontalTextPosition(SwingConstants.CENTER);
        findButton.setIconTextGap(2);
        findButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        findButton.setOpaque(false);
        sizeComponent(findButton, button);
        toolBar.add(findButton);

        deleteButton = new JButton();
        deleteButton.setFont(Fonts.getLabelFont());
        deleteButton.setAction(deleteAction);
        deleteButton.setIcon( (ImageIcon) deleteAction.getValue(PrintAction.
                BIG_ICON_KEY));
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.setIconTextGap(2);
        deleteButton.setOpaque(false);
        sizeComponent(deleteButton, button);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openSelectedMail();
            }
        });

        // Example: a saved width of 800 leaves deleteButton off the toolbar, while 1024 adds it.
        if (size.getWidth() > 810) {
            toolBar.add(deleteButton);
        }

        replyButton = new JButton();
        replyButton.setFont(Fonts.getLabelFont());
        replyButton.setAction(replyAction);
        replyButton.setIcon( (ImageIcon) replyAction.getValue(com.quadaria.bikini.action.
                DeleteAction.bigIconKey));
        replyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        replyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        replyButton.setIconTextGap(2);
        replyButton.setOpaque(false);
        sizeComponent(replyButton, button);
        toolBar.add(replyButton);
        // Runs while registered is still false, so the button starts disabled and shows the
        // register tooltip.
        setRegisterRequiredEnabled(false);

        toolPanel = new JPanel();
        toolPanel.setLayout(new GridBagLayout());
        toolPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                                               Integer.MAX_VALUE));
        toolPanel.setMinimumSize(new Dimension(150, 64));
        toolPanel.setPreferredSize(new Dimension(150, 64));
        toolPanel.setOpaque(false);

        // This glue has weight 1 and takes all the spare width, which pushes the animation panel
        // to the right end of toolPanel.
        JPanel glue1 = new JPanel();
        glue1.setOpaque(false);
        GridBagConstraints gbc001 = new GridBagConstraints();
        gbc001.weightx = 1.0;
        toolPanel.add(glue1, gbc001);

        Container storeContainer = new Container();
        storeContainer.setSize(150, 64);
        storeContainer.setBackground(Color.white);
        storeContainer.setVisible(true);

        JPanel fillerPanel = new JPanel();
        fillerPanel.setMaximumSize(new Dimension(150, 64));
        fillerPanel.setMinimumSize(new Dimension(150, 64));
        fillerPanel.setPreferredSize(new Dimension(150, 64));
        fillerPanel.setBackground(Color.black);
        fillerPanel.setLayout(new BorderLayout());
        // The renderer's animation component fills the black 150 by 64 panel.
        fillerPanel.add(renderer.getAnimation(), BorderLayout.CENTER);

        GridBagConstraints gbc002 = new GridBagConstraints();
        gbc002.fill = GridBagConstraints.BOTH;
        gbc002.weightx = 0.0;
        gbc002.weighty = 1.0;
        gbc002.insets = new Insets(0, 0, 0, 0);

        // weightx 0 keeps the animation slot at its fixed width, and weighty 1 lets it fill the
        // toolbar height.
        toolPanel.add(fillerPanel, gbc002);
        toolBar.add(toolPanel);
    }

    /**
     * preferencesItem is created in createFileMenu(), so this must not be called before
     * buildMenus().
     */
    public void setMailActionsEnabled(boolean flag) {
        createAccountAction.setEnabled(flag);
        preferencesItem.setEnabled(flag);
    }

    /**
     * Builds File from top to bottom: the Create submenu, the print item, the item for
     * createAccountAction, the Import and Export submenus, and the exit item, with separators
     * between groups. It is appended to menuBar, so the call order in buildMenus() fixes its
     * position.
     */
    private void createFileMenu() {
        fileMenu = new JMenu("File");

        createMenu = new JMenu("Create");
        createItem = new JMenuItem(importAction);
        createAccountItem = new JMenuItem(exportAction);

        // This item runs createAccountAction; its label is that action's short description
        // followed by an ellipsis.
        preferencesItem = new JMenuItem(createAccountAction);
        preferencesItem.setText( (String) createAccountAction.getValue(Action.
                SHORT_DESCRIPTION) + "...");
        preferencesItem.setFont(Fonts.getPlainFont());

        importMenu = new JMenu("Import");
        importMenu.setIcon(new ImageIcon(getClass()
                                         .getResource(com.quadaria.bikini.
                AppLauncher.ICON_PATH + "import2.gif")));
        importItem = new JMenuItem(new com.quadaria.bikini.actions.
                                   ImportContactsAction());
        importItem.setFont(Fonts.getPlainFont());

        exportHtmlItem = new JMenuItem(new com.quadaria.bikini.actions.
                                       ImportOffensiveContentAction());
        exportHtmlItem.setFont(Fonts.getPlainFont());

        printMenu = new JMenu("Export");
        printMenu.setIcon(new ImageIcon(getClass()
                                        .getResource(com.quadaria.bikini.
                AppLauncher.ICON_PATH + "export2.gif")));

        exportTextItem = new JMenuItem(new com.quadaria.bikini.actions.
                                       ExportOffensiveListAction());
        exportTextItem.setFont(Fonts.getPlainFont());

        exportFileItem = new JMenuItem(exportFileAction);
        exportFileItem.setFont(Fonts.getPlainFont());
        exportFileItem.setMnemonic('h');
        exportFileItem.setText(exportFileAction.getValue(Action.
                SHORT_DESCRIPTION) +
                               "...");

        // exportItem runs exitAction and is the last entry of File.
        exportItem = new JMenuItem(exitAction);

        fileMenu.setMnemonic('f');
        fileMenu.setFont(Fonts.getDefaultFont());

        createMenu.setMnemonic('c');
        createMenu.setFont(Fonts.getDefaultFont());
        createItem.setFont(Fonts.getPlainFont());
        createItem.setMnemonic('a');
        createMenu.add(createItem);
        createAccountItem.setFont(Fonts.getPlainFont());
        createMenu.add(createAccountItem);
        fileMenu.add(createMenu);

        fileMenu.add(new JSeparator());

        // Built without an action so that the click goes through openSelectedMail(). Text, tooltip
        // and icon are copied from deleteAction once and do not follow later changes;
        // setDeleteEnabled() enables the item directly.
        printItem = new JMenuItem();
        printItem.setFont(Fonts.getPlainFont());
        printItem.setText( (String) deleteAction.getValue(Action.
                SHORT_DESCRIPTION));
        printItem.setToolTipText( (String) deleteAction.getValue(Action.
                SHORT_DESCRIPTION));
        printItem.setIcon( (ImageIcon) deleteAction.getValue(Action.SMALL_ICON));
        printItem.setMnemonic('P');
        printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                ActionEvent.CTRL_MASK));
        printItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openSelectedMail();
            }
        });
        fileMenu.add(printItem);

        importMenu.setMnemonic('m');
        importMenu.setFont(Fonts.getDefaultFont());
        importMenu.setEnabled(true);
        importMenu.add(importItem);
        importMenu.add(exportHtmlItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(preferencesItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(importMenu);
        printMenu.setMnemonic('E');
        printMenu.setText("Export");
        printMenu.setFont(Fonts.getDefaultFont());
        printMenu.setEnabled(true);
        printMenu.add(exportTextItem);
        printMenu.add(exportFileItem);
        fileMenu.add(printMenu);
        fileMenu.add(new JSeparator());

        exportItem.setFont(Fonts.getPlainFont());
        exportItem.setMnemonic('x');
        fileMenu.add(exportItem);
        menuBar.add(fileMenu);
    }

    /**
     * Applies the saved "view.style" to FormatHolder before building the Style radios, so the
     * radio selection reflects it; an unknown or missing value leaves the held format unchanged.
     */
    private void createViewMenu() {
        String style = com.quadaria.bikini.AppSettings.getProperty(
                "view.style");

        if ("text/html".equalsIgnoreCase(style)) {
            com.quadaria.bikini.mail.FormatHolder.getInstance()
                    .setFormat(com.quadaria.bikini.mail.BodyFormat.HTML);
        } else if ("text/plain".equalsIgnoreCase(style)) {
            com.quadaria.bikini.mail.FormatHolder.getInstance()
                    .setFormat(com.quadaria.bikini.mail.BodyFormat.
                               PLAIN_TEXT);
        } else if ("source/html".equalsIgnoreCase(style)) {
            com.quadaria.bikini.mail.FormatHolder.getInstance()
                    .setFormat(com.quadaria.bikini.mail.BodyFormat.
                               SOURCE_HTML);
        }

        viewMenu = new JMenu("View");
        styleMenu = new JMenu("Style");
        // The radio fields are paired with actions of other names: plainRadio runs
        // sourceStyleAction, htmlRadio runs htmlStyleAction, and sourceRadio runs
        // plainStyleAction.
        plainRadio = new JRadioButtonMenuItem(sourceStyleAction);
        htmlRadio = new JRadioButtonMenuItem(htmlStyleAction);
        sourceRadio = new JRadioButtonMenuItem(plainStyleAction);

        viewMenu.setMnemonic('v');
        viewMenu.setFont(Fonts.getDefaultFont());
        styleMenu.setFont(Fonts.getDefaultFont());
        plainRadio.setFont(Fonts.getPlainFont());
        // Each radio is selected when the held format's toString() equals its string. The shared
        // ButtonGroup lets at most one stay selected, and none is selected when the format matches
        // no string.
        plainRadio.setSelected(com.quadaria.bikini.mail.FormatHolder.
                               getInstance().getFormat().toString().equals(
                "text/plain"));

        viewButtonGroup.add(plainRadio);

        styleMenu.add(plainRadio);
        htmlRadio.setFont(Fonts.getPlainFont());
        htmlRadio.setSelected(com.quadaria.bikini.mail.FormatHolder.
                              getInstance().getFormat().toString().equals(
                "source/html"));

        viewButtonGroup.add(htmlRadio);
        styleMenu.add(htmlRadio);
        sourceRadio.setFont(Fonts.getPlainFont());
        sourceRadio.setSelected(com.quadaria.bikini.mail.FormatHolder.
                                getInstance().getFormat().toString().equals(
                "text/html"));

        viewButtonGroup.add(sourceRadio);
        styleMenu.add(sourceRadio);
        viewMenu.add(styleMenu);
        styleItem = new JMenuItem(viewSourceAction);
        styleItem.setFont(Fonts.getPlainFont());
        viewMenu.add(styleItem);
        menuBar.add(viewMenu);
    }

    /**
     * Accelerators are Ctrl+B for optionsAction, Ctrl+F for findAction and Ctrl+U for
     * updateAction; the labelled items show their action's short description followed by an
     * ellipsis.
     */
    private void createToolsMenu() {
        toolsMenu = new JMenu("Tools");

        optionsMenuItem = new JMenuItem(optionsAction);
        toolItem = new JMenuItem(preferencesAction);
        findItem = new JMenuItem(findAction);
        updateMenuItem = new JMenuItem(updateAction);
        // updateItem runs registerAction, the same action that the accounts button beside the
        // combo triggers through onAccountsButton().
        updateItem = new JMenuItem(registerAction);

        toolsMenu.setMnemonic('t');
        toolsMenu.setFont(Fonts.getDefaultFont());
        optionsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
                java.awt.event.ActionEvent.CTRL_MASK));
        optionsMenuItem.setFont(Fonts.getPlainFont());
        optionsMenuItem.setMnemonic('b');
        optionsMenuItem.setText(optionsAction.getValue(Action.
                SHORT_DESCRIPTION) + "...");
        toolsMenu.add(optionsMenuItem);
        toolsMenu.add(new JSeparator());
        toolItem.setFont(Fonts.getPlainFont());
        toolItem.setMnemonic('r');
        toolsMenu.add(toolItem);
        findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                java.awt.event.ActionEvent.CTRL_MASK));
        findItem.setFont(Fonts.getPlainFont());
        findItem.setMnemonic('f');
        findItem.setText(findAction.getValue(Action.SHORT_DESCRIPTION) +
                         "...");
        toolsMenu.add(findItem);
        updateMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,
                java.awt.event.ActionEvent.CTRL_MASK));
        updateMenuItem.setFont(Fonts.getPlainFont());
        updateMenuItem.setMnemonic('u');
        updateMenuItem.setText(updateAction.getValue(Action.
                SHORT_DESCRIPTION) + "...");
        toolsMenu.add(updateMenuItem);
        updateItem.setFont(Fonts.getPlainFont());
        updateItem.setMnemonic('A');
        updateItem.setText(registerAction.getValue(Action.
                SHORT_DESCRIPTION) + "...");
        toolsMenu.add(updateItem);

        menuBar.add(toolsMenu);
    }

    /**
     * Builds Mail: Write, then the newMailAction and composeAction items, forward and reply, the
     * Mark submenu and select-all. printItemMenu, registerItem and findMenuItem are created here,
     * after createToolbar() has already called their setters, which is why those setters check
     * them for null.
     */
    private void createMailMenu() {
        mailMenu = new JMenu("Mail");

        newItem = new JMenuItem(newMailAction);
        sendItem = new JMenuItem(composeAction);
        forwardItem = new JMenuItem(forwardAction);
        replyItem = new JMenuItem(replyAction);
        writeItem = new JMenuItem(writeAction);
        writeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
                java.awt.event.ActionEvent.CTRL_MASK));
        writeItem.setFont(Fonts.getPlainFont());
        writeItem.setMnemonic('m');
        mailMenu.add(writeItem);
        printItemMenu = new JMenuItem();
        registerItem = new JMenuItem();
        findMenuItem = new JMenuItem();
        markMenu = new JMenu("Mark Action");
        downloadItem = new JMenuItem(downloadMarkAction);
        downloadItem.setText("Mark Download");
        downloadItem.setToolTipText("Mark Download");
        // Ctrl+1, Ctrl+2 and Ctrl+3 trigger the download, delete and leave mark actions, which
        // setSelectionActionsEnabled() toggles together.
        downloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1,
                java.awt.event.ActionEvent.CTRL_MASK));
        leaveItem = new JMenuItem(leaveMarkAction);
        leaveItem.setText("Mark Leave");
        leaveItem.setToolTipText("Mark Leave");
        leaveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3,
                java.awt.event.ActionEvent.CTRL_MASK));
        deleteMarkItem = new JMenuItem(deleteMarkAction);
        deleteMarkItem.setText("Mark Delete");
        deleteMarkItem.setToolTipText("Mark Delete");
        deleteMarkItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2,
                java.awt.event.ActionEvent.CTRL_MASK));
        unreadItem = new JMenuItem(unreadMarkAction);
        unmarkItem = new JMenuItem(readMarkAction);
        mailMenu.add(new JSeparator());
        mailMenu.setMnemonic('m');
        mailMenu.setFont(Fonts.getDefaultFont());
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                java.awt.event.ActionEvent.CTRL_MASK));
        newItem.setFont(Fonts.getPlainFont());
        newItem.setMnemonic('p');
        mailMenu.add(newItem);
        sendItem.setFont(Fonts.getPlainFont());
        sendItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,
                java.awt.event.ActionEvent.CTRL_MASK));
        mailMenu.add(sendItem);
        mailMenu.add(new JSeparator());
        forwardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                java.awt.event.ActionEvent.CTRL_MASK));
        forwardItem.setFont(Fonts.getPlainFont());
        forwardItem.setMnemonic('d');
        mailMenu.add(forwardItem);
        replyItem.setFont(Fonts.getPlainFont());
        replyItem.setMnemonic('t');
        mailMenu.add(replyItem);
        mailMenu.add(new JSeparator());
        printItemMenu.setFont(Fonts.getPlainFont());
        printItemMenu.setEnabled(false);
        registerItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                java.awt.event.ActionEvent.CTRL_MASK));
        registerItem.setFont(Fonts.getPlainFont());
        registerItem.setMnemonic('p');
        registerItem.setEnabled(false);
        findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                java.awt.event.ActionEvent.CTRL_MASK));
        findMenuItem.setFont(Fonts.getPlainFont());
        findMenuItem.setMnemonic('f');
        findMenuItem.setEnabled(false);

        markMenu.setText("Mark");
        markMenu.setFont(Fonts.getDefaultFont());
        downloadItem.setFont(Fonts.getPlainFont());
        markMenu.add(downloadItem);
        deleteMarkItem.setFont(Fonts.getPlainFont());
        markMenu.add(deleteMarkItem);
        leaveItem.setFont(Fonts.getPlainFont());
        markMenu.add(leaveItem);
        markMenu.add(new JSeparator());
        unreadItem.setFont(Fonts.getPlainFont());
        // The item is disabled directly, but a JMenuItem built from an Action follows later
        // changes to the action's enabled property, so setUnreadActionsEnabled() can enable it
        // again.
        unreadItem.setEnabled(false);
        markMenu.add(unreadItem);
        unmarkItem.setFont(Fonts.getPlainFont());
        unmarkItem.setEnabled(false);
        markMenu.add(unmarkItem);
        mailMenu.add(markMenu);
        mailMenu.addSeparator();
        markAllItem = new JMenuItem(markAllAction);
        markAllItem.setFont(Fonts.getPlainFont());
        markAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                java.awt.event.ActionEvent.CTRL_MASK));
        mailMenu.add(markAllItem);
        menuBar.add(mailMenu);
    }

    /**
     * Reads the class loader from instance, so it works only after getInstance() has returned, as
     * it has in run(). If the help set cannot be found or loaded, the method returns early and
     * Help is never added to the bar, although helpMenu exists for updateRegistrationStatus().
     */
    private void createHelpMenu() {
        helpMenu = new JMenu("Help");
        helpMenu.setFont(Fonts.getDefaultFont());
        helpMenu.setMnemonic('h');

        // initialize the HelpSet
        String helpHS = "CabanaHelp.hs";
        ClassLoader cl = instance.getClass().getClassLoader();

        try {
            URL hsURL = HelpSet.findHelpSet(cl, helpHS);
            hs = new HelpSet(null, hsURL);
        } catch (Exception ee) {
            return;
        }

        // create a HelpBroker object:
        broker = hs.createHelpBroker();

        helpContentsMenuItem = new JMenuItem("Help Contents");
        helpContentsMenuItem.setFont(Fonts.getPlainFont());
        helpContentsMenuItem.setMnemonic('c');
        helpContentsMenuItem.setText(helpAction.getValue(Action.
                SHORT_DESCRIPTION) +
                                     "...");
        // JavaHelp's CSH.DisplayHelpFromSource shows the help set through the broker when the item
        // fires.
        helpContentsMenuItem.addActionListener(new CSH.DisplayHelpFromSource(broker));
        helpMenu.add(helpContentsMenuItem);
        aboutItem = new JMenuItem(aboutAction);
        aboutItem.setFont(Fonts.getPlainFont());
        helpMenu.add(aboutItem);
        menuBar.add(helpMenu);
    }

    /**
     * Appends File, View, Mail, Tools and Help in that order; registerUser() removes the menu at
     * index 5, which relies on this order plus the Unregistered menu.
     */
    private void buildMenus() {
        if (menusBuilt) {
            return;
        }

        createFileMenu();
        createViewMenu();
        createMailMenu();
        createToolsMenu();
        createHelpMenu();
        menusBuilt = true;
    }

    /**
     * Creates every component first and then nests them: the toolbar to the north and the split
     * pane in the centre of rootPanel, with the account label, the combo and the card panel on the
     * split's left. pack() sizes the frame from the preferred sizes set here, and each step is
     * reported to the splash window.
     */
    private void initLayout() {
        viewButtonGroup = new ButtonGroup();
        com.quadaria.bikini.ui.MainFrame.
                showStatus("initializing parent panel");
        rootPanel = new JPanel();
        com.quadaria.bikini.ui.MainFrame.
                showStatus("initializing toolbar");
        toolBar = new JToolBar();
        com.quadaria.bikini.ui.MainFrame.
                showStatus("initializing base panel");
        basePanel = new JPanel();
        com.quadaria.bikini.ui.MainFrame.
                showStatus("initializing split pane");
        splitPane = new JSplitPane();
        com.quadaria.bikini.ui.MainFrame.
                showStatus("initializing helper panel");
        leftPanel = new JPanel();
        com.quadaria.bikini.ui.MainFrame.
                showStatus("initializing helper body panel");
        sidePanel = new JPanel();
        accountSection = new JPanel();
        accountLabelPanel = new JPanel();
        currentAccountLabel = new JLabel();
        accountPanel = new JPanel();
        accountsButton =
                new JButton();
        accountCombo = new JComboBox();
        cardPanel = new JPanel();
        com.quadaria.bikini.ui.MainFrame.
                showStatus("initializing menubar");
        menuBar = new JMenuBar();

        getContentPane().setLayout(new BoxLayout(getContentPane(),
                                                 BoxLayout.X_AXIS));
        // Closing goes through WindowCloseHandler to exitApp() instead of closing the frame
        // directly.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Resize and move events are saved to settings by onMainResized() and onMainMoved(), but
        // only while the frame is visible.
        addComponentListener(new ComponentHandler(this));
        addWindowListener(new WindowCloseHandler(this));

        rootPanel.setLayout(new BorderLayout());
        // rootPanel's 780 by 400 minimum and preferred size set the frame's packed size.
        rootPanel.setMinimumSize(new Dimension(780, 400));
        rootPanel.setPreferredSize(new Dimension(780, 400));

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setDoubleBuffered(true);
        // The toolbar is fixed at 700 by 64, matching the 64-pixel button height.
        toolBar.setPreferredSize(new Dimension(700, 64));
        toolBar.setMaximumSize(new Dimension(700, 64));
        toolBar.setMinimumSize(new Dimension(700, 64));
        rootPanel.add(toolBar, BorderLayout.NORTH);

        basePanel.setLayout(new BorderLayout());

        // Starts at 190; restoreWindowPosition() later moves it to the saved card width plus 11.
        splitPane.setDividerLocation(dividerLocation);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDoubleBuffered(true);
        splitPane.setPreferredSize(new Dimension(190, 190));
        splitPane.setMinimumSize(new Dimension(190, 190));
        // onSplitChange() has an empty body, so divider moves are saved only through the card
        // panel's resize listener.
        splitPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                onSplitChange(evt);
            }
        });
        leftPanel.setLayout(new BorderLayout());

        sidePanel.setLayout(new GridBagLayout());
        sidePanel.setMinimumSize(new Dimension(25, 73));
        sidePanel.setPreferredSize(new Dimension(190, 973));

        accountSection.setLayout(new GridBagLayout());
        accountSection.setMinimumSize(new Dimension(25, 65));
        accountSection.setPreferredSize(new Dimension(190, 65));

        accountLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        accountLabelPanel.setMinimumSize(new Dimension(25, 25));
        accountLabelPanel.setPreferredSize(new Dimension(190, 25));

        currentAccountLabel.setFont(Fonts.getLabelFont());
        currentAccountLabel.setText("Current Account:");
        accountLabelPanel.add(currentAccountLabel);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        accountSection.add(accountLabelPanel, gridBagConstraints1);

        accountPanel.setLayout(new GridBagLayout());
        accountPanel.setMinimumSize(new Dimension(25, 20));
        accountPanel.setPreferredSize(new Dimension(190, 20));

        accountsButton.setIcon(new ImageIcon(getClass()
                                             .getResource(
                "/resources/img/icons/account2.gif")));
        accountsButton.setToolTipText("Accounts...");
        accountsButton.setFocusable(false);
        accountsButton.setMargin(new Insets(2, 2, 2, 2));
        accountsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAccountsButton(evt);
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
        accountPanel.add(accountsButton, gridBagConstraints2);

        accountCombo.setFont(Fonts.getLabelFont());
        accountCombo.setMinimumSize(new Dimension(25, 25));
        accountCombo.setPreferredSize(new Dimension(149, 25));
        accountCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAccountChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(0, 5, 0, 5);
        accountPanel.add(accountCombo, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        accountSection.add(accountPanel, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sidePanel.add(accountSection, gridBagConstraints5);

        cardPanel.setLayout(new CardLayout());
        cardPanel.setMinimumSize(new Dimension(25, 0));
        cardPanel.setPreferredSize(new Dimension(190, 900));
        // Each resize of the card panel stores its width as "main.divider" through
        // onConsoleResize().
        cardPanel.addComponentListener(new SplitResizeHandler(this));

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new Insets(0, 5, 8, 5);
        sidePanel.add(cardPanel, gridBagConstraints6);

        leftPanel.add(sidePanel, BorderLayout.CENTER);
        splitPane.setLeftComponent(leftPanel);
        basePanel.add(splitPane, BorderLayout.CENTER);
        rootPanel.add(basePanel, BorderLayout.CENTER);

        getContentPane().add(rootPanel);

        setJMenuBar(menuBar);

        pack();
    }

    private void onSplitChange(PropertyChangeEvent evt) {
    }

    /**
     * Stores the card panel's width in pixels as an integer string such as "170", which
     * restoreWindowPosition() later reads; nothing is saved while initializing is true.
     */
    final void onConsoleResize(ComponentEvent evt) {
        int width = this.cardPanel.getWidth();

        if (!initializing) {
            com.quadaria.bikini.AppSettings.setProperty(
                    "main.divider",
                    String.valueOf(width));
        }
    }

    /**
     * Passes the button's event straight to registerAction.
     */
    private void onAccountsButton(ActionEvent event) {
        registerAction.actionPerformed(event);
    }

    /**
     * Runs on every combo selection event, including ones caused by model changes. The reference
     * comparison treats equal but separate String objects as a change, which queues another
     * load. Swing components are updated on the event dispatch thread, one load at a time. The empty
     * selection that mountAccounts() passes through while it refills the combo loads nothing.
     */
    private void onAccountChanged(ActionEvent evt) {
        previousAccount = currentAccount;
        currentAccount = (String) accountCombo.getSelectedItem();

        if (currentAccount != null && previousAccount != currentAccount) {
            // Deferred so that the combo finishes its own event first; showCurrentAccount() then
            // uses whatever currentAccount holds when the task runs.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MessageListPanel.setVisibleFlag(true);
                    setCursor(Cursor
                              .getPredefinedCursor(Cursor.WAIT_CURSOR));
                    showCurrentAccount();
                    setCursor(Cursor
                              .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }
    }

    /**
     * Toggles the three mark actions bound to Ctrl+1 to Ctrl+3; the read and unread actions are
     * handled by setUnreadActionsEnabled().
     */
    public void setSelectionActionsEnabled(boolean enabled) {
        downloadMarkAction.setEnabled(enabled);
        deleteMarkAction.setEnabled(enabled);
        leaveMarkAction.setEnabled(enabled);
    }

    public Action getComposeAction() {
        return this.composeAction;
    }

    public void setComposeEnabled(boolean e) {
        composeAction.setEnabled(e);
    }

    /**
     * Toggles composeAction, and forwardAction and printAction through setForwardEnabled().
     */
    public void setActionsEnabled(boolean enabled) {
        setComposeEnabled(enabled);
        setForwardEnabled(enabled);
    }

    public void setUnreadActionsEnabled(boolean enabled) {
        unreadMarkAction.setEnabled(enabled);
        readMarkAction.setEnabled(enabled);
    }

    /**
     * The first five names are the strings the MarkAction instances were built with in
     * createActions(); any other name, including null, returns null.
     */
    public Action getActionByName(String name) {
        if ("download".equals(name)) {
            return downloadMarkAction;
        } else
        if ("delete".equals(name)) {
            return deleteMarkAction;
        } else
        if ("leave".equals(name)) {
            return leaveMarkAction;
        } else
        if ("read".equals(name)) {
            return readMarkAction;
        } else
        if ("unread".equals(name)) {
            return unreadMarkAction;
        } else
        if ("registerNowAction".equals(name)) {
            return registerNowAction;
        }

        return null;
    }

    /**
     * ready is static, so the flag is shared by all frames; the constructor sets it once its
     * layout is built.
     */
    public void setReadyFlag(boolean flag) {
        this.ready = flag;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isNewEnabled() {
        return newMailAction.isEnabled();
    }

    public void setNewEnabled(boolean enabled) {
        newMailAction.setEnabled(enabled);
    }

    public boolean isForwardEnabled() {
        return forwardAction.isEnabled();
    }

    /**
     * printAction is toggled together with forwardAction; it also supplies forwardButton's icon.
     */
    public void setForwardEnabled(boolean enabled) {
        forwardAction.setEnabled(enabled);
        printAction.setEnabled(enabled);
    }

    public boolean isReplyEnabled() {
        return replyAction.isEnabled();
    }

    /**
     * Button and action are set separately because the button has no action attached; registerItem
     * exists only after createMailMenu(), so it is skipped when createToolbar() calls this first.
     */
    public void setExportEnabled(boolean enabled) {
        this.downloadAction.setEnabled(enabled);
        this.downloadButton.setEnabled(enabled);

        if (null != registerItem) {
            this.registerItem.setEnabled(enabled);
        }
    }

    /**
     * Same pattern as setExportEnabled() for leaveButton, leaveAction and printItemMenu.
     */
    public void setPrintEnabled(boolean enabled) {
        this.leaveAction.setEnabled(enabled);
        this.leaveButton.setEnabled(enabled);

        if (null != printItemMenu) {
            this.printItemMenu.setEnabled(enabled);
        }
    }

    /**
     * Same pattern for readButton, readAction and findMenuItem.
     */
    public void setMarkEnabled(boolean enabled) {
        this.readAction.setEnabled(enabled);
        this.readButton.setEnabled(enabled);

        if (null != findMenuItem) {
            this.findMenuItem.setEnabled(enabled);
        }
    }

    /**
     * Enables the button and its action for registered users only.
     * In unregistered mode they stay disabled and the button's tooltip
     * asks the user to register.
     */
    public void setRegisterRequiredEnabled(boolean enabled) {
        if (!isRegistered()) {
            this.replyAction.setEnabled(false);
            this.replyButton.setEnabled(false);
            this.replyButton.setToolTipText("To enable this feature please Register");
        } else {
            this.replyAction.setEnabled(enabled);
            this.replyButton.setEnabled(enabled);

            // replyItem is built by createMailMenu(), which runs after the toolbar's first call
            // here.
            if (null != replyItem) {
                this.replyItem.setEnabled(enabled);
            }

            this.replyButton.setToolTipText( (String) replyAction
                                            .getValue(Action.
                    SHORT_DESCRIPTION));
        }
    }

    public boolean isDeleteEnabled() {
        return deleteAction.isEnabled();
    }

    /**
     * printItem is used without a null check, so this needs buildMenus() to have run.
     */
    public void setDeleteEnabled(boolean enabled) {
        deleteAction.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        printItem.setEnabled(enabled);
    }

    /**
     * Reports the button's state, which setSearchEnabled() keeps equal to searchAction's.
     */
    public boolean isSearchEnabled() {
        return this.searchToolButton.isEnabled();
    }

    public void setSearchEnabled(boolean enabled) {
        searchAction.setEnabled(enabled);
        searchToolButton.setEnabled(enabled);
    }

    /**
     * Nothing is saved while the frame is hidden, so sizes from construction and pack() stay out
     * of settings. Values are stored as Double strings such as "1024.0", which getSavedSize()
     * parses back and truncates to int.
     */
    final void onMainResized(java.awt.event.ComponentEvent evt) {
        if (isVisible()) {
            resizeContentPanel();
            rootPanel.repaint();

            Dimension size = instance.getSize();
            double width = size.getWidth();
            double height = size.getHeight();

            com.quadaria.bikini.AppSettings.setProperty(
                    "main.size.width",
                    (new Double(width)).toString());
            com.quadaria.bikini.AppSettings.setProperty(
                    "main.size.height",
                    (new Double(height)).toString());
        }
    }

    /**
     * getLocationOnScreen() needs the frame shown on screen, and skipping hidden moves keeps
     * start-up positions out of settings; values are stored like "240.0".
     */
    void onMainMoved(ComponentEvent evt) {
        if (isVisible()) {
            Point location = instance.getLocationOnScreen();
            double x = location.getX();
            double y = location.getY();
            com.quadaria.bikini.AppSettings.setProperty(
                    "main.position.x",
                    (new Double(x)).toString());
            com.quadaria.bikini.AppSettings.setProperty(
                    "main.position.y",
                    (new Double(y)).toString());
        }
    }

    void onWindowClosing(java.awt.event.WindowEvent evt) {
        exitApp();
    }

    public void exitApp() {
        exitAction.confirmAndExit();
    }

    /**
     * The only option, "OK", has index 0, which equals YES_OPTION, so pressing it exits through
     * exitApp(). Closing the dialog returns CLOSED_OPTION (-1), and then the method returns
     * without exiting; getInstance() builds a new frame if none exists.
     */
    public static void showWriteErrorDialog() {
        String title = getVersionString();
        String message = "Failed disk write operation.\n" + "Click OK to exit";
        Object[] options = {
                           "OK"};

        int ok = JOptionPane.showOptionDialog(null,
                                              message,
                                              title,
                                              JOptionPane.DEFAULT_OPTION,
                                              JOptionPane.ERROR_MESSAGE,
                                              null,
                                              options,
                                              options[0]);

        if (ok == JOptionPane.YES_OPTION) {
            com.quadaria.bikini.ui.MainFrame.getInstance().exitApp();
        }
    }

    /**
     * Writes the values only when accountStore has an account with this email and returns true
     * after writing them; whether the key matches is decided afterwards by
     * updateRegistrationStatus().
     */
    public boolean registerUser(String name, String email, String key) {
        if ((accountStore == null) || !accountStore.hasEmail(email)) {
            return false;
        }

        // Written under the keys that updateRegistrationStatus() reads, which compares the key
        // with one generated from the "Email.1" value.
        settings.putValue("Ver.1", "1");
        settings.putValue("Name.1", name);
        settings.putValue("Email.1", email);
        settings.putValue("Key-Code.1", key);
        registered = true;
        settings.save();
        unregisteredMenu = null;
        System.gc();

        // Removes the sixth menu, which is the Unregistered menu when all five standard menus were
        // added; clearing registrationChecked then lets updateRegistrationStatus() add the
        // Registered entry to Help.
        menuBar.remove(5);
        menuBar.repaint();
        menuBar.validate();
        registrationChecked = false;

        // A NullPointerException from the rebuild is ignored, so the method still returns true
        // once the values are saved.
        try {
            updateRegistrationStatus();
        } catch (NullPointerException e) {
        }

        this.validate();

        return true;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public boolean isAccountsMissing() {
        return this.noAccounts;
    }

    /**
     * Disposes the frame and clears the singleton so that the next getInstance() builds a new one;
     * the NullPointerException raised when no frame exists is ignored.
     */
    public static void closeWindow() {
        try {
            instance.hide();
            instance.dispose();
            instance = null;
        } catch (java.lang.NullPointerException e) {
        }
    }

    /**
     * Shows the frame if it is hidden and then hides and disposes the splash window; does nothing
     * when no frame exists.
     */
    public static void showWindow() {
        if (instance != null) {
            if (!instance.isVisible()) {
                instance.show();
            }

            SplashWindow.getInstance().hide();
            SplashWindow.getInstance().dispose();
        }
    }

    /**
     * Repaints only the toolbar, the menu bar and the root panel, so it needs those fields, which
     * exist once initLayout() has run.
     */
    public void repaint() {
        toolBar.repaint();
        menuBar.repaint();
        rootPanel.repaint();
    }

    /**
     * Gives the left panel dividerLocation (190) as its width and the remaining width to MailTabs,
     * both at the frame height minus the toolbar height. Example: a 1000 by 700 frame with a
     * 64-pixel toolbar and a 10-pixel divider gives 190 by 636 on the left and 800 by 636 for the
     * tabs.
     */
    private void resizeContentPanel() {
        final Dimension mainPanelSize = this.getSize();
        final double deltaHeight = mainPanelSize.getHeight() -
                                   toolBar.getHeight();
        final int contentHeight = new Double(deltaHeight).intValue();
        final Dimension contentSize = new Dimension(dividerLocation,
                contentHeight);

        leftPanel.setPreferredSize(contentSize);

        int divSize = splitPane.getDividerSize();
        final double contentDelta = mainPanelSize.getWidth() - divSize -
                                    contentSize.getWidth();
        final int contentWidth = new Double(contentDelta).intValue();
        MailTabs tabs = MainFrame.contentPanel;
        MailTabs.getInstance().setPreferredSize(new Dimension(contentWidth,
                contentHeight));
    }

    /**
     * new Double() throws NullPointerException for a missing property and NumberFormatException
     * for a non-numeric one; intValue() truncates, so "1024.0" becomes 1024.
     */
    private Dimension getSavedSize() {
        String width = com.quadaria.bikini.AppSettings.getProperty(
                "main.size.width");
        String height = com.quadaria.bikini.AppSettings.getProperty(
                "main.size.height");
        int intWidth = (new Double(width)).intValue();
        int intHeight = (new Double(height)).intValue();

        return new Dimension(intWidth, intHeight);
    }

    /**
     * Applies the saved position, size and divider; main.position.x, main.position.y, main.size.*
     * and main.divider must all be stored, since each is parsed without a default.
     */
    private static void restoreWindowPosition() {
        com.quadaria.bikini.ui.MainFrame.
                showStatus("getting window properties");

        String str = com.quadaria.bikini.AppSettings.getProperty(
                "main.position.x");
        double x = (new Double(str)).doubleValue();
        str = com.quadaria.bikini.AppSettings.getProperty(
                "main.position.y");
        double y = (new Double(str)).doubleValue();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // A position that is negative or lies past the screen size is replaced by a centred one
        // and saved. Example: a 1280 by 1024 screen with a saved 800 by 600 window gives x 240 and
        // y 212.
        if ((x < 0) || (y < 0) || (x > screenSize.width) ||
            (y > screenSize.height)) {
            Dimension windowSize = instance.getSavedSize();
            x = (screenSize.width - windowSize.width) / 2;
            y = (screenSize.height - windowSize.height) / 2;

            com.quadaria.bikini.ui.MainFrame.
                    showStatus("setting new window properties");
            com.quadaria.bikini.AppSettings.setProperty(
                    "main.position.x",
                    (new Double(x)).toString());
            com.quadaria.bikini.AppSettings.setProperty(
                    "main.position.y",
                    (new Double(y)).toString());
        }

        instance.setSize(instance.getSavedSize());
        instance.setLocation( (new Double(x)).intValue(),
                             (new Double(y)).intValue());

        str = com.quadaria.bikini.AppSettings.getProperty(
                "main.divider");

        // The saved card width plus 11, so "170" puts the divider at 181; new Integer() rejects
        // decimal strings.
        int divPos = (new Integer(str)).intValue() + 11;

        instance.splitPane.setDividerLocation(divPos);
    }

    /**
     * Menus are built first because createHelpMenu() needs instance; then the saved geometry is
     * applied, accounts are loaded and startup() picks the path. initializing stays true
     * throughout so resize events do not overwrite the saved divider, and it is cleared only after
     * the warning dialog that appears when AppLauncher.getModernJvm() returns true.
     */
    public void run() {
        initializing = true;
        buildMenus();
        restoreWindowPosition();
        loadAccounts();
        startup();

        if (com.quadaria.bikini.AppLauncher.getModernJvm()) {
            StringBuffer sb = new StringBuffer(32);
            sb.append(getVersionString()).append(
                    " is currently running under an unsupported version\n")
                    .append("of Java. If you have more than one JRE installed make\n")
                    .append("sure version 1.4.2 is selected to run Cabana.");
            JOptionPane.showMessageDialog(MainFrame.instance, sb.toString(),
                                          getVersionString(),
                                          JOptionPane.WARNING_MESSAGE);
        }

        initializing = false;
    }

    /**
     * Three paths: with no accounts the welcome frame runs on a new thread and the main frame is
     * iconified; with stored accounts they are mounted and registration is checked; otherwise the
     * application exits. The second condition reduces to firstRun || !registered, so the register
     * tab appears on every first run and on any unregistered run, while a registered user on a
     * later run sees none.
     */
    public void startup() {
        if (noAccounts) {
            thread = new Thread(WelcomeFrame.getInstance());
            thread.start();
            instance.setState(MainFrame.ICONIFIED);
        } else if (accountStore.size() > 0) {
            // With a null name, the selection comes from the combo's current selection or from the
            // default account.
            mountAccounts( (String) null);
            updateRegistrationStatus();

            if (!registered) {
                instance.setState(MainFrame.ICONIFIED);
            }

            if (!firstRun && !registered || firstRun) {
                WelcomeFrame.getInstance().showRegisterTab();
                instance.setState(MainFrame.ICONIFIED);
            }

            if (dataStore != null) {
                dataStore.sortDescending();
            }

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            exitApp();
        }
    }

    /**
     * All progress text goes to the splash frame. Calls made after the splash frame has been
     * disposed still go through SplashWindow.getInstance().
     */
    public static void showStatus(String text) {
        com.quadaria.bikini.ui.SplashWindow.getInstance().
                advanceProgress(text);
    }
}
