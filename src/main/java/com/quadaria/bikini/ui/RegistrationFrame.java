/*
 * Shows a registration window where the user enters a name, an e-mail address and a key-code. The
 * window switches the Thank You button on only when the key-code matches one generated from the
 * e-mail. The constructor fixes the registered flag, loads any stored registration, builds the
 * widgets and then fills them in. Key, focus and mouse listeners on the three text fields feed the
 * shared name and email fields and re-run validateKeyCode, and one popup menu serves all three
 * fields. run() centres and shows the frame, and the Thank You handler either completes
 * registration through MainFrame or warns the user and starts the new-account action.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.actions.NewAccountAction;
import com.quadaria.bikini.database.RegistrationStore;
import com.quadaria.bikini.registration.KeyGenerator;
import com.quadaria.bikini.registration.Registration;
import com.quadaria.bikini.registration.RegistrationException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * This File Contains the Code to Implement the Registration Frame
 * 
 */
public class RegistrationFrame extends JFrame implements Runnable
{
    // Stored Registration Values
    private Registration messages;
    
    // Popup Menu
    private EditPopupMenu popupMenu;
    /**
     * Set once in the constructor and never changed afterwards; while true, validateKeyCode and
     * onThankYou do nothing, so a registered copy keeps the values it loaded.
     */
    private boolean registered;
    /**
     * Latest name and e-mail text, copied from the fields by the key and focus handlers and passed
     * to registerUser.
     */
    private String name;
    private String email;
    /**
     * Key generated from the current email by the last validateKeyCode run; this value, not the
     * key-code field text, is what onThankYou sends to registerUser.
     */
    private String expectedKeyCode;
    private JLabel keyCodeOkIcon;
    private JButton cancelButton;
    private JLabel emailLabel;
    private JTextField emailField;
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel keyIconLabel;
    private JLabel visitLabel;
    private JPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JPanel footerPanel;
    private JTabbedPane tabbedPane;
    private JLabel keyCodeLabel;
    private JTextField keyCodeField;
    private JPanel registerTab;
    private JButton thankYouButton;
    private JLabel titleLabel;
    private JLabel urlLabel;
    

    /**
     * Registration Frame to Enter User Data and a Registration Key-Code
     * 
     * @param isRegistered A Boolean Flag Indicating if the Current User has
     * Activated their Copy at Time of Invocation (Past Tense)
     * 
     * @access public
     */
    public RegistrationFrame( boolean isRegistered  )
    {
        // Store the Indicator of whether or not this Copy is Registered
        registered = isRegistered;
        
        // The title depends on registered, so the flag must be stored before buildTitle is called.
        setIconImage( AppLauncher.appIcon.getImage()  );
        setTitle( buildTitle()  );

        try
        {
            // A failed load is swallowed and leaves messages null; its values are read only in
            // populateRegisteredFields when registered is true.
            messages = RegistrationStore.loadRegistration();
        } 
        catch ( SQLException e )
        {
            // Ignored
        }
        
        // Start as empty strings so the key generator and registerUser receive non-null values
        // even if the user never edits a field.
        name = "";
        email = "";
        // Build the Graphical User Interface
        initComponents();

        // Create the Popup Menu
        createPopupMenu();
        
        // Populate Fields with Names
        populateRegisteredFields();
    }

    /**
     * One popup instance is built here and shared by the three mouse listeners; each show call
     * attaches it to whichever field was clicked.
     */
    private void createPopupMenu()
    {
        popupMenu = new TextEditActions();
    }
    
    /**
     * Method Returns the Title of the Application and is Tied to 
     * the Current Registration Status
     * 
     * @return String
     * 
     * @access private
     */
    private String buildTitle()
    {
        return ( (registered) ? "Thank You for Registering" : "Please Register Today!"  );
    }
    
    /**
     * Must run after initComponents, because it writes into the text fields, icon, button and
     * label that initComponents creates.
     */
    private void populateRegisteredFields()
    {
        if ( registered )
        {
            // Then This Install has been Registered so we Display Congrats Message
            nameField.setText( messages.getValue( "Name.1"  )  );
            emailField.setText( messages.getValue( "Email.1"  )  );            
            keyCodeField.setText( messages.getValue( "Key-Code.1"  )  );
            keyCodeOkIcon.setEnabled( true );
            thankYouButton.setEnabled( false );
            titleLabel.setText( "Thank You for Registering"  );
        }
        
        // Set the Default Button
        getRootPane(  ).setDefaultButton( thankYouButton );
    }
    
    /**
     * Builds the Panels and Widgets for this Frame
     *
     * @return void
     * 
     * @access private
     */
    private void initComponents(  )
    {
        // Every widget is created before any is configured, because listeners and layout code
        // below refer to several of them.
        headerPanel = new JPanel(  );
        keyIconLabel = new JLabel(  );
        visitLabel = new JLabel(  );
        tabbedPane = new JTabbedPane(  );
        registerTab = new JPanel(  );
        formPanel = new JPanel(  );
        nameLabel = new JLabel(  );
        emailLabel = new JLabel(  );
        keyCodeLabel = new JLabel(  );
        nameField = new JTextField(  );
        emailField = new JTextField(  );
        keyCodeField = new JTextField(  );
        keyCodeOkIcon = new JLabel(  );
        footerPanel = new JPanel(  );
        urlLabel = new JLabel(  );
        titleLabel = new JLabel(  );
        buttonPanel = new JPanel(  );
        thankYouButton = new JButton(  );
        cancelButton = new JButton(  );

        // Closing by the window decoration goes through the same hide and dispose path as Cancel.
        addWindowListener( new WindowAdapter(  )
        {
            public void windowClosing( WindowEvent evt )
            {
                onWindowClosing( evt );
            }
        });

        // The white header row holds the key icon and a heading, and is placed in the NORTH slot
        // of the frame.
        headerPanel.setLayout( new FlowLayout( FlowLayout.LEFT )  );

        headerPanel.setBackground( new Color( 255, 255, 255 )  );
        headerPanel.setBorder( new EtchedBorder(  )  );
        keyIconLabel.setIcon( new ImageIcon( getClass(  ).getResource( "/resources/img/icons/reg-key.gif" )  )  );
        headerPanel.add( keyIconLabel );

        visitLabel.setFont( Fonts.getHeadingFont(  )  );
        visitLabel.setText( "Visit http://www.vendor.example for details" );
        headerPanel.add( visitLabel );

        getContentPane(  ).add( headerPanel, BorderLayout.NORTH );

        tabbedPane.setFocusable( false );
        tabbedPane.setFont( Fonts.getLabelFont(  )  );
        tabbedPane.setMinimumSize( new Dimension( 405, 170 )  );
        tabbedPane.setPreferredSize( new Dimension( 405, 170 )  );
        registerTab.setLayout( new GridBagLayout(  )  );

        registerTab.setFocusable( false );
        registerTab.setFont( Fonts.getLabelFont(  )  );
        registerTab.setMinimumSize( new Dimension( 400, 100 )  );
        registerTab.setPreferredSize( new Dimension( 400, 100 )  );
        formPanel.setLayout( new GridBagLayout(  )  );

        // The form panel is a grid with the labels in column 0, the text fields in column 1 and
        // the OK icon in column 2 beside the key-code field in row 2.
        nameLabel.setFont( Fonts.getLabelFont(  )  );
        nameLabel.setText( "Name:" );
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints(  );
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets( 5, 5, 0, 5 )  ;
        formPanel.add( nameLabel, gridBagConstraints1 );

        emailLabel.setFont( Fonts.getLabelFont(  )  );
        emailLabel.setText( "E-mail:" );
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints(  );
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets( 5, 5, 0, 5 )  ;
        formPanel.add( emailLabel, gridBagConstraints2 );

        keyCodeLabel.setFont( Fonts.getLabelFont(  )  );
        keyCodeLabel.setText( "Key-Code:" );
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints(  );
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        gridBagConstraints3.insets = new Insets( 5, 5, 5, 5 )  ;
        formPanel.add( keyCodeLabel, gridBagConstraints3 );

        nameField.setFont( Fonts.getMonoFont(  )  );
        nameField.setMinimumSize( new Dimension( 250, 20 )  );
        nameField.setPreferredSize( new Dimension( 250, 20 )  );
        // Name changes are captured on both focus loss and key release, so the stored name follows
        // the field whether the user tabs away or keeps typing.
        nameField.addFocusListener( new FocusAdapter(  )
        {
            public void focusLost( FocusEvent evt )
            {
                onNameFocusLost( evt );
            }
        });

        nameField.addKeyListener( new KeyAdapter(  )
        {
            public void keyReleased( KeyEvent evt )
            {
                onNameKeyReleased( evt );
            }
        });

        nameField.addMouseListener( new MouseAdapter(  )
        {
            public void mouseReleased( MouseEvent evt )
            {
                showPopupForNameField( evt );
            }
        });
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints(  );
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.insets = new Insets( 5, 0, 0, 5 )  ;
        formPanel.add( nameField, gridBagConstraints5 );

        emailField.setFont( Fonts.getMonoFont(  )  );
        emailField.setMinimumSize( new Dimension( 250, 20 )  );
        emailField.setPreferredSize( new Dimension( 250, 20 )  );
        emailField.addFocusListener( new FocusAdapter(  )
        {
            public void focusLost( FocusEvent evt )
            {
                onEmailFocusLost( evt );
            }
        });

        emailField.addKeyListener( new KeyAdapter(  )
        {
            public void keyReleased( KeyEvent evt )
            {
                onEmailKeyReleased( evt );
            }
        });

        emailField.addMouseListener( new MouseAdapter(  )
        {
            public void mouseReleased( MouseEvent evt )
            {
                showPopupForEmailField( evt );
            }
        });
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints(  );
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.insets = new Insets( 5, 0, 0, 5 )  ;
        formPanel.add( emailField, gridBagConstraints6 );

        keyCodeField.setFont( Fonts.getMonoFont(  )  );
        keyCodeField.setMinimumSize( new Dimension( 250, 20 )  );
        keyCodeField.setPreferredSize( new Dimension( 250, 20 )  );
        // The key-code field revalidates when it gains focus rather than when it loses it, so an
        // e-mail entered just before is checked against the key already present.
        keyCodeField.addFocusListener( new FocusAdapter(  )
        {
            public void focusGained( FocusEvent evt )
            {
                onKeyCodeFocusGained( evt );
            }
        });

        keyCodeField.addKeyListener( new KeyAdapter(  )
        {
            public void keyReleased( KeyEvent evt )
            {
                onKeyCodeKeyReleased( evt );
            }
        });

        keyCodeField.addMouseListener( new MouseAdapter(  )
        {
            public void mouseReleased( MouseEvent evt )
            {
                showPopupForKeyCodeField( evt );
            }
        });
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints(  );
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.insets = new Insets( 5, 0, 5, 5 )  ;
        formPanel.add( keyCodeField, gridBagConstraints7 );

        // The OK icon is shown greyed out at first; validateKeyCode lights it only on an exact key
        // match.
        keyCodeOkIcon.setIcon( new ImageIcon( getClass(  ).getResource( "/resources/img/icons/reg-ok.gif" )  )  );
        keyCodeOkIcon.setEnabled( false );
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints(  );
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.insets = new Insets( 5, 0, 5, 5 )  ;
        formPanel.add( keyCodeOkIcon, gridBagConstraints8 );

        // The form takes row 0 of the tab and stretches horizontally (weightx 1.0); the footer
        // below takes row 1 and absorbs spare height (weighty 1.0).
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints(  );
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new Insets( 10, 0, 0, 0 )  ;
        registerTab.add( formPanel, gridBagConstraints12 );

        footerPanel.setLayout( new GridBagLayout(  )  );

        // The footer holds the URL label at its default cell and the title label one row under it;
        // populateRegisteredFields later replaces the title text.
        urlLabel.setFont( Fonts.getBoldFont(  )  );
        urlLabel.setText( "http://www.vendor.example" );
        footerPanel.add( urlLabel, new GridBagConstraints(  ) );

        titleLabel.setFont( Fonts.getLabelFont(  )  );
        titleLabel.setText( "Get your Key-Code today!" );
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints(  );
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.insets = new Insets( 2, 0, 0, 0 )  ;
        footerPanel.add( titleLabel, gridBagConstraints10 );

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints(  );
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.weighty = 1.0;
        registerTab.add( footerPanel, gridBagConstraints11 );

        // The tab caption uses the same registration-dependent text as the window title.
        tabbedPane.addTab( buildTitle(  ), registerTab );

        getContentPane(  ).add( tabbedPane, BorderLayout.CENTER );

        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT )  );

        thankYouButton.setFont( Fonts.getLabelFont(  )  );
        thankYouButton.setText( "Thank You" );
        thankYouButton.setToolTipText( "" );
        
        // Starts disabled so registration can only be submitted after a matching key-code is seen.
        thankYouButton.setEnabled( false );

        thankYouButton.addActionListener( new ActionListener(  )
        {
            public void actionPerformed( ActionEvent evt )
            {
                onThankYou( evt );
            }
        });

        buttonPanel.add( thankYouButton );

        cancelButton.setFont( Fonts.getLabelFont(  )  );
        cancelButton.setText( "Cancel" );
        cancelButton.setToolTipText( "" );
        cancelButton.addActionListener( new ActionListener(  )
        {
            public void actionPerformed( ActionEvent evt )
            {
                onCancel( evt );
            }
        });

        buttonPanel.add( cancelButton );

        getContentPane(  ).add( buttonPanel, BorderLayout.SOUTH );

        // Sizes the frame to its preferred layout; run() relies on this size to centre the window.
        pack(  );
    }
    
    /**
     * Opens the shared popup at the click point for either a platform popup trigger or a release
     * of any button above the first. The second test covers middle or right clicks on platforms
     * that report the trigger on press rather than release. For example, a right-button release
     * always passes through the button test.
     */
    final void showPopupForKeyCodeField( MouseEvent event )
    {
        if ( event.isPopupTrigger() || event.getButton() > MouseEvent.BUTTON1 )
        {
            popupMenu.show( keyCodeField, event.getX(), event.getY() );
        }
    }
    
    private void showPopupForEmailField( MouseEvent event )
    {
        if ( event.isPopupTrigger() || event.getButton() > MouseEvent.BUTTON1 )
        {
            popupMenu.show( emailField, event.getX(), event.getY() );
        }
    }
    
    final void showPopupForNameField( MouseEvent event )
    {
        if ( event.isPopupTrigger() || event.getButton() > MouseEvent.BUTTON1 )
        {
            popupMenu.show( nameField, event.getX(), event.getY() );
        }
    }
    
    final void onKeyCodeKeyReleased( KeyEvent event )
    {
        validateKeyCode();
    }
    
    final void onEmailKeyReleased( KeyEvent event )
    {
        // Key releases store the e-mail in lower case before validating, so the generator sees,
        // for example, "User@Host" as "user@host".
        email = emailField.getText().toLowerCase();
        validateKeyCode();
    }
    
    private void onNameKeyReleased( KeyEvent event )
    {
        name = nameField.getText();
        validateKeyCode();
    }
    
    /**
     * Generates the expected key from the e-mail only, since the name plays no part, and compares
     * it to the key-code field with exact string equality. The OK icon and Thank You are both set
     * from that single comparison, so they are always lit together; one extra space in the field
     * turns both off. A null key or a RegistrationException leaves the previous icon and button
     * state unchanged, and a registered copy skips the check entirely.
     */
    private void validateKeyCode()
    {
        if ( !registered )
        {
            try
            {
                expectedKeyCode = KeyGenerator.getInstance().generateKey( email );

                if ( expectedKeyCode != null )
                {
                    keyCodeOkIcon.setEnabled( expectedKeyCode.equals( keyCodeField.getText() ) );
                    thankYouButton.setEnabled( expectedKeyCode.equals( keyCodeField.getText() ) );
                }
            }
            catch ( RegistrationException e )
            {
                // Ignored
            }
        }
    }

    /**
     * Runs only for an unregistered copy whose key-code matched, because the button is enabled
     * only in that case.
     */
    private void onThankYou( ActionEvent event )
    {
        if ( !registered )
        {
            // On success both this frame and the welcome frame are hidden and released, and the
            // main window is restored to its normal, non-iconified state.
            if ( MainFrame.getInstance().registerUser( name, email, expectedKeyCode ) )
            {
                WelcomeFrame.getInstance().hide();
                WelcomeFrame.getInstance().dispose();
                hide();
                dispose();
                MainFrame.getInstance().setState( Frame.NORMAL );
            }
            else
            {
                // Supplying an options array replaces the buttons implied by the option type, so
                // the warning offers a single OK button that is also the default.
                Object[] options = { "OK" };

                    //run the dialog!
                JOptionPane.showOptionDialog(this, "Registration information must match a valid Account\n" +
                                                   "1. Leave the Registration Window Open\n" +
                                                   "2. Create your Account\n" +
                                                   "3. Come back to the Registration Window to Finish\n\n" +
                                                   "If you have completed the above, double-check your spelling", // The message
                                                   MainFrame.getVersionString(), // The Title
                                                   JOptionPane.YES_NO_OPTION, // option type
                                                   JOptionPane.WARNING_MESSAGE, // message type
                                                   null, // optional icon, use null to use the default icon
                                                   options, // options string array, will be made into buttons
                                                   options[0] // option that should be made into a default button
                                                   );

                // After the warning, the new-account action runs on its own thread, so the user
                // can create an account while this window stays open to retry.
                new Thread( new NewAccountAction() ).start();
            }
        }
    }

    final void onKeyCodeFocusGained( FocusEvent event )
    {
        validateKeyCode();
    }
    
    /**
     * Focus loss stores the e-mail text with its case unchanged, unlike the key handler, which
     * lowercases it.
     */
    final void onEmailFocusLost( FocusEvent event )
    {
        email = emailField.getText();
        validateKeyCode();
    }

    private void onNameFocusLost( FocusEvent event )
    {
        name = nameField.getText();
        validateKeyCode();
    }
    
    /**
     * Cancel only closes this frame; nothing entered is saved.
     */
    private void onCancel( ActionEvent event ) 
    {
        hide();
        dispose();
    }

    private void onWindowClosing( WindowEvent event ) 
    {
        hide();
        dispose();
    }

    /**
     * Centres the frame on the screen using the size from pack, then makes it visible. For
     * example, a 1920x1080 screen and a 420x300 frame give a location of (750, 390). Integer
     * division rounds odd differences down by half a pixel.
     */
    public void run()
    {
        Dimension size;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Compute coordinates so the Frame is centered
        size = getSize();
        setLocation
        (
            ( screenSize.width  - size.width  ) / 2, 
            ( screenSize.height - size.height ) / 2 
        );

        show();
    }

}
