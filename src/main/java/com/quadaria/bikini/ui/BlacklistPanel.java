/*
 * Shows the blocked e-mail addresses held by FilterStore in a numbered table and lets the user add
 * addresses, remove them, or pull one back into the field for editing. The constructor builds the
 * model, then the widgets, then sizes the columns and loads the stored list. That order matters
 * because each step uses what the earlier one created. Every change to the list goes to
 * FilterStore first and is then announced to listeners as a "filterCriteriaChangedAction" property
 * change that carries the address. The Safety Vision box switches text decoding in the model and
 * fires "safetyVisionCheckboxAction". The selection handlers keep selectedRows current, so Remove
 * knows which rows to delete.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.tablemodels.AddressTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
 * Panel that allows user to interact with blacklist addresses.
 */
public class BlacklistPanel extends JPanel {
    /**
     * Registry for the panel's two property events. Each fire passes null as the old value, so
     * PropertyChangeSupport delivers every event instead of dropping it as unchanged.
     */
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    protected AddressTableModel tableModel;
    /**
     * Running counter used to number the rows. addEntry increments it before use, so the first row
     * shows "1".
     */
    protected int entryCount = 0;
    /**
     * Last selection seen by the key, drag and click handlers. It stays null until one of them
     * runs, and Remove starts disabled and is enabled only by those handlers.
     */
    protected int[] selectedRows;
    protected JButton addButton;
    private ButtonGroup buttonGroup;
    private JLabel headerLabel;
    private JLabel iconLabel;
    private JPanel safetyPanel;
    private JPanel mainPanel;
    private JPanel tablePanel;
    private JPanel buttonPanel;
    private JPanel inputPanel;
    private JScrollPane mainScroll;
    protected JButton removeButton;
    protected JCheckBox safetyCheckBox;
    protected JTable table;
    protected JScrollPane tableScroll;
    private JTextField addressField;

    /**
     * Constructor
     */
    public BlacklistPanel() {
        // The model must exist before initComponents builds the JTable on it. configureTable and
        // sizeColumns then need the table and scroll pane, and loadSettings needs the checkbox.
        initTableModel();
        initComponents();
        configureTable();
        sizeColumns();
        loadSettings();
    }


    protected void initTableModel() {
        tableModel = new AddressTableModel();
    }


    protected void configureTable() {
        // Paints the viewport area below the last row white, so an empty or short table shows
        // white instead of the scroll pane's default background.
        tableScroll.getViewport().setBackground(Color.white);
    }


    /**
     * When MainFrame reports the copy as unregistered, this greys out the checkbox and returns
     * false, so the option cannot be turned on. Otherwise it reads "filter.safety", where
     * Boolean(String) gives true only for "true" in any letter case; a missing value gives false.
     */
    protected boolean isSafetyVisionEnabled() {
        if (! MainFrame.getInstance().isRegistered()) {
            safetyCheckBox.setEnabled(false);
            return false;
        }
        return new Boolean(AppSettings.getProperty("filter.safety")).booleanValue();
    }


    protected void loadSettings() {
        // The decode flag is set before any row is added, so the loaded addresses appear in the
        // chosen mode from the start.
        safetyCheckBox.setSelected(isSafetyVisionEnabled());
        tableModel.setDecodeText(safetyCheckBox.isSelected());

        // A null list from FilterStore is treated as empty. Each stored address becomes a numbered
        // row, in list order.
        List blacklist = FilterStore.getBlockedAddresses();
        if (blacklist != null) {
            Iterator iter = blacklist.iterator();
            String addy;
            while (iter.hasNext()) {
                addy = (String) iter.next();
                addEntry(addy);
            }
        }
    }


    /**
     * Looks up each column by its model name. This works because JTable builds its default columns
     * with the model's names as identifiers. A name the table lacks would make getColumn throw
     * IllegalArgumentException.
     */
    protected void sizeColumns() {
        TableColumn column = null;
        int colcount = tableModel.getColumnCount();
        for (int i = 0; i < colcount; i++) {
            column = table.getColumn(tableModel.getColumnName(i));
            column.setPreferredWidth(tableModel.getColumnWidth(i));
            // A minimum width of 5 lets the user drag a column much narrower than its preferred
            // width.
            column.setMinWidth(5);
        }
        table.doLayout();
    }


    protected void addEntry(String address) {
        // Each row holds two strings, the sequence number and the address. With entryCount at 2,
        // the new row is {"3", address}.
        String[] row = new String[] { (new Integer(++entryCount)).toString(), address};
        tableModel.addRow(row);
    }


//------------------------------------------------------------------------------

    /**
     * Init components
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        mainScroll = new JScrollPane();
        mainPanel = new JPanel();
        tablePanel = new JPanel();
        iconLabel = new JLabel();
        inputPanel = new JPanel();
        addressField = new JTextField();
        addButton = new JButton();
        headerLabel = new JLabel();
        tableScroll = new JScrollPane();
        table = new JTable(tableModel);
        tableScroll.add(table);
        safetyPanel = new JPanel();
        safetyCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        removeButton = new JButton();

        setLayout(new BorderLayout());

        setPreferredSize(new Dimension(403, 403));
        // Focus moves to the address field each time the panel is shown, so the user can type
        // straight away.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                onComponentShown(evt);
            }
        });

        //mainPanel
        mainPanel.setLayout(new GridBagLayout());

        //tablePanel
        tablePanel.setLayout(new GridBagLayout());

        tablePanel.setMinimumSize(new Dimension(154, 200));
        tablePanel.setPreferredSize(new Dimension(154, 200));
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/blacklist.gif")));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // The icon sits at column 0, row 0, beside the input area. The table below spans both
        // columns.
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints1.insets = new Insets(5, 5, 10, 0);
        tablePanel.add(iconLabel, gridBagConstraints1);


        //inputPanel
        inputPanel.setLayout(new GridBagLayout());

        addressField.setFont(Fonts.getMonoFont());

        // Key presses in the field drive both the Add button state and Enter-to-add. Clicks in the
        // field clear the table selection.
        addressField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onAddressKeyPressed(evt);
            }
        });
        addressField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onFieldClicked(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 0.5D;
        gridBagConstraints3.weighty = 1.0D;
        gridBagConstraints3.insets = new Insets(0, 5, 0, 5);
        inputPanel.add(addressField, gridBagConstraints3);


        addButton.setFont(Fonts.getLabelFont());
        addButton.setText("Add");
        addButton.setPreferredSize(new Dimension(55, 25));
        addButton.setMaximumSize(new Dimension(55, 25));
        addButton.setMinimumSize(new Dimension(55, 25));
        addButton.setMargin(new Insets(2, 4, 2, 4));
        // Add starts disabled until something has been typed in the field.
        addButton.setEnabled(false);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddClicked(evt);
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        inputPanel.add(addButton, gridBagConstraints2);


        headerLabel.setFont(Fonts.getLabelFont());
        headerLabel.setText("Blacklisted Addresses");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(0, 5, 5, 0);
        inputPanel.add(headerLabel, gridBagConstraints5);


        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        tablePanel.add(inputPanel, gridBagConstraints);


        //tableScroll
        tableScroll.setMinimumSize(new Dimension(200, 200));
        tableScroll.setPreferredSize(new Dimension(200, 200));
        //table
        table.setFont(Fonts.getMonoFont());
        table.setShowVerticalLines(false);
        table.setShowHorizontalLines(false);
        // The selection can change by keyboard, click or drag. Each of these three listeners
        // refreshes selectedRows and the Remove state.
        table.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onTableKeyReleased(evt);
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onTableClicked(evt);
            }
        });
        table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                onTableDragged(evt);
            }
        });

        tableScroll.setViewportView(table);

        // Row 1, spanning both columns with full weight in both directions, gives the table all
        // spare space as the panel grows.
        GridBagConstraints gridBagConstraints127 = new GridBagConstraints();
        gridBagConstraints127.gridx = 0;
        gridBagConstraints127.gridy = 1;
        gridBagConstraints127.gridwidth = 2;
        gridBagConstraints127.fill = GridBagConstraints.BOTH;
        gridBagConstraints127.weightx = 1;
        gridBagConstraints127.weighty = 1;
        gridBagConstraints127.insets = new Insets(0, 5, 0, 5);
        tablePanel.add(tableScroll, gridBagConstraints127);


        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.anchor = GridBagConstraints.NORTH;
        gridBagConstraints4.weightx = 1.0D;
        gridBagConstraints4.weighty = 1.0D;
        mainPanel.add(tablePanel, gridBagConstraints4);


        // Layout for the safety vision checkbox
        safetyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        safetyCheckBox.setFont(Fonts.getLabelFont());
        safetyCheckBox.setText("Safety Vision");
        safetyCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSafetyToggled(evt);
            }
        });

        safetyPanel.add(safetyCheckBox);

        GridBagConstraints gridBagConstraints125 = new GridBagConstraints();
        gridBagConstraints125.gridx = 0;
        // The safety checkbox and the Remove button share row 2, one column each, with equal
        // horizontal weight.
        gridBagConstraints125.gridy = 2;
        gridBagConstraints125.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints125.weightx = 0.5D;
        mainPanel.add(safetyPanel, gridBagConstraints125);

        // Layout for remove button
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        removeButton.setFont(Fonts.getLabelFont());
        removeButton.setText("Remove");
        removeButton.setPreferredSize(new Dimension(75, 25));
        removeButton.setMaximumSize(new Dimension(75, 25));
        removeButton.setMinimumSize(new Dimension(75, 25));
        removeButton.setMargin(new Insets(2, 4, 2, 4));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRemoveClicked(evt);
            }
        });

        buttonPanel.add(removeButton);

        GridBagConstraints gridBagConstraints126 = new GridBagConstraints();
        gridBagConstraints126.gridx = 1;
        gridBagConstraints126.gridy = 2;
        gridBagConstraints126.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints126.weightx = 0.5D;
        mainPanel.add(buttonPanel, gridBagConstraints126);


        // The whole form sits inside mainScroll, so it gains scroll bars when the panel is smaller
        // than the form needs.
        mainScroll.setViewportView(mainPanel);

        add(mainScroll, BorderLayout.CENTER);
    }


    final void onFieldClicked(MouseEvent evt) {
        // Clicking into the field drops the table selection and disables Remove. Remove cannot be
        // pressed again until rows are selected anew.
        table.clearSelection();
        removeButton.setEnabled(false);
    }


    private void onComponentShown(ComponentEvent evt) {
        addressField.grabFocus();
    }


    final void onTableKeyReleased(KeyEvent evt) {
        // Reads the selection after the key is released, when arrow or shift moves have already
        // been applied. Remove is enabled only if at least one row is selected.
        selectedRows = table.getSelectedRows();
        removeButton.setEnabled(selectedRows.length > 0);
    }


    private void onTableDragged(MouseEvent evt) {
        selectedRows = table.getSelectedRows();
        removeButton.setEnabled(selectedRows.length > 0);
    }


    final void onTableClicked(MouseEvent evt) {
        // A double-click takes the row out of the blacklist and puts its address back in the field
        // for editing. Any other click just refreshes selectedRows and the Remove state.
        if (evt.getClickCount() == 2) {

            int selectedRow = table.getSelectedRow();

            if (selectedRow > -1) {
                // The address column is found by its header name and mapped to its model index, so
                // it is still found if the user has dragged the columns into another order.
                String fullAddress = (String) tableModel.getRawValueAt(selectedRow, table.getColumn("E-mail Address").getModelIndex());

                addressField.setText(fullAddress);
                // The row leaves both the model and the store. Add is enabled because the field
                // now holds the address, and Remove stays off until a new selection is made.
                tableModel.removeRow(selectedRow);
                removeButton.setEnabled(false);
                addButton.setEnabled(true);
                FilterStore.removeBlockedAddress(fullAddress);

                changeSupport.firePropertyChange(
                        "filterCriteriaChangedAction",
                        null,
                        fullAddress);
            }

        } else {
            selectedRows = table.getSelectedRows();
            removeButton.setEnabled(selectedRows.length > 0);
        }
    }


    private void onAddressKeyPressed(KeyEvent evt) {
        // keyPressed runs before the typed character reaches the field, so this check sees the
        // text as it was before this key. For example, typing the first letter into an empty field
        // leaves Add disabled until the next key. Enter adds whatever the field holds.
        if (addressField.getText().length() > 0) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            addAddress();
        }
    }


    private void onRemoveClicked(ActionEvent evt) {
        // getSelectedRows gives the selected indices in ascending order, and the index adjustment
        // below relies on that order.
        if (selectedRows.length > 0) {
            removeButton.setEnabled(false);

            // Each address is removed from FilterStore and from the model and announced on its
            // own, so listeners get one event per row.
            for (int i = 0; i < selectedRows.length; i++) {
                TableColumn col = table.getColumn("E-mail Address");
                String address = (String) tableModel.getRawValueAt(selectedRows[i], col.getModelIndex());

                FilterStore.removeBlockedAddress(address);

                tableModel.removeRow(selectedRows[i]);
                entryCount--;
                // Deleting a row moves every later row up by one, so the remaining indices are
                // lowered to match. With rows {2, 5} selected, row 2 is removed first and the
                // second index becomes 4, which is where that address now sits.
                for (int j = i; j < selectedRows.length; j++) {
                    selectedRows[j] -= 1;
                }

                changeSupport.firePropertyChange(
                        "filterCriteriaChangedAction",
                        null,
                        address);

            }
        }
    }


    private void onAddClicked(ActionEvent evt) {
        addAddress();
    }


    /**
     * A row is added, the field cleared and the event fired only when
     * FilterStore.addBlockedAddress returns true. When it returns false, the field keeps its text
     * and nothing else changes.
     */
    private void addAddress() {
        String address = addressField.getText();

        if (FilterStore.addBlockedAddress(address)) {
            addEntry(address);

            addressField.setText("");
            addButton.setEnabled(false);

            changeSupport.firePropertyChange(
                    "filterCriteriaChangedAction",
                    null,
                    address);
        }
    }


    private void onSafetyToggled(ActionEvent evt) {
        Boolean bval = new Boolean(safetyCheckBox.isSelected());
        tableModel.setDecodeText(bval);
        // Repaints the whole table at once, so every cell shows in the new mode without waiting
        // for a queued repaint.
        this.table.paintImmediately(0, 0, table.getWidth(), table.getHeight());

        // Listeners receive the new checkbox state as a Boolean.
        changeSupport.firePropertyChange(
                "safetyVisionCheckboxAction",
                null,
                bval);
    }


    // Listeners
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners are kept in this panel's own changeSupport, which is the object the handlers
        // fire through.
        changeSupport.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
