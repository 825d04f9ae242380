/*
 * A text field that doubles as a Swing cell editor and accepts only text containing "@". Pressing
 * Enter runs stopCellEditing, which on success stores the text as the editor value and then
 * notifies the registered listeners. Cancelling clears the field and notifies no one.
 */
package com.quadaria.bikini.foldertree.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class EmailCellField extends JTextField implements CellEditor {
	/**
	 * Holds the last accepted text, so getCellEditorValue returns "" until one edit has been
	 * accepted.
	 */
	private String editedText = "";
	private Vector listeners = new Vector();

	public EmailCellField() {
		this("", 5);
	}

	public EmailCellField(String initialTxt) {
		this(initialTxt, 5);
	}

	public EmailCellField(int columns) {
		this("", columns);
	}

	public EmailCellField(String initialTxt, int columns) {
		super(initialTxt, columns);
		// A JTextField fires an action event on Enter; rejected text leaves the listeners silent,
		// so editing stays open.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (stopCellEditing())
					fireEditingStopped();
			}
		});
	}

	public void addCellEditorListener(CellEditorListener cl) {
		listeners.addElement(cl);
	}

	public void cancelCellEditing() {
		setText("");
	}

	protected void fireEditingStopped() {
		if (listeners.size() > 0) {
			ChangeEvent e = new ChangeEvent(this);
			// Listeners run in reverse order of registration and share one ChangeEvent.
			for (int i = listeners.size() - 1; i >= 0; i--)
				((CellEditorListener) listeners.elementAt(i)).editingStopped(e);
		}
	}

	public Object getCellEditorValue() {
		return editedText;
	}

	public boolean isCellEditable(EventObject eo) {
		// Editing starts only for a mouse event or a null event; a key event, for example, returns
		// false.
		if (eo != null && !(eo instanceof MouseEvent)) {
			return false;
		}
		return true;
	}

	public void removeCellEditorListener(CellEditorListener cl) {
		listeners.removeElement(cl);
	}

	public boolean shouldSelectCell(EventObject eo) {
		return false;
	}

	public boolean stopCellEditing() {
		try {
			String candidateTxt = getText();
			// For example, "bob@host" is accepted, while for "bob" editedText keeps its previous
			// value.
			if (candidateTxt.indexOf("@") > -1) {
				editedText = candidateTxt;
				return true;
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}
}
