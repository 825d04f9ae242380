/*
 * Builds the single first-run welcome window: a header with a title and icons, a two-tab pane
 * (index 0 "Welcome!", index 1 "Please Register"), and a Close button. getInstance creates the
 * frame lazily and keeps it in a static field. The frame reads the MainFrame session at
 * construction and uses it when the user creates an account or closes the window. Creating an
 * account moves the user to the register tab and starts the main frame. Closing while accounts are
 * still missing exits the application. run() and showRegisterTab() center the frame on the screen
 * and show it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.actions.RegisterNowAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class WelcomeFrame extends JFrame implements Runnable {

    /**
     * Shared instance; closeWindow disposes the frame but leaves this set, and only
     * disposeInstance clears it.
     */
    private static WelcomeFrame me = null;
    /**
     * Session captured once in the constructor; the create-account and close paths consult it for
     * account state and for exiting.
     */
    private MainFrame sess;
	
    private javax.swing.JLabel accountIcon;
    private javax.swing.JLabel addressBookIcon;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel filterIcon;
    private javax.swing.JLabel intro1Label;
    private javax.swing.JLabel intro2Label;
    private javax.swing.JLabel welcomeLabel;
    private javax.swing.JPanel welcomePanel;
    private javax.swing.JPanel southPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel createAccountPanel;
    private javax.swing.JPanel registerIntroPanel;
    private javax.swing.JPanel unlockPanel;
    private javax.swing.JLabel binocularsIcon;
    private javax.swing.JButton unlockButton;
    private javax.swing.JPanel registerPanel;
    private javax.swing.JButton createAccountButton;
    private javax.swing.JTabbedPane tabbedPane;
    private JPanel welcomeTabPanel;
    
    private WelcomeFrame() {
        super("Welcome to Cabana");
        setIconImage(AppLauncher.appIcon.getImage());
        sess = MainFrame.getInstance();
        // initUnlockButton must run after initComponents, because it overwrites the text and icon
        // that initComponents gave unlockButton.
        initComponents();
        initUnlockButton();
    }
    
    /**
     * Lazily creates the frame on first call; later calls return the same object even after it was
     * disposed.
     */
    public static WelcomeFrame getInstance() {
        if(me == null) {
            me = new WelcomeFrame();
        }
        return me;
    }
    
    public void showRegisterTab() {
        // run() positions and shows the frame first; index 1 is the "Please Register" tab, the
        // second one added in initComponents.
        this.run();
        tabbedPane.setSelectedIndex(1);
    }
    
    private void initUnlockButton() {
        // setAction copies the action's properties onto the button, so the icon is cleared and the
        // label reset afterwards to keep the "2. Unlock" text with no icon.
        unlockButton.setAction(new RegisterNowAction());
        unlockButton.setIcon(null);
        unlockButton.setText("2. Unlock");
    }
    
    private void initComponents() {
        tabbedPane = new JTabbedPane();
        welcomeTabPanel = new JPanel();
        welcomePanel = new JPanel();
        intro1Label = new JLabel();
        createAccountPanel = new JPanel();
        createAccountButton = new JButton();
        registerPanel = new JPanel();
        registerIntroPanel = new JPanel();
        intro2Label = new JLabel();
        unlockPanel = new JPanel();
        unlockButton = new JButton();
        southPanel = new JPanel();
        closeButton = new JButton();
        headerPanel = new JPanel();
        welcomeLabel = new JLabel();
        accountIcon = new JLabel();
        binocularsIcon = new JLabel();
        filterIcon = new JLabel();
        addressBookIcon = new JLabel();

        // The frame is disposed on close, but the listener below also routes the close through
        // closeWindow so the account check still runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        tabbedPane.setFont(Fonts.getLabelFont());
        // The pane is fixed at 500x284 and each tab panel at 495x273, leaving room for the tab
        // strip and borders.
        tabbedPane.setPreferredSize(new java.awt.Dimension(500, 284));
        tabbedPane.setMinimumSize(new java.awt.Dimension(500, 284));
        tabbedPane.setFocusable(false);
        
        //welcome tab
        welcomeTabPanel.setLayout(new GridBagLayout());
        // Two rows: row 0 holds the white intro image panel and row 1 the green button bar.
        welcomeTabPanel.setMinimumSize(new java.awt.Dimension(495, 273));
        welcomeTabPanel.setPreferredSize(new java.awt.Dimension(495, 273));
        
        //welcome tab intro
        welcomePanel.setLayout(new GridBagLayout());
        welcomePanel.setBackground(new java.awt.Color(255, 255, 255));

        intro1Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/intro/intro1.gif"))); // NOI18N
        welcomePanel.add(intro1Label, new GridBagConstraints());
        
        // Weights of 1.0 with BOTH fill let the intro panel take all spare space, so the button
        // bar keeps its 38-pixel preferred height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        welcomeTabPanel.add(welcomePanel, gridBagConstraints);
        
        //welcome tab create account button
        createAccountPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        createAccountPanel.setBackground(new java.awt.Color(29, 132, 43));
        createAccountPanel.setPreferredSize(new java.awt.Dimension(145, 38));
        createAccountPanel.setMinimumSize(new java.awt.Dimension(145, 38));
        
        createAccountButton.setFont(Fonts.getLabelFont());
        createAccountButton.setText("1. Create an Account");
        createAccountButton.setPreferredSize(new java.awt.Dimension(135, 25));
        createAccountButton.setMaximumSize(new java.awt.Dimension(135, 25));
        createAccountButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        createAccountButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCreateAccountClicked(evt);
            }
        });
        createAccountPanel.add(createAccountButton);
        
        // Row 1 has no weights, so the green bar stretches only horizontally, and its
        // right-aligned FlowLayout pushes the button to the right edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        welcomeTabPanel.add(createAccountPanel, gridBagConstraints);
        
        tabbedPane.addTab("Welcome!", welcomeTabPanel);
        
        //unlock tab
        registerPanel.setLayout(new GridBagLayout());
        // Mirrors the welcome tab layout: an intro image row above a green bar that holds the
        // unlock button.
        registerPanel.setMinimumSize(new java.awt.Dimension(495, 273));
        registerPanel.setPreferredSize(new java.awt.Dimension(495, 273));
        
        //unlock tab intro
        registerIntroPanel.setLayout(new GridBagLayout());
        registerIntroPanel.setBackground(new java.awt.Color(255, 255, 255));

        intro2Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/intro/intro2.gif"))); // NOI18N
        registerIntroPanel.add(intro2Label, new GridBagConstraints());
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        registerPanel.add(registerIntroPanel, gridBagConstraints);
        
        //unlock tab unlock button
        unlockPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        unlockPanel.setBackground(new java.awt.Color(29, 132, 43));
        unlockPanel.setPreferredSize(new java.awt.Dimension(99, 38));
        unlockPanel.setMinimumSize(new java.awt.Dimension(99, 38));
        
        unlockButton.setFont(Fonts.getLabelFont());
        unlockButton.setText("2. Unlock");
        unlockButton.setIcon(new javax.swing.ImageIcon(""));
        unlockButton.setPreferredSize(new java.awt.Dimension(89, 25));
        unlockButton.setMaximumSize(new java.awt.Dimension(89, 25));
        unlockButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        unlockPanel.add(unlockButton);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        registerPanel.add(unlockPanel, gridBagConstraints);
        
        // Adding this tab second makes it index 1, which showRegisterTab and
        // onCreateAccountClicked select.
        tabbedPane.addTab("Please Register", registerPanel);
        
        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        southPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        southPanel.setMinimumSize(new java.awt.Dimension(76, 36));
        southPanel.setPreferredSize(new java.awt.Dimension(76, 36));
        
        closeButton.setFont(Fonts.getLabelFont());
        closeButton.setText("Close");
        closeButton.setPreferredSize(new java.awt.Dimension(61, 25));
        closeButton.setMaximumSize(new java.awt.Dimension(61, 25));
        closeButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        southPanel.add(closeButton);
        
        getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

        // The title label takes all horizontal weight, pushing the four icons to the right side of
        // the header.
        headerPanel.setLayout(new GridBagLayout());
        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setBorder(new javax.swing.border.EtchedBorder());
        headerPanel.setMinimumSize(new java.awt.Dimension(446, 60));
        headerPanel.setPreferredSize(new java.awt.Dimension(446, 60));

        welcomeLabel.setFont(new java.awt.Font("Dialog", 1, 24));
        welcomeLabel.setText("Welcome to Cabana...");
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        headerPanel.add(welcomeLabel, gridBagConstraints);

        accountIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/account.gif")));
        
        // No gridx is set, so the default relative placement puts this icon in the column right
        // after the label; the remaining icons take explicit columns 2, 3 and 4.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        headerPanel.add(accountIcon, gridBagConstraints);

        binocularsIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/binoculars.gif")));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        headerPanel.add(binocularsIcon, gridBagConstraints);

        filterIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/filter.gif")));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        headerPanel.add(filterIcon, gridBagConstraints);
        
        addressBookIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/address-book.gif")));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        headerPanel.add(addressBookIcon, gridBagConstraints);
        
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        pack();
    }
	
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        // The title-bar close runs the same account check and main-frame restore as the Close
        // button.
        closeWindow();
    }
    
    private void onCreateAccountClicked(java.awt.event.ActionEvent evt) {
        try {
            // If an account exists, the account table is rebuilt, the register tab is shown and
            // the main frame starts up; otherwise the application exits. A NullPointerException
            // from these calls is caught and ignored, leaving the frame unchanged.
            boolean accountsExist = sess.ensureAccountExists();
            if(accountsExist) {
                sess.buildAccountTable(AccountManagerFrame.getAccounts());
                tabbedPane.setSelectedIndex(1);
                MainFrame.getInstance().startup();
            }
            else {
                sess.exitApp();
            }
        }
        catch(NullPointerException npe) {}
    }
    
    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        closeWindow();
    }
    
    private void closeWindow() {
        // The frame is hidden first; if no account is configured the application exits here,
        // otherwise the main frame is restored from a minimized state before this frame is
        // disposed.
        this.hide();
        if(sess.isAccountsMissing()) {
            sess.exitApp();
        }
        MainFrame.getInstance().setState(JFrame.NORMAL);
        this.dispose();
    }
    
    /**
     * Clears the shared instance only when it is visible; a frame already hidden by closeWindow
     * stays referenced, and getInstance will return it again.
     */
    public void disposeInstance() {
        if (me != null) {
            if (me.isVisible()) {
                me.hide();
                me.dispose();
                me = null;
            }
        }
    }
    
    public void run() {
        // Hiding before moving and re-showing also works when the frame is already visible; on a
        // 1920x1080 screen a 500x380 frame lands at (710, 350).
        this.hide();
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension size = getSize();
        setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
        this.show();
    }

}
