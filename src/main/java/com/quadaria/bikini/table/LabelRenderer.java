/*
 * Renders a cell on a fresh JLabel built from the value's type: a String becomes its text, a
 * Folder its icon and name, a FolderScope its toString, and anything else, null included, an empty
 * label. Font, colours and background are copied from the delegate's component for the same cell.
 */
package com.quadaria.bikini.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/** 
 * An overriding renderer for a table cell that specifies the 
 * value is rendered on a JLabel rather than a JTextField
 *
 */
public class LabelRenderer implements TableCellRenderer {
	
	
	private TableCellRenderer delegate = null;
	private JLabel label;
	
	/**
	 * The field starts null, so the delegate is always a DefaultTableCellRenderer.
	 */
	public LabelRenderer() {
		
		if (delegate == null)
			delegate = new DefaultTableCellRenderer();
	}
	
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		this.configureLabel(component, value, isSelected);
		
		return label;
		
	}
	
	
	private void configureLabel(Component component, Object value, boolean isSelected) {
		String text = null;
		
		// start from a fresh label so a previous cell's text is not reused
		label = null;
		
		try {
			
			if ( value instanceof String ) {
				text = (String) value;
				label = new JLabel(text);
			} else if ( value instanceof com.quadaria.bikini.folders.Folder ) {
				label = new JLabel();
				label.setIcon(((com.quadaria.bikini.folders.Folder) value).getIcon());
				label.setText(((com.quadaria.bikini.folders.Folder) value).getName());
			} else if ( value instanceof com.quadaria.bikini.rules.FolderScope ) {
				
				com.quadaria.bikini.rules.FolderScope scope = (com.quadaria.bikini.rules.FolderScope) value;
				
				label = new JLabel(scope.toString());
			}
							
			
			// Covers null and every unrecognised type, so the styling below always has a label to
			// work on.
			if ( null == label)
				label = new JLabel();
			
			label.setOpaque(true);
			
			label.setFont(component.getFont());
			label.setForeground(component.getForeground());
			// Selected cells switch to white text only when the font setting is "native", ignoring
			// case; otherwise the delegate's foreground is kept.
			if (isSelected) {
				if ("native".equalsIgnoreCase(com.quadaria.bikini.ui.Fonts.getCurrentValue()))
					label.setForeground(Color.white);
			}
			
			label.setBackground(component.getBackground());
		
		} catch (NullPointerException nex) {
			label.setBackground( component.getBackground() );
		} catch (ClassCastException cex) {
			label.setBackground( component.getBackground() );
		}
	
	}

}
