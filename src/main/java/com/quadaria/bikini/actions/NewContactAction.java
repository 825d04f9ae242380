/*
 * Opens the contact editor: the action path gives it a blank Contact, and the two static runFor
 * overloads open it on an existing AddressBean or Contact. The constructor stores five icons, a
 * normal and a gray pair plus the plain one for small size, which the toolbar or menu can look up
 * by the public key strings.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.contact2.AddressBean;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.ui.ContactEditorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class provides the New Contact action, which
 * opens the contact editor.
 * 
 */
public class NewContactAction extends AbstractAction {
	
	public static String LARGE_ICON_KEY = "bigIcon";
	public static String LARGE_NEW_ICON_KEY = "bigNewIcon";
	public static String LARGE_GRAY_ICON_KEY = "bigGrayIcon";
	public static String LARGE_GRAY_NEW_ICON_KEY = "bigGrayNewIcon";
	private static String NAME = "New Contact";
	private ImageIcon icon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "contacts2.gif"));
	private ImageIcon smallIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "contacts.gif"));
	private ImageIcon newIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "new-contact.gif"));
	private ImageIcon grayIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_contacts.gif"));
	private ImageIcon grayNewIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_new-contact.gif"));
	
	public NewContactAction() {
		super(NAME);
		putValue(SHORT_DESCRIPTION, NAME);
		// SMALL_ICON gets the image ending in 2 and LARGE_ICON_KEY gets the plain one; the keys
		// for the new and gray-new variants hold the images the static helpers never use.
		putValue(SMALL_ICON, icon);
		putValue(LARGE_ICON_KEY, smallIcon);
		putValue(LARGE_NEW_ICON_KEY, newIcon);
		putValue(LARGE_GRAY_ICON_KEY, grayIcon);
		putValue(LARGE_GRAY_NEW_ICON_KEY, grayNewIcon);
	}
	
	public void actionPerformed(ActionEvent e) {
		perform();
	}

	public void perform() {
		// Each invocation passes a freshly constructed Contact, so the editor always starts from
		// an empty record rather than reusing a previous one.
		new ContactEditorFrame(new Contact()).run();
	}
	
	/**
	 * Opens the contact editor for the given address bean.
	 * 
	 * @param addressBean
	 */
	public static void runFor(AddressBean addressBean) {
		// Static and independent of any action instance or its icons, so callers can open the
		// editor without constructing the action.
		new ContactEditorFrame(addressBean).run();
	}
	
	/**
	 * Opens the contact editor for the given contact.
	 * 
	 * @param contact
	 */
	public static void runFor(Contact contact) {
		new ContactEditorFrame(contact).run();
	}
}
