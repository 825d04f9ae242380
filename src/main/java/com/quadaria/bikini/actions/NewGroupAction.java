/*
 * Opens the group editor: the action path uses the no-argument GroupEditorFrame constructor for a
 * new group, and the static runFor opens it on an existing Group. The constructor stores five
 * icons under SMALL_ICON and four custom keys so the UI can choose normal, new or gray images.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.contact2.Group;
import com.quadaria.bikini.ui.GroupEditorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class provides the New Group action, which
 * opens the new group frame.
 * 
 */
public class NewGroupAction extends AbstractAction {

	public static String LARGE_ICON_KEY = "bigIcon";
	public static String LARGE_NEW_ICON_KEY = "bigNewIcon";
	public static String LARGE_GRAY_ICON_KEY = "bigGrayIcon";
	public static String LARGE_GRAY_NEW_ICON_KEY = "bigGrayNewIcon";
	private static String NAME = "New Group";
	private ImageIcon icon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "group2.gif"));
	private ImageIcon smallIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "group.gif"));
	private ImageIcon newIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "new-group.gif"));
	private ImageIcon grayIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_group.gif"));
	private ImageIcon grayNewIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_new-group.gif"));
	
	public NewGroupAction() {
		super(NAME);
		putValue(SHORT_DESCRIPTION, NAME);
		// As in NewContactAction, SMALL_ICON holds the image ending in 2 while LARGE_ICON_KEY
		// holds the plain one; components must read the custom keys by these exact strings.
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
		// Each call builds a new GroupEditorFrame with no group, so the editor always opens empty
		// for a new group.
		new GroupEditorFrame().run();
	}
	
	/**
	 * Opens the new group frame for the given group.
	 * 
	 * @param group
	 */
	public static void runFor(Group group) {
		// Static, so it needs no action instance; each call creates its own frame for the supplied
		// group.
		new GroupEditorFrame(group).run();
	}
}
