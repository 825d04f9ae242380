/*
 * Gives a JEditorPane link behavior: the hand cursor over a link, the default cursor on leaving
 * it, and on activation the linked page loads into the same pane.
 */
package com.quadaria.bikini.ui;

import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperlinkHandler implements HyperlinkListener {

	private JEditorPane editorPane;

	public HyperlinkHandler(JEditorPane editorPane) {

		this.editorPane = editorPane;

	}

	public void hyperlinkUpdate(HyperlinkEvent evt) {
		HyperlinkEvent.EventType evtType = evt.getEventType();
		if(evtType == HyperlinkEvent.EventType.ENTERED) {
			editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (evtType == HyperlinkEvent.EventType.EXITED) {
			editorPane.setCursor(Cursor.getDefaultCursor());
		} else {
			try {
				// Load failures are only printed.
				editorPane.setPage(evt.getURL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
