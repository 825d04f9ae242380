/*
 * Defines the Reply All action, with a label and three icons. When it is fired, it opens a compose
 * window in reply-all mode on a new thread. The constructor loads the icons before storing them as
 * action values. replyAll can also be called directly with a message.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.mail.ReplyType;
import com.quadaria.bikini.ui.ComposeWindow;

import java.awt.event.ActionEvent;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action for lauching an application thread.  This class is not
 * responsible for application logic, but simply runs a ComposeWindow
 * which handles all the window logic.
 */

public class ReplyAllAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	protected Thread worker;
	protected ComposeWindow sender = null;
	protected String pendingName;
	protected static String label = "Reply All";
	
	protected ImageIcon smallIcon; 
	protected ImageIcon bigIcon;
	protected ImageIcon grayIcon;
    
	
	/**
	 * loadIcons has to come first, since applyActionValues reads the icon fields it fills.
	 */
	public ReplyAllAction() {
		super( label );
		loadIcons();
		applyActionValues();
	}
	
	protected void loadIcons() {
		smallIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "reply-All2.gif" ) );
		grayIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_reply-All.gif" ) );
		bigIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "reply-All.gif" ) );
	}
	
	protected void applyActionValues() {
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	/**
	 * Firing the action gives the compose window no message (null).
	 */
	public void actionPerformed( ActionEvent e ) {
		replyAll(null);
	}
	
	/**
	 * sender and worker are overwritten on each call, and earlier windows keep their own threads.
	 */
	public void replyAll(MimeMessage message) {
		sender = new ComposeWindow(message, ReplyType.REPLY_ALL);
		worker = new Thread( sender );
		worker.start();
	}


}
