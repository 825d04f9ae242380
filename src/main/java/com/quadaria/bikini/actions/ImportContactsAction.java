/*
 * When fired, the action opens a new contact import frame. Its constructor registers the label as
 * both name and tooltip and stores three icons: one under the standard small-icon key and two
 * under the custom large and gray keys.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.ContactImportFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * The purpose of this action is to run the user interface
 * that imports contacts into the user's contact book.
 * 
 *
 */
public class ImportContactsAction extends AbstractAction {

	public static String LARGE_ICON_KEY = "bigIcon";
	public static String LARGE_GRAY_ICON_KEY = "bigGrayIcon";
	private static final String NAME = "Import Contacts...";
	private ImageIcon hoverIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "import-contacts2.gif"));
	private ImageIcon icon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "import-contacts.gif"));
	private ImageIcon grayIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_import-contacts.gif"));
	
	public ImportContactsAction() {
		super(NAME);
		putValue(SHORT_DESCRIPTION, NAME);
		putValue(SMALL_ICON, hoverIcon);
		putValue(LARGE_ICON_KEY, icon);
		putValue(LARGE_GRAY_ICON_KEY, grayIcon);
	}
	
	public void actionPerformed(ActionEvent e) {
		perform();
	}

	public void perform() {
		// A new ContactImportFrame is built on each call, so firing the action twice creates two
		// separate frame instances rather than reusing one.
		new ContactImportFrame().run();
	}
}
