/*
 * Lets the user edit mail-filter preferences: a list of option names picks which option panel the
 * card area shows, and each panel is built on first selection. Panels report edits as property
 * change events, and propertyChange routes them to apply methods that collect pending edits in a
 * SettingsStore, dropping boolean and numeric edits that match the stored value. Apply or Save
 * walks the pending keys, writes each to AppSettings through a matching save method and removes
 * it. Apply and Save stay enabled only while something is pending. initComponents must run before
 * populateOptions, which fills optionList and cardPanel.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.filter.FilterStore;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

/**
 * Main filter configuration dialog
 */
public class FilterSettingsDialog extends javax.swing.JFrame implements java.beans.PropertyChangeListener, Runnable {

    /**
     * Display names that serve three roles at once: entries in optionList, keys of the panels map
     * and card names in cardPanel, so showPanel can take the list's selected value directly.
     */
    private final String behaviorKey, spamFactorKey;
    private final String headerKey;
	private final String offensiveKey;
    private final String blacklistSubjectKey;
	private final String blacklistAddressKey;
	private final String whitelistAddressKey;
    /**
     * Maps each option name to its already-built panel, so showPanel creates and registers each
     * panel at most once.
     */
    private Map panels;
    /**
     * Pending edits keyed by the property name a panel fires; when it is empty nothing is left to
     * apply, and Apply and Save are disabled.
     */
    private SettingsStore settings;
    /**
     * Spam factor last loaded or saved; applyIntegerSetting compares slider events against this
     * value instead of rereading AppSettings.
     */
    private Integer spamFactor;
    
    /** Creates the filter settings dialog */
    public FilterSettingsDialog(String title) {
        
        // These strings are shown to the user and are also matched in showPanel through the same
        // fields, so changing one here renames its list entry and its card together.
        behaviorKey = "Behavior";
        spamFactorKey = "Spam Protection Factor";
        headerKey = "Header";
		offensiveKey = "Offensive Content";
        blacklistSubjectKey = "Blacklist - Subject";
		blacklistAddressKey = "Blacklist - Address";
		whitelistAddressKey = "Whitelist - Address";
        
        this.setIconImage(com.quadaria.bikini.AppLauncher.appIcon.getImage());
        this.setTitle(title);
        initComponents();
        populateOptions();
        // loadSpamFactor must have set the baseline before a spam factor event arrives, otherwise
        // applyIntegerSetting finds a null baseline and ignores the event.
        loadSpamFactor();
    }
    
    /**
     * Initializes available configuration
     * panels
     */
    private void populateOptions() {
        
        // Both objects must exist before showPanel below, which reads panels and registers the
        // dialog as listener on panels whose events write into settings.
        panels = new HashMap();
        
        settings = new SettingsStore();
        
        // setup the option list
        DefaultListModel model = new DefaultListModel();
        // The order added here is the order shown in the list; index 0 must stay behaviorKey to
        // match the selection and the panel set just below.
        model.addElement(behaviorKey);
		model.addElement(spamFactorKey);
        model.addElement(headerKey);
        model.addElement(offensiveKey);
        model.addElement(blacklistSubjectKey);
        model.addElement(blacklistAddressKey);
		model.addElement(whitelistAddressKey);
        
        optionList.setModel(model);
        // Selecting index 0 does not switch cards by itself, because card switching is driven only
        // by mouse clicks, so showPanel is called explicitly.
        optionList.setSelectedIndex(0);
        this.showPanel(behaviorKey);
    }
    
    /**
     * Loads the Spam Factor stored in system preferences
     */
    private void loadSpamFactor() {
        // A missing or non-numeric "filter.spf" property ends in an exception. In that case
        // the factor defaults to 75.
        try {
            spamFactor = new Integer(AppSettings.getProperty("filter.spf"));
        } catch (NullPointerException e) {
            spamFactor = new Integer("75");
        } catch (NumberFormatException e) {
            spamFactor = new Integer("75");
        }
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new javax.swing.JPanel();
        headerPanel = new javax.swing.JPanel();
        iconLabel = new javax.swing.JLabel();
        textPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();
        bodyPanel = new javax.swing.JPanel();
        optionListPanel = new javax.swing.JPanel();
        optionList = new javax.swing.JList();
        cardPanel = new javax.swing.JPanel();

        // Closing the window disposes it through the default close operation; the listener does
        // nothing extra, so pending edits are discarded just as with Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        mainPanel.setLayout(new java.awt.GridBagLayout());

        mainPanel.setMinimumSize(new java.awt.Dimension(575, 450));
        mainPanel.setPreferredSize(new java.awt.Dimension(575, 450));
        headerPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setBorder(new javax.swing.border.EtchedBorder());
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/filter.gif")));
        headerPanel.add(iconLabel);

        textPanel.setLayout(new java.awt.GridBagLayout());

        textPanel.setOpaque(false);
        titleLabel.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        titleLabel.setText("Customize your Mail Filter");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 0, 0);
        textPanel.add(titleLabel, gridBagConstraints1);

        subtitleLabel.setFont(com.quadaria.bikini.ui.Fonts.getSmallPlainFont());
        subtitleLabel.setText("Filter settings apply equally to all Accounts");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(5, 10, 0, 0);
        textPanel.add(subtitleLabel, gridBagConstraints2);

        headerPanel.add(textPanel);

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.weightx = 1.0;
        mainPanel.add(headerPanel, gridBagConstraints10);

        buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));

        saveButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        saveButton.setText("Save");
        // Save and Apply start disabled because the store starts empty; updateButtons toggles them
        // after every edit.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });
        buttonPanel.add(saveButton);

        cancelButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        buttonPanel.add(cancelButton);

        applyButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        applyButton.setText("Apply");
        applyButton.setEnabled(false);
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyChanges(evt);
            }
        });
        buttonPanel.add(applyButton);

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 1.0;
        mainPanel.add(buttonPanel, gridBagConstraints11);

        bodyPanel.setLayout(new java.awt.GridBagLayout());

        optionListPanel.setLayout(new java.awt.GridBagLayout());

        optionListPanel.setBorder(new javax.swing.border.EtchedBorder());
        optionListPanel.setMinimumSize(new java.awt.Dimension(160, 140));
        optionListPanel.setPreferredSize(new java.awt.Dimension(160, 140));
        optionList.setBorder(new javax.swing.border.EtchedBorder());
        optionList.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        optionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Card switching hangs off mouse clicks rather than selection events, so only a click
        // reaches showPanel.
        optionList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onOptionClicked(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
        optionListPanel.add(optionList, gridBagConstraints3);

        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.BOTH;
        bodyPanel.add(optionListPanel, gridBagConstraints12);

        // CardLayout lets showPanel flip between panels by name; cards are added lazily there, so
        // this panel starts empty.
        cardPanel.setLayout(new java.awt.CardLayout());

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 0;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.weighty = 1.0;
        bodyPanel.add(cardPanel, gridBagConstraints13);

        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.weighty = 1.0;
        mainPanel.add(bodyPanel, gridBagConstraints14);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents
    
    /**
     * Handles clicks on the "Save" button
     */
    private void onSave(java.awt.event.ActionEvent evt) {
        
        // The window is hidden first so it vanishes before the preference writes, and it is
        // disposed once every pending key has been handled.
        this.hide();
        
        this.applyChanges(evt);
        
        this.dispose();
    }

    private void applyChanges(java.awt.event.ActionEvent evt) {
        
        // keys() returns an iterator over a fresh copy of the key list, so the save methods below
        // can remove entries from settings without disturbing this loop. Keys come in first-change
        // order: if mark junk was edited before the spam factor, filter.delete is written before
        // filter.spf.
        Iterator it = settings.keys();
        String key;
        
        while(it.hasNext()) {
            
            key = (String)it.next();

            // Each branch writes one preference and removes its own key; every key that
            // propertyChange can store has a branch here.
            if(key.equals("filterEnabledCheckboxAction")) {
                this.saveEnabledCheckbox();
            } else if(key.equals("filterHeaderCheckboxAction")) {
                this.saveHeaderCheckbox();
            } else if(key.equals("filterSubjectCheckboxAction")) {
                this.saveSubjectCheckbox();
            } else if(key.equals("filterAddressCheckboxAction")) {
                this.saveAddressCheckbox();
            } else if(key.equals("filterExceptionsCheckboxAction")) {
                this.saveWhitelistCheckbox();
            } else if(key.equals("filterExceptAddressBookCheckboxAction")) {
                this.saveAddressBookCheckbox();
            } else if(key.equals("deleteJunkRadioButtonAction")) {
                this.saveDeleteJunk();
            } else if(key.equals("markJunkRadioButtonAction")) {
                this.saveMarkJunk();
            } else if(key.equals("filterCriteriaChangedAction")) {
                this.notifyCriteriaChanged();
            } else if(key.equals("loggingCheckboxAction")) {
                this.saveLogging();
            } else if(key.equals("loggingTextFieldAction")) {
                this.saveLogFile();
            } else if(key.equals("setDensityButtonAction")) {
                this.saveSpamFactor();
            } else if(key.equals("safetyVisionCheckboxAction")) {
                this.saveSafetyVision();
            }
        }
        
        // updateButtons resets the cancel label to "Cancel", so "OK" must be set after it; once
        // every save method has removed its key, the store is empty and Apply and Save turn off.
        this.updateButtons();
        this.cancelButton.setText("OK");
    }
    
    /**
     * Saves the "filter enabled" setting in system preferences
     */
    private void saveEnabledCheckbox() {
        
        // Like the save methods below, this returns early with no write when nothing is pending,
        // and removes the key only after the preference is written.
        String key = "filterEnabledCheckboxAction";
        
        Boolean checked = (Boolean)settings.get(key);
        
        if(checked == null) {
            return;
        }
        
        // Boolean.toString gives "true" or "false", which applyBooleanSetting reads back through
        // new Boolean(String) when comparing later events.
        AppSettings.setProperty("filter.enabled", checked.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "filter header" setting in system preferences
     */
    private void saveHeaderCheckbox() {
        
        String key = "filterHeaderCheckboxAction";
        
        Boolean checked = (Boolean)settings.get(key);
        
        AppSettings.setProperty("filter.header", checked.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "filter by blacklisted subject" setting in 
     * system preferences
     */
    private void saveSubjectCheckbox() {
        
        String key = "filterSubjectCheckboxAction";
        
        Boolean checked = (Boolean)settings.get(key);
        
        if(checked == null) {
            return;
        }
        
        AppSettings.setProperty("filter.subject", checked.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "filter by blacklisted address" setting in 
     * system preferences
     */
    private void saveAddressCheckbox() {
        
        String key = "filterAddressCheckboxAction";
        
        Boolean checked = (Boolean)settings.get(key);
        
        if(checked == null) {
            return;
        }
        
        AppSettings.setProperty("filter.address", checked.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the whitelist filter setting in system preferences
     */
    private void saveWhitelistCheckbox() {
        
        String key = "filterExceptionsCheckboxAction";
        
        Boolean checked = (Boolean)settings.get(key);
        
        if(checked == null) return;
        
        AppSettings.setProperty("filter.whitelist", checked.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "filter except Address Book names" 
     * setting in system preferences
     */
    private void saveAddressBookCheckbox() {
        
        String key = "filterExceptAddressBookCheckboxAction";
        
        Boolean checked = (Boolean)settings.get(key);
        
        if(checked == null) return;
        
        AppSettings.setProperty("filter.whitelist.addressbook", 
                checked.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "delete junk" setting in system preferences
     */
    private void saveDeleteJunk() {
        
        String key = "deleteJunkRadioButtonAction";
        
        // With delete junk selected this is true and goes straight into filter.delete.
        Boolean on = (Boolean)settings.get(key);
        
        if(on == null) {
            return;
        }
        
        AppSettings.setProperty("filter.delete", on.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "mark junk" setting in system preferences
     */
    private void saveMarkJunk() {
        
        String key = "markJunkRadioButtonAction";
        
        Boolean on = (Boolean)settings.get(key);
        
        if(on == null) {
            return;
        }
        
        // Both radio buttons share filter.delete: choosing mark junk (true) stores "false", and
        // applyBooleanSetting negates it back when comparing.
        AppSettings.setProperty("filter.delete", new Boolean(!on.booleanValue()).toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "log spam" setting in system preferences
     */
    private void saveLogging() {
        
        String key = "loggingCheckboxAction";
        
        Boolean on = (Boolean)settings.get(key);
        
        if(on == null) {
            return;
        }
        
        AppSettings.setProperty("filter.log", on.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the spam protection factor in system preferences
     */
    private void saveSpamFactor() {
        
        try {
            String key = "setDensityButtonAction";

            // The value was put by applyIntegerSetting from a panel event; writing it also moves
            // the spamFactor baseline, so a later event with the same number counts as no change.
            Integer value = (Integer)settings.get(key);

            if(value == null) {
                return;
            }

            AppSettings.setProperty("filter.spf", value.toString());
            this.spamFactor = value;
            
            if(settings.contains(key)) {
                settings.remove(key);
            }
        } catch (NullPointerException e) {
            // unable to save preference
        }
    }
    
    /**
     * Saves the "Safety Vision" setting in system preferences
     */
    private void saveSafetyVision() {
        
        String key = "safetyVisionCheckboxAction";
        
        Boolean on = (Boolean)settings.get(key);
        
        if(on == null) {
            return;
        }
        
        AppSettings.setProperty("filter.safety", on.toString());
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * Saves the "location of log file" setting in system preferences
     */
    private void saveLogFile() {
        
        String key = "loggingTextFieldAction";
        
        String file = (String)settings.get(key);
        
        // The log file path is written only when it is non-null, but the key is dropped either
        // way, so a null path is discarded rather than retried.
        if(file != null) {
            AppSettings.setProperty("logging.log", file);
        }
        
        if(settings.contains(key)) {
            settings.remove(key);
        }
    }
    
    /**
     * The criteria key acts as a flag: its value is ignored, and FilterStore.save() runs once per
     * apply however many criteria events arrived.
     */
    private void notifyCriteriaChanged() {
        
        String key = "filterCriteriaChangedAction";
        
        if(settings.contains(key)) {
            FilterStore.save();
            settings.remove(key);
        }
    }
    
    /**
     * Handles clicks on configuration panel
     * option names
     */
    private void onOptionClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onOptionClicked
        
        // The selected value is one of the display strings from populateOptions, which doubles as
        // the card name.
        this.showPanel((String)this.optionList.getSelectedValue());
    }
    
    /*
     * Shows the configuration panel with the
     * given name
     */
    private void showPanel(String panelName) {
        
        JPanel panel;
        
        // see if the panel with the given key has been created.  if not, 
        // create it and add it to the card panel
        if(!panels.containsKey(panelName)) {
            
            panel = null;
            
            if(panelName.equals(this.behaviorKey)) {
                panel = new FilterPanel2();
            } else if(panelName.equals(this.spamFactorKey)) {
                panel = new SpfPanel();
            } else if(panelName.equals(this.headerKey)) {
                panel = new HeaderFilterPanel();
            } else if(panelName.equals(this.blacklistSubjectKey)) {
                panel = new BlacklistPanel2();
			} else if(panelName.equals(this.blacklistAddressKey)) {
                panel = new BlacklistPanel();
            } else if(panelName.equals(this.offensiveKey)) {
                panel = new FilterPanel();
            } else if(panelName.equals(this.whitelistAddressKey)) {
                panel = new WhitelistPanel();
            }
            
            // The panel is added under panelName so cl.show can find it later, and the dialog
            // listens to it so the panel's edits reach propertyChange.
            this.cardPanel.add(panelName, panel);
            panels.put(panelName, panel);
            panel.addPropertyChangeListener(this);
        }
        
        // show the selected panel
        CardLayout cl = (CardLayout)cardPanel.getLayout();
        cl.show(cardPanel, panelName);
        
        // paintImmediately repaints the card area synchronously instead of waiting for a queued
        // repaint.
        cardPanel.paintImmediately(0, 0, cardPanel.getWidth(), cardPanel.getHeight());
    }
    
    /**
     * Cancels the dialog
     */
    private void onCancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancel
        // Pending settings are not written; they are dropped together with the window.
        hide();
        dispose();
    }
    
    /**
     * Ignores window closing events; the default close operation disposes the dialog
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
    }

    public void run() {
        
        // center the dialog on the screen
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        
        java.awt.Dimension dialogSize = getSize();
        // Centers using the packed size: if the frame measured 575x450 on a 1024x768 screen,
        // integer division would place it at (224, 159).
        setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
        
        show();
    }
    
    private void updateButtons() {
        
        int size = settings.size();
        // Any pending key, including a criteria flag or a log path, enables both Apply and Save.
        boolean enabled = (size > 0) ? true : false;
        
        applyButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        cancelButton.setText("Cancel");
        
        if(enabled) {
            // Save becomes the Enter-key default only while enabled; the default is not cleared
            // when the store empties again.
            this.getRootPane().setDefaultButton(saveButton);
        }
    }
    
    /**
     * Compares the event's value with what AppSettings holds now. Example: filter.enabled is
     * "true"; unchecking stores false and enables Apply and Save; checking again matches "true",
     * removes the key and, if nothing else is pending, disables them. Keys without a branch leave
     * controlValue null and change only the button state.
     */
    private void applyBooleanSetting(String key, Boolean value) {
        
        Boolean controlValue = null;
        
        if(key.equals("filterEnabledCheckboxAction")) {
            // new Boolean(String) is true only for "true" in any letter case, so a missing
            // property compares as false.
            controlValue = new Boolean(AppSettings.getProperty("filter.enabled"));
        } else if(key.equals("filterHeaderCheckboxAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.header"));
        } else if(key.equals("filterSubjectCheckboxAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.subject"));
        } else if(key.equals("filterAddressCheckboxAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.address"));
        } else if(key.equals("filterExceptionsCheckboxAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.whitelist"));
        } else if(key.equals("filterExceptAddressBookCheckboxAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.whitelist.addressbook"));
        } else if(key.equals("deleteJunkRadioButtonAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.delete"));
        } else if(key.equals("markJunkRadioButtonAction")) {
            // Mark junk is the inverse of filter.delete, so its baseline is negated before
            // comparing.
            Boolean deleteJunk = new Boolean(AppSettings.getProperty("filter.delete"));
            controlValue = new Boolean(!deleteJunk.booleanValue());
        } else if(key.equals("loggingCheckboxAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.log"));
        }
        
        if(controlValue != null) {
            if(!controlValue.equals(value)) {
                settings.put(key, value);
            } else {
                // prefs match control value, remove it from cache
                if(settings.contains(key)) {
                    settings.remove(key);
                }
            }
            
            // The two radio buttons write the same preference, so an edit to one clears any
            // pending edit to the other and only the latest choice is applied.
            if(key.equals("deleteJunkRadioButtonAction")) {
                if(settings.contains("markJunkRadioButtonAction")) {
                    settings.remove("markJunkRadioButtonAction");
                }
            } else if(key.equals("markJunkRadioButtonAction")) {
                if(settings.contains("deleteJunkRadioButtonAction")) {
                    settings.remove("deleteJunkRadioButtonAction");
                }
            }
        }
        
        this.updateButtons();
    }
    
    /**
     * Only the spam factor has a baseline; any other key leaves controlValue null and is ignored.
     * Example: with spamFactor 75, a slider event of 60 is stored, and a later event of 75 removes
     * it.
     */
    private void applyIntegerSetting(String key, Integer value) {        
        
        Integer controlValue = null;
        
        if(key.equals("setDensityButtonAction")) {
            // spam factor
            controlValue = spamFactor;
        }
        
        if(controlValue != null) {
            if(!controlValue.equals(value)) {
                settings.put(key, value);
            } else {
                // prefs match control value, remove it from cache
                if(settings.contains(key)) {
                    settings.remove(key);
                }
            }
        }
        
        this.updateButtons();
    }
    
    /**
     * Works like applyBooleanSetting, but only for the safety vision checkbox, and compares
     * against filter.safety.
     */
    private void applySafetyVisionSetting(String key, Boolean value) {
        
        Boolean controlValue = null;
        
        if(key.equals("safetyVisionCheckboxAction")) {
            controlValue = new Boolean(AppSettings.getProperty("filter.safety"));
        }
        
        if(controlValue != null) {
            if(!controlValue.equals(value)) {
                settings.put(key, value);
            } else {
                // prefs match control value, remove it from cache
                if(settings.contains(key)) {
                    settings.remove(key);
                }
            }
        }
        
        this.updateButtons();
    }
    
    /**
     * Stores the flag only once; later criteria events keep the first value, since
     * notifyCriteriaChanged looks only at whether the key is present.
     */
    private void applyCriteriaChange(String key, String value) {
        
        if(!settings.contains(key)) {
            settings.put(key, value);
        }
        
        this.updateButtons();
    }
    
    /**
     * Always stores the latest text without comparing it to logging.log, so retyping the saved
     * path still enables Apply and Save.
     */
    private void applyStringSetting(String key, String value) {
        
        settings.put(key, value);
        
        this.updateButtons();
    }
    
    /**
     * Handler for change events thrown from option panels.  Used
     * to let the option list know when a setting has been
     * modified
     */
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        
        // Routes on the property name; an event with any other name falls through every branch and
        // is ignored.
        String name = evt.getPropertyName();
        Object newValue;
        
        if(name.equals("filterEnabledCheckboxAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("filterHeaderCheckboxAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("filterSubjectCheckboxAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("filterAddressCheckboxAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("filterExceptionsCheckboxAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("filterExceptAddressBookCheckboxAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("deleteJunkRadioButtonAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("markJunkRadioButtonAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("loggingCheckboxAction")) {
            newValue = (Boolean)evt.getNewValue();
            applyBooleanSetting(name, (Boolean)newValue);
        } else if(name.equals("setDensityButtonAction")) {
            newValue = (Integer)evt.getNewValue();
            applyIntegerSetting(name, (Integer)newValue);
        } else if(name.equals("safetyVisionCheckboxAction")) { 
            newValue = (Boolean)evt.getNewValue();
            applySafetyVisionSetting(name, (Boolean)newValue);
        } else if(name.equals("filterCriteriaChangedAction")) {
            newValue = (String)evt.getNewValue();
            applyCriteriaChange(name, (String)newValue);
        } else if(name.equals("loggingTextFieldAction")) { 
            newValue = (String)evt.getNewValue();
            applyStringSetting(name, (String)newValue);
        }
    }
    
    /**
     * Insertion-ordered store of pending edits: values gives lookup by key, and order keeps
     * key/value pairs in first-change order. Both always hold the same keys, because put and
     * remove update both.
     */
    private class SettingsStore {
        
        private java.util.HashMap values;
        private java.util.List order;
        
        public SettingsStore () {
            values = new java.util.HashMap();
            order = new java.util.ArrayList();
        }
        
        /**
         * A put appends a key/value pair to the order list only for a new key, so keys() reports keys
         * in the order they were first changed. The values map holds only the latest value for each key.
         */
        public void put(String key, Object value) {
            if(!this.values.containsKey(key)) {
                this.order.add(new Object[] {key, value});
            }
            this.values.put(key, value);
        }
        
        public Object get(String key) {
            if(values.containsKey(key)) {
                return values.get(key);
            } else {
                return null;
            }
        }
        
        public boolean remove(String key) {
            // Returns false and changes nothing when the key is not pending; every caller in this
            // dialog checks contains first.
            if(values.containsKey(key)) {
                int index = this.indexOf(key);
                values.remove(key);
                // The index is taken before the map changes; since order holds the same keys as
                // values, it points at the matching pair.
                order.remove(index);
                
                return true;
            } else {
                
                return false;
            }
        }
        
        public boolean contains(String key) {
            
            // Scans the ordered keys linearly rather than asking the map; both give the same
            // answer because the two hold the same keys.
            Iterator it = this.keys();
            
            while(it.hasNext()) {
                if(((String)it.next()).equals(key)) {
                    return true;
                }
            }
            
            return false;
        }
        
        private int indexOf(String key) {
            
            // Counts positions in the ordered list; for an absent key the result is the last
            // index, or -1 when the store is empty, but remove calls this only for keys it has
            // confirmed.
            int i = -1;
            
            Iterator it = this.keys();
            
            while(it.hasNext()) {
                i++;
                if(((String)it.next()).equals(key)) {
                    return i;
                }
            }
            
            return i;
        }
        
        public Iterator keys() {
            
            java.util.ArrayList keys = new java.util.ArrayList();
            Iterator it = this.order.iterator();
            Object[] o;
            
            while(it.hasNext()) {
                
                // Only the key half of each pair is read; the value kept in order is the first one
                // put and is never consulted.
                o = (Object[])it.next();
                keys.add((String)o[0]);
            }
            
            return keys.iterator();
        }
        
        public int size() {
            
            // Number of pending keys; updateButtons treats zero as nothing to apply.
            return values.size();
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel textPanel;
    private javax.swing.JList optionList;
    private javax.swing.JPanel cardPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JButton applyButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel subtitleLabel;
    private javax.swing.JPanel optionListPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel bodyPanel;
    // End of variables declaration//GEN-END:variables
}
