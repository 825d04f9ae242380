/*
 * Defines the Select All action, which sets only its name and calls MailTabs.updateView when
 * fired.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.ui.MailTabs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class SelectAllAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private Thread worker;
	private String pendingName;
	private static final String label = "Select All";

	private ImageIcon smallIcon; 
	private ImageIcon bigIcon;
	private ImageIcon grayIcon;

	public SelectAllAction() {
		super( label );
	}
	
	public void actionPerformed( ActionEvent e ) {
		// This runs on the calling thread, unlike the actions here that start a new Thread.
		MailTabs.getInstance().updateView();
	}

}
