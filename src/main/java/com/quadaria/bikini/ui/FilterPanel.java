/*
 * Builds a Swing panel where the user types words or phrases into a filter list, sees them in a
 * numbered table, and removes them, either by selecting rows or by double-clicking one to move it
 * back into the input field. The constructor loads the list from OffensiveContentTable, builds the
 * widgets around a ContentTableModel and then fills the table one row per stored entry. Each add
 * or remove updates both the table model and filterStore, so the two stay in step, and fires a
 * "filterCriteriaChangedAction" property change. Toggling the Safety Vision checkbox switches the
 * model's decode flag and fires "safetyVisionCheckboxAction" through the panel's own
 * PropertyChangeSupport.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.filter.AddressList;
import com.quadaria.bikini.database.OffensiveContentTable;
import com.quadaria.bikini.tablemodels.ContentTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.SQLException;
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
 * A component for viewing, adding and removing filter criteria.
 */
public class FilterPanel extends JPanel {

    /**
     * A central point for change notification.
     */
    protected PropertyChangeSupport changeSupport
        = new PropertyChangeSupport(this);

    /**
     * A central point for interacting with filter data.
     */
    protected AddressList filterStore;

    /**
     * A model for the table that displays offensive content.
     */
    protected ContentTableModel tableModel;

    /**
     * A running tally of entries in the table.
     */
    protected int rowCount = 0;

    /**
     * The rows that are currently selected in the table.
     */
    protected int[] selectedRows;

    private ButtonGroup buttonGroup;
    private JButton addButton;
    private JButton removeButton;
    private JCheckBox safetyCheckBox;
    private JLabel iconLabel;
    private JLabel wordLabel;
    private JPanel inputPanel;
    private JPanel listPanel;
    private JPanel removePanel;
    private JPanel safetyPanel;
    private JPanel topPanel;
    private JScrollPane scrollPane;
    private JScrollPane tableScrollPane;
    /**
     * No row sorter is installed on this table, so the view row indices it reports are used
     * directly as model row indices throughout the class.
     */
    private JTable table;
    private JTextField wordField;

    /**
     * Creates a new instance of FilterPanel.
     */
    public FilterPanel() {
        // If the SQL load fails, filterStore is the shared list as it stands.
        try {
            filterStore = OffensiveContentTable.getOffensiveContent();
        } catch( SQLException ex ) {
            filterStore = AddressList.getInstance();
        }
        // The order matters: initComponents builds the JTable on tableModel, setupViewport and
        // sizeColumns need the table and its scroll pane, and loadFilters reads and sets the
        // safety checkbox, so each step depends on the ones before it.
        initTableModel();
        initComponents();
        setupViewport();
        sizeColumns();
        loadFilters();
    }

    /**
     * Initializes a custom model for the table.
     */
    protected void initTableModel() {
        tableModel = new ContentTableModel();
    }

    /**
     * Sets up the background for the table.
     */
    protected void setupViewport() {
        // Paints the viewport white so the empty area below the last row matches the table instead
        // of showing the scroll pane's default background.
        tableScrollPane.getViewport().setBackground(Color.white);
    }

    /**
     * Returns true when safety vision has been enabled. Will also disable the
     * safety vision checkbox if the application isn't registered.
     *
     * @return true when safety vision is enabled.
     */
    protected boolean isSafetyVisionEnabled() {
        // For an unregistered copy this disables the checkbox as a side effect and returns false
        // whatever the saved setting is, so calling it changes the UI state.
        if( !MainFrame.getInstance().isRegistered() ) {
            safetyCheckBox.setEnabled(false);
            return false;
        } else {
            // Boolean(String) is true only for "true" in any letter case, so a missing
            // "filter.safety" property (null) or any other text yields false.
            return new Boolean(AppSettings.getProperty("filter.safety"))
                    .booleanValue();
        }
    }

    /**
     * Loads filter data and determines whether safety vision filters need be
     * decoded.
     */
    protected void loadFilters() {
        // The checkbox is set first because the model's decode flag is then read back from it, so
        // the checkbox and the table display start out agreeing.
        safetyCheckBox.setSelected( isSafetyVisionEnabled() );
        tableModel.setDecodeValues( safetyCheckBox.isSelected() );
        // A null list leaves the table empty; each element is cast to String, so the store's list
        // is expected to hold only strings.
        List list = filterStore.getAddresses();
        if( list != null ) {
            for( Iterator i = list.iterator(); i.hasNext(); ) {
                String item = (String)i.next();
                addFilterRow(item);
            }
        }
    }

    /**
     * Prevents columns from being hidden.
     */
    protected void sizeColumns()  {
        TableColumn column = null;
        int columnCount = tableModel.getColumnCount();
        for( int i = 0; i < columnCount; i++ ) {
            // Columns are looked up by their model name, which JTable uses as the identifier for
            // auto-created columns; a name that is not present makes getColumn throw
            // IllegalArgumentException.
            column = table.getColumn(tableModel.getColumnName(i));
            column.setPreferredWidth(tableModel.getColumnWidth(i));
            // A minimum of 5 pixels keeps the user from dragging a column down to zero width,
            // where it would vanish.
            column.setMinWidth(5);
        }
        // Applies the new widths now rather than waiting for the next layout pass.
        table.doLayout();
    }

    /**
     * Adds a filter to the table.
     *
     * @param filter The offensive criteria to add.
     */
    protected void addFilterRow(String filter) {
        // The counter is pre-incremented, so with rowCount at 0 the first call adds the row {"1",
        // filter} and leaves rowCount at 1.
        String[] row = new String[]
                {new Integer(++rowCount).toString(),filter};
        tableModel.addRow(row);
    }

    private void initComponents() {
        buttonGroup = new ButtonGroup();
        scrollPane = new JScrollPane();
        listPanel = new JPanel();
        topPanel = new JPanel();
        iconLabel = new JLabel();
        inputPanel = new JPanel();
        wordField = new JTextField();
        addButton = new JButton();
        wordLabel = new JLabel();
        tableScrollPane = new JScrollPane();
        // The table is created on tableModel, which is why initTableModel must run before
        // initComponents.
        table = new JTable(tableModel);
        tableScrollPane.add(table);
        safetyPanel = new JPanel();
        safetyCheckBox = new JCheckBox();
        removePanel = new JPanel();
        removeButton = new JButton();

        setLayout(new BorderLayout());

        setPreferredSize(new java.awt.Dimension(403, 403));
        // Each time the panel becomes visible the cursor is put in the word field, so the user can
        // type a new entry at once.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                focusWordField(evt);
            }
        });

        listPanel.setLayout(new GridBagLayout());

        topPanel.setLayout(new GridBagLayout());

        topPanel.setMinimumSize(new java.awt.Dimension(154, 200));
        topPanel.setPreferredSize(new java.awt.Dimension(154, 200));
        // The icon is loaded from the classpath, so the image must be packaged at this resource
        // path.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/shades.gif")));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(5, 5, 10, 0);
        topPanel.add(iconLabel, gridBagConstraints2);

        inputPanel.setLayout(new GridBagLayout());

        wordField.setFont(Fonts.getMonoFont());
        wordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onWordFieldKey(evt);
            }
        });
        wordField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clearSelectionOnClick(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.weightx = 0.5;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
        inputPanel.add(wordField, gridBagConstraints4);

        addButton.setFont(Fonts.getLabelFont());
        addButton.setText("Add");
        // Add starts disabled and is enabled by onWordFieldKey once the field holds text.
        addButton.setEnabled(false);
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAddAction(evt);
            }
        });

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        inputPanel.add(addButton, gridBagConstraints5);

        wordLabel.setFont(Fonts.getLabelFont());
        wordLabel.setText("Word or Phrase");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(0, 5, 5, 0);
        inputPanel.add(wordLabel, gridBagConstraints6);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        topPanel.add(inputPanel, gridBagConstraints3);

        tableScrollPane.setMinimumSize(new java.awt.Dimension(200, 200));
        tableScrollPane.setPreferredSize(new java.awt.Dimension(200, 200));
        table.setFont(Fonts.getMonoFont());
        table.setRowHeight(18);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onTableKeyPressed(evt);
            }
        });
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onTableMouseClicked(evt);
            }
        });
        table.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                // Dragging across rows changes the selection without a click, so the Remove
                // button's state is refreshed here as well.
                updateSelection(evt);
            }
        });

        tableScrollPane.setViewportView(table);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.gridwidth = 3;
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        gridBagConstraints9.insets = new Insets(0, 5, 0, 5);
        topPanel.add(tableScrollPane, gridBagConstraints9);

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.anchor = GridBagConstraints.NORTH;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        listPanel.add(topPanel, gridBagConstraints7);

        safetyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        safetyCheckBox.setFont(Fonts.getLabelFont());
        safetyCheckBox.setText("Safety Vision");
        safetyCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSafetyToggled(evt);
            }
        });

        safetyPanel.add(safetyCheckBox);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.weightx = 0.5;
        listPanel.add(safetyPanel, gridBagConstraints10);

        removePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        removeButton.setFont(Fonts.getLabelFont());
        removeButton.setText("Remove");
        // Remove starts disabled and is enabled only when a table handler finds at least one
        // selected row.
        removeButton.setEnabled(false);
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeSelectedFilters(evt);
            }
        });

        removePanel.add(removeButton);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 0.5;
        listPanel.add(removePanel, gridBagConstraints8);

        scrollPane.setViewportView(listPanel);

        add(scrollPane, java.awt.BorderLayout.CENTER);

    }

    final void clearSelectionOnClick(MouseEvent evt) {
        // Clicking in the word field drops the table selection and disables Remove, so Remove
        // cannot act on rows the user has moved away from.
        table.clearSelection();
        removeButton.setEnabled(false);
    }

    private void focusWordField(ComponentEvent evt) {

        wordField.grabFocus();
    }

    private void updateSelection(MouseEvent evt) {
        selectedRows = table.getSelectedRows();
        removeButton.setEnabled(selectedRows.length > 0);
    }

    final void onTableMouseClicked(MouseEvent evt) {
        // A double-click moves the entry back into the input field for editing; any other click
        // count only refreshes the selection state.
        if( evt.getClickCount() == 2 ) {
            int selectedRow = table.getSelectedRow();
            if( selectedRow > -1 ) {
                // Move the entry back into the input field for editing
                String lookup = (String)tableModel.getRawValueAt(selectedRow,
                    table.getColumn("Offensive Content").getModelIndex());
                wordField.setText(lookup);
                // The value is read before removeRow, since afterwards selectedRow would point at
                // the row that moved up into its place.
                tableModel.removeRow(selectedRow);
                removeButton.setEnabled(false);
                addButton.setEnabled(true);
                // The entry leaves the store as well as the table, so re-adding it from the field
                // goes through addAddress again.
                filterStore.removeAddress(lookup);
                changeSupport.firePropertyChange(
                    "filterCriteriaChangedAction", null, lookup);
            }
        } else {
            // A single click updates the cached selection and enables Remove only when at least
            // one row is selected.
            selectedRows = table.getSelectedRows();
            removeButton.setEnabled(selectedRows.length > 0);
        }
    }

    final void onTableKeyPressed(KeyEvent evt) {
        selectedRows = table.getSelectedRows();
        // Keyboard navigation such as arrow keys can change the selection, so the Remove state is
        // recomputed on every key press.
        removeButton.setEnabled(selectedRows.length > 0);
    }

    private void removeSelectedFilters(ActionEvent evt) {
        // selectedRows is read again from the table here, so that it matches the visible
        // selection when the button is pressed.
        selectedRows = table.getSelectedRows();
        // With nothing selected the button does nothing and its state is left as it is.
        if( selectedRows.length > 0 ) {
            removeButton.setEnabled(false);
            String expr = null;
            // getSelectedRows returns indices in ascending order, which the shifting below relies
            // on: with {1, 3} selected, row 1 is removed and every entry drops by one to give {0,
            // 2}, so the next pass removes index 2, the row that was originally 3.
            for( int i = 0; i < selectedRows.length; i++ ) {
                TableColumn expressionColumn
                    = table.getColumn("Offensive Content");
                expr = (String)tableModel.getRawValueAt(
                        selectedRows[i], expressionColumn.getModelIndex());
                filterStore.removeAddress(expr);
                tableModel.removeRow(selectedRows[i]);
                rowCount--;
                // Later selected rows shift up by one after each removal
                for( int j = i; j < selectedRows.length; j++ ) {
                    selectedRows[j] -= 1;
                }
                // One event is fired per removed entry, each carrying the removed string as its
                // new value.
                changeSupport.firePropertyChange(
                    "filterCriteriaChangedAction", null, expr);
            }
        }
    }

    private void onWordFieldKey(KeyEvent evt) {
        if( wordField.getText().length() > 0 ) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }
        // Pressing Enter in the field adds the word, the same as clicking Add.
        if( evt.getKeyCode() == KeyEvent.VK_ENTER ) {
            addWordFromField();
        }
    }

    private void onAddAction(ActionEvent evt) {
        addWordFromField();
    }

    private void addWordFromField() {
        String word = wordField.getText();
        // When filterStore rejects the word, nothing changes: no row is added, the field keeps its
        // text and no event is fired.
        if( filterStore.addAddress(word) ) {
            addFilterRow(word);
            // Clearing the field and disabling Add after a successful add means a second click
            // cannot submit the same empty or used text.
            wordField.setText("");
            addButton.setEnabled(false);
            changeSupport.firePropertyChange("filterCriteriaChangedAction",
                null, word);
        }
    }

    private void onSafetyToggled(ActionEvent evt) {
        Boolean safety = new Boolean(safetyCheckBox.isSelected());
        // The model's decode flag follows the checkbox, which decides how the stored entries are
        // shown in the table.
        tableModel.setDecodeValues(safety);
        // paintImmediately repaints the whole table synchronously, so the new display mode appears
        // before the event below reaches any listener.
        table.paintImmediately(0, 0, table.getWidth(), table.getHeight());
        // The old value is null, and PropertyChangeSupport skips an event only when the old and
        // new values are equal and non-null, so every toggle reaches the listeners.
        changeSupport.firePropertyChange("safetyVisionCheckboxAction",
                null, safety);
    }

    /**
     * Adds a listener to be notified of changes in this component.
     *
     * @param l A listener interested in changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // This overrides the inherited JComponent method, so listeners registered here are held by
        // changeSupport and receive the two action events this panel fires.
        changeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes a listener from this component.
     *
     * @param l A listener interested in no more changes.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        // Removal also goes through changeSupport, so a listener has to be removed through this
        // panel for its events to stop.
        changeSupport.removePropertyChangeListener(l);
    }

}
