/*
 * Shows three check boxes that set whether to confirm deleting mail, deleting accounts and
 * updating accounts. On construction the components are built first and then set from boolean
 * values in AppSettings, and the panel itself only reads those settings. Each click fires a
 * property change that carries the box's new Boolean under a name of its own. Listeners registered
 * through addPropertyChangeListener decide what to do with it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppSettings;

public class ConfirmPreferencesPanel extends javax.swing.JPanel
{
    /**
     * Holds the listeners for the three check-box events. The overridden add and remove methods
     * below register listeners here instead of on the component.
     */
    private java.beans.PropertyChangeSupport propertySupport =
        new java.beans.PropertyChangeSupport(this);
    
    
    public ConfirmPreferencesPanel()
    {
        // initComponents must run first, because loadSettings calls setSelected on the check boxes
        // it creates, and those fields are null before it runs.
        initComponents();
        loadSettings();
    }
    
    private boolean shouldConfirmDeleteEmail()
    {
        // parseBoolean yields true only for "true" in any letter case. A missing key (null) or any
        // other text gives false, so the box starts unchecked.
        return Boolean.parseBoolean(AppSettings.getProperty("confirm.delete.email"));
    }
    
    private boolean shouldConfirmDeleteAccount()
    {
        return Boolean.parseBoolean(AppSettings.getProperty("confirm.delete.account"));
    }
    
    private boolean shouldConfirmUpdateAccount()
    {
        return Boolean.parseBoolean(AppSettings.getProperty("confirm.update.account"));
    }
    
    private void loadSettings()
    {
        boolean confirmDeleteEmail = shouldConfirmDeleteEmail();
        boolean confirmDeleteAccount = shouldConfirmDeleteAccount();
        boolean confirmUpdateAccount = shouldConfirmUpdateAccount();
            
        // setSelected changes the state without firing action listeners, so loading the settings
        // fires no property changes.
        confirmDeleteMailCheckBox.setSelected(confirmDeleteEmail);
        confirmDeleteAccountsCheckBox.setSelected(confirmDeleteAccount);
        confirmUpdateAccountsCheckBox.setSelected(confirmUpdateAccount);
    }
    
    /**
     * Builds a scrollable panel with a Mail section above an Accounts section in a GridBagLayout.
     * Each section has its icon in the first column and its options to the right.
     */
    private void initComponents()
    {
        scrollPane = new javax.swing.JScrollPane();
        confirmPanel = new javax.swing.JPanel();
        mailPanel = new javax.swing.JPanel();
        mailIconLabel = new javax.swing.JLabel();
        mailOptionsPanel = new javax.swing.JPanel();
        confirmDeleteMailCheckBox = new javax.swing.JCheckBox();
        mailActionPanel = new javax.swing.JPanel();
        tipLabel = new javax.swing.JLabel();
        notApplyLabel = new javax.swing.JLabel();
        mailActionLabel = new javax.swing.JLabel();
        accountsPanel = new javax.swing.JPanel();
        accountIconLabel = new javax.swing.JLabel();
        accountOptionsPanel = new javax.swing.JPanel();
        confirmDeleteAccountsCheckBox = new javax.swing.JCheckBox();
        confirmUpdateAccountsCheckBox = new javax.swing.JCheckBox();

        setLayout(new java.awt.BorderLayout());

        confirmPanel.setLayout(new java.awt.GridBagLayout());

        // Titled borders use the label font, and the icons come from absolute class-path
        // resources.
        confirmPanel.setBorder(new javax.swing.border.TitledBorder(null, "Confirm Preferences", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
        mailPanel.setLayout(new java.awt.GridBagLayout());

        mailPanel.setBorder(new javax.swing.border.TitledBorder(null, "Mail", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
        mailIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/email.gif")));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(5, 8, 0, 0);
        mailPanel.add(mailIconLabel, gridBagConstraints1);

        mailOptionsPanel.setLayout(new java.awt.GridBagLayout());

        confirmDeleteMailCheckBox.setFont(Fonts.getLabelFont());
        confirmDeleteMailCheckBox.setText("Confirm before deleting downloaded mail");
        confirmDeleteMailCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onDeleteMailChanged(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new java.awt.Insets(0, 5, 0, 0);
        mailOptionsPanel.add(confirmDeleteMailCheckBox, gridBagConstraints2);

        // The options sit in column 1, row 1, below and to the right of the icon cell. weightx 1.0
        // gives this column the spare width, and WEST keeps the box at the column's left edge.
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(0, 0, 10, 0);
        mailPanel.add(mailOptionsPanel, gridBagConstraints3);

        tipLabel.setFont(Fonts.getLabelFont());
        tipLabel.setText("tip:");
        // mailActionPanel keeps JPanel's default FlowLayout, so the three labels read as one line:
        // the tip label, then the note, then the italic action name.
        mailActionPanel.add(tipLabel);

        notApplyLabel.setFont(Fonts.getSmallPlainFont());
        notApplyLabel.setText("Does not apply to");
        mailActionPanel.add(notApplyLabel);

        mailActionLabel.setFont(Fonts.getItalicFont());
        mailActionLabel.setText("Mail Action");
        mailActionPanel.add(mailActionLabel);

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        // Indented 20 pixels from the left and anchored WEST.
        gridBagConstraints4.insets = new java.awt.Insets(0, 20, 0, 0);
        mailPanel.add(mailActionPanel, gridBagConstraints4);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        // The Mail section stretches across the width of confirmPanel and sits at the top of its
        // cell.
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints5.weightx = 1.0;
        confirmPanel.add(mailPanel, gridBagConstraints5);

        accountsPanel.setLayout(new java.awt.GridBagLayout());

        accountsPanel.setBorder(new javax.swing.border.TitledBorder(null, "Accounts", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
        accountIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/account.gif")));
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.insets = new java.awt.Insets(5, 8, 0, 0);
        accountsPanel.add(accountIconLabel, gridBagConstraints6);

        // BoxLayout on the Y axis stacks the two account check boxes one above the other.
        accountOptionsPanel.setLayout(new javax.swing.BoxLayout(accountOptionsPanel, javax.swing.BoxLayout.Y_AXIS));

        confirmDeleteAccountsCheckBox.setFont(Fonts.getLabelFont());
        confirmDeleteAccountsCheckBox.setText("Confirm before deleting accounts");
        confirmDeleteAccountsCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onDeleteAccountsChanged(evt);
            }
        });

        accountOptionsPanel.add(confirmDeleteAccountsCheckBox);

        confirmUpdateAccountsCheckBox.setFont(Fonts.getLabelFont());
        confirmUpdateAccountsCheckBox.setText("Confirm before updating accounts");
        confirmUpdateAccountsCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onUpdateAccountsChanged(evt);
            }
        });

        accountOptionsPanel.add(confirmUpdateAccountsCheckBox);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new java.awt.Insets(0, 0, 10, 0);
        accountsPanel.add(accountOptionsPanel, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        // Placed in row 2, below the Mail section. weighty 1.0 gives this row all the spare
        // height, and with anchor NORTH and horizontal-only fill both sections stay at the top
        // with the blank space below.
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.weighty = 1.0;
        confirmPanel.add(accountsPanel, gridBagConstraints8);

        // The scroll pane shows scroll bars when the panel gets less room than confirmPanel needs.
        scrollPane.setViewportView(confirmPanel);

        add(scrollPane, java.awt.BorderLayout.CENTER);

    }
                    
    private void onUpdateAccountsChanged(java.awt.event.ActionEvent evt)
    {
        // Reads the box at click time and fires it under "updateAccountsCheckboxAction". Because
        // the old value is null, PropertyChangeSupport always delivers the event, even when the
        // state matches the previous one.
        Boolean updateAccountsState =
            new Boolean(confirmUpdateAccountsCheckBox.isSelected());
            
        propertySupport.firePropertyChange("updateAccountsCheckboxAction",
                                           null, updateAccountsState);
    }
        
    private void onDeleteAccountsChanged(java.awt.event.ActionEvent evt)
    {
        // The same pattern for the delete-accounts box under "deleteAccountsCheckboxAction".
        // Listeners must match these names exactly.
        Boolean deleteAccountsState =
            new Boolean(confirmDeleteAccountsCheckBox.isSelected());
            
        propertySupport.firePropertyChange("deleteAccountsCheckboxAction",
                                           null, deleteAccountsState);
    }
    
    private void onDeleteMailChanged(java.awt.event.ActionEvent evt)
    {
        // The same pattern for the mail box under "deleteMailCheckboxAction".
        Boolean deleteMailState =
            new Boolean(confirmDeleteMailCheckBox.isSelected());
            
        propertySupport.firePropertyChange("deleteMailCheckboxAction",
                                           null, deleteMailState);
    }
                    
    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener)
    {
        // Overrides the component's own registry, so listeners added here hear only the events
        // fired through propertySupport. They do not hear the panel's built-in bound properties,
        // such as font or border changes.
        propertySupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(java.beans.PropertyChangeListener listener)
    {
        // Removes only listeners that were added through the method above.
        propertySupport.removePropertyChangeListener(listener);
    }
    
    /**
     * All of these are created in initComponents, and every method that uses them assumes it has
     * already run.
     */
    private javax.swing.JLabel mailActionLabel;
    private javax.swing.JPanel accountOptionsPanel;
    private javax.swing.JLabel notApplyLabel;
    private javax.swing.JPanel mailActionPanel;
    private javax.swing.JCheckBox confirmDeleteMailCheckBox;
    private javax.swing.JLabel mailIconLabel;
    private javax.swing.JPanel confirmPanel;
    private javax.swing.JPanel mailPanel;
    private javax.swing.JLabel tipLabel;
    private javax.swing.JLabel accountIconLabel;
    private javax.swing.JPanel accountsPanel;
    private javax.swing.JCheckBox confirmDeleteAccountsCheckBox;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JCheckBox confirmUpdateAccountsCheckBox;
    private javax.swing.JPanel mailOptionsPanel;
    // End of variables declaration

}
