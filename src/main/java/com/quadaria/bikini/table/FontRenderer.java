/*
 * Sets each cell's font from the row's action through AppSettings, then switches to the bold label
 * font when the row's value in model column 9 is among InboxPanel2's processed UIDs. Text and
 * colours come unchanged from the delegate renderer.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.ui.InboxPanel2;
import com.quadaria.bikini.ui.grid.ColumnFilteredTableModel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/** 
 * An overriding renderer for a table cell that sets its font
 * based on the value of the action column
 *
 *
 */
public class FontRenderer implements TableCellRenderer {
	
	private TableCellRenderer delegate;
	private Font font;
	
	
	public FontRenderer(TableCellRenderer delegate) {
		this.delegate = delegate;
		if (this.delegate == null) {
			this.delegate = new DefaultTableCellRenderer();
		}
	}
	
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		
		String action = null;		
		
		try {
			// getColumn throws IllegalArgumentException when no column has the identifier
			// "Action", which sends the lookup to column 0.
			action = (String) table.getValueAt(row, table.convertColumnIndexToView(table.getColumn("Action").getModelIndex()));	
		} catch (IllegalArgumentException iex) {
			// no "Action" column, so take the value from the first column
			action = (String) table.getValueAt(row, 0);
		} catch (NullPointerException npex) {
			// do nothing
		}
		
		font = AppSettings.getStatusFont(action);
		
		
		// The table model must be a ColumnFilteredTableModel, or this cast throws; the view row
		// index is passed to it as is.
		if ( InboxPanel2.getProcessedUids().contains(((ColumnFilteredTableModel) table.getModel()).getModelValue(row, 9)) ) {
			font = com.quadaria.bikini.ui.Fonts.getBoldLabelFont();
		}
		
		applyFont(c, font);
		
		return c;
		
	}
	
	
	private void applyFont(Component component, Font font) {
		
		try {
			
			component.setFont(font);
			
		} catch (NullPointerException nex) {
			
		}
		
	}

}
