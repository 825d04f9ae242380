/*
 * Shows an importance icon with the delegate-rendered cell: "1 (highest)" and "2 (high)" map to
 * the high image, "4 (low)" and "5 (lowest)" to the low one, and any other value gets no icon. A
 * new panel is built on each call and takes the delegate component's background, so the selection
 * shading carries over.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.AppLauncher;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ImportanceIconRenderer implements TableCellRenderer {

	private TableCellRenderer delegate;
	private JPanel panel;
	private JLabel label;
	private static String highIconFile = "highImportance.gif";
	private static String lowIconFile = "lowImportance.gif";
	
	public ImportanceIconRenderer( TableCellRenderer delegate ) {
		this.delegate = delegate;
		if (delegate == null) {
			this.delegate = new DefaultTableCellRenderer();
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
		buildCell(c, value);
		
		return panel;
		
	}
	
	
	/**
	 * Builds a panel holding the delegate's component and an icon
	 * for the importance value
	 */
	private void buildCell(Component component, Object value) {
			
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		// The cell value must be a String; a null value reaches importanceIcon and yields no icon.
		label = new JLabel(importanceIcon((String) value));
	
		// Kept transparent so the panel's copied background shows behind the icon.
		label.setOpaque(false);
		
		panel.add(component, BorderLayout.CENTER);
		panel.add(label, "Center");
		
		panel.setBackground(component.getBackground());
		
	}
	
	
	/**
	 * Returns the icon for the given importance, or null if there is none
	 */
	private ImageIcon importanceIcon(String status) {
		
		try {
			
			ImageIcon icon = null;

			// Matching ignores case but needs the whole text: "1 (HIGHEST)" matches, while "1" or
			// "3 (normal)" falls through to a null icon.
			if ( status.equalsIgnoreCase("1 (highest)") ) {
				String iconPath = "/resources/img/icons/highImportance.gif";
				// The resource is AppLauncher.ICON_PATH plus the static file name; if it is
				// missing, getResource returns null, the ImageIcon constructor throws a
				// NullPointerException, and the catch below yields no icon.
				icon = new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + highIconFile));
			}
									
			else if ( status.equalsIgnoreCase("2 (high)") ) {
				String iconPath = "/resources/img/icons/highImportance.gif";
				icon = new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + highIconFile));
			}
			
			else if ( status.equalsIgnoreCase("4 (low)") ) {
				String iconPath = "/resources/img/icons/lowImportance.gif";
				icon = new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + lowIconFile));
			}
			
			else if ( status.equalsIgnoreCase("5 (lowest)") ) {
				String iconPath = "/resources/img/icons/lowImportance.gif";
				icon = new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + lowIconFile));
			}
			
			return icon;
			
		} catch (NullPointerException nex) {
			// no value or missing icon resource
		}
		
		return null;
		
	}

}
