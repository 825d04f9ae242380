/*
 * Renders a text cell as an opaque label whose text and tooltip are the cell value passed through
 * MailUtils.formatDateTime. Font and background are taken from the delegate renderer's component.
 * Under the "native" Fonts setting selected rows use white text.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.ui.Fonts;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TextCellRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;
    private JLabel label;

    public TextCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultTableCellRenderer();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int col) {
        buildLabel(delegate.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col), value, isSelected);
        return label;
    }

    private void buildLabel(Component c, Object value, boolean isSelected) {
        try {
            // If this throws NullPointerException, the catch below leaves label as the previous
            // call built it, and that earlier label is returned.
            String strValue = MailUtils.formatDateTime((String) value);

            label = new JLabel(strValue);
            label.setOpaque(true);
            label.setFont(c.getFont());
            label.setToolTipText(strValue);
            label.setBackground(c.getBackground());

            if (isSelected) {
                if ("native".equalsIgnoreCase(Fonts.getCurrentValue())) {
                    label.setForeground(Color.white);
                }
            }
        } catch (NullPointerException e) {
            //just go on for now
        }
    }
}
