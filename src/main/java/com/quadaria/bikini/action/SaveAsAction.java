/*
 * Defines the Save As action, which asks the mail tabs to save a message on a background thread.
 * The constructor stores the label and three icons. saveAs wraps MailTabs.saveMessage in an
 * anonymous Runnable and starts it.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.MailTabs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action for lauching an application thread.  This class is not
 * responsible for application logic.
 */
public class SaveAsAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private Thread worker;
	private String pendingName;
	private static final String label = "Save As";
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "save-email2.gif" ) );
	private ImageIcon bigIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "save-email.gif" ) );
	private ImageIcon grayIcon =
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_save-email.gif" ) );
	
	public SaveAsAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		saveAs();
	}
	
  public void saveAs()
  {
		// Running saveMessage off the calling thread lets actionPerformed return at once. Any
		// Swing work inside saveMessage therefore happens outside the event dispatch thread.
		new Thread( 
		new Runnable() { 
			public void run() { 
				MailTabs.getInstance().saveMessage();
			}
		}).start();
  }
}
