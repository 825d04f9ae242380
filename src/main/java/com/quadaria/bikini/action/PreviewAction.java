/*
 * Defines the Preview action. When fired, it records the current account and runs the preview
 * panel obtained from MailTabs on a new Thread.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.InboxPanel2;
import com.quadaria.bikini.ui.MailTabs;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action for lauching an application thread.  This class is not
 * responsible for application logic.
 */
public class PreviewAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private String pendingName;
	private static final String label = "Preview";
	/**
	 * These initializers run after super(label) and before the constructor body, so putValue sees
	 * loaded icons.
	 */
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "binoculars2.gif" ) );
	private ImageIcon bigIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "binoculars.gif" ) );
	private ImageIcon grayIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_binoculars.gif" ) );
	
	public PreviewAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		preview();
	}
	
	public void preview()
	{
		// The account name is kept in pendingName. Each click starts another thread on the same
		// panel object, so two quick clicks give two threads sharing that panel.
		pendingName = MainFrame.getInstance().getCurrentAccount();
		InboxPanel2 messages = MailTabs.getInstance().getPreviewPanel();
		new Thread(messages).start();
	}
}
