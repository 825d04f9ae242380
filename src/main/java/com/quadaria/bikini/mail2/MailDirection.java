/*
 * INCOMING and OUTGOING are the only instances, since the constructor is private; toString returns
 * each one's label.
 */
package com.quadaria.bikini.mail2;

public class MailDirection {
	public static MailDirection INCOMING = new MailDirection("incoming");
	public static MailDirection OUTGOING = new MailDirection("outgoing");

	private String label;

	private MailDirection(String direction) {
		label = direction;
	}

	public String toString() {
		return label;
	}
}
