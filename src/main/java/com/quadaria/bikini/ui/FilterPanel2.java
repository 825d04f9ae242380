package com.quadaria.bikini.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.quadaria.bikini.AppSettings;

/**
 * Panel used to display the Filter related settings.
 */
public class FilterPanel2 extends JPanel {

	/**
	 * JLabel.
	 */
	private JLabel senderAddressLabel;

	/**
	 * ButtonGroup for the Mark and Delete JRadioButtons.
	 */
	private ButtonGroup junkRadioGroup;

	/**
	 * JRadioButton for the Delete function.
	 */
	private JRadioButton deleteJunkRadio;

	/**
	 * JLabel.
	 */
	private JLabel filterEnabledHelp;

	/**
	 * JLabel.
	 */
	private JLabel exceptionsHelp;

	/**
	 * JCheckBox for filtering on the Senders Address.
	 */
	private JCheckBox filterAddressCheckBox;

	/**
	 * JCheckBox for turning the Filter On and Off.
	 */
	private JCheckBox filterEnabledCheckBox;

	/**
	 * JCheckBox for enabling the Whitelist.
	 */
	private JCheckBox whitelistCheckBox;

	/**
	 * JCheckBox for enabling header filtering.
	 */
	private JCheckBox filterHeaderCheckBox;

	/**
	 * JCheckBox for enabling subject filtering.
	 */
	private JCheckBox filterSubjectCheckBox;

	/**
	 * JLabel describing the header filter.
	 */
	private JLabel filterHeaderHelp;

	/**
	 * JLabel.
	 */
	private JLabel sortLaterHelp;

	/**
	 * JLabel.
	 */
	private JLabel invisibleSpamHelp;

	/**
	 * JLabel.
	 */
	private JLabel stealthIcon;

	/**
	 * JLabel.
	 */
	private JLabel loggingIcon;

	/**
	 * JLabel.
	 */
	private JLabel manualIcon;

	/**
	 * JLabel.
	 */
	private JLabel filterIcon;

	/**
	 * JPanel.
	 */
	private JPanel mainPanel;

	/**
	 * JPanel.
	 */
	private JPanel stealthPanel;

	/**
	 * JPanel.
	 */
	private JPanel onOffPanel;

	/**
	 * JPanel.
	 */
	private JPanel loggerPanel;

	/**
	 * JPanel.
	 */
	private JPanel stealthOptionsPanel;

	/**
	 * JPanel.
	 */
	private JPanel loggingOptionsPanel;

	/**
	 * JPanel.
	 */
	private JPanel filterEnabledPanel;

	/**
	 * JPanel.
	 */
	private JPanel filterOptionsPanel;

	/**
	 * ScrollPane to panel.
	 */
	private JScrollPane scrollPane;

	/**
	 * JLabel.
	 */
	private JLabel logNameLabel;

	/**
	 * JTextField.
	 */
	private JTextField logNameField;

	/**
	 * JCheckBox for logging.
	 */
	private JCheckBox loggingEnabledCheckBox;

	/**
	 * JLabel.
	 */
	private JLabel loggingHelp;

	/**
	 * JRadioButton for the Mark function.
	 */
	private JRadioButton markJunkRadio;

	/**
	 * JLabel.
	 */
	private JLabel subjectFilterHelp;

	/**
	 * JLabel.
	 */
	private JLabel confidenceLabel;

	/**
	 * Class delegate used to support PropertyChangeListener functionality.
	 *
	 * @see java.beans.PropertyChangeSupport
	 */
	private PropertyChangeSupport propertySupport;

	/**
	 * FilterPanel Constructor. Creates a new FilterPanel and initializes variables.
	 */
	public FilterPanel2() {
		// Created first because every handler wired up in buildLayout fires through it.
		propertySupport = new PropertyChangeSupport(this);

		// The layout must be built before loadSettings, which dereferences the components it
		// creates.
		buildLayout();
		loadSettings();
	}

	/**
	 * Fetches the value for filter.enabled from the settings. If the lookup throws a NullPointerException, a
	 * default value of false will be used.
	 *
	 * @return boolean
	 */
	private boolean isFilterEnabled() {
		// This default is returned only when getProperty throws NullPointerException. A null
		// return instead reaches the Boolean constructor, which yields false without throwing.
		boolean filterEnabled = new Boolean("false");

		try {
			// Boolean(String) is true only for "true" in any letter case. Anything else, including
			// null, gives false.
			filterEnabled = new Boolean(AppSettings.getProperty("filter.enabled"));
		}
		catch (NullPointerException e) {
			// If the lookup of "filter.enabled" fails, the default value will be used.
		}

		return filterEnabled;
	}

	/**
	 * Fetches the value for filter.header from the settings. If the lookup throws a NullPointerException, a
	 * default value of false will be used.
	 *
	 * @return boolean
	 */
	private boolean isFilterHeaderEnabled() {
		boolean filterHeaderEnabled = new Boolean("false");

		try {
			filterHeaderEnabled = new Boolean(AppSettings.getProperty("filter.header"));
		}
		catch (NullPointerException e) {

			// If the lookup of "filter.header" fails, the default value will be used.
		}

		return filterHeaderEnabled;
	}

	/**
	 * Fetches the value for filter.subject from the settings. If the lookup throws a NullPointerException, a
	 * default value of true will be used.
	 *
	 * @return boolean
	 */
	private boolean isSubjectFilterEnabled() {
		// The true default applies only when the lookup throws. A missing value returned as null
		// still gives false.
		boolean subjectFilterEnabled = new Boolean("true");

		try {
			subjectFilterEnabled = new Boolean(AppSettings.getProperty("filter.subject"));
		}
		catch (NullPointerException e) {

			// If the lookup of "filter.subject" fails, the default value will be used.
		}

		return subjectFilterEnabled;
	}

	/**
	 * Fetches the value for filter.address from the settings. If the lookup throws a NullPointerException, a
	 * default value of false will be used.
	 *
	 * @return boolean
	 */
	private boolean isAddressFilterEnabled() {
		boolean addressFilterEnabled = new Boolean("false");

		try {
			addressFilterEnabled = new Boolean(AppSettings.getProperty("filter.address"));
		}
		catch (NullPointerException e) {

			// If the lookup of "filter.address" fails, the default value will be used.
		}

		return addressFilterEnabled;
	}

	/**
	 * Fetches the value for filter.whitelist from the settings. If the lookup throws a NullPointerException, a
	 * default value of false will be used.
	 *
	 * @return boolean
	 */
	private boolean isWhitelistEnabled() {
		boolean whitelistEnabled = new Boolean("false");

		try {
			whitelistEnabled = new Boolean(AppSettings.getProperty("filter.whitelist"));
		}
		catch (NullPointerException e) {

			// If the lookup of "filter.whitelist" fails, the default value will be used.
		}

		return whitelistEnabled;
	}

	/**
	 * Fetches the negated value for filter.delete from the settings. If the lookup throws a NullPointerException,
	 * a default value of true will be used.
	 *
	 * @return boolean
	 */
	private boolean isDeleteDisabled() {
		// The default is !false, so the Mark button is selected when the lookup throws.
		boolean deleteDisabled = !new Boolean("false");

		try {
			// This is always the complement of isDeleteEnabled for the same stored value. That
			// keeps exactly one of the two grouped radio buttons selected.
			deleteDisabled = !new Boolean(AppSettings.getProperty("filter.delete"));
		}
		catch (NullPointerException e) {

			// If the lookup of "filter.delete" fails, the default value will be used.
		}

		return deleteDisabled;
	}

	/**
	 * Fetches the value for filter.delete from the settings. If the lookup throws a NullPointerException, a
	 * default value of false will be used.
	 *
	 * @return boolean
	 */
	private boolean isDeleteEnabled() {
		boolean deleteEnabled = new Boolean("false");

		try {
			deleteEnabled = new Boolean(AppSettings.getProperty("filter.delete"));
		}
		catch (NullPointerException e) {
			// If the lookup of "filter.delete" fails, the default value will be used.
		}

		return deleteEnabled;
	}

	/**
	 * Fetches the value for filter.log from the settings. If the lookup throws a NullPointerException, a default
	 * value of false will be used.
	 *
	 * @return boolean
	 */
	private boolean isLoggingEnabled() {
		boolean loggingEnabled = new Boolean("false");

		try {
			loggingEnabled = new Boolean(AppSettings.getProperty("filter.log"));
		}
		catch (NullPointerException e) {

			// If the lookup of "filter.log" fails, the default value will be used.
		}

		return loggingEnabled;
	}

	/**
	 * Fetches the value for logging.log from the settings. If the lookup throws a NullPointerException, a default
	 * value of log.txt will be used.
	 *
	 * @return String
	 */
	private String getLogName() {
		// This default is kept only if getProperty throws. A null return replaces it with null.
		String logName = "log.txt";

		try {
			logName = AppSettings.getProperty("logging.log");
		}
		catch (NullPointerException e) {

			// If the lookup of "logging.log" fails, the default value will be used.
		}

		return logName;
	}

	/**
	 * Loads the stored settings into the components of the panel.
	 */
	private void loadSettings() {
		// setSelected fires no ActionEvent, so loading raises no property changes and none of the
		// toggle handlers run.
		filterEnabledCheckBox.setSelected(isFilterEnabled());
		// The enabling of the dependent options is applied here by hand, because
		// onFilterEnabledToggled is not triggered by setSelected.
		setFilterOptionsEnabled(filterEnabledCheckBox.isSelected());

		filterHeaderCheckBox.setSelected(isFilterHeaderEnabled());
		filterSubjectCheckBox.setSelected(isSubjectFilterEnabled());
		filterAddressCheckBox.setSelected(isAddressFilterEnabled());
		whitelistCheckBox.setSelected(isWhitelistEnabled());

		// Mark is set before Delete. The two values are complements, so the ButtonGroup ends with
		// exactly one selected.
		markJunkRadio.setSelected(isDeleteDisabled());
		deleteJunkRadio.setSelected(isDeleteEnabled());

		loggingEnabledCheckBox.setSelected(isLoggingEnabled());
		logNameField.setText(getLogName());
	}

	/**
	 * Creates and lays out the components on the panel.
	 */
	private void buildLayout() {
		junkRadioGroup = new ButtonGroup();
		scrollPane = new JScrollPane();
		mainPanel = new JPanel();
		onOffPanel = new JPanel();
		filterIcon = new JLabel();
		filterEnabledPanel = new JPanel();
		filterEnabledCheckBox = new JCheckBox();
		filterEnabledHelp = new JLabel();
		filterOptionsPanel = new JPanel();
		filterHeaderCheckBox = new JCheckBox();
		filterSubjectCheckBox = new JCheckBox();
		whitelistCheckBox = new JCheckBox();
		filterAddressCheckBox = new JCheckBox();
		filterHeaderHelp = new JLabel();
		subjectFilterHelp = new JLabel();
		confidenceLabel = new JLabel();
		senderAddressLabel = new JLabel();
		exceptionsHelp = new JLabel();
		stealthPanel = new JPanel();
		manualIcon = new JLabel();
		stealthOptionsPanel = new JPanel();
		markJunkRadio = new JRadioButton();
		deleteJunkRadio = new JRadioButton();
		sortLaterHelp = new JLabel();
		invisibleSpamHelp = new JLabel();
		stealthIcon = new JLabel();
		loggerPanel = new JPanel();
		loggingIcon = new JLabel();
		loggingOptionsPanel = new JPanel();
		loggingEnabledCheckBox = new JCheckBox();
		loggingHelp = new JLabel();
		logNameLabel = new JLabel();
		logNameField = new JTextField();

		setLayout(new BorderLayout());

		mainPanel.setLayout(new GridBagLayout());
		// The fixed minimum and preferred size let the enclosing scroll pane scroll when the
		// viewport is smaller than 370x535.
		mainPanel.setMinimumSize(new Dimension(370, 535));
		mainPanel.setPreferredSize(new Dimension(370, 535));

		onOffPanel.setLayout(new GridBagLayout());
		onOffPanel.setBorder(new TitledBorder(null, "On/Off", 0, 0, Fonts.getLabelFont()));
		onOffPanel.setMinimumSize(new Dimension(250, 275));
		onOffPanel.setPreferredSize(new Dimension(250, 275));

		// getResource returns null for a missing image, and ImageIcon then throws
		// NullPointerException while the panel is being built.
		filterIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/filter.gif")));

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		onOffPanel.add(filterIcon, gridBagConstraints1);

		filterEnabledPanel.setLayout(new GridBagLayout());

		filterEnabledCheckBox.setFont(Fonts.getLabelFont());
		filterEnabledCheckBox.setText("Filter Enabled");
		filterEnabledCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onFilterEnabledToggled(evt);
				}
			});

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
		filterEnabledPanel.add(filterEnabledCheckBox, gridBagConstraints2);

		filterEnabledHelp.setFont(Fonts.getSmallPlainFont());
		filterEnabledHelp.setText("Turns the Filter On or Off");

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets(0, 40, 0, 0);
		filterEnabledPanel.add(filterEnabledHelp, gridBagConstraints3);

		filterOptionsPanel.setLayout(new GridBagLayout());
		filterOptionsPanel.setBorder(new TitledBorder(null, "Filter Enabled", 0, 0, Fonts.getLabelFont()));

		filterHeaderCheckBox.setFont(Fonts.getLabelFont());
		filterHeaderCheckBox.setText("Filter Header Contents");
		filterHeaderCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onFilterHeaderToggled(evt);
				}
			});

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 0;
		// gridwidth 2 spans both columns. Row 3 alone splits into the subject help text (column 0)
		// and the Confidence label (column 1).
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.insets = new Insets(0, 10, 0, 0);
		filterOptionsPanel.add(filterHeaderCheckBox, gridBagConstraints4);

		filterSubjectCheckBox.setFont(Fonts.getLabelFont());
		filterSubjectCheckBox.setText("Filter Subject");
		filterSubjectCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onFilterSubjectToggled(evt);
				}
			});

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		// Rows in filterOptionsPanel run in pairs: 0/1 header, 2/3 subject, 4/5 address, 6/7
		// whitelist. Each checkbox sits above its help text.
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets(0, 10, 0, 0);
		filterOptionsPanel.add(filterSubjectCheckBox, gridBagConstraints5);

		whitelistCheckBox.setFont(Fonts.getLabelFont());
		whitelistCheckBox.setText("Whitelist Enabled");
		whitelistCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onWhitelistToggled(evt);
				}
			});

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 6;
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.insets = new Insets(0, 10, 0, 0);
		filterOptionsPanel.add(whitelistCheckBox, gridBagConstraints6);

		filterAddressCheckBox.setFont(Fonts.getLabelFont());
		filterAddressCheckBox.setText("Filter Address");
		filterAddressCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onFilterAddressToggled(evt);
				}
			});

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 4;
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.insets = new Insets(0, 10, 0, 0);
		filterOptionsPanel.add(filterAddressCheckBox, gridBagConstraints7);

		filterHeaderHelp.setFont(Fonts.getSmallPlainFont());
		filterHeaderHelp.setText("Filter the Header");

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.insets = new Insets(0, 55, 0, 0);
		filterOptionsPanel.add(filterHeaderHelp, gridBagConstraints8);

		subjectFilterHelp.setFont(Fonts.getSmallPlainFont());
		subjectFilterHelp.setText("Filter the Subject based on ");

		GridBagConstraints gridBagConstraints84 = new GridBagConstraints();
		gridBagConstraints84.gridx = 0;
		gridBagConstraints84.gridy = 3;
		gridBagConstraints84.anchor = GridBagConstraints.WEST;
		gridBagConstraints84.insets = new Insets(0, 55, 0, 0);
		filterOptionsPanel.add(subjectFilterHelp, gridBagConstraints84);

		confidenceLabel.setFont(Fonts.getItalicFont());
		confidenceLabel.setText("Confidence");

		GridBagConstraints gridBagConstraints83 = new GridBagConstraints();
		gridBagConstraints83.gridx = 1;
		gridBagConstraints83.gridy = 3;
		gridBagConstraints83.anchor = GridBagConstraints.WEST;
		gridBagConstraints83.insets = new Insets(0, 0, 0, 10);
		filterOptionsPanel.add(confidenceLabel, gridBagConstraints83);

		senderAddressLabel.setFont(Fonts.getSmallPlainFont());
		senderAddressLabel.setText("Filter by Sender's Address");

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 5;
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.insets = new Insets(0, 55, 0, 0);
		filterOptionsPanel.add(senderAddressLabel, gridBagConstraints9);

		exceptionsHelp.setFont(Fonts.getSmallPlainFont());
		exceptionsHelp.setText("Make Exceptions for known Addresses");

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 7;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.insets = new Insets(0, 55, 5, 0);
		filterOptionsPanel.add(exceptionsHelp, gridBagConstraints10);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.insets = new Insets(5, 0, 5, 5);
		filterEnabledPanel.add(filterOptionsPanel, gridBagConstraints11);

		// No gridx or gridy is set, so RELATIVE placement puts this panel in row 0, to the right
		// of filterIcon.
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.weightx = 1.0;
		gridBagConstraints12.insets = new Insets(0, 10, 0, 0);
		onOffPanel.add(filterEnabledPanel, gridBagConstraints12);

		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.insets = new Insets(5, 5, 0, 5);
		mainPanel.add(onOffPanel, gridBagConstraints13);

		stealthPanel.setLayout(new GridBagLayout());
		stealthPanel.setBorder(new TitledBorder(null, "Stealth Mode", 0, 0, Fonts.getLabelFont()));
		stealthPanel.setPreferredSize(new Dimension(250, 116));
		stealthPanel.setMinimumSize(new Dimension(250, 116));

		manualIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/mail-manual32.gif")));

		GridBagConstraints gridBagConstraints131 = new GridBagConstraints();
		gridBagConstraints131.gridx = 0;
		gridBagConstraints131.gridy = 0;
		gridBagConstraints131.anchor = GridBagConstraints.NORTH;
		gridBagConstraints131.insets = new Insets(5, 5, 0, 0);
		stealthPanel.add(manualIcon, gridBagConstraints131);

		stealthOptionsPanel.setLayout(new GridBagLayout());

		markJunkRadio.setFont(Fonts.getLabelFont());
		markJunkRadio.setText("Disable (Mark Spam for Delete)");
		junkRadioGroup.add(markJunkRadio);
		markJunkRadio.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onMarkJunkSelected(evt);
				}
			});

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 0;
		gridBagConstraints18.gridy = 0;
		gridBagConstraints18.anchor = GridBagConstraints.WEST;
		stealthOptionsPanel.add(markJunkRadio, gridBagConstraints18);

		deleteJunkRadio.setFont(Fonts.getLabelFont());
		deleteJunkRadio.setText("Enable (Automatically & Quietly Delete Spam)");
		junkRadioGroup.add(deleteJunkRadio);
		deleteJunkRadio.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onDeleteJunkSelected(evt);
				}
			});

		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 0;
		gridBagConstraints19.gridy = 2;
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.insets = new Insets(5, 0, 0, 0);
		stealthOptionsPanel.add(deleteJunkRadio, gridBagConstraints19);

		sortLaterHelp.setFont(Fonts.getSmallPlainFont());
		sortLaterHelp.setText("You may sort and/or delete the Spam later");

		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.gridy = 1;
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.insets = new Insets(0, 40, 0, 0);
		stealthOptionsPanel.add(sortLaterHelp, gridBagConstraints20);

		invisibleSpamHelp.setFont(Fonts.getSmallPlainFont());
		invisibleSpamHelp.setText("You never even know the Spam is there");

		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 3;
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.insets = new Insets(0, 40, 5, 0);
		stealthOptionsPanel.add(invisibleSpamHelp, gridBagConstraints21);

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		// This spans two rows, so the options sit beside both manualIcon (row 0) and stealthIcon
		// (row 1), which share column 0.
		gridBagConstraints15.gridheight = 2;
		gridBagConstraints15.anchor = GridBagConstraints.WEST;
		gridBagConstraints15.weightx = 1.0;
		gridBagConstraints15.insets = new Insets(0, 10, 0, 0);
		stealthPanel.add(stealthOptionsPanel, gridBagConstraints15);

		stealthIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/stealth32.gif")));

		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 1;
		gridBagConstraints16.anchor = GridBagConstraints.NORTH;
		gridBagConstraints16.insets = new Insets(5, 5, 0, 0);
		stealthPanel.add(stealthIcon, gridBagConstraints16);

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 1;
		gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints17.weightx = 1.0;
		gridBagConstraints17.insets = new Insets(0, 5, 0, 5);
		mainPanel.add(stealthPanel, gridBagConstraints17);

		loggerPanel.setLayout(new GridBagLayout());
		loggerPanel.setBorder(new TitledBorder(null, "Logger", 0, 0, Fonts.getLabelFont()));
		loggerPanel.setMinimumSize(new Dimension(250, 118));
		loggerPanel.setPreferredSize(new Dimension(250, 118));

		loggingIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/logging.gif")));

		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 0;
		gridBagConstraints22.gridy = 0;
		gridBagConstraints22.anchor = GridBagConstraints.NORTH;
		gridBagConstraints22.insets = new Insets(10, 8, 0, 0);
		loggerPanel.add(loggingIcon, gridBagConstraints22);

		loggingOptionsPanel.setLayout(new GridBagLayout());

		loggingEnabledCheckBox.setFont(Fonts.getLabelFont());
		loggingEnabledCheckBox.setText("Logging Enabled");
		loggingEnabledCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					onLoggingToggled(evt);
				}
			});

		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 1;
		gridBagConstraints23.gridy = 0;
		gridBagConstraints23.gridwidth = 3;
		gridBagConstraints23.anchor = GridBagConstraints.WEST;
		loggingOptionsPanel.add(loggingEnabledCheckBox, gridBagConstraints23);

		loggingHelp.setFont(Fonts.getSmallPlainFont());
		loggingHelp.setText("Keeps a log of decisions made by the Filter");

		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 1;
		gridBagConstraints24.gridy = 1;
		gridBagConstraints24.gridwidth = 3;
		gridBagConstraints24.anchor = GridBagConstraints.WEST;
		gridBagConstraints24.insets = new Insets(0, 40, 15, 0);
		loggingOptionsPanel.add(loggingHelp, gridBagConstraints24);

		logNameLabel.setFont(Fonts.getLabelFont());
		logNameLabel.setText("Log Name:");

		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.gridx = 1;
		gridBagConstraints27.gridy = 2;
		gridBagConstraints27.anchor = GridBagConstraints.WEST;
		gridBagConstraints27.insets = new Insets(0, 0, 5, 5);
		loggingOptionsPanel.add(logNameLabel, gridBagConstraints27);

		logNameField.setFont(Fonts.getMonoFont());
		logNameField.setMinimumSize(new Dimension(220, 25));
		logNameField.setPreferredSize(new Dimension(220, 25));
		logNameField.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					fireLogNameAction(evt);
				}
			});
		// Key releases are forwarded here as well, so a change is fired on every key release, not
		// only on Enter. That includes keys that do not edit the text.
		logNameField.addKeyListener(new LoggingKeyAdapter(this));

		GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.gridx = 2;
		gridBagConstraints28.gridy = 2;
		gridBagConstraints28.fill = GridBagConstraints.BOTH;
		gridBagConstraints28.anchor = GridBagConstraints.WEST;
		gridBagConstraints28.insets = new Insets(0, 0, 5, 5);
		loggingOptionsPanel.add(logNameField, gridBagConstraints28);

		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.anchor = GridBagConstraints.WEST;
		gridBagConstraints29.weightx = 1.0;
		gridBagConstraints29.insets = new Insets(0, 10, 0, 0);
		loggerPanel.add(loggingOptionsPanel, gridBagConstraints29);

		GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
		gridBagConstraints30.gridx = 0;
		gridBagConstraints30.gridy = 2;
		gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints30.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints30.weightx = 1.0;
		// Only this panel has weighty, so it absorbs all spare vertical space and the two panels
		// above keep their natural height.
		gridBagConstraints30.weighty = 1.0;
		gridBagConstraints30.insets = new Insets(0, 5, 5, 5);
		mainPanel.add(loggerPanel, gridBagConstraints30);

		scrollPane.setViewportView(mainPanel);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Fires a "loggingTextFieldAction" property change with the text of the log name field. Called when a key is
	 * released within the field.
	 *
	 * @param evt KeyEvent
	 */
	void fireLogNameAction(KeyEvent evt) {
		String logNameSetting = logNameField.getText();

		// Listeners receive the raw field text. It may be empty, and no validation is done here.
		propertySupport.firePropertyChange("loggingTextFieldAction", null, logNameSetting);
	}

	/**
	 * Fires a "loggingTextFieldAction" property change with the text of the log name field. Occurs when the
	 * field's action is performed, such as when the "Enter" key is pressed.
	 *
	 * @param evt ActionEvent
	 */
	private void fireLogNameAction(ActionEvent evt) {

		String logNameSetting = logNameField.getText();

		// The same event name and payload as the key-release path, so listeners cannot tell the
		// two sources apart.
		propertySupport.firePropertyChange("loggingTextFieldAction", null, logNameSetting);
	}

	/**
	 * Called when the logging checkbox is toggled.
	 *
	 * @param evt ActionEvent
	 */
	private void onLoggingToggled(ActionEvent evt) {

		fireLoggingEnabledChanged();
	}

	/**
	 * Fires a "loggingCheckboxAction" property change with the state of the logging checkbox.
	 */
	private void fireLoggingEnabledChanged() {
		// Shared by the checkbox handler and onDeleteJunkSelected. Listeners see the same event
		// whether the user or the Delete option switched logging on.
		Boolean loggingCheckboxState = new Boolean(loggingEnabledCheckBox.isSelected());

		// A null old value makes every call fire, even if the state did not change.
		propertySupport.firePropertyChange("loggingCheckboxAction", null, loggingCheckboxState);
	}

	/**
	 * Fires property changes when the filter address checkbox state changes; the whitelist checkbox follows its
	 * state.
	 *
	 * @param evt ActionEvent
	 */
	private void onFilterAddressToggled(ActionEvent evt) {

		Boolean filterAddressCheckboxState = new Boolean(filterAddressCheckBox.isSelected());

		// The address event is fired before the whitelist checkbox is synced. A listener reading
		// whitelistCheckBox at this point still sees its previous state.
		propertySupport.firePropertyChange("filterAddressCheckboxAction", null, filterAddressCheckboxState);


		Boolean filterExceptionsCheckboxState = new Boolean(filterAddressCheckboxState.booleanValue());

		// The whitelist checkbox is forced to match the address checkbox in both directions.
		// Unchecking the address filter therefore also unchecks the whitelist.
		whitelistCheckBox.setSelected(filterExceptionsCheckboxState);

		propertySupport.firePropertyChange("filterExceptionsCheckboxAction", null, filterExceptionsCheckboxState);
	}

	/**
	 * Fires property changes when the whitelist checkbox state changes; the filter address checkbox is selected
	 * as well.
	 *
	 * @param evt ActionEvent
	 */
	private void onWhitelistToggled(ActionEvent evt) {

		Boolean filterExceptionsCheckboxState = new Boolean(whitelistCheckBox.isSelected());

		// The whitelist's own event goes first, then the forced address event.
		propertySupport.firePropertyChange("filterExceptionsCheckboxAction", null, filterExceptionsCheckboxState);

		// The address filter is selected even when the whitelist was just unchecked. Only turning
		// the whitelist on or off never turns the address filter off here.
		filterAddressCheckBox.setSelected(true);
		// Sent unconditionally, even if the address checkbox was already selected.
		propertySupport.firePropertyChange("filterAddressCheckboxAction", null, new Boolean(true));
	}

	/**
	 * Fires a property change when the filter subject checkbox state changes.
	 *
	 * @param evt ActionEvent
	 */
	private void onFilterSubjectToggled(ActionEvent evt) {

		Boolean filterSubjectCheckboxState = new Boolean(filterSubjectCheckBox.isSelected());

		propertySupport.firePropertyChange("filterSubjectCheckboxAction", null, filterSubjectCheckboxState);
	}

	/**
	 * Fires a property change when the filter header checkbox state changes.
	 *
	 * @param evt ActionEvent
	 */
	private void onFilterHeaderToggled(ActionEvent evt) {

		Boolean filterHeaderCheckboxState = new Boolean(filterHeaderCheckBox.isSelected());

		propertySupport.firePropertyChange("filterHeaderCheckboxAction", null, filterHeaderCheckboxState);
	}

	/**
	 * Fires a property change when the filter enabled checkbox state changes and enables or disables the filter
	 * options accordingly.
	 *
	 * @param evt ActionEvent
	 */
	private void onFilterEnabledToggled(ActionEvent evt) {

		Boolean filterEnabledCheckboxState = new Boolean(filterEnabledCheckBox.isSelected());

		// The components are enabled or disabled before listeners are told, so they already
		// reflect the new state when notified.
		setFilterOptionsEnabled(filterEnabledCheckboxState.booleanValue());

		propertySupport.firePropertyChange("filterEnabledCheckboxAction", null, filterEnabledCheckboxState);
	}

	/**
	 * Method used to disable or enable the check boxes under the Filter Option panel. The header filter
	 * components are always disabled.
	 *
	 * @param status boolean
	 */
	private void setFilterOptionsEnabled(boolean status) {
		// The header checkbox and its help text stay disabled whatever status is passed, so the
		// header setting can be shown but never changed in this panel.
		filterHeaderCheckBox.setEnabled(false);
		filterSubjectCheckBox.setEnabled(status);
		filterAddressCheckBox.setEnabled(status);
		whitelistCheckBox.setEnabled(status);

		filterHeaderHelp.setEnabled(false);
		subjectFilterHelp.setEnabled(status);
		// The Confidence label shares row 3 with the subject help text and follows the same
		// enabled state.
		confidenceLabel.setEnabled(status);
		senderAddressLabel.setEnabled(status);
		exceptionsHelp.setEnabled(status);
	}

	/**
	 * Fires a property change when the Delete Junk JRadioButton is selected; logging is switched on as well.
	 *
	 * @param evt ActionEvent
	 */
	private void onDeleteJunkSelected(ActionEvent evt) {

		Boolean deleteJunkRadioSelected = new Boolean(deleteJunkRadio.isSelected());

		// With a ButtonGroup this fires only when Delete becomes selected. Clicking the already
		// selected button fires it again with true.
		propertySupport.firePropertyChange("deleteJunkRadioButtonAction", null, deleteJunkRadioSelected);

		// Choosing Delete always switches logging on. setSelected fires no ActionEvent, so the
		// logging change is announced explicitly below.
		loggingEnabledCheckBox.setSelected(true);

		fireLoggingEnabledChanged();
	}

	/**
	 * Fires a property change when the Mark Junk JRadioButton is selected.
	 *
	 * @param evt ActionEvent
	 */
	private void onMarkJunkSelected(ActionEvent evt) {

		Boolean markJunkRadioSelected = new Boolean(markJunkRadio.isSelected());

		// Choosing Mark leaves logging as it is, unlike the Delete option.
		propertySupport.firePropertyChange("markJunkRadioButtonAction", null, markJunkRadioSelected);

	}

	/**
	 * Adds the specified PropertyChangeListener as a listener to this
	 * object.
	 *
	 * @param listener the PropertyChangeListener to be added to the
	 *        listener list
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners are registered with the component for its own property changes and on the
		// PropertyChangeSupport delegate, which is the source of every event this panel fires.
		// The delegate does not exist yet while the superclass constructor runs.
		super.addPropertyChangeListener(listener);
		if (propertySupport != null) {
			propertySupport.addPropertyChangeListener(listener);
		}
	}

	/**
	 * Removes a PropertyChangeListener from the listener list.
	 *
	 * @param listener the PropertyChangeListener to be removed from the
	 *        listener list
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		propertySupport.removePropertyChangeListener(listener);
	}
}
