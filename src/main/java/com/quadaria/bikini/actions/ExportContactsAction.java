/*
 * Supplies an Export Contacts action whose constructor uses the label as both name and tooltip and
 * attaches three icons; actionPerformed and perform form the hook for the export, and perform's
 * body is empty.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * The Export Contacts action. Performing it does nothing.
 * 
 *
 */
public class ExportContactsAction extends AbstractAction {

	public static String LARGE_ICON_KEY = "bigIcon";
	public static String LARGE_GRAY_ICON_KEY = "bigGrayIcon";
	private static final String NAME = "Export Contacts...";
	private ImageIcon hoverIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "export-contacts2.gif"));
	private ImageIcon icon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "export-contacts.gif"));
	private ImageIcon grayIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_export-contacts.gif"));
	
	public ExportContactsAction() {
		super(NAME);
		putValue(SHORT_DESCRIPTION, NAME);
		// SMALL_ICON receives the image ending in 2 that the toolbar uses, while the two custom
		// keys hold the plain and gray variants, so code reading this action must look up
		// LARGE_ICON_KEY or LARGE_GRAY_ICON_KEY to get them.
		putValue(SMALL_ICON, hoverIcon);
		putValue(LARGE_ICON_KEY, icon);
		putValue(LARGE_GRAY_ICON_KEY, grayIcon);	
	}
	
	public void actionPerformed(ActionEvent event) {
		perform();
	}

	public void perform() {
	}
}
