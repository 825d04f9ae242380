/*
 * Lets the user pick contacts and groups as To, Cc and Bcc recipients for a ComposePanel. The
 * frame has a category filter, a contacts table, a groups table and two recipient tabs.
 * Construction runs in a fixed order: the category model, then the table models, then the Swing
 * components built over those models, then listeners and column fitting. Adding moves selected
 * source rows into a recipient row model and records an AddressBean in the matching AddressBook;
 * removing drops them and rebuilds the source tables, which leave out anything still held as a
 * recipient. Save hands each non-empty book to the callback, Cancel asks the callback to restore
 * its lists, and Close only disposes, while run places the frame at its stored bounds before
 * showing it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.contact2.AddressBean;
import com.quadaria.bikini.contact2.AddressBook;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.ui.grid.ColumnFilteredTableModel;
import com.quadaria.bikini.ui.grid.TransientSortableTableModel;
import com.quadaria.bikini.tablemodels.CategoryTableModel;
import com.quadaria.bikini.tablemodels.ContactTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Implements Runnable so that showing the frame can be handed to a thread or event queue. run
 * restores the stored size and position and only then shows the frame.
 */
public class ContactSelectDialog extends JFrame implements java.lang.Runnable
{
    /**
     * Receives the chosen addresses on save and the three restore calls on cancel. No shown method
     * checks it for null, so both Save and Cancel need a real panel here.
     */
    private ComposePanel callback;
    private boolean changed;
    
    /**
     * One book per recipient field, each holding one AddressBean per contact or group added to
     * that tab. Their sizes decide whether the source tables are filtered at all, and save reads
     * them to build the addresses handed to the callback.
     */
    private AddressBook toList;
    private AddressBook ccList;
    private AddressBook bccList;
    
    /**
     * The same model backs categoryCombo, so a selection made in the combo is also what
     * reloadContacts reads from here.
     */
    private DefaultComboBoxModel categoryModel;
    
    /**
     * Six column flags, the first two set, passed to every ColumnFilteredTableModel over
     * contact-shaped rows: the contacts table and all three recipient tables share this one array.
     */
    private boolean[] visibleColumns;
    /**
     * Column flags for the groups table; only the first of its two entries is set.
     */
    private boolean[] nameColumnFlags;
    
    /**
     * Group rows for the current category, minus any that a recipient book already holds by name.
     * refreshNamesTable replaces this on every reload, and nameModel wraps it.
     */
    private CategoryTableModel contactSource;
    /**
     * Contact rows for the current category, minus current recipients once any book is non-empty.
     * refreshVisibleRows replaces this on every reload, and contactModel wraps it.
     */
    private ContactTableModel visibleContacts;
    
    /**
     * Raw rows shown in each recipient tab. The add methods append to these directly, while the
     * remove methods delete through the sortable models that wrap them.
     */
    private ContactTableModel toRows;
    private ContactTableModel ccRows;
    private ContactTableModel bccRows;
    
    /**
     * Each table has a two-layer model: a TransientSortableTableModel over the raw rows, built
     * with a column name, and a ColumnFilteredTableModel over that which the JTable displays. The
     * add and remove methods read and delete rows in the sortable layer using the JTable's
     * selected indices.
     */
    private TransientSortableTableModel nameModel;
    private ColumnFilteredTableModel nameTableModel;
    
    private TransientSortableTableModel contactModel;
    private ColumnFilteredTableModel contactTableModel;
    
    private TransientSortableTableModel toModel;
    private ColumnFilteredTableModel toTableModel;
    
    private TransientSortableTableModel ccModel;
    private ColumnFilteredTableModel ccTableModel;
    
    private TransientSortableTableModel bccModel;
    private ColumnFilteredTableModel bccTableModel;

    private JButton addToButton;
    private JLabel categoryLabel;
    private JTable bccTable;
    private JButton removeBccButton;
    private JMenu fileMenu;
    private JPanel contactsPanel;
    private JButton addBccButton;
    private JPanel contentPanel;
    private JScrollPane ccScroll;
    private JScrollPane groupsScroll;
    private JButton removeToButton;
    private JButton addCcButton;
    private JPanel buttonPanel;
    private JTable toTable;
    private JTable ccTable;
    private JComboBox categoryCombo;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private JPanel ccBccPanel;
    private JTabbedPane recipientTabs;
    private JButton cancelButton;
    private JButton saveButton;
    private JPanel bccPanel;
    private JPanel groupsPanel;
    private JScrollPane toScroll;
    private JPanel ccPanel;
    private JPanel toPanel;
    private JPanel categoryPanel;
    private JMenuItem closeItem;
    private JTable groupsTable;
    private JButton removeCcButton;
    private JTable contactsTable;
    private JScrollPane contactsScroll;
    private JScrollPane bccScroll;

    /**
     * The init calls depend on each other's results: initData reads the selection that
     * initCategories puts in categoryModel, initComponents builds every JTable over models that
     * initData made, and configureTables works on scroll panes and tables that initComponents
     * creates. Reordering them leaves null models or throws a NullPointerException.
     */
    public ContactSelectDialog(boolean isTo, ComposePanel callback, AddressBook to, AddressBook cc, AddressBook bcc)
    {
        this.setIconImage(AppLauncher.appIcon.getImage());
        this.setTitle("Select Contacts & Groups");
        
        this.callback = callback;
        
        this.toList = to;
        this.ccList = cc;
        this.bccList = bcc;
        this.changed = false;

        this.initCategories();
        this.initData();
        this.initComponents();
        this.addListeners();
        this.configureTables();
        
        // Tab 0 is "Send To" and tab 1 is "Send Copies", which holds both the Cc and Bcc panels,
        // so any isTo of false opens the copies tab.
        if (isTo)
        {
            this.recipientTabs.setSelectedIndex(0);
        }
        else
        {
            this.recipientTabs.setSelectedIndex(1);
        }
    }
    
    /**
     * Passes null for all three books and keeps the tab choice.
     */
    public ContactSelectDialog(boolean isTo, ComposePanel callback)
    {
        this(isTo, callback, null, null, null);
    }

    /**
     * Works on components that exist only after initComponents. The white viewport background
     * shows in the empty space below short tables, and AddressBookFrame.fitColumns then sets each
     * table's column widths from its current model.
     */
    private void configureTables()
    {
        this.contactsScroll.getViewport().setBackground(Color.white);
        this.groupsScroll.getViewport().setBackground(Color.white);
        this.toScroll.getViewport().setBackground(Color.white);
        this.ccScroll.getViewport().setBackground(Color.white);
        this.bccScroll.getViewport().setBackground(Color.white);
        
        AddressBookFrame.fitColumns(this.contactsTable);
        AddressBookFrame.fitColumns(this.groupsTable);
        AddressBookFrame.fitColumns(this.toTable);
        AddressBookFrame.fitColumns(this.ccTable);
        AddressBookFrame.fitColumns(this.bccTable);
    }

    /**
     * Runs before any component exists, so every refresh call below takes its null-table branch
     * and only builds models. The category read here is whatever initCategories selected from the
     * stored last category.
     */
    private void initData()
    {
        this.visibleColumns = new boolean[] { true, true, false, false, false, false };
        this.nameColumnFlags = new boolean[] { true, false };

        String category = (String)this.categoryModel.getSelectedItem();
        
        // With all three books empty, refreshVisibleRows keeps every contact of the category and
        // buildContactList never calls filterContacts during setup.
        this.toList = new AddressBook();
        this.ccList = new AddressBook();
        this.bccList = new AddressBook();
        
        // The contacts refresh reads its category itself, from the stored setting because the
        // combo does not exist yet. The groups refresh takes the category read above.
        this.refreshContactsTable();
        this.refreshNamesTable(category);
        // A null Vector makes buildContactRows return an empty model, so each recipient tab starts
        // with no rows.
        this.refreshToTable((Vector)null);
        this.refreshCcTable((Vector)null);
        this.refreshBccTable((Vector)null);
    }

    /**
     * Builds fresh models on every call instead of editing the old ones. Only when contactsTable
     * exists, which is false during initData, is the table pointed at the new model and its
     * columns refit.
     */
    private void refreshContactsTable()
    {
        this.refreshVisibleRows();
        
        // The contacts are given the "Display Name" column, the same one the three recipient
        // tables use.
        this.contactModel = new TransientSortableTableModel(this.visibleContacts, "Display Name");
        this.contactTableModel = new ColumnFilteredTableModel(
                                                              this.contactModel, this.visibleColumns);
        
        if (this.contactsTable != null)
        {
            this.contactsTable.setModel(this.contactTableModel);
            AddressBookFrame.fitColumns(this.contactsTable);
        }
    }

    /**
     * Builds the group rows for the given category and wraps them like the contacts, using the
     * "Names" column and the two-entry flag array. During initData groupsTable is still null, so
     * the models are only kept for initComponents to use.
     */
    private void refreshNamesTable(String category)
    {
        this.contactSource = this.buildContactList(category);
        this.nameModel = new TransientSortableTableModel(
                                              this.contactSource, "Names");
        
        this.nameTableModel = new ColumnFilteredTableModel(
                                                           this.nameModel, this.nameColumnFlags);
        
        if (this.groupsTable != null)
        {
            this.groupsTable.setModel(this.nameTableModel);
            AddressBookFrame.fitColumns(this.groupsTable);
        }
    }

    /**
     * Replaces the To row model and both of its wrappers from items. The table itself is only
     * refit, and only once it exists. The Cc and Bcc versions below follow the same steps with
     * their own fields.
     */
    private void refreshToTable(Vector items)
    {
        this.toRows = this.buildContactRows(items);
        
        this.toModel = new TransientSortableTableModel(
                                            this.toRows, "Display Name");
        
        this.toTableModel = new ColumnFilteredTableModel(
                                                         this.toModel, this.visibleColumns);
        
        if (this.toTable != null)
        {
            AddressBookFrame.fitColumns(this.toTable);
        }
    }

    private void refreshCcTable(Vector items)
    {
        this.ccRows = this.buildContactRows(items);
        
        this.ccModel = new TransientSortableTableModel(this.ccRows, "Display Name");
        this.ccTableModel = new ColumnFilteredTableModel(this.ccModel, this.visibleColumns);
        
        if (this.ccTable != null)
        {
            AddressBookFrame.fitColumns(this.ccTable);
        }
    }
    
    private void refreshBccTable(Vector items)
    {
        this.bccRows = this.buildContactRows(items);
        
        this.bccModel = new TransientSortableTableModel(
                                             this.bccRows, "Display Name");
        
        this.bccTableModel = new ColumnFilteredTableModel(
                                                          this.bccModel, this.visibleColumns);
        
        if (this.bccTable != null)
        {
            AddressBookFrame.fitColumns(this.bccTable);
        }
    }

    /**
     * Builds a ContactTableModel from items and, unless the category is "All", drops rows whose
     * list name differs from it. The category comes from the combo once it exists, otherwise from
     * the stored "addressbook.lastCategory" setting, which is the only source during initData.
     */
    private ContactTableModel buildContactRows(
                                               Vector items)
    {
        ContactTableModel rows = null;
        String category;
        
        if (this.categoryCombo != null)
        {
            category = (String)this.categoryCombo.getSelectedItem();
        }
        else
        {
            category = AppSettings.getProperty("addressbook.lastCategory");
        }
        
        rows = new ContactTableModel();
        
        // Null items skip both loading and filtering, leaving an empty model with its column
        // identifiers.
        if (items != null)
        {
            try
            {
                // setDataVector reuses the model's own column identifiers, so items must be a
                // Vector of row Vectors in that column order.
                rows.setDataVector(items, rows.getColumnIdentifiers());
                
                if (!category.equals("All"))
                {
                    // After a removal, tot and ii both step back so the row that slid into index
                    // ii is checked next. For list names work, home, work with category work: ii=0
                    // keeps the first row; ii=1 removes home, tot becomes 2, ii returns to 1 and
                    // keeps the second work row; the loop then ends.
                    for (int ii = 0, tot = rows.getRowCount(); ii < tot; ii++)
                    {
                        if (!category.equals(AddressBookFrame.getListName(rows, ii)))
                        {
                            rows.removeRow(ii);
                            tot--;
                            ii--;
                        }
                    }
                }
            }
            catch (NullPointerException npe) { }
        }
        
        return rows;
    }

    /**
     * Builds the combo model through AddressBookFrame and preselects the stored last category.
     * AddressBookFrame.getInstance is called first and its result is not kept. If the stored name
     * is not in the model, JComboBox's DefaultComboBoxModel still accepts it as the selected item.
     */
    private void initCategories()
    {
        com.quadaria.bikini.ui.AddressBookFrame.getInstance();
        categoryModel = com.quadaria.bikini.ui.AddressBookFrame.buildCategoryModel();
        
        String selected = AppSettings.getProperty("addressbook.lastCategory");
        categoryModel.setSelectedItem(selected);
    }

    /**
     * Chooses the category the same way as buildContactRows and asks AddressBookFrame for that
     * category's contacts. Filtering out current recipients happens only when at least one book is
     * non-empty; otherwise the fresh model becomes visibleContacts as it is.
     */
    private void refreshVisibleRows()
    {
        String category;
        
        if (this.categoryCombo != null)
        {
            category = (String)this.categoryCombo.getSelectedItem();
        }
        else
        {
            category = AppSettings.getProperty("addressbook.lastCategory");
        }
        
        ContactTableModel contacts = AddressBookFrame.buildContactsModel(category);
        
        if (this.toList.size() > 0 || this.ccList.size() > 0 || this.bccList.size() > 0)
        {
            this.filterRows(contacts);
        }
        else
        {
            this.visibleContacts = contacts;
        }
    }

    // Keeps the contacts of the selected category that are not yet recipients
    private void filterRows(ContactTableModel contacts)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        this.visibleContacts = new ContactTableModel();
        // Reads the combo directly, so this needs the components built. It is reached only when a
        // book is non-empty, and books gain entries only through the add methods, which run after
        // the frame is up.
        String cat = (String)this.categoryCombo.getSelectedItem();
        
        for (int ii = 0, tot = contacts.getRowCount(); ii < tot; ii++)
        {
            String id = AddressBookFrame.getContactId(contacts, ii);
            String list = AddressBookFrame.getListName(contacts, ii);
            
            // With "All" only recipient membership decides; otherwise a row must also have a list
            // name equal to the category. Each id is checked in all three books, so a contact
            // added to any one tab disappears from the list.
            if (!cat.equals("All"))
            {
                if (!this.toList.containsId(id) && !this.ccList.containsId(id) &&
                    !this.bccList.containsId(id) && cat.equals(list))
                {
                    // Copies the row's values into the new visibleContacts model, leaving the
                    // contacts model from AddressBookFrame as it was.
                    this.visibleContacts.addRow(AddressBookFrame.rowValues(contacts, ii));
                }
            }
            else
            {
                if (!this.toList.containsId(id) && !this.ccList.containsId(id) &&
                    !this.bccList.containsId(id))
                {
                    this.visibleContacts.addRow(AddressBookFrame.rowValues(contacts, ii));
                }
            }
        }
        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Removes group rows in place whose display name any of the three books reports through
     * containsId. It uses the same step-back removal as buildContactRows, so consecutive matching
     * rows are all removed.
     */
    private void filterContacts(CategoryTableModel contacts)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        for (int ii = 0, tot = contacts.getRowCount(); ii < tot; ii++)
        {
            String name = AddressBookFrame.getDisplayName(contacts, ii);
            
            if (this.toList.containsId(name) || this.ccList.containsId(name) ||
                this.bccList.containsId(name))
            {
                contacts.removeRow(ii);
                tot--;
                ii--;
            }
        }
        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Loads every group from AddressBook2 and, unless the category is "All", keeps only rows whose
     * display name equals the category. Contacts are matched by list name, but groups are matched
     * by their own display name. Current recipients are then dropped only when some book is
     * non-empty.
     */
    private CategoryTableModel buildContactList(String category)
    {
        CategoryTableModel rows = null;
        
        rows = new CategoryTableModel();
        
        try
        {
            rows.setDataVector(AddressBook2.getGroups().toVector(),
                               rows.getColumnIdentifiers());
            
            if (!category.equals("All"))
            {
                for (int ii = 0, tot = rows.getRowCount(); ii < tot; ii++)
                {
                    if (!category.equals(AddressBookFrame.getDisplayName(rows, ii)))
                    {
                        rows.removeRow(ii);
                        tot--;
                        ii--;
                    }
                }
            }
            
            if (this.toList.size() > 0 || this.ccList.size() > 0 || this.bccList.size() > 0)
            {
                this.filterContacts(rows);
            }
        }
        catch (NullPointerException npe) { }
        
        return rows;
    }

    /**
     * Linear search of visibleContacts by contact id. It removes the first matching row and
     * returns that row's values, or returns null when no row has that id. The method returns right
     * after removing, so the loop's stale tot bound is never used after the row count shrinks.
     */
    private Object[] removeVisibleRow(String id)
    {
        for (int ii = 0, tot = this.visibleContacts.getRowCount(); ii < tot; ii++)
        {
            String contact = AddressBookFrame.getContactId(this.visibleContacts, ii);
            
            if (id.equals(contact))
            {
                Object[] vals = AddressBookFrame.rowValues(this.visibleContacts, ii);
                
                this.visibleContacts.removeRow(ii);
                
                return vals;
            }
        }
        
        return null;
    }
    
    /**
     * Same search over the group rows in contactSource, matched with
     * AddressBookFrame.getContactId; returns null when nothing matches.
     */
    private Object[] removeContactRow(String id)
    {
        for (int ii = 0, tot = this.contactSource.getRowCount(); ii < tot; ii++)
        {
            String contact = AddressBookFrame.getContactId(this.contactSource, ii);
        
            if (id.equals(contact))
            {
                Object[] vals = AddressBookFrame.rowValues(this.contactSource, ii);
                
                this.contactSource.removeRow(ii);
                
                return vals;
            }
        }
        
        return null;
    }

    /**
     * Builds and lays out every widget. Each JTable is constructed over a model made by initData,
     * so this must follow it. mainPanel is a grid: the category bar spans row 0, contacts sit in
     * column 0 row 1 and groups in row 2 with 0.75 and 0.25 of the spare height, the recipient
     * tabs fill column 1 across rows 1 and 2, and Save and Cancel span row 3.
     */
    private void initComponents()
    {
        this.contentPanel = new JPanel();
        this.mainPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.saveButton = new JButton();
        this.cancelButton = new JButton();
        this.groupsPanel = new JPanel();
        this.groupsScroll = new JScrollPane();
        this.groupsTable = new JTable(this.nameTableModel);
        this.groupsScroll.add(this.groupsTable);
        this.categoryPanel = new JPanel();
        this.categoryCombo = new JComboBox(this.categoryModel);
        this.categoryLabel = new JLabel();
        this.contactsPanel = new JPanel();
        this.contactsScroll = new JScrollPane();
        this.contactsTable = new JTable(this.contactTableModel);
        this.contactsScroll.add(this.contactsTable);
        this.recipientTabs = new JTabbedPane();
        this.toPanel = new JPanel();
        this.toScroll = new JScrollPane();
        this.toTable = new JTable(this.toTableModel);
        this.toScroll.add(this.toTable);
        this.addToButton = new JButton();
        this.removeToButton = new JButton();
        this.ccBccPanel = new JPanel();
        this.ccPanel = new JPanel();
        this.ccScroll = new JScrollPane();
        this.ccTable = new JTable(this.ccTableModel);
        this.ccScroll.add(this.ccTable);
        this.addCcButton = new JButton();
        this.removeCcButton = new JButton();
        this.bccPanel = new JPanel();
        this.bccScroll = new JScrollPane();
        this.bccTable = new JTable(this.bccTableModel);
        this.bccScroll.add(this.bccTable);
        this.addBccButton = new JButton();
        this.removeBccButton = new JButton();
        this.menuBar = new JMenuBar();
        this.fileMenu = new JMenu();
        this.closeItem = new JMenuItem();
        // Closing from the title bar is routed to onWindowClosing, which, like Close, passes
        // nothing to the callback and requests no restore.
        this.addWindowListener(new WindowAdapter()
                               {
                                   public void windowClosing(WindowEvent windowEvent)
                                   {
                                       onWindowClosing(windowEvent);
                                   } 
                               });
        this.contentPanel.setLayout(new BorderLayout());
        // The 670 by 520 size set here is what pack at the end sizes the frame around, before run
        // applies the stored size.
        this.contentPanel.setMinimumSize(new Dimension(670, 520));
        this.contentPanel.setPreferredSize(new Dimension(670, 520));
        this.mainPanel.setLayout(new GridBagLayout());
        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.saveButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.saveButton.setText("Save");
        // Save starts disabled. Every add and remove method enables it, and nothing in this class
        // disables it again.
        this.saveButton.setEnabled(false);
        this.saveButton.addActionListener(new ActionListener()
                                          {
                                              public void actionPerformed(ActionEvent actionEvent)
                                              {
                                                  onSaveClicked(actionEvent);
                                              } 
                                          });
        this.buttonPanel.add(this.saveButton);
        this.cancelButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new ActionListener()
                                            {
                                                public void actionPerformed(ActionEvent actionEvent)
                                                {
                                                    onCancelClicked(actionEvent);
                                                } 
                                            });
        this.buttonPanel.add(this.cancelButton);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        this.mainPanel.add(this.buttonPanel, gridBagConstraints1);
        this.groupsPanel.setLayout(new GridBagLayout());
        this.groupsPanel.setBorder(new TitledBorder(null, "Groups", TitledBorder.DEFAULT_JUSTIFICATION,
                                                    TitledBorder.DEFAULT_POSITION,
                                                    com.quadaria.bikini.ui.Fonts.getLabelFont()));
        this.groupsPanel.setMinimumSize(new Dimension(300, 200));
        this.groupsPanel.setPreferredSize(new Dimension(300, 200));
        // Clicks that land on the groups scroll pane rather than on the table clear both source
        // selections and disable the add buttons. Row clicks go to the table's own listener below.
        this.groupsScroll.addMouseListener(new MouseAdapter()
                                           {
                                               public void mouseClicked(MouseEvent mouseEvent)
                                               {
                                                   onGroupsPanelClicked(mouseEvent);
                                               } 
                                           });
        this.groupsTable.setFont(com.quadaria.bikini.ui.Fonts.getMonoFont());
        this.groupsTable.setMaximumSize(this.groupsScroll.getMaximumSize());
        this.groupsTable.setMinimumSize(this.groupsScroll.getMinimumSize());
        this.groupsTable.setPreferredScrollableViewportSize(this.groupsScroll.getPreferredSize());
        // A click on a group row clears the contact selection, so the add handlers, which check
        // contacts first, then take the groups.
        this.groupsTable.addMouseListener(new MouseAdapter()
                                          {
                                              public void mouseClicked(MouseEvent mouseEvent)
                                              {
                                                  onGroupsTableClicked(mouseEvent);
                                              } 
                                          });
        this.groupsScroll.setViewportView(this.groupsTable);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
        this.groupsPanel.add(this.groupsScroll, gridBagConstraints2);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 0.25;
        gridBagConstraints3.insets = new Insets(0, 5, 0, 5);
        this.mainPanel.add(this.groupsPanel, gridBagConstraints3);
        this.categoryPanel.setLayout(new GridBagLayout());
        this.categoryPanel.setBackground(new Color(255, 255, 255));
        this.categoryPanel.setBorder(new EtchedBorder());
        this.categoryCombo.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.categoryCombo.setMinimumSize(new Dimension(150, 25));
        this.categoryCombo.setPreferredSize(new Dimension(150, 25));
        // Every change of the combo selection rebuilds both source tables through
        // onCategoryChanged.
        this.categoryCombo.addActionListener(new ActionListener()
                                             {
                                                 public void actionPerformed(ActionEvent actionEvent)
                                                 {
                                                     onCategoryChanged(actionEvent);
                                                 } 
                                             });
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 0);
        this.categoryPanel.add(this.categoryCombo, gridBagConstraints4);
        this.categoryLabel.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.categoryLabel.setIcon(new ImageIcon(this.getClass()
                                                  .getResource("/resources/img/icons/categories.gif")));
        this.categoryLabel.setText("View Category:");
        this.categoryLabel.setIconTextGap(0);
        this.categoryLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        this.categoryLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(5, 10, 5, 0);
        this.categoryPanel.add(this.categoryLabel, gridBagConstraints5);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        this.mainPanel.add(this.categoryPanel, gridBagConstraints6);
        this.contactsPanel.setLayout(new GridBagLayout());
        this.contactsPanel.setBorder(new TitledBorder(null, "Contacts", TitledBorder.DEFAULT_JUSTIFICATION,
                                                      TitledBorder.DEFAULT_POSITION,
                                                      com.quadaria.bikini.ui.Fonts.getLabelFont()));
        this.contactsPanel.setMinimumSize(new Dimension(300, 400));
        this.contactsPanel.setPreferredSize(new Dimension(300, 400));
        // Same reset as the groups scroll pane: a click on empty space in the contacts area leaves
        // neither source selected.
        this.contactsScroll.addMouseListener(new MouseAdapter()
                                             {
                                                 public void mouseClicked(MouseEvent mouseEvent)
                                                 {
                                                     onContactsPanelClicked(mouseEvent);
                                                 } 
                                             });
        this.contactsTable.setFont(com.quadaria.bikini.ui.Fonts.getMonoFont());
        // With auto-resize off, the widths set by fitColumns are kept and the scroll pane scrolls
        // sideways instead of squeezing columns. The groups table keeps Swing's default mode.
        this.contactsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.contactsTable.setMaximumSize(this.contactsScroll.getMaximumSize());
        this.contactsTable.setMinimumSize(this.contactsScroll.getMinimumSize());
        this.contactsTable.setPreferredScrollableViewportSize(
                                                              this.contactsScroll.getPreferredSize());
        
        // A click and a drag on the contacts table share the same steps, so a drag-selection
        // enables the add buttons just as a click does.
        this.contactsTable.addMouseListener(new MouseAdapter()
                                            {
                                                public void mouseClicked(MouseEvent mouseEvent)
                                                {
                                                    onContactsTableClicked(mouseEvent);
                                                } 
                                            });
        
        this.contactsTable.addMouseMotionListener(new MouseMotionAdapter()
                                                  {
                                                      public void mouseDragged(MouseEvent mouseEvent)
                                                      {
                                                          onContactsDragged(mouseEvent);
                                                      } 
                                                  });
        
        this.contactsScroll.setViewportView(this.contactsTable);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        gridBagConstraints7.insets = new Insets(0, 5, 5, 5);
        this.contactsPanel.add(this.contactsScroll, gridBagConstraints7);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.weighty = 0.75;
        gridBagConstraints8.insets = new Insets(5, 5, 0, 5);
        this.mainPanel.add(this.contactsPanel, gridBagConstraints8);
        this.recipientTabs.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.toPanel.setLayout(new GridBagLayout());
        this.toPanel.setBorder(new TitledBorder(null, "To", TitledBorder.DEFAULT_JUSTIFICATION,
                                                TitledBorder.DEFAULT_POSITION,
                                                com.quadaria.bikini.ui.Fonts.getLabelFont()));
        this.toPanel.setMinimumSize(new Dimension(300, 200));
        this.toPanel.setPreferredSize(new Dimension(300, 200));
        // A click on the To scroll pane outside the rows clears only the To selection and disables
        // only Remove To; the Cc and Bcc panes below do the same for their own tables.
        this.toScroll.addMouseListener(new MouseAdapter()
                                       {
                                           public void mouseClicked(MouseEvent mouseEvent)
                                           {
                                               clearToSelection(mouseEvent);
                                           } 
                                       });
        this.toTable.setFont(com.quadaria.bikini.ui.Fonts.getMonoFont());
        this.toTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.toTable.setMaximumSize(this.toScroll.getMaximumSize());
        this.toTable.setMinimumSize(this.toScroll.getMinimumSize());
        this.toTable.setPreferredScrollableViewportSize(this.toScroll.getPreferredSize());
        // Click and drag both only enable Remove To when rows are selected; neither disables it.
        this.toTable.addMouseListener(new MouseAdapter()
                                      {
                                          public void mouseClicked(MouseEvent mouseEvent)
                                          {
                                              onToTableClicked(mouseEvent);
                                          } 
                                      });
        this.toTable.addMouseMotionListener(new MouseMotionAdapter()
                                            {
                                                public void mouseDragged(MouseEvent mouseEvent)
                                                {
                                                    onToTableDragged(mouseEvent);
                                                } 
                                            });
        this.toScroll.setViewportView(this.toTable);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        this.toPanel.add(this.toScroll, gridBagConstraints9);
        this.addToButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        // Each add button starts disabled and is enabled only when a source table has a selected
        // row.
        this.addToButton.setIcon(new ImageIcon(this.getClass()
                                               .getResource("/resources/img/icons/add24.gif")));
        this.addToButton.setText("Add To");
        this.addToButton.setEnabled(false);
        this.addToButton.addActionListener(new ActionListener()
                                           {
                                               public void actionPerformed(ActionEvent actionEvent)
                                               {
                                                   onAddToClicked(actionEvent);
                                               } 
                                           });
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.insets = new Insets(0, 5, 0, 0);
        this.toPanel.add(this.addToButton, gridBagConstraints10);
        this.removeToButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.removeToButton.setIcon(new ImageIcon(this.getClass()
                                                  .getResource("/resources/img/icons/remove24.gif")));
        this.removeToButton.setText("Remove To");
        // Each remove button starts disabled and is enabled by a selection in its own recipient
        // table.
        this.removeToButton.setEnabled(false);
        this.removeToButton.addActionListener(new ActionListener()
                                              {
                                                  public void actionPerformed(ActionEvent actionEvent)
                                                  {
                                                      onRemoveTo(actionEvent);
                                                  } 
                                              });
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.insets = new Insets(0, 5, 0, 5);
        this.toPanel.add(this.removeToButton, gridBagConstraints11);
        // Added first, so "Send To" is index 0, the index the constructor selects when isTo is
        // true.
        this.recipientTabs.addTab("Send To", this.toPanel);
        this.ccBccPanel.setLayout(new GridBagLayout());
        this.ccPanel.setLayout(new GridBagLayout());
        this.ccPanel.setBorder(new TitledBorder(null, "Cc", TitledBorder.DEFAULT_JUSTIFICATION,
                                                TitledBorder.DEFAULT_POSITION,
                                                com.quadaria.bikini.ui.Fonts.getLabelFont()));
        this.ccPanel.setMinimumSize(new Dimension(300, 200));
        this.ccPanel.setPreferredSize(new Dimension(300, 200));
        this.ccScroll.addMouseListener(new MouseAdapter()
                                       {
                                           public void mouseClicked(MouseEvent mouseEvent)
                                           {
                                               clearCcSelection(mouseEvent);
                                           } 
                                       });
        this.ccTable.setFont(com.quadaria.bikini.ui.Fonts.getMonoFont());
        this.ccTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.ccTable.setMaximumSize(this.ccScroll.getMaximumSize());
        this.ccTable.setMinimumSize(this.ccScroll.getMinimumSize());
        this.ccTable.setPreferredScrollableViewportSize(this.ccScroll.getPreferredSize());
        this.ccTable.addMouseListener(new MouseAdapter()
                                      {
                                          public void mouseClicked(MouseEvent mouseEvent)
                                          {
                                              onCcTableClicked(mouseEvent);
                                          } 
                                      });
        this.ccTable.addMouseMotionListener(new MouseMotionAdapter()
                                            {
                                                public void mouseDragged(MouseEvent mouseEvent)
                                                {
                                                    onCcTableDragged(mouseEvent);
                                                } 
                                            });
        this.ccScroll.setViewportView(this.ccTable);
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.gridwidth = 2;
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.weighty = 1.0;
        gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
        this.ccPanel.add(this.ccScroll, gridBagConstraints12);
        this.addCcButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.addCcButton.setIcon(new ImageIcon(this.getClass()
                                               .getResource("/resources/img/icons/add24.gif")));
        this.addCcButton.setText("Add Cc");
        this.addCcButton.setEnabled(false);
        this.addCcButton.addActionListener(new ActionListener()
                                           {
                                               public void actionPerformed(ActionEvent actionEvent)
                                               {
                                                   onAddCcClicked(actionEvent);
                                               } 
                                           });
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 0;
        gridBagConstraints13.anchor = GridBagConstraints.WEST;
        gridBagConstraints13.insets = new Insets(0, 5, 0, 0);
        this.ccPanel.add(this.addCcButton, gridBagConstraints13);
        this.removeCcButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.removeCcButton.setIcon(new ImageIcon(this.getClass()
                                                  .getResource("/resources/img/icons/remove24.gif")));
        this.removeCcButton.setText("Remove Cc");
        this.removeCcButton.setEnabled(false);
        this.removeCcButton.addActionListener(new ActionListener()
                                              {
                                                  public void actionPerformed(ActionEvent actionEvent)
                                                  {
                                                      onRemoveCc(actionEvent);
                                                  } 
                                              });
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 0;
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        gridBagConstraints14.insets = new Insets(0, 5, 0, 5);
        this.ccPanel.add(this.removeCcButton, gridBagConstraints14);
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.fill = GridBagConstraints.BOTH;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.weighty = 1.0;
        // Cc and Bcc share the second tab, stacked in one column with equal weight, so each gets
        // half of the tab's height.
        this.ccBccPanel.add(this.ccPanel, gridBagConstraints15);
        this.bccPanel.setLayout(new GridBagLayout());
        this.bccPanel.setBorder(new TitledBorder(null, "Bcc", TitledBorder.DEFAULT_JUSTIFICATION,
                                                 TitledBorder.DEFAULT_POSITION,
                                                 com.quadaria.bikini.ui.Fonts.getLabelFont()));
        this.bccPanel.setMinimumSize(new Dimension(300, 200));
        this.bccPanel.setPreferredSize(new Dimension(300, 200));
        this.bccScroll.addMouseListener(new MouseAdapter()
                                        {
                                            public void mouseClicked(MouseEvent mouseEvent)
                                            {
                                                clearBccSelection(mouseEvent);
                                            } 
                                        });
        this.bccTable.setFont(com.quadaria.bikini.ui.Fonts.getMonoFont());
        this.bccTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.bccTable.setMaximumSize(this.bccScroll.getMaximumSize());
        this.bccTable.setMinimumSize(this.bccScroll.getMinimumSize());
        this.bccTable.setPreferredScrollableViewportSize(this.bccScroll.getPreferredSize());
        this.bccTable.addMouseListener(new MouseAdapter()
                                       {
                                           public void mouseClicked(MouseEvent mouseEvent)
                                           {
                                               onBccTableClicked(mouseEvent);
                                           } 
                                       });
        this.bccTable.addMouseMotionListener(new MouseMotionAdapter()
                                             {
                                                 public void mouseDragged(MouseEvent mouseEvent)
                                                 {
                                                     onBccTableDragged(mouseEvent);
                                                 } 
                                             });
        this.bccScroll.setViewportView(this.bccTable);
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 1;
        gridBagConstraints16.gridwidth = 2;
        gridBagConstraints16.fill = GridBagConstraints.BOTH;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.weighty = 1.0;
        gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
        this.bccPanel.add(this.bccScroll, gridBagConstraints16);
        this.addBccButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.addBccButton.setIcon(new ImageIcon(this.getClass()
                                                .getResource("/resources/img/icons/add24.gif")));
        this.addBccButton.setText("Add Bcc");
        this.addBccButton.setEnabled(false);
        this.addBccButton.addActionListener(new ActionListener()
                                            {
                                                public void actionPerformed(ActionEvent actionEvent)
                                                {
                                                    onAddBccClicked(actionEvent);
                                                } 
                                            });
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 0;
        gridBagConstraints17.anchor = GridBagConstraints.WEST;
        gridBagConstraints17.insets = new Insets(0, 5, 0, 0);
        this.bccPanel.add(this.addBccButton, gridBagConstraints17);
        this.removeBccButton.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        this.removeBccButton.setIcon(new ImageIcon(this.getClass()
                                                   .getResource("/resources/img/icons/remove24.gif")));
        this.removeBccButton.setText("Remove Bcc");
        this.removeBccButton.setEnabled(false);
        this.removeBccButton.addActionListener(new ActionListener()
                                               {
                                                   public void actionPerformed(ActionEvent actionEvent)
                                                   {
                                                       onRemoveBcc(actionEvent);
                                                   } 
                                               });
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 0;
        gridBagConstraints18.anchor = GridBagConstraints.WEST;
        gridBagConstraints18.insets = new Insets(0, 5, 0, 5);
        this.bccPanel.add(this.removeBccButton, gridBagConstraints18);
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 1;
        gridBagConstraints19.fill = GridBagConstraints.BOTH;
        gridBagConstraints19.weightx = 1.0;
        gridBagConstraints19.weighty = 1.0;
        this.ccBccPanel.add(this.bccPanel, gridBagConstraints19);
        // Added second, so "Send Copies" is index 1, the index the constructor selects when isTo
        // is false.
        this.recipientTabs.addTab("Send Copies", this.ccBccPanel);
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 1;
        gridBagConstraints20.gridheight = 2;
        gridBagConstraints20.fill = GridBagConstraints.BOTH;
        gridBagConstraints20.weightx = 1.0;
        gridBagConstraints20.weighty = 1.0;
        // The tabs span rows 1 and 2, so they sit beside both the contacts and the groups panels.
        this.mainPanel.add(this.recipientTabs, gridBagConstraints20);
        this.contentPanel.add(this.mainPanel, BorderLayout.CENTER);
        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        this.fileMenu.setMnemonic('f');
        this.fileMenu.setText("File");
        this.fileMenu.setFont(com.quadaria.bikini.ui.Fonts.getDefaultFont());
        this.closeItem.setFont(com.quadaria.bikini.ui.Fonts.getPlainFont());
        this.closeItem.setMnemonic('c');
        this.closeItem.setText("Close");
        this.closeItem.addActionListener(new ActionListener()
                                         {
                                             public void actionPerformed(ActionEvent actionEvent)
                                             {
                                                 onCloseClicked(actionEvent);
                                             } 
                                         });
        this.fileMenu.add(this.closeItem);
        this.menuBar.add(this.fileMenu);
        this.setJMenuBar(this.menuBar);
        // pack sizes the frame from the preferred sizes set above. run later replaces that size
        // with the stored one before the frame is shown.
        this.pack();
    }

    /**
     * Clears the group selection first so the add handlers, which prefer contacts, see only one
     * source. Nothing here disables the add buttons; that is left to the panel clicks, the add
     * handlers and a change of category.
     */
    final void onContactsDragged(MouseEvent mouseEvent)
    {
        this.groupsTable.clearSelection();
        
        if (this.contactsTable.getSelectedRows().length > 0)
        {
            this.setAddButtonsEnabled(true);
        }
    }

    private void onSaveClicked(ActionEvent actionEvent)
    {
        this.save();
    }

    /**
     * Hides the frame first, then passes each non-empty book to the callback for its own field,
     * converted with toAddresses. An empty book makes no call for that field. The frame is
     * disposed last, so save is the only exit that hands addresses back.
     */
    private void save()
    {
        this.hide();
        
        if (toList.size() > 0)
        {
            this.callback.addToRecipients(toList.toAddresses());
        }
        
        if (ccList.size() > 0)
        {
            this.callback.addCcRecipients(ccList.toAddresses());
        }
        
        if (bccList.size() > 0)
        {
            this.callback.addBccRecipients(bccList.toAddresses());
        }
        
        this.dispose();
    }

    /**
     * Hides and disposes without touching the callback, so nothing chosen here is passed on and no
     * restore is asked for, unlike Cancel.
     */
    private void onCloseClicked(ActionEvent actionEvent)
    {
        this.hide();
        this.dispose();
    }

    /**
     * Does the removal on a newly started thread. All three remove buttons are disabled afterward,
     * since removal leaves no recipient row selected that could be removed again. The Cc and To
     * handlers below follow the same steps.
     */
    private void onRemoveBcc(ActionEvent actionEvent)
    {
        new Thread(new Runnable()
                   {
                       public void run()
                       {
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ContactSelectDialog.this.removeSelectedBcc();
        ContactSelectDialog.this.setRemoveButtonsEnabled(false);
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                       }
                   }).start();
    }

    private void onRemoveCc(ActionEvent actionEvent)
    {
        new Thread(new Runnable()
                   {
                       public void run()
                       {
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ContactSelectDialog.this.removeSelectedCc();
        ContactSelectDialog.this.setRemoveButtonsEnabled(false);
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                       }
                   }).start();
    }

    private void onRemoveTo(ActionEvent actionEvent)
    {
        new Thread(new Runnable()
                   {
                       public void run()
                       {
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ContactSelectDialog.this.removeSelectedTo();
        ContactSelectDialog.this.setRemoveButtonsEnabled(false);
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                       }
                   }).start();
    }

    /**
     * Drag and click on the Bcc table both go to updateRemoveBccButton, so a drag-selection
     * enables Remove Bcc as a click does; the Cc and To pairs below do the same for their tables.
     */
    final void onBccTableDragged(MouseEvent mouseEvent)
    {
        this.updateRemoveBccButton();
    }

    final void onBccTableClicked(MouseEvent mouseEvent)
    {
        this.updateRemoveBccButton();
    }

    final void onCcTableDragged(MouseEvent mouseEvent)
    {
        this.updateRemoveCcButton();
    }

    final void onCcTableClicked(MouseEvent mouseEvent)
    {
        this.updateRemoveCcButton();
    }

    final void onToTableDragged(MouseEvent mouseEvent)
    {
        this.updateRemoveToButton();
    }

    final void onToTableClicked(MouseEvent mouseEvent)
    {
        this.updateRemoveToButton();
    }

    /**
     * Only ever enables. The button returns to disabled through clearBccSelection or after a
     * removal, so a call with an empty selection leaves its state as it was.
     */
    private void updateRemoveBccButton()
    {
        if (this.bccTable.getSelectedRows().length > 0)
        {
            this.removeBccButton.setEnabled(true);
        }
    }

    private void updateRemoveCcButton()
    {
        if (this.ccTable.getSelectedRows().length > 0)
        {
            this.removeCcButton.setEnabled(true);
        }
    }

    private void updateRemoveToButton()
    {
        if (this.toTable.getSelectedRows().length > 0)
        {
            this.removeToButton.setEnabled(true);
        }
    }

    /**
     * Reached from clicks on the Bcc scroll pane outside the rows. Clearing the selection and
     * disabling the button together keep Remove Bcc from being pressed with no row selected.
     */
    final void clearBccSelection(MouseEvent mouseEvent)
    {
        this.bccTable.clearSelection();
        this.removeBccButton.setEnabled(false);
    }

    private void clearCcSelection(MouseEvent mouseEvent)
    {
        this.ccTable.clearSelection();
        this.removeCcButton.setEnabled(false);
    }

    final void clearToSelection(MouseEvent mouseEvent)
    {
        this.toTable.clearSelection();
        this.removeToButton.setEnabled(false);
    }

    /**
     * Shared reset for clicks on either source scroll pane: both source selections are cleared, so
     * no add path can be taken, and all three add buttons are disabled together.
     */
    final void onGroupsPanelClicked(MouseEvent mouseEvent)
    {
        this.contactsTable.clearSelection();
        this.groupsTable.clearSelection();
        this.setAddButtonsEnabled(false);
    }

    final void onContactsPanelClicked(MouseEvent mouseEvent)
    {
        this.contactsTable.clearSelection();
        this.groupsTable.clearSelection();
        this.setAddButtonsEnabled(false);
    }

    /**
     * Queued with invokeLater, so the work runs on the event thread after this action event
     * finishes. Selected contacts win; otherwise selected groups are added; with neither selected,
     * only the cursor flickers and the buttons are disabled. The Cc and To handlers below differ
     * only in the target book and rows.
     */
    private void onAddBccClicked(ActionEvent actionEvent)
    {
        SwingUtilities.invokeLater(new Runnable()
                   {
                       public void run()
                       {
                           ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                           
                           if (ContactSelectDialog.this.contactsTable.getSelectedRows().length > 0)
                           {
        ContactSelectDialog.this.addContactsBcc();
                           }
                           else if (ContactSelectDialog.this.groupsTable.getSelectedRows().length > 0)
                           {
        ContactSelectDialog.this.addGroupsBcc();
                           }
                           
        ContactSelectDialog.this.setAddButtonsEnabled(false);
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                       }
                   });
    }

    private void onAddCcClicked(ActionEvent actionEvent)
    {
        SwingUtilities.invokeLater(new Runnable()
                   {
                       public void run()
                       {
                           ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                           
                           if (ContactSelectDialog.this.contactsTable.getSelectedRows().length > 0)
                           {
        ContactSelectDialog.this.addContactsCc();
                           }
                           else if (ContactSelectDialog.this.groupsTable.getSelectedRows().length > 0)
                           {
        ContactSelectDialog.this.addGroupsCc();
                           }
        
        ContactSelectDialog.this.setAddButtonsEnabled(false);
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                       }
                   });
    }

    private void onAddToClicked(ActionEvent actionEvent)
    {
        SwingUtilities.invokeLater(new Runnable()
                   {
                       public void run()
                       {
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
                           if (ContactSelectDialog.this.contactsTable.getSelectedRows().length > 0)
                           {
        ContactSelectDialog.this.addContactsTo();
                           }
                           else if (ContactSelectDialog.this.groupsTable.getSelectedRows().length > 0)
                           {
        ContactSelectDialog.this.addGroupsTo();
                           }
        
        ContactSelectDialog.this.setAddButtonsEnabled(false);
        ContactSelectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                       }
                   });
    }

    /**
     * Builds a bean from columns 0, 1 and 4 of the given row, each cast to String, so a cell
     * holding any other non-null type throws ClassCastException. The remove methods also use it on
     * recipient rows, including rows that came from groups.
     */
    public static AddressBean contactFromRow(AbstractTableModel model, int row)
    {
        return new AddressBean((String)model.getValueAt(row, 0),
                               (String)model.getValueAt(row, 1), (String)model.getValueAt(row, 4));
    }

    /**
     * Builds a bean from column 0 and column 1 of a group row, with the fixed string
     * "groupAddress" passed between them as the middle argument.
     */
    public static AddressBean groupFromRow(AbstractTableModel model, int row)
    {
        return new AddressBean(
                               (String)model.getValueAt(row, 0), "groupAddress", (String)model.getValueAt(row, 1));
    }

    /**
     * Walks the selected indices from last to first so that removing a row from contactModel does
     * not shift the indices still to visit: with rows 2 and 5 selected, row 5 goes first and index
     * 2 still names the same contact. A bean toList already contains is skipped and its row stays
     * in the contacts table. Save is enabled after the loop even when nothing was added.
     */
    private void addContactsTo()
    {
        int[] rows = this.contactsTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = contactFromRow(this.contactModel, rows[ii]);
            
            if (!this.toList.containsEntry(bean))
            {
                // The row's values are read before removeRow, because after the removal rows[ii]
                // names a different row or none.
                this.toRows.addRow(AddressBookFrame.rowValues(this.contactModel, rows[ii]));
                this.toList.add(bean);
                this.contactModel.removeRow(rows[ii]);
                this.saveButton.setEnabled(true);
            }
        }
        
        this.saveButton.setEnabled(true);
    }

    /**
     * Same reverse walk over the groups table: group beans go into toList, and their rows move
     * from nameModel to toRows.
     */
    private void addGroupsTo()
    {
        int[] rows = this.groupsTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = groupFromRow(this.nameModel, rows[ii]);
            
            if (!this.toList.containsEntry(bean))
            {
                this.toRows.addRow(AddressBookFrame.rowValues(this.nameModel, rows[ii]));
                this.toList.add(bean);
                this.nameModel.removeRow(rows[ii]);
                this.saveButton.setEnabled(true);
            }
        }
        
        this.saveButton.setEnabled(true);
    }

    /**
     * Same as addContactsTo with ccList and ccRows as the target. Only the Cc book is checked for
     * duplicates, so a contact already in the To book can be added here too.
     */
    private void addContactsCc()
    {
        int[] rows = this.contactsTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = contactFromRow(this.contactModel, rows[ii]);
            
            if (!this.ccList.containsEntry(bean))
            {
                this.ccRows.addRow(AddressBookFrame.rowValues(this.contactModel, rows[ii]));
                this.ccList.add(bean);
                this.contactModel.removeRow(rows[ii]);
                this.saveButton.setEnabled(true);
            }
        }
        
        this.saveButton.setEnabled(true);
    }

    /**
     * Same as addGroupsTo with ccList and ccRows as the target.
     */
    private void addGroupsCc()
    {
        int[] rows = this.groupsTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = groupFromRow(this.nameModel, rows[ii]);
            
            if (!this.ccList.containsEntry(bean))
            {
                this.ccRows.addRow(AddressBookFrame.rowValues(this.nameModel, rows[ii]));
                this.ccList.add(bean);
                this.nameModel.removeRow(rows[ii]);
                this.saveButton.setEnabled(true);
            }
        }
        
        this.saveButton.setEnabled(true);
    }

    /**
     * Same as addContactsTo with bccList and bccRows as the target.
     */
    private void addContactsBcc()
    {
        int[] rows = this.contactsTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = contactFromRow(this.contactModel, rows[ii]);
            
            if (!this.bccList.containsEntry(bean))
            {
                this.bccRows.addRow(AddressBookFrame.rowValues(this.contactModel, rows[ii]));
                this.bccList.add(bean);
                this.contactModel.removeRow(rows[ii]);
                this.saveButton.setEnabled(true);
            }
        }
        
        this.saveButton.setEnabled(true);
    }

    /**
     * Same as addGroupsTo with bccList and bccRows as the target.
     */
    private void addGroupsBcc()
    {
        int[] rows = this.groupsTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = groupFromRow(this.nameModel, rows[ii]);
            
            if (!this.bccList.containsEntry(bean))
            {
                this.bccRows.addRow(AddressBookFrame
                                        .rowValues(this.nameModel, rows[ii]));
                this.bccList.add(bean);
                this.nameModel.removeRow(rows[ii]);
                this.saveButton.setEnabled(true);
            }
        }
        
        this.saveButton.setEnabled(true);
    }

    /**
     * Walks the selection from the bottom up so earlier indices stay valid. The selected rows are
     * read and removed through the sorted model, which maps them to the rows beneath. Each row is
     * read as a contact, even if it came from a group.
     */
    private void removeSelectedBcc()
    {
        int[] rows = this.bccTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = ContactSelectDialog.contactFromRow(
                                                                       this.bccModel, rows[ii]);
            
            this.bccModel.removeRow(rows[ii]);
            // The book entry is removed by the bean's display name, not by passing the bean
            // itself.
            this.bccList.remove(bean.getDisplayName());
        }
        
        // Rebuilding both source tables is what makes the removed recipients show up again, since
        // filterRows and filterContacts only leave out entries still in a book. The recipient
        // tables are not rebuilt, so rows not removed keep their place.
        this.reloadContacts();
        this.saveButton.setEnabled(true);
    }

    /**
     * Same steps as removeSelectedBcc, applied to the Cc table, model and book.
     */
    private void removeSelectedCc()
    {
        int[] rows = this.ccTable.getSelectedRows();
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            AddressBean bean = ContactSelectDialog
                .contactFromRow(this.ccModel, rows[ii]);
            
            this.ccModel.removeRow(rows[ii]);
            this.ccList.remove(bean.getDisplayName());
        }
        
        this.reloadContacts();
        this.saveButton.setEnabled(true);
    }

    /**
     * Same steps as removeSelectedBcc, applied to the To table, model and book.
     */
    private void removeSelectedTo()
    {
        int[] rows = this.toTable.getSelectedRows();
        AddressBean bean = null;
        
        for (int ii = rows.length - 1; ii > -1; ii--)
        {
            bean = ContactSelectDialog
                                 .contactFromRow(this.toModel, rows[ii]);
            
            this.toModel.removeRow(rows[ii]);
            this.toList.remove(bean.getDisplayName());
        }
        
        this.reloadContacts();
        this.saveButton.setEnabled(true);
    }

    /**
     * Clears the contact selection so the next add uses the groups. The add buttons are enabled
     * only when a group row is selected, and never disabled here.
     */
    final void onGroupsTableClicked(MouseEvent mouseEvent)
    {
        this.contactsTable.clearSelection();
        
        if (this.groupsTable.getSelectedRows().length > 0)
        {
            this.setAddButtonsEnabled(true);
        }
    }

    /**
     * Clears the group selection so the next add uses the contacts; otherwise the same as
     * onGroupsTableClicked.
     */
    final void onContactsTableClicked(MouseEvent mouseEvent)
    {
        this.groupsTable.clearSelection();
        
        if (this.contactsTable.getSelectedRows().length > 0)
        {
            this.setAddButtonsEnabled(true);
        }
    }

    /**
     * The three add buttons always change together, since any one of them acts on whichever source
     * is selected.
     */
    private void setAddButtonsEnabled(boolean enabled)
    {
        this.addToButton.setEnabled(enabled);
        this.addCcButton.setEnabled(enabled);
        this.addBccButton.setEnabled(enabled);
    }

    /**
     * The three remove buttons change together after any removal, even though each acts on its own
     * table.
     */
    private void setRemoveButtonsEnabled(boolean enabled)
    {
        this.removeToButton.setEnabled(enabled);
        this.removeCcButton.setEnabled(enabled);
        this.removeBccButton.setEnabled(enabled);
    }

    /**
     * Rebuilds on a newly started thread, then disables the add buttons and clears both
     * selections, since old selected indices would point into the rows of the previous category.
     */
    private void onCategoryChanged(ActionEvent actionEvent)
    {
        new Thread(new Runnable()
                   {
                       public void run()
                       {
        ContactSelectDialog.this.reloadContacts();
        ContactSelectDialog.this.setAddButtonsEnabled(false);
        ContactSelectDialog.this.contactsTable.clearSelection();
        ContactSelectDialog.this.groupsTable.clearSelection();
                       }
                   }).start();
    }

    /**
     * The groups take their category from categoryModel, while refreshContactsTable reads the same
     * selection through categoryCombo, which is built on this model. Only the two source tables
     * are rebuilt; the recipient tabs and books are left as they are.
     */
    private void reloadContacts()
    {
        String category = (String)this.categoryModel.getSelectedItem();
        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        this.refreshContactsTable();
        this.refreshNamesTable(category);
        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Hides the frame, then asks the callback to restore its To, Cc and Bcc lists before
     * disposing, whatever was added here. The books are never passed, so additions made in this
     * frame are dropped.
     */
    private void onCancelClicked(ActionEvent actionEvent)
    {
        this.hide();
        
        this.callback.restoreTo();
        this.callback.restoreCc();
        this.callback.restoreBcc();
        
        this.dispose();
    }

    private void onWindowClosing(WindowEvent windowEvent)
    {
        this.hide();
        this.dispose();
    }

    /**
     * Called by the constructor after initComponents, so every resize or move of the shown frame
     * is recorded in AppSettings.
     */
    private void addListeners()
    {
        this.addComponentListener(new ComponentAdapter()
                                  {
                                      public void componentResized(ComponentEvent e)
                                      {
                                          onResized(e);
                                      }
                                      
                                      public void componentMoved(ComponentEvent e)
                                      {
                                          onMoved(e);
                                      }
                                  });
    }

    /**
     * Stores the frame size as decimal strings under the send-to size keys: a 670 by 560 frame is
     * saved as "670.0" and "560.0". Events that arrive while the frame is not visible store
     * nothing.
     */
    final void onResized(ComponentEvent event)
    {
        if (this.isVisible())
        {
            Dimension dim = this.getSize();
            double width = dim.getWidth();
            double height = dim.getHeight();
            
            AppSettings.setProperty("send-to.size.width", new Double(width).toString());
            AppSettings.setProperty("send-to.size.height", new Double(height)
                .toString());
        }
    }

    /**
     * getLocationOnScreen throws IllegalComponentStateException when the component is not showing,
     * so the visibility check comes before it. The top-left corner is stored as decimal strings
     * under the send-to position keys.
     */
    private void onMoved(ComponentEvent event)
    {
        if (this.isVisible())
        {
            Point pt = this.getLocationOnScreen();
            double x = pt.getX();
            double y = pt.getY();
            
            AppSettings.setProperty("send-to.position.x", new Double(x).toString());
            AppSettings.setProperty("send-to.position.y", new Double(y).toString());
        }
    }

    /**
     * Parses the stored width and height, truncating with intValue: "812.7" becomes 812. Both keys
     * must be present, because new Double of a null string throws NullPointerException.
     */
    private Dimension savedSize()
    {
        String w = AppSettings.getProperty("send-to.size.width");
        String h = AppSettings.getProperty("send-to.size.height");
        
        return new Dimension(new Double(w).intValue(), new Double(h).intValue());
    }

    /**
     * Reads the stored corner and, if either coordinate is negative or beyond the screen's width
     * or height, centres the frame using the stored size and writes that corner back. On a 1920 by
     * 1080 screen with a stored size of 670 by 560 and a stored x of -4, the corner becomes 625,
     * 260. The stored size is then applied in every case.
     */
    private void restoreBounds()
    {
        double x = new Double(AppSettings.getProperty("send-to.position.x"))
            .doubleValue();
        double y = new Double(AppSettings.getProperty("send-to.position.y"))
            .doubleValue();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        if (x < 0 || y < 0 || x > screenSize.width || y > screenSize.height)
        {
            Dimension size = this.savedSize();
            // The subtraction and division are done on ints before the result is widened to
            // double, so (1920 - 670) / 2 gives 625 and an odd difference such as 1251 also gives
            // 625.
            x = (screenSize.width - size.width) / 2;
            y = (screenSize.height - size.height) / 2;
            
            AppSettings.setProperty("send-to.position.x", new Double(x).toString());
            AppSettings.setProperty("send-to.position.y", new Double(y)
                .toString());
        }
        
        this.setSize(this.savedSize());
        this.setLocation(new Double(x).intValue(), new Double(y).intValue());
    }

    // implements the Runnable interface
    public void run()
    {
        // Size and position are applied before show, so the frame first appears at its stored
        // bounds rather than at the packed size.
        this.restoreBounds();
        this.show();
    }
}
