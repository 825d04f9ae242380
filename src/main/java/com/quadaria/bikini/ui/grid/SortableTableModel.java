/*
 * Presents a BaseTableModel through a SortedTableModel so rows appear sorted by a named column,
 * and saves the chosen column and direction to AppSettings. The saved sort is read at
 * construction, with "Date" descending as the fallback. Values and edits go through the sorter,
 * while column metadata and editability come from the wrapped model. Row removal maps each view
 * row back to its model row, and sorter events are re-fired as full data changes.
 */
package com.quadaria.bikini.ui.grid;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.sorting.SortedTableModel;
import com.quadaria.bikini.tablemodels.BaseTableModel;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class SortableTableModel extends DelegatingTableModel implements TableModelListener {
    protected static int SORT_ASCENDING = 0;
    protected static int SORT_DESCENDING = 1;
    protected String sortColumn = null;
    protected SortedTableModel sorter = null;
    protected ImageIcon ascendingIcon = null;
    protected ImageIcon descendingIcon = null;
    protected int sortOrder = 0;

    protected SortableTableModel() {
        ascendingIcon = new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "sortA.gif"));
        descendingIcon = new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "sortZ.gif"));

        // If the order setting is null, parseSortOrder throws NullPointerException here and the
        // fallback below applies.
        try {
            sortColumn = AppSettings.getProperty("folder.sort.column");
            sortOrder = parseSortOrder(AppSettings.getProperty("folder.sort.order"));
        } catch (NullPointerException e) {
            //fall back to the default sort.
            sortColumn = "Date";
            sortOrder = parseSortOrder("descending");
        }
    }

    public SortableTableModel(BaseTableModel model) throws StackOverflowError {
        this();
        this.model = model;
        initSorter();
    }

    /**
     * The sorter must exist before addModelListener, because the override below registers on the
     * sorter rather than the model.
     */
    protected void initSorter() throws StackOverflowError {
        if (model != null) {
            sorter = new SortedTableModel(model);
            addModelListener();
            // Any sortOrder other than SORT_ASCENDING sorts descending.
            sorter.sortByColumn(sortColumn, (sortOrder == SORT_ASCENDING));
        }
    }

    protected void addModelListener() {
        sorter.addTableModelListener(this);
    }

    /**
     * Only "ascending" in any letter case maps to SORT_ASCENDING; any other text gives
     * SORT_DESCENDING, and null throws NullPointerException.
     */
    protected static int parseSortOrder(String order) {
        if (order.equalsIgnoreCase("ascending")) {
            return SORT_ASCENDING;
        } else {
            return SORT_DESCENDING;
        }
    }

    /**
     * Choosing the current sort column again flips the direction; a different column keeps the
     * current direction. The new direction is returned.
     */
    public boolean toggleSort(Object column) {
        if (column.equals(sorter.getSortColumn())) {
            return setSort(column, !sorter.isAscending());
        } else {
            return setSort(column, sorter.isAscending());
        }
    }

    public boolean setSort(Object column, boolean ascend) {
        sortColumn = (String)column;
        sorter.sortByColumn(sortColumn, ascend);

        // Each change is saved, so the next model built through the public constructor starts with
        // this sort.
        AppSettings.setProperty("folder.sort.column", column.toString());

        if (ascend) {
            AppSettings.setProperty("folder.sort.order", "ascending");
        } else {
            AppSettings.setProperty("folder.sort.order", "descending");
        }

        return ascend;
    }

    public boolean isAscending() {
        return sorter.isAscending();
    }


    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public ImageIcon getSortIcon() {
        if (isAscending()) {
            return ascendingIcon;
        } else {
            return descendingIcon;
        }
    }

    public int getColumnWidth(int col) {
        if (model instanceof BaseTableModel) {
            return model.getColumnWidth(col);
        } else {
            return 100;
        }
    }

    /**
     * Unlike the base version, values are read through the sorter, so they come back in sorted row
     * order.
     */
    public Object[] getRowValues(int row) {
        Object[] values = new Object[sorter.getColumnCount()];

        for (int i = 0; i < values.length; i++) {
            values[i] = getValueAt(row, i);
        }

        return values;
    }

    public Object getValueAt(int row, int column) {
        return sorter.getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    public void removeRow(int row) {
        // we must get the model's row not the delegate's else all hell
        // breaks loose when the delegate model is sorted!
        model.removeRow(sorter.getModelRow(row));
    }

    public void removeRows(int[] rows) {
        //remove them in reverse order so as not to disturb the index
        for (int i = rows.length - 1; i > -1; i--) {
            // For rows [2, 5], row 5 is removed before row 2.
            removeRow(rows[i]);
        }
    }

    public void setRowCount(int rowCount) {
        sorter.setRowCount(rowCount);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        sorter.setValueAt(aValue, rowIndex, columnIndex);
    }

    public void tableChanged(TableModelEvent tableModelEvent) {
        fireTableDataChanged();
    }
}
