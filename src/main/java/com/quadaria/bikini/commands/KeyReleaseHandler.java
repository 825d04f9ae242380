package com.quadaria.bikini.commands;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *  Passes the character of each released key to the text pane
 *
 */
class KeyReleaseHandler extends KeyAdapter {

	private final HtmlTextPane pane;

	/**
	 *  Creates a handler for the given pane
	 *
	 */
    KeyReleaseHandler (HtmlTextPane textPane) {
        this.pane = textPane;
    }

    @Override
	public void keyReleased(KeyEvent e) {
        // Key releases that produce no character still pass on CHAR_UNDEFINED, which causes a
        // resize but no replacement.
        pane.handleKeyChar(e.getKeyChar());
    }
}
