/*
 * Three body formats whose toString gives a MIME-style label. The private constructor allows no
 * other instances, and equals is the inherited identity check.
 */
package com.quadaria.bikini.mail;

public class BodyFormat {
	public static BodyFormat PLAIN_TEXT = new BodyFormat("text/plain");
	public static BodyFormat HTML = new BodyFormat("text/html");
	public static BodyFormat SOURCE_HTML = new BodyFormat("source/html");

	private String label;

	private BodyFormat(String mimeType) {
		label = mimeType;
	}

	public String toString() {
		return label;
	}
}
