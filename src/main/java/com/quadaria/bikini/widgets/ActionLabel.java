/*
 * A blue underlined label whose click runs the contact or group action named by action.
 * "edit-contact" and "edit-group" look up key in AddressBook2 and open it. "add-contact" builds a
 * new AddressBean from the label's text and detail. Any other value does nothing on click.
 */
package com.quadaria.bikini.widgets;

import com.quadaria.bikini.actions.NewContactAction;
import com.quadaria.bikini.actions.NewGroupAction;
import com.quadaria.bikini.contact2.AddressBean;
import com.quadaria.bikini.contact2.AddressBook2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ActionLabel extends UnderlinedLabel {

	protected String action = null;
	protected String key = null;
	
	/**
	 * init runs inside the super call, before action and key are set; the listener reads them only
	 * at click time, when they are set.
	 */
	public ActionLabel(String text, String detail, String action, String key) {
		super(text, detail);
		this.action = action;
		this.key = key;
	}
	
	/**
	 * This replaces UnderlinedLabel's init, so this one listener handles both the clicks and the
	 * cursor.
	 */
	protected void init() {
		setForeground(Color.blue);
		
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if ("edit-contact".equals(action)) {
					NewContactAction.runFor(AddressBook2.getContact(key));
				} else if ("edit-group".equals(action)) {
					NewGroupAction.runFor(AddressBook2.getGroup(key));
				} else if ("add-contact".equals(action)) {
					NewContactAction.runFor(new AddressBean(text, detail));
				}
			}

			public void mouseEntered(MouseEvent me) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent me) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}
	
}
