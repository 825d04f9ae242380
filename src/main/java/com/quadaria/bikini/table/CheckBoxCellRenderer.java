/*
 * Renders a cell whose value is a "true"/"false" string as a check box in the centre region of a
 * panel. The panel takes the delegate renderer's background, so selection colouring still shows. A
 * new panel and check box are built on every call.
 */
package com.quadaria.bikini.table;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;
    private JPanel panel;
    private JCheckBox checkBox;

    public CheckBoxCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultTableCellRenderer();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int col) {
        buildCheckBoxPanel(delegate.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col), value);
        return panel;
    }

    private void buildCheckBoxPanel(Component c, Object value) {
        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // Only "true" in any letter case checks the box; null or any other text leaves it clear,
        // and a non-String value throws ClassCastException.
        Boolean b = new Boolean((String) value);

        checkBox = new JCheckBox();
        checkBox.setSelected(b.booleanValue());
        // Transparent so the opaque panel's background shows through.
        checkBox.setOpaque(false);

        panel.add(checkBox, BorderLayout.CENTER);

        panel.setBackground(c.getBackground());
        panel.setOpaque(true);
    }
}
