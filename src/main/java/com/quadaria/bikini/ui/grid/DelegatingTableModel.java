/*
 * Base for table models that wrap another BaseTableModel held in model and answer row queries from
 * it. Subclasses supply the column count, values and change handling, and call addModelListener
 * once model is set.
 */
package com.quadaria.bikini.ui.grid;

import com.quadaria.bikini.tablemodels.BaseTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class DelegatingTableModel extends BaseTableModel implements TableModelListener {

    protected BaseTableModel model = null;

    protected void addModelListener() {
        model.addTableModelListener(this);
    }

    public abstract void tableChanged(TableModelEvent evt);

    public abstract int getColumnCount();

    public int getRowCount() {
        if (model == null) {
            return 0;
        } else {
            return model.getRowCount();
        }
    }

    /**
     * Values come straight from the wrapped model, in its own column order.
     */
    public Object[] getRowValues(int row) {
        Object[] values = new Object[model.getColumnCount()];

        for (int i = 0; i < values.length; i++) {
            values[i] = model.getValueAt(row, i);
        }

        return values;
    }

    public abstract Object getValueAt(int row, int column);
}
