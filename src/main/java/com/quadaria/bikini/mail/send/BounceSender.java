/*
 * Builds a delivery-status notice from MAILER-DAEMON at the account's own domain, saying the
 * account's address failed permanently. It mails the notice to a given address through the
 * account's SMTP session. send keeps no state and takes everything from its two arguments.
 * MessagingException and encoding errors raised while building or sending are swallowed, so the
 * caller never learns whether the notice left.
 */
package com.quadaria.bikini.mail.send;

import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.mail2.MailConnection;

import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Answers a message with a delivery-failure notice, so that its sender takes the account's
 * address for one that does not exist.
 */
public class BounceSender {

	private BounceSender() {
	}

	/**
	 * Sends the notice through the account's SMTP server. data holds the account and the address
	 * to bounce to. Errors are ignored.
	 */
	public static void send(MimeMessage original, Object[] data) {
		// data must hold the account at index 0 and the target address at index 1. A wrong type or
		// a shorter array throws here, outside the try.
		MailAccountInfo account = (MailAccountInfo) data[0];
		String address = (String) data[1];
		try {
			String email = account.getEmail();
			String domain = email.substring(email.indexOf('@') + 1);
			Session session = MailConnection.createOutgoingSession(account);
			MimeMessage notice = new MimeMessage(session);
			notice.setFrom(new InternetAddress("MAILER-DAEMON@" + domain, "Mail Delivery Subsystem"));
			// InternetAddress.parse accepts a comma-separated list, so one call can send to
			// several recipients.
			notice.setRecipients(Message.RecipientType.TO, InternetAddress.parse(address));
			notice.setSubject("Delivery Status Notification (Failure)");
			notice.setSentDate(new Date());
			StringBuffer text = new StringBuffer()
				.append("This is an automatically generated Delivery Status Notification.\n\n")
				.append("Delivery to the following recipient failed permanently:\n\n    ")
				.append(email).append("\n\n")
				.append("The e-mail account does not exist at the organization this message was sent to.\n");
			// The original subject is quoted only when there is an original with a subject.
			if (original != null && original.getSubject() != null) {
				text.append("\nOriginal subject: ").append(original.getSubject()).append("\n");
			}
			notice.setText(text.toString());
			notice.saveChanges();

			Transport transport = session.getTransport("smtp");
			// Login choice: separate SMTP credentials when configured, else the incoming account's
			// user name and password, else no login at all.
			if (account.isSmtpAuthenticationEnabled()) {
				if (!account.isSmtpAuthenticationSameSettings()) {
					transport.connect(null, account.getSmtpAuthenticationUsername(),
							account.getSmtpAuthenticationPassword());
				} else {
					transport.connect(null, account.getUserName(), account.getPassword());
				}
			} else {
				transport.connect();
			}
			transport.sendMessage(notice, notice.getAllRecipients());
			transport.close();
		} catch (MessagingException e) {
		} catch (java.io.UnsupportedEncodingException e) {
		}
	}
}
