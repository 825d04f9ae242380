/*
 * Base for link-based HTML fields: wires one HTML editor kit and its document into a JTextPane,
 * resizes the pane when a key is released or an input method changes text, and turns typed commas
 * into semicolons. updateSize reads the configured panel width, measures the names carried by the
 * document's anchors and pins all three size limits to the result. Subclasses insert links through
 * the shared editorKit and document and override updateSize to announce the new height. Panes of
 * type bcc or attachment start hidden and get height 0.
 */
package com.quadaria.bikini.commands;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.ui.AppStyleSheet;
import com.quadaria.bikini.ui.ComposePanel;
import com.quadaria.bikini.ui.HtmlLinkEditorKit;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.math.BigInteger;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public abstract class HtmlTextPane extends JTextPane {

	public static final String RESIZE_PROPERTY = "resizeComponent";
	protected int height = 0;
	protected HTMLDocument document;
	/**
	 * The kit supplies the document and is the target of the subclasses' insertHTML calls, so the
	 * two must stay a matching pair.
	 */
	protected HtmlLinkEditorKit editorKit = new HtmlLinkEditorKit();
	protected AppStyleSheet inputHandler;
	protected String type;
	protected boolean visible;


	protected HtmlTextPane() {

		super();
		// Taking the document from the kit and then setting it on the pane makes this.document the
		// pane's own model, which the anchor iterators read.
		this.document = this.editorKit.getDocument();
		// Registering the kit for text/html first means the later setContentType call resolves to
		// this same kit.
		this.setEditorKitForContentType("text/html", this.editorKit);
		this.setEditorKit(this.editorKit);
		this.setDocument(this.document);
		this.setContentType("text/html");
		this.addListeners();

	}


	public HtmlTextPane(String type) {
		this();

		this.type = type;
		// Visibility depends on type, so it is computed only after type is set.
		this.updateVisibility();
	}

	public void updateVisibility() {
		// Only bcc and attachment panes start hidden.
		this.visible = (!("bcc".equals(this.type) || "attachment".equals(this.type)));
	}


	/**
	 * Overrides the Swing method to report this flag, which computeHeight checks before measuring.
	 */
	public boolean isVisible() {
		return this.visible;
	}


	/**
	 * Records the flag only; the superclass method is not called.
	 */
	public void setVisible(boolean value) {
		this.visible = value;
	}


	public void refreshSize() {
		this.updateSize();
	}

	protected void updateSize() {

		// configured panel width less 157; a width of 650 is assumed when none is set
		int emailPanelWidth = 0;
		try {
			// For a configured width of "800.5" this gives 800 - 157 = 643.
			emailPanelWidth = new Double(AppSettings.getProperty("email.size.width")).intValue() - 157;
		} catch (NumberFormatException e) {
			// A value that does not parse gives a width of -1.
			emailPanelWidth = -1;
		} catch (NullPointerException e2) {
			// A missing property makes new Double(null) throw NullPointerException, which selects
			// the default: 650 - 157 = 493.
			emailPanelWidth = (new Integer("650")).intValue() - 157;
		}

		// Height is sized from the anchor names, not the full text, so typed text outside anchors
		// does not change it.
		int newHeight = this.computeHeight(this.getNamesList(), emailPanelWidth);

		// Equal minimum, maximum and preferred sizes pin the pane to exactly this dimension in
		// layouts.
		Dimension dim = new Dimension(emailPanelWidth, newHeight);
		this.setMaximumSize(dim);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
	}


	/**
	 *  Computes the height of the pane for the given text and width
	 *
	 * @param  aText  the text to fit
	 * @param  width  the available width
	 * @return        the height, at most one button height
	 */
	protected int computeHeight( String aText, int width ) {

		// this panel should not be visible so don't waste our time calculating the height
		if (!this.isVisible()) {
			return 0;
		}

		FontMetrics fm = this.getFontMetrics( this.getFont() );
		int textWidth = 0;
		try {
			// height is reset and kept in the field because subclasses send it in their resize
			// events.
			this.height = 0;
			int textLength = aText.length();

			textWidth = this.measureText( aText );
			if ( width < textWidth ) {
				// For width 493 and text width 1200 this gives 1200 / 493 = 2 rows, so twice the
				// button height before the cap below.
				this.height = (textWidth / width) * ComposePanel.buttonHeight;
				BigInteger mod = new BigInteger( (new Integer(width)).toString() ).mod(new BigInteger( (new Integer(textWidth)).toString() ));
				if ( mod.intValue() > 0 ) {
					this.height += ComposePanel.buttonHeight;
				}
			} else {
				this.height = ComposePanel.buttonHeight;
			}

		} catch ( ArithmeticException ae ) {
			// A zero width with wider text divides by zero above and falls back to one button
			// height.
			return ComposePanel.buttonHeight;
		}

		// A computed height above one button height is cut back to it.
		if ( this.height > ComposePanel.buttonHeight ) {
			this.height = ComposePanel.buttonHeight;
		}

		return height;
	} // end computeHeight method


	protected int measureText(String text) {
		FontMetrics fontMetrics = this.getFontMetrics( this.getFont() );
		int textWidth = 0;

		int length = text.length();
		for (int i=0; i < length; i++) {
			// Sums per-character widths of the pane's font; for "ab" the result is charWidth('a')
			// + charWidth('b').
			textWidth += fontMetrics.charWidth(text.charAt(i));
		}

		return textWidth;
	}


	protected String getNamesList() {
		String nameList = "";
		HTMLDocument.Iterator iter = this.document.getIterator(HTML.Tag.A);
		AttributeSet attrSet = null;

		while (iter.isValid()) {
			attrSet = iter.getAttributes();
			// Only anchors with a name attribute count: anchors named A and B give "A; B; ", while
			// group links and address links without a personal name add nothing.
			if (attrSet.isDefined(HTML.Attribute.NAME)) {
				nameList += (attrSet.getAttribute(HTML.Attribute.NAME) + "; ");
			}

			iter.next();
		}

		return nameList;
	}

	protected String getTextWithoutAnchors() {

		String text = this.getText();
		// Wrapper tags, paragraph tags and non-breaking-space entities are stripped so that only
		// anchors, separators and typed text remain.
		text = text.replaceAll("<html>", "");
		text = text.replaceAll("</html>", "");
		text = text.replaceAll("<head>", "");
		text = text.replaceAll("</head>", "");
		text = text.replaceAll("<body>", "");
		text = text.replaceAll("</body>", "");
		text = text.replaceAll("<p[^>]*>", "");
		text = text.replaceAll("</p>", "");
		text = text.replaceAll("&#160;", "");
		text = text.trim();

		int index = 0;
		boolean found = true;
		while (found) {

			// Each pass cuts the first complete anchor from its opening tag through its closing
			// tag, so text x, an anchor, then "; z" becomes "x ; z".
			if (text.indexOf("<a ") > -1) {
				index = text.indexOf("<a ");
				int index2 = text.indexOf("</a>", index);
				if (index2 > -1) {
					if (index > 0) {
						String s1 = text.substring(0, index);
						String s2 = text.substring(index2 + 4, text.length());
						text = s1 + s2;
					} else {
						// An anchor at index 0 leaves only what follows its closing tag.
						text = text.substring(index2 + 4, text.length());
					}
				}
			} else {
				found = false;
			}
		}

		return text;
	}

	/**
	 *  Escapes characters that have a special meaning in HTML markup
	 *
	 * @param  value  the text to escape, may be null
	 * @return        the escaped text, or null for null
	 */
	protected static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities produced by later replacements are not
		// escaped again; "a&<b" becomes "a&amp;&lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 *  Add listeners
	 */
	protected void addListeners() {
		// Input-method edits resize the pane just as key releases do.
		this.addInputMethodListener( new InputMethodListener() {
			public void caretPositionChanged( InputMethodEvent ime ) { }
			public void inputMethodTextChanged( InputMethodEvent ime ) {
				HtmlTextPane.this.updateSize();
			}
		} );

		// KeyReleaseHandler forwards each released key's character to handleKeyChar.
		KeyListener keyListener = new KeyReleaseHandler(this);
		this.addKeyListener(keyListener);
	}


	/**
	 *  Handles a released key: commas become semicolons, then the size is updated
	 *
	 * @param  c  the character of the released key
	 */
	protected void handleKeyChar(char c) {
		if (new Character(c).equals(new Character(','))) {
			// Every comma in the whole text from getText is replaced, not only the typed one, and
			// setText rebuilds the document; semicolons are the separator parseAddressField splits
			// on.
			String text = this.getText();
			text = text.replace(c, ';');
			this.setText(text);
		}
		this.updateSize();
	}

}
