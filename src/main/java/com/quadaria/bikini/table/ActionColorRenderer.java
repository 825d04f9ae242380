package com.quadaria.bikini.table;

import com.quadaria.bikini.AppSettings;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** 
 * An overriding renderer for a table cell that simply colors it
 * based on the value of the action column
 *
 */
public class ActionColorRenderer extends DefaultTableCellRenderer {
	
	/** Creates a new instance of ActionColorRenderer */
	public ActionColorRenderer() {
		
	}
	
	
	/**
	 * Colours every cell by the row's action, taken from the "Action" column, or from column 0
	 * when no such column exists.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		DefaultTableCellRenderer component = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		String action = null;
		
		try {
			// getColumn throws IllegalArgumentException when no column has the identifier
			// "Action", and that case reads column 0 instead.
			action = (String) table.getValueAt(row, table.convertColumnIndexToView(table.getColumn("Action").getModelIndex()));	
		} catch (IllegalArgumentException iex) {
			action = (String) table.getValueAt(row, 0);
		}
	
		if (isSelected) {
			// A selected row shows 70% selection colour and 30% action colour.
			component.setBackground(blendColor(table.getSelectionBackground(), action, new Float(0.7).floatValue()));
		}
		else
			component.setBackground(AppSettings.getStatusColor(action));
	
		return component;
		
	}
	
	
	/**
	 * Blends the given color with the color for the given action,
	 * weighting the given color by the ratio. Returns the action's
	 * color if one of the colors is missing
	 *
	 */
	private static java.awt.Color blendColor(java.awt.Color c, String action, float ratio) {
		
		float red = 1, blue = 1, green = 1;
		
		try { 
		
			java.awt.Color newcolor = AppSettings.getStatusColor(action);
			
			red = c.getRed();
			
			blue = c.getBlue();
			
			green = c.getGreen();
			
			// For example, with ratio 0.7, a selection red of 100 and an action red of 200, the
			// result is 0.3*200 + 0.7*100 = 130.
			red = (float) ( ( ( 1 - ratio ) * newcolor.getRed() ) + ( red * ratio ) );
			
			blue = (float) ( ( ( 1 - ratio ) * newcolor.getBlue() ) + ( blue * ratio ) ); 
			
			green = (float) ( ( ( 1 - ratio ) * newcolor.getGreen() ) + ( green * ratio ) );
			
			int r = new Float(red).intValue();
			int g = new Float(green).intValue();
			int b = new Float(blue).intValue();
		
			return new java.awt.Color(r, g, b);
		
		} catch (NullPointerException npex) {
			// Reached when the selection colour or the action colour is null.
			return com.quadaria.bikini.AppSettings.getStatusColor(action);
			
		}
	}

}
