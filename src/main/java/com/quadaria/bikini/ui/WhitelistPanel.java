/*
 * Lets the user edit the whitelist of e-mail addresses kept by FilterStore and choose whether the
 * address book counts as whitelisted. The constructor creates the model, lays out the components,
 * reads the address-book setting, sizes the columns and then fills the table from FilterStore;
 * each step needs the objects made by the steps before it. Each add or remove changes FilterStore
 * and the table model together, then fires a filterCriteriaChangedAction property change that
 * carries the address. Toggling the checkbox fires filterExceptAddressBookCheckboxAction with the
 * new Boolean. The table handlers keep selectedRows and the Remove button's enabled state in step
 * with the current selection.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.tablemodels.AddressTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

/**
 * A panel for editing a list of whitelisted e-mail accounts.
 *
 */
public class WhitelistPanel extends JPanel {

    /**
     * Source of every property change this panel sends to outside listeners; the panel itself is
     * the event source.
     */
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    protected AddressTableModel tableModel;
    /**
     * Counter behind the number shown in each row's first column. addEntry increments it before
     * use, so the first row shows 1.
     */
    protected int rowCount = 0;
    /**
     * Selected row indexes captured by the table's click, key and drag handlers. It is null until
     * one of them has run.
     */
    protected int [] selectedRows;
    protected JButton addButton;
    private ButtonGroup buttonGroup;
    private JCheckBox includeAddressBookCheckBox;
    private JLabel addressLabel;
    private JLabel addressBookIcon;
    private JLabel whitelistIcon;
    private JPanel wrapperPanel;
    private JPanel listPanel;
    private JPanel checkBoxPanel;
    private JPanel addressInputPanel;
    private JScrollPane wrapperScrollPane;
    protected JButton removeButton;
    protected JTable table;
    protected JScrollPane tableScrollPane;
    private JTextField addressField;
    
    
    // the ctor
    
    public WhitelistPanel() {
        
        // The model must exist first, because buildLayout passes tableModel to the JTable
        // constructor.
        initTableModel();
        buildLayout();
        // Needs the table scroll pane and the checkbox that buildLayout creates.
        initState();
        // Looks the columns up in the built table, so it must run after buildLayout.
        sizeColumns();
        // Runs last, with rowCount still 0, so the loaded rows are numbered from 1.
        loadWhitelist();
        
    }
    
    
    // protected methods
    
    protected void initTableModel() {
        // Protected so a subclass can supply its own model. That model must still answer
        // getColumnWidth and getRawValueAt, which this class calls.
        tableModel = new AddressTableModel();
    }
    
    protected void initState() {
        // Paints the empty area below the last row white.
        tableScrollPane.getViewport().setBackground(Color.white);
        includeAddressBookCheckBox.setSelected(loadAddressBookSetting());
    }
    
    protected boolean loadAddressBookSetting() {
        
        // Starts as false, and that value is returned unchanged if the property lookup throws a
        // NullPointerException.
        boolean include = new Boolean("false").booleanValue();
        
        try {
            // Boolean(String) is true only for "true" in any case; a null value yields false
            // rather than throwing, so the catch handles errors from getProperty itself.
            include = new Boolean(AppSettings.getProperty("filter.whitelist.addressbook")).booleanValue();
            
        } catch (NullPointerException npe) {
            // keep the default when the setting is unavailable
        }
        
        return include;
        
    }
    
    protected void loadWhitelist() {
        
        // A null list is treated as empty, which leaves the table with no rows.
        List list = FilterStore.getWhitelistAddresses();
        
        if (list != null) {
            
            Iterator iter = list.iterator();
            
            while (iter.hasNext()) {
                // The list is raw, so any element that is not a String throws ClassCastException
                // here.
                String address = (String)iter.next();
                
                // Goes through addEntry rather than FilterStore, so loading only fills the view.
                // The rows are numbered 1, 2, 3 in list order.
                addEntry(address);
            }
            
        }
        
    }
    
    protected void sizeColumns() {
        
        TableColumn col = null;
        
        int count = tableModel.getColumnCount();
        
        for (int i = 0; i < count; i++) {
            // Looks each column up by its header name. getColumn throws IllegalArgumentException
            // if the table has no column with that name.
            col = table.getColumn(tableModel.getColumnName(i));
            col.setPreferredWidth(tableModel.getColumnWidth(i));
            // A 5-pixel minimum lets the user shrink a column almost shut without it disappearing.
            col.setMinWidth(5);
        }
        
        // Lays the table out again so the new preferred widths apply at once.
        table.doLayout();
        
    }
    
    protected void addEntry(String address) {
        
        // Pre-increment: with rowCount at 2, this row shows "3" in the number column and rowCount
        // becomes 3.
        String [] entry = {new Integer(++rowCount).toString(),
                           address};
        tableModel.addRow(entry);
        
    }
    
    
    // layout
    
    private void buildLayout() {
        
        // instantiate components and set default layout
        
        buttonGroup = new ButtonGroup();
        wrapperScrollPane = new JScrollPane();
        wrapperPanel = new JPanel();
        checkBoxPanel = new JPanel();
        includeAddressBookCheckBox = new JCheckBox();
        addressBookIcon = new JLabel();
        listPanel = new JPanel();
        whitelistIcon = new JLabel();
        addressInputPanel = new JPanel();
        addressField = new JTextField();
        addButton = new JButton();
        addressLabel = new JLabel();
        tableScrollPane = new JScrollPane();
        // Built from tableModel, which initTableModel must have created already.
        table = new JTable(tableModel);
        tableScrollPane.add(table);
        removeButton = new JButton();
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(403, 403));
        
        // Gives the address field the focus each time the panel is shown.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                onShown(e);
            }
        });
        
        
        // ui:  wrapper panel
        
        wrapperPanel.setLayout(new GridBagLayout());
        wrapperPanel.setMinimumSize(new Dimension(293, 200));
        wrapperPanel.setPreferredSize(new Dimension(293, 200));
        
        
        // ui:  checkbox panel
        
        checkBoxPanel.setLayout(new GridBagLayout());


        // ui:  wrapper panel -> checkbox panel -> checkbox
        
        includeAddressBookCheckBox.setFont(Fonts.getLabelFont());
        includeAddressBookCheckBox.setText("Include Address Book in Whitelist");
        includeAddressBookCheckBox.setToolTipText("Makes exceptions for contacts in your address book");
        // Only fires a property change to listeners; nothing in this panel writes the setting
        // back.
        includeAddressBookCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onIncludeAddressBookChanged(e);
            }
        });
        
        GridBagConstraints gbcCheckBox = new GridBagConstraints();
        
        gbcCheckBox.anchor = GridBagConstraints.WEST;
        gbcCheckBox.insets = new Insets(0, 7, 0, 0);
        checkBoxPanel.add(includeAddressBookCheckBox, gbcCheckBox);


        // ui:  wrapper panel -> checkbox panel -> address book icon
        
        addressBookIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/address-book2.gif")));
        
        GridBagConstraints gbcAddressBookIcon = new GridBagConstraints();
        
        gbcAddressBookIcon.anchor = GridBagConstraints.WEST;
        // The icon's weight takes the spare width, so the checkbox and icon stay packed against
        // the left edge.
        gbcAddressBookIcon.weightx = 1.0d;
        checkBoxPanel.add(addressBookIcon, gbcAddressBookIcon);
        
        
        // ui:  wrapper panel -> checkbox panel
        
        GridBagConstraints gbcCheckBoxPanel = new GridBagConstraints();
        
        gbcCheckBoxPanel.fill = GridBagConstraints.HORIZONTAL;
        gbcCheckBoxPanel.anchor = GridBagConstraints.NORTH;
        gbcCheckBoxPanel.weightx = 1.0d;
        // Row 0 of the wrapper stretches across but has no vertical weight, so only the list row
        // below it grows in height.
        wrapperPanel.add(checkBoxPanel, gbcCheckBoxPanel);


        // ui:  wrapper panel -> list panel
        
        listPanel.setLayout(new GridBagLayout());
        listPanel.setMinimumSize(new Dimension(220, 200));
        listPanel.setPreferredSize(new Dimension(220, 200));
        
        
        // ui:  wrapper panel -> list panel -> whitelist icon
        
        whitelistIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/whitelist.gif")));
        
        GridBagConstraints gbcWhitelistIcon = new GridBagConstraints();
        
        gbcWhitelistIcon.gridx = 0;
        gbcWhitelistIcon.gridy = 0;
        gbcWhitelistIcon.insets = new Insets(5, 5, 10, 0);
        listPanel.add(whitelistIcon, gbcWhitelistIcon);
        
        
        // ui:  wrapper panel -> list panel -> address input panel
        
        addressInputPanel.setLayout(new GridBagLayout());
        
        
        // ui:  wrapper panel -> list panel -> address input panel -> address field
        
        addressField.setFont(Fonts.getMonoFont());
        addressField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                onAddressKeyPressed(e);
            }
        });
        
        // Clicking into the field drops any table selection, so Remove cannot act on rows while
        // the user is typing.
        addressField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onAddressFieldClicked(e);
            }
        });
        
        GridBagConstraints gbcAddressField = new GridBagConstraints();
        
        gbcAddressField.gridx = 0;
        gbcAddressField.gridy = 1;
        gbcAddressField.fill = GridBagConstraints.BOTH;
        gbcAddressField.anchor = GridBagConstraints.WEST;
        gbcAddressField.weightx = 0.5d;
        gbcAddressField.weighty = 1.0d;
        gbcAddressField.insets = new Insets(0, 5, 0, 5);
        addressInputPanel.add(addressField, gbcAddressField);


        // ui:  wrapper panel -> list panel -> address input panel -> add button
        
        addButton.setFont(Fonts.getLabelFont());
        addButton.setText("Add");
        // The same 55x25 for preferred, minimum and maximum size, so the layout never stretches
        // the button.
        addButton.setPreferredSize(new Dimension(55, 25));
        addButton.setMaximumSize(new Dimension(55, 25));
        addButton.setMinimumSize(new Dimension(55, 25));
        addButton.setMargin(new Insets(2, 4, 2, 4));
        // Starts disabled; the key handler enables it once the field holds text.
        addButton.setEnabled(false);
        
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAddClicked(e);
            }
        });
        
        GridBagConstraints gbcAddButton = new GridBagConstraints();
        
        gbcAddButton.gridx = 1;
        gbcAddButton.gridy = 1;
        gbcAddButton.fill = GridBagConstraints.VERTICAL;
        gbcAddButton.anchor = GridBagConstraints.WEST;
        addressInputPanel.add(addButton, gbcAddButton);
        
        
        // ui:  wrapper panel -> list panel -> address input panel -> address label
        
        addressLabel.setFont(Fonts.getLabelFont());
        addressLabel.setText("Address");
        
        GridBagConstraints gbcAddressLabel = new GridBagConstraints();
        
        gbcAddressLabel.anchor = GridBagConstraints.WEST;
        gbcAddressLabel.insets = new Insets(0, 5, 5, 0);
        addressInputPanel.add(addressLabel, gbcAddressLabel);
        
        
        // ui:  wrapper panel -> list panel -> address input panel
        
        GridBagConstraints gbcAddressInputPanel = new GridBagConstraints();
        
        gbcAddressInputPanel.fill = GridBagConstraints.HORIZONTAL;
        gbcAddressInputPanel.weightx = 1.0d;
        gbcAddressInputPanel.insets = new Insets(5, 5, 5, 5);
        // With the default RELATIVE position it lands in row 0, to the right of the whitelist
        // icon.
        listPanel.add(addressInputPanel, gbcAddressInputPanel);
        
        
        // ui:  wrapper panel -> list panel -> table scroll pane
        
        tableScrollPane.setMinimumSize(new Dimension(0, 0));
        // Zero sizes leave the table's height entirely to its weighty, so it takes whatever room
        // the list panel has left.
        tableScrollPane.setPreferredSize(new Dimension(0, 0));
        
        
        // ui:  wrapper panel -> list panel -> table scroll pane -> table
        
        table.setFont(Fonts.getMonoFont());
        
        table.setModel(table.getModel());
        table.setTableHeader(table.getTableHeader());
        
        table.setMaximumSize(tableScrollPane.getMaximumSize());
        table.setShowVerticalLines(false);
        table.setShowHorizontalLines(false);
        table.setMinimumSize(tableScrollPane.getMinimumSize());
        
        // Reads the selection on key release, after arrow or shift keys have moved it, so Remove
        // follows keyboard selection.
        table.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                onTableKeyReleased(e);
            }
        });
        
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onTableClicked(e);
            }
        });
        
        // Drag-selecting does not fire mouseClicked, so dragging reads the selection as well.
        table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                onTableDragged(e);
            }
        });
        
        tableScrollPane.setViewportView(table);
        
        GridBagConstraints gbcScrollPane = new GridBagConstraints();
        
        gbcScrollPane.gridx = 0;
        gbcScrollPane.gridy = 1;
        // Spans both columns of row 1, and its weighty of 1.0 makes it the only part of the list
        // panel that grows in height.
        gbcScrollPane.gridwidth = 2;
        gbcScrollPane.fill = GridBagConstraints.BOTH;
        gbcScrollPane.weighty = 1.0d;
        gbcScrollPane.insets = new Insets(0, 5, 0, 5);
        listPanel.add(tableScrollPane, gbcScrollPane);


        // ui:  wrapper panel -> list panel -> remove button
        
        removeButton.setFont(Fonts.getLabelFont());
        removeButton.setText("Remove");
        removeButton.setPreferredSize(new Dimension(75, 25));
        removeButton.setMaximumSize(new Dimension(75, 25));
        removeButton.setMinimumSize(new Dimension(75, 25));
        removeButton.setMargin(new Insets(2, 4, 2, 4));
        removeButton.setEnabled(false);
        
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeSelectedAddresses(evt);
            }
        });
        
        GridBagConstraints gbcRemoveButton = new GridBagConstraints();
        
        gbcRemoveButton.gridx = 1;
        gbcRemoveButton.gridy = 2;
        // Row 2, right column, anchored east, so Remove sits below the table's right edge.
        gbcRemoveButton.anchor = GridBagConstraints.EAST;
        gbcRemoveButton.insets = new Insets(5, 0, 5, 5);
        listPanel.add(removeButton, gbcRemoveButton);
        
        
        // ui:  wrapper panel -> list panel
        
        GridBagConstraints gbcListPanel = new GridBagConstraints();
        
        gbcListPanel.gridx = 0;
        gbcListPanel.gridy = 1;
        gbcListPanel.fill = GridBagConstraints.BOTH;
        gbcListPanel.anchor = GridBagConstraints.NORTH;
        gbcListPanel.weighty = 1.0d;
        // Row 1 of the wrapper, weighted vertically, so it takes all the height left after the
        // checkbox row.
        wrapperPanel.add(listPanel, gbcListPanel);
        
        // The scroll pane shows scroll bars when the panel is smaller than the wrapper's 293x200
        // preferred size.
        wrapperScrollPane.setViewportView(wrapperPanel);
        
        add(wrapperScrollPane, BorderLayout.CENTER);
        
    }
    
    
    // event handlers:  other UI
    
    final void onAddressFieldClicked(MouseEvent e) {
        // Only the selection and the button are reset here; selectedRows keeps its old contents,
        // but Remove is now disabled.
        table.clearSelection();
        removeButton.setEnabled(false);
    }
    
    private void onShown(ComponentEvent evt) {
        // Called through the componentShown listener registered in buildLayout.
        addressField.grabFocus();
    }
    
    private void removeSelectedAddresses(ActionEvent evt) {
        
        // Relies on selectedRows from a table handler. Remove is enabled only after one of those
        // handlers has seen a non-empty selection.
        if (selectedRows.length > 0) {
            removeButton.setEnabled(false);
            // Cleared before any rows go, because selectedRows already holds the indexes to
            // remove.
            table.clearSelection();
            
            for (int i = 0; i < selectedRows.length; i++) {
                
                TableColumn c = table.getColumn("E-mail Address");
                // View row indexes are used directly as model rows. No sorter is set on this
                // table, so the two match.
                String selectedAddress = (String)tableModel.getRawValueAt(selectedRows[i], c.getModelIndex());

                FilterStore.removeWhitelistAddress(selectedAddress);
                
                tableModel.removeRow(selectedRows[i]);
                rowCount--;
                
                // later indices shift down after each removal
                for (int j = i; j < selectedRows.length; j++) {
                    // For example, selected rows {1, 3}: removing row 1 turns the array into {0,
                    // 2}, and the next pass removes index 2, which was row 3. This depends on
                    // getSelectedRows returning indexes in ascending order.
                    selectedRows[j] = selectedRows[j] - 1;
                }
                
                // Fires once per removed address, with a null old value, so removing three rows
                // notifies listeners three times.
                changeSupport.firePropertyChange("filterCriteriaChangedAction", null, selectedAddress);   
                
            }
            
        }
    }

    final void onTableClicked(MouseEvent e) {
        
        // A double-click moves the row back into the field for editing. The address leaves both
        // the store and the table and must be added again.
        if (e.getClickCount() == 2) {
            int row = table.getSelectedRow();
            
            if (row > -1) {
                // Reads the raw value of the address column, the same one used for removal.
                TableColumn c = table.getColumn("E-mail Address");
                String addr = (String)tableModel.getRawValueAt(row, c.getModelIndex());
                addressField.setText(addr);
                tableModel.removeRow(row);
                removeButton.setEnabled(false);
                addButton.setEnabled(true);
                FilterStore.removeWhitelistAddress(addr);
                changeSupport.firePropertyChange("filterCriteriaChangedAction", null, addr);
            }
            
        } else {
            // A single click reads the selection, which decides whether Remove is enabled.
            selectedRows = table.getSelectedRows();
            removeButton.setEnabled(selectedRows.length > 0);
        }
        
    }
    
    final void onTableKeyReleased(KeyEvent evt) {
        selectedRows = table.getSelectedRows();
        removeButton.setEnabled(selectedRows.length > 0);
    }
    
    private void onTableDragged(MouseEvent evt) {
        selectedRows = table.getSelectedRows();
        removeButton.setEnabled(selectedRows.length > 0);
    }
    
    private void onAddressKeyPressed(KeyEvent evt) {
        
        if (addressField.getText().length() > 0)
            addButton.setEnabled(true);
        else
            addButton.setEnabled(false);
        
        // Key code 10 is KeyEvent.VK_ENTER, so Enter adds the address the same way the Add button
        // does.
        if (evt.getKeyCode() == 10)
            addCurrentAddress();
            
    }
    
    private void onAddClicked(ActionEvent evt) {
        addCurrentAddress();
    }
    
    private void addCurrentAddress() {
        
        String addr = addressField.getText();
        
        // FilterStore decides whether to accept the address. Only on a true result is the row
        // added, the field cleared and listeners told; on false nothing changes and the text stays
        // in the field.
        if (FilterStore.addWhitelistAddress(addr)) {
            addEntry(addr);
            addressField.setText("");
            addButton.setEnabled(false);
            changeSupport.firePropertyChange("filterCriteriaChangedAction", null, addr);
        }
        
    }
    
    private void onIncludeAddressBookChanged(ActionEvent evt) {
        // The old value is null, so PropertyChangeSupport fires this event on every toggle rather
        // than skipping it as unchanged.
        Boolean b = new Boolean(includeAddressBookCheckBox.isSelected());
        changeSupport.firePropertyChange("filterExceptAddressBookCheckboxAction", null, b);
    }
    
    
    // public methods
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners receive the filterCriteriaChangedAction and
        // filterExceptAddressBookCheckboxAction events fired by the handlers above.
        changeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }
    
}
