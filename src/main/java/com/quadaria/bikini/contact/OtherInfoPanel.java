/*
 * Shows a contact's notes, group memberships and category, filled once from the OtherInfo given to
 * the constructor, and reports edits to registered listeners. The constructor first builds the
 * components and places the group list in its scroll pane. It then creates the change support and
 * only after that populates the fields. That order matters because populating selects a combo
 * item, which may fire the combo's action listener and so needs the change support to exist. Edits
 * are announced as "other-notes" and "other-category" property changes carrying the current text,
 * and callers read final values back through the getters.
 */
package com.quadaria.bikini.contact;

import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.ui.AddressBookFrame;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.contact2.OtherInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

public class OtherInfoPanel extends JPanel {
	private JScrollPane groupScrollPane;
	/**
	 * Null until the constructor creates it after initComponents, so no fire method may run before
	 * that point.
	 */
	private PropertyChangeSupport changeSupport;

	/**
	 * Replaced by a fresh model on each setGroups call, so a reference to an earlier model goes
	 * stale.
	 */
	protected DefaultListModel groupListModel;
	/**
	 * Rebuilt by setCategory from AddressBookFrame's category list with the "All" entry removed.
	 */
	protected DefaultComboBoxModel categoryModel;
	protected OtherInfo contactData;
	private JLabel categoryLabel;
	private JLabel notesLabel;
	private JLabel categoryHintLabel;
	private JScrollPane notesScrollPane;
	private JLabel additionalIcon;
	private JTextPane notesArea;
	private JPanel categoryPanel;
	private JPanel headerPanel;
	private JList groupList;
	private JComboBox categoryCombo;
	private JSeparator headerSeparator;
	private JPanel centerPanel;
	private JLabel groupLabel;
	private JLabel headerLabel;

	public OtherInfoPanel(OtherInfo contactData) {
		this.contactData = contactData;
		initComponents();
		wireGroupList();
		changeSupport = new PropertyChangeSupport(this);
		populate();
	}

	private void wireGroupList() {
		groupScrollPane.getViewport().setView(groupList);
	}

	/**
	 * Copies the three OtherInfo values into the widgets; contactData must not be null, since each
	 * getter is called on it directly.
	 */
	private void populate() {
		// notes
		notesArea.setText(contactData.getNotes());
		// groups
		setGroups(contactData.getGroups());
		// category
		setCategory(contactData.getCategory());
	}

	/**
	 * Builds a new model rather than clearing the old one, copying entries in list order. A null
	 * list leaves the display empty, and any element that is not a String makes the cast throw.
	 */
	private void setGroups(List groups) {
		groupListModel = new DefaultListModel();
		if (groups != null) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				String element = (String) it.next();
				groupListModel.addElement(element);
			}
		}
		groupList.setModel(groupListModel);
	}

	private void setCategory(String categoryName) {
		categoryModel = AddressBookFrame.buildCategoryModel();
		// Dropping "All" means it can never be chosen as a contact's own category.
		categoryModel.removeElement("All");
		categoryCombo.setModel(categoryModel);
		// An empty or null name falls back to the last category saved in AppSettings; that value
		// is dereferenced directly, so it must be present. For example, with entries Default and
		// Work, a saved "All" selects Default, and a saved "Work" selects Work.
		if (categoryName == null || categoryName.length() < 1) {
			categoryName = AppSettings.getProperty("addressbook.lastCategory");
			if (categoryName.equals("All")) {
				int tmpLength = categoryModel.getSize();
				// The loop does not stop at a match, so if several entries equal "default"
				// ignoring case, the last one is chosen.
				for (int i = 0; i < tmpLength; i++) {
					String theString = (String) categoryModel.getElementAt(i);
					if (theString.equalsIgnoreCase("default")) {
						categoryName = theString;
					}
				}
				if (!categoryName.equalsIgnoreCase("default")) {
					// With no "default" entry the first one is used; on an empty model
					// getElementAt(0) returns null and nothing is selected.
					categoryName = (String) categoryModel.getElementAt(0);
				}
			}
		}
		// The name is selected even when it is not among the entries; the editable combo then
		// shows it as text.
		categoryModel.setSelectedItem(categoryName);
	}

	public String getNotes() {
		return notesArea.getText();
	}

	/**
	 * Copies the model into a new ArrayList, so changes to the returned list never reach the
	 * display; an empty model gives an empty list.
	 */
	public List getGroups() {
		int size = groupList.getModel().getSize();
		List list = new ArrayList(size);
		String element = null;
		for (int i = 0; i < size; i++) {
			element = (String) groupList.getModel().getElementAt(i);
			list.add(element);
		}
		return list;
	}

	/**
	 * For the editable combo this is the committed selection; typed text becomes the selection
	 * once the editor fires its action, which the hint label asks the user to do with Enter.
	 */
	public String getCategory() {
		return (String) categoryCombo.getSelectedItem();
	}

	private void initComponents() {

		headerPanel = new JPanel();
		additionalIcon = new JLabel();
		headerLabel = new JLabel();
		headerSeparator = new JSeparator();
		centerPanel = new JPanel();
		notesLabel = new JLabel();
		notesScrollPane = new JScrollPane();
		notesArea = new JTextPane();
		groupLabel = new JLabel();
		categoryPanel = new JPanel();
		categoryLabel = new JLabel();
		categoryCombo = new JComboBox();
		categoryHintLabel = new JLabel();
		groupScrollPane = new JScrollPane();
		groupList = new JList();

		setLayout(new BorderLayout());

		setMaximumSize(new Dimension(500, 340));
		setMinimumSize(new Dimension(500, 340));
		setPreferredSize(new Dimension(500, 340));
		headerPanel.setLayout(new GridBagLayout());

		additionalIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/other.gif")));
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		headerPanel.add(additionalIcon, gridBagConstraints);

		headerLabel.setFont(Fonts.getSmallPlainFont());
		headerLabel.setText("Additional information about this contact.");
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		headerPanel.add(headerLabel, gridBagConstraints1);

		headerSeparator.setPreferredSize(new Dimension(100, 2));
		GridBagConstraints gridBagConstraints5;
		gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.insets = new Insets(10, 5, 0, 5);
		headerPanel.add(headerSeparator, gridBagConstraints5);

		add(headerPanel, java.awt.BorderLayout.NORTH);

		centerPanel.setLayout(new GridBagLayout());

		notesLabel.setFont(Fonts.getLabelFont());
		notesLabel.setText("Notes:");
		GridBagConstraints gridBagConstraints6;
		gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.insets = new Insets(5, 5, 5, 0);
		centerPanel.add(notesLabel, gridBagConstraints6);

		notesScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Zero size hints make both scroll panes claim space only through their weights, so the
		// notes row and the group row, each with weighty 1.0, split the spare height evenly
		// instead of growing with their content.
		notesScrollPane.setMaximumSize(new Dimension(0, 0));
		notesScrollPane.setMinimumSize(new Dimension(0, 0));
		notesScrollPane.setPreferredSize(new Dimension(0, 0));
		notesArea.setFont(Fonts.getMonoFont());
		// Fires on every key release, including keys that change no text, so listeners can receive
		// repeated events with the same notes.
		notesArea.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				fireNotesChanged(evt);
			}
		});

		notesScrollPane.setViewportView(notesArea);

		GridBagConstraints gridBagConstraints7;
		gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
		centerPanel.add(notesScrollPane, gridBagConstraints7);

		groupLabel.setFont(Fonts.getLabelFont());
		groupLabel.setText("Group membership:");
		GridBagConstraints gridBagConstraints10;
		gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 2;
		gridBagConstraints10.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.insets = new Insets(5, 5, 5, 0);
		centerPanel.add(groupLabel, gridBagConstraints10);

		categoryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		categoryLabel.setFont(Fonts.getLabelFont());
		categoryLabel.setText("Category:");
		categoryPanel.add(categoryLabel);

		// Editable so the user can type a category that is not yet in the list.
		categoryCombo.setEditable(true);
		categoryCombo.setFont(Fonts.getMonoFont());
		categoryCombo.setMaximumSize(new Dimension(150, 25));
		categoryCombo.setMinimumSize(new Dimension(150, 25));
		categoryCombo.setPreferredSize(new Dimension(150, 25));
		// Both this action listener and the key listener below report the current selection, so
		// one edit can reach listeners more than once.
		categoryCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fireCategoryChanged(evt);
			}
		});
		categoryCombo.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				fireCategoryChanged(evt);
			}
		});

		categoryPanel.add(categoryCombo);

		categoryHintLabel.setFont(Fonts.getSmallPlainFont());
		categoryHintLabel.setText("hit 'Enter' after typing a new Category");
		categoryPanel.add(categoryHintLabel);

		GridBagConstraints gridBagConstraints9;
		gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		// Row 4 puts the category line below the group list in row 3, even though the category
		// panel is added first.
		gridBagConstraints9.gridy = 4;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
		centerPanel.add(categoryPanel, gridBagConstraints9);

		groupScrollPane.setMaximumSize(new Dimension(0, 0));
		groupScrollPane.setMinimumSize(new Dimension(0, 0));
		groupScrollPane.setPreferredSize(new Dimension(0, 0));
		groupList.setFont(Fonts.getMonoFont());
		groupList.setMaximumSize(new Dimension(32767, 32767));
		// Disabled, the list only displays memberships; it cannot be selected or edited here.
		groupList.setEnabled(false);
		groupScrollPane.setViewportView(groupList);

		GridBagConstraints gridBagConstraints8;
		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 3;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 1.0;
		gridBagConstraints8.insets = new Insets(0, 5, 0, 5);
		centerPanel.add(groupScrollPane, gridBagConstraints8);

		add(centerPanel, BorderLayout.CENTER);

	}

	// ------------------------------------------------------------------
	// HANDLERS
	// ------------------------------------------------------------------
	private void fireCategoryChanged(KeyEvent evt) {
		// The old value is always null, and PropertyChangeSupport fires whenever either value is
		// null, so every call reaches the listeners even when the category has not changed.
		changeSupport.firePropertyChange("other-category", null, (String) categoryCombo
			.getSelectedItem());
	}

	private void fireCategoryChanged(ActionEvent evt) {
		changeSupport.firePropertyChange("other-category", null, (String) categoryCombo
			.getSelectedItem());
	}

	/**
	 * Sends the whole notes text as the new value and, with a null old value, fires on every call
	 * just like the category events.
	 */
	final void fireNotesChanged(KeyEvent evt) {
		changeSupport.firePropertyChange("other-notes", null, notesArea.getText());
	}

	/**
	 * Listeners added here see only later edits; anything fired while populate ran in the
	 * constructor had no listener to reach.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

}
