/*
 * Defines the Forward action, a Swing action with a label and three icons. When it is fired, it
 * opens a compose window in forward mode on its own thread. The constructor loads the icons first
 * and then stores them as action values. forward builds a ComposeWindow for the given message and
 * runs it on a new Thread.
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
 * responsible for application logic.
 */

public class ForwardAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	protected Thread worker;
	protected ComposeWindow sender = null;
	protected String pendingName;
	protected static String label = "Forward";
	
	protected ImageIcon smallIcon; 
	protected ImageIcon bigIcon;
	protected ImageIcon grayIcon;
    
	
	/**
	 * loadIcons must run before applyActionValues, because applyActionValues stores the icon
	 * fields. If the order were reversed, null icons would be stored instead.
	 */
	public ForwardAction() {
		super( label );
		loadIcons();
		applyActionValues();
	}
	
	protected void loadIcons() {
		smallIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "forward2.gif" ) );
		grayIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_forward.gif" ) );
		bigIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "forward.gif" ) );
	}
	
	protected void applyActionValues() {
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	/**
	 * When fired from a button or menu, no message is passed, so the compose window receives null.
	 */
	public void actionPerformed( ActionEvent e ) {
		forward(null);
	}
	
	/**
	 * Each call replaces sender and worker, and earlier windows keep running on their own threads.
	 */
	public void forward(MimeMessage message) {
		sender = new ComposeWindow(message, ReplyType.FORWARD);
		worker = new Thread( sender );
		worker.start();
	}

}
