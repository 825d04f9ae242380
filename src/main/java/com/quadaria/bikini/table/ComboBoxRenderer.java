/*
 * Renders a cell as a one-item JComboBox that shows the cell value, styled from the component the
 * delegate renderer returns for the same cell.
 */
package com.quadaria.bikini.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * An overriding renderer for a table cell that specifies the 
 * value is rendered inside a <tt>JComboBox</tt>
 *
 *
 */
public class ComboBoxRenderer implements TableCellRenderer {
	private JComboBox editorCombo;
	private JComboBox comboBox;
	private TableCellRenderer delegate;
	
	public ComboBoxRenderer( TableCellRenderer delegate, JComboBox combo ) {
		this.delegate = delegate;
		
		this.comboBox = combo;
		
		// A null delegate falls back to a DefaultTableCellRenderer, so there is always a component
		// to copy the style from.
		if (this.delegate == null) {
			this.delegate = new DefaultTableCellRenderer();
		}
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		this.configureCombo(component, value, isSelected);
		
		return this.editorCombo;
		
	}
	
	
	protected void configureCombo(Component component, Object value, boolean isSelected) {
		
		String duration = null;
		
		try {
			duration = (String) value;
		
			// A new combo is made for every cell, so no item or colour carries over between rows;
			// the value must be a String, or the cast above throws.
			editorCombo = new JComboBox();
			editorCombo.addItem(duration);
			
			editorCombo.setOpaque(true);
			
			editorCombo.setFont(component.getFont());
			editorCombo.setBackground(component.getBackground());
			// White text on selection applies only when the font setting reads "native", in any
			// case; otherwise the combo keeps its default foreground.
			if (isSelected) {
				if ("native".equalsIgnoreCase(com.quadaria.bikini.ui.Fonts.getCurrentValue()))
					editorCombo.setForeground(Color.white);
			}
			
		} catch (NullPointerException nex) {
			
		}
		
	}

}
