/*
 * Inserts plain links into the HTML pane and reports the pane's content as plain text rather than
 * markup. Because handleKeyChar and getTextWithoutAnchors call getText, in this pane they work on
 * that plain text.
 */
package com.quadaria.bikini.commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class LinkPane extends HtmlTextPane {

	public LinkPane(String type) {
		super(type);

		this.validate();
	}


	public void insertLink(String link) {
		StringBuffer sb = new StringBuffer();
		sb.append("<a>");
		sb.append(link);
		sb.append("</a>");
		String text = sb.toString();
		try {
			// Offset 0 places each new link before the earlier ones; insertion errors are ignored.
			this.editorKit.insertHTML(this.document, 0, text, 0, 0, HTML.Tag.A);
		} catch (BadLocationException e) {
		} catch (IOException e2) {
		}
	}


  public String getText() {
		HTMLDocument.Iterator iter = this.document.getIterator(HTML.Tag.P);
		List elements = new ArrayList();
		AttributeSet attrSet = null;
		HTML.Tag tag = null;
		while (iter.isValid()) {
			attrSet = iter.getAttributes();
			tag = iter.getTag();
			iter.next();
		}
		// Returns the plain text of the pane's document.
		try {
			// The document's text excludes tags, so anchor markup never appears in the result.
			return this.document.getText(0, this.document.getLength());
		} catch (BadLocationException e) {
			return "";
		}
  }
}
