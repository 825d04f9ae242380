/*
 * Defines the Mail Source action, which shows the message currently selected in the mail tabs in a
 * MailSourceFrame run on its own thread.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.ui.MailSourceFrame;
import com.quadaria.bikini.ui.MailTabs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class MailSourceAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private String pendingName;
	private static final String label = "Mail Source"; 
	private ImageIcon smallIcon;
	private ImageIcon bigIcon;
	private ImageIcon grayIcon;
		
	/**
	 * Only the label and tooltip text are set, and no icon is stored for this action.
	 */
	public MailSourceAction() {
		super( label );		
		putValue( Action.SHORT_DESCRIPTION, label );
	}
	
	public void actionPerformed( ActionEvent e ) {
		showMailSource();
	}
	
	/**
	 * The message is fetched from MailTabs at click time, not when the action was built.
	 */
	public void showMailSource() {
		new Thread(new MailSourceFrame(MailTabs.getInstance().getMessage())).start();
	}
	
}
