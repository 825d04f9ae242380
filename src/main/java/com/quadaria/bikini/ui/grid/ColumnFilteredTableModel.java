/*
 * Wraps a BaseTableModel and shows only the columns marked visible, translating view column
 * indexes to model columns through visibleColumnIndexes. Column names are cached at construction,
 * while rows and values are read live from the model. Any change event from the model is re-fired
 * as a full data change; the mask, index map and cached names are not rebuilt then.
 */
package com.quadaria.bikini.ui.grid;

import com.quadaria.bikini.tablemodels.BaseTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ColumnFilteredTableModel extends DelegatingTableModel implements TableModelListener {
    /**
     * Number of visible columns: the length of visibleColumnIndexes and the column count reported
     * to the table.
     */
    private int visibleCount = -1;
    protected boolean[] columnVisibility = null;
    /**
     * Maps view column to model column; for visibility [true, false, true] it holds [0, 2], so
     * view column 1 reads model column 2.
     */
    protected int[] visibleColumnIndexes = null;
    protected Object[] columnIdentifiers = null;

    public ColumnFilteredTableModel(BaseTableModel model) {
        this.model = model;

        // model must be set before these calls, since each one reads it.
        initColumns();
        cacheColumnNames();
        addModelListener();
    }

    public ColumnFilteredTableModel(BaseTableModel model, boolean[] columnVisible) {
        this(model);

        // The given array itself is kept. Its length, not the model's column count, bounds the
        // mask, so a shorter array hides the trailing columns.
        this.columnVisibility = columnVisible;

        countVisibleColumns();
        rebuildColumnIndexes();
    }

    protected void cacheColumnNames() {
        int columnCount = model.getColumnCount();
        columnIdentifiers = new Object[columnCount];

        for (int i = 0; i < columnCount; i++) {
            Object value = model.getColumnName(i);
            columnIdentifiers[i] = value;
        }
    }

    protected void initColumns() {
        int columnCount = model.getColumnCount();
        visibleCount = columnCount;
        columnVisibility = new boolean[columnCount];
        visibleColumnIndexes = new int[columnCount];

        for (int i = 0; i < columnCount; i++) {
            columnVisibility[i] = true;
            visibleColumnIndexes[i] = i;
        }
    }

    private void countVisibleColumns() {
        visibleCount = 0;

        for (int i = 0; i < columnVisibility.length; i++) {
            if (columnVisibility[i] == true) {
                visibleCount++;
            }
        }
    }

    protected void rebuildColumnIndexes() {
        // The count is redone only when negative; the constructors set visibleCount first, so it
        // must already match columnVisibility here.
        if (visibleCount < 0) {
            countVisibleColumns();
        }

        visibleColumnIndexes = new int[visibleCount];
        int x = 0;

        for (int i = 0; i < columnVisibility.length; i++) {
            if (columnVisibility[i] == true) {
                visibleColumnIndexes[x++] = i;
            }
        }
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(visibleColumnIndexes[column]);
    }

    public int getColumnCount() {
        return visibleCount;
    }

    public String getColumnName(int column) {
        return columnIdentifiers[visibleColumnIndexes[column]].toString();
    }

    public int getModelColumn(int col) {
        return visibleColumnIndexes[col];
    }

    /**
     * Reads by model column index, bypassing the visibility map.
     */
    public Object getModelValue(int row, int col) {
        return model.getValueAt(row, col);
    }

    public int getColumnWidth(int col) {
        if (model instanceof BaseTableModel) {
            return model.getColumnWidth(col);
        } else {
            return 100;
        }
    }

    /**
     * Rows beyond the model's current count return null rather than throwing.
     */
    public Object getValueAt(int row, int column) {
        if (row >= model.getRowCount()) {
            return null;
        }

        return model.getValueAt(row, visibleColumnIndexes[column]);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, visibleColumnIndexes[column]);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        model.setValueAt(aValue, rowIndex, visibleColumnIndexes[columnIndex]);
    }

    public void tableChanged(TableModelEvent tableModelEvent) {
        fireTableDataChanged();
    }
}
