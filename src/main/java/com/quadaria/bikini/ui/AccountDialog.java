/*
 * Builds and runs a Swing dialog that creates a new mail account or edits an existing one, copying
 * values between a MailAccountInfo and the form fields. The constructor builds the widgets, loads
 * the account into them, and decides the closing behavior and whether Save may be used; run then
 * centers the dialog and shows it if the account limit allows. Key, focus and check-box listeners
 * keep the Save button and the dependent SMTP and keep-days controls enabled in step with the
 * fields. Save goes through validateAndSave and saveFieldsToAccount, which write the fields back
 * into the account, store it in the shared AccountManager and tell the parent window to refresh.
 * Cancel and window closing both pass through the same first-account check before disposing.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.account.AccountManager;
import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.tablemodels.AccountTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog box for creating new account information and editing existing info.
 */
public class AccountDialog extends JDialog implements Runnable {
    /**
     * Background captured from advancedPanel right after the widgets are built. The keep-days and
     * SMTP credential fields use it when disabled and turn white when enabled. It must be set
     * before populateFields runs, because that call already applies these backgrounds.
     */
    private Color defaultBackground = null;
    /**
     * Status codes returned by validateAndSave and examined by onSaveClicked. DONE closes the
     * dialog, INVALID_NAME and DUPLICATE_NAME show an error and keep it open, and ABORTED keeps it
     * open with no message.
     */
    public final static int RESULT_NONE = 0;
    public final static int RESULT_SAVE = 1;
    public final static int RESULT_DONE = 2;
    public final static int RESULT_INVALID_NAME = 3;
    public final static int RESULT_DUPLICATE_NAME = 4;
    public final static int RESULT_ABORTED = 5;
    protected Point anchorPoint;
    /**
     * Main frame singleton, fetched in the constructor. It is used for the active-connection
     * check, for the registration test in checkAccountLimit and for remounting accounts after a
     * save from the splash screen.
     */
    private MainFrame mailApp;

    /**
     * Holds pointers to all Account settings during edit session
     */
    private MailAccountInfo accountSettings = null;

    /**
     * Pointer to master account list
     */
    private AccountManager accountList;

    private AccountTableModel handler;
    /**
     * Window that opened the dialog. Its runtime type (SplashWindow, MainFrame,
     * AccountManagerFrame or null) selects the close operation and what happens after a successful
     * save. It also decides whether the main window is shown once saving finishes.
     */
    private JFrame parent;
    /**
     * One shared edit menu that every text field's popup handler reuses; show places it over
     * whichever field was clicked.
     */
    private EditPopupMenu popupMenu;
    /**
     * True when an existing account is being modified. It locks the account name field, skips the
     * duplicate-name check and the no-name prompt, and exempts the dialog from the account limit.
     */
    private boolean editing;
    /**
     * Set in the constructor when the edited account is the one the main frame currently has.
     * While it is true, updateSaveButton never re-enables Save.
     */
    private boolean connectionActive;
    /**
     * Raised by saveFieldsToAccount when the user declines the no-name prompt and read once by
     * validateAndSave. It is cleared again at the end of onSaveClicked, so the next Save click
     * starts fresh.
     */
    private boolean saveAborted = false;

    /** Creates a new account dialog */
    public AccountDialog(JFrame parent, String title, MailAccountInfo account, boolean editMode, boolean modal) {
        // In create mode the passed account is ignored and a fresh MailAccount is filled instead.
        // In edit mode the passed object itself is loaded, and saveFieldsToAccount later writes
        // the changes back into that same object through its setters.
        super(parent, title, modal);
        this.parent = parent;
        this.editing = editMode;

        if (editing) {
            accountSettings = account;
        }

        if (accountSettings == null) {
            accountSettings = new MailAccount();
        }

        // Every account-count check in this class and the final save go through this shared
        // manager instance.
        accountList = AccountManager.getInstance();

        // The order below matters. The widgets must exist before focus order and background are
        // read, and defaultBackground must be captured before populateFields applies it.
        // configureCloseOperation must run before populateFields, so that its forced Default
        // Account choice survives when the loaded full name is empty.
        initComponents();
        setFocusOrder();
        defaultBackground = advancedPanel.getBackground();
        createPopupMenu();
        configureCloseOperation();
        populateFields(); // puts data into panel fields

        // Account names are the key passed to getAccount, hasAccount and clearOtherDefaults, so
        // the field is locked while editing.
        if (editMode) {
            accountName.setEnabled(false);
        }

        // Runs after populateFields so that the initial Save state matches the loaded field values
        // rather than the empty widgets.
        updateSaveButton();
        getRootPane().setDefaultButton(saveButton); // DefaultButton fires even if focus is elsewhere

        mailApp = MainFrame.getInstance();
        connectionActive = false;

        // This check applies only when editing while the message list flag reports false. If the
        // edited account's name equals the main frame's current account, the user is told and Save
        // is locked for the whole session through connectionActive.
        if (editMode && !MessageListPanel.isVisibleFlag()) {
            String currentAccountName = mailApp.getCurrentAccount();

            if (account.getAccountName().equals(currentAccountName)) {
                JOptionPane.showMessageDialog(AccountDialog.this,
                    "Changes cannot be saved while the mailbox has\nan active connection to the server.",
                    MainFrame.getVersionString(), JOptionPane.INFORMATION_MESSAGE);

                saveButton.setEnabled(false);
                connectionActive = true;
            }
        }
    }

    /**
     * TextEditActions supplies the popup; it is created once here and shared by all fields.
     */
    private void createPopupMenu() {
        popupMenu = new TextEditActions();
    }

    /**
     * Picks the default close operation from the parent type and the account count. The first
     * branch is tested first, so a splash parent or an empty account list wins even when the
     * parent is a MainFrame.
     */
    private void configureCloseOperation() {
        // Launched from the splash screen or no accounts yet: closing is
        // handled by the window listener and this must become the default account.
        if ((parent instanceof SplashWindow) || (accountList.size() == 0)) {
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            // With no accounts yet, the first account must be the default, so the box is ticked
            // and disabled; saveFieldsToAccount then stores true for it.
            defaultAccountCheck.setSelected(true);
            defaultAccountCheck.setEnabled(false);
        } else if ((parent instanceof MainFrame) || (parent == null)) {
            // With a MainFrame or missing parent, the window system disposes the dialog after
            // onWindowClosing runs. Any other parent type keeps the DO_NOTHING_ON_CLOSE set in
            // initComponents, which leaves the close entirely to the listener.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
    }

    /**
     * Copies every setting from accountSettings into the widgets, then re-derives the enabled
     * state and backgrounds of the dependent SMTP and keep-days controls.
     */
    private void populateFields() {
        fullName.setText(accountSettings.getFullName());
        organization.setText(accountSettings.getOrganization());
        emailAddress.setText(accountSettings.getEmail());
        replyTo.setText(accountSettings.getReplyTo());
        userName.setText(accountSettings.getUserName());
        incomingServer.setText(accountSettings.getIncomingServer());
        outgoingServer.setText(accountSettings.getOutgoingServer());
        accountName.setText(accountSettings.getAccountName());
        password.setText(accountSettings.getPassword());

        // The Default Account flag is only restored if a full name has been entered.
        if (!"".equals(fullName.getText())) {
            defaultAccountCheck.setSelected(accountSettings.isDefaultAccount());
        }

        // Ports and the keep-days count are numbers in the account and are shown as decimal text;
        // saveFieldsToAccount parses them back.
        incomingPort.setText(String.valueOf(accountSettings.getPop3Port()));
        outgoingPort.setText(String.valueOf(accountSettings.getSmtpPort()));
        authCheck.setSelected(accountSettings.isSmtpAuthenticationEnabled());

        // setSmtpAuthEnabled runs before the radio buttons are restored, so it works from the old
        // radio state. The updateSmtpCredentials call after the radios are set recomputes the
        // final state. Example: authentication on with the same-settings flag stored as true
        // leaves both credential fields disabled on defaultBackground.
        boolean authEnabled = authCheck.isSelected();
        setSmtpAuthEnabled(authEnabled);
        useSameSettingsRadio.setSelected(accountSettings.isSmtpAuthenticationSameSettings());
        logonUsingRadio.setSelected(!accountSettings.isSmtpAuthenticationSameSettings());
        updateSmtpCredentials(authEnabled);
        // SMTP credentials are loaded whether or not authentication is enabled, just as
        // saveFieldsToAccount stores them either way.
        smtpUserName.setText(accountSettings.getSmtpAuthenticationUsername());
        smtpPassword.setText(accountSettings.getSmtpAuthenticationPassword());
        leaveOnServerCheck.setSelected(accountSettings.isLeaveMail());

        // Delivery follows the same pattern. setKeepDaysEnabled uses the check box's old state,
        // and the updateKeepDaysField call after keepDaysCheck is restored gives the result.
        // Example: leave-on-server true with keep-days false leaves the day count disabled.
        boolean leaveOnServer = leaveOnServerCheck.isSelected();
        setKeepDaysEnabled(leaveOnServer);

        keepDaysCheck.setSelected(accountSettings.isRemoteDeleteDaysEnabled());
        keepDays.setText(String.valueOf(accountSettings.getRemoteDeleteNumDays()));
        updateKeepDaysField(keepDaysCheck.isSelected(), leaveOnServer);
        emptyTrashCheck.setSelected(accountSettings.isEmptyTrashOnExitEnabled());
    }

    /**
     * The six required fields are full name, address, user name, password, incoming server and
     * outgoing server, and it is called from every key and focus handler on the first four.
     */
    private void updateSaveButton() {
        // The save button is enabled only when all required fields are filled in;
        // while editing it also stays disabled if the account has an active connection.
        if (editing) {
            // Only an empty string fails here. A field holding just spaces counts as filled, and
            // saveFieldsToAccount later trims it.
            if ("".equals(fullName.getText()) || "".equals(emailAddress.getText()) ||
                    "".equals(userName.getText()) || "".equals(password.getText()) ||
                    "".equals(incomingServer.getText()) || "".equals(outgoingServer.getText())) {
                saveButton.setEnabled(false);
            } else {
                // Without this guard, a keystroke would re-enable a Save button that the
                // constructor locked for an active connection. Emptying a field still disables it.
                if (!connectionActive) {
                    saveButton.setEnabled(true);
                }
            }
        } else if (!editing) {
            // Create mode checks the same six required fields but has no connection lock.
            if ("".equals(fullName.getText()) || "".equals(emailAddress.getText()) ||
                    "".equals(userName.getText()) || "".equals(password.getText()) ||
                    "".equals(incomingServer.getText()) || "".equals(outgoingServer.getText())) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
    }

    /**
     * A grab bag for setting the FocusNextComponent property
     */
    private void setFocusOrder() {
        // With no accounts yet, tab from the account name straight to the user name.
        if (accountList.size() < 1) {
            // This also skips defaultAccountCheck, which configureCloseOperation disables in the
            // same no-accounts case.
            accountName.setNextFocusableComponent(userName);
        }
    }

    /**
     * Creates and lays out every widget and wires each listener to the handler methods below. It
     * ends with pack, so the dialog's size is known by the time run centers it. The component
     * fields are all assigned here, so nothing may touch them before this call.
     */
    private void initComponents() {
        authGroup = new ButtonGroup();
        headerPanel = new JPanel();
        headerIcon = new JLabel();
        headerTextPanel = new JPanel();
        headerTitle = new JLabel();
        defaultHintLabel = new JLabel();
        tabs = new JTabbedPane();
        accountSetupPanel = new JPanel();
        userInfoPanel = new JPanel();
        fullName = new JTextField();
        fullNameLabel = new JLabel();
        emailAddressLabel = new JLabel();
        emailAddress = new JTextField();
        displayNameHint = new JLabel();
        replyToLabel = new JLabel();
        replyTo = new JTextField();
        organizationLabel = new JLabel();
        organization = new JTextField();
        accountInfoPanel = new JPanel();
        accountNameLabel = new JLabel();
        accountName = new JTextField();
        fullNameHintPanel = new JPanel();
        fullNameTitle = new JLabel();
        fullNameHint = new JLabel();
        defaultAccountCheck = new JCheckBox();
        serverInfoPanel = new JPanel();
        userNameLabel = new JLabel();
        userName = new JTextField();
        password = new JPasswordField();
        passwordLabel = new JLabel();
        incomingServerLabel = new JLabel();
        incomingServer = new JTextField();
        outgoingServerLabel = new JLabel();
        outgoingServer = new JTextField();
        ispHintLabel = new JLabel();
        serverExampleLabel = new JLabel();
        serverSeparator = new JSeparator();
        serverPortPanel = new JPanel();
        incomingPort = new JTextField();
        incomingPortLabel = new JLabel();
        outgoingPortLabel = new JLabel();
        outgoingPort = new JTextField();
        defaultsButton = new JButton();
        advancedPanel = new JPanel();
        deliveryPanel = new JPanel();
        leaveOnServerCheck = new JCheckBox();
        keepDaysPanel = new JPanel();
        keepDaysCheck = new JCheckBox();
        keepDays = new JTextField();
        daysLabel = new JLabel();
        untilDeleteCheck = new JCheckBox();
        emptyTrashCheck = new JCheckBox();
        smtpAuthPanel = new JPanel();
        authCheck = new JCheckBox();
        useSameSettingsRadio = new JRadioButton();
        logonUsingRadio = new JRadioButton();
        smtpLogonPanel = new JPanel();
        smtpUserNameLabel = new JLabel();
        smtpUserName = new JTextField();
        smtpPassword = new JPasswordField();
        smtpPasswordLabel = new JLabel();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();

        // The header, tab pane and button strip are stacked vertically. Each is pinned to 700
        // pixels wide by equal preferred, minimum and maximum sizes, so BoxLayout does not stretch
        // them.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // Closing is always routed to onWindowClosing through the listener below;
        // configureCloseOperation may later switch this to DISPOSE_ON_CLOSE for some parents.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        // The header is an icon followed by a two-line text block on a white, etched strip of 700
        // by 50.
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setBorder(new EtchedBorder());
        headerPanel.setPreferredSize(new Dimension(700, 50));
        headerPanel.setMaximumSize(new Dimension(700, 50));
        headerPanel.setMinimumSize(new Dimension(700, 50));
        headerIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/account.gif")));

        headerPanel.add(headerIcon);

        headerTextPanel.setLayout(new GridBagLayout());

        headerTextPanel.setOpaque(false);
        headerTitle.setFont(Fonts.getLabelFont());
        headerTitle.setText("Create a new Account or Modify an existing Account");

        // The title is placed at grid row 0 and the hint at row 1, both left-aligned.
        var gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        headerTextPanel.add(headerTitle, gridBagConstraints);

        defaultHintLabel.setFont(com.quadaria.bikini.ui.Fonts.getSmallPlainFont());
        defaultHintLabel.setText("The first Account is automatically assigned to be Default");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);

        headerTextPanel.add(defaultHintLabel, gridBagConstraints);

        headerPanel.add(headerTextPanel);

        getContentPane().add(headerPanel);

        tabs.setFont(Fonts.getLabelFont());
        tabs.setPreferredSize(new Dimension(700, 375));
        tabs.setMaximumSize(new Dimension(700, 375));
        tabs.setMinimumSize(new Dimension(700, 375));
        tabs.setFocusable(false);
        // The Account Setup tab is a 2 by 2 grid. User information is at (0,0), account
        // information at (0,1), server information at (1,0) and port information at (1,1), each a
        // titled panel of fixed size.
        accountSetupPanel.setLayout(new GridBagLayout());

        accountSetupPanel.setFont(Fonts.getLabelFont());
        accountSetupPanel.setPreferredSize(new Dimension(700, 375));
        accountSetupPanel.setMaximumSize(new Dimension(700, 375));
        accountSetupPanel.setMinimumSize(new Dimension(700, 375));
        userInfoPanel.setLayout(new GridBagLayout());

        userInfoPanel.setBorder(new TitledBorder(null, "User Information", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

        userInfoPanel.setPreferredSize(new Dimension(335, 180));
        userInfoPanel.setMaximumSize(new Dimension(335, 180));
        userInfoPanel.setMinimumSize(new Dimension(335, 180));
        fullName.setFont(Fonts.getMonoFont());
        fullName.setPreferredSize(new Dimension(200, 25));
        fullName.setMaximumSize(new Dimension(200, 25));
        // Swing consults an InputVerifier before focus leaves the field; if NameInputVerifier
        // rejects the text, focus stays in the full name field. validateAndSave runs a new
        // instance of the same verifier on the account name.
        fullName.setInputVerifier(new NameInputVerifier());
        fullName.setMinimumSize(new Dimension(200, 25));
        // Focus loss and key release on the required fields both call updateSaveButton, so Save
        // follows both typing and tabbing. keyReleased is used because the document already holds
        // the typed character by then.
        fullName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onFullNameFocusLost(evt);
            }
        });

        fullName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onFullNameKeyReleased(evt);
            }
        });

        // Popup handlers are attached on mouseReleased, where isPopupTrigger is true on some
        // platforms; the handlers also accept any button other than the first.
        fullName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showFullNamePopup(evt);
            }
        });

        // Text fields sit in column 1 and their labels in column 0. The row gives the visual
        // order: full name 0, hint 1, organization 2, address 3, reply-to 4.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        userInfoPanel.add(fullName, gridBagConstraints);

        fullNameLabel.setFont(Fonts.getLabelFont());
        fullNameLabel.setText("Full Name:");
        fullNameLabel.setToolTipText("Your full name as owner of this account");
        fullNameLabel.setMaximumSize(new java.awt.Dimension(90, 25));
        fullNameLabel.setMinimumSize(new java.awt.Dimension(90, 25));
        fullNameLabel.setPreferredSize(new Dimension(90, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);

        userInfoPanel.add(fullNameLabel, gridBagConstraints);

        emailAddressLabel.setFont(Fonts.getLabelFont());
        emailAddressLabel.setText("Address:");
        emailAddressLabel.setToolTipText("The e-mail address to check");
        emailAddressLabel.setMaximumSize(new java.awt.Dimension(90, 25));
        emailAddressLabel.setMinimumSize(new java.awt.Dimension(90, 25));
        emailAddressLabel.setPreferredSize(new Dimension(90, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);

        userInfoPanel.add(emailAddressLabel, gridBagConstraints);

        emailAddress.setFont(Fonts.getMonoFont());
        emailAddress.setPreferredSize(new Dimension(200, 25));
        emailAddress.setMaximumSize(new Dimension(200, 25));
        emailAddress.setMinimumSize(new Dimension(200, 25));
        emailAddress.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onEmailFocusLost(evt);
            }
        });

        emailAddress.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onEmailKeyReleased(evt);
            }
        });

        emailAddress.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showEmailPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);

        userInfoPanel.add(emailAddress, gridBagConstraints);

        displayNameHint.setFont(com.quadaria.bikini.ui.Fonts.getSmallPlainFont());
        displayNameHint.setText("As you would like it to appear in mail sent by you");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);

        userInfoPanel.add(displayNameHint, gridBagConstraints);

        replyToLabel.setFont(Fonts.getLabelFont());
        replyToLabel.setText("Reply-To:");
        replyToLabel.setToolTipText("Have replies sent to this address instead of E-mail Address");
        replyToLabel.setMaximumSize(new java.awt.Dimension(90, 25));
        replyToLabel.setMinimumSize(new java.awt.Dimension(90, 25));
        replyToLabel.setPreferredSize(new Dimension(90, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);

        userInfoPanel.add(replyToLabel, gridBagConstraints);

        replyTo.setFont(Fonts.getMonoFont());
        replyTo.setPreferredSize(new Dimension(200, 25));
        replyTo.setMaximumSize(new Dimension(200, 25));
        // Tab order jumps from reply-to to the account name in the next panel instead of following
        // the order of the containers.
        replyTo.setNextFocusableComponent(accountName);
        replyTo.setMinimumSize(new Dimension(200, 25));
        replyTo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showReplyToPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        // Weight on the last row absorbs the panel's spare height, so the rows above stay packed
        // at the top.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);

        userInfoPanel.add(replyTo, gridBagConstraints);

        organizationLabel.setFont(Fonts.getLabelFont());
        organizationLabel.setText("Organization:");
        organizationLabel.setToolTipText("Your organization (if applicable)");
        organizationLabel.setMaximumSize(new java.awt.Dimension(90, 25));
        organizationLabel.setMinimumSize(new java.awt.Dimension(90, 25));
        organizationLabel.setPreferredSize(new Dimension(90, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);

        userInfoPanel.add(organizationLabel, gridBagConstraints);

        organization.setFont(Fonts.getMonoFont());
        organization.setPreferredSize(new Dimension(200, 25));
        organization.setMaximumSize(new Dimension(200, 25));
        organization.setMinimumSize(new Dimension(200, 25));
        organization.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showOrganizationPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);

        userInfoPanel.add(organization, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);

        accountSetupPanel.add(userInfoPanel, gridBagConstraints);

        accountInfoPanel.setLayout(new GridBagLayout());

        accountInfoPanel.setBorder(new TitledBorder(null, "Account Information", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

        accountInfoPanel.setPreferredSize(new Dimension(335, 90));
        accountInfoPanel.setMaximumSize(new Dimension(335, 90));
        accountInfoPanel.setMinimumSize(new Dimension(335, 90));
        accountNameLabel.setFont(Fonts.getLabelFont());
        accountNameLabel.setText("Account Name:");
        accountNameLabel.setToolTipText("Give this Account a Name");
        accountNameLabel.setMaximumSize(new java.awt.Dimension(90, 25));
        accountNameLabel.setMinimumSize(new java.awt.Dimension(90, 25));
        accountNameLabel.setPreferredSize(new Dimension(90, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);

        accountInfoPanel.add(accountNameLabel, gridBagConstraints);

        accountName.setFont(Fonts.getMonoFont());
        accountName.setPreferredSize(new Dimension(200, 25));
        accountName.setMaximumSize(new Dimension(200, 25));
        // Same verifier as the full name. The account name takes the full name when left blank, so
        // both must pass it.
        accountName.setInputVerifier(new NameInputVerifier());
        accountName.setMinimumSize(new Dimension(200, 25));
        accountName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showAccountNamePopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);

        accountInfoPanel.add(accountName, gridBagConstraints);

        fullNameHintPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        fullNameHintPanel.setOpaque(false);
        fullNameTitle.setFont(Fonts.getItalicFont());
        fullNameTitle.setText("Full Name");
        fullNameHintPanel.add(fullNameTitle);

        fullNameHint.setFont(com.quadaria.bikini.ui.Fonts.getSmallPlainFont());
        fullNameHint.setText("will be used if no name is provided");
        fullNameHintPanel.add(fullNameHint);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);

        accountInfoPanel.add(fullNameHintPanel, gridBagConstraints);

        defaultAccountCheck.setFont(Fonts.getLabelFont());
        defaultAccountCheck.setText("Default Account");
        defaultAccountCheck.setToolTipText("Makes this the default account");
        // Tabbing out of the default check box moves to the user name, crossing into the server
        // panel.
        defaultAccountCheck.setNextFocusableComponent(userName);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);

        accountInfoPanel.add(defaultAccountCheck, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);

        accountSetupPanel.add(accountInfoPanel, gridBagConstraints);

        // Server panel rows are user name 0, password 1, separator 2, incoming 3 and outgoing 4,
        // then two hint labels at rows 5 and 6.
        serverInfoPanel.setLayout(new GridBagLayout());

        serverInfoPanel.setBorder(new TitledBorder(null, "Server Information", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

        serverInfoPanel.setPreferredSize(new Dimension(345, 180));
        serverInfoPanel.setMaximumSize(new Dimension(345, 180));
        serverInfoPanel.setMinimumSize(new Dimension(345, 180));
        userNameLabel.setFont(Fonts.getLabelFont());
        userNameLabel.setText("User Name:");
        userNameLabel.setToolTipText("The user name for this e-mail account");
        userNameLabel.setPreferredSize(new Dimension(100, 25));
        userNameLabel.setMaximumSize(new Dimension(100, 25));
        userNameLabel.setMinimumSize(new Dimension(90, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);

        serverInfoPanel.add(userNameLabel, gridBagConstraints);

        userName.setFont(Fonts.getMonoFont());
        userName.setPreferredSize(new Dimension(200, 25));
        userName.setMaximumSize(new Dimension(200, 25));
        userName.setMinimumSize(new Dimension(200, 25));
        // User name and password are required fields as well, so they get the same focus and key
        // listeners as full name and address.
        userName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onUserNameFocusLost(evt);
            }
        });

        userName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onUserNameKeyReleased(evt);
            }
        });

        userName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showUserNamePopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);

        serverInfoPanel.add(userName, gridBagConstraints);

        password.setFont(Fonts.getMonoFont());
        password.setPreferredSize(new Dimension(200, 25));
        password.setMaximumSize(new Dimension(200, 25));
        password.setMinimumSize(new Dimension(200, 25));
        password.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onPasswordFocusLost(evt);
            }
        });

        password.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onPasswordKeyReleased(evt);
            }
        });

        password.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showPasswordPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);

        serverInfoPanel.add(password, gridBagConstraints);

        passwordLabel.setFont(Fonts.getLabelFont());
        passwordLabel.setText("Password:");
        passwordLabel.setToolTipText("The password for this e-mail account");
        passwordLabel.setPreferredSize(new Dimension(100, 25));
        passwordLabel.setMaximumSize(new Dimension(100, 25));
        passwordLabel.setMinimumSize(new Dimension(100, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

        serverInfoPanel.add(passwordLabel, gridBagConstraints);

        incomingServerLabel.setFont(Fonts.getLabelFont());
        incomingServerLabel.setText("Incoming (POP3):");
        incomingServerLabel.setToolTipText("The remote server to check for e-mail");
        incomingServerLabel.setPreferredSize(new Dimension(100, 25));
        incomingServerLabel.setMaximumSize(new Dimension(100, 25));
        incomingServerLabel.setMinimumSize(new Dimension(100, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

        serverInfoPanel.add(incomingServerLabel, gridBagConstraints);

        incomingServer.setFont(Fonts.getMonoFont());
        incomingServer.setPreferredSize(new Dimension(200, 25));
        incomingServer.setMaximumSize(new Dimension(200, 25));
        incomingServer.setMinimumSize(new Dimension(200, 25));
        incomingServer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showIncomingServerPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);

        serverInfoPanel.add(incomingServer, gridBagConstraints);

        outgoingServerLabel.setFont(Fonts.getLabelFont());
        outgoingServerLabel.setText("Outgoing (SMTP):");
        outgoingServerLabel.setToolTipText("The remote server to send e-mail");
        outgoingServerLabel.setPreferredSize(new Dimension(100, 25));
        outgoingServerLabel.setMaximumSize(new Dimension(100, 25));
        outgoingServerLabel.setMinimumSize(new Dimension(100, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

        serverInfoPanel.add(outgoingServerLabel, gridBagConstraints);

        outgoingServer.setFont(Fonts.getMonoFont());
        outgoingServer.setPreferredSize(new Dimension(200, 25));
        outgoingServer.setMaximumSize(new Dimension(200, 25));
        // Tab moves from the outgoing server straight to the incoming port field in the port
        // panel.
        outgoingServer.setNextFocusableComponent(incomingPort);
        outgoingServer.setMinimumSize(new Dimension(200, 25));
        outgoingServer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showOutgoingServerPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);

        serverInfoPanel.add(outgoingServer, gridBagConstraints);

        ispHintLabel.setFont(com.quadaria.bikini.ui.Fonts.getSmallPlainFont());
        ispHintLabel.setText("As provided by your ISP");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 0, 5);

        serverInfoPanel.add(ispHintLabel, gridBagConstraints);

        serverExampleLabel.setFont(com.quadaria.bikini.ui.Fonts.getSmallPlainFont());
        serverExampleLabel.setText("(usually something like: www.server.com)");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 15, 0, 5);

        serverInfoPanel.add(serverExampleLabel, gridBagConstraints);

        serverSeparator.setMinimumSize(new Dimension(300, 2));
        serverSeparator.setPreferredSize(new Dimension(300, 2));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);

        serverInfoPanel.add(serverSeparator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);

        accountSetupPanel.add(serverInfoPanel, gridBagConstraints);

        serverPortPanel.setLayout(new GridBagLayout());

        serverPortPanel.setBorder(new TitledBorder(null, "Server Port Information", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

        serverPortPanel.setPreferredSize(new Dimension(345, 90));
        serverPortPanel.setMaximumSize(new Dimension(345, 90));
        serverPortPanel.setMinimumSize(new Dimension(345, 90));
        incomingPort.setFont(Fonts.getMonoFont());
        incomingPort.setPreferredSize(new Dimension(100, 25));
        incomingPort.setMaximumSize(new Dimension(100, 25));
        incomingPort.setMinimumSize(new Dimension(100, 25));
        incomingPort.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showIncomingPortPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);

        serverPortPanel.add(incomingPort, gridBagConstraints);

        incomingPortLabel.setFont(Fonts.getLabelFont());
        incomingPortLabel.setText("Incoming (POP3):");
        incomingPortLabel.setToolTipText("POP3 Port Number");
        incomingPortLabel.setPreferredSize(new Dimension(100, 25));
        incomingPortLabel.setMaximumSize(new Dimension(100, 25));
        incomingPortLabel.setMinimumSize(new Dimension(100, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);

        serverPortPanel.add(incomingPortLabel, gridBagConstraints);

        outgoingPortLabel.setFont(Fonts.getLabelFont());
        outgoingPortLabel.setText("Outgoing (SMTP):");
        outgoingPortLabel.setToolTipText("SMTP Port Number");
        outgoingPortLabel.setPreferredSize(new Dimension(100, 25));
        outgoingPortLabel.setMaximumSize(new Dimension(100, 25));
        outgoingPortLabel.setMinimumSize(new Dimension(100, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

        serverPortPanel.add(outgoingPortLabel, gridBagConstraints);

        outgoingPort.setFont(Fonts.getMonoFont());
        outgoingPort.setMaximumSize(new Dimension(100, 25));
        outgoingPort.setMinimumSize(new Dimension(100, 25));
        outgoingPort.setPreferredSize(new Dimension(100, 25));
        outgoingPort.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showOutgoingPortPopup(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);

        serverPortPanel.add(outgoingPort, gridBagConstraints);

        defaultsButton.setFont(Fonts.getLabelFont());
        defaultsButton.setText("Defaults");
        defaultsButton.setPreferredSize(new Dimension(70, 25));
        defaultsButton.setMaximumSize(new Dimension(70, 25));
        defaultsButton.setMinimumSize(new Dimension(70, 25));
        defaultsButton.setMargin(new Insets(2, 4, 2, 4));
        // The Defaults button only rewrites the two port fields; nothing is stored until Save.
        defaultsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreDefaultPorts(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);

        serverPortPanel.add(defaultsButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);

        accountSetupPanel.add(serverPortPanel, gridBagConstraints);

        tabs.addTab("Account Setup", accountSetupPanel);

        // The Advanced Options tab holds SMTP authentication at column 0 and mail delivery at
        // column 1, both 345 by 185.
        advancedPanel.setLayout(new GridBagLayout());

        advancedPanel.setFont(Fonts.getLabelFont());
        advancedPanel.setPreferredSize(new Dimension(700, 375));
        advancedPanel.setMaximumSize(new Dimension(700, 375));
        advancedPanel.setMinimumSize(new Dimension(700, 375));
        deliveryPanel.setLayout(new GridBagLayout());

        deliveryPanel.setBorder(new TitledBorder(null, "Mail Delivery Settings", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

        deliveryPanel.setPreferredSize(new Dimension(345, 185));
        deliveryPanel.setMaximumSize(new Dimension(345, 185));
        deliveryPanel.setMinimumSize(new Dimension(345, 185));
        leaveOnServerCheck.setFont(Fonts.getLabelFont());
        leaveOnServerCheck.setText("Leave Mail on Server");
        // Leave on server controls the keep-days widgets through setKeepDaysEnabled.
        leaveOnServerCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLeaveOnServerChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);

        deliveryPanel.add(leaveOnServerCheck, gridBagConstraints);

        keepDaysPanel.setLayout(new GridBagLayout());

        keepDaysPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        keepDaysCheck.setFont(Fonts.getLabelFont());
        keepDaysCheck.setText("For at most");
        // The keep-days check box, the count field and the days label start disabled.
        // populateFields and the leave-on-server listener enable them when mail is left on the
        // server.
        keepDaysCheck.setEnabled(false);
        keepDaysCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onKeepDaysChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);

        keepDaysPanel.add(keepDaysCheck, gridBagConstraints);

        keepDays.setFont(Fonts.getMonoFont());
        // The initial text 7 matches defaultDeleteDays in saveFieldsToAccount; populateFields
        // replaces it with the stored count.
        keepDays.setText("7");
        keepDays.setPreferredSize(new Dimension(30, 20));
        keepDays.setMinimumSize(new Dimension(30, 20));
        keepDays.setEnabled(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);

        keepDaysPanel.add(keepDays, gridBagConstraints);

        daysLabel.setFont(Fonts.getLabelFont());
        daysLabel.setText("days");
        daysLabel.setEnabled(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);

        keepDaysPanel.add(daysLabel, gridBagConstraints);

        untilDeleteCheck.setFont(Fonts.getLabelFont());
        untilDeleteCheck.setText("Until I delete or move them from Inbox");
        untilDeleteCheck.setEnabled(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        keepDaysPanel.add(untilDeleteCheck, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 25, 0, 0);

        deliveryPanel.add(keepDaysPanel, gridBagConstraints);

        emptyTrashCheck.setFont(Fonts.getLabelFont());
        emptyTrashCheck.setText("Empty Trash on Exit");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 10, 0, 0);

        deliveryPanel.add(emptyTrashCheck, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);

        advancedPanel.add(deliveryPanel, gridBagConstraints);

        smtpAuthPanel.setLayout(new GridBagLayout());

        smtpAuthPanel.setBorder(new TitledBorder(null, "SMTP Authentication", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

        smtpAuthPanel.setPreferredSize(new Dimension(345, 185));
        smtpAuthPanel.setMaximumSize(new Dimension(345, 185));
        smtpAuthPanel.setMinimumSize(new Dimension(345, 185));
        authCheck.setFont(Fonts.getLabelFont());
        authCheck.setText("Logon using Authenication");
        authCheck.setPreferredSize(new Dimension(175, 25));
        authCheck.setMaximumSize(new Dimension(175, 25));
        authCheck.setMinimumSize(new Dimension(175, 25));
        // Toggling authentication enables or disables the whole SMTP block through
        // setSmtpAuthEnabled.
        authCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAuthCheckChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        smtpAuthPanel.add(authCheck, gridBagConstraints);

        useSameSettingsRadio.setFont(Fonts.getLabelFont());
        useSameSettingsRadio.setText("Use same settings as my incoming mail server");
        // Both radio buttons join authGroup, so selecting one clears the other; populateFields
        // selects exactly one of them from the stored same-settings flag.
        authGroup.add(useSameSettingsRadio);

        useSameSettingsRadio.setPreferredSize(new Dimension(285, 25));
        useSameSettingsRadio.setMaximumSize(new Dimension(285, 25));
        useSameSettingsRadio.setMinimumSize(new Dimension(285, 25));
        useSameSettingsRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUseSameSettingsChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);

        smtpAuthPanel.add(useSameSettingsRadio, gridBagConstraints);

        logonUsingRadio.setFont(Fonts.getLabelFont());
        logonUsingRadio.setText("Logon using:");
        authGroup.add(logonUsingRadio);

        logonUsingRadio.setPreferredSize(new Dimension(100, 25));
        logonUsingRadio.setMaximumSize(new Dimension(100, 25));
        logonUsingRadio.setMinimumSize(new Dimension(100, 25));
        logonUsingRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLogonRadioChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);

        smtpAuthPanel.add(logonUsingRadio, gridBagConstraints);

        smtpLogonPanel.setLayout(new GridBagLayout());

        smtpLogonPanel.setPreferredSize(new Dimension(335, 85));
        smtpLogonPanel.setMaximumSize(new Dimension(335, 85));
        smtpLogonPanel.setMinimumSize(new Dimension(335, 95));
        smtpUserNameLabel.setFont(Fonts.getLabelFont());
        smtpUserNameLabel.setText("User Name:");
        smtpUserNameLabel.setToolTipText("The user name for this e-mail account");
        smtpUserNameLabel.setPreferredSize(new Dimension(75, 14));
        smtpUserNameLabel.setMaximumSize(new Dimension(75, 14));
        smtpUserNameLabel.setMinimumSize(new Dimension(75, 14));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);

        smtpLogonPanel.add(smtpUserNameLabel, gridBagConstraints);

        smtpUserName.setFont(Fonts.getMonoFont());
        smtpUserName.setPreferredSize(new Dimension(200, 25));
        smtpUserName.setMaximumSize(new Dimension(200, 25));
        smtpUserName.setMinimumSize(new Dimension(200, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);

        smtpLogonPanel.add(smtpUserName, gridBagConstraints);

        smtpPassword.setFont(Fonts.getMonoFont());
        smtpPassword.setPreferredSize(new Dimension(200, 25));
        smtpPassword.setMaximumSize(new Dimension(200, 25));
        smtpPassword.setMinimumSize(new Dimension(200, 25));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);

        smtpLogonPanel.add(smtpPassword, gridBagConstraints);

        smtpPasswordLabel.setFont(Fonts.getLabelFont());
        smtpPasswordLabel.setText("Password:");
        smtpPasswordLabel.setToolTipText("The password for this e-mail account");
        smtpPasswordLabel.setPreferredSize(new Dimension(75, 14));
        smtpPasswordLabel.setMaximumSize(new Dimension(75, 14));
        smtpPasswordLabel.setMinimumSize(new Dimension(75, 14));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

        smtpLogonPanel.add(smtpPasswordLabel, gridBagConstraints);

        // The credentials panel sits in row 3 under the two radio buttons and takes the panel's
        // leftover space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);

        smtpAuthPanel.add(smtpLogonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);

        advancedPanel.add(smtpAuthPanel, gridBagConstraints);

        tabs.addTab("Advanced Options", advancedPanel);

        getContentPane().add(tabs);

        // Buttons are right-aligned in a 700 by 35 strip below the tabs.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.setPreferredSize(new Dimension(700, 35));
        buttonPanel.setMaximumSize(new Dimension(700, 35));
        buttonPanel.setMinimumSize(new Dimension(700, 35));
        saveButton.setFont(Fonts.getLabelFont());
        saveButton.setText("Save");
        saveButton.setMargin(new Insets(2, 4, 2, 4));
        saveButton.setMaximumSize(new Dimension(70, 25));
        saveButton.setMinimumSize(new Dimension(70, 25));
        saveButton.setPreferredSize(new Dimension(70, 25));
        // Save is also the root pane's default button, set in the constructor, so Enter in any
        // field reaches this listener while the button is enabled.
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });

        buttonPanel.add(saveButton);

        cancelButton.setFont(Fonts.getLabelFont());
        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(new Dimension(70, 25));
        cancelButton.setMaximumSize(new Dimension(70, 25));
        cancelButton.setMinimumSize(new Dimension(70, 25));
        cancelButton.setMargin(new Insets(2, 4, 2, 4));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel);

        // pack sizes the dialog from the fixed preferred sizes above; run later reads getSize to
        // center it.
        pack();
    }

    /**
     * The day count is editable only when both this box and leave-on-server are ticked.
     */
    private void onKeepDaysChanged(ActionEvent evt) {
        updateKeepDaysField(keepDaysCheck.isSelected(), leaveOnServerCheck.isSelected());
    }

    private void onLeaveOnServerChanged(ActionEvent evt) {
        setKeepDaysEnabled(leaveOnServerCheck.isSelected());
    }

    /**
     * Enables the keep-days check box and label together with leave-on-server. It then recomputes
     * the count field from both states, so unticking leave-on-server also disables a count that
     * was ticked.
     */
    private void setKeepDaysEnabled(boolean enabled) {
        keepDaysCheck.setEnabled(enabled);
        daysLabel.setEnabled(enabled);
        updateKeepDaysField(keepDaysCheck.isSelected(), enabled);
    }

    /**
     * When both inputs are true, the field is enabled and white; any false gives a disabled field
     * on defaultBackground. Example: keep-days ticked but leave-on-server unticked leaves the
     * field disabled.
     */
    private void updateKeepDaysField(boolean keepDaysChecked, boolean leaveOnServerChecked) {
        Color background = null;

        if (keepDaysChecked && leaveOnServerChecked) {
            background = Color.white;
        } else {
            background = defaultBackground;
        }
        
        keepDays.setBackground(background);
        keepDays.setEnabled(keepDaysChecked && leaveOnServerChecked);
    }

    /**
     * Either radio change re-evaluates the credential fields using the current state of the
     * authentication check.
     */
    private void onLogonRadioChanged(ActionEvent evt) {
        updateSmtpCredentials(authCheck.isSelected());
    }

    private void onUseSameSettingsChanged(ActionEvent evt) {
        updateSmtpCredentials(authCheck.isSelected());
    }

    private void onAuthCheckChanged(ActionEvent evt) {
        setSmtpAuthEnabled(authCheck.isSelected());
    }

    /**
     * Enables the radios and the credential widgets together with the authentication check, then
     * lets updateSmtpCredentials narrow the credentials by the radio choice. The second step is
     * what keeps the fields disabled when same settings is chosen.
     */
    private void setSmtpAuthEnabled(boolean enabled) {
        useSameSettingsRadio.setEnabled(enabled);
        logonUsingRadio.setEnabled(enabled);
        smtpUserNameLabel.setEnabled(enabled);
        smtpPasswordLabel.setEnabled(enabled);
        smtpUserName.setEnabled(enabled);
        smtpPassword.setEnabled(enabled);
        updateSmtpCredentials(enabled);
    }

    /**
     * Credential widgets are editable only when authentication is on and logon-using is selected.
     * Example: authentication on with same settings gives disabled fields on defaultBackground,
     * while authentication on with logon-using gives enabled white fields.
     */
    private void updateSmtpCredentials(boolean enabled) {
        boolean sameSettings = useSameSettingsRadio.isSelected();

        smtpUserNameLabel.setEnabled(!sameSettings && enabled);
        smtpPasswordLabel.setEnabled(!sameSettings && enabled);
        smtpUserName.setEnabled(!sameSettings && enabled);
        smtpPassword.setEnabled(!sameSettings && enabled);

        Color background = null;

        if (enabled && !sameSettings) {
            background = Color.white;
        } else {
            background = defaultBackground;
        }
        smtpUserName.setBackground(background);
        smtpPassword.setBackground(background);
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showOutgoingPortPopup(MouseEvent evt) {
        // isPopupTrigger covers the platform's popup gesture. The button test also accepts any
        // non-primary button on release, for platforms whose trigger flag is set on press instead.
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            outgoingPort.grabFocus();
            // Coordinates are relative to the clicked field, so the menu opens at the pointer.
            popupMenu.show(outgoingPort, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showIncomingPortPopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            incomingPort.grabFocus();
            popupMenu.show(incomingPort, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    private void showAccountNamePopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            accountName.grabFocus();
            popupMenu.show(accountName, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showOutgoingServerPopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            outgoingServer.grabFocus();
            popupMenu.show(outgoingServer, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showIncomingServerPopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            incomingServer.grabFocus();
            popupMenu.show(incomingServer, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showPasswordPopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            password.grabFocus();
            popupMenu.show(password, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showUserNamePopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            userName.grabFocus();
            popupMenu.show(userName, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showReplyToPopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            replyTo.grabFocus();
            popupMenu.show(replyTo, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showEmailPopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            emailAddress.grabFocus();
            popupMenu.show(emailAddress, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showOrganizationPopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            organization.grabFocus();
            popupMenu.show(organization, evt.getX(), evt.getY());
        }
    }

    /**
     * Here we show the popup menu if the trigger fires
     */
    final void showFullNamePopup(MouseEvent evt) {
        if (evt.isPopupTrigger() || (evt.getButton() > 1)) {
            // Make sure the field has focus to enable the Edit Menu options.
            fullName.grabFocus();
            popupMenu.show(fullName, evt.getX(), evt.getY());
        }
    }

    /**
     * 110 and 25 are the standard POP3 and SMTP ports, the same fallbacks that saveFieldsToAccount
     * uses for entries that are not numbers.
     */
    private void restoreDefaultPorts(ActionEvent evt) {
        incomingPort.setText(String.valueOf(110));
        outgoingPort.setText(String.valueOf(25));
    }

    /**************************************************************
    Handlers for the Full Name, E-mail Address, User Name and
    Password fields.
    
    All call the updateSaveButton() method to ensure that the "Save"
    button is enabled/disabled properly.
    **************************************************************/
    final void onPasswordFocusLost(FocusEvent evt) {
        // Ensure that the "Save" button is enabled/disabled
        // properly.
        updateSaveButton();
    }

    private void onPasswordKeyReleased(KeyEvent evt) {
        // Update Save button on every key release.
        updateSaveButton();
    }

    private void onUserNameFocusLost(FocusEvent evt) {
        // Ensure that the "Save" button is enabled/disabled
        // properly.
        updateSaveButton();
    }

    final void onUserNameKeyReleased(KeyEvent evt) {
        // Update Save button on every key release.
        updateSaveButton();
    }

    /**
     * Refreshes Save, then fills in the login and server fields from the address, but only while
     * the incoming server is still blank, so servers that were typed or loaded are never replaced.
     */
    final void onEmailFocusLost(FocusEvent evt) {
        // Ensure that the "Save" button is enabled/disabled
        // properly.
        updateSaveButton();

        // If no incoming server is set yet, guess the user name and
        // the servers from the e-mail address.
        if ((emailAddress.getText().length() > 0) && (incomingServer.getText().length() < 1)) {
            int indexOf = emailAddress.getText().indexOf("@");

            if (indexOf > 0) {
                try {
                    // The guessed user name replaces any user name already typed and is
                    // lower-cased, so JO@host gives jo.
                    userName.setText(emailAddress.getText().substring(0, indexOf).toLowerCase());

                    int length = emailAddress.getText().length();
                    incomingServer.setText("www." + emailAddress.getText().substring(indexOf + 1, length));
                    // The outgoing server copies the incoming guess, so both must be edited by
                    // hand when they differ.
                    outgoingServer.setText(incomingServer.getText());
                    // Called again because the fill may have supplied the last required fields.
                    updateSaveButton();
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    final void onEmailKeyReleased(KeyEvent evt) {
        // Update Save button on every key release.
        updateSaveButton();
    }

    final void onFullNameFocusLost(FocusEvent evt) {
        // Ensure that the "Save" button is enabled/disabled
        // properly.
        updateSaveButton();
    }

    final void onFullNameKeyReleased(KeyEvent evt) {
        // Update Save button on every key release.
        updateSaveButton();
    }

    /**
     * Runs validateAndSave and acts on its code. RESULT_ABORTED matches none of the branches, so
     * the dialog stays open without a message.
     */
    private void onSaveClicked(ActionEvent evt) {
        int result = validateAndSave();

        if (result == RESULT_DONE) {
            // Launched without a parent or from the splash screen, the main frame remounts its
            // accounts; launched from the Account Manager, that window's list is reloaded instead.
            // A MainFrame parent gets neither.
            if ((null == parent) || (parent instanceof SplashWindow)) {
                // Not opened from the Account Manager: mount the
                // current account in the main frame.
                MainFrame mailContainer = mailApp;
                MainFrame instance = MainFrame.getInstance();
                // The argument is the main frame's current account name, not the name just saved.
                mailContainer.mountAccounts(instance.getCurrentAccount());
            } else if (parent instanceof AccountManagerFrame) {
                // This request was from the AccountManagerFrame.
                // Refresh the Account Manager after saving the
                // Account information.
                AccountManagerFrame.reloadAccounts();
            }

            // Close the dialog.
            hide();

            // dispose releases the window's native resources after hide has removed it from the
            // screen.
            this.dispose();
        } 
        else if(result == RESULT_INVALID_NAME) {
            JOptionPane.showMessageDialog(this,
                    "The Account Name contains illegal characters." + 
                    "\nPlease restrict the Account Name to alpha characters [a-z] or [A-Z] and spaces." , 
                    MainFrame.getVersionString(),
                    JOptionPane.ERROR_MESSAGE);
        }
        else if(result == RESULT_DUPLICATE_NAME) {
            JOptionPane.showMessageDialog(this, "An Account by this name already exists.\nPlease choose another name.", 
                    MainFrame.getVersionString(),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Reset whatever the outcome, so that an aborted no-name prompt does not block the next
        // attempt.
        saveAborted = false;
    }

    /**
     * Close the Add/Edit Account dialog discarding ALL MODIFICATIONS
     *
     * @param evt an <code>ActionEvent</code> value
     */
    private void onCancelClicked(ActionEvent evt) {
        // With no stored accounts, cancelling needs confirmation. askToCreateAccount returns 0
        // only when the user picks OK, and then the dialog closes and the main window is shown;
        // Continue, or closing the question, leaves the dialog open.
        if (accountList.size() == 0) {
            // No accounts yet: ask whether to continue
            // creating the first account.
            if (askToCreateAccount() == 0) {
                // Close the setup window as the user does not
                // wish to continue creating accounts.
                hide();

                this.dispose();
                MainFrame.showWindow();
            }
        } else {
            // Once accounts exist, cancel closes at once. accountSettings is unchanged because
            // fields are copied into it only by saveFieldsToAccount.
            hide();

            this.dispose();
        }
    }

    /**
     * Close the window discarding all changes
     *
     * @param evt a <code>WindowEvent</code> value
     */
    private void onWindowClosing(WindowEvent evt) {
        // Mirrors onCancelClicked, so the title-bar close and Cancel behave alike; this listener
        // runs on every close request whatever default close operation is set.
        if (accountList.size() == 0) {
            // No accounts yet: ask whether to continue
            // creating the first account.
            if (askToCreateAccount() == 0) {
                // Close the setup window as the user does not
                // wish to continue creating accounts.
                hide();
                this.dispose();
                MainFrame.showWindow();
            }
        } else {
            hide();

            this.dispose();
        }
    }

    /**
     * Handle potential save/update of data
     *
     * @return one of the <code>RESULT_</code> codes
     */
    private int validateAndSave() {
        // Decides whether to save, checks the name, copies the fields into accountSettings and
        // stores it. It returns one of the RESULT_ codes for onSaveClicked; both branches of the
        // first check leave shouldSave true.
        boolean shouldSave;
        boolean modified = false;

        if (accountList.size() == 0) {
            // This is the first account being created.
            shouldSave = true;
        } else {
            if (!accountList.hasAccount(accountSettings.getAccountName())) {
                modified = false;
            }

            shouldSave = true;
        }

        if (modified) {
            // Confirm that the user wishes to save these
            // changes.
            Object options[] = { "Yes", "No" };
            int result = JOptionPane.showOptionDialog(this,
                    "Do you wish to save changes to account:\n" +
                    accountSettings.getAccountName() + "?",
                    MainFrame.getVersionString(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);

            switch (result) {
            case JOptionPane.YES_OPTION:
                // Save the changes
                shouldSave = true;

                break;
            case JOptionPane.NO_OPTION:
                // Don't save the changes
                shouldSave = false;

                break;
            }
        }
        
        if (shouldSave) {
            // The account name must pass the name verifier
            if (!new NameInputVerifier().verify(accountName)) {
                return RESULT_INVALID_NAME;
            }

            // A blank account name falls back to the trimmed full name for the duplicate check.
            // This matches what saveFieldsToAccount stores when the user accepts the no-name
            // prompt. Example: blank account name with full name Sales Desk checks for an account
            // called Sales Desk.
            String name = accountName.getText().trim();

            if ((name == null) || (name.length() < 1)) {
                name = fullName.getText().trim();
            }

            // New account must have unique name.
            if (!editing && accountList.getAccount(name) != null) {
                // Editing skips this check because the name field is locked and the account is
                // already stored under that name.
                return RESULT_DUPLICATE_NAME;
            }

            // This call may prompt the user and set saveAborted instead of copying; nothing is
            // stored in that case.
            saveFieldsToAccount();

            if (saveAborted) {
                return RESULT_ABORTED;
            }

            if (accountList != null) {
                // Other accounts lose their default flag only when this account is saved as the
                // default; saving without the flag leaves them unchanged.
                accountList.saveAccount(accountSettings);

                //Now remove Default Account property from all other accounts.
                if (accountSettings.isDefaultAccount()) {
                    accountList.clearOtherDefaults(accountSettings.getAccountName());
                }
            }
        }

        // From the splash screen, the main window is shown as part of a completed save, before
        // onSaveClicked remounts the accounts.
        if (parent instanceof SplashWindow) {
            MainFrame.showWindow();
        }

        return RESULT_DONE;
    }

    /**
     * Determine what to do if the dialog box is closed while the
     * program is creating its FIRST account. "Continue" is an
     * option only if there are NO accounts.
     *
     * @return 1 to continue, 0 to close, 3 if accounts already exist,
     *         -1 if the question was dismissed
     */
    public int askToCreateAccount() {
        // Stays -1 when the question is closed without a choice, because CLOSED_OPTION matches
        // neither case below.
        int callingMethod = -1;

        if (accountList.size() == 0) {
            Object options[] = { "Continue", "OK" };
            int result = JOptionPane.showOptionDialog(this,
                    "You must create an Account.\n" +
                    "Click 'Continue' to resume Account creation.",
                    MainFrame.getVersionString(),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);

            // showOptionDialog with custom options returns the chosen index, so Continue (index 0)
            // equals YES_OPTION and OK (index 1) equals NO_OPTION. Example: clicking OK returns 0,
            // which both close handlers treat as permission to close.
            switch (result) {
            case JOptionPane.YES_OPTION:
                // Continue creating accounts. Do nothing to
                // close the window.
                callingMethod = 1;

                break;
            case JOptionPane.NO_OPTION:
                // Close the creation window.
                callingMethod = 0;

                break;
            }
        } else {
            // Accounts already exist, so the changes can simply
            // be abandoned and the window closed.
            callingMethod = 3;
        }

        return callingMethod;
    }

    /**
     * Copies the field values into the account settings. If a new account
     * has no name, asks whether the full name should be used; any answer
     * other than "Yes" aborts the save.
     */
    private void saveFieldsToAccount() {
        // Writes every field into accountSettings, first settling the account name: a blank name
        // on a new account triggers the prompt below.
        String accountNameText = accountName.getText().trim();

        boolean saveFullName = false;

        // Only new accounts are asked. An edited account's name comes from its locked field as it
        // stands.
        if ((accountNameText.length() == 0) && !editing) {
            Object options[] = { "Yes", "No", "Cancel" };
            int result = JOptionPane.showOptionDialog(this,
                    "This account does not have a name.\n" +
                    "Do you want your full name to be used?",
                    MainFrame.getVersionString(),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);

            // The buttons map by index: Yes is 0 (YES_OPTION), No is 1 and Cancel is 2, and
            // dismissing gives CLOSED_OPTION. Every choice except Yes sets saveAborted and returns
            // before any setter runs, so accountSettings stays untouched.
            switch (result) {
            case JOptionPane.YES_OPTION:
                // Use the full name as the account name
                saveFullName = true;

                break;
            case JOptionPane.NO_OPTION:
            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:

                // Abort the save.
                saveAborted = true;

                return;
            }
        }

        if (saveFullName) {
            accountNameText = fullName.getText().trim();
        } else {
            accountNameText = accountName.getText().trim();
        }

        // Text values are stored trimmed, so leading and trailing spaces never reach the account.
        accountSettings.setAccountName(accountNameText);
        accountSettings.setFullName(fullName.getText().trim());
        accountSettings.setEmail(emailAddress.getText().trim());
        accountSettings.setOrganization(organization.getText().trim());
        accountSettings.setReplyTo(replyTo.getText().trim());
        accountSettings.setIncomingServer(incomingServer.getText().trim());
        accountSettings.setOutgoingServer(outgoingServer.getText().trim());
        accountSettings.setUserName(userName.getText().trim());

        // A blank password field leaves the stored password as it was instead of clearing it.
        if (password.getText().toString().length() > 0) {
            accountSettings.setPassword(password.getText().toString());
        }

        //Handle default account result
        accountSettings.setDefaultAccount(defaultAccountCheck.isSelected());

        //Save port values
        String pop3Port = incomingPort.getText().trim();
        String smtpPort = outgoingPort.getText().trim();

        final int defaultPop3 = 110;
        final int defaultSmtp = 25;

        int pop3 = defaultPop3;
        int smtp = defaultSmtp;

        try {
            // Integer text is stored as parsed, so 995 gives 995. Text that is not an integer,
            // including an empty field, throws NumberFormatException and the default is used, so
            // pop gives 110.
            pop3 = (new Integer(pop3Port)).intValue();
        } catch (NumberFormatException nfe) {
            pop3 = defaultPop3;
        }

        try {
            smtp = (new Integer(smtpPort)).intValue();
        } catch (NumberFormatException nfe) {
            smtp = defaultSmtp;
        }

        accountSettings.setPop3Port(pop3);
        accountSettings.setSmtpPort(smtp);

        //Save authentication settings
        accountSettings.setSmtpAuthenticationEnabled(authCheck.isSelected());
        accountSettings.setSmtpAuthenticationSameSettings(useSameSettingsRadio.isSelected());
        // Credentials are stored even when authentication is off or same settings is chosen;
        // populateFields loads them back in either case.
        accountSettings.setSmtpAuthenticationUsername(smtpUserName.getText().trim());
        accountSettings.setSmtpAuthenticationPassword(smtpPassword.getText().trim());

        //Save mail delivery settings
        accountSettings.setLeaveMail(leaveOnServerCheck.isSelected());
        accountSettings.setRemoteDeleteDaysEnabled(keepDaysCheck.isSelected());

        final int defaultDeleteDays = 7;

        int days = defaultDeleteDays;

        try {
            // This text is not trimmed, so a value with a leading space such as " 5" fails to
            // parse and 7 is stored.
            days = (new Integer(keepDays.getText())).intValue();
        } catch (NumberFormatException nfe) {
            days = defaultDeleteDays;
        }

        accountSettings.setRemoteDeleteNumDays(days);
        accountSettings.setEmptyTrashOnExitEnabled(emptyTrashCheck.isSelected());
    }

    /**
     * Centers the packed dialog on the screen and shows it if checkAccountLimit allows. Example: a
     * 700 by 460 dialog on a 1920 by 1080 screen is placed at (610, 310). For a modal dialog, show
     * blocks until the dialog closes.
     */
    public void run() {
        // Center the dialog on the screen.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        this.setLocation((screen.width - frameSize.width) / 2, (screen.height - frameSize.height) / 2);

        // A refused dialog is disposed without ever appearing.
        if (checkAccountLimit()) {
            show();
        } else {
            dispose();
        }
    }

    /**
     * An unregistered user can have ONE account. Make sure they do not try
     * to add any more accounts unless they register.
     *
     * @return <code>true</code> if the dialog may be shown
     */
    private boolean checkAccountLimit() {
        // Registration, edit mode or an empty account list each let the dialog open. Otherwise, as
        // for an unregistered user adding a second account, a one-button warning appears and false
        // is returned.
        int accountCount = accountList.size();

        if (mailApp.isRegistered() || editing || (accountCount < 1)) {
            return true;
        } else {
            Object options[] = { "Cancel" };
            JOptionPane.showOptionDialog(this,
                    "Limit 1 Account Reached.\n" +
                    "Please Register to Create More",
                    MainFrame.getVersionString(),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);

            return false;
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JPanel deliveryPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    /**
     * Forced on and disabled for the first account by configureCloseOperation; its state is copied
     * to the account on save.
     */
    private javax.swing.JCheckBox defaultAccountCheck;
    private javax.swing.JCheckBox leaveOnServerCheck;
    private javax.swing.JCheckBox emptyTrashCheck;
    private javax.swing.JLabel accountNameLabel;

    private javax.swing.JPanel serverInfoPanel;
    private javax.swing.JLabel userNameLabel;
    private javax.swing.JLabel organizationLabel;
    private javax.swing.JPanel fullNameHintPanel;
    private javax.swing.JPanel userInfoPanel;
    private javax.swing.JPanel accountSetupPanel;
    /**
     * The SMTP credential fields are enabled only when authentication is on and logon-using is
     * selected; see updateSmtpCredentials.
     */
    private javax.swing.JPasswordField smtpPassword;
    private javax.swing.JLabel smtpPasswordLabel;
    private javax.swing.JTextField smtpUserName;
    private javax.swing.JPanel advancedPanel;
    private javax.swing.JCheckBox authCheck;
    private javax.swing.JLabel smtpUserNameLabel;
    /**
     * Disabled in edit mode; a blank value on a new account triggers the full-name prompt in
     * saveFieldsToAccount.
     */
    private javax.swing.JTextField accountName;
    private javax.swing.JTextField organization;
    /**
     * Required by updateSaveButton; a blank value at save time leaves the stored password
     * unchanged.
     */
    private javax.swing.JPasswordField password;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JTabbedPane tabs;
    private javax.swing.JPanel smtpAuthPanel;
    private javax.swing.JTextField incomingPort;
    private javax.swing.JLabel fullNameTitle;
    private javax.swing.JLabel incomingServerLabel;
    private javax.swing.JTextField outgoingServer;
    private javax.swing.JLabel fullNameHint;
    private javax.swing.JCheckBox keepDaysCheck;
    private javax.swing.JLabel daysLabel;
    private javax.swing.JRadioButton logonUsingRadio;
    /**
     * Day count, editable only while mail is left on the server and the keep-days box is ticked;
     * parsed on save with 7 as the fallback.
     */
    private javax.swing.JTextField keepDays;
    private javax.swing.JPanel keepDaysPanel;
    private javax.swing.JLabel ispHintLabel;
    private javax.swing.JPanel serverPortPanel;
    private javax.swing.JLabel outgoingServerLabel;
    private javax.swing.JLabel displayNameHint;
    private javax.swing.JTextField replyTo;
    private javax.swing.JTextField fullName;
    private javax.swing.JCheckBox untilDeleteCheck;
    private javax.swing.JPanel smtpLogonPanel;
    private javax.swing.JPanel accountInfoPanel;
    private javax.swing.JTextField emailAddress;
    private javax.swing.JTextField userName;
    private javax.swing.JTextField outgoingPort;
    private javax.swing.JLabel replyToLabel;
    private javax.swing.JLabel emailAddressLabel;
    private javax.swing.JLabel fullNameLabel;
    private javax.swing.JRadioButton useSameSettingsRadio;
    private javax.swing.JLabel incomingPortLabel;
    private javax.swing.JLabel defaultHintLabel;
    private javax.swing.JLabel serverExampleLabel;
    private javax.swing.JSeparator serverSeparator;
    private javax.swing.JButton defaultsButton;
    private javax.swing.JTextField incomingServer;
    private javax.swing.JPanel headerTextPanel;
    private javax.swing.JLabel outgoingPortLabel;
    /**
     * Makes the two SMTP logon radio buttons mutually exclusive.
     */
    private javax.swing.ButtonGroup authGroup;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JLabel headerIcon;
    private javax.swing.JLabel headerTitle;
    /**
     * Enabled only through updateSaveButton when all six required fields are filled, and locked
     * for the session while the edited account has an active connection.
     */
    private javax.swing.JButton saveButton;
    // End of variables declaration
}
