/*
 * Shows a window where the user edits the address book's category list, keeping every edit pending
 * until Save. The constructor fills a NameTableModel from AddressBook2's categories, leaving out
 * "All", and builds the form on that model. Adding and removing rows updates the table and records
 * names in addedNames and removedNames. Save applies the removals and then the additions to
 * AddressBook2 and asks AddressBookFrame to reload, while Cancel only disposes the window. This
 * behavior applies only when the parent is an AddressBookFrame; the ContactEditorFrame branches
 * are empty. run() centers the frame and shows it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.tablemodels.BaseTableModel;
import com.quadaria.bikini.tablemodels.NameTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

public class CategoryManagerDialog extends javax.swing.JFrame implements Runnable
{
	/**
	 * Tested with instanceof in initData, addCategory, onRemoveClicked and onSaveClicked to choose
	 * the address book branch; a parent of any other type leaves tableModel null.
	 */
	private Component parent = null;
	/**
	 * Shared by categoryTable and the add and remove handlers; it holds the pending list as the
	 * user edits it, not the stored one.
	 */
	private BaseTableModel tableModel = null;
	/**
	 * Names passed to AddressBook2.addCategory on save. initData seeds it with every stored name
	 * except "All", so saving passes those names again, and addCategory checks for duplicates
	 * against this list.
	 */
	private java.util.List addedNames = null;
	/**
	 * Names passed to AddressBook2.removeCategory on save; only onRemoveClicked fills it, and it
	 * never receives a "default" row.
	 */
	private java.util.List removedNames = null;
	
	/**
	 * Creates new form CategoryManagerDialog
	 * 
	 * @param parent the component that opened this dialog
	 * @param appName the title to set for this dialog
	 */
	public CategoryManagerDialog(Component parent, String appName)
	{
		// AppLauncher.appIcon is read here, so it must already be loaded when this dialog is
		// created.
		setIconImage(AppLauncher.appIcon.getImage());
		setTitle(appName);
		
		this.parent = parent;
		addedNames = new ArrayList();
		removedNames = new ArrayList();
		
		// initData must run before initComponents because the table is constructed on tableModel;
		// configureView comes last because it uses tableScroll and addButton, which initComponents
		// creates.
		initData();
		initComponents();
		configureView();
	}
	
	/**
	 * Fills a new table model with the existing category names.
	 */
	private void initData()
	{
		if(parent instanceof AddressBookFrame)
		{
			tableModel = new NameTableModel();
			// Each stored name becomes a one-column row and is also queued in addedNames; e.g.
			// stored names All, default and Work give table rows default and Work and addedNames
			// [default, Work].
			java.util.List names = AddressBook2.getCategories().getItems();
			
			if(names != null)
			{
				Iterator iterator = names.iterator();
				
				while(iterator.hasNext())
				{
					// Items are cast to String, so the category list must hold only strings or a
					// ClassCastException ends initialization.
					String[] row = {(String)iterator.next()};
					
					/* dont expose the "All" category */
					if(!"All".equals(row[0]))
					{
						tableModel.addRow(row);
						addedNames.add(row[0]);
					}
				}
			}
		}
		else if(parent instanceof ContactEditorFrame)
		{
		}
	}
	
	private void configureView()
	{
		// The viewport is painted white so the empty area below the last row matches the rows.
		tableScroll.getViewport().setBackground(Color.white); 
		// With addButton as the root pane's default button, Enter fires it only while it is
		// enabled.
		getRootPane().setDefaultButton(addButton);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		mainPanel = new javax.swing.JPanel();
		headerPanel = new javax.swing.JPanel();
		titleLabel = new javax.swing.JLabel();
		categoriesPanel = new javax.swing.JPanel();
		tablePanel = new javax.swing.JPanel();
		tableScroll = new javax.swing.JScrollPane();
		// tableModel must already be filled here; when initData matched no parent it is null, and
		// JTable then uses its own empty default model.
		categoryTable = new javax.swing.JTable(tableModel);
		tableScroll.add(categoryTable);
		addPanel = new javax.swing.JPanel();
		newCategoryLabel = new javax.swing.JLabel();
		newCategoryField = new javax.swing.JTextField();
		addButton = new javax.swing.JButton();
		removePanel = new javax.swing.JPanel();
		removeButton = new javax.swing.JButton();
		buttonPanel = new javax.swing.JPanel();
		saveButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				onWindowClosing(evt);
			}
		});

		mainPanel.setLayout(new java.awt.GridBagLayout());

		mainPanel.setPreferredSize(new java.awt.Dimension(350, 350));
		mainPanel.setMinimumSize(new java.awt.Dimension(350, 350));
		headerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		headerPanel.setBackground(new java.awt.Color(255, 255, 255));
		headerPanel.setBorder(new javax.swing.border.EtchedBorder());
		titleLabel.setFont(Fonts.getLabelFont());
		titleLabel.setText("Manage Categories");
		titleLabel.setIcon(new javax.swing.ImageIcon(""));
		titleLabel.setPreferredSize(new java.awt.Dimension(115, 25));
		titleLabel.setMaximumSize(new java.awt.Dimension(115, 25));
		titleLabel.setMinimumSize(new java.awt.Dimension(115, 25));
		headerPanel.add(titleLabel);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		mainPanel.add(headerPanel, gridBagConstraints);

		tablePanel.setLayout(new java.awt.GridBagLayout());

		tablePanel.setPreferredSize(new java.awt.Dimension(250, 200));
		tablePanel.setMinimumSize(new java.awt.Dimension(250, 250));
		categoriesPanel.setLayout(new java.awt.GridBagLayout());

		categoriesPanel.setBorder(new javax.swing.border.TitledBorder(null, "Categories", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		categoriesPanel.setPreferredSize(new java.awt.Dimension(250, 200));
		categoriesPanel.setMinimumSize(new java.awt.Dimension(250, 150));
		tableScroll.setPreferredSize(new java.awt.Dimension(250, 100));
		tableScroll.setMinimumSize(new java.awt.Dimension(250, 100));
		categoryTable.setFont(Fonts.getMonoFont());
		categoryTable.setModel(categoryTable.getModel());
		categoryTable.setTableHeader(categoryTable.getTableHeader());
		categoryTable.setShowVerticalLines(false);
		categoryTable.setShowHorizontalLines(false);
		categoryTable.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseDragged(MouseEvent evt) {
				onTableDragged(evt);
			}
		});

		categoryTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onTableClicked(evt);
			}
		});

		tableScroll.setViewportView(categoryTable);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
		categoriesPanel.add(tableScroll, gridBagConstraints);

		addPanel.setLayout(new java.awt.GridBagLayout());

		newCategoryLabel.setFont(Fonts.getLabelFont());
		newCategoryLabel.setText("New Category:");
		newCategoryLabel.setPreferredSize(new java.awt.Dimension(85, 25));
		newCategoryLabel.setMaximumSize(new java.awt.Dimension(85, 25));
		newCategoryLabel.setMinimumSize(new java.awt.Dimension(85, 25));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		addPanel.add(newCategoryLabel, gridBagConstraints);

		newCategoryField.setFont(Fonts.getMonoFont());
		newCategoryField.setPreferredSize(new java.awt.Dimension(150, 25));
		newCategoryField.setMinimumSize(new java.awt.Dimension(150, 25));
		newCategoryField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				onNewFieldKeyPressed(evt);
			}
		});

		newCategoryField.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onNewFieldClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		addPanel.add(newCategoryField, gridBagConstraints);

		addButton.setFont(Fonts.getLabelFont());
		addButton.setText("Add");
		addButton.setPreferredSize(new java.awt.Dimension(60, 25));
		addButton.setMaximumSize(new java.awt.Dimension(60, 25));
		addButton.setMinimumSize(new java.awt.Dimension(60, 25));
		// Add starts disabled; onNewFieldKeyPressed and addCategory switch it as the field's text
		// changes.
		addButton.setEnabled(false);
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAddClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		addPanel.add(addButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		categoriesPanel.add(addPanel, gridBagConstraints);

		removePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		removeButton.setFont(Fonts.getLabelFont());
		removeButton.setText("Remove");
		removeButton.setPreferredSize(new java.awt.Dimension(85, 25));
		removeButton.setMaximumSize(new java.awt.Dimension(85, 25));
		// Remove starts disabled until updateRemoveButton runs after a click or drag on the table.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRemoveClicked(evt);
			}
		});

		removePanel.add(removeButton);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		categoriesPanel.add(removePanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		tablePanel.add(categoriesPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		mainPanel.add(tablePanel, gridBagConstraints);

		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		saveButton.setFont(Fonts.getLabelFont());
		saveButton.setText("Save");
		saveButton.setPreferredSize(new java.awt.Dimension(75, 25));
		saveButton.setMaximumSize(new java.awt.Dimension(75, 25));
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSaveClicked(evt);
			}
		});

		buttonPanel.add(saveButton);

		cancelButton.setFont(Fonts.getLabelFont());
		cancelButton.setText("Cancel");
		cancelButton.setPreferredSize(new java.awt.Dimension(75, 25));
		cancelButton.setMaximumSize(new java.awt.Dimension(75, 25));
		cancelButton.setMinimumSize(new java.awt.Dimension(75, 25));
		cancelButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancelClicked(evt);
			}
		});

		buttonPanel.add(cancelButton);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		mainPanel.add(buttonPanel, gridBagConstraints);

		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

		pack();
	}
    // </editor-fold>

	private void onCancelClicked(java.awt.event.ActionEvent evt)
	{
		// Drops the pending edits: addedNames and removedNames go with the window and AddressBook2
		// is not changed.
		hide();
		dispose();
	}
	
	/**
	 * Clears the table selection when the new category field is clicked.
	 */
	final void onNewFieldClicked(java.awt.event.MouseEvent evt)
	{
		// Clearing the selection and disabling Remove keeps Remove from acting on rows picked
		// before the user moved to the field.
		categoryTable.clearSelection();
		removeButton.setEnabled(false);
	}
	
	private void onNewFieldKeyPressed(java.awt.event.KeyEvent evt)
	{
		/* turn on/off add button accordingly */
		if(newCategoryField.getText().length() > 0)
		{
			addButton.setEnabled(true);
		}
		else
		{
			addButton.setEnabled(false);
		}
		
		// Enter calls addCategory whatever the button's state; addCategory itself returns early on
		// blank text.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			addCategory();
		}
	}
	
	private void onSaveClicked(java.awt.event.ActionEvent evt)
	{
		// The window is hidden first, while AddressBook2 is updated; dispose comes only after the
		// reload.
		hide();
		
		Object row = null;

		/* contact module */
		if (parent instanceof AddressBookFrame)
		{
			/* sanity. do not add a name that will be removed! */
			for (int i = 0; i < addedNames.size(); i++)
			{
				// A name found in both lists is dropped from the additions, so a removal wins:
				// removing Work and then adding Work again leaves Work only in removedNames, and
				// the category is deleted.
				row = addedNames.get(i);
				String name = String.valueOf(row);
				
				if (removedNames.contains(name)) {
					addedNames.remove(name);
				}
			}
			
			/* process removed categories */
			Iterator iterator = removedNames.iterator();

			// All removals reach AddressBook2 before any addition.
			while (iterator.hasNext()) {
				AddressBook2.removeCategory(String.valueOf(iterator.next()));
			}
			
			/* process added categories */
			iterator = addedNames.iterator();
			
			while (iterator.hasNext()) {
				AddressBook2.addCategory(String.valueOf(iterator.next()));
			}
		}
		else if (parent instanceof ContactEditorFrame)
		{
		}
		
		/* reload the categories */
		AddressBookFrame.getInstance().reloadCategories();

		// reloadCategories has already been called for every parent type, including ones whose
		// branch did nothing.
		dispose();
	}
	
	private void onRemoveClicked(java.awt.event.ActionEvent evt)
	{
		// getSelectedRows gives the selected indexes in ascending order.
		int[] selectedRows = categoryTable.getSelectedRows();
		
		if(selectedRows.length < 1) 
		{
			return; 
		} 
		
		// getColumnIndex finds the column by the identifier "Names" and throws
		// IllegalArgumentException if the column model has none.
		if(parent instanceof AddressBookFrame)
		{
			/* get the column index of the name field */
			int nameIndex = categoryTable.getColumnModel().getColumnIndex("Names");
			
			// Walking from last to first keeps the lower indexes valid while rows are deleted:
			// with rows 1 and 3 selected, row 3 goes first, so row 1 still holds the same name.
			for(int i = selectedRows.length - 1; i > -1; i--)
			{
				// A row named "default" is skipped, so it stays in the table and never reaches
				// removedNames.
				String name = (String)tableModel.getValueAt(selectedRows[i], nameIndex);
				
				/* do not add the default category for deletion */
				if(!"default".equals(name))
				{
					/* add it to the list of deletions */
					removedNames.add(name);
					
					/* remove it from the added list as well */
					addedNames.remove(name);
					
					/* finally, remove it from the UI */
					tableModel.removeRow(selectedRows[i]);
					refreshTable();
				}
			}
			
			// Save is enabled even when every selected row was "default" and nothing changed.
			saveButton.setEnabled(true);
		}
		else if(parent instanceof ContactEditorFrame)
		{
		}
	}
	
	/**
	 * Shows tableModel, which holds the rows removed and added so far; initData would read back
	 * the stored names and drop those edits.
	 */
	private void refreshTable()
	{
		categoryTable.setModel(tableModel);
	}
	
	private void onTableDragged(java.awt.event.MouseEvent evt)
	{
		updateRemoveButton();
	}

	final void onTableClicked(java.awt.event.MouseEvent evt)
	{
		updateRemoveButton();
	}

	private void onAddClicked(java.awt.event.ActionEvent evt)
	{
		addCategory();
	}

	/**
	 * Adds the text of the new category field as a category.
	 */
	private void addCategory()
	{
		// Trimming means "  Work " is stored as "Work", and text made only of spaces counts as
		// empty.
		String name = newCategoryField.getText().trim();

		if(name == null || name.length() < 1) { return; }

		if(parent instanceof AddressBookFrame)
		{
			/* sanity */
			if(addedNames.contains(name)) { return; }

			addedNames.add(name);
			String[] row = {name};
			tableModel.addRow(row);

			// Clearing the field and disabling Add leaves the form ready for the next name.
			newCategoryField.setText("");
			addButton.setEnabled(false);
			saveButton.setEnabled(true);
		}
		else if(parent instanceof ContactEditorFrame)
		{
		}
	}

	private void updateRemoveButton()
	{
		// Remove is enabled whenever the table has any row, selected or not; onRemoveClicked
		// returns by itself when nothing is selected.
		int i = categoryTable.getRowCount();

		if(i > 0) { removeButton.setEnabled(true); }
		if(i < 0) { removeButton.setEnabled(false); removeButton.setEnabled(false); }
	}
	
	private void onWindowClosing(java.awt.event.WindowEvent evt)
	{
	}

	public void run()
	{
		// Centers the frame on the screen: a 1024x768 screen and a 360x390 frame give a location
		// of (332, 189).
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension size = getSize();
		setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
		show();
	}

	// Variables declaration
	private javax.swing.JButton addButton;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel newCategoryLabel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JPanel tablePanel;
	private javax.swing.JPanel categoriesPanel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JButton removeButton;
	private javax.swing.JPanel removePanel;
	private javax.swing.JButton saveButton;
	private javax.swing.JTable categoryTable;
	private javax.swing.JScrollPane tableScroll;
	private javax.swing.JPanel headerPanel;
	private javax.swing.JPanel addPanel;
	private javax.swing.JTextField newCategoryField;
	// End of variables declaration

}
