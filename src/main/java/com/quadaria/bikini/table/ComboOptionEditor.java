/*
 * Edits the condition cells of a mail-rule table with one combo box whose shared model is emptied
 * and refilled for each edit. The row's value in column 1 steers the choices: column 1 lists the
 * subject options, column 2 lists date or text operators, and column 3 lists date actions or edit
 * actions. Any other column gets an empty list.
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

public class ComboOptionEditor extends DefaultCellEditor {
	
	private JComboBox combo = null;
	private DefaultComboBoxModel model = null;
	
	public ComboOptionEditor(JComboBox comboBox) {
		super(comboBox);
		this.combo = comboBox;
		this.model = new DefaultComboBoxModel();

	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		
		// Needed because the same model instance is reused for every row.
		this.model.removeAllElements();
		
		String action = (String) table.getValueAt(row, 1);
		
		if ( column == 1 )
			populateFromList(action);		
		else if ( column == 2 )
			populateForAction(action, (String) table.getValueAt(row, 2));
		else if ( ( column == 3 ) && ( "date".equals(action) ) )
			populateDate();	
		else if ( ( column == 3 ) && ( !"date".equals(action) ) ) {
			// The current column 3 value is stored as MailRuleDialog's static condition key before
			// the list is built.
			MailRuleDialog.setConditionKey( (String) table.getValueAt(row, 3));
			populateOther();
		}
	
		combo.setModel(model);
							
		return combo;

	}	
	
	
	private void populateFromList( String bodyOfFrom) {
		Iterator iterator = MailRuleDialog.subjectOptions().iterator();
		while ( iterator.hasNext() ) {
			
			this.model.addElement(iterator.next());
			
		}
		
		this.model.setSelectedItem(bodyOfFrom);
		
	}
	
	private void populateForAction(String action, String value) {
		
		boolean containsVal = false;
		DefaultComboBoxModel model;
		
		// For example, the action "DATE" matches here and gets the date operators.
		if ( "date".equalsIgnoreCase(action) ) {			
			Iterator iterator = MailRuleDialog.dateOperators().iterator();
			while ( iterator.hasNext() )		
				this.model.addElement(iterator.next());
			
		} else {
			Iterator iterator = MailRuleDialog.textOperators().iterator();
			while ( iterator.hasNext() ) 
				this.model.addElement(iterator.next());			
			
		}
		
		this.model.setSelectedItem(value);
		
		// determine if the other selected value is in the options
		
		model = null;
		
		int size = this.model.getSize();
		
		// Every option is cast to String, so the operator lists must hold only strings; a null
		// value never matches, because equalsIgnoreCase(null) is false.
		for (int i=0; i < size; i++) {
			if (((String) this.model.getElementAt(i)).equalsIgnoreCase(value))
				containsVal = true;
		}
					
		// The first option is selected on the shared model; an empty option list leaves no selection.
		if ( !containsVal ) 
			this.model.setSelectedItem(this.model.getElementAt(0));
		
	}
	
	private void populateDate() {
		DefaultComboBoxModel model = null;
		Iterator iterator = MailRuleDialog.dateActions().iterator();
		while ( iterator.hasNext() )
			this.model.addElement(iterator.next());
		
	}
	
	private void populateOther() {
		DefaultComboBoxModel model = null;
		
		Iterator iterator = MailRuleDialog.editActions().iterator();
		while ( iterator.hasNext() )
			this.model.addElement(iterator.next());
		
	}
	
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}
	
}
