/*
 * Builds and runs a tabbed preferences window whose checkboxes and theme radio buttons record
 * edits as pending changes, which are written to AppSettings only when Apply or Save is pressed.
 * Every control handler, and any property change event from the Confirm tab panel, goes through
 * propertyChange, which passes recognised keys to syncPreference. syncPreference compares the new
 * Boolean with the stored setting and adds or drops the key in the ActionStore. applyChanges walks
 * the store's keys in the order they were first added, writing each setting or switching the look
 * and feel, and each step removes its own key once done. Apply and Save are enabled only while the
 * store holds at least one key.
 */
package com.quadaria.bikini.ui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.DefaultTableModel;

/**
 * Pending edits are keyed by action names such as decorateBordersAction. Each name links three
 * places: the handler that fires it, syncPreference, which decides whether it differs from the
 * saved value, and applyChanges, which dispatches on it. A new key must be added to all three and
 * to propertyChange's filter, or it is ignored.
 */
public class PreferencesFrame extends JFrame implements PropertyChangeListener, Runnable {
	/**
	 * Holds changes not yet written to AppSettings. It is null until createStore runs, which the
	 * constructor does after initComponents and before loadPreferences.
	 */
	private ActionStore store;
	/**
	 * Tooltip placed on the theme radios that updateThemeSelection disables when MainFrame reports
	 * the copy as unregistered.
	 */
	private static String unavailableMessage = "Available upon Registration";
	
	/**
	 * The order of these calls matters: initComponents creates every control that showOsName and
	 * loadPreferences then touch, so calling those earlier would hit null fields. loadPreferences
	 * sets selections with setSelected, which fires no ActionEvent, so opening the window leaves
	 * the store empty and Save and Apply disabled.
	 */
	public PreferencesFrame(String title) {
		setIconImage(AppLauncher.appIcon.getImage());
		setTitle(title);
		initComponents();
		showOsName();
		createStore();
		loadPreferences();
	}
	
	/**
	 * The native radio gets no text in initComponents; its label comes from the os.name system
	 * property of the running JVM.
	 */
	private void showOsName() {
		nativeRadio.setText(System.getProperty("os.name"));
	}
	
	private void createStore() {
		store = new ActionStore();
	}
	
	/**
	 * new Boolean(String) yields true only for "true" in any letter case, so a missing or
	 * misspelled setting reads as false. The five helpers below follow the same rule for their own
	 * setting keys.
	 */
	private boolean isPreviewAttachments() {
		return new Boolean(AppSettings.getProperty("preview.attachments")).booleanValue();
	}
	
	private boolean isAdvertiseEnabled() {
		return new Boolean(AppSettings.getProperty("adv.sig")).booleanValue();
	}
	
	private boolean isConfirmDeleteEmail() {
		return new Boolean(AppSettings.getProperty("confirm.delete.email")).booleanValue();
	}
	
	private boolean isConfirmDeleteAccount() {
		return new Boolean(AppSettings.getProperty("confirm.delete.account")).booleanValue();
	}
	
	private boolean isConfirmUpdateAccount() {
		return new Boolean(AppSettings.getProperty("confirm.update.account")).booleanValue();
	}
	
	private boolean isDecorateBorders() {
		return new Boolean(AppSettings.getProperty("theme.decorate.borders")).booleanValue();
	}
	
	/**
	 * Copies saved settings into the controls without touching the store, because setSelected does
	 * not reach propertyChange.
	 */
	private void loadPreferences() {
		boolean isPreviewAttachments = isPreviewAttachments();
		previewAttachmentsCheckBox.setSelected(isPreviewAttachments);
		
		boolean isAdvertiseEnabled = isAdvertiseEnabled();
		spreadWordCheckBox.setSelected(isAdvertiseEnabled);
		
		// The Signatures tab is switched off here: its checkbox, panel, table and edit button are
		// disabled, and the scroll pane's first child component is removed from it.
		enableSignaturesCheckBox.setEnabled(false);
		defaultSignaturesPanel.setEnabled(false);
		tableScrollPane.setEnabled(false);
		signatureTable.setEnabled(false);
		tableScrollPane.remove(0);
		editSignaturesButton.setEnabled(false);
		
		boolean isConfirmDeleteEmail = isConfirmDeleteEmail();
		boolean isConfirmDeleteAccount = isConfirmDeleteAccount();
		boolean isConfirmUpdateAccount = isConfirmUpdateAccount();
		
		// applyLookAndFeel writes one of seven theme names to this setting, and
		// updateThemeSelection matches them ignoring case.
		String currentTheme = AppSettings.getProperty("theme.current");
		updateThemeSelection(currentTheme);
		
		boolean isDecorateBorders = isDecorateBorders();
		decorateBordersCheckBox.setSelected(isDecorateBorders);
	}
	
	/**
	 * First decides which theme radios may be chosen. When unregistered, the five radios other
	 * than Metal and native are disabled and get a tooltip. When registered on a JVM that
	 * AppLauncher reports as modern, Kunststoff is the only one of those five left enabled.
	 * Otherwise every radio keeps its default enabled state.
	 */
	private void updateThemeSelection(String currentTheme) {
		if (!MainFrame.getInstance().isRegistered()) {
			kunststoffRadio.setEnabled(false);
			acidRadio.setEnabled(false);
			bedouinRadio.setEnabled(false);
			alloyDefaultRadio.setEnabled(false);
			alloyGlassRadio.setEnabled(false);
			
			kunststoffRadio.setToolTipText(unavailableMessage);
			acidRadio.setToolTipText(unavailableMessage);
			bedouinRadio.setToolTipText(unavailableMessage);
			alloyDefaultRadio.setToolTipText(unavailableMessage);
			alloyGlassRadio.setToolTipText(unavailableMessage);
		} else if (AppLauncher.getModernJvm()) {
			kunststoffRadio.setEnabled(true);
			acidRadio.setEnabled(false);
			bedouinRadio.setEnabled(false);
			alloyDefaultRadio.setEnabled(false);
			alloyGlassRadio.setEnabled(false);
		}
		
		// Then selects the radio for the saved theme and shows its preview. Matching ignores case,
		// so "acid" selects acidRadio; a null or unknown theme selects no radio and leaves the
		// preview label empty. setSelected lets themeGroup clear the previous choice and fires no
		// ActionEvent.
		if ("Acid".equalsIgnoreCase(currentTheme)) {
			acidRadio.setSelected(true);
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyAcid.gif")));
			previewLabel.setText("");
		} else if ("Bedouin".equalsIgnoreCase(currentTheme)) {
			bedouinRadio.setSelected(true);
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyBedouin.gif")));
			previewLabel.setText("");
		} else if ("Default".equalsIgnoreCase(currentTheme)) {
			alloyDefaultRadio.setSelected(true);
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyDefault.gif")));
			previewLabel.setText("");
		} else if ("Glass".equalsIgnoreCase(currentTheme)) {
			alloyGlassRadio.setSelected(true);
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyGlass.gif")));
			previewLabel.setText("");
		} else if ("Metal".equalsIgnoreCase(currentTheme)) {
			// On load, the Metal preview always uses metal.gif, whereas onJavaSelected picks
			// metal-1.5.gif when the JVM is reported as modern.
			javaMetalRadio.setSelected(true);
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "metal.gif")));
			previewLabel.setText("");
		} else if ("Kunststoff".equalsIgnoreCase(currentTheme)) {
			kunststoffRadio.setSelected(true);
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "kunststoff.gif")));
			previewLabel.setText("");
		} else if ("Native".equalsIgnoreCase(currentTheme)) {
			nativeRadio.setSelected(true);
			previewLabel.setIcon(null);
			previewLabel.setText("No Preview Available for this Selection");
		}
	}
	
	/**
	 * Creates and lays out every control and wires each one to its handler. It must run before any
	 * method that reads these fields. pack() at the end sizes the frame from the preferred sizes,
	 * including mainPanel's 550 by 400.
	 */
	private void initComponents() {
		themeGroup = new ButtonGroup();
		spareButtonGroup = new ButtonGroup();
		mainPanel = new JPanel();
		headerPanel = new JPanel();
		headerIcon = new JLabel();
		titlePanel = new JPanel();
		titleLabel = new JLabel();
		buttonsPanel = new JPanel();
		saveButton = new JButton();
		cancelButton = new JButton();
		applyButton = new JButton();
		centerPanel = new JPanel();
		tabbedPane = new JTabbedPane();
		previewTabPanel = new JPanel();
		previewPrefsPanel = new JPanel();
		attachmentsPanel = new JPanel();
		previewAttachmentsCheckBox = new JCheckBox();
		previewNotePanel = new JPanel();
		previewHelpLine1 = new JLabel();
		previewHelpLine2 = new JLabel();
		previewHelpLine3 = new JLabel();
		timeToLivePanel = new JPanel();
		resetTtlButton = new JButton();
		ttlPanel = new JPanel();
		ttlTextLine1 = new JLabel();
		ttlTextLine2 = new JLabel();
		ttlTextLine3 = new JLabel();
		signaturesTabPanel = new JPanel();
		defaultSignaturesPanel = new JPanel();
		signatureTablePanel = new JPanel();
		tableScrollPane = new JScrollPane();
		signatureTable = new JTable();
		signatureOptionsPanel = new JPanel();
		spreadWordCheckBox = new JCheckBox();
		editSignaturesButton = new JButton();
		enableSignaturesCheckBox = new JCheckBox();
		themesPanel = new JPanel();
		kunststoffRadio = new JRadioButton();
		acidRadio = new JRadioButton();
		bedouinRadio = new JRadioButton();
		alloyDefaultRadio = new JRadioButton();
		alloyGlassRadio = new JRadioButton();
		javaMetalRadio = new JRadioButton();
		nativeRadio = new JRadioButton();
		previewBox = new JPanel();
		previewLabel = new JLabel();
		decorateBordersCheckBox = new JCheckBox();

		// DISPOSE_ON_CLOSE disposes the frame when it is closed. The windowClosing listener calls
		// onWindowClosing, which does nothing, so closing the window drops pending edits just as
		// Cancel does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				onWindowClosing(evt);
			}
		});

		// mainPanel has three rows: the header at row 0, the tabs at row 1 and the buttons at row
		// 2. Only the tabs row has weighty, so it receives all extra height.
		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setMinimumSize(new Dimension(550, 400));
		mainPanel.setPreferredSize(new Dimension(550, 400));
		headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setBorder(new EtchedBorder());

		headerIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/preferences.gif")));
		headerPanel.add(headerIcon);

		titlePanel.setLayout(new GridBagLayout());

		titlePanel.setOpaque(false);
		titleLabel.setFont(Fonts.getLabelFont());
		titleLabel.setText("Edit Your Preferences");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
		titlePanel.add(titleLabel, gridBagConstraints1);

		headerPanel.add(titlePanel);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1;
		mainPanel.add(headerPanel, gridBagConstraints2);

		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		saveButton.setFont(Fonts.getLabelFont());
		saveButton.setText("Save");
		saveButton.setPreferredSize(new Dimension(59, 25));
		saveButton.setMaximumSize(new Dimension(59, 25));
		saveButton.setMinimumSize(new Dimension(59, 25));
		saveButton.setMargin(new Insets(2, 4, 2, 4));
		// Save and Apply start disabled; updateButtons enables them once the store holds a pending
		// key.
		saveButton.setEnabled(false);
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSave(evt);
			}
		});

		buttonsPanel.add(saveButton);

		cancelButton.setFont(Fonts.getLabelFont());
		cancelButton.setText("Cancel");
		cancelButton.setPreferredSize(new Dimension(67, 25));
		cancelButton.setMaximumSize(new Dimension(67, 25));
		cancelButton.setMinimumSize(new Dimension(67, 25));
		cancelButton.setMargin(new Insets(2, 4, 2, 4));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});

		buttonsPanel.add(cancelButton);

		applyButton.setFont(Fonts.getLabelFont());
		applyButton.setText("Apply");
		applyButton.setPreferredSize(new Dimension(61, 25));
		applyButton.setMaximumSize(new Dimension(61, 25));
		applyButton.setMinimumSize(new Dimension(61, 25));
		applyButton.setMargin(new Insets(2, 4, 2, 4));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				applyChanges(evt);
			}
		});

		buttonsPanel.add(applyButton);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.weightx = 1;
		mainPanel.add(buttonsPanel, gridBagConstraints3);

		centerPanel.setLayout(new BorderLayout());

		tabbedPane.setFont(Fonts.getLabelFont());
		tabbedPane.setFocusable(false);
		previewTabPanel.setLayout(new GridBagLayout());

		previewPrefsPanel.setLayout(new GridBagLayout());

		previewPrefsPanel.setBorder(new TitledBorder(null, "Preview Preferences", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		attachmentsPanel.setLayout(new GridBagLayout());

		attachmentsPanel.setBorder(new TitledBorder("Attachments"));
		previewAttachmentsCheckBox.setFont(Fonts.getLabelFont());
		previewAttachmentsCheckBox.setText("Preview attachment Info");
		previewAttachmentsCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onPreviewAttachmentsChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		attachmentsPanel.add(previewAttachmentsCheckBox, gridBagConstraints4);

		previewNotePanel.setLayout(new GridBagLayout());

		previewHelpLine1.setFont(Fonts.getItalicFont());
		previewHelpLine1.setText("When unchecked the rate of preview generally doubles.");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.weightx = 1;
		previewNotePanel.add(previewHelpLine1, gridBagConstraints5);

		previewHelpLine2.setFont(Fonts.getItalicFont());
		previewHelpLine2.setText("Previewing attachment information causes all mail to");
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.insets = new Insets(5, 0, 0, 0);
		previewNotePanel.add(previewHelpLine2, gridBagConstraints6);

		previewHelpLine3.setFont(Fonts.getItalicFont());
		previewHelpLine3.setText("be fully scanned whether or not attachments exist.");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();

		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 2;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		previewNotePanel.add(previewHelpLine3, gridBagConstraints7);

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();

		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.weightx = 1;
		gridBagConstraints8.insets = new Insets(0, 10, 5, 5);
		attachmentsPanel.add(previewNotePanel, gridBagConstraints8);

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();

		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints9.weightx = 1;
		gridBagConstraints9.insets = new Insets(0, 5, 0, 5);
		previewPrefsPanel.add(attachmentsPanel, gridBagConstraints9);

		timeToLivePanel.setLayout(new GridBagLayout());

		timeToLivePanel.setBorder(new TitledBorder("Time to Live"));
		resetTtlButton.setFont(Fonts.getLabelFont());
		resetTtlButton.setText("Reset Time to Live Reminder");
		resetTtlButton.setPreferredSize(new Dimension(185, 25));
		resetTtlButton.setMaximumSize(new Dimension(185, 25));
		resetTtlButton.setMinimumSize(new Dimension(185, 25));
		resetTtlButton.setMargin(new Insets(2, 4, 2, 4));
		resetTtlButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onResetTtl(evt);
			}
		});

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();

		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.insets = new Insets(0, 5, 0, 0);
		timeToLivePanel.add(resetTtlButton, gridBagConstraints10);

		ttlPanel.setLayout(new GridBagLayout());

		ttlTextLine1.setFont(Fonts.getItalicFont());
		ttlTextLine1.setText("When an Account removes old mail automatically");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 0;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.weightx = 1;
		ttlPanel.add(ttlTextLine1, gridBagConstraints11);

		ttlTextLine2.setFont(Fonts.getItalicFont());
		ttlTextLine2.setText("this button resets your preference to be reminded");
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();

		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 1;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		ttlPanel.add(ttlTextLine2, gridBagConstraints12);

		ttlTextLine3.setFont(Fonts.getItalicFont());
		ttlTextLine3.setText("(and optionally cancel) before the removal occurs.");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();

		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 2;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		ttlPanel.add(ttlTextLine3, gridBagConstraints13);

		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();

		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.weightx = 1;
		gridBagConstraints14.insets = new Insets(0, 10, 5, 5);
		timeToLivePanel.add(ttlPanel, gridBagConstraints14);

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();

		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 1;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints15.weightx = 1;
		gridBagConstraints15.weighty = 1;
		gridBagConstraints15.insets = new Insets(0, 5, 0, 5);
		previewPrefsPanel.add(timeToLivePanel, gridBagConstraints15);

		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();

		gridBagConstraints16.fill = GridBagConstraints.BOTH;
		gridBagConstraints16.weightx = 1;
		gridBagConstraints16.weighty = 1;
		gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
		previewTabPanel.add(previewPrefsPanel, gridBagConstraints16);

		tabbedPane.addTab("Preview", previewTabPanel);

		signaturesTabPanel.setLayout(new GridBagLayout());

		defaultSignaturesPanel.setLayout(new GridBagLayout());

		defaultSignaturesPanel
				.setBorder(new TitledBorder(null, "Default Signatures", TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		signatureTablePanel.setLayout(new GridBagLayout());

		// Four rows of null cells under four column titles. Before the window opens,
		// loadPreferences disables this table and removes the scroll pane's first child.
		signatureTable.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null }, { null, null, null, null }, }, new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4" }));
		tableScrollPane.setViewportView(signatureTable);

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();

		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 0;
		gridBagConstraints17.fill = GridBagConstraints.BOTH;
		gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints17.weightx = 1;
		gridBagConstraints17.weighty = 1;
		gridBagConstraints17.insets = new Insets(5, 5, 0, 5);
		signatureTablePanel.add(tableScrollPane, gridBagConstraints17);

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();

		gridBagConstraints18.fill = GridBagConstraints.BOTH;
		gridBagConstraints18.weightx = 1;
		gridBagConstraints18.weighty = 1;
		defaultSignaturesPanel.add(signatureTablePanel, gridBagConstraints18);

		signatureOptionsPanel.setLayout(new GridBagLayout());

		signatureOptionsPanel.setPreferredSize(new Dimension(365, 35));
		signatureOptionsPanel.setMaximumSize(new Dimension(365, 35));
		signatureOptionsPanel.setMinimumSize(new Dimension(365, 35));
		spreadWordCheckBox.setFont(Fonts.getLabelFont());
		spreadWordCheckBox.setText("Spread the word about Cabana at the end of my e-mail");
		spreadWordCheckBox.setPreferredSize(new Dimension(335, 25));
		spreadWordCheckBox.setMaximumSize(new Dimension(335, 25));
		spreadWordCheckBox.setMinimumSize(new Dimension(335, 25));
		spreadWordCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onAdvertiseChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();

		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.weightx = 1;
		signatureOptionsPanel.add(spreadWordCheckBox, gridBagConstraints19);

		editSignaturesButton.setFont(Fonts.getLabelFont());
		editSignaturesButton.setText("Edit Signatures...");
		editSignaturesButton.setPreferredSize(new Dimension(110, 25));
		editSignaturesButton.setMaximumSize(new Dimension(110, 25));
		editSignaturesButton.setMinimumSize(new Dimension(110, 25));
		editSignaturesButton.setMargin(new Insets(2, 4, 2, 4));
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();

		gridBagConstraints20.gridx = 1;
		gridBagConstraints20.gridy = 0;
		gridBagConstraints20.anchor = GridBagConstraints.EAST;
		signatureOptionsPanel.add(editSignaturesButton, gridBagConstraints20);

		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();

		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 1;
		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		gridBagConstraints21.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints21.weightx = 1;
		gridBagConstraints21.insets = new Insets(5, 5, 0, 5);
		defaultSignaturesPanel.add(signatureOptionsPanel, gridBagConstraints21);

		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();

		gridBagConstraints22.gridx = 0;
		gridBagConstraints22.gridy = 1;
		gridBagConstraints22.fill = GridBagConstraints.BOTH;
		gridBagConstraints22.weightx = 1;
		gridBagConstraints22.weighty = 1;
		gridBagConstraints22.insets = new Insets(5, 5, 5, 5);
		signaturesTabPanel.add(defaultSignaturesPanel, gridBagConstraints22);

		enableSignaturesCheckBox.setFont(Fonts.getLabelFont());
		enableSignaturesCheckBox.setText("Enable Signatures");
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();

		gridBagConstraints23.anchor = GridBagConstraints.WEST;
		gridBagConstraints23.insets = new Insets(5, 5, 0, 0);
		signaturesTabPanel.add(enableSignaturesCheckBox, gridBagConstraints23);

		tabbedPane.addTab("Signatures", signaturesTabPanel);

		themesPanel.setLayout(new GridBagLayout());

		// The theme radios sit in column 0, rows 0 to 6, in the order Metal, native, Kunststoff,
		// Acid, Bedouin, Default, Glass. Their gridy values set this order, not the order in which
		// they are created below.
		themesPanel.setFont(Fonts.getLabelFont());
		kunststoffRadio.setFont(Fonts.getLabelFont());
		kunststoffRadio.setText("Kunststoff");
		// Each theme radio joins themeGroup, so selecting one deselects the rest. Their handlers
		// still record separate keys, and deselectOtherThemes prunes the extra ones.
		themeGroup.add(kunststoffRadio);
		kunststoffRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onKunststoffSelected(evt);
			}
		});

		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();

		gridBagConstraints24.gridx = 0;
		gridBagConstraints24.gridy = 2;
		gridBagConstraints24.anchor = GridBagConstraints.WEST;
		gridBagConstraints24.insets = new Insets(5, 5, 0, 0);
		themesPanel.add(kunststoffRadio, gridBagConstraints24);

		acidRadio.setFont(Fonts.getLabelFont());
		acidRadio.setText("Alloy Acid");
		themeGroup.add(acidRadio);
		acidRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onAcidSelected(evt);
			}
		});

		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();

		gridBagConstraints25.gridx = 0;
		gridBagConstraints25.gridy = 3;
		gridBagConstraints25.anchor = GridBagConstraints.WEST;
		gridBagConstraints25.insets = new Insets(5, 5, 0, 0);
		themesPanel.add(acidRadio, gridBagConstraints25);

		bedouinRadio.setFont(Fonts.getLabelFont());
		bedouinRadio.setText("Alloy Bedouin");
		themeGroup.add(bedouinRadio);
		bedouinRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onBedouinSelected(evt);
			}
		});

		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();

		gridBagConstraints26.gridx = 0;
		gridBagConstraints26.gridy = 4;
		gridBagConstraints26.anchor = GridBagConstraints.WEST;
		gridBagConstraints26.insets = new Insets(5, 5, 0, 0);
		themesPanel.add(bedouinRadio, gridBagConstraints26);

		alloyDefaultRadio.setFont(Fonts.getLabelFont());
		alloyDefaultRadio.setText("Alloy Default");
		themeGroup.add(alloyDefaultRadio);
		alloyDefaultRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onDefaultSelected(evt);
			}
		});

		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();

		gridBagConstraints27.gridx = 0;
		gridBagConstraints27.gridy = 5;
		gridBagConstraints27.anchor = GridBagConstraints.WEST;
		gridBagConstraints27.insets = new Insets(5, 5, 0, 0);
		themesPanel.add(alloyDefaultRadio, gridBagConstraints27);

		alloyGlassRadio.setFont(Fonts.getLabelFont());
		alloyGlassRadio.setText("Alloy Glass");
		themeGroup.add(alloyGlassRadio);
		alloyGlassRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onGlassSelected(evt);
			}
		});

		GridBagConstraints gridBagConstraints28 = new GridBagConstraints();

		gridBagConstraints28.gridx = 0;
		gridBagConstraints28.gridy = 6;
		// Glass is the last radio. It carries weighty 1 and a north-west anchor, so spare height
		// collects below it and the radios stay packed at the top.
		gridBagConstraints28.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints28.weighty = 1;
		gridBagConstraints28.insets = new Insets(5, 5, 0, 0);
		themesPanel.add(alloyGlassRadio, gridBagConstraints28);

		javaMetalRadio.setFont(Fonts.getLabelFont());
		javaMetalRadio.setText("Java Metal");
		themeGroup.add(javaMetalRadio);
		javaMetalRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onJavaSelected(evt);
			}
		});

		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();

		gridBagConstraints29.gridx = 0;
		gridBagConstraints29.gridy = 0;
		gridBagConstraints29.anchor = GridBagConstraints.WEST;
		gridBagConstraints29.insets = new Insets(5, 5, 0, 0);
		themesPanel.add(javaMetalRadio, gridBagConstraints29);

		nativeRadio.setFont(Fonts.getLabelFont());
		themeGroup.add(nativeRadio);
		nativeRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onNativeSelected(evt);
			}
		});

		GridBagConstraints gridBagConstraints30 = new GridBagConstraints();

		gridBagConstraints30.gridx = 0;
		gridBagConstraints30.gridy = 1;
		gridBagConstraints30.anchor = GridBagConstraints.WEST;
		gridBagConstraints30.insets = new Insets(5, 5, 0, 5);
		themesPanel.add(nativeRadio, gridBagConstraints30);

		previewBox.setLayout(new GridBagLayout());

		previewBox.setBorder(new TitledBorder(null, "Preview", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		previewLabel.setFont(Fonts.getLabelFont());
		previewBox.add(previewLabel, new GridBagConstraints());

		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();

		// The preview box spans seven grid rows and takes all spare width and height.
		gridBagConstraints31.gridheight = 7;
		gridBagConstraints31.fill = GridBagConstraints.BOTH;
		gridBagConstraints31.weightx = 1;
		gridBagConstraints31.weighty = 1;
		gridBagConstraints31.insets = new Insets(0, 5, 0, 5);
		themesPanel.add(previewBox, gridBagConstraints31);

		decorateBordersCheckBox.setFont(Fonts.getLabelFont());
		decorateBordersCheckBox.setText("Decorate Window Borders");
		decorateBordersCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onDecorateBordersChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();

		gridBagConstraints32.gridx = 0;
		// The borders checkbox sits in row 7, below the radios, and spans two columns.
		gridBagConstraints32.gridy = 7;
		gridBagConstraints32.gridwidth = 2;
		gridBagConstraints32.anchor = GridBagConstraints.WEST;
		gridBagConstraints32.insets = new Insets(0, 5, 0, 0);
		themesPanel.add(decorateBordersCheckBox, gridBagConstraints32);

		tabbedPane.addTab("Themes", themesPanel);

		// This frame listens for property changes from the Confirm tab panel. No handler in this
		// class fires updateAccountsCheckboxAction, deleteAccountsCheckboxAction or
		// deleteMailCheckboxAction, so those keys reach propertyChange from outside this class,
		// for example through this registration.
		ConfirmPreferencesPanel confirmPanel = new ConfirmPreferencesPanel();
		confirmPanel.addPropertyChangeListener(this);
		tabbedPane.addTab("Confirm", confirmPanel);

		centerPanel.add(tabbedPane, BorderLayout.CENTER);

		GridBagConstraints gridBagConstraints33 = new GridBagConstraints();

		gridBagConstraints33.gridx = 0;
		gridBagConstraints33.gridy = 1;
		gridBagConstraints33.fill = GridBagConstraints.BOTH;
		gridBagConstraints33.weightx = 1;
		gridBagConstraints33.weighty = 1;
		mainPanel.add(centerPanel, gridBagConstraints33);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Writes the reminder setting at once instead of queuing it in the store, so Save, Apply and
	 * Cancel have no effect on it. The button is disabled for the rest of this frame's life, and
	 * Cancel is relabelled OK because a change has already been saved.
	 */
	private void onResetTtl(ActionEvent evt) {
		AppSettings.setProperty("prefs.misc.confirm.mail.ttl", "true");
		resetTtlButton.setText("Reminder is Reset");
		resetTtlButton.setEnabled(false);
		cancelButton.setText("OK");
	}

	/**
	 * Wraps the checkbox state in a Boolean and calls propertyChange directly with a synthetic
	 * event whose old value is null, so local edits take the same path as events from the Confirm
	 * tab. The new value must be a Boolean, because syncPreference receives it through a cast.
	 */
	private void onPreviewAttachmentsChanged(ActionEvent e) {
		Boolean arg = (Boolean) new Boolean(previewAttachmentsCheckBox.isSelected());
		propertyChange(new PropertyChangeEvent(previewAttachmentsCheckBox, "previewAttachmentsCheckboxAction",
				(Object) null, arg));
	}

	/**
	 * Same pattern as onPreviewAttachmentsChanged. It records the state under the advertise key,
	 * which saveAdvertise later writes to adv.sig.
	 */
	private void onAdvertiseChanged(ActionEvent e) {
		Boolean arg = (Boolean) new Boolean(spreadWordCheckBox.isSelected());
		propertyChange(new PropertyChangeEvent(spreadWordCheckBox, "advertiseCabanaAction", (Object) null, arg));
	}

	/**
	 * Records the pending border setting first. The notice appears only when the box becomes
	 * checked; unchecking it shows nothing.
	 */
	private void onDecorateBordersChanged(ActionEvent e) {
		Boolean arg = (Boolean) new Boolean(decorateBordersCheckBox.isSelected());
		propertyChange(new PropertyChangeEvent(decorateBordersCheckBox, "decorateBordersAction", (Object) null, arg));
		if (decorateBordersCheckBox.isSelected()) {
			JOptionPane.showMessageDialog(this, "Decorated window borders may not appear until next time", MainFrame.getVersionString(),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Each theme handler swaps the preview image first and then records a pending theme change. A
	 * grouped radio stays selected after its action fires, so arg is normally true, and
	 * syncPreference compares it with whether Glass is already the saved theme.
	 */
	private void onGlassSelected(ActionEvent e) {
		previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyGlass.gif")));
		previewLabel.setText("");

		Boolean arg = (Boolean) new Boolean(alloyGlassRadio.isSelected());
		propertyChange(new PropertyChangeEvent(alloyGlassRadio, "glassRadioButtonAction", (Object) null, arg));
	}

	/**
	 * Same pattern as onGlassSelected, compared against whether Default is the saved theme.
	 */
	private void onDefaultSelected(ActionEvent e) {
		previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyDefault.gif")));
		previewLabel.setText("");

		Boolean arg = (Boolean) new Boolean(alloyDefaultRadio.isSelected());
		propertyChange(new PropertyChangeEvent(alloyDefaultRadio, "defaultRadioButtonAction", (Object) null, arg));
	}

	private void onBedouinSelected(ActionEvent e) {
		previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyBedouin.gif")));
		previewLabel.setText("");

		Boolean arg = (Boolean) new Boolean(bedouinRadio.isSelected());
		propertyChange(new PropertyChangeEvent(bedouinRadio, "bedouinRadioButtonAction", (Object) null, arg));
	}

	private void onAcidSelected(ActionEvent e) {
		previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "alloyAcid.gif")));
		previewLabel.setText("");

		Boolean arg = (Boolean) new Boolean(acidRadio.isSelected());
		propertyChange(new PropertyChangeEvent(acidRadio, "acidRadioButtonAction", (Object) null, arg));
	}

	/**
	 * Kunststoff's radio fires only when updateThemeSelection left it enabled, because a disabled
	 * button does not respond to clicks.
	 */
	private void onKunststoffSelected(ActionEvent e) {
		previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "kunststoff.gif")));
		previewLabel.setText("");

		Boolean arg = (Boolean) new Boolean(kunststoffRadio.isSelected());
		propertyChange(new PropertyChangeEvent(kunststoffRadio, "kunststoffRadioButtonAction", (Object) null, arg));
	}

	/**
	 * The native theme has no preview image, so the icon is cleared and a line of text replaces
	 * it.
	 */
	private void onNativeSelected(ActionEvent e) {
		previewLabel.setIcon(null);
		previewLabel.setText("No Preview Available for this Selection");

		Boolean arg = (Boolean) new Boolean(nativeRadio.isSelected());
		propertyChange(new PropertyChangeEvent(nativeRadio, "nativeRadioButtonAction", (Object) null, arg));
	}

	/**
	 * The Metal preview image depends on the JVM: metal-1.5.gif when AppLauncher reports a modern
	 * JVM, and metal.gif otherwise.
	 */
	private void onJavaSelected(ActionEvent e) {
		if (AppLauncher.getModernJvm()) {
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "metal-1.5.gif")));
		} else {
			previewLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.THEME_PATH + "metal.gif")));
		}
		previewLabel.setText("");

		Boolean arg = (Boolean) new Boolean(javaMetalRadio.isSelected());
		propertyChange(new PropertyChangeEvent(javaMetalRadio, "javaRadioButtonAction", (Object) null, arg));
	}

	/**
	 * Hides the frame, applies every pending change, then disposes the frame. If a theme change is
	 * applied, applyLookAndFeel shows the frame again when it is not visible, so it reappears
	 * until dispose closes it.
	 */
	private void onSave(ActionEvent evt) {
		hide();
		applyChanges(evt);
		dispose();
	}

	/**
	 * Dispatches each pending key, in the order it was first added, to the method that writes it,
	 * and each of those methods removes its own key from the store. keyIterator returns a snapshot
	 * list, so removing keys during the loop is allowed. A theme key that applyLookAndFeel does
	 * not complete stays in the store, which keeps Apply and Save enabled afterwards.
	 */
	private void applyChanges(ActionEvent evt) {
		// Example: after unchecking preview attachments and then choosing Acid, the store holds
		// previewAttachmentsCheckboxAction followed by acidRadioButtonAction. The first writes
		// preview.attachments as false; the second switches the look and feel and stores
		// theme.current as Acid.
		Iterator iter = store.keyIterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			
			if (key.equals("previewAttachmentsCheckboxAction")) {
				savePreviewAttachments();
			} else if (key.equals("deleteAccountsCheckboxAction")) {
				saveDeleteAccounts();
			} else if (key.equals("updateAccountsCheckboxAction")) {
				saveUpdateAccounts();
			} else if (key.equals("deleteMailCheckboxAction")) {
				saveDeleteMail();
			} else if (key.equals("decorateBordersAction")) {
				saveDecorateBorders();
			} else if (key.equals("advertiseCabanaAction")) {
				saveAdvertise();
			} else if (key.equals("javaRadioButtonAction") || key.equals("nativeRadioButtonAction")
					|| key.equals("kunststoffRadioButtonAction") || key.equals("acidRadioButtonAction")
					|| key.equals("bedouinRadioButtonAction") || key.equals("defaultRadioButtonAction")
					|| key.equals("glassRadioButtonAction")) {
				applyLookAndFeel(key);
			} else {
				if (key.equals("deleteMailCheckboxAction")) {
					saveDecorateBorders();
				}
			}
		}
		
		// updateButtons resets the label to Cancel, so OK must be set after it. OK signals that
		// the changes made so far are already saved.
		updateButtons();
		cancelButton.setText("OK");
	}

	/**
	 * Writes the pending Boolean as "true" or "false". applyChanges calls it only for a key
	 * present in the store, so get returns non-null and the contains check is always true here.
	 * Removing the key marks the change as applied. The four save methods below and
	 * saveDecorateBorders follow the same pattern for their own settings.
	 */
	private void savePreviewAttachments() {
		String key = "previewAttachmentsCheckboxAction";
		AppSettings.setProperty("preview.attachments", ((Boolean) store.get(key)).toString());
		
		if (store.contains(key)) {
			store.remove(key);
		}
	}

	private void saveDeleteAccounts() {
		String key = "deleteAccountsCheckboxAction";
		AppSettings.setProperty("confirm.delete.account", ((Boolean) store.get(key)).toString());
		
		if (store.contains(key)) {
			store.remove(key);
		}
	}

	private void saveUpdateAccounts() {
		String key = "updateAccountsCheckboxAction";
		AppSettings.setProperty("confirm.update.account", ((Boolean) store.get(key)).toString());
		
		if (store.contains(key)) {
			store.remove(key);
		}
	}

	private void saveAdvertise() {
		String key = "advertiseCabanaAction";
		AppSettings.setProperty("adv.sig", ((Boolean) store.get(key)).toString());
		
		if (store.contains(key)) {
			store.remove(key);
		}
	}

	private void saveDeleteMail() {
		String key = "deleteMailCheckboxAction";
		AppSettings.setProperty("confirm.delete.email", ((Boolean) store.get(key)).toString());
		
		if (store.contains(key)) {
			store.remove(key);
		}
	}

	/**
	 * Switches the look and feel for one theme key and records the result as theme.current. While
	 * MessageListPanel's visibility flag is false, it shows an error and returns, leaving the key
	 * pending, so Apply and Save stay enabled for a later try.
	 */
	private void applyLookAndFeel(String key) {
		if (!MessageListPanel.isVisibleFlag()) {
			JOptionPane.showMessageDialog(
							this,
							"Themes cannot be changed while downloading or deleting mail.\nEither wait until the current operation is finished, or stop it\nmanually. Then you may change the theme.",
							MainFrame.getVersionString(), JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
		// The wait cursor is set only after the guard above, so the early return never leaves it
		// in place. The reset at the end runs after success and after any caught exception.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		String themeName = null;
		Object laf = null;
		
		// The decoration flag follows the checkbox's current state, whether or not the border
		// change itself is pending. It is set before the branches below create a look and feel.
		if (decorateBordersCheckBox.isSelected()) {
			AlloyLookAndFeel
					.setProperty(
							"alloy.isLookAndFeelFrameDecoration",
							"true");
		} else {
			AlloyLookAndFeel
					.setProperty(
							"alloy.isLookAndFeelFrameDecoration",
							"false");
		}
		
		try {
			// Every Alloy branch sets alloy.theme before it constructs AlloyLookAndFeel. Example:
			// acidRadioButtonAction sets alloy.theme to acid, installs an Alloy instance and
			// stores theme.current as Acid. updateThemeSelection later maps that name back to
			// acidRadio and alloyAcid.gif.
			if (key.equals("javaRadioButtonAction")) {
				AlloyLookAndFeel
						.setProperty("alloy.theme", "glass");
				laf = new AlloyLookAndFeel();
				laf = new MetalLookAndFeel();
				UIManager.setLookAndFeel((LookAndFeel) laf);
				themeName = "Metal";
			} else if (key.equals("nativeRadioButtonAction")) {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				themeName = "Native";
				
				// The native branch hides this frame; the isVisible check further down shows it
				// again after the UI update.
				hide();
			} else if (key.equals("kunststoffRadioButtonAction")) {
				laf = new KunststoffLookAndFeel();
				UIManager.setLookAndFeel((LookAndFeel) laf);
				themeName = "Kunststoff";
			} else if (key.equals("acidRadioButtonAction")) {
				AlloyLookAndFeel
						.setProperty("alloy.theme", "acid");
				laf = new AlloyLookAndFeel();
				UIManager.setLookAndFeel((LookAndFeel) laf);
				themeName = "Acid";
			} else if (key.equals("bedouinRadioButtonAction")) {
				AlloyLookAndFeel
						.setProperty("alloy.theme", "bedouin");
				laf = new AlloyLookAndFeel();
				UIManager.setLookAndFeel((LookAndFeel) laf);
				themeName = "Bedouin";
			} else if (key.equals("defaultRadioButtonAction")) {
				AlloyLookAndFeel.setProperty("alloy.theme",
						"default");
				laf = new AlloyLookAndFeel();
				UIManager.setLookAndFeel((LookAndFeel) laf);
				themeName = "Default";
			} else if (key.equals("glassRadioButtonAction")) {
				AlloyLookAndFeel
						.setProperty("alloy.theme", "glass");
				laf = new AlloyLookAndFeel();
				UIManager.setLookAndFeel((LookAndFeel) laf);
				themeName = "Glass";
			}
			
			// applyChanges passes only the seven theme keys, so one of the branches above always
			// sets themeName before it is stored.
			AppSettings.setProperty("theme.current", themeName);
			Fonts.setCurrentValue(themeName);
			
			// Once the look and feel is installed, existing components are refreshed and
			// MainFrame's mail panels cleared. The key is removed from the store only after all of
			// these steps succeed.
			AlloyLookAndFeel.updateAllUIs();
			MainFrame.getInstance().clearMailPanels();
			
			if (!isVisible()) {
				show();
			}
			
			if (store.contains(key)) {
				store.remove(key);
			}
		} catch (InstantiationException ie) {
		} catch (ClassNotFoundException cnfe) {
		} catch (UnsupportedLookAndFeelException ulfe) {
		} catch (IllegalAccessException iae) {
		} catch (Exception ex) {
		}
		
		// Reached after success and after any caught exception. On an exception, the steps after
		// the failing call were skipped and the key remains pending.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void saveDecorateBorders() {
		String key = "decorateBordersAction";
		AppSettings.setProperty("theme.decorate.borders", ((Boolean) store.get(key)).toString());
		
		if (store.contains(key)) {
			store.remove(key);
		}
	}

	/**
	 * Closes without applying anything. Pending edits in the store are never written, while theme
	 * changes already applied and the reminder reset stay saved.
	 */
	private void onCancel(ActionEvent evt) {
		hide();
		dispose();
	}

	/**
	 * Does nothing extra; DISPOSE_ON_CLOSE already disposes the frame, so pending changes are
	 * dropped just as with Cancel.
	 */
	private void onWindowClosing(WindowEvent evt) {
	}

	/**
	 * Centres the frame on the default toolkit's screen size, using the frame's packed size, and
	 * shows it. Example: a 1280 by 1024 screen and a 560 by 430 frame give a location of (360,
	 * 297).
	 */
	public void run() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		show();
	}

	/**
	 * Enables Apply and Save exactly when the store holds a pending key, and resets the Cancel
	 * label, so callers that want OK must set it afterwards. Save becomes the root pane's default
	 * button once enabled; that default is not cleared when the buttons are disabled again.
	 */
	private void updateButtons() {
		boolean enabled = false;
		if (store.size() > 0) {
			enabled = true;
		}
		applyButton.setEnabled(enabled);
		saveButton.setEnabled(enabled);
		cancelButton.setText("Cancel");
		
		if (enabled) {
			getRootPane().setDefaultButton(saveButton);
		}
	}

	/**
	 * Decides whether a change is pending by comparing the new value with what AppSettings holds
	 * now. A differing value is stored; a matching one removes any pending entry, so toggling a
	 * checkbox twice leaves nothing to save. Theme keys compare against whether that theme is the
	 * current one. An unknown key leaves value null and changes only the buttons.
	 */
	private void syncPreference(String key, Boolean arg) {
		Boolean value = null;
		if (key.equals("previewAttachmentsCheckboxAction")) {
			value = new Boolean(AppSettings.getProperty("preview.attachments"));
		} else if (key.equals("updateAccountsCheckboxAction")) {
			value = new Boolean(AppSettings.getProperty("confirm.update.account"));
		} else if (key.equals("deleteAccountsCheckboxAction")) {
			value = new Boolean(AppSettings.getProperty("confirm.delete.account"));
		} else if (key.equals("deleteMailCheckboxAction")) {
			value = new Boolean(AppSettings.getProperty("confirm.delete.email"));
		} else if (key.equals("advertiseCabanaAction")) {
			value = new Boolean(AppSettings.getProperty("adv.sig"));
		} else if (key.equals("javaRadioButtonAction")) {
			String theme = AppSettings.getProperty("theme.current");
			value = new Boolean("Metal".equalsIgnoreCase(theme));
		} else if (key.equals("nativeRadioButtonAction")) {
			String theme = AppSettings.getProperty("theme.current");
			value = new Boolean("Native".equalsIgnoreCase(theme));
		} else if (key.equals("kunststoffRadioButtonAction")) {
			String theme = AppSettings.getProperty("theme.current");
			value = new Boolean("Kunststoff".equalsIgnoreCase(theme));
		} else if (key.equals("acidRadioButtonAction")) {
			String theme = AppSettings.getProperty("theme.current");
			value = new Boolean("Acid".equalsIgnoreCase(theme));
		} else if (key.equals("bedouinRadioButtonAction")) {
			String theme = AppSettings.getProperty("theme.current");
			value = new Boolean("Bedouin".equalsIgnoreCase(theme));
		} else if (key.equals("defaultRadioButtonAction")) {
			String theme = AppSettings.getProperty("theme.current");
			value = new Boolean("Default".equalsIgnoreCase(theme));
		} else if (key.equals("glassRadioButtonAction")) {
			String theme = AppSettings.getProperty("theme.current");
			value = new Boolean("Glass".equalsIgnoreCase(theme));
		} else if (key.equals("decorateBordersAction")) {
			value = new Boolean(AppSettings.getProperty("theme.decorate.borders"));
		}
		// Example: theme.current is Metal and the user picks Acid; value false differs from true,
		// so the Acid key is stored. Picking Metal again gives value true, which equals arg, so no
		// Metal key is stored, and deselectOtherThemes drops Acid, leaving the store empty and the
		// buttons disabled.
		if (value != null) {
			if (!value.equals(arg)) {
				store.put(key, arg);
			} else {
				if (store.contains(key)) {
					store.remove(key);
				}
			}
			
			// drop pending changes of the other themes
			if (key.equals("javaRadioButtonAction") || key.equals("nativeRadioButtonAction")
					|| key.equals("kunststoffRadioButtonAction") || key.equals("acidRadioButtonAction")
					|| key.equals("bedouinRadioButtonAction") || key.equals("defaultRadioButtonAction")
					|| key.equals("glassRadioButtonAction")) {
				deselectOtherThemes(key);
			}
		}
		updateButtons();
	}

	/**
	 * Keeps at most one pending theme key. It removes every theme key except the given one,
	 * whether or not the given one is pending itself.
	 */
	private void deselectOtherThemes(String selected) {
		String[] keys = { "javaRadioButtonAction", "nativeRadioButtonAction", "kunststoffRadioButtonAction",
				"acidRadioButtonAction", "bedouinRadioButtonAction", "defaultRadioButtonAction",
				"glassRadioButtonAction" };
		int len = keys.length;
		for (int i = 0; i < len; i++) {
			if (!selected.equals(keys[i])) {
				if (store.contains(keys[i])) {
					store.remove(keys[i]);
				}
			}
		}
	}

	/**
	 * Entry point for both the Confirm tab panel's events and this frame's own handlers. Only the
	 * thirteen action names listed are passed to syncPreference; any other property name is
	 * ignored. The new value must be a Boolean, or the cast throws.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String key = e.getPropertyName();
		if (key.equals("previewAttachmentsCheckboxAction") || key.equals("updateAccountsCheckboxAction")
				|| key.equals("deleteAccountsCheckboxAction") || key.equals("deleteMailCheckboxAction")
				|| key.equals("advertiseCabanaAction") || key.equals("javaRadioButtonAction")
				|| key.equals("nativeRadioButtonAction") || key.equals("kunststoffRadioButtonAction")
				|| key.equals("acidRadioButtonAction") || key.equals("bedouinRadioButtonAction")
				|| key.equals("defaultRadioButtonAction") || key.equals("glassRadioButtonAction")
				|| key.equals("decorateBordersAction")) {
			syncPreference(key, (Boolean) e.getNewValue());
		}
	}

	/**
	 * Insertion-ordered map of pending changes. valuesByKey holds the current value for each key
	 * and supplies size, while keyOrder records each key once, in the order it was first put. The
	 * two stay in step because put adds to keyOrder only for a new key and remove drops the key
	 * from both.
	 */
	private class ActionStore {
		private HashMap valuesByKey;
		/**
		 * Each entry is an Object[] of key and value. Only element 0, the key, is ever read, so
		 * the value kept here can be older than the one in the map.
		 */
		private List keyOrder;

		public ActionStore() {
			valuesByKey = new HashMap();
			keyOrder = new ArrayList();
		}

		/**
		 * Appends a new pair to the list only for a key that is not already present.
		 */
		public void put(String key, Object value) {
			if (!valuesByKey.containsKey(key)) {
				keyOrder.add(new Object[] { key, value });
			}
			// Runs for new and existing keys alike, so a repeated put updates the value while the
			// key keeps its first position.
			valuesByKey.put(key, value);
		}

		public Object get(String key) {
			if (valuesByKey.containsKey(key)) {
				return valuesByKey.get(key);
			} else {
				return null;
			}
		}

		/**
		 * Finds the key's position, removes it from the map, then drops that keyOrder entry. For
		 * an absent key it returns false and changes nothing. Example: with keys a, b, c,
		 * remove("b") finds index 1 and leaves a, c.
		 */
		public boolean remove(String key) {
			int idx = 0;
			
			if (valuesByKey.containsKey(key)) {
				// indexOf is called only for a key the map holds, so it returns a real position
				// rather than the fallback for an absent key.
				idx = indexOf(key);
				valuesByKey.remove(key);
				keyOrder.remove(idx);
				return true;
			}
			
			return false;
		}

		/**
		 * A linear scan of the ordered keys. It gives the same answer as valuesByKey.containsKey
		 * while the two collections stay in step.
		 */
		public boolean contains(String key) {
			Iterator iter = keyIterator();
			while (iter.hasNext()) {
				if (((String) iter.next()).equals(key)) {
					return true;
				}
			}
			
			return false;
		}

		// zero-based position of the key; the last position when it is absent
		private int indexOf(String key) {
			// Starting at -1 and incrementing before each comparison makes the first key index 0;
			// an empty list returns -1.
			int retValue = -1;
			
			Iterator iter = keyIterator();
			while (iter.hasNext()) {
				retValue++;
				if (((String) iter.next()).equals(key)) {
					break;
				}
			}
			
			return retValue;
		}

		/**
		 * Copies the keys into a fresh list and iterates over that copy. Callers such as
		 * applyChanges can therefore remove keys from the store mid-loop without disturbing the
		 * iteration.
		 */
		public Iterator keyIterator() {
			ArrayList keys = new ArrayList();
			Object[] entry;
			Iterator iter = keyOrder.iterator();
			while (iter.hasNext()) {
				entry = (Object[]) iter.next();
				keys.add(entry[0]);
			}
			return keys.iterator();
		}

		/**
		 * Counts map entries, which equals the number of keys in keyOrder.
		 */
		public int size() {
			return valuesByKey.size();
		}
	}
	
	private JRadioButton acidRadio;
	
	private JCheckBox spreadWordCheckBox;
	
	private JPanel signatureOptionsPanel;
	
	private JButton applyButton;
	
	private JPanel attachmentsPanel;
	
	private JRadioButton bedouinRadio;
	
	/**
	 * applyLookAndFeel also reads this checkbox's current state to set frame decoration.
	 */
	private JCheckBox decorateBordersCheckBox;
	
	/**
	 * Groups the seven theme radios so that only one is selected at a time.
	 */
	private ButtonGroup themeGroup;
	
	private ButtonGroup spareButtonGroup;
	
	/**
	 * Labelled either Cancel or OK; updateButtons, applyChanges and onResetTtl change the text.
	 */
	private JButton cancelButton;
	
	private JPanel defaultSignaturesPanel;
	
	private JPanel previewPrefsPanel;
	
	private JRadioButton alloyDefaultRadio;
	
	private JButton editSignaturesButton;
	
	private JCheckBox enableSignaturesCheckBox;
	
	private JPanel buttonsPanel;
	
	private JRadioButton alloyGlassRadio;
	
	private JPanel headerPanel;
	
	private JLabel headerIcon;
	
	private JLabel titleLabel;
	
	private JPanel titlePanel;
	
	private JTabbedPane tabbedPane;
	
	private JRadioButton javaMetalRadio;
	
	private JRadioButton kunststoffRadio;
	
	private JLabel ttlTextLine1;
	
	private JLabel ttlTextLine2;
	
	private JLabel ttlTextLine3;
	
	/**
	 * Gets its label at runtime from showOsName.
	 */
	private JRadioButton nativeRadio;

	private JPanel mainPanel;
	
	private JPanel centerPanel;
	
	private JCheckBox previewAttachmentsCheckBox;
	
	/**
	 * Shows the selected theme's preview image or, for the native theme, a line of text.
	 */
	private JLabel previewLabel;
	
	private JLabel previewHelpLine1;
	
	private JLabel previewHelpLine2;
	
	private JLabel previewHelpLine3;
	
	private JPanel previewNotePanel;
	
	private JPanel ttlPanel;
	
	private JPanel previewTabPanel;
	
	private JPanel previewBox;
	
	/**
	 * Becomes the root pane's default button once a change is pending.
	 */
	private JButton saveButton;
	
	private JPanel signatureTablePanel;
	
	/**
	 * Loses its first child component in loadPreferences.
	 */
	private JScrollPane tableScrollPane;
	
	private JTable signatureTable;
	
	private JPanel signaturesTabPanel;
	
	private JPanel themesPanel;
	
	/**
	 * Disabled after its first click for the rest of this frame's life.
	 */
	private JButton resetTtlButton;
	
	private JPanel timeToLivePanel;
	
}
