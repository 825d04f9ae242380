/*
 * Implements every DocumentListener callback with an empty body, so it ignores all document
 * changes.
 */
package com.quadaria.bikini.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NoOpDocumentListener implements DocumentListener  {

	public NoOpDocumentListener() {}

	public void removeUpdate(DocumentEvent e) {}

	public void changedUpdate(DocumentEvent e) {}

	public void insertUpdate(DocumentEvent e) {}
}
