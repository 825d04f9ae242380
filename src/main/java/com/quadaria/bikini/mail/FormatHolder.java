package com.quadaria.bikini.mail;

/**
 * Holds the body format that messages are shown in.
 */
public class FormatHolder {
	private static FormatHolder instance = new FormatHolder();

	/**
	 * Messages show as HTML until setFormat is called.
	 */
	private BodyFormat format = BodyFormat.HTML;

	private FormatHolder() {
	}

	public static FormatHolder getInstance() {
		return instance;
	}

	public BodyFormat getFormat() {
		return format;
	}

	public void setFormat(BodyFormat format) {
		this.format = format;
	}
}
