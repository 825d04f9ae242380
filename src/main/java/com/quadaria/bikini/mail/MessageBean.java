package com.quadaria.bikini.mail;

import com.quadaria.bikini.AppConstants;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

/**
 * One row of a message list: the header values stored in the preview and mailbox tables, in the
 * order of their columns.
 */
public class MessageBean implements Serializable {

	/** Widths of the table columns, in column order. */
	private static final int[] WIDTHS = {10, 15, 255, 255, 4192, 255, 100, 10, 255, 255, 255};

	/**
	 * One slot per column. WIDTHS.length, 11, fixes the column count.
	 */
	private String[] values = new String[WIDTHS.length];

	private MessageBean() {
	}

	/**
	 * Builds a bean from a table row. The attachment cell may hold a list of names.
	 */
	public static MessageBean fromValues(Object[] row) {
		MessageBean bean = new MessageBean();
		for (int i = 0; i < WIDTHS.length; i++) {
			// row must have at least 11 elements, one per column.
			Object value = row[i];
			if (value instanceof List) {
				// Rows from the tables may hold the attachment names as a list. They become one
				// string such as "a.pdf, b.txt".
				value = join((List) value);
			}
			// Null becomes "". Longer values are cut to the column width, so a 300-character
			// subject keeps its first 255.
			bean.values[i] = cut(value == null ? "" : value.toString(), WIDTHS[i]);
		}
		return bean;
	}

	/**
	 * Builds the table row of a message. Without attachments, the attachment names are not read
	 * and the cell is flagged as unknown.
	 */
	public static Object[] extractData(MimeMessage message, String uid, String action,
			boolean withAttachments) {
		// Without attachments the names are never read, and the flag stands for "not known".
		String filenames = AppConstants.NO_ATTACHMENT_FLAG;
		if (withAttachments) {
			List names = MessageInfo.getAttachmentNames(message, "attachment");
			// No names at all gives an empty cell, unlike the flag above.
			filenames = names == null ? "" : join(names);
		}
		// Element order must match the WIDTHS columns and the getters below.
		MessageBean bean = fromValues(new Object[] {action, MessageInfo.getPriority(message), filenames,
				MessageInfo.getFromAddress(message), MessageInfo.getTo(message),
				MessageInfo.getSubjectText(message), MessageInfo.getDateText(message),
				MessageInfo.getSize(message), MessageInfo.getMessageId(message), uid,
				MessageInfo.getReturnPath(message)});
		Object[] row = new Object[WIDTHS.length];
		// A copy, so callers changing the row leave the bean unchanged.
		System.arraycopy(bean.values, 0, row, 0, row.length);
		return row;
	}

	private static String join(List names) {
		StringBuffer text = new StringBuffer();
		for (Iterator i = names.iterator(); i.hasNext();) {
			text.append(i.next());
			if (i.hasNext()) {
				text.append(", ");
			}
		}
		return text.toString();
	}

	private static String cut(String value, int width) {
		return value.length() > width ? value.substring(0, width) : value;
	}

	public Vector toVector() {
		Vector row = new Vector(values.length);
		for (int i = 0; i < values.length; i++) {
			row.add(values[i]);
		}
		return row;
	}

	public String getAction() {
		return values[0];
	}

	public String getImportance() {
		return values[1];
	}

	public String getFilenamesText() {
		return values[2];
	}

	public String getSender() {
		return values[3];
	}

	public String getReceiver() {
		return values[4];
	}

	public String getSubject() {
		return values[5];
	}

	public String getDateSent() {
		return values[6];
	}

	public String getSize() {
		return values[7];
	}

	public String getMessageId() {
		return values[8];
	}

	public String getMessageUID() {
		return values[9];
	}

	public String getReturnPath() {
		return values[10];
	}
}
