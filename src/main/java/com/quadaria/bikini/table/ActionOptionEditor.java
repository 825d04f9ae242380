/*
 * Edits the mail-rule action cells with one combo box whose shared model is emptied and refilled
 * on each edit. The row's value in column 1 picks the choices: column 1 lists every action type,
 * column 2 lists targets that suit that action, and any other column gets an empty list.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.ui.MailRuleDialog;

import java.awt.Component;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/** 
 * An editor for a table cell that fills the combo box options
 * depending on the action chosen in the row
 *
 */
public class ActionOptionEditor extends DefaultCellEditor {
	
	private JComboBox combo = null;
	private DefaultComboBoxModel model = null;
	
	public ActionOptionEditor(JComboBox comboBox) {
		super(comboBox);
		this.combo = comboBox;
		this.model = new DefaultComboBoxModel();

	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		
		// Clearing comes first because the same model serves every row; without it the options
		// from the previous edit would pile up.
		this.model.removeAllElements();
		
		// Read by view index, so the action must sit in view column 1.
		String action = (String) table.getValueAt(row, 1);
	
		if ( column == 1 ) 
			populateFromList(action);
		else if ( column == 2 ) {
			Object obj = table.getValueAt(row, column);
			String s = null;
			
			if (obj instanceof String) {
				s = (String) obj;
				// A string value is pushed into MailRuleDialog's static folder name before the
				// list is built, so opening the editor changes that shared state.
				com.quadaria.bikini.ui.MailRuleDialog.setFolderName(s);				
			} else if (obj instanceof com.quadaria.bikini.folders.Folder) {
				s = ((com.quadaria.bikini.folders.Folder) obj).getName();		
				
			}
							
			// For example, a row whose action is "Move to" matches case-insensitively and gets the
			// folder options, while an action matching none of the four names leaves the list
			// empty.
			populateForAction(action, s, table);
			// DefaultComboBoxModel keeps a selected item even when it is not among the options, so
			// the current Folder or string still shows.
			if (obj != null)
				this.model.setSelectedItem(obj);
		}
		
		combo.setModel(model);
		
		return combo;

	}	
	
	private void populateFromList( String action) {
		
		Iterator iterator = MailRuleDialog.actionTypes().iterator();
		while ( iterator.hasNext() )
			this.model.addElement(iterator.next());	
		
		this.model.setSelectedItem(action);
		
	}
	
	private void populateForAction(String action, String folder, JTable table) {
		
		Object[] folders = null;
		
		if ( "forward to".equalsIgnoreCase(action) ) {
			Iterator iterator = MailRuleDialog.editActions().iterator();
			while ( iterator.hasNext() )
				this.model.addElement(iterator.next());
		} else if ( "move to".equalsIgnoreCase(action) || "copy to".equalsIgnoreCase(action) ) {
			Iterator iterator = MailRuleDialog.folderActions().iterator();
			while ( iterator.hasNext() )
				this.model.addElement(iterator.next());
			
		} else if ( "delete".equalsIgnoreCase(action) ) {
			
			Iterator iterator = MailRuleDialog.mailboxOptions().iterator();
			while ( iterator.hasNext() )
				this.model.addElement(iterator.next());
			
		}
		
		return;
		
	}
	
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}
	
}
