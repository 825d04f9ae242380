/*
 * Renders every cell of a column as one shared JButton, built lazily from a template label that
 * holds either text in the description font or an icon. The delegate renderer is still called for
 * each cell, but buildButton ignores its component, so the button carries no per-row colour or
 * value.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.ui.Fonts;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer implements TableCellRenderer {
    JButton button;
    JPanel panel;
    JLabel label;
    TableCellRenderer delegate;

    /**
     * Reached only through the public constructors, which both set label; buildButton reads label
     * and would throw without it.
     */
    private ButtonCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultTableCellRenderer();
        }
    }

    public ButtonCellRenderer(TableCellRenderer delegate, String text) {
        this(delegate);

        Font f = Fonts.getDescriptionFont();
        label = new JLabel(text, SwingConstants.CENTER);
        label.setFont(f);
    }

    public ButtonCellRenderer(TableCellRenderer delegate, ImageIcon image) {
        this(delegate);

        label = new JLabel(image);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int col) {
        buildButton(delegate.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col));
        return button;
    }

    private void buildButton(Component c) {
        // Created once and reused for all cells; later changes to label are not picked up.
        if (button == null) {
            button = new JButton(label.getText(), label.getIcon());
            button.setFont(Fonts.getLabelFont());
            button.setMargin(new Insets(1, 1, 1, 1));
            // LEADING puts the text before the icon when both are present.
            button.setHorizontalTextPosition(SwingConstants.LEADING);
            button.setPreferredSize(new Dimension(100, 20));
        }
    }
}
