/*
 * Four reply kinds as constants. The private constructor allows no others, and toString returns
 * the label, such as "reply-all".
 */
package com.quadaria.bikini.mail;

public class ReplyType {
	public static ReplyType NORMAL = new ReplyType("normal");
	public static ReplyType REPLY = new ReplyType("reply");
	public static ReplyType REPLY_ALL = new ReplyType("reply-all");
	public static ReplyType FORWARD = new ReplyType("forward");

	private String label;

	private ReplyType(String type) {
		label = type;
	}

	public String toString() {
		return label;
	}
}
