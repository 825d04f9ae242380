package com.quadaria.bikini.mail;

import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.database.MessageTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;

/**
 * Converts messages between their stored source and MimeMessage, and finds their text bodies.
 */
public class MessageUtil {

	public MessageUtil() {
	}

	/**
	 * Reads a stored message of the account; null if it is missing or can't be parsed.
	 */
	public static MimeMessage toMimeMessage(MailAccountInfo account, String uid) {
		try {
			byte[] bytes = MessageTable.getMessageBytes(account.getAccountName(), uid);
			if (bytes == null) {
				return null;
			}
			// Parsed with the shared default session and empty properties.
			return new MimeMessage(Session.getDefaultInstance(new Properties()),
					new ByteArrayInputStream(bytes));
		} catch (SQLException e) {
			return null;
		} catch (MessagingException e) {
			return null;
		}
	}

	/**
	 * The raw RFC 822 source of the message; null if it can't be written.
	 */
	public static String toText(MimeMessage message) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			message.writeTo(out);
			// Decoded with the platform's default charset.
			return new String(out.toByteArray());
		} catch (IOException e) {
			return null;
		} catch (MessagingException e) {
			return null;
		}
	}

	public static Reader toReader(MimeMessage message) {
		return new StringReader(toText(message));
	}

	/**
	 * The body part to show in the given format: the HTML part for HTML, the plain text part for
	 * plain text, each falling back to the other; SOURCE_HTML gives the HTML part as plain text.
	 * Null when the message has no text part.
	 */
	public static ContentPart parseBody(MimeMessage message, BodyFormat format)
			throws MessagingException {
		// HTML and SOURCE_HTML both look for text/html first.
		String first = BodyFormat.PLAIN_TEXT.equals(format) ? "text/plain" : "text/html";
		String second = BodyFormat.PLAIN_TEXT.equals(format) ? "text/html" : "text/plain";
		try {
			// Depth-first, so the first matching part in document order wins.
			Part part = findPart(message, first);
			if (part == null) {
				part = findPart(message, second);
			}
			if (part == null) {
				return null;
			}
			ContentType type = new ContentType(part.getContentType());
			if (BodyFormat.SOURCE_HTML.equals(format)) {
				// The HTML part is shown as plain text, so its markup is visible. Its charset
				// still comes from the part's own header.
				type = new ContentType("text/plain");
			}
			return new ContentPart(part, type);
		} catch (IOException e) {
			// IOException is passed on wrapped, so callers only handle MessagingException.
			throw new MessagingException(e.getMessage(), e);
		}
	}

	private static Part findPart(Part part, String mimeType) throws MessagingException, IOException {
		// A multipart is never returned itself; its children are searched, nested multiparts
		// included.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				Part found = findPart(multipart.getBodyPart(i), mimeType);
				if (found != null) {
					return found;
				}
			}
			return null;
		}
		// Parts marked as attachments are skipped, so an attached text file is not taken for the
		// body.
		if (part.isMimeType(mimeType) && !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
			return part;
		}
		return null;
	}
}
