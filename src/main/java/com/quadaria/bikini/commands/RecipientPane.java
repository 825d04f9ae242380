/*
 * Tracks message recipients shown as anchor links in an HTML pane and joins them with addresses
 * typed between the links. addRecipients looks each address up in the contact book, inserts a
 * group, contact or plain address link and resizes. getRecipients and getRecipientCount first drop
 * tracked addresses whose links are gone, then append one address per semicolon-separated token of
 * the text left after removing anchors. Each resize fires RESIZE_PROPERTY for a layout listener.
 */
package com.quadaria.bikini.commands;

import com.quadaria.bikini.contact2.AddressBean;
import com.quadaria.bikini.contact2.AddressBook;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.Contact2;
import com.quadaria.bikini.contact2.ContactBook;
import com.quadaria.bikini.contact2.EmailAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class RecipientPane extends HtmlTextPane {

	/**
	 * InternetAddress objects added through addRecipients, in insertion order; typed addresses are
	 * never stored here.
	 */
	protected List addresses = new ArrayList();

	public RecipientPane(String type) {
		super(type);

		this.validate();
	}

	/**
	 * Group links carry the group name as both href and text and have no name attribute.
	 */
	protected String buildGroupLink(String groupName) {
		StringBuffer sb = new StringBuffer();
		sb.append("<a id=\"edit-group\" href=\"");
		sb.append(escapeHtml(groupName));
		sb.append("\">");
		sb.append(escapeHtml(groupName));
		sb.append("</a>;&nbsp;");
		return sb.toString();
	}

	protected String buildAddContactLink(String emailAddress) {
		StringBuffer sb = new StringBuffer();
		sb.append("<a id=\"add-contact\" href=\"");
		sb.append(escapeHtml(emailAddress));
		sb.append("\">");
		sb.append(escapeHtml(emailAddress));
		sb.append("</a>;&nbsp;");
		return sb.toString();
	}

	protected String buildEditContactLink(String contactId) {
		// The href is the contact id; "unknown" is shown when no contact has that id.
		Contact contact = AddressBook2.getContact(contactId);
		String name = "unknown";
		if (contact != null) {
			name = contact.getIdentity().getDisplayName();
		}
		StringBuffer sb = new StringBuffer(71);
		sb.append("<a id=\"edit-contact\" name=\"");
		sb.append(escapeHtml(name));
		sb.append("\" href=\"");
		sb.append(escapeHtml(contactId));
		sb.append("\">");
		sb.append(escapeHtml(name));
		sb.append("</a>;&nbsp;");
		return sb.toString();
	}

	protected String buildAddressLink(String personal, String address) {

		StringBuffer sb = new StringBuffer(71);
		// Without a personal name the link has no name attribute, so getNamesList ignores it and
		// collectLinkAddresses builds its bean from the address alone.
		if (null == personal || "".equals(personal)) {
			sb.append("<a id=\"add-contact\" href=\"");
			sb.append(escapeHtml(address));
			sb.append("\">");
			sb.append(escapeHtml(address));
			sb.append("</a>;&nbsp;");
		} else {
			sb.append("<a id=\"add-contact\" name=\"");
			sb.append(escapeHtml(personal));
			sb.append("\" href=\"");
			sb.append(escapeHtml(address));
			sb.append("\">");
			sb.append(escapeHtml(personal));
			sb.append("</a>;&nbsp;");
		}
		return sb.toString();
	}

	/**
	 * Returns the id from the online record of the first contact whose display name matches
	 * personal and whose default or any listed email matches address, ignoring case; a null
	 * personal is compared as "", and a null address returns null.
	 */
	private String findContactName(String personal, String address) {
		if (address == null) {
			return null;
		}

		if (personal == null) {
			personal = "";
		}

		ContactBook contactBook = AddressBook2.getContactBook();
		Contact contact = null;
		Contact2 contact2 = null;
		Iterator contactIterator = null;
		contactIterator = contactBook.getContactIds();
		List addresses = null;
		while (contactIterator.hasNext()) {
			contact = contactBook.getContact((String) contactIterator.next());
			contact2 = contact.getIdentity();
			// Email and display name must both match, so a known address under a different
			// personal name yields no contact.
			if (address.equalsIgnoreCase(contact2.getDefaultEmail()) && personal.equalsIgnoreCase(contact2.getDisplayName())) {
				return contact.getOnline().getId();
			}
			addresses = contact2.getEmailAddresses();
			for (EmailAddress emailAddress1: (List<EmailAddress>) addresses) {
				if (address.equalsIgnoreCase(emailAddress1.getAddress()) && personal.equalsIgnoreCase(contact2.getDisplayName())) {
					return contact.getOnline().getId();
				}
			}
		}
		return null;
	}


	/**
	 *  Add recipients
	 *
	 */
	public void addRecipients(Address[] recipients) {
		if (recipients == null) {
			return;
		}

		InternetAddress address = null;
		String personal, emailAddress, contactId = null;
		boolean hasContact = false;
		String link = null;
		for (int i = 0; i < recipients.length; i++) {
			link = null;
			// Each recipient must be an InternetAddress or the cast throws.
			address = (InternetAddress) recipients[i];
			personal = address.getPersonal();
			emailAddress = address.getAddress();
			// The lookup runs before the duplicate check, so it happens for every recipient.
			contactId = this.findContactName(personal, emailAddress);
			hasContact = (contactId != null);
			// InternetAddress.equals compares the address part ignoring case, so the same address
			// with another personal name counts as a duplicate.
			if (!this.addresses.contains(address)) {
				this.addresses.add(address);
				// An address of "groupAddress" marks a group, and the personal part is its name.
				if ("groupAddress".equals(emailAddress)) {
					link = this.buildGroupLink(personal);
				} else {
					if (hasContact) {
						link = this.buildEditContactLink(contactId);
					} else {
						if (!hasContact) {
							link = this.buildAddressLink(personal, emailAddress);
						}
					}
				}
				try {
					if (link != null) {
						this.editorKit.insertHTML(this.document, 0, link, 0, 0, HTML.Tag.A);
					}
				} catch (BadLocationException e) { } catch (IOException e) {
				}
			}
			// Runs once per recipient, duplicates included.
			this.updateSize();
		}
	}

	/**
	 * Drops addresses whose anchors are no longer in the document. The links are keyed by the
	 * name they show, which is the address's personal name, or its address when it has none.
	 */
	protected void removeStaleAddresses() {
		AddressBook linkAddresses = this.collectLinkAddresses();
		Iterator iter = this.addresses.iterator();
		InternetAddress address = null;
		String name = null;
		while (iter.hasNext()) {
			address = (InternetAddress) iter.next();
			name = address.getPersonal();
			if (name == null || name.length() == 0) {
				name = address.getAddress();
			}
			if (linkAddresses.get(name) == null) {
				// Iterator.remove lets entries be dropped while iterating without
				// ConcurrentModificationException.
				iter.remove();
			}
		}
	}

	protected AddressBook collectLinkAddresses() {
		AddressBook collectedAddresses = new AddressBook();
		HTMLDocument.Iterator iter = this.document.getIterator(HTML.Tag.A);
		List elements = new ArrayList();
		AttributeSet attrSet = null;
		String href = null;
		String name = null;
		String defaultEmail = null;
		Contact contact = null;
		Long contactId = null;
		AddressBean cArray = null;
		while (iter.isValid()) {
			href = null;
			name = null;
			defaultEmail = null;
			contact = null;
			cArray = null;

			attrSet = iter.getAttributes();
			// Only anchors with an id are read; the id value itself is not checked.
			if (attrSet.isDefined(HTML.Attribute.ID)) {
				href = (String) attrSet.getAttribute(HTML.Attribute.HREF);
				if (attrSet.isDefined(HTML.Attribute.NAME)) {
					name = (String) attrSet.getAttribute(HTML.Attribute.NAME);
					// An anchor with a NAME is a contact link, or a named address link whose href
					// is the address.
					contact = AddressBook2.getContact(href);
					// For a contact link the href is a contact id and the contact's default email
					// is used; otherwise the href is taken as the address.
					defaultEmail = (contact != null) ? contact.getIdentity().getDefaultEmail() : href;
					try {
            // A numeric href is kept as a third value of the bean; a non-numeric one gives a bean
            // with only name and email.
            contactId = new Long(href);
						cArray = new AddressBean(name, defaultEmail, href);
					} catch (NumberFormatException e) {
            cArray = new AddressBean(name, defaultEmail);
          }
				} else {
					// Unnamed anchors, such as group links or address links without a personal
					// name, yield a bean built from the href alone.
					cArray = new AddressBean(href);
				}
				collectedAddresses.add(cArray);
			}
			iter.next();
		}
		return collectedAddresses;
	}

	private Address[] getAllAddresses() {
		// Tracked link addresses come first in the result, then the typed ones.
		Address[] fromField = this.parseAddressField();
		int totalAddresses = this.addresses.size();
		if (fromField != null) {
			totalAddresses += fromField.length;
		}
		Address[] allAddresses = new Address[totalAddresses];
		int i = 0;
		try {
			Iterator iter = this.addresses.iterator();
			while (iter.hasNext()) {
				allAddresses[i++] = (Address) iter.next();
			}
		} catch (NullPointerException e) { }

		try {
			// When parseAddressField returns null, this loop's NullPointerException is caught and
			// the array holds only the tracked addresses.
			for (int y = 0; y < fromField.length; y++) {
				allAddresses[i++] = fromField[y];
			}
		} catch (NullPointerException e2) { }
		return allAddresses;
	}

	private Address[] parseAddressField() {
		// With anchors removed, two links followed by typed text leave only their semicolons and
		// that text, which yields a single token.
		String text = this.getTextWithoutAnchors();
		StringTokenizer st = new StringTokenizer(text, ";");
		String emailAddress = null;
		AddressBook linkAddresses = new AddressBook();
		while (st.hasMoreTokens()) {
			emailAddress = st.nextToken().trim();
			// Blank tokens between adjacent separators are skipped.
			if ((emailAddress != null) && (emailAddress.length() > 0) ) {
				// The token serves as both fields of the bean.
				linkAddresses.add( new AddressBean(emailAddress, emailAddress) );
			}
		}
		return linkAddresses.toAddresses();
	}


	public int getRecipientCount() {
		// Pruning first makes the count match the links still in the document.
		this.removeStaleAddresses();
		return this.getAllAddresses().length;
	}

	public Address[] getRecipients() {
		this.removeStaleAddresses();
		return this.getAllAddresses();
	}


	protected void updateSize() {
		super.updateSize();
		// The old value is the pane type and the new one an Integer, so the event fires on each
		// call and listeners can tell panes apart by the old value.
		this.firePropertyChange(
				RESIZE_PROPERTY,
				this.type,
				new Integer(this.height)
				);
	}
}
