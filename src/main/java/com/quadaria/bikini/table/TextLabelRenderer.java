/*
 * Renders free-text cells on a new JLabel whose text and tooltip are the value after
 * MailUtils.maskBannedWords, styled with the delegate component's font and background.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.MailUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/** 
 * An overriding renderer for any Column accepting text input
 *
 */

public class TextLabelRenderer implements TableCellRenderer {
		
	private TableCellRenderer delegate;
	private JLabel label;
	
	public TextLabelRenderer( TableCellRenderer delegate ) {
		this.delegate = delegate;
		if (this.delegate == null) {
			this.delegate = new DefaultTableCellRenderer();
		}
		
	}
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
	
		String trigger = null;
		
		// The value at view column 0 must be a String, or this cast throws.
		trigger = (String) table.getValueAt(row, 0);
		
		this.configureLabel(component, value, trigger, isSelected);
		
		
		return this.label;
		
	}
	
	
	private void configureLabel(Component component, Object value, String trigger, boolean isSelected) {
		
		String body;
		
		try {
			// The value must be a String; the masked text is reused as the tooltip, so hovering
			// shows the whole text even when the column cuts it short.
			body = MailUtils.maskBannedWords((String) value);
			label = new JLabel(body);
			label.setOpaque(true);		
			
			label.setFont(component.getFont());
			label.setToolTipText(body); 
			label.setBackground( component.getBackground() );
			if (isSelected) {
				// White text on selection applies only under the "native" font setting; otherwise
				// the label keeps its default foreground, not the delegate's.
				if ("native".equalsIgnoreCase(com.quadaria.bikini.ui.Fonts.getCurrentValue()))
					label.setForeground(Color.white);
			}
		} catch (NullPointerException nex) {
		
		}
		
	}
	
}
