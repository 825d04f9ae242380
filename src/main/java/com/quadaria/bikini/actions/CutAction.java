/*
 * Builds a Swing action labelled Cut that stores its name as tooltip text and three icons under
 * the small-icon key and two custom keys, for the toolbar or menu that shows it; firing it runs
 * the empty perform method.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * The Cut action. Performing it does nothing.
 * 
 *
 */
public class CutAction extends AbstractAction {
	public static String LARGE_ICON_KEY = "bigIcon";
	public static String LARGE_GRAY_ICON_KEY = "bigGrayIcon";
	private static String NAME = "Cut";
	/**
	 * Each icon is loaded from the classpath under AppLauncher.ICON_PATH; if a file is absent,
	 * getResource returns null and the ImageIcon constructor throws, so the action cannot be
	 * created.
	 */
	private ImageIcon hoverIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "Cut2.gif"));
	private ImageIcon icon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "Cut.gif"));
	private ImageIcon grayIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_Cut.gif"));
	
	public CutAction() {
		super(NAME);
		putValue(SHORT_DESCRIPTION, NAME);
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
