/*
 * Sorts a model by a given column without touching AppSettings. The implicit super() still reads
 * the saved sort, but sortColumn and ascending order replace it before initSorter runs, and
 * setSort skips saving.
 */
package com.quadaria.bikini.ui.grid;

import com.quadaria.bikini.tablemodels.BaseTableModel;

import javax.swing.event.TableModelListener;

public class TransientSortableTableModel extends SortableTableModel implements TableModelListener {
    public TransientSortableTableModel(BaseTableModel model, String sortColumn) {
        this.model = model;
        this.sortColumn = sortColumn;
        this.sortOrder = parseSortOrder("ascending");

        initSorter();
    }

    public boolean setSort(Object column, boolean ascend) {
        sortColumn = (String) column;
        sorter.sortByColumn(sortColumn, ascend);

        return ascend;
    }
}
