package com.quadaria.bikini.mail;

import com.quadaria.bikini.MailUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Contains methods to discover information about a single email message. These methods are the standard
 * way to access and retrive information about a message. You must pass these methods a 
 * MimeMessage obect.
 */
public class MessageInfo {


    /**
	 * Constructor. This class contains only class methods so it should not be instantiated.
	 */
	private MessageInfo() {
		super();
	}
	
	/**
	 * Gets the message ID.
	 * @return The message ID or "Unknown"
	 */
	public static String getMessageId(MimeMessage m) {
		// Falls back to the raw Message-Id header and then to "Unknown", so the result is never
		// null or empty.
		String messageId = "Unknown";
		try {		    			
			messageId = m.getMessageID();
			messageId = MailUtils.replaceControlChars(messageId);
		} catch (MessagingException me) {
		}
		try {
			if (null == messageId || messageId.equals("")) {
				try {							
					Object headerValue = m.getHeader("Message-Id");
					messageId = ((String []) headerValue) [0];
					messageId = MailUtils.replaceControlChars(messageId);
				} catch (MessagingException me) {
				}
			}
			if (null == messageId || messageId.equals("")) {
				messageId = "Unknown";
			}
		} catch (NullPointerException npe) {
			messageId = "Unknown";
		}
		return messageId;	
	}

	/**
	 * Gets the message number.
	 * @return The message number
	 */
	public static int getMessageNumber(MimeMessage m) {
		return m.getMessageNumber();
	}
	
	/**
	 * Gets a "summary" of the Date, From, and Subject fields of a message.
	 * @return The summary string
	 */
	public static String getSummary(MimeMessage m) {
		String date = MessageInfo.getDateText(m);
		String fromAddress = MessageInfo.getFromAddress(m);
		String subject = MessageInfo.getSubjectText(m);
		if (null == fromAddress) fromAddress = "";
		if (null == subject) subject = "";
		date = date.concat(fromAddress).concat(subject);
		return date;

	}

	/**
	 * Gets the message priority. This will be one of the following values<br>
	 * <br><b>"1 (highest)"</b>
	 * <br><b>"2 (high)"</b>
	 * <br><b>"3 (normal)"</b> (default)
	 * <br><b>"4 (low)"</b>
	 * <br><b>"5 (lowest)"</b>
	 * @param The message to check
	 * @return The message priority
	 */
	public static String getPriority(Message m) {
		// Importance takes precedence. X-Priority is read only when no Importance header exists.
		// Without either, the result is "3 (normal)".
		String priority = "3 (normal)";
		String [] headerValues = null;
		try {
			Object headerValue = m.getHeader("Importance");
			headerValues = (String []) headerValue;
			//There should only be one element in this array
			StringBuffer priBuff = new StringBuffer(headerValues [0]);
			priority = priBuff.toString();
		} catch (MessagingException me) {
			//No priority set. Ignore this and keep going.    			
		} catch (NullPointerException npe) {
			//No priority set. Ignore this and keep going.    			
		}	      
		if (null == headerValues) {
			try {
				Object headerValue = m.getHeader("X-Priority");
				headerValues = (String []) headerValue;
				//There should only be one element in this array
				StringBuffer priBuff = new StringBuffer(headerValues [0]);
				priority = priBuff.toString();
			} catch (MessagingException me) {
				//No priority set. Ignore this and keep going.    			
			} catch (NullPointerException npe) {
				//No priority set. Ignore this and keep going.    			
			}
		}	 
		if (null != headerValues) {
			priority = priority.toLowerCase();
			// "highest" is tested before "high", and "lowest" before "low", because the shorter
			// word is a substring of the longer. For example, "Highest" becomes "1 (highest)" and
			// "High" becomes "2 (high)". Text matching none is returned lowercased.
			if (priority.indexOf("highest") > -1 || priority.indexOf("1") > -1) {
				priority = "1 (highest)";
			} else if (priority.indexOf("high") > -1 || priority.indexOf("2") > -1) {
				priority = "2 (high)";
			} else if (priority.indexOf("normal") > -1 || priority.indexOf("3") > -1) {
				priority = "3 (normal)";
			} else if (priority.indexOf("lowest") > -1 || priority.indexOf("5") > -1) {
				priority = "5 (lowest)";
			} else if (priority.indexOf("low") > -1 || priority.indexOf("4") > -1) {
				priority = "4 (low)";
			}
		}
		return priority;
	}

	/**
	 * Gets a list of attachment names.
	 * @param The message to check
	 * @param The type of attachment. "attachment" or "inline"
	 * @return A list of the attachment file names, or null if there are none.
	 */
	public static List getAttachmentNames(MimeMessage m, String disposition) {
		List attachmentNames = null;
		try {
			attachmentNames = collectAttachmentNames(m, disposition);
		} catch (IOException ignore) {
		} catch (MessagingException ignore) {
		}
		return attachmentNames;
	}
	
	/**
	 * Reads the message organization header.
	 * @param The message to check
	 * @return An empty string
	 */
	public static String getOrganization(MimeMessage m) {
		String o = "";
		Object [] headerValues = null;
		try {
			headerValues = m.getHeader("Organization");
		} catch (MessagingException me) {
		}
		return o;
	}

	/**
	 * Gets the size of the message in bytes.
	 * @param The message to check
	 * @return The size as a string
	 */
	public static String getSize(MimeMessage m) {
		String size = "Unknown";
		try {
		    size = new Integer(m.getSize()).toString();
		} catch (MessagingException me) {}
		return size;
	}

	/**
	 * Gets the message sender's email address, for example:<br>
	 *   <br><b>Jane Sample &lt;sender@host.example&gt;</b>
	 * @param The message to check
	 * @return The email address or "Unknown".
	 */
	public static String getFromAddress(MimeMessage mimeMessage) {
		String fromHeader = null;
		try {
		    fromHeader = mimeMessage.getFrom()[0].toString();
		    fromHeader = stripQuotes(fromHeader);
		    fromHeader = stripQuotes(fromHeader);
		    fromHeader = MailUtils.replaceControlChars(fromHeader);
		} catch (MessagingException me) {
			fromHeader = "Unknown";
		} catch (ArrayIndexOutOfBoundsException iobe) {
			fromHeader = "Unknown";
		} catch (NullPointerException iobe) {
		    	fromHeader = "Unknown";
		}
		return fromHeader;
	}

	/**
	 * Gets the message senders' addresses.
	 * @param The message to check
	 * @return The From: addresses or null
	 */
	public static Address [] getFromAddresses(MimeMessage mimeMessage) {
		Address[] from = null;
		try {
		    from = mimeMessage.getFrom();
		} catch (MessagingException me) {
		}
		return from;
	}
	
	/**
	 * Gets the recipients of To, Cc or Bcc.
	 * @param The recipient type
	 * @param The message to check
	 * @return The recipients or null
	 */
	public static Address [] getRecipients(Message.RecipientType type, MimeMessage m) {
		Address[] to = null;
		try {
			to = m.getRecipients(type);
		} catch (MessagingException me) {
		}
		return to;
	}
	
	/**
	 * Removes only the first double quote. A string without one is returned unchanged.
	 */
	private static String stripQuotes(String fromHeader) {
		int quote;
		quote = fromHeader.indexOf("\"");
		if (quote > -1) {
			try {
				String fragment1 = fromHeader.substring(0, quote);
				String fragment2 = fromHeader.substring(quote+1, fromHeader.length());
				fromHeader = fragment1 + fragment2;
			} catch (IndexOutOfBoundsException iobe) {
				//Fail gracefully
				return fromHeader;
			}
		}
		return fromHeader;
	}
	
	/**
	 * Gets the first CC header for this message.
	 */
	public static String getCc(MimeMessage m) {
		try {
			Object headerValue = m.getHeader("Cc");
			String [] cc = (String []) headerValue;
			return cc [0];
		} catch (MessagingException me) {
			return "Unknown";
		} catch (NullPointerException npe) {
			//No recipients
			return "Unknown";
		}
	}
	
	public static String [] getStatusHeaders(MimeMessage m) {
		try {
			Object headerValue = m.getHeader("Z-Message-Status");
			String [] status = (String []) headerValue;
			return status;
		} catch (MessagingException me) {
			return null;
		} catch (NullPointerException npe) {
			return null;
		}
	}
	
	public static String [] getCcHeaders(MimeMessage m) {
		try {
			Object headerValue = m.getHeader("Cc");
			String [] cc = (String []) headerValue;
			return cc;
		} catch (MessagingException me) {
			return null;
		}
	}
	
	public static String [] getBccHeaders(MimeMessage m) {
		try {
			Object headerValue = m.getHeader("Bcc");
			String [] bcc = (String []) headerValue;
			return bcc;
		} catch (MessagingException me) {
			return null;
		}
	}
	
	/**
	 * Gets the first To header for this message.
	 */
	public static String getTo(MimeMessage m) {
		try {
			Object headerValue = m.getHeader("To");
			String [] to = (String []) headerValue;
			return to [0];
		} catch (MessagingException me) {
			return "Unknown";
		} catch (NullPointerException npe) {
			//No recipients
			return "Unknown";
		}
	}	
	
	/**
	 * Gets the To headers for this message.
	 */
	public static String [] getToHeaders(MimeMessage m) {
		try {
			Object headerValue = m.getHeader("To");
			String [] to = (String []) headerValue;
			return to;
		} catch (MessagingException me) {
			return null;
		}
	}	


	/**
	 * Gets the message subject. If no subject is present, this returns "Unknown".
	 * @return The subject or "Unknown"
	 */
	public static String getSubjectText(MimeMessage m) {
		String subjectText = "";
		try {
			subjectText = m.getSubject();
			if (null == subjectText) subjectText = "Unknown";
			// A literal "null" subject, in any case, is treated as missing.
			if ("null".equalsIgnoreCase(subjectText)) subjectText = "Unknown";
		} catch (MessagingException me2) {
			subjectText = "Unknown";
		} catch (NullPointerException npe2) {
			subjectText = "Unknown";
		}
		return subjectText;		
	}

	/**
	 * Gets the sent date. This attempts to get the date as a GregorianCalendar object.
	 * @return The date or null
	 */
	public static GregorianCalendar getDate(MimeMessage m) {
		try {
			Object headerValue = m.getHeader("Date");
			String [] sentDates = (String []) headerValue;
			return MailUtils.parseDate(sentDates[0]);  
		} catch (MessagingException me) {
		} catch (StringIndexOutOfBoundsException siobe2) {
		} catch (NullPointerException npe2) {
		}
		return null;
	}

	/**
	 * Gets the message sent date. If no date is present, this returns "Unknown".
	 * @return The date or "Unknown"
	 */
	public static String getDateText(MimeMessage m) {
		String sentDateText = null;
		try {
			Object headerValue = m.getHeader("Date");
			String [] sentDates = (String []) headerValue;
			GregorianCalendar sentDate = MailUtils.parseDate(sentDates[0]);
			// A date that cannot be parsed gives "Unknown". Otherwise the raw header text is
			// returned with control characters replaced.
			if (null == sentDate) {
				return "Unknown";
			}
			if (null == sentDate) {
				sentDateText = "Unknown";
			} else {				
				sentDateText = MailUtils.replaceControlChars(sentDates[0]);
			}
		} catch (MessagingException me) {
			sentDateText = "Unknown";
		} catch (StringIndexOutOfBoundsException siobe2) {
			sentDateText = "Unknown";
		} catch (NullPointerException npe2) {
			sentDateText = "Unknown";
		}
		return sentDateText;		
	}
	
	public static String getReturnPath(MimeMessage m) {
		String returnPath = null;
		try {
			Object headerValue = m.getHeader("Return-Path");
			String [] returnPaths = (String []) headerValue;
			// "Unknown" is written back into the header array returned by getHeader before it is
			// returned.
			if (null == returnPaths[0]) returnPaths[0] = "Unknown";
			if ("null".equalsIgnoreCase(returnPaths[0])) returnPaths[0] = "Unknown";
			returnPath = returnPaths[0];
		} catch (MessagingException me) {
			returnPath = "Unknown";
		} catch (StringIndexOutOfBoundsException siobe2) {
			returnPath = "Unknown";
		} catch (NullPointerException npe2) {
			returnPath = "Unknown";
		}
		return returnPath;		
	}

	private static List collectAttachmentNames(MimeMessage part, String disposition) throws IOException,
	MessagingException {
		List components = new ArrayList();
		String fileName;
		Object o = part.getContent();
		if (o instanceof Multipart) {
			MimeMultipart mp = (MimeMultipart) o;
			MimeBodyPart bodyPart = null;
			int count = mp.getCount();
			for (int i=0; i<count; i++) {
				bodyPart = (MimeBodyPart) mp.getBodyPart(i);
				fileName = MessageInfo.getAttachmentFileName(bodyPart, disposition);
				if (null != fileName) {
					components.add(fileName);
				}
			}
		}
		// Returns null rather than an empty list when nothing matches, and also for content that
		// is not multipart.
		if (components.size() > 0) return components;
		return null;
	}
	
	/**
	 * Gets an input stream for an attached file.
	 * @return an input stream, or null if no attachment has that name
	 */
	public static InputStream getAttachmentStream(MimeMessage m, String attachmentName) throws IOException,
	MessagingException {
		List components = new ArrayList();
		Object o = m.getContent();
		if (o instanceof Multipart) {
			MimeMultipart mp = (MimeMultipart) o;
			MimeBodyPart bodyPart = null;
			int count = mp.getCount();
			String attachment;
			String inlineName;
			for (int i=0; i<count; i++) {
				bodyPart = (MimeBodyPart) mp.getBodyPart(i);
				// A part matches under either the attachment or the inline disposition. The first
				// matching part wins.
				attachment = MessageInfo.getAttachmentFileName(bodyPart, Part.ATTACHMENT);
				inlineName = MessageInfo.getAttachmentFileName(bodyPart, Part.INLINE);
				if (null != attachment && attachmentName.equals(attachment)) {
					return bodyPart.getInputStream();
				} else if (null != inlineName && attachmentName.equals(inlineName)) {
					return bodyPart.getInputStream();
				}
			}
		}
		return null;
	}
	
	private static String getAttachmentFileName(MimeBodyPart part, String disposition) {
		try {
			String contentDispositionValue = part.getDisposition();
			if (null == contentDispositionValue) return null;
			// The disposition comparison ignores case. Parts with no disposition never match.
			if (!disposition.equalsIgnoreCase(contentDispositionValue)) 
			    return null;
			return part.getFileName();
		} catch (MessagingException me) {
			return null;
		}
	}	
}
