/*
 * Draws every cell as one shared JButton whose text and icon come from the constructor, not from
 * the cell value. The label built in the constructor only holds that text and icon until the first
 * render copies them onto the button.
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * An overriding renderer for a table cell that specifies the 
 * value is rendered inside a JButton
 *
 */
public class ButtonRenderer implements TableCellRenderer {
	JButton button;
	JPanel panel;
	JLabel label;
	TableCellRenderer delegate = new DefaultTableCellRenderer();
	
	private ButtonRenderer() { }
	
	public ButtonRenderer(String text, ImageIcon icon) {
		this();
		Font font = Fonts.getDescriptionFont();
		
		label = new JLabel(text, icon, JLabel.CENTER);
		label.setFont(font);
		label.setIconTextGap(10);	
		label.setHorizontalTextPosition(JLabel.LEADING);
		
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// The delegate is still called for each cell, but its component is not returned; the
		// button shows the same text for every value, selection and focus.
		Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		this.ensureButton(component);
		return button;
	}
	
	
	/**
	 * Ensures the button is not null
	 * @param newComp
	 */
	private void ensureButton(Component newComp) {
		// Built on the first render and reused for all later cells, so later changes to the label
		// never reach the button.
		if (button == null) {
			button = new JButton(label.getText(), label.getIcon());
			button.setFont(Fonts.getLabelFont());
			button.setMargin(new Insets(1, 1, 1, 1));
			button.setHorizontalTextPosition(JLabel.LEADING);
			button.setPreferredSize(new Dimension(100, 20));
						
		}
	}

}
