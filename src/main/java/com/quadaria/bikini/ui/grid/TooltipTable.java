/*
 * Shows tooltips anchored at the top-left of the hovered cell, one pixel lower. For null or
 * empty-text cells it returns null, which lets Swing place the tooltip at its default position.
 */
package com.quadaria.bikini.ui.grid;

import com.quadaria.bikini.tablemodels.BaseTableModel;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class TooltipTable extends JTable {
    public TooltipTable(BaseTableModel model) {
        super(model);
    }

    public Point getToolTipLocation(MouseEvent event) {
        int row = rowAtPoint(event.getPoint());
        int col = columnAtPoint(event.getPoint());
        Object o = getValueAt(row, col);

        if (o == null) {
            return null;
        } else if ("".equals(o.toString())) {
            return null;
        }

        Point p = getCellRect(row, col, true).getLocation();

        p.translate(0, 1);
        return p;
    }
}
