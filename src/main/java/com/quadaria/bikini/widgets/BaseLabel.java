/*
 * A JLabel that keeps its text and detail strings and calls the overridable init hook from every
 * constructor.
 */
package com.quadaria.bikini.widgets;

import javax.swing.Icon;
import javax.swing.JLabel;

public class BaseLabel extends JLabel {

	protected String text = null;
	protected String detail = null;
	
	public BaseLabel() {
		super();
		init();
	}
	
	public BaseLabel(String text) {
		super(text);
		this.text = text;
		init();
	}
	
	public BaseLabel(String text, String detail) {
		super(text);
		this.text = text;
		this.detail = detail;
		init();
	}
	
	public BaseLabel(String text, String detail, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		this.text = text;
		this.detail = detail;
		init();
	}
	
	/**
	 * This runs from the constructor, before subclass fields are initialised, so overrides must
	 * not rely on them.
	 */
	protected void init() { }
	
}
