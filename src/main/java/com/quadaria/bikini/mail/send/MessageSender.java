/*
 * Builds an outgoing MimeMessage from a caller-supplied Object array, then either sends it over
 * SMTP or stores it in a local folder. send looks up the account and its Outbox, fills a fresh
 * message bound to the outgoing session, connects with the account's credentials, sends, and moves
 * the result to Sent Items; on a MessagingException or SQLException it marks the message not-sent
 * and moves it to the Outbox instead. saveDraft uses the same fillMessage and moves the result
 * into Drafts. fillMessage reads fixed array slots and calls the private setters in order;
 * attachFiles and setBodyText coordinate through one static flag, so concurrent fills share it.
 */
package com.quadaria.bikini.mail.send;

import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.commands.PseudoFile;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.animation.SendingAnimation;
import com.quadaria.bikini.animation.MailSentAnimation;
import com.quadaria.bikini.rules.FolderScope;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.mail.MessageInfo;
import com.quadaria.bikini.mail.rules.actions.DeleteAction;
import com.quadaria.bikini.mail.rules.actions.MoveAction;
import com.quadaria.bikini.mail2.MailConnection;
import com.quadaria.bikini.animation.NotSentAnimation;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Converts user interface data into a MimeMessage and sends it
 */
public class MessageSender {

	/**
	 * Reset to false at the start of fillMessage and set to true by attachFiles only after the
	 * multipart content is in place; fillMessage reads it afterwards to decide whether plain body
	 * text is still needed.
	 */
	private static boolean attached = false;
	
    /**
     * Constructor. <br>
     * <br>
     * This class contains only class methods so it should not be instantiated.
     */
    private MessageSender() {
        super();
    }
    
	/**
	 * Sends new and modified messages.
	 */
	public static void send(MimeMessage m, String draftMsgId, Object[] data) {
		// send needs slot 0 to hold a MailAccountInfo; this cast throws for the Address[] form
		// that fillMessage also accepts.
		MailAccountInfo account = (MailAccountInfo) data[0];
		MimeMessage mm = m;
		MailAccountInfo localAccount;
		Folder outbox;
		try {
			// The account is reloaded by name, so connection settings come from AccountTable; if
			// either lookup fails, send returns with no animation and nothing stored.
			localAccount = AccountTable.getAccount(account.getAccountName());
			outbox =  MailboxFolderTable.getFolder(localAccount.getAccountName(), "Outbox");
		} catch (SQLException sqle) {
			return;
		}
		try {
			// With a draft id, the message with that id is deleted from the local Outbox before
			// the new copy is built.
			if (null != draftMsgId) {			
				DeleteAction ap = new DeleteAction(FolderScope.local, outbox);
				ap.perform(m, draftMsgId, false);
			}
			MainFrame.getInstance().setRenderStyle(new SendingAnimation(MainFrame.panelWidth, MainFrame.panelHeight));
			Session session = MailConnection.createOutgoingSession(localAccount);
			// The passed message is replaced by a new one bound to the outgoing session, so only
			// the content of data is sent. It is built before connecting, so a message that cannot
			// be sent is kept in the Outbox.
			mm = new MimeMessage(session);
			fillMessage(mm, data, false);
			setSentDate(mm, new Date());
			mm.saveChanges();
			Address[] recipients = mm.getAllRecipients();
			if (recipients == null || recipients.length == 0) {
				// Refused as Transport.send refuses it, so the message is kept in the Outbox.
				throw new SendFailedException("No recipient addresses");
			}
			Transport transport = session.getTransport("smtp");
			// Host null lets the session's configured host apply; separate SMTP credentials are
			// used only when authentication is on and not shared with the account login, and
			// connect() with no arguments is used when authentication is off.
			if (localAccount.isSmtpAuthenticationEnabled()) {
				if (!localAccount.isSmtpAuthenticationSameSettings()) {
					transport.connect(null, localAccount.getSmtpAuthenticationUsername(),
							localAccount.getSmtpAuthenticationPassword());
				} else {
					transport.connect(null, localAccount.getUserName(),
							localAccount.getPassword());
				}
			} else {
				transport.connect();
			}
			// The transport is closed even when sendMessage throws; that exception then reaches
			// the handler below, so the message ends up in the Outbox.
			try {
				transport.sendMessage(mm, recipients);
			} finally {
				transport.close();
			}
			//There's no way to know whether the message got delivered, but we at 
			//least know it was accepted for delivery. Close enough.
			String sentMessageId = MessageInfo.getMessageId(mm);
			if (null != sentMessageId) {
				//If the object array has group addresses, add them into the email.
				MessageSender.addGroupNames(mm, (Address[]) data[1]);
				mm.saveChanges();
				MainFrame.getInstance().setRenderStyle(new MailSentAnimation(MainFrame.panelWidth, MainFrame.panelHeight));
				//Put the message in the Sent folder.
				Folder sentFolder = MailboxFolderTable.getFolder(localAccount.getAccountName(), "Sent Items");
				MoveAction ap = new MoveAction(sentFolder);
				ap.perform(mm, sentMessageId, true, "sent");
			} else {
				MainFrame.getInstance().setRenderStyle(new NotSentAnimation(MainFrame.panelWidth, MainFrame.panelHeight));
			}
		} catch (MessagingException me) {
			// If the failure came before the new message was created (for example from the draft
			// delete or session creation), mm is still the caller's message, and that is what gets
			// stored; the key is the current time in milliseconds.
			MainFrame.getInstance().setRenderStyle(new NotSentAnimation(MainFrame.panelWidth, MainFrame.panelHeight));
			//Put one message in the outbox.
			MessageSender.markNotSent(mm);
			MoveAction ap = new MoveAction(outbox);
			ap.perform(mm, String.valueOf(new Date().getTime()), true, "not-sent");
		} catch (SQLException sqle) {
			// An SQLException here can come from the Sent Items lookup after the server accepted
			// the message, and that message is then also stored in the Outbox marked not-sent.
			MainFrame.getInstance().setRenderStyle(new NotSentAnimation(MainFrame.panelWidth, MainFrame.panelHeight));
			MessageSender.markNotSent(mm);
			MoveAction ap = new MoveAction(outbox);
			ap.perform(mm, String.valueOf(new Date().getTime()), true, "not-sent");
		}
	}

	/**
	 * Saves into the Drafts folder. A null m starts a new message. All errors are swallowed, so a
	 * failed save gives no sign.
	 */
	public static void saveDraft(MimeMessage m, Object[] data) {
		// savingDraft is true, so an empty subject stays empty instead of getting the default
		// text.
		MailAccountInfo account = (MailAccountInfo) data[0];
		MimeMessage mm = null;
		try {
			Folder drafts;
			drafts =  MailboxFolderTable.getFolder(account.getAccountName(), "Drafts");
			Session session = MailConnection.createOutgoingSession(account);
			if (null == m) {
				mm = new MimeMessage(session);
			} else {
				mm = m;
			}
			fillMessage(mm, data, true);
			MessageSender.setSentDate(mm, new Date());
			// Added after fillMessage because fillMessage removes every Z-Message-Status header as
			// its last step.
			mm.addHeader("Z-Message-Status", "saved");
			MoveAction ap = new MoveAction(drafts);
			ap.perform(mm, String.valueOf(new Date().getTime()), true, "not-sent");
		} catch (MessagingException me) {
		} catch (SQLException sqle) {
		}
    }
	
	/**
	 * Slots: 0 account or From addresses, 1-3 To/Cc/Bcc, 4 priority, 5 In-Reply-To, 6 references,
	 * 7 subject, 8 attachments, 9 body text, 10 organization String or signature-suppressing
	 * Boolean. A null m returns after the flag reset, leaving it false.
	 */
	public static void fillMessage(MimeMessage m, Object[] data, boolean savingDraft) {
		MainFrame frame = MainFrame.getInstance();
		attached = false;
		if (null == m) return;
		// Slot 0 picks the source of From and Organization; any other type leaves both headers as
		// they were.
		if (data[0] instanceof MailAccountInfo) {
			MessageSender.setFromAccount(m, (MailAccountInfo) data[0]);
			MessageSender.setOrganizationFromAccount(m, (MailAccountInfo)data[0]);
		} else if (data[0] instanceof Address[]) {
			MessageSender.setFromAddress(m, (InternetAddress []) data[0]);
			MessageSender.setOrganization(m, (data[10] instanceof String) ? (String) data[10] : null);
		}
		MessageSender.addRecipients(m, Message.RecipientType.TO, (Address []) data[1]);
		MessageSender.addRecipients(m, Message.RecipientType.CC, (Address []) data[2]);
		MessageSender.addRecipients(m, Message.RecipientType.BCC, (Address []) data[3]);
		MessageSender.setPriority(m, (String) data[4]);
		MessageSender.setInReplyTo(m, (String) data[5]);
		MessageSender.setReferences(m, (List) data[6]);
		MessageSender.setSubjectLine(m, (String) data[7], savingDraft);
		StringBuffer bodyText = new StringBuffer((String) data[9]);
		//Add the signature unless the caller turned it off.
		if (((!frame.isRegistered()) || 
				(MessageSender.hasSignature())) && 
				!((data[10] instanceof Boolean) && ((Boolean) data[10]).booleanValue())) {			
			bodyText.append(MessageSender.buildSignature());
		}
		// The body including any signature becomes the first multipart part; with no attachments
		// attachFiles returns early, the flag stays false and the text is set as the whole
		// content.
		MessageSender.attachFiles(m, (List) data[8], bodyText.toString());
		if (!attached) {
			MessageSender.setBodyText(m, bodyText.toString());
		}
		MessageSender.setMailerHeader(m);
		// Runs last so a reused Drafts or Outbox message drops its old status; callers add the new
		// status afterwards.
		MessageSender.removeStatusHeader(m);
	}

	private static boolean hasSignature() {
		// Boolean(String) is true only for "true" in any case; a missing setting (null) gives
		// false.
		return new Boolean(AppSettings.getProperty("adv.sig")).booleanValue();
	}
	
	/**
	 * Adds a "Z-Message-Status: not-sent" header to the message.
	 */
	private static void markNotSent(MimeMessage m) {
		try {
			m.addHeader("Z-Message-Status", "not-sent");
		} catch (MessagingException me) {
		}
	}
	
	/**
	 * Removes the "Z-Message-Status" header from the message.
	 */
	private static void removeStatusHeader(MimeMessage m) {
		try {
			m.removeHeader("Z-Message-Status");
		} catch (MessagingException me) {
		}
	}

    /**
	 * Sets the subject, or a default one if the subject is empty.
	 */
	private static void setSubjectLine(MimeMessage m, String subject, boolean savingDraft) {
		try {
			// An empty or null subject gets "Sent with " plus the version when sending, and an
			// empty subject when saving a draft.
			if (subject == null || subject.length() < 1) {
				if (!savingDraft) {
					subject = "Sent with " + MainFrame.getVersionString();
					m.setSubject(subject);
				} else {
					m.setSubject("");
				}
			} else {
			    m.setSubject(subject);
			}
		} catch (MessagingException me) {
		}
	}

    private static void setInReplyTo(MimeMessage m, String msgIdToOverwrite) {
		try {
			// An empty id leaves any existing In-Reply-To header untouched, so a reused draft
			// keeps its earlier value.
			if (null == msgIdToOverwrite || msgIdToOverwrite.length() <= 0) return;
			m.setHeader("In-Reply-To", msgIdToOverwrite);
		} catch (MessagingException me) {
		} catch (NullPointerException npe) {
		}
	}

    private static void setReferences(MimeMessage m, List referencesToOverwrite) {
		try {
			if (null == referencesToOverwrite || referencesToOverwrite.isEmpty()) return;
			// Entries are joined with ", " and the trailing two characters cut; ["<a@x>", "<b@y>"]
			// gives "<a@x>, <b@y>".
			StringBuffer all = new StringBuffer(171);
			for (int i=0, size=referencesToOverwrite.size(); i<size; i++) {
				all.append((String) referencesToOverwrite.get(i)).append(", ");
			}
			m.setHeader("References", all.substring(0, (all.length()-2)));
		} catch (MessagingException me) {
		} catch (NullPointerException npe) {
		}
	}

	private static void addRecipients(MimeMessage m, Message.RecipientType to, Address[] recipients) {
		if (recipients == null) return;
		try {
			// One-element array reused to pass each single address to addRecipients(type,
			// Address[]).
			InternetAddress [] theRecipient = new InternetAddress[1];
			theRecipient [0] = null;
			for (int i=0; i<recipients.length; i++) {
				theRecipient [0] = (InternetAddress) recipients[i];
				// An address equal to "groupAddress" marks a group whose name is the personal
				// part; each member's default email and display name go to Bcc whatever the
				// requested type. Any exception stops the remaining recipients silently.
				if ("groupAddress".equals(theRecipient[0].getAddress())) {
					//Set a dummy value to get the header set.
					m.addRecipients(to, "");
					//Blind CC each addresses.
					List contacts = AddressBook2.findContactsByGroup(theRecipient[0].getPersonal());
					for (Iterator i2 = contacts.iterator(); i2.hasNext(); ) {
						Contact contact = (Contact) i2.next();
						m.addRecipient(Message.RecipientType.BCC, 
								new InternetAddress(contact.getIdentity().getDefaultEmail(), contact.getIdentity().getDisplayName()));
					}
				} else {
					m.addRecipients(to, theRecipient);
				}
			}
		} catch (MessagingException me) {
		} catch (NullPointerException npe) {
		} catch (UnsupportedEncodingException uee) {
		}
	}
	
	private static void addGroupNames(MimeMessage m, Address[] recipients) {
		if (recipients == null) return;
		try {
			InternetAddress [] theRecipient = new InternetAddress[1];
			theRecipient [0] = null;
			for (int i=0; i<recipients.length; i++) {
				theRecipient [0] = (InternetAddress) recipients[i];
				// Only group placeholders are written back; a name with a space is wrapped in
				// quotes, so Sales Team becomes "Sales Team" as one token. Errors are printed, not
				// rethrown.
				if ("groupAddress".equals(theRecipient[0].getAddress())) {
					StringBuffer addrBuff = new StringBuffer(17);
					String groupName = theRecipient[0].getPersonal();
					//Quote the group name of it has more than one word in it.
					if (groupName.indexOf(" ") > -1) {
						addrBuff.append("\"").append(groupName).append("\"");
					} else {
						addrBuff.append(groupName);
					}
					//Put the group name in the TO field.						
					m.addRecipients(Message.RecipientType.TO, addrBuff.toString());
				}
			}
		} catch (MessagingException me) {
			me.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}
	
	private static void setFromAddress(MimeMessage m, InternetAddress [] from) {
		try {
			if (null == from) return;
			// Only the first address of the array becomes From.
			m.setFrom(from [0]);
		} catch (MessagingException me) {
		}		
	}
	
	private static void setFromAccount(MimeMessage m, MailAccountInfo account) {
		try {
			m.setFrom(new InternetAddress(account.getEmail(), account.getFullName()));
		} catch (UnsupportedEncodingException uee) {
		} catch (MessagingException me) {
		}		
	}
	
	private static void setReplyToAddresses(MimeMessage m, Address[] replyTos) {
		try {
			m.setReplyTo(replyTos);
		} catch (MessagingException me) {
		}		
	}

	private static void setBodyText(MimeMessage m, String bodyText) {
		try {
			m.setText(bodyText);
		} catch (MessagingException me) {
		}		
	}

	/**
	 * Fixed footer: a blank line, a "--" separator line, the version text, a tagline and a closing
	 * line.
	 */
	private static String buildSignature() {
		StringBuffer sigBuffer = new StringBuffer(71);
		sigBuffer.append("\n\n--\n")
			.append("Sent with ").append(MainFrame.getVersionString())
			.append("\n\"Safest E-mail Under the Sun\"")
	  .append("\nVisit: http://www.mailapp.example to protect your inbox today.\n");
		return sigBuffer.toString();
	}

	private static MimeBodyPart createTextPart(String bodyText) {
		MimeBodyPart part = null;
		try {
			part = new MimeBodyPart();
			part.setText(bodyText);
		} catch (MessagingException me) {
			return null;
		}
		return part;
	}

	/**
	 * One part is built per PseudoFile from its display path, named after the file; a
	 * MessagingException partway leaves the content unset and the flag false, so fillMessage falls
	 * back to plain text with no attachments.
	 */
	private static void attachFiles(MimeMessage m, List filesToAttach, String textPart) {
		try {
			if (null == filesToAttach || filesToAttach.size() < 1) {
			    return;
			}
		    Iterator iter = filesToAttach.iterator();
			PseudoFile pf;
			Multipart mp = new MimeMultipart();
			MimeBodyPart mbpart = null;
			mp.addBodyPart(MessageSender.createTextPart(textPart));
			while (iter.hasNext()) {
				pf = (PseudoFile) iter.next();
		    FileDataSource fds = new FileDataSource(pf.getDisplayPath());
				mbpart = new MimeBodyPart();
			  mbpart.setDataHandler(new DataHandler(fds));			
			  mbpart.setFileName(fds.getName());
		    mp.addBodyPart(mbpart);
			}
			//Put the parts in the message. 
			m.setContent(mp);
			attached = true;
		} catch (MessagingException me) {
		}
	}
	
	/**
	 * Priorities 1 and 2 collapse to "1 (highest)" and 4 and 5 to "5 (lowest)"; anything else,
	 * such as "3 (normal)", is written as given. MessageInfo.getPriority reads these values back
	 * by matching "highest", "lowest" or the digit.
	 */
	private static void setPriority(MimeMessage m, String priority) {
		try {
			if ("1 (highest)".equals(priority) || "2 (high)".equals(priority)) {
				m.setHeader("X-Priority", "1 (highest)");
			} else if ("5 (lowest)".equals(priority) || "4 (low)".equals(priority)) {
				m.setHeader("X-Priority", "5 (lowest)");
			} else {
			    m.setHeader("X-Priority", priority);
			}
		} catch (MessagingException me) {
		}		
	}
	
	private static void setOrganization(MimeMessage m, String org) {
		try {
			m.setHeader("Organization", org);
		} catch (MessagingException me) {
		} catch (NullPointerException npe) {
			//No organization
		}		
	}
	
	private static void setOrganizationFromAccount(MimeMessage m, MailAccountInfo account) {
		try {
			m.setHeader("Organization", account.getOrganization());
		} catch (MessagingException me) {
		} catch (NullPointerException npe) {
			//No organization
		}		
	}

	private static void setSentDate(MimeMessage m, Date now) {
		try {
			m.setSentDate(now);
		} catch (MessagingException me) {
		}		
	}
	
	/**
	 * X-Mailer is the version followed by the JVM name and version in braces, for example
	 * "<version> {<vm name>; <vm version>}".
	 */
	private static void setMailerHeader(MimeMessage m) {
		Properties props = System.getProperties();
		String bikiniVersion = MainFrame.getVersionString();
		String langTag = null;
		try {
			Locale l = Locale.getDefault();
			langTag = l.getISO3Language();
		} catch (MissingResourceException mre) {
			langTag = "-";
		}

		String vmName = props.getProperty("java.vm.name");
		String vmVersion = props.getProperty("java.vm.version");
		
		StringBuffer mailer = new StringBuffer(64);
		mailer.append(bikiniVersion).append(" {").append(vmName).append("; ").append(vmVersion).append("}");
		
		try {
			m.setHeader("X-Mailer", mailer.toString());
		} catch (MessagingException me) {
		}		
	}
	
}
