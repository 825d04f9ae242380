package com.quadaria.bikini.ui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLWriter;

/**
 * Customized HTML Editor Kit, which uses the application's style sheet
 * and reacts to links under the mouse.
 *
 */
public class HtmlLinkEditorKit extends HTMLEditorKit {

	private HTMLEditorKit.Parser parser;
	private HTMLWriter writer;
	private HTMLDocument document = null;
	/**
	 * Wraps the kit's default style sheet and is installed as the kit's style sheet in the
	 * constructor.
	 */
	private AppStyleSheet styleSheet = new AppStyleSheet(getStyleSheet());
	private LinkMouseListener linkListener;


	/**
	 * Creates the kit, setting the stylesheet.
	 */
	public HtmlLinkEditorKit() {
		super();
		setStyleSheet(styleSheet);
		linkListener = new LinkMouseListener();
	}


	/**
	 * Adds the mouse over listener to the component.
	 */
	public void install(JEditorPane c) {
		super.install(c);
		// The same listener instance serves both clicks and moves, and it is added to every pane
		// this kit is installed on.
		c.addMouseListener(linkListener);
		c.addMouseMotionListener(linkListener);
	}


	/**
	 * Returns the document of this kit, creating it on first use.
	 */
	public HTMLDocument getDocument() {
		// Created lazily and then reused, so every caller gets the same document.
		if (document == null) {
			document = (HTMLDocument) createDefaultDocument();
		}
		return document;
	}


	/**
	 * Listens for mouse clicks and moves over links.
	 */
	public static class LinkMouseListener extends MouseInputAdapter implements Serializable {

		private static URL url = null;
		/** notes the flag of a click event. */
		public static final int CLICK = 0;
		public static final int MOVE = 1;


		public void mouseClicked(MouseEvent e) {
			JEditorPane jtp = (JEditorPane) e.getSource();
			// viewToModel returns a negative value when the point maps to no text position; such
			// events are ignored.
			int pos = jtp.viewToModel(new Point(e.getX(), e.getY()));
			if (pos >= 0) {
				updateLink(pos, jtp, CLICK, e.getClickCount());
			}
		}


		public void mouseMoved(MouseEvent e) {
			JEditorPane jtp = (JEditorPane) e.getSource();
			int pos = jtp.viewToModel(new Point(e.getX(), e.getY()));
			if (pos >= 0) {
				updateLink(pos, jtp, MOVE, -1);
			}
		}


		/**
		 * If there is no URL at the given position, set the cursor to be the text cursor.
		 * If there is a URL there, set the cursor to be the "hand" cursor.
		 * Clicks pass the link attributes on to the hyperlink handler.
		 *
		 * @param pos position of the mouse.
		 * @param c the component the mouse event came from.
		 * @param flag the type of mouse event.
		 * @param numb the number of times the mouse is clicked.
		 */
		protected void updateLink(int pos, JEditorPane c, int flag, int numb) {
			Document doc = c.getDocument();
			if (doc instanceof HTMLDocument) {
				HTMLDocument hdoc = (HTMLDocument) doc;
				Element e = hdoc.getCharacterElement(pos);
				AttributeSet a = e.getAttributes();
				// Link attributes are stored on the character element under the A tag; a null
				// anchor means there is no link here.
				AttributeSet anchor = (AttributeSet) a.getAttribute(HTML.Tag.A);
				String href = (String) (anchor != null ? anchor.getAttribute(HTML.Attribute.HREF) : null);
				if (href != null) {
					// The cursor is only changed when it differs, which avoids a setCursor call on
					// every mouse move.
					if (c.getCursor() != Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) {
						c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
				} else {
					if (c.getCursor() != Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR)) {
						c.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
					}
				}

				// A single click passes the anchor to handleLink, and a double click passes it to
				// ignoreAttributes. In both cases the anchor may be null when clicking outside a
				// link.
				if (flag == CLICK && numb < 2) {
					HyperlinkHandler2.getInstance().handleLink(anchor);
				} else if (flag == CLICK && numb >= 2) {
					HyperlinkHandler2.getInstance().ignoreAttributes(anchor);
				}
			}
		}
	}
}
