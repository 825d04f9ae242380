/*
 * Renders a cell as a panel that takes the delegate renderer's background and shows the cell value
 * as text in a label using the delegate's font. A new panel and label are built on each call and
 * returned through the panel field.
 */
package com.quadaria.bikini.table;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CompositePanelCellRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;
    private JPanel panel;
    private JLabel label;

    public CompositePanelCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultTableCellRenderer();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int col) {
        buildComposite(delegate.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col), value);
        return panel;
    }

    private void buildComposite(Component c, Object value) {
        try {
            panel = new JPanel();
            panel.setLayout(new BorderLayout());

            label = new JLabel((String) value);
            label.setOpaque(false);
            label.setFont(c.getFont());

            // BorderLayout keeps only the last component added to a region, so the label added
            // next is the one laid out in CENTER.
            panel.add(c, BorderLayout.CENTER);
            panel.add(label, BorderLayout.CENTER);

            panel.setBackground(c.getBackground());
        } catch (NumberFormatException nfe) {
            //ignore for now
        } catch (NullPointerException e) {
            //ignore for now
        }
    }
}
