/*
 * Carries out the edit pop-up menu's text commands by casting the invoking component to
 * JTextComponent and calling its clipboard and selection methods.
 */
package com.quadaria.bikini.ui;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class TextEditActions extends EditPopupMenu {
	  
	    /**
	     * The invoker must be a JTextComponent, otherwise the cast throws ClassCastException.
	     */
	    protected void onCopy(ActionEvent e) {
	        ((JTextComponent) invoker).copy();
	    }

	    protected void onCut(ActionEvent e) {
	        ((JTextComponent) invoker).cut();
	    }

	    /**
	     * Clears all of the text, not only the selection.
	     */
	    protected void onDelete(ActionEvent e) {
	        ((JTextComponent) invoker).setText("");
	    }

	    protected void onPaste(ActionEvent e) {
	        ((JTextComponent) invoker).paste();
	    }

	    protected void onSelectAll(ActionEvent e) {
	        ((JTextComponent) invoker).selectAll();
	    }

		protected void createExtraItems() {
		}

	    /**
	     * Menu items that appear in the pop-up menu
	     */
	   protected void addExtraMenuItems() {
	   }
}
