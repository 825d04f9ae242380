package com.quadaria.bikini.table;

import com.quadaria.bikini.MailUtils;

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
public class TooltipLabelRenderer implements TableCellRenderer {
	
	
	private TableCellRenderer delegate = null;
	private JLabel label;
	
	public TooltipLabelRenderer() {
		
		this.label = null;
		
		if (this.delegate == null)
			this.delegate = new DefaultTableCellRenderer();
	}
	
	public TooltipLabelRenderer(TableCellRenderer del) {
		
		this.delegate = del;
		this.label = null;
		
		if (this.delegate == null)
			this.delegate = new DefaultTableCellRenderer();
	}
	
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		Component component = this.delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		this.configureLabel(component, value, isSelected);
		
		
		return this.label;
		
	}
	
	
	/**
	 * Shows the first part of the split value, with banned words masked, and uses the second part
	 * as the tooltip when there is one.
	 */
	private void configureLabel(Component component, Object value, boolean isSelected) {
		String str = null;
		String[] tooltip = null;
		
		try {
			tooltip = splitTooltip((String) value);
			str = MailUtils.maskBannedWords(tooltip[0]);
			this.label = new JLabel(str);
		} catch (StringIndexOutOfBoundsException sioobe) {
			// just use the value passed into this method
			this.label = new JLabel((String)value);
		} catch (NullPointerException npe) {
			// A null value makes splitTooltip return {null}, and masking that may end up here.
			this.label = new JLabel();
		} catch (ClassCastException cce) {
			this.label = new JLabel();
		} finally {
			// Guarantees a label even if an exception not caught above skipped the assignments.
			if ( null == this.label)
				this.label = new JLabel();
			
			this.label.setOpaque(true);
		}
		try {
			this.label.setFont(component.getFont());
			
		} catch (NullPointerException npex) {
			// do nothing
		} finally {
			this.label.setBackground( component.getBackground() );
			if (isSelected) {
				if ("native".equalsIgnoreCase(com.quadaria.bikini.ui.Fonts.getCurrentValue()))
					this.label.setForeground(Color.white);
			}
		}
		try {
			// The tooltip stays null if splitting failed, and the NullPointerException that
			// follows is ignored.
			if (tooltip.length > 1)	
				this.label.setToolTipText(MailUtils.maskBannedWords(tooltip[1]));
			else if (tooltip.length == 1)
				this.label.setToolTipText(str);
		} catch (NullPointerException npex) {
			
		}
		
	}
	
	
	/**
	 * Returns an array that includes the personal name of this mail address in the first position,
	 * and the string contained within the "<" and ">" characters in the second.
	 *
	 */
	public static String[] splitTooltip(String str) throws NullPointerException, StringIndexOutOfBoundsException {
		
		// Returns {name, address} when both parts are non-empty, and otherwise a single element.
		String[] array = null;
		
		String tooltip = null;
		String temp = null;
		
		int first = str.indexOf("\"");
		// With no quote, first is -1, so this search starts at index 0.
		int last = str.indexOf("\"", first + 1);
		
		int lessThan = str.indexOf("<");
		int greaterThan = str.indexOf(">");
		
		try {
			
			if ( last > 0 ) {
				
				tooltip = str.substring(first + 1, last);
				
			} else {
				
				// With neither quotes nor '<', lessThan is -1 and substring throws, so the catch
				// returns {str}.
				tooltip = str.substring(0, lessThan);		
				
			}
			
			if ( greaterThan > 0 ) {
				
				temp = str.substring(lessThan + 1, greaterThan);
				
			}
		
			tooltip = tooltip.trim();
			// With no '>', temp is still null, so this throws and the catch returns {str}.
			temp = temp.trim();
			
			int counter = 0;
			
			if ((temp != null) && (temp.length() > 0))
				counter++;
		
			
			if ((tooltip != null) && (tooltip.length() > 0))
				counter++;
			
			// there's only one value
			if ( counter < 2 ) {
				// When only one part is non-empty the result is temp, the address, even if it was
				// the name that was present. For example, for "\"\" <a@b>" the result is {"a@b"}.
				array = new String[1];
				array[0] = temp;
			} else if ( counter > 1) {
				array = new String[2];
				array[0] = tooltip;
				array[1] = temp;
			} else // this case shouldn't happen
				array = new String[] { };
			
		} catch (StringIndexOutOfBoundsException sioobe) {
			// some don't have "" or <> so the indexOf method returns -1,
			// throwing this exception.  In this case, just create a
			// one-element array that is the passed in string
			array = new String[1];
			// For example, "plain" returns {"plain"}.
			array[0] = str;
		} catch (NullPointerException npex) {
			array = new String[1];
			array[0] = str;
		}
		
		return array;
	}

}
