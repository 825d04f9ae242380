/*
 * A Swing panel for editing a contact's first, middle and last names, title, nickname,
 * display-name choice, e-mail addresses and plain-text e-mail preference. The constructor builds
 * the widgets, fills them from the Contact2, and records the loaded default address and the names
 * as first shown. Each edit is reported to registered PropertyChangeListeners as a "name-..."
 * event with a null old value, and the public getters read the widgets' current state. Each
 * keystroke in a name field writes the four name values straight into the contact so its name
 * variants can refill the display combo; saveNamesToModel writes the recorded names back. The
 * e-mail list is changed either by rebuilding its model through setEmails or by editing the
 * EmailAddress objects it holds in place.
 */
package com.quadaria.bikini.contact;

import com.quadaria.bikini.contact2.BusinessAddress;
import com.quadaria.bikini.contact2.Contact2;
import com.quadaria.bikini.contact2.EmailAddress;
import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.contact.renderer.EmailCellRenderer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class NameEmailPanel extends JPanel {
	/**
	 * Delivers every "name-..." event. It must exist before loadFields runs, because loading ends
	 * in refreshDisplayOptions, whose setSelectedIndex call runs the combo's action listener, and
	 * that listener fires through this object.
	 */
	private PropertyChangeSupport changeSupport;
	/**
	 * The contact being edited. refreshDisplayOptions writes the first, middle, last and nickname
	 * fields into it on every name keystroke, not only when a caller saves.
	 */
	private Contact2 contactModel;
	/**
	 * Only its company is read, and only to offer it as an extra display choice.
	 */
	private BusinessAddress settings;

	/**
	 * Model of displayCombo, replaced by a new instance on each refreshDisplayOptions call.
	 */
	private DefaultComboBoxModel displayModel;
	/**
	 * Backing model of emailList. setEmails swaps in a new instance, so a reference to an earlier
	 * model goes stale after any add-by-rebuild, remove or set-default.
	 */
	private DefaultListModel emailListModel;
	/**
	 * Address of the default entry as loaded. Only findDefaultEmail assigns it and only the
	 * constructor calls that, so Set As Default and edits leave it unchanged. It is null when no
	 * loaded address is flagged default.
	 */
	private String defaultEmail;

	/**
	 * Name values captured by loadNamesFromModel; saveNamesToModel writes these four back over
	 * whatever refreshDisplayOptions has pushed into the contact since.
	 */
	private String savedFirstName;
	private String savedMiddleName;
	private String savedLastName;
	private String savedNickname;

	/**
	 * Creates new form NameEmailPanel
	 */
	public NameEmailPanel(Contact2 contact, BusinessAddress settings) {
		// The widgets must exist before any of the load steps below set their text or models.
		initComponents();
		initScrollPane();

		// Created before loadFields so that the combo's action handler, reached during loading,
		// has somewhere to fire.
		changeSupport = new PropertyChangeSupport(this);
		this.contactModel = contact;
		this.settings = settings;

		// Order matters: loadFields creates emailListModel, which findDefaultEmail scans. The
		// names are read only after loadFields, whose refreshDisplayOptions has already copied the
		// field text back into the contact, so the saved values match what the fields show.
		loadFields();
		findDefaultEmail();
		loadNamesFromModel();
	}

	/**
	 * Scans the list for entries flagged default. When several are flagged the last one wins: for
	 * [a*, b, c*], defaultEmail becomes c. When none is flagged it stays null.
	 */
	private void findDefaultEmail() {
		EmailAddress email;

		for (int i = 0, size = emailListModel.size(); i < size; i++) {
			email = (EmailAddress) emailListModel.getElementAt(i);

			if (email.isDefault())
				defaultEmail = email.getAddress();
		}
	}

	/**
	 * Takes a snapshot of the contact's names so saveNamesToModel can undo the writes
	 * refreshDisplayOptions makes while the user types.
	 */
	private void loadNamesFromModel() {
		savedFirstName = contactModel.getFirstName();
		savedMiddleName = contactModel.getMiddleName();
		savedLastName = contactModel.getLastName();
		savedNickname = contactModel.getNickname();
	}

	/**
	 * Restores each listed e-mail address's default flag from the default address saved when the
	 * panel was created.
	 */
	public void updateDefaultFlags() {
		EmailAddress email;

		// Each flag is set in place on the shared EmailAddress objects. Example: with defaultEmail
		// "a", the list [a, b*] becomes [a*, b], so a default chosen with Set As Default since
		// construction is overwritten.
		for (int i = 0, size = emailListModel.size(); i < size; i++) {
			email = (EmailAddress) emailListModel.getElementAt(i);

			// Let the loop come up empty in the end if the user is just 
			// removing the default email address. 

			email.setDefault(defaultEmail != null && defaultEmail.equals(email.getAddress()));
		}
	}

	/**
	 * Restores the four names captured at construction into the contact. It does not touch title,
	 * display, e-mails or the plain-text flag.
	 */
	public void saveNamesToModel() {
		contactModel.setFirstName(savedFirstName);
		contactModel.setMiddleName(savedMiddleName);
		contactModel.setLastName(savedLastName);
		contactModel.setNickname(savedNickname);
	}

	private void initScrollPane() {
		emailScrollPane.getViewport().setView(emailList);
	}

	/**
	 * refreshDisplayOptions must follow the name setText calls, because it copies those fields
	 * into the contact and builds the display choices from them; setEmails then creates
	 * emailListModel.
	 */
	private void loadFields() {
		firstField.setText(contactModel.getFirstName());
		middleField.setText(contactModel.getMiddleName());
		lastField.setText(contactModel.getLastName());
		titleField.setText(contactModel.getTitle());
		nicknameField.setText(contactModel.getNickname());

		refreshDisplayOptions();
		setEmails(contactModel.getEmailAddresses());
		plainTextCheckBox.setSelected(contactModel.isPlainTextOnly());
	}

	/**
	 * Copies the given addresses, keeping their order, into a fresh list model; a null list yields
	 * an empty model. It then installs that model on emailList and wraps the currently installed
	 * cell renderer in an EmailCellRenderer.
	 */
	private void setEmails(List emails) {
		emailListModel = new DefaultListModel();

		if (emails != null) {
			for (Iterator i = emails.iterator(); i.hasNext();)
				emailListModel.addElement((EmailAddress) i.next());
		}

		// JList.setModel clears the list's selection, so callers always end up with nothing
		// selected.
		emailList.setModel(emailListModel);

		emailList.setCellRenderer(new EmailCellRenderer(emailList.getCellRenderer()));
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		headerPanel = new JPanel();
		iconLabel = new JLabel();
		descriptionLabel = new JLabel();
		headerSeparator = new JSeparator();
		contentPanel = new JPanel();
		namePanel = new JPanel();
		firstLabel = new JLabel();
		middleLabel = new JLabel();
		lastLabel = new JLabel();
		firstField = new JTextField();
		middleField = new JTextField();
		lastField = new JTextField();
		titlePanel = new JPanel();
		titleLabel = new JLabel();
		displayLabel = new JLabel();
		nicknameLabel = new JLabel();
		titleField = new JTextField();
		nicknameField = new JTextField();
		displayCombo = new JComboBox();
		emailPanel = new JPanel();
		emailField = new JTextField();
		emailLabel = new JLabel();
		addButton = new JButton();
		buttonPanel = new JPanel();
		plainTextCheckBox = new JCheckBox();
		editButton = new JButton();
		removeButton = new JButton();
		setDefaultButton = new JButton();
		emailScrollPane = new JScrollPane();
		emailList = new JList();

		// Minimum, maximum and preferred sizes are all 500x340, so the panel keeps a fixed size
		// inside its container.
		setLayout(new GridBagLayout());
		setMaximumSize(new Dimension(500, 340));
		setMinimumSize(new Dimension(500, 340));
		setPreferredSize(new Dimension(500, 340));
		headerPanel.setLayout(new GridBagLayout());

		// The header icon is loaded from the classpath resource path rather than from a file.
		iconLabel.setIcon(new ImageIcon(getClass().getResource(
				"/resources/img/icons/name.gif")));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		headerPanel.add(iconLabel, gridBagConstraints1);

		descriptionLabel.setFont(Fonts.getSmallPlainFont());
		descriptionLabel.setText("Enter name and e-mail information about this contact here.");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
		headerPanel.add(descriptionLabel, gridBagConstraints2);

		headerSeparator.setPreferredSize(new Dimension(100, 2));
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new Insets(10, 0, 0, 0);
		headerPanel.add(headerSeparator, gridBagConstraints3);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
		add(headerPanel, gridBagConstraints4);

		contentPanel.setLayout(new GridBagLayout());

		namePanel.setLayout(new GridBagLayout());

		// namePanel places three label/field pairs in row 0, columns 0 to 5. Only the three fields
		// carry weightx, so they share any extra width.
		firstLabel.setFont(Fonts.getLabelFont());
		firstLabel.setIcon(new ImageIcon(""));
		firstLabel.setText("First:");
		firstLabel.setIconTextGap(1);
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets(0, 0, 0, 5);
		namePanel.add(firstLabel, gridBagConstraints5);

		middleLabel.setFont(Fonts.getLabelFont());
		middleLabel.setText("Middle:");
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 2;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
		namePanel.add(middleLabel, gridBagConstraints6);

		lastLabel.setFont(Fonts.getLabelFont());
		lastLabel.setIcon(new ImageIcon(""));
		lastLabel.setText("Last:");
		lastLabel.setIconTextGap(1);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 4;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.insets = new Insets(0, 0, 0, 5);
		namePanel.add(lastLabel, gridBagConstraints7);

		firstField.setFont(Fonts.getMonoFont());
		firstField.setMinimumSize(new Dimension(65, 25));
		firstField.setPreferredSize(new Dimension(65, 25));
		// keyReleased is used so that getText already includes the typed character when the
		// handler reads it. Text pasted without a key release does not reach these handlers.
		firstField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onFirstNameChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.insets = new Insets(0, 0, 0, 5);
		namePanel.add(firstField, gridBagConstraints8);

		middleField.setFont(Fonts.getMonoFont());
		middleField.setMinimumSize(new Dimension(65, 25));
		middleField.setPreferredSize(new Dimension(65, 25));
		middleField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onMiddleNameChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 3;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.insets = new Insets(0, 0, 0, 5);
		namePanel.add(middleField, gridBagConstraints9);

		lastField.setFont(Fonts.getMonoFont());
		lastField.setMaximumSize(new Dimension(70, 25));
		lastField.setMinimumSize(new Dimension(70, 25));
		lastField.setPreferredSize(new Dimension(70, 25));
		lastField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onLastNameChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 5;
		gridBagConstraints10.gridy = 0;
		gridBagConstraints10.fill = GridBagConstraints.BOTH;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.weightx = 1.0;
		namePanel.add(lastField, gridBagConstraints10);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.insets = new Insets(5, 5, 0, 5);
		contentPanel.add(namePanel, gridBagConstraints11);

		// titlePanel repeats the pattern with Title, Display and Nickname at columns 0 to 5. Only
		// the display combo carries weightx and stretches.
		titlePanel.setLayout(new GridBagLayout());

		titleLabel.setFont(Fonts.getLabelFont());
		titleLabel.setText("Title:");
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 0;
		gridBagConstraints12.fill = GridBagConstraints.BOTH;
		gridBagConstraints12.insets = new Insets(0, 0, 0, 5);
		titlePanel.add(titleLabel, gridBagConstraints12);

		displayLabel.setFont(Fonts.getLabelFont());
		displayLabel.setText("Display:");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 2;
		gridBagConstraints13.gridy = 0;
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.insets = new Insets(0, 0, 0, 5);
		titlePanel.add(displayLabel, gridBagConstraints13);

		nicknameLabel.setFont(Fonts.getLabelFont());
		nicknameLabel.setText("Nickname:");
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 4;
		gridBagConstraints14.gridy = 0;
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.insets = new Insets(0, 0, 0, 5);
		titlePanel.add(nicknameLabel, gridBagConstraints14);

		titleField.setFont(Fonts.getMonoFont());
		titleField.setMinimumSize(new Dimension(40, 25));
		titleField.setPreferredSize(new Dimension(40, 25));
		titleField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onTitleChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 1;
		gridBagConstraints15.gridy = 0;
		gridBagConstraints15.fill = GridBagConstraints.BOTH;
		gridBagConstraints15.insets = new Insets(0, 0, 0, 5);
		titlePanel.add(titleField, gridBagConstraints15);

		nicknameField.setFont(Fonts.getMonoFont());
		nicknameField.setMaximumSize(new Dimension(65, 25));
		nicknameField.setMinimumSize(new Dimension(65, 25));
		nicknameField.setPreferredSize(new Dimension(65, 25));
		nicknameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				onNicknameChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 5;
		gridBagConstraints16.gridy = 0;
		gridBagConstraints16.fill = GridBagConstraints.BOTH;
		gridBagConstraints16.anchor = GridBagConstraints.WEST;
		titlePanel.add(nicknameField, gridBagConstraints16);

		displayCombo.setFont(Fonts.getLabelFont());
		displayCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDisplayChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 3;
		gridBagConstraints17.gridy = 0;
		gridBagConstraints17.fill = GridBagConstraints.BOTH;
		gridBagConstraints17.weightx = 1.0;
		gridBagConstraints17.insets = new Insets(0, 0, 0, 5);
		titlePanel.add(displayCombo, gridBagConstraints17);

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 0;
		gridBagConstraints18.gridy = 1;
		gridBagConstraints18.fill = GridBagConstraints.BOTH;
		gridBagConstraints18.insets = new Insets(5, 5, 0, 5);
		contentPanel.add(titlePanel, gridBagConstraints18);

		// emailPanel holds the label, the address field and the Add button in a single row; the
		// field takes the spare width.
		emailPanel.setLayout(new GridBagLayout());

		emailField.setFont(Fonts.getMonoFont());
		emailField.setMinimumSize(new Dimension(65, 25));
		emailField.setPreferredSize(new Dimension(65, 25));
		// Enter is handled on keyPressed so the address is added at once. keyReleased then
		// re-evaluates the Add button against the field's text, which addEmail may have cleared.
		emailField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				handleEnterKey(evt);
			}

			public void keyReleased(KeyEvent evt) {
				updateAddButton(evt);
			}
		});
		// Clicking into the address field drops the list selection, so Edit, Remove and Set As
		// Default become inactive while a new address is typed.
		emailField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				clearSelection(evt);
			}
		});

		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 1;
		gridBagConstraints19.gridy = 0;
		gridBagConstraints19.fill = GridBagConstraints.BOTH;
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.weightx = 1.0;
		gridBagConstraints19.insets = new Insets(0, 0, 0, 10);
		emailPanel.add(emailField, gridBagConstraints19);

		emailLabel.setFont(Fonts.getLabelFont());
		emailLabel.setIcon(new ImageIcon(""));
		emailLabel.setText("E-Mail Address:");
		emailLabel.setIconTextGap(1);
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.gridy = 0;
		gridBagConstraints20.fill = GridBagConstraints.BOTH;
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.insets = new Insets(0, 0, 0, 20);
		emailPanel.add(emailLabel, gridBagConstraints20);

		addButton.setFont(Fonts.getLabelFont());
		addButton.setText("Add");
		addButton.setMaximumSize(new Dimension(85, 25));
		addButton.setMinimumSize(new Dimension(85, 25));
		addButton.setPreferredSize(new Dimension(85, 25));
		// Add starts disabled; updateAddButton enables it once the field holds text.
		addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAddClicked(evt);
			}
		});

		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 2;
		gridBagConstraints21.gridy = 0;
		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		emailPanel.add(addButton, gridBagConstraints21);

		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 0;
		gridBagConstraints22.gridy = 2;
		gridBagConstraints22.fill = GridBagConstraints.BOTH;
		gridBagConstraints22.insets = new Insets(20, 5, 0, 5);
		contentPanel.add(emailPanel, gridBagConstraints22);

		// buttonPanel puts the scrolling list in column 0 spanning rows 0 to 2, stacks Edit,
		// Remove and Set As Default in column 1 rows 0 to 2, and places the checkbox in column 0
		// row 3.
		buttonPanel.setLayout(new GridBagLayout());

		plainTextCheckBox.setFont(Fonts.getLabelFont());
		plainTextCheckBox.setText("Send E-Mail using plain text ony.");
		plainTextCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPlainTextChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 0;
		gridBagConstraints23.gridy = 3;
		gridBagConstraints23.fill = GridBagConstraints.BOTH;
		gridBagConstraints23.insets = new Insets(10, 0, 5, 0);
		buttonPanel.add(plainTextCheckBox, gridBagConstraints23);

		editButton.setFont(Fonts.getLabelFont());
		editButton.setText("Edit");
		// The three list buttons start disabled; handleListClick enables them according to what is
		// selected.
		editButton.setEnabled(false);
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editEmail(evt);
			}
		});

		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 1;
		gridBagConstraints24.gridy = 0;
		gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.anchor = GridBagConstraints.NORTH;
		gridBagConstraints24.insets = new Insets(0, 0, 5, 0);
		buttonPanel.add(editButton, gridBagConstraints24);

		removeButton.setFont(Fonts.getLabelFont());
		removeButton.setText("Remove");
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeEmail(evt);
			}
		});

		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.gridx = 1;
		gridBagConstraints25.gridy = 1;
		gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints25.anchor = GridBagConstraints.NORTH;
		gridBagConstraints25.insets = new Insets(0, 0, 5, 0);
		buttonPanel.add(removeButton, gridBagConstraints25);

		setDefaultButton.setFont(Fonts.getLabelFont());
		setDefaultButton.setText("Set As Default");
		setDefaultButton.setEnabled(false);
		setDefaultButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSetDefaultClicked(evt);
			}
		});

		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.gridx = 1;
		gridBagConstraints26.gridy = 2;
		gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints26.anchor = GridBagConstraints.NORTH;
		gridBagConstraints26.insets = new Insets(0, 0, 5, 0);
		buttonPanel.add(setDefaultButton, gridBagConstraints26);

		// The 0x0 sizes make the scroll pane's size come from the weightx and weighty of its cell
		// rather than from the list's content.
		emailScrollPane.setMaximumSize(new Dimension(0, 0));
		emailScrollPane.setMinimumSize(new Dimension(0, 0));
		emailScrollPane.setPreferredSize(new Dimension(0, 0));
		emailList.setFont(Fonts.getMonoFont());
		// Single selection mode keeps the handlers' assumption that getSelectedIndex identifies
		// the only selected entry.
		emailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		emailList.setMaximumSize(new Dimension(32767, 32767));
		emailList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				handleListClick(evt);
			}
		});

		emailScrollPane.setViewportView(emailList);

		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.gridx = 0;
		gridBagConstraints27.gridy = 0;
		gridBagConstraints27.gridheight = 3;
		gridBagConstraints27.fill = GridBagConstraints.BOTH;
		gridBagConstraints27.weightx = 1.0;
		gridBagConstraints27.weighty = 1.0;
		gridBagConstraints27.insets = new Insets(0, 0, 0, 5);
		buttonPanel.add(emailScrollPane, gridBagConstraints27);

		GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.gridx = 0;
		gridBagConstraints28.gridy = 3;
		gridBagConstraints28.fill = GridBagConstraints.BOTH;
		gridBagConstraints28.weightx = 1.0;
		gridBagConstraints28.weighty = 1.0;
		gridBagConstraints28.insets = new Insets(10, 5, 0, 5);
		contentPanel.add(buttonPanel, gridBagConstraints28);

		// contentPanel sits in row 2 below the header and, with both weights set to 1, takes all
		// spare space in the panel.
		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.gridx = 0;
		gridBagConstraints29.gridy = 2;
		gridBagConstraints29.gridwidth = 2;
		gridBagConstraints29.fill = GridBagConstraints.BOTH;
		gridBagConstraints29.weightx = 1.0;
		gridBagConstraints29.weighty = 1.0;
		add(contentPanel, gridBagConstraints29);
	}

	/**
	 * Removes any selection from the e-mail list and disables the three selection-dependent
	 * buttons; the Add button is left as it is. On an empty list the interval passed is 0 to -1.
	 */
	void clearSelection(MouseEvent evt) {
		emailList.setSelectedIndex(-1);
		emailList.removeSelectionInterval(0, emailListModel.getSize() - 1);

		editButton.setEnabled(false);
		removeButton.setEnabled(false);
		setDefaultButton.setEnabled(false);
	}

	/**
	 * Replaces the selected address with text from an input dialog, keeping the entry's position
	 * and its default flag.
	 */
	private void editEmail(ActionEvent evt) {
		EmailAddress oldAddress;
		EmailAddress newAddress;

		String value;
		int index = emailList.getSelectedIndex();

		if (index > -1) {
			// The entry is taken out before the dialog opens and reinserted at the same index
			// afterwards, so the list order is preserved. Example: editing b in [a*, b, c] yields
			// [a*, b', c].
			oldAddress = (EmailAddress) emailListModel.remove(index);

			value = (String) JOptionPane.showInputDialog(this, "Edit E-mail Address:",
					MainFrame.getVersionString(), JOptionPane.QUESTION_MESSAGE, null, null, oldAddress
							.getAddress());

			// Cancelling the dialog returns null; the old address is then reinserted unchanged.
			if (value == null)
				value = oldAddress.getAddress();

			newAddress = new EmailAddress(value, oldAddress.isDefault());
			emailListModel.insertElementAt(newAddress, index);

			editButton.setEnabled(false);

			// With a null old value, PropertyChangeSupport always delivers the event. The new
			// value is the live list model itself, not a copy.
			changeSupport.firePropertyChange("name-emails", null, emailList.getModel());
		}
	}

	private void onSetDefaultClicked(ActionEvent evt) {
		setSelectedAsDefault();
	}

	/**
	 * Marks the selected e-mail address as the only default one and rebuilds the list.
	 */
	private void setSelectedAsDefault() {
		// Sets the flag on every entry in place, true only at the selected index, then rebuilds
		// the model from the same objects. Example: selecting index 2 in [a*, b, c] gives [a, b,
		// c*]. defaultEmail is not updated.
		EmailAddress email;
		List emails;

		int index = emailList.getSelectedIndex();

		if (index > -1) {
			emails = new ArrayList();
			email = null;

			for (int i = 0, size = emailListModel.size(); i < size; i++) {
				email = (EmailAddress) emailListModel.getElementAt(i);
				email.setDefault(i == index);

				emails.add(email);
			}

			setEmails(emails);

			emailList.setSelectedIndex(-1);

			changeSupport.firePropertyChange("name-emails", null, emailList.getModel());
		}
	}

	/**
	 * Rebuilds the list from every entry except the selected one. Example: removing index 0 from
	 * [a, b*, c] leaves [b*, c]. No default is reassigned.
	 */
	private void removeEmail(ActionEvent evt) {
		List emails;

		int index = emailList.getSelectedIndex();

		if (index > -1) {
			emails = new ArrayList();

			for (int i = 0, size = emailListModel.size(); i < size; i++) {
				if (i != index)
					emails.add((EmailAddress) emailListModel.getElementAt(i));
			}

			setEmails(emails);

			emailList.setSelectedIndex(-1);

			changeSupport.firePropertyChange("name-emails", null, emailList.getModel());
		}
	}

	/**
	 * Lets Enter in the address field act like the Add button.
	 */
	final void handleEnterKey(KeyEvent pressed) {
		if (pressed.getKeyCode() == KeyEvent.VK_ENTER)
			addEmail();
	}

	private void handleListClick(MouseEvent evt) {
		// On a double click the entry becomes the default immediately. AWT reports a click count
		// of 1 before the count of 2, so the single-click branch has already updated the buttons
		// for the same entry.
		int index = emailList.getSelectedIndex();

		// determine if the clicked item is default, dis/en able the set button accordingly

		if (evt.getClickCount() == 2)
			setSelectedAsDefault();
		else {
			editButton.setEnabled(index > -1);

			// The current default entry can be edited but neither removed nor set as default from
			// the buttons. Any other selected entry enables all three buttons, and no selection
			// disables them.
			if (index > -1 && ((EmailAddress) emailListModel.getElementAt(index)).isDefault()) {
				setDefaultButton.setEnabled(false);
				removeButton.setEnabled(false);
			} else {
				setDefaultButton.setEnabled(index > -1);
				removeButton.setEnabled(index > -1);
			}
		}
	}

	private void onAddClicked(ActionEvent evt) {
		addEmail();
	}

	/**
	 * Appends the field's text as a new address, clears the field and reports the change. No
	 * format or duplicate check is made, so the same address can be added twice.
	 */
	private void addEmail() {
		String text = emailField.getText();

		// This check is needed because a click on Add leaves the button enabled after the field is
		// cleared; only a key release in the field updates the button.
		if (text == null || text.length() == 0)
			return;

		appendEmail(text);

		emailField.setText("");

		changeSupport.firePropertyChange("name-emails", null, emailList.getModel());
	}

	/**
	 * Inserts the address at the end of the list. It becomes the default only when the list was
	 * empty: adding x to [] gives [x*], while adding y to [x*] gives [x*, y].
	 */
	private void appendEmail(String email) {
		int size = emailListModel.size();
		boolean defaultSet = false;

		if (size < 1) {
			defaultSet = true;
		}

		emailListModel.add(size, new EmailAddress(email, defaultSet));
	}

	/**
	 * Enables Add exactly when the field holds at least one character; whitespace counts as text.
	 */
	final void updateAddButton(KeyEvent released) {
		String str = emailField.getText();

		if (str != null)
			addButton.setEnabled(str.length() > 0);
	}

	/**
	 * Reports the checkbox state as a Boolean after each toggle.
	 */
	private void onPlainTextChanged(ActionEvent evt) {
		changeSupport.firePropertyChange("name-plainText", null, new Boolean(plainTextCheckBox
				.isSelected()));
	}

	/**
	 * Refreshes the display choices before firing, so the contact and the combo already reflect
	 * the new nickname when listeners hear of it. The refresh can itself fire "name-display"
	 * first.
	 */
	private void onNicknameChanged(KeyEvent evt) {
		refreshDisplayOptions();

		changeSupport.firePropertyChange("name-nickname", null, nicknameField.getText());
	}

	/**
	 * Reports the selected display choice; it is null when the combo has no choices.
	 */
	private void onDisplayChanged(ActionEvent evt) {
		changeSupport.firePropertyChange("name-display", null, (String) displayCombo.getSelectedItem());
	}

	/**
	 * The title is not among the values refreshDisplayOptions pushes into the contact, so a title
	 * change does not rebuild the display choices.
	 */
	final void onTitleChanged(KeyEvent evt) {
		changeSupport.firePropertyChange("name-title", null, titleField.getText());
	}

	final void onLastNameChanged(KeyEvent evt) {
		refreshDisplayOptions();

		changeSupport.firePropertyChange("name-last", null, lastField.getText());
	}

	final void onMiddleNameChanged(KeyEvent evt) {
		refreshDisplayOptions();

		changeSupport.firePropertyChange("name-middle", null, middleField.getText());
	}

	final void onFirstNameChanged(KeyEvent evt) {
		refreshDisplayOptions();

		changeSupport.firePropertyChange("name-first", null, firstField.getText());
	}

	public String getFirstName() {
		return firstField.getText();
	}

	public String getMiddleName() {
		return middleField.getText();
	}

	public String getLastName() {
		return lastField.getText();
	}

	public String getTitle() {
		return titleField.getText();
	}

	/**
	 * Returns null when the combo has no choices.
	 */
	public String getDisplay() {
		return (String) displayCombo.getSelectedItem();
	}

	public String getNickname() {
		return nicknameField.getText();
	}

	/**
	 * Returns a new list holding the same EmailAddress objects in display order. Changing a flag
	 * on one of them also changes the panel's entry.
	 */
	public List getEmails() {
		int size = emailList.getModel().getSize();
		List emails = new ArrayList(size);

		EmailAddress value = null;

		for (int i = 0; i < size; i++) {
			value = (EmailAddress) emailList.getModel().getElementAt(i);

			emails.add(value);
		}

		return emails;
	}

	public boolean isPlainText() {
		return plainTextCheckBox.isSelected();
	}

	/**
	 * Rebuilds the display choices from the current name fields and the company, keeping the
	 * previous selection where it still exists.
	 */
	public void refreshDisplayOptions() {
		// The previous position is captured before the combo's model is replaced, because the new
		// model starts with its own selection.
		int index = displayCombo.getSelectedIndex();

		// push the current field values into the contact before reading its name variants

		contactModel.setFirstName(firstField.getText());
		contactModel.setMiddleName(middleField.getText());
		contactModel.setLastName(lastField.getText());
		contactModel.setNickname(nicknameField.getText());

		// The contact's name variants reflect the values just written above. The company is
		// appended last, and only when it is non-empty.
		Vector variants = contactModel.getNameVariants();

		String company = settings.getCompany();
		if (company != null && company.length() > 0)
			variants.add(company);

		displayModel = new DefaultComboBoxModel(variants);
		displayCombo.setModel(displayModel);

		// The choice is kept by position, not by text. Example: index 1 of 4 choices stays at
		// index 1 if at least 2 choices remain, even if that position now shows different text. If
		// clearing a name shrinks 4 choices to 3 while index 3 was selected, the selection falls
		// back to 0. With no previous selection, the first choice is selected.
		if (displayModel.getSize() > index) {
			if (index > -1)
				displayCombo.setSelectedIndex(index);
			else if (displayModel.getSize() > 0)
				displayCombo.setSelectedIndex(0);
		} else if (displayModel.getSize() > 0) {
			displayCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Listeners receive every "name-..." event this panel fires, from the first, middle, last,
	 * title, nickname, display, plain-text and e-mail handlers.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	private JButton addButton;
	/**
	 * After construction, its model is always the current emailListModel, because setEmails
	 * installs each new model here.
	 */
	private JList emailList;

	private JButton setDefaultButton;
	private JComboBox displayCombo;

	private JLabel displayLabel;
	private JButton editButton;

	private JLabel emailLabel;
	private JScrollPane emailScrollPane;
	private JTextField emailField;

	private JLabel firstLabel;
	private JTextField firstField;

	private JLabel iconLabel;
	private JLabel descriptionLabel;
	private JPanel contentPanel;
	private JPanel buttonPanel;
	private JPanel emailPanel;
	private JPanel titlePanel;
	private JPanel headerPanel;
	private JPanel namePanel;
	private JSeparator headerSeparator;
	private JLabel lastLabel;
	private JTextField lastField;
	private JLabel middleLabel;
	private JTextField middleField;
	private JLabel nicknameLabel;
	private JTextField nicknameField;
	private JCheckBox plainTextCheckBox;
	private JButton removeButton;
	private JLabel titleLabel;
	private JTextField titleField;
}
