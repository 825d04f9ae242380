/*
 * Keeps a list of PseudoFile attachments in step with the anchor links shown in an HTML pane.
 * addAttachment records a file, inserts a link for it at the start of the document and resizes the
 * pane. getAttachmentCount first drops list entries whose links are no longer found among the
 * document's anchors, rebuilding a PseudoFile from each anchor's href to compare. Each resize also
 * fires RESIZE_PROPERTY so a listener can lay the window out again.
 */
package com.quadaria.bikini.commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class AttachmentPane extends HtmlTextPane {

	/**
	 * Raw list of PseudoFile objects; addAttachment adds to it and removeStaleAttachments prunes
	 * it.
	 */
	protected List attachments = new ArrayList();

	public AttachmentPane(String type) {
		super(type);

		this.validate();
	}


	/**
	 * The id attribute is what collectAttachments looks for, the href carries the path it rebuilds
	 * the file from, and the name attribute is what getNamesList sums for sizing; the trailing
	 * semicolon and non-breaking space separate consecutive links.
	 */
	protected String buildAttachmentLink(String path, String name) {
		StringBuffer sb = new StringBuffer();
		sb.append("<a id=\"save-attachment\" href=\"");
		sb.append(escapeHtml(path));
		sb.append("\" name=\"");
		sb.append(escapeHtml(name));
		sb.append("\">");
		sb.append(escapeHtml(name));
		sb.append("</a>;&nbsp;");
		return sb.toString();
	}

	/**
	 *  Add a single attachment
	 *
	 * @param  attachment  The attachment to add
	 */
	public void addAttachment(PseudoFile attachment) {
		if (null != attachment) {
			String link = null;
			// contains uses equals, which PseudoFile does not override, so only the very same
			// object counts as a duplicate.
			if (!this.attachments.contains(attachment)) {
				this.attachments.add(attachment);
				link = this.buildAttachmentLink(attachment.getDisplayPath(), attachment.getName());
				try {
					if (link != null) {
						// Offset 0 puts each new link before the earlier ones; insertion errors
						// are ignored.
						this.editorKit.insertHTML(this.document, 0, link, 0, 0, HTML.Tag.A);
					}
				} catch (BadLocationException e) {
				} catch (IOException e2) {
				}
			}

			// Runs for duplicates too, so every non-null call resizes the pane.
			this.updateSize();
		}

	}


	/**
	 *  Add multiple attachments
	 *
	 * @param  attachments  The attachments to add
	 */
	public void addAttachments(List attachments) {
		if (null != attachments && attachments.size() > 0) {
			AttributeSet attrSet = this.editorKit.getInputAttributes();
			// Each element is cast to PseudoFile; null elements are skipped inside addAttachment.
			for (PseudoFile attachment: (List<PseudoFile>) attachments) {
				this.addAttachment(attachment);
			}
		}
	}


	protected void removeStaleAttachments() {
		Iterator iter = this.attachments.iterator();

		PseudoFile attachment = null;
		List linkAttachments = this.collectAttachments();
		List staleAttachments = new ArrayList();
		// Stale entries are gathered first and removed afterwards, because removing from
		// attachments while its iterator is open would throw ConcurrentModificationException.
		while (iter.hasNext()) {
			attachment = (PseudoFile) iter.next();
			if ( ! linkAttachments.contains(attachment) ) {
				staleAttachments.add(attachment);
			}
		}
		if (staleAttachments.size() > 0) {
			for (int y = 0, ySize = staleAttachments.size(); y < ySize; y++) {
				attachment = (PseudoFile) staleAttachments.get(y);
				this.attachments.remove(attachment);
			}
		}
	}


	protected List collectAttachments() {
		List collectedAttachments = new ArrayList();
		HTMLDocument.Iterator iter = this.document.getIterator(HTML.Tag.A);
		AttributeSet attrSet = null;
		String path = null;
		PseudoFile attachment = null;
		while (iter.isValid()) {
			attachment = null;
			path = null;

			attrSet = iter.getAttributes();
			// Any anchor with an id counts, not only save-attachment links.
			if (attrSet.isDefined(HTML.Attribute.ID)) {
				path = (String) attrSet.getAttribute(HTML.Attribute.HREF);
				attachment = new PseudoFile(path);
				collectedAttachments.add(attachment);
			}
			iter.next();
		}
		return collectedAttachments;
	}


	/**
	 *  Returns an iterator over the attachment files
	 *
	 * @return    An iterator
	 */
	public Iterator attachmentIterator() {
		return this.attachments.iterator();
	}


	/**
	 * Removes attachments whose links are gone and returns how many remain
	 *
	 * @return the number of attachments
	 */
	public int getAttachmentCount() {
		this.removeStaleAttachments();
		return this.attachments.size();
	}

	/**
	 * Method getAttachments.
	 * @return List
	 */
	public List getAttachments() {
		// Unlike getAttachmentCount, this returns the list itself without pruning stale entries.
		return this.attachments;
	}


	protected void updateSize() {
		super.updateSize();
		// The old value is the pane type and the new one an Integer, so they never compare equal
		// and the event fires on each call; listeners can tell panes apart by the old value.
		this.firePropertyChange(
				RESIZE_PROPERTY,
				this.type,
				new Integer(this.height)
				);
	}

}
