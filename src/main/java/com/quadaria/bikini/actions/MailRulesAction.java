/*
 * When fired, the action runs the mail rules frame. The constructor sets the label as name and
 * tooltip and attaches three icons loaded from the classpath under the standard small-icon key and
 * two custom keys.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.MailRulesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * The purpose of this action is to open the mail rules frame.
 * 
 *
 */
public class MailRulesAction extends AbstractAction {

	public static String LARGE_ICON_KEY = "bigIcon";
	public static String LARGE_GRAY_ICON_KEY = "bigGrayIcon";
	private static final String NAME = "Mail Rules";
	private ImageIcon hoverIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "mail-rules-book2.gif"));
	private ImageIcon icon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "mail-rules-book.gif"));
	private ImageIcon grayIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "gray_mail-rules-book.gif"));
	
	public MailRulesAction() {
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
		// Unlike the contact actions, this does not build a new frame; it runs whatever
		// MailRulesFrame.getInstance returns, so repeated firing acts on that same object.
		MailRulesFrame.getInstance().run();
	}
}
