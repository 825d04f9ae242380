/*
 * Window for creating a group of contacts or editing an existing one, with the contacts that can
 * still be added on the left and the group's members on the right. Each side wraps a
 * ContactTableModel in a sortable model ordered by Display Name, and then in a column filter that
 * the JTable shows. The ids in memberIds decide which contacts count as members and which are left
 * out of the available list. Construction must load categories, then build the data, then build
 * the components, because the combo boxes and tables are created from those models. Add and remove
 * actions move rows between the two sides on the event thread and keep the buttons in step. Save
 * writes the category and each contact's group entry back to the address book, then closes the
 * window.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.Group;
import com.quadaria.bikini.ui.grid.ColumnFilteredTableModel;
import com.quadaria.bikini.ui.grid.TransientSortableTableModel;
import com.quadaria.bikini.tablemodels.ContactTableModel;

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
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Also implements Runnable, so run() centers and shows the frame; the constructors only build it
 * and leave it hidden.
 */
public class GroupEditorFrame extends JFrame implements Runnable {
   /**
    * Group being edited, or null for a new group; null changes how member loading, Save enablement
    * and the removal step in onSave behave.
    */
   private Group group;
   /**
    * Column visibility shared by both tables through their ColumnFilteredTableModel, so the two
    * sides always show the same columns.
    */
   private boolean[] columnFlags;
   /**
    * Ids of the contacts in the group as currently edited. It is filled from the stored group in
    * loadMembers, changed by the add and remove actions, and written back by onSave; contacts
    * whose id is here are kept out of the available list.
    */
   private List memberIds;
   /**
    * Raw rows of the left table; rebuildAvailableModel replaces it with a new model each time it
    * runs.
    */
   private ContactTableModel availableContacts;
   /**
    * Raw rows of the members table; added contacts are appended to it directly.
    */
   private ContactTableModel memberContacts;
   /**
    * Category choices for the group itself, with All removed.
    */
   private DefaultComboBoxModel categoryModel;
   /**
    * Separate category model for the filter above the available table; it keeps All.
    */
   private DefaultComboBoxModel filterModel;
   /**
    * Sortable view over availableContacts, ordered by Display Name; addSelectedContacts reads and
    * removes rows through it.
    */
   private TransientSortableTableModel availableTableModel;
   /**
    * Column-filtered view over availableTableModel; this is the model the contacts table displays.
    */
   private ColumnFilteredTableModel availableColumns;
   /**
    * Sortable view over memberContacts; removeSelectedMembers reads and removes rows through it.
    */
   private TransientSortableTableModel memberTableModel;
   /**
    * Column-filtered view over memberTableModel, displayed by groupTable.
    */
   private ColumnFilteredTableModel memberColumns;
   private JButton addAllButton;
   private JButton addButton;
   private JButton cancelButton;
   private JComboBox categoryCombo;
   private JLabel categorizeLabel;
   private JPanel contactsPanel;
   private JScrollPane contactsScroll;
   private JTable contactsTable;
   private JComboBox filterCombo;
   private JPanel buttonPanel;
   private JLabel nameLabel;
   private JPanel groupPanel;
   private JScrollPane groupScroll;
   private JTable groupTable;
   private JPanel propertiesPanel;
   private JLabel iconLabel;
   private JLabel categoryLabel;
   private JLabel titleLabel;
   private JLabel subtitleLabel;
   private JPanel filterPanel;
   private JPanel headerTextPanel;
   private JPanel contentPanel;
   private JPanel transferPanel;
   private JPanel mainPanel;
   private JButton removeAllButton;
   private JButton removeButton;
   private JButton saveButton;
   private JPanel headerPanel;
   private JTextField nameField;

   /**
    * Creates a new GroupEditorFrame object (for creating new groups)
    */
   public GroupEditorFrame() {
      setIconImage(AppLauncher.appIcon.getImage());
      setTitle("New Group");
      group = null;
      // Categories come first because initComponents builds the combo boxes on their models, and
      // initData must run before initComponents because the tables are created from the wrapped
      // models it builds.
      loadCategories();
      initData();
      initComponents();
      // true leaves the name field editable for a new group.
      setupTables(true);
   }

   /**
    * Creates a new GroupEditorFrame object (for editing an existing group)
    *
    * @param g Group to be edited
    */
   public GroupEditorFrame(Group g) {
      setIconImage(AppLauncher.appIcon.getImage());
      setTitle("Edit Group");
      // Setting group before initData lets loadMembers fill memberIds from the stored group.
      group = g;
      loadCategories();
      initData();
      initComponents();
      setupTables(false);
      // Runs last because it needs both the components and the models; the available list was
      // built in initData while memberIds was still empty, so members are removed from it here.
      populateFields();
   }

   /**
    * Sets up table formatting - color, column width. Called after components have been 
    * initiated and table models defined & loaded, data is ready. 
    */
   private void setupTables(boolean newGroup) {
      // Paints the empty part of each scroll viewport white.
      contactsScroll.getViewport().setBackground(Color.white);
      groupScroll.getViewport().setBackground(Color.white);
      AddressBookFrame.fitColumns(contactsTable);
      AddressBookFrame.fitColumns(groupTable);
      // In edit mode this runs before populateFields, so this count still includes the rows of
      // current members.
      if (availableContacts.getRowCount() > 0) {
         addAllButton.setEnabled(true);
      }
      if (memberContacts.getRowCount() > 0) {
         removeAllButton.setEnabled(true);
      }
      // if an existing group is being edited...
      if (!newGroup) {
         // we don't want them changing the group name
         nameField.setEnabled(false);
      }
   }

   /**
    * Initializes the data used by the dialog
    */
   private void initData() {
      // Must exist before the models are rebuilt: refreshAvailableContacts reads its size and
      // loadMembers appends to it.
      memberIds = new ArrayList();
      // visibility flags of the table columns
      columnFlags = new boolean[]{
         true,
         true,
         false,
         false,
         false,
         false
      };
      //set data models:
      rebuildAvailableModel();
      rebuildMembersModel();
   }

   /**
    * Loads up the available contacts table model
    */
   private void rebuildAvailableModel() {
      // Rebuilds availableContacts and wraps it anew, so the previous sortable and column models
      // are dropped rather than updated.
      refreshAvailableContacts();
      availableTableModel = new TransientSortableTableModel(availableContacts, "Display Name");
      availableColumns = new ColumnFilteredTableModel(availableTableModel, columnFlags);
      // Null while initData runs, before initComponents creates the table; later calls swap the
      // new model into the table and refit its columns.
      if (contactsTable != null) {
         contactsTable.setModel(availableColumns);
         AddressBookFrame.fitColumns(contactsTable);
      }
   }

   /**
    * Loads up the member contacts table model
    */
   private void rebuildMembersModel() {
      // loadMembers appends to memberIds without clearing it; this method is only reached from
      // initData, where memberIds has just been created empty.
      loadMembers();
      memberTableModel = new TransientSortableTableModel(memberContacts, "Display Name");
      memberColumns = new ColumnFilteredTableModel(memberTableModel, columnFlags);
      // Null during initData; initComponents later creates the table directly on memberColumns.
      if (groupTable != null) {
         groupTable.setModel(memberColumns);
         AddressBookFrame.fitColumns(groupTable);
      }
   }

   /**
    * Loads up the Category combo boxes
    */
   private void loadCategories() {
      // Two separate models from the same source, so each combo box keeps its own selection and
      // the group combo can drop All without touching the filter.
      filterModel = AddressBookFrame.getInstance().buildCategoryModel();
      categoryModel = AddressBookFrame.getInstance().buildCategoryModel();
      // A group needs a real category, so All is offered only for filtering.
      categoryModel.removeElement("All");
      String selCat = AppSettings.getProperty("addressbook.lastCategory");
      // When the last category viewed was All, a real category is chosen instead: one equal to
      // default in any letter case, else the first one left. Example: after removing All, [Family,
      // Default] gives Default and [Family, Work] gives Family.
      if (selCat.equals("All")) {
         int catCount = categoryModel.getSize();
         for (int i = 0; i < catCount; i++) {
            String currCat = (String) categoryModel.getElementAt(i);
            if (currCat.equalsIgnoreCase("default")) {
               selCat = currCat;
            }
         }
         if (!selCat.equalsIgnoreCase("default")) {
            selCat = (String) categoryModel.getElementAt(0);
         }
      }
      // Both combos start on the same category, so in that case the filter combo does not start on
      // All either.
      categoryModel.setSelectedItem(selCat);
      filterModel.setSelectedItem(selCat);
   }

   /**
    * Updates the available contacts table based on the selected
    * category
    */
   private void refreshAvailableContacts() {
      ContactTableModel contacts = null;
      String category = "";
      // filterCombo is null during construction, so the first build uses the last category saved
      // in the settings.
      if (filterCombo != null) {
         category = (String) filterCombo.getSelectedItem();
      } else {
         category = AppSettings.getProperty("addressbook.lastCategory");
      }
      // With no members, the model built for the category is used as it is; otherwise members are
      // filtered out of it by filterAvailableContacts.
      if (memberIds.size() > 0) {
         contacts = AddressBookFrame.buildContactsModel(category);
         filterAvailableContacts(contacts);
      } else {
         availableContacts = AddressBookFrame.buildContactsModel(category);
      }
   }

   /**
    * Filters out the contacts that are already members out of the contacts table
    *
    * @param rows Table model containing list of contacts
    */
   private void filterAvailableContacts(ContactTableModel rows) {
      // Starts from a new, empty model, so nothing from the previous list carries over.
      availableContacts = new ContactTableModel();
      // Reads the filter combo directly; refreshAvailableContacts only calls this when memberIds
      // is non-empty, which first happens after initComponents has created the combo.
      String cat = (String) filterCombo.getSelectedItem();
      int rowCount = rows.getRowCount();
      String id;
      String category;
      for (int i = 0; i < rowCount; i++) {
         id = AddressBookFrame.getContactId(rows, i);
         category = AddressBookFrame.getListName(rows, i);
         // Besides dropping members, a specific category keeps only rows whose list name equals it
         // exactly, while All keeps every non-member. Example: filter Work with rows (1, Work),
         // (2, Home), (3, Work) and member 3 keeps only row 1.
         if (!cat.equals("All")) {
            if ((memberIds.contains(id) == false) && (cat.equals(category))) {
               availableContacts.addRow(AddressBookFrame.rowValues(rows, i));
            }
         } else {
            if (memberIds.contains(id) == false) {
               availableContacts.addRow(AddressBookFrame.rowValues(rows, i));
            }
         }
      }
   }

   /**
    * Loads up the table model of contacts that are a part of this group
    */
   private void loadMembers() {
      // Starts empty so a new group gets an empty members table rather than a null model.
      memberContacts = new ContactTableModel();
      String id;
      if (group != null) {
         // The stored members replace the empty model, and each row's id goes into memberIds so
         // the two stay in step.
         memberContacts = AddressBookFrame.buildMembersModel(group.getName());
         int rowCount = memberContacts.getRowCount();
         if (rowCount > 0) {
            for (int i = 0; i < rowCount; i++) {
               id = AddressBookFrame.getContactId(memberContacts, i);
               memberIds.add(id);
            }
         }
         // Still null when reached from initData; setupTables enables the button by row count
         // instead.
         if (removeAllButton != null) {
            removeAllButton.setEnabled(true);
         }
      }
   }

   /**
    * Loads up the data into the group panel w/ existing values
    */
   private void populateFields() {
      // Requires a non-null group, so only the edit constructor calls this.
      nameField.setText(group.getName());
      categoryCombo.setSelectedItem(group.getCategory());
      int memberCount = memberContacts.getRowCount();
      int contactCount = availableContacts.getRowCount();
      String mId;
      String cId;
      // For each member, the first available row with the same id is removed, and the bound
      // shrinks with each removal so j stays in range. Example: available ids [a, b, c] and member
      // b remove row 1, leaving [a, c] and a count of 2.
      for (int i = 0; i < memberCount; i++) {
         mId = AddressBookFrame.getContactId(memberContacts, i);
         for (int j = 0; j < contactCount; j++) {
            cId = AddressBookFrame.getContactId(availableContacts, j);
            if (mId.equals(cId)) {
               availableContacts.removeRow(j);
               contactCount--;
               break;
            }
         }
      }
   }

   /**
    * Initializes the GUI components
    */
   private void initComponents() {
      // Builds the whole layout; the tables and combo boxes are created on models that exist
      // before this runs.
      mainPanel = new JPanel();
      headerPanel = new JPanel();
      iconLabel = new JLabel();
      headerTextPanel = new JPanel();
      titleLabel = new JLabel();
      subtitleLabel = new JLabel();
      contentPanel = new JPanel();
      propertiesPanel = new JPanel();
      nameLabel = new JLabel();
      categorizeLabel = new JLabel();
      nameField = new JTextField();
      categoryCombo = new JComboBox(categoryModel);
      contactsPanel = new JPanel();
      contactsScroll = new JScrollPane();
      contactsTable = new JTable(availableColumns);
      contactsScroll.add(contactsTable);
      filterPanel = new JPanel();
      categoryLabel = new JLabel();
      filterCombo = new JComboBox(filterModel);
      transferPanel = new JPanel();
      addButton = new JButton();
      removeButton = new JButton();
      addAllButton = new JButton();
      removeAllButton = new JButton();
      groupPanel = new JPanel();
      groupScroll = new JScrollPane();
      groupTable = new JTable(memberColumns);
      groupScroll.add(groupTable);
      buttonPanel = new JPanel();
      saveButton = new JButton();
      cancelButton = new JButton();
      // Closing the window goes through onWindowClosing, which hides and disposes the frame.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            onWindowClosing(e);
         }
      });
      mainPanel.setLayout(new GridBagLayout());

      mainPanel.setPreferredSize(new Dimension(600, 500));
      mainPanel.setMinimumSize(new Dimension(600, 500));
      headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

      headerPanel.setBackground(new Color(255, 255, 255));
      headerPanel.setBorder(new EtchedBorder());
      // Icons are loaded from the classpath under /resources/img/icons.
      iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/group.gif")));
      headerPanel.add(iconLabel);

      headerTextPanel.setLayout(new GridBagLayout());

      headerTextPanel.setOpaque(false);
      titleLabel.setFont(Fonts.getLabelFont());
      titleLabel.setText("Create or Edit an existing Group");
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.anchor = GridBagConstraints.WEST;
      gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
      headerTextPanel.add(titleLabel, gridBagConstraints1);

      subtitleLabel.setFont(Fonts.getSmallPlainFont());
      subtitleLabel.setText("Groups let you send mass mailings with little effort");
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 1;
      gridBagConstraints2.anchor = GridBagConstraints.WEST;
      gridBagConstraints2.insets = new Insets(5, 10, 0, 0);
      headerTextPanel.add(subtitleLabel, gridBagConstraints2);

      headerPanel.add(headerTextPanel);

      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.fill = GridBagConstraints.BOTH;
      gridBagConstraints3.weightx = 1.0;
      // The header fills row 0 of mainPanel and stretches across its width.
      mainPanel.add(headerPanel, gridBagConstraints3);

      contentPanel.setLayout(new GridBagLayout());

      contentPanel.setPreferredSize(new Dimension(743, 420));
      contentPanel.setMinimumSize(new Dimension(743, 420));
      propertiesPanel.setLayout(new GridBagLayout());

      // The name label, name field, Categorize label and category combo sit in columns 0 to 3 of a
      // single row.
      propertiesPanel.setBorder(new TitledBorder(null, "Group Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
      propertiesPanel.setPreferredSize(new Dimension(448, 75));
      nameLabel.setFont(Fonts.getLabelFont());
      nameLabel.setText("Group Name:");
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.anchor = GridBagConstraints.WEST;
      gridBagConstraints4.insets = new Insets(0, 5, 5, 5);
      propertiesPanel.add(nameLabel, gridBagConstraints4);

      categorizeLabel.setFont(Fonts.getLabelFont());
      categorizeLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/categories.gif")));
      categorizeLabel.setText("Categorize:");
      categorizeLabel.setIconTextGap(0);
      categorizeLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      categorizeLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 2;
      gridBagConstraints5.gridy = 0;
      gridBagConstraints5.anchor = GridBagConstraints.EAST;
      gridBagConstraints5.insets = new Insets(0, 0, 5, 5);
      propertiesPanel.add(categorizeLabel, gridBagConstraints5);

      nameField.setFont(Fonts.getMonoFont());
      nameField.setMinimumSize(new Dimension(150, 25));
      nameField.setPreferredSize(new Dimension(150, 25));
      nameField.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent e) {
            onNameFocusLost(e);
         }
      });

      nameField.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent e) {
            onNameKeyReleased(e);
         }
      });

      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 1;
      gridBagConstraints6.gridy = 0;
      gridBagConstraints6.anchor = GridBagConstraints.WEST;
      gridBagConstraints6.weightx = 1.0;
      gridBagConstraints6.insets = new Insets(0, 0, 5, 0);
      propertiesPanel.add(nameField, gridBagConstraints6);

      // Editable so a category not in the list can be typed; onSave creates any category that does
      // not exist yet.
      categoryCombo.setEditable(true);
      categoryCombo.setFont(Fonts.getMonoFont());
      categoryCombo.setMinimumSize(new Dimension(150, 25));
      categoryCombo.setPreferredSize(new Dimension(150, 25));
      // Any change of category re-checks whether Save should be enabled.
      categoryCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            updateSaveButton(e);
         }
      });

      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 3;
      gridBagConstraints7.gridy = 0;
      gridBagConstraints7.anchor = GridBagConstraints.EAST;
      gridBagConstraints7.insets = new Insets(0, 0, 5, 5);
      propertiesPanel.add(categoryCombo, gridBagConstraints7);

      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridwidth = 3;
      gridBagConstraints8.fill = GridBagConstraints.BOTH;
      gridBagConstraints8.weightx = 1.0;
      gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
      // Spans three columns, so it lies above the contacts panel, transfer buttons and group
      // panel, which share the next row.
      contentPanel.add(propertiesPanel, gridBagConstraints8);

      contactsPanel.setLayout(new GridBagLayout());

      contactsPanel.setBorder(new TitledBorder(null, "Contacts", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
      contactsPanel.setPreferredSize(new Dimension(300, 400));
      contactsPanel.setMinimumSize(new Dimension(300, 300));
      contactsScroll.setPreferredSize(new Dimension(400, 150));
      contactsScroll.setMinimumSize(new Dimension(400, 150));
      // A click that reaches the scroll pane rather than the table clears the selection and
      // disables Add.
      contactsScroll.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            clearContactsSelection(e);
         }
      });

      contactsTable.setFont(Fonts.getMonoFont());
      contactsTable.setModel(contactsTable.getModel());
      contactsTable.setTableHeader(contactsTable.getTableHeader());
      // Columns keep their fitted widths and the table scrolls sideways instead of squeezing them.
      contactsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      contactsTable.setMaximumSize(new Dimension(32767, 32767));
      contactsTable.setMinimumSize(contactsScroll.getMinimumSize());
      // A click or a drag can select rows, so both the click and the drag listener enable Add.
      contactsTable.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            onContactsTableClicked(e);
         }
      });

      contactsTable.addMouseMotionListener(new MouseMotionAdapter() {
         public void mouseDragged(MouseEvent e) {
            onContactsTableDragged(e);
         }
      });

      contactsScroll.setViewportView(contactsTable);

      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.fill = GridBagConstraints.BOTH;
      gridBagConstraints9.weightx = 1.0;
      gridBagConstraints9.weighty = 1.0;
      gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
      contactsPanel.add(contactsScroll, gridBagConstraints9);

      filterPanel.setLayout(new GridBagLayout());

      categoryLabel.setFont(Fonts.getLabelFont());
      categoryLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/categories.gif")));
      categoryLabel.setText("Category:");
      categoryLabel.setIconTextGap(0);
      categoryLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      categoryLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints10.anchor = GridBagConstraints.WEST;
      gridBagConstraints10.insets = new Insets(0, 0, 0, 5);
      filterPanel.add(categoryLabel, gridBagConstraints10);

      filterCombo.setFont(Fonts.getLabelFont());
      filterCombo.setMinimumSize(new Dimension(150, 25));
      filterCombo.setPreferredSize(new Dimension(150, 25));
      // Changing the filter rebuilds the available list for the chosen category.
      filterCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onFilterChanged(e);
         }
      });

      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.anchor = GridBagConstraints.WEST;
      gridBagConstraints11.weightx = 1.0;
      filterPanel.add(filterCombo, gridBagConstraints11);

      GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.fill = GridBagConstraints.BOTH;
      gridBagConstraints12.insets = new Insets(0, 5, 0, 5);
      contactsPanel.add(filterPanel, gridBagConstraints12);

      GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.fill = GridBagConstraints.BOTH;
      gridBagConstraints13.weightx = 0.5;
      gridBagConstraints13.weighty = 1.0;
      gridBagConstraints13.insets = new Insets(0, 5, 0, 5);
      // The contacts and group panels each take a weight of 0.5 across the row, with the transfer
      // buttons between them.
      contentPanel.add(contactsPanel, gridBagConstraints13);

      transferPanel.setLayout(new GridBagLayout());

      transferPanel.setPreferredSize(new Dimension(125, 50));
      transferPanel.setMinimumSize(new Dimension(125, 50));
      addButton.setFont(Fonts.getLabelFont());
      addButton.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/add24.gif")));
      addButton.setText("Add");
      addButton.setHorizontalTextPosition(SwingConstants.LEADING);
      // The transfer buttons start disabled; setupTables and the selection handlers enable them.
      addButton.setEnabled(false);
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onAdd(e);
         }
      });

      // Add, Add All, Remove and Remove All stack in rows 0 to 3; the larger inset above Remove
      // splits them into an add pair and a remove pair.
      GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
      transferPanel.add(addButton, gridBagConstraints14);

      removeButton.setFont(Fonts.getLabelFont());
      removeButton.setText("Remove");
      removeButton.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/remove24.gif")));
      removeButton.setEnabled(false);
      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onRemove(e);
         }
      });

      GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
      gridBagConstraints15.gridx = 0;
      gridBagConstraints15.gridy = 2;
      gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints15.insets = new Insets(15, 0, 0, 0);
      transferPanel.add(removeButton, gridBagConstraints15);

      addAllButton.setFont(Fonts.getLabelFont());
      addAllButton.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/add24.gif")));
      addAllButton.setText("Add All");
      addAllButton.setHorizontalTextPosition(SwingConstants.LEADING);
      addAllButton.setEnabled(false);
      addAllButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onAddAll(e);
         }
      });

      GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.gridx = 0;
      gridBagConstraints16.gridy = 1;
      gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints16.insets = new Insets(5, 0, 0, 0);
      transferPanel.add(addAllButton, gridBagConstraints16);

      removeAllButton.setFont(Fonts.getLabelFont());
      removeAllButton.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/remove24.gif")));
      removeAllButton.setText("Remove All");
      removeAllButton.setEnabled(false);
      removeAllButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onRemoveAll(e);
         }
      });

      GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
      gridBagConstraints17.gridx = 0;
      gridBagConstraints17.gridy = 3;
      gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints17.insets = new Insets(5, 0, 0, 0);
      transferPanel.add(removeAllButton, gridBagConstraints17);

      GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
      gridBagConstraints18.gridx = 1;
      gridBagConstraints18.gridy = 1;
      gridBagConstraints18.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints18.insets = new Insets(5, 0, 0, 0);
      contentPanel.add(transferPanel, gridBagConstraints18);

      groupPanel.setLayout(new GridBagLayout());

      groupPanel.setBorder(new TitledBorder(null, "Group", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
      groupPanel.setPreferredSize(new Dimension(300, 400));
      groupPanel.setMinimumSize(new Dimension(300, 300));
      // A click that reaches this scroll pane rather than the table clears the member selection.
      groupScroll.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            clearGroupSelection(e);
         }
      });

      groupTable.setFont(Fonts.getMonoFont());
      groupTable.setModel(groupTable.getModel());
      groupTable.setTableHeader(groupTable.getTableHeader());
      groupTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      groupTable.setMaximumSize(new Dimension(32767, 32767));
      groupTable.setMinimumSize(groupScroll.getMinimumSize());
      groupTable.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            onGroupTableClicked(e);
         }
      });

      // A drag selection fires no click, so this enables Remove as well.
      groupTable.addMouseMotionListener(new MouseMotionAdapter() {
         public void mouseDragged(MouseEvent e) {
            onGroupTableDragged(e);
         }
      });

      groupScroll.setViewportView(groupTable);

      GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
      gridBagConstraints19.fill = GridBagConstraints.BOTH;
      gridBagConstraints19.weightx = 1.0;
      gridBagConstraints19.weighty = 1.0;
      gridBagConstraints19.insets = new Insets(0, 5, 5, 5);
      groupPanel.add(groupScroll, gridBagConstraints19);

      GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
      gridBagConstraints20.gridx = 2;
      gridBagConstraints20.gridy = 1;
      gridBagConstraints20.fill = GridBagConstraints.BOTH;
      gridBagConstraints20.weightx = 0.5;
      gridBagConstraints20.insets = new Insets(0, 3, 0, 5);
      contentPanel.add(groupPanel, gridBagConstraints20);

      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

      buttonPanel.setPreferredSize(new Dimension(141, 35));
      buttonPanel.setMinimumSize(new Dimension(141, 35));
      saveButton.setFont(Fonts.getLabelFont());
      saveButton.setText("Save");
      // Save starts disabled until updateDefaultButton, updateSaveButton or an add or remove
      // action turns it on.
      saveButton.setEnabled(false);
      saveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onSave(e);
         }
      });

      buttonPanel.add(saveButton);

      cancelButton.setFont(Fonts.getLabelFont());
      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onCancel(e);
         }
      });

      buttonPanel.add(cancelButton);

      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.gridx = 0;
      gridBagConstraints21.gridy = 2;
      gridBagConstraints21.gridwidth = 3;
      gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints21.insets = new Insets(5, 0, 0, 0);
      contentPanel.add(buttonPanel, gridBagConstraints21);

      GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
      gridBagConstraints22.gridx = 0;
      gridBagConstraints22.gridy = 1;
      gridBagConstraints22.fill = GridBagConstraints.BOTH;
      gridBagConstraints22.weightx = 1.0;
      gridBagConstraints22.weighty = 1.0;
      // The content panel takes row 1 of mainPanel and all spare space.
      mainPanel.add(contentPanel, gridBagConstraints22);

      getContentPane().add(mainPanel, BorderLayout.CENTER);

      // pack sizes the frame from the preferred sizes; run() uses that size to center it.
      pack();
   }

   /**
    * Removes the selection for group table and disables remove button
    */
   final void clearGroupSelection(MouseEvent e) {
      groupTable.clearSelection();
      removeButton.setEnabled(false);
      // Also disables Remove All; adding contacts, or a removal that leaves members, enables it
      // again.
      removeAllButton.setEnabled(false);
   }

   /**
    * Enables the Save button if changes have been made
    */
   private void updateSaveButton(ActionEvent e) {
      // Handles category changes. A name and at least one member are required; for an existing
      // group Save turns on only when the selected category differs from the stored one, and an
      // unchanged category leaves Save as it is. Example: editing a Work group and choosing Home
      // enables Save, and choosing Work again does not disable it.
      if ((nameField.getText().length() > 0) && (memberIds.size() > 0)) {
         if ((group != null) && (!group.getCategory().equals((String) categoryCombo.getSelectedItem()))) {
            saveButton.setEnabled(true);
         } else if (group == null) {
            saveButton.setEnabled(true);
         }
      } else {
         saveButton.setEnabled(false);
      }
   }

   /**
    * Checks and updates the Save button state
    */
   private void onNameFocusLost(FocusEvent e) {
      // Leaving the name field re-checks Save through updateDefaultButton, which also picks the
      // default button.
      updateDefaultButton();
   }

   /**
    * Checks and updates the Save button state
    */
   private void onNameKeyReleased(KeyEvent e) {
      // Runs on every key release, so Save follows the name as it is typed.
      updateDefaultButton();
   }

   /**
    * Removes all members from the group
    */
   private void onRemoveAll(ActionEvent e) {
      // Each transfer and filter action is queued on the event dispatch thread, with the wait
      // cursor set around the work, so the Swing tables, buttons and member ids are only read and
      // changed from that one thread.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Selecting every row lets removeSelectedMembers do the same work as Remove.
            groupTable.selectAll();
            removeSelectedMembers();
            groupTable.clearSelection();
            // All contacts of the current filter are back in the available list, so Add All is
            // offered.
            addAllButton.setEnabled(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }
      );
   }

   /**
    * Removes members from the group
    */
   private void onRemove(ActionEvent e) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            removeSelectedMembers();
            // The removed rows were the selection, so Remove waits for a new selection.
            removeButton.setEnabled(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }
      );
   }

   /**
    * Enables the Remove button when groupTable is dragged
    */
   final void onGroupTableDragged(MouseEvent e) {
      // A drag across rows selects them without a click event, so Remove is enabled here.
      if (groupTable.getSelectedRows().length > 0) {
         removeButton.setEnabled(true);
      }
   }

   /**
    * Enables the Remove button when a row is clicked on the table
    */
   private void onGroupTableClicked(MouseEvent e) {
      // getSelectedRow returns -1 when nothing is selected.
      if (groupTable.getSelectedRow() > -1) {
         removeButton.setEnabled(true);
      }
   }

   /**
    * Enables the Add button when contactTable is dragged
    */
   final void onContactsTableDragged(MouseEvent e) {
      // Same rule as the group table: a drag selection enables Add.
      if (contactsTable.getSelectedRows().length > 0) {
         addButton.setEnabled(true);
      }
   }

   /**
    * Deselects contacts and disables add button
    */
   final void clearContactsSelection(MouseEvent e) {
      contactsTable.clearSelection();
      addButton.setEnabled(false);
   }

   /**
    * Remove/add contacts from the table depending on the filter selected
    */
   private void onFilterChanged(ActionEvent e) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            rebuildAvailableModel();
            // The new model has no selection, so Add is disabled, and Add All follows whether the
            // filtered list has rows.
            addButton.setEnabled(false);
            addAllButton.setEnabled(false);
            if ((availableContacts.getRowCount() > 0) && (addAllButton != null)) {
               addAllButton.setEnabled(true);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }
      );
   }

   /**
    * Saves data and closes this window
    */
   private void onSave(ActionEvent e) {
      // Hides the window first, writes to the address book, and disposes it at the end.
      this.hide();
      String name = nameField.getText();
      String category = (String) categoryCombo.getSelectedItem();
      //first update the group's category
      AddressBook2.setGroupCategory(name, category);
      //if the category doesn't exist, create it:
      if (!AddressBook2.getCategories().getItems().contains(category)) {
         AddressBook2.addCategory(category);
         //reload the categories of the address book:
         AddressBookFrame.getInstance().reloadCategories();
      }
      /*
       * now store the members of this group and collect the contacts
       * who are no longer in it (i.e. they're not in memberIds list)
       */
      String memberId;
      Contact g;
      //all members of this group:
      List groupMembers = AddressBook2.findContactsByGroup(name);
      // Example: stored members a, b, c and memberIds b, d: b is struck from the list, d has no
      // entry there, and a and c remain for the removal step below.
      for (int i = 0, groupCount = memberIds.size(); i < groupCount; i++) {
         //assign this member to the group
         memberId = (String) memberIds.get(i);
         g = AddressBook2.getContact(memberId);
         //drop the current member from the list since it stays in the group
         for (int j = 0, totalGroupMembers = groupMembers.size(); j < totalGroupMembers; j++) {
            // After a removal, j is stepped back and the bound shrunk, so the element that moved
            // into slot j is still checked and the loop stays in range.
            if (memberId.equals(((Contact) groupMembers.get(j)).getOnline().getId())) {
               groupMembers.remove(j);
               totalGroupMembers--;
               j--;
            }
         }
         // Each member's online record lists the group, which findContactsByGroup reads back.
         g.getOnline().addGroup(name);
         AddressBook2.storeContact(g);
      }
      //handle the contacts that are no longer in the group:
      if ((group != null) && (groupMembers.size() > 0)) {
         Iterator removeIt = groupMembers.iterator();
         Contact contact;
         while (removeIt.hasNext()) {
            contact = (Contact) removeIt.next();
            memberId = contact.getOnline().getId();
            // Contacts taken out of the group leave its list and are stored again.
            if (contact.getOnline().removeGroup(name)) {
               AddressBook2.storeContact(contact);
            }
         }
      }
      // The main window's tables are reloaded so they show the new membership.
      AddressBookFrame.getInstance().reloadTables();
      this.dispose();
   }

   /**
    * Adds all contacts to the group
    */
   private void onAddAll(ActionEvent e) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Selecting every row lets addSelectedContacts do the same work as Add.
            contactsTable.selectAll();
            addSelectedContacts();
            contactsTable.clearSelection();
            // At least one contact may have moved across, so Remove All is offered.
            removeAllButton.setEnabled(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }
      );
   }

   /**
    * Enables the Add button when a contact row is clicked
    */
   final void onContactsTableClicked(MouseEvent e) {
      // Add All is enabled here too, alongside Add.
      if (contactsTable.getSelectedRows().length > 0) {
         addButton.setEnabled(true);
         addAllButton.setEnabled(true);
      }
   }

   /**
    * Adds the selected contacts to the group
    */
   private void onAdd(ActionEvent e) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            addSelectedContacts();
            addButton.setEnabled(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }
      );
   }

   /**
    * Adds the selected contacts to the group
    */
   private void addSelectedContacts() {
      // The table's selected row indexes are used directly as rows of availableTableModel.
      int[] rowIndexes = contactsTable.getSelectedRows();
      String s;
      // Walks from the last selected row to the first, so removing a row never shifts a row still
      // to be handled. Example: selection [1, 3] removes row 3, then row 1; in ascending order,
      // removing row 1 first would turn old row 3 into row 2.
      for (int i = rowIndexes.length - 1; i > -1; i--) {
         s = AddressBookFrame.getContactId(availableTableModel, rowIndexes[i]);
         // Ids already in memberIds are skipped, so this method never adds an id twice.
         if (!memberIds.contains(s)) {
            memberContacts.addRow(AddressBookFrame.rowValues(availableTableModel, rowIndexes[i]));
            memberIds.add(s);
            // The row is copied to the members side before it is removed, because both steps read
            // the same index.
            availableTableModel.removeRow(rowIndexes[i]);
            saveButton.setEnabled(true);
            removeAllButton.setEnabled(true);
         }
      }
      // Add All follows whether availableContacts still has rows.
      if (availableContacts.getRowCount() < 1) {
         addAllButton.setEnabled(false);
      } else {
         addAllButton.setEnabled(true);
      }
      // Re-checks Save against the stored members and picks the default button.
      updateDefaultButton();
   }

   /**
    * Removes the selected members from the group
    */
   private void removeSelectedMembers() {
      // Same descending walk as addSelectedContacts, for the same reason.
      int[] rowIndexes = groupTable.getSelectedRows();
      String s;
      for (int i = rowIndexes.length - 1; i > -1; i--) {
         s = AddressBookFrame.getContactId(memberTableModel, rowIndexes[i]);
         if (memberIds.contains(s)) {
            memberTableModel.removeRow(rowIndexes[i]);
            // Removes by value, taking out the first id equal to s.
            memberIds.remove(s);
            saveButton.setEnabled(true);
         }
      }
      // Rebuilding from the address book under the current filter brings the removed contacts back
      // into the available list, since their ids are no longer in memberIds.
      rebuildAvailableModel();
      // With no members left, both remove buttons are disabled.
      if (memberIds.size() > 0) {
         removeAllButton.setEnabled(true);
      } else {
         removeButton.setEnabled(false);
         removeAllButton.setEnabled(false);
      }
      updateDefaultButton();
   }

   /**
    * Enables the Save button if changes to data have been made
    */
   private void updateDefaultButton() {
      // For an existing group, a member set that hasSameMembers reports as unchanged disables
      // Save, even if the category changed. A changed set with a name enables Save, and otherwise
      // Save is left as it is. A new group needs a name and at least one member.
      if (group != null) {
         if (group.hasSameMembers(memberIds)) {
            saveButton.setEnabled(false);
         } else if ((memberIds.size() > 0) && (nameField.getText().length() > 0)) {
            saveButton.setEnabled(true);
         }
      } else if ((memberIds.size() > 0) && (nameField.getText().length() > 0)) {
         saveButton.setEnabled(true);
      } else {
         saveButton.setEnabled(false);
      }
      // The default button, pressed by Enter, is Save when Save is enabled and Cancel otherwise.
      if (saveButton.isEnabled()) {
         getRootPane().setDefaultButton(saveButton);
      } else {
         getRootPane().setDefaultButton(cancelButton);
      }
   }

   /**
    * Disposes this window
    */
   private void onCancel(ActionEvent e) {
      // Nothing is written; the frame is hidden and released.
      this.hide();
      this.dispose();
   }

   /**
    * Disposes this window
    */
   private void onWindowClosing(WindowEvent e) {
      // Same as Cancel: closing writes nothing.
      this.hide();
      this.dispose();
   }

   /**
    * Centers this window and displays it
    */
   public void run() {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();
      // Example: a 1280 by 800 screen and a 760 by 560 frame give a location of (260, 120).
      setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
      // The frame becomes visible only here, after it has been placed.
      show();
   }
}
