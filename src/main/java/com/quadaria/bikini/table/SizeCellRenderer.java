/*
 * Renders a size cell as an opaque label that gives a byte count in bytes or whole kilobytes, and
 * shows "Unknown" for values that do not parse. Font and background come from the delegate
 * renderer's component, so the cell matches its row.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.ui.Fonts;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SizeCellRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;
    private JLabel label;

    public SizeCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultTableCellRenderer();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int col) {
        renderSize(delegate.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col), value, isSelected);
        return label;
    }

    private void renderSize(Component c, Object value, boolean isSelected) {
        try {
            // -1 marks an unparsed value; a null, non-numeric or non-String value leaves it at -1,
            // and the label reads "Unknown".
            int size = -1;

            try {
                size = (new Integer((String) value)).intValue();
            } catch (Exception ex) {
                //just go on.
            }

            String strValue;

            // Sizes strictly above 1024 are divided with integer truncation: 1536 gives "1 kb",
            // while exactly 1024 stays "1024 b".
            if (size > 1024) {
                size = size / 1024;
                strValue = new StringBuffer().append(size).append(" kb").toString();
            } else {
                strValue = new StringBuffer().append(size).append(" b").toString();
            }

            // Any negative result, such as a parsed "-5", also shows "Unknown".
            if (size > -1) {
                label = new JLabel(strValue);
            } else {
                label = new JLabel("Unknown");
            }

            label.setOpaque(true);
            label.setFont(c.getFont());
            label.setBackground(c.getBackground());

            if (isSelected) {
                if ("native".equalsIgnoreCase(Fonts.getCurrentValue())) {
                    label.setForeground(Color.white);
                }
            }
        } catch (NumberFormatException nfe) {
            //just go on for now
        } catch (NullPointerException npe) {
            //just go on for now
        }

    }
}
