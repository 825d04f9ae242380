/*
 * Builds and runs the single address book window: a toolbar, File and Tools menus, a category
 * selector, and two tabs, one listing contacts and one listing groups together with the contacts
 * of the selected group. Each table is fed by a chain of three models: a raw ContactTableModel or
 * CategoryTableModel filled from AddressBook2, a TransientSortableTableModel over it, and a
 * ColumnFilteredTableModel that the JTable shows. Handlers mostly read values through the middle
 * model. The constructor must build the models before the components, and the components before
 * the menus and toolbar. For that reason reloadCategories and reloadTables skip the widgets while
 * they are still null. Choosing a category saves it in AppSettings and rebuilds every model,
 * selecting a group rebuilds only the member chain, and row selection enables or disables the
 * Delete button and menu item together.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.actions.CategoriesAction;
import com.quadaria.bikini.actions.ExportContactsAction;
import com.quadaria.bikini.actions.ImportContactsAction;
import com.quadaria.bikini.actions.NewContactAction;
import com.quadaria.bikini.actions.NewGroupAction;
import com.quadaria.bikini.ui.grid.ColumnFilteredTableModel;
import com.quadaria.bikini.ui.grid.TransientSortableTableModel;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.Group;
import com.quadaria.bikini.tablemodels.BaseTableModel;
import com.quadaria.bikini.tablemodels.CategoryTableModel;
import com.quadaria.bikini.tablemodels.ContactTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * One frame per process, reached through getInstance. It is a Runnable so that run() can position
 * and show it, and it is a PropertyChangeListener so it can be registered on the actions it
 * creates.
 */
public class AddressBookFrame extends JFrame implements PropertyChangeListener, Runnable{

	// ====================================================================================================================
	// Instance fields
	// ====================================================================================================================

	// singleton
	private static AddressBookFrame instance = null;
	
	// contact fields
	private ColumnFilteredTableModel contactTableModel;
	/**
	 * Sorted view over contactData. Ids and rows are looked up here by view row, because this
	 * level still carries the full contact row, including column 4.
	 */
	private TransientSortableTableModel displayNameModel;
	/**
	 * Raw contact rows for the current category. deleteSelected removes rows from it directly
	 * before the models are rebuilt.
	 */
	private ContactTableModel contactData;
	/**
	 * Column flags for the six contact columns, shared by the contacts table and the members
	 * table. Only the first four flags are true.
	 */
	private boolean[] contactColumns = new boolean[] { true, true, true, true, false, false };

	// group fields
	private ColumnFilteredTableModel groupTableModel;
	private TransientSortableTableModel groupNamesModel;
	/**
	 * Raw group rows for the current category, wrapped by groupNamesModel.
	 */
	private CategoryTableModel groupData;
	private ColumnFilteredTableModel memberTableModel;
	private TransientSortableTableModel memberNamesModel;
	/**
	 * Raw contact rows for the selected group. A null group name gives an empty model, which is
	 * used to clear the members table.
	 */
	private ContactTableModel memberData;
	/**
	 * Column flags for the group table: the first column is true and the second is false.
	 */
	private boolean[] groupColumns = new boolean[] { true, false };

	// category
	private DefaultComboBoxModel categoryModel;

	// actions
	private CategoriesAction newContactAction;
	/**
	 * Despite its type name, this action backs the New Contact button and menu item, and it is
	 * also run to open an existing contact on a double click.
	 */
	private NewContactAction openContactAction;
	private NewGroupAction newGroupAction;
	private ImportContactsAction importAction;
	private ExportContactsAction exportAction;

	//	Swing component fields
	private JComboBox categoryCombo;
	private JLabel categoryLabel;
	private JPanel categoryPanel;
	private JPanel contactsPanel;
	private JScrollPane contactsScroll;
	private JTable contactTable;
	private JPanel membersPanel;
	private JScrollPane membersScroll;
	private JTable membersTable;
	private JLabel groupLabel;
	private JLabel groupNameLabel;
	private JPanel groupsPanel;
	private JPanel groupsTabPanel;
	private JScrollPane groupsScroll;
	private JTable groupTable;
	private JMenuBar menuBar;
	private JPanel centerPanel;
	private JTabbedPane tabs;
	private JToolBar toolBar;
	private JButton newContactButton;
	private JButton newGroupButton;
	private JButton removeButton;
	private JButton deleteButton;

	// menus
	private JMenu fileMenu;
	private JMenu toolsMenu;
	private JMenu createMenu;
	private JMenuItem newContactItem;
	private JMenuItem newGroupItem;
	private JMenuItem importItem;
	private JMenuItem exportItem;
	private JMenuItem closeItem;
	private JMenuItem toolsItem;
	private JMenuItem deleteMenuItem;


	// ====================================================================================================================
	// Constructors
	// ====================================================================================================================
	
	private AddressBookFrame() {}


	private AddressBookFrame(String title) {

		this();
		this.setIconImage(AppLauncher.appIcon.getImage());
		this.setTitle(title);
		// The order matters here. reloadTables reads the selected item from categoryModel, so the
		// categories must be loaded first. buildLayout wraps the models that reloadTables has just
		// built. initComponents fills the toolBar and menuBar that buildLayout creates, using the
		// actions from createActions.
		this.reloadCategories();
		this.reloadTables();
		this.createActions();
		this.buildLayout();
		this.initComponents();
	}


	// ====================================================================================================================
	// Methods
	// ====================================================================================================================

	public static AddressBookFrame getInstance() {

		// The frame is created on the first call with the title "Address Book". Close and window
		// closing dispose the frame but leave this reference set, so a later call returns that
		// same frame.
		if (instance == null) {
			instance = new AddressBookFrame("Address Book");
		}
		return instance;
	}


	public void reloadCategories() {

		// The category model is rebuilt from AddressBook2 on every call. The combo exists only
		// after buildLayout, so during construction only the model is stored.
		this.categoryModel = buildCategoryModel();
		if (this.categoryCombo != null)
		this.categoryCombo.setModel(this.categoryModel);
	}


	public void reloadTables() {

		// A null selection, for example when no category was saved, reaches the build methods as
		// null. They then return empty models.
		String categoryName = (String) this.categoryModel.getSelectedItem();

		// contacts
		this.contactData = buildContactsModel(categoryName);
		// The chain is raw data, then a sort keyed on the "Display Name" column, then a column
		// filter. The table shows only the outermost model.
		this.displayNameModel = new TransientSortableTableModel(this.contactData, "Display Name");
		this.contactTableModel = new ColumnFilteredTableModel(this.displayNameModel, this.contactColumns);
		// The tables are still null on the constructor's call. In that case initComponents fits
		// the columns later.
		if (null != this.contactTable){
			this.contactTable.setModel(this.contactTableModel);
			fitColumns(this.contactTable);
		}

		// groups
		this.groupData = buildGroupsModel(categoryName);
		this.groupNamesModel = new TransientSortableTableModel(this.groupData, "Names");
		this.groupTableModel = new ColumnFilteredTableModel(this.groupNamesModel, this.groupColumns);
		if (null != this.groupTable){
			this.groupTable.setModel(this.groupTableModel);
			fitColumns(this.groupTable);
		}

		// members
		this.memberData = buildMembersModel((String) null);
		this.memberNamesModel = new TransientSortableTableModel(this.memberData, "Display Name");
		this.memberTableModel = new ColumnFilteredTableModel(this.memberNamesModel, this.contactColumns);
		if (null != this.membersTable){
			this.membersTable.setModel(this.memberTableModel);
			fitColumns(this.membersTable);
		}
	}


	/**
	 * Each action registers the static instance field as a property change listener. The actions
	 * are shared by the toolbar buttons and the menu items built later.
	 */
	private void createActions() {

		this.newContactAction = new CategoriesAction();
		this.newContactAction.addPropertyChangeListener(this.instance);

		this.openContactAction = new NewContactAction();
		this.openContactAction.addPropertyChangeListener(this.instance);

		this.newGroupAction = new NewGroupAction();
		this.newGroupAction.addPropertyChangeListener(this.instance);

		this.importAction = new ImportContactsAction();
		this.importAction.addPropertyChangeListener(this.instance);

		this.exportAction = new ExportContactsAction();
		this.exportAction.addPropertyChangeListener(this.instance);
	}


	private void buildToolBar() {

		// All four buttons follow one pattern: the icon sits above the text with no gap, and the
		// size is fixed by setting the minimum, maximum and preferred size to the same value (88,
		// 82, 78 and 68 wide, each 64 high).
		this.newContactButton = new JButton();
		this.newContactButton.setFont(Fonts.getLabelFont());
		this.newContactButton.setAction(this.openContactAction);
		// setAction fills the button from the action's own properties. Setting the large icon
		// afterwards makes it replace the action's icon.
		this.newContactButton.setIcon((ImageIcon) this.openContactAction.getValue(NewContactAction.LARGE_NEW_ICON_KEY));
		this.newContactButton.setHorizontalTextPosition(AbstractButton.CENTER);
		this.newContactButton.setIconTextGap(0);
		this.newContactButton.setMargin(new Insets(2, 4, 2, 4));
		this.newContactButton.setMaximumSize(new Dimension(88, 64));
		this.newContactButton.setMinimumSize(new Dimension(88, 64));
		this.newContactButton.setPreferredSize(new Dimension(88, 64));
		this.newContactButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		this.newContactButton.setOpaque(false);
		this.toolBar.add(this.newContactButton);

		this.newGroupButton = new JButton();
		this.newGroupButton.setFont(Fonts.getLabelFont());
		this.newGroupButton.setAction(this.newGroupAction);
		this.newGroupButton.setIcon((ImageIcon) this.newGroupAction.getValue(NewGroupAction.LARGE_NEW_ICON_KEY));
		this.newGroupButton.setHorizontalTextPosition(AbstractButton.CENTER);
		this.newGroupButton.setIconTextGap(0);
		this.newGroupButton.setMargin(new Insets(2, 4, 2, 4));
		this.newGroupButton.setMaximumSize(new Dimension(82, 64));
		this.newGroupButton.setMinimumSize(new Dimension(82, 64));
		this.newGroupButton.setPreferredSize(new Dimension(82, 64));
		this.newGroupButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		this.newGroupButton.setOpaque(false);
		this.toolBar.add(this.newGroupButton);

		this.removeButton = new JButton();
		this.removeButton.setFont(Fonts.getLabelFont());
		this.removeButton.setAction(this.newContactAction);
		this.removeButton.setIcon((ImageIcon) this.newContactAction.getValue(CategoriesAction.bigIconKey));
		this.removeButton.setHorizontalTextPosition(AbstractButton.CENTER);
		this.removeButton.setIconTextGap(0);
		this.removeButton.setMargin(new Insets(2, 4, 2, 4));
		this.removeButton.setMaximumSize(new Dimension(78, 64));
		this.removeButton.setMinimumSize(new Dimension(78, 64));
		this.removeButton.setPreferredSize(new Dimension(78, 64));
		this.removeButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		this.removeButton.setOpaque(false);
		// This listener runs in addition to the action set above. It opens the categories view
		// with the singleton frame as its argument.
		this.removeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				newContactAction.showCategories(instance);
			}});

		this.toolBar.add(this.removeButton);

		this.deleteButton = new JButton();
		this.deleteButton.setFont(Fonts.getLabelFont());
		// The Delete button has no action. Its text and icon are set by hand and it calls
		// deleteSelected directly.
		this.deleteButton.setIcon(new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + "delete.gif")));
		this.deleteButton.setText("Delete");
		this.deleteButton.setHorizontalTextPosition(AbstractButton.CENTER);
		this.deleteButton.setIconTextGap(0);
		this.deleteButton.setMargin(new Insets(2, 4, 2, 4));
		this.deleteButton.setMaximumSize(new Dimension(68, 64));
		this.deleteButton.setMinimumSize(new Dimension(68, 64));
		this.deleteButton.setPreferredSize(new Dimension(68, 64));
		this.deleteButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		// The Delete button starts disabled. Every handler in this class enables or disables it
		// together with deleteMenuItem, so the two always agree.
		this.deleteButton.setEnabled(false);
		this.deleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				deleteSelected();
			}});
		this.toolBar.add(this.deleteButton);
	}


	private void buildFileMenu() {

		this.fileMenu = new JMenu("File");
		this.createMenu = new JMenu("Create");

		this.newContactItem = new JMenuItem(this.openContactAction);
		this.newGroupItem = new JMenuItem(this.newGroupAction);
		this.importItem = new JMenuItem(this.importAction);
		this.exportItem = new JMenuItem(this.exportAction);
		this.closeItem = new JMenuItem("Close");

		this.fileMenu.setMnemonic('f');
		this.fileMenu.setFont(Fonts.getDefaultFont());

		this.createMenu.setMnemonic('c');
		this.createMenu.setFont(Fonts.getDefaultFont());

		// The shortcuts in this menu are Ctrl+N for a new contact, Ctrl+G for a new group and
		// Ctrl+W for Close.
		this.newContactItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
		this.newContactItem.setFont(Fonts.getPlainFont());
		this.newContactItem.setMnemonic('c');
		this.createMenu.add(this.newContactItem);

		this.newGroupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));
		this.newGroupItem.setFont(Fonts.getPlainFont());
		this.newGroupItem.setMnemonic('g');
		this.createMenu.add(this.newGroupItem);

		this.fileMenu.add(this.createMenu);
		this.fileMenu.add(new JSeparator());

		this.importItem.setFont(Fonts.getPlainFont());
		this.fileMenu.add(this.importItem);

		this.exportItem.setFont(Fonts.getPlainFont());
		this.fileMenu.add(new JSeparator());

		this.closeItem.setFont(Fonts.getPlainFont());
		this.closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
		this.closeItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Close does the same as the window's close box, in onWindowClosing: it hides the
				// frame and then disposes it.
				hide();
				dispose();
			}});
		this.fileMenu.add(this.closeItem);
		this.menuBar.add(this.fileMenu);
	}


	private void buildToolsMenu() {

		this.toolsMenu = new JMenu("Tools");
		// The item is built from the CategoriesAction, and the extra listener below also calls
		// showCategories. The shortcut is Ctrl+R.
		this.toolsItem = new JMenuItem(this.newContactAction);
		this.deleteMenuItem = new JMenuItem("Delete");

		this.toolsMenu.setMnemonic('t');
		this.toolsMenu.setFont(Fonts.getDefaultFont());

		this.toolsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
		this.toolsItem.setFont(Fonts.getPlainFont());
		this.toolsItem.setMnemonic('c');
		this.toolsItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				newContactAction.showCategories(instance);
			}});
		this.toolsMenu.add(this.toolsItem);
		this.toolsMenu.add(new JSeparator());

		this.deleteMenuItem.setFont(Fonts.getPlainFont());
		this.deleteMenuItem.setIcon(new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + "delete2.gif")));
		this.deleteMenuItem.setMnemonic('d');
		this.deleteMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				deleteSelected();
			}});
		// Like the Delete button, this item starts disabled until a row selection turns it on.
		this.deleteMenuItem.setEnabled(false);
		this.toolsMenu.add(this.deleteMenuItem);
		this.menuBar.add(this.toolsMenu);
	}


	private void buildMenus() {

		this.buildFileMenu();
		this.buildToolsMenu();
	}


	/**
	 * This runs after buildLayout, because it fills the menuBar and toolBar and uses the scroll
	 * panes and tables created there.
	 */
	private void initComponents() {

		this.buildMenus();
		this.buildToolBar();
		
		// A white viewport makes the empty area below the last row match the table background.
		this.contactsScroll.getViewport().setBackground(Color.white);
		this.groupsScroll.getViewport().setBackground(Color.white);
		this.membersScroll.getViewport().setBackground(Color.white);

		// The first sizing of the columns happens here, because reloadTables skipped it while the
		// tables were still null.
		this.fitColumns(this.contactTable);
		this.fitColumns(this.groupTable);
		this.fitColumns(this.membersTable);
		// Groups and members allow one row at a time. The contacts table keeps the JTable default
		// of multiple selection, which deleteSelected handles through getSelectedRows.
		this.groupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.membersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}


	public static DefaultComboBoxModel buildCategoryModel() {

		// The category names come back sorted, so the combo lists them in natural order.
		List categoryNames = AddressBook2.getCategories().getItems();
		Collections.sort(categoryNames);
		Object[] categories = categoryNames.toArray();

		DefaultComboBoxModel model = new DefaultComboBoxModel(categories);
		// The category saved by onCategoryChanged is restored as the selection. If no category was
		// saved, the selection is null.
		model.setSelectedItem(AppSettings.getProperty("addressbook.lastCategory"));
		return model;
	}


	/**
	 * "All" loads every contact from the contact book. Any other name loads the contacts of that
	 * category and converts each Contact to one row Vector with toVector.
	 */
	public static ContactTableModel buildContactsModel(String categoryName) {

		ContactTableModel contacts = new ContactTableModel();
		Vector columnNames = contacts.getColumnIdentifiers();

		try {
			if (categoryName.equals("All")) {
				contacts.setDataVector(AddressBook2.getContactBook().listContacts(), columnNames);
			}
			else {
				List oldList = AddressBook2.findContactsByCategory(categoryName);
				Vector newList = new Vector(oldList.size());

				for (int i = 0, size = oldList.size(); i < size; i++) {
					newList.add(((Contact) oldList.get(i)).toVector());
				}
				contacts.setDataVector(newList, columnNames);
			}
		}
		catch (NullPointerException e) {}
		return contacts;

	}


	/**
	 * This mirrors buildContactsModel for groups. "All" takes every group at once, and any other
	 * name converts each Group in that category with toVector.
	 */
	private CategoryTableModel buildGroupsModel(String categoryName) {

		CategoryTableModel groups = new CategoryTableModel();
		Vector columnNames = groups.getColumnIdentifiers();

		try {
			if (categoryName.equals("All")) {
				groups.setDataVector(AddressBook2.getGroups().toVector(), columnNames);
			}
			else {
				List oldList = AddressBook2.getGroupsByCategory(categoryName);
				Vector newList = new Vector(oldList.size());

				for (int i = 0, size = oldList.size(); i < size; i++) {
					newList.add(((Group) oldList.get(i)).toVector());
				}
				groups.setDataVector(newList, columnNames);
			}
		}
		catch (NullPointerException e) {}
		return groups;
	}


	/**
	 * A null group name skips the lookup and returns an empty model with the contact columns.
	 * Callers use this to clear the members table.
	 */
	public static ContactTableModel buildMembersModel(String groupName) {

		ContactTableModel contacts = new ContactTableModel();
		Vector columnNames = contacts.getColumnIdentifiers();

		if (groupName != null) {
			try {
				List oldList = AddressBook2.findContactsByGroup(groupName);
				Vector newList = new Vector(oldList.size());

				for (int i = 0, size = oldList.size(); i < size; i++) {
					newList.add(((Contact) oldList.get(i)).toVector());
				}
				contacts.setDataVector(newList, columnNames);
			}
			catch (NullPointerException e) {}
		}
		return contacts;
	}


	/**
	 * This sets each column's preferred width from the model's own width table and then lays the
	 * table out again. The table's model must be a BaseTableModel, or the cast throws. The method
	 * returns at once for a null table.
	 */
	public static void fitColumns(JTable table) {

		if (table == null) {
			return;
		}
		BaseTableModel model = (BaseTableModel) table.getModel();
		int columnCount = model.getColumnCount();

		for (int i = 0; i < columnCount; i++) {
			// The column is looked up by its header name. In tables with auto-resize turned off,
			// this width is kept as set.
			table.getColumn(table.getColumnName(i)).setPreferredWidth(model.getColumnWidth(i));
		}
		table.doLayout();
	}


	// ====================================================================================================================
	// Layout generation
	// ====================================================================================================================

	private void buildLayout() {

		// All components are created first and configured afterwards. The contact table is placed
		// in its scroll pane's viewport later, by setViewportView.
		this.toolBar = new JToolBar();
		this.centerPanel = new JPanel();
		this.categoryPanel = new JPanel();
		this.categoryLabel = new JLabel();
		this.categoryCombo = new JComboBox(this.categoryModel);
		this.tabs = new JTabbedPane();
		this.contactsPanel = new JPanel();
		this.contactsScroll = new JScrollPane(this.contactTable);
		this.contactTable = new JTable(this.contactTableModel);
		this.groupsTabPanel = new JPanel();
		this.groupsPanel = new JPanel();
		this.groupsScroll = new JScrollPane();
		this.groupTable = new JTable(this.groupTableModel);
		this.groupsScroll.add(this.groupTable);
		this.membersPanel = new JPanel();
		this.membersScroll = new JScrollPane();
		// The members table starts with a column filter over the raw memberData. reloadTables and
		// selectRow later give it the full sorted chain.
		this.membersTable = new JTable(new ColumnFilteredTableModel(this.memberData,this.contactColumns));
		this.membersScroll.add(this.membersTable);
		this.groupLabel = new JLabel();
		this.groupNameLabel = new JLabel();
		this.menuBar = new JMenuBar();
		// Closing the window goes through onWindowClosing, which hides and disposes the frame
		// instead of relying on the default close operation.
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				onWindowClosing(e);
			}});
		this.toolBar.setFloatable(false);
		this.toolBar.setRollover(true);
		// In BorderLayout.NORTH only the preferred height of 64 applies. The width stretches to
		// fit the frame.
		this.toolBar.setMaximumSize(new Dimension(64, 64));
		this.toolBar.setMinimumSize(new Dimension(64, 64));
		this.toolBar.setPreferredSize(new Dimension(64, 64));
		this.getContentPane().add(this.toolBar, BorderLayout.NORTH);
		this.centerPanel.setLayout(new GridBagLayout());
		this.centerPanel.setMinimumSize(new Dimension(650, 450));
		this.centerPanel.setPreferredSize(new Dimension(650, 450));
		this.categoryPanel.setLayout(new GridBagLayout());
		this.categoryPanel.setBackground(new Color(255, 255, 255));
		this.categoryPanel.setBorder(new EtchedBorder());
		this.categoryLabel.setFont(Fonts.getLabelFont());
		this.categoryLabel.setIcon(new ImageIcon(this.getClass().getResource("/resources/img/icons/categories.gif")));
		this.categoryLabel.setText("View Category:");
		this.categoryLabel.setIconTextGap(0);
		this.categoryLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		this.categoryLabel.setVerticalTextPosition(AbstractButton.BOTTOM);


		GridBagConstraints gridBagConstraints2;

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(5, 10, 5, 0);
		this.categoryPanel.add(this.categoryLabel, gridBagConstraints2);

		this.categoryCombo.setFont(Fonts.getLabelFont());
		this.categoryCombo.setPreferredSize(new Dimension(150, 25));
		this.categoryCombo.setMinimumSize(new Dimension(150, 25));
		// Selecting a category in the combo fires this listener, which saves the choice and
		// rebuilds all tables.
		this.categoryCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				onCategoryChanged(e);
			}});

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 0);
		this.categoryPanel.add(this.categoryCombo, gridBagConstraints2);

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		// With no gridy set, the category strip takes the first row. weightx spreads it across the
		// panel, and weighty stays 0, so it never grows taller.
		this.centerPanel.add(this.categoryPanel, gridBagConstraints2);

		this.tabs.setFont(Fonts.getLabelFont());
		// Only mouse events on the tab strip refresh the tab icons.
		this.tabs.addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent e) {

				onTabReleased(e);
			}

			public void mouseClicked(MouseEvent e) {

				onTabClicked(e);
			}});
		this.contactsPanel.setLayout(new GridBagLayout());
		this.contactsPanel.setBorder(new TitledBorder(null, "Contacts", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		this.contactsPanel.setFont(Fonts.getLabelFont());
		this.contactsPanel.setMinimumSize(new Dimension(420, 300));
		this.contactsPanel.setPreferredSize(new Dimension(420, 300));
		this.contactsScroll.setPreferredSize(new Dimension(400, 150));
		this.contactsScroll.setMaximumSize(new Dimension(400, 150));
		this.contactsScroll.setMinimumSize(new Dimension(400, 150));
		// Clicks in the scroll pane outside the table rows clear the contact selection and disable
		// Delete.
		this.contactsScroll.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				onContactsPanelClicked(e);
			}});
		this.contactTable.setFont(new Font("Courier New", 0, 12));
		this.contactTable.setModel(this.contactTable.getModel());
		this.contactTable.setTableHeader(this.contactTable.getTableHeader());
		// With auto-resize off, the widths from fitColumns are kept, and wide rows get a
		// horizontal scroll bar instead of squeezed columns.
		this.contactTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.contactTable.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
		this.contactTable.setMinimumSize(this.contactsScroll.getPreferredSize());
		this.contactTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				onContactClicked(e);
			}});
		// Selecting rows by dragging produces no click, so this listener keeps the Delete controls
		// in step with a drag selection.
		this.contactTable.addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent e) {

				onContactDragged(e);
			}});
		this.contactsScroll.setViewportView(this.contactTable);

		GridBagConstraints gridBagConstraints3;

		gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 1.0;
		gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
		this.contactsPanel.add(this.contactsScroll, gridBagConstraints3);

		// The Contacts tab is index 0 and Groups is index 1. deleteSelected and updateTabIcons
		// both depend on this order.
		this.tabs.addTab("Contacts", new ImageIcon(this.getClass().getResource("/resources/img/icons/contacts.gif")), this.contactsPanel);

		this.groupsTabPanel.setLayout(new GridBagLayout());
		this.groupsTabPanel.setFont(Fonts.getLabelFont());
		this.groupsTabPanel.setPreferredSize(new Dimension(420, 300));
		this.groupsTabPanel.setMinimumSize(new Dimension(420, 300));
		this.groupsPanel.setLayout(new GridBagLayout());
		this.groupsPanel.setBorder(new TitledBorder(null, "Groups", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		this.groupsPanel.setFont(Fonts.getLabelFont());
		this.groupsPanel.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				onGroupsPanelClicked(e);
			}});
		this.groupsScroll.setPreferredSize(new Dimension(200, 100));
		this.groupsScroll.setMaximumSize(new Dimension(200, 100));
		this.groupsScroll.setMinimumSize(new Dimension(200, 100));
		// A click in the groups scroll pane outside the rows clears the group selection and
		// empties the members table, just as a click on the panel does.
		this.groupsScroll.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				onGroupTableClicked(e);
			}});
		this.groupTable.setFont(new Font("Courier New", 0, 12));
		this.groupTable.setTableHeader(this.groupTable.getTableHeader());
		this.groupTable.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
		this.groupTable.setShowVerticalLines(false);
		this.groupTable.setMinimumSize(this.groupsScroll.getMinimumSize());
		// Moving the selection with the keyboard rebuilds the members list on key release, the
		// same as a click does.
		this.groupTable.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {

				onMemberKeyReleased(evt);
			}});
		// This handler covers single clicks as well: a single click selects the group, and a
		// double click opens it for editing.
		this.groupTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				onGroupDoubleClicked(e);
			}});
		this.groupsScroll.setViewportView(this.groupTable);

		GridBagConstraints gridBagConstraints4;

		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.insets = new Insets(5, 7, 5, 5);
		// There is no fill and no weighty, so the groups list keeps its 200 by 100 size and stays
		// in the top-left corner above the members panel.
		this.groupsPanel.add(this.groupsScroll, gridBagConstraints4);

		this.membersPanel.setLayout(new GridBagLayout());
		this.membersPanel.setBorder(new TitledBorder(null, "Contacts in Group", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		this.membersPanel.setFont(Fonts.getLabelFont());
		this.membersPanel.setMinimumSize(new Dimension(400, 150));
		this.membersPanel.setPreferredSize(new Dimension(400, 150));
		this.membersScroll.setPreferredSize(new Dimension(400, 100));
		this.membersScroll.setMinimumSize(new Dimension(400, 100));
		this.membersTable.setFont(new Font("Courier New", 0, 12));
		this.membersTable.setTableHeader(this.membersTable.getTableHeader());
		this.membersTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.membersTable.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
		this.membersTable.setMinimumSize(this.membersScroll.getMinimumSize());
		this.membersTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				onMembersDoubleClick(e);
			}});
		this.membersScroll.setViewportView(this.membersTable);

		GridBagConstraints gridBagConstraints5;

		gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		// The members list spans both columns of the row holding the "Group:" label and the group
		// name, so it lies under both.
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
		this.membersPanel.add(this.membersScroll, gridBagConstraints5);

		this.groupLabel.setFont(Fonts.getLabelFont());
		this.groupLabel.setText("Group:");

		GridBagConstraints gridBagConstraints6;

		gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
		this.membersPanel.add(this.groupLabel, gridBagConstraints6);

		this.groupNameLabel.setFont(Fonts.getLabelFont());

		GridBagConstraints gridBagConstraints7;

		gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		this.membersPanel.add(this.groupNameLabel, gridBagConstraints7);

		GridBagConstraints gridBagConstraints8;

		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.anchor = GridBagConstraints.NORTH;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 1.0;
		gridBagConstraints8.insets = new Insets(0, 5, 5, 5);
		this.groupsPanel.add(this.membersPanel, gridBagConstraints8);

		GridBagConstraints gridBagConstraints9;

		gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.weighty = 1.0;
		this.groupsTabPanel.add(this.groupsPanel, gridBagConstraints9);

		this.tabs.addTab("Groups", new ImageIcon(this.getClass().getResource("/resources/img/icons/gray_group.gif")), this.groupsTabPanel);

		GridBagConstraints gridBagConstraints10;

		gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.fill = GridBagConstraints.BOTH;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.weighty = 1.0;
		// Row 1 of the center panel has weighty 1, so the tabs take all the extra height when the
		// window grows.
		this.centerPanel.add(this.tabs, gridBagConstraints10);


		this.getContentPane().add(this.centerPanel, BorderLayout.CENTER);
		this.setJMenuBar(this.menuBar);
		// pack sizes the frame from the preferred sizes set above, and run() uses that size to
		// center the window.
		this.pack();
	}


	/**
	 * This copies every cell of one row into an array, in the model's column order, with no
	 * filtering.
	 */
	public static Object[] rowValues(AbstractTableModel model, int row) {

		int columnCount = model.getColumnCount();
		Object[] temp = new Object[columnCount];

		for (int i = 0; i < columnCount; i++) {
			temp[i] = model.getValueAt(row, i);
		}
		return temp;
	}


	final void onMembersDoubleClick(MouseEvent e) {

		// On a double click the contact id is read from column 4 of the sorted member model and
		// the contact is opened. On any other click Delete is turned off, because Delete on this
		// tab removes a group, not a member.
		if (e.getClickCount() == 2) {
			int row = this.membersTable.getSelectedRow();
			Object[] objects = rowValues(this.memberNamesModel, row);
			this.openContactAction.runFor(AddressBook2.getContact((String) objects[4]));
		}
		else {
			this.deleteButton.setEnabled(false);
			this.deleteMenuItem.setEnabled(false);
		}
	}


	final void onGroupsPanelClicked(MouseEvent e) {

		// Clicking the panel background clears the group selection and its name label, and
		// replaces the members table model with an empty one.
		this.groupTable.clearSelection();
		this.groupNameLabel.setText("");
		this.deleteButton.setEnabled(false);
		this.deleteMenuItem.setEnabled(false);
		this.memberData = buildMembersModel((String) null);
		this.membersTable.setModel(this.memberData);
		fitColumns(this.membersTable);
	}


	private void onMemberKeyReleased(KeyEvent evt) {

		int selectedRow = this.groupTable.getSelectedRow();

		// A row index of -1 means nothing is selected. In that case the members and the Delete
		// state are left unchanged.
		if (selectedRow > -1) {
			selectRow(selectedRow);
			this.deleteButton.setEnabled(true);
			this.deleteMenuItem.setEnabled(true);
		}
	}


	public static String getContactId(AbstractTableModel tableModel, int rowIndex) {
		// Column 4 of a full contact row holds the id that AddressBook2 uses to look up and remove
		// contacts.
		return ((String) tableModel.getValueAt(rowIndex, 4));
	}


	public static String getListName(AbstractTableModel tableModel, int rowIndex) {
		return ((String) tableModel.getValueAt(rowIndex, 5));
	}


	public static String getDisplayName(AbstractTableModel tableModel, int rowIndex) {
		// Column 1 is read as the display name. onGroupDoubleClicked also uses it on a group row
		// to get the group's category.
		return ((String) tableModel.getValueAt(rowIndex, 1));
	}


	final void onGroupDoubleClicked(MouseEvent e) {

		if (e.getClickCount() == 2) {
			int row = this.groupTable.getSelectedRow();

			if (row > -1) {
				// selectRow must run first, so that memberData and the name label describe the
				// clicked group before they are read below.
				this.selectRow(row);
				ArrayList contacts = new ArrayList();
				int rowCount = this.memberData.getRowCount();

				for (int i = 0; i < rowCount; i++) {
					// The member ids are read from the raw memberData rather than the sorted
					// model, so they follow the order in which AddressBook2 returned them.
					contacts.add(getContactId(this.memberData, i));
				}
				String name = this.groupNameLabel.getText();
				String category = getDisplayName(this.groupNamesModel, row);
				// This builds a Group from the label's name, the category in column 1 of the group
				// row, and the member ids, and passes it to the group action.
				this.newGroupAction.runFor(new Group(name, category, contacts));
			}
		}
		else {
			int row = this.groupTable.getSelectedRow();
			if (row > -1) {
				selectRow(row);
				this.deleteButton.setEnabled(true);
				this.deleteMenuItem.setEnabled(true);
			}
		}
	}


	final void onContactDragged(MouseEvent e) {

		int selectedRows[] = this.contactTable.getSelectedRows();

		// Delete is enabled exactly when the drag leaves at least one contact row selected.
		if (selectedRows.length > 0) {
			this.deleteButton.setEnabled(true);
			this.deleteMenuItem.setEnabled(true);
		}
		else {
			this.deleteButton.setEnabled(false);
			this.deleteMenuItem.setEnabled(false);
		}
	}


	final void onContactsPanelClicked(MouseEvent e) {

		this.contactTable.clearSelection();
		this.deleteButton.setEnabled(false);
		this.deleteMenuItem.setEnabled(false);
	}


	final void onGroupTableClicked(MouseEvent e) {

		this.groupTable.clearSelection();
		this.groupNameLabel.setText("");
		this.deleteButton.setEnabled(false);
		this.deleteMenuItem.setEnabled(false);
		this.memberData = buildMembersModel((String) null);
		this.membersTable.setModel(this.memberData);
		fitColumns(this.membersTable);
	}


	private void selectRow(int row) {

		String categoryName = (String) this.categoryCombo.getSelectedItem();
		int column = this.groupTable.getSelectedColumn();
		// The group name comes from the cell in the selected column of the view. The same name
		// labels the members panel and keys the member lookup.
		String groupName = (String) this.groupTable.getValueAt(row, column);
		this.groupNameLabel.setText(groupName);
		this.memberData = buildMembersModel(groupName);

		// The members chain is rebuilt the same way reloadTables builds it, so double-click
		// lookups through memberNamesModel still match the rows shown.
		this.memberNamesModel = new TransientSortableTableModel(this.memberData, "Display Name");
		this.memberTableModel = new ColumnFilteredTableModel(this.memberNamesModel,this.contactColumns);
		this.membersTable.setModel(this.memberTableModel);
		fitColumns(this.membersTable);
	}


	private void onCategoryChanged(ActionEvent e) {

		// The wait cursor covers the full rebuild of all three tables.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Saving the choice here lets buildCategoryModel restore the same category the next time
		// it runs.
		AppSettings.setProperty("addressbook.lastCategory", (String) this.categoryCombo.getSelectedItem());
		this.reloadTables();
		this.deleteButton.setEnabled(false);
		this.deleteMenuItem.setEnabled(false);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


	private void deleteSelected() {

		int index = this.tabs.getSelectedIndex();

		// Index 0 is the Contacts tab, where every selected contact is removed. Index 1 is the
		// Groups tab, where the one selected group is removed.
		if (index == 0) {
			int selectedRows[] = this.contactTable.getSelectedRows();

			if (selectedRows.length > 0) {
				int step = 20;

				for (int i = 0; i < selectedRows.length; i++) {
					// A contact row is removed only when AddressBook2 reports that it removed the
					// contact. If it did not, the indexes are not shifted.
					if (AddressBook2.removeContact(getContactId(this.displayNameModel, selectedRows[i]))) {
						this.contactData.removeRow(selectedRows[i]);

						// later selected rows shift up by one after a removal
						for (int j = i; j < selectedRows.length; j++) {
							// For example, with rows 2 and 5 selected: row 2 is removed, the
							// entries become 1 and 4, and the next pass uses 4, which is the old
							// row 5 after the shift.
							selectedRows[j]--;
						}
						this.reloadTables();
					}
				}
			}
		}
		else if (index == 1) {
			int row = groupTable.getSelectedRow();

			if (row > -1) {
				// The group name is read from the sorted group model at the selected row and
				// column, and the group is removed by that name.
				AddressBook2.removeGroup((String) this.groupNamesModel.getValueAt(row, this.groupTable.getSelectedColumn()));
				this.reloadTables();
			}
		}
		// After any delete nothing is selected, so both Delete controls are turned off.
		this.deleteButton.setEnabled(false);
		this.deleteMenuItem.setEnabled(false);
	}


	private void onTabReleased(MouseEvent e) {

		this.updateTabIcons();
	}


	final void onTabClicked(MouseEvent e) {

		this.updateTabIcons();
	}


	private void updateTabIcons() {

		// The active tab gets its coloured icon and the other tab gets the gray variant from
		// ICON_PATH.
		int index = this.tabs.getSelectedIndex();

		// contacts active
		if (index == 0) {
			String tabURL = new String(AppLauncher.ICON_PATH + "contacts.gif");
			ImageIcon tabIcon = new ImageIcon(this.getClass().getResource(tabURL));
			this.tabs.setIconAt(0, tabIcon);

			tabURL = new String(AppLauncher.ICON_PATH + "gray_group.gif");
			tabIcon = new ImageIcon(this.getClass().getResource(tabURL));
			this.tabs.setIconAt(1, tabIcon);
		}

		// groups active
		else if (index == 1) {
			String tabURL = new String(AppLauncher.ICON_PATH + "gray_contacts.gif");
			ImageIcon tabIcon = new ImageIcon(this.getClass().getResource(tabURL));
			this.tabs.setIconAt(0, tabIcon);

			tabURL = new String(AppLauncher.ICON_PATH + "group.gif");
			tabIcon = new ImageIcon(this.getClass().getResource(tabURL));
			this.tabs.setIconAt(1, tabIcon);
		}
	}


	final void onContactClicked(MouseEvent e) {

		if (e.getClickCount() == 2) {
			// A double click opens the contact whose id is in column 4 of the sorted model, the
			// column the filtered table hides.
			int row = this.contactTable.getSelectedRow();
			Object[] objects = rowValues(this.displayNameModel, row);
			this.openContactAction.runFor(AddressBook2.getContact((String) objects[4]));
		}
		else {
			int row = this.contactTable.getSelectedRow();

			// A single click only turns Delete on. Turning it off is left to the drag handler and
			// to clicks outside the rows.
			if (row > -1) {
				this.deleteButton.setEnabled(true);
				this.deleteMenuItem.setEnabled(true);
			}
		}
	}


	private void onWindowClosing(WindowEvent e) {

		// The frame is hidden and its resources released. The singleton field still refers to it
		// afterwards.
		this.hide();
		this.dispose();
	}


	// ====================================================================================================================
	// Runnable methods
	// ====================================================================================================================

	public void run() {

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		// This centers the frame on the screen. For example, a 1280 by 800 screen and a 700 by 520
		// frame give a location of (290, 140).
		this.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
		this.show();
	}


	// ====================================================================================================================
	// PropertyChangeListener methods
	// ====================================================================================================================

	public void propertyChange(PropertyChangeEvent e) {}

}
