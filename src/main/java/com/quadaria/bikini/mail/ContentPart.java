package com.quadaria.bikini.mail;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * One text part of a message body, with the content type it is to be shown as.
 */
public class ContentPart {

	private Part part;

	private ContentType contentType;

	public ContentPart(Part part, ContentType contentType) {
		this.part = part;
		// contentType may differ from the part's own type, as for SOURCE_HTML.
		this.contentType = contentType;
	}

	public InputStream getInputStream() throws IOException, MessagingException {
		return part.getInputStream();
	}

	public Object getContent() throws IOException, MessagingException {
		return part.getContent();
	}

	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * The charset the part declares, else the platform's default for mail.
	 */
	public String getCharset() {
		// The charset is always read from the part's own header, not from contentType.
		String charset = null;
		try {
			charset = new ContentType(part.getContentType()).getParameter("charset");
		} catch (ParseException e) {
		} catch (MessagingException e) {
		}
		// A header that can't be parsed counts as no charset. MIME names are mapped to Java
		// charset names.
		return charset == null ? MimeUtility.getDefaultJavaCharset() : MimeUtility.javaCharset(charset);
	}
}
