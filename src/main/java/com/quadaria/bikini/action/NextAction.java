/*
 * Defines the Next action, which carries a label and four icons: a normal and a gray version at
 * two sizes.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class NextAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	/**
	 * Only this action among these files defines this key, which holds the small gray icon next to
	 * the shared big-icon keys.
	 */
	public static String SMALL_GRAY_ICON_KEY = "smallGrayIcon";
	private Thread worker;
	private String pendingName;
	private static final String label = "Next";
	private ImageIcon smallIcon;
	private ImageIcon grayIcon;
	private ImageIcon bigIcon;
	private ImageIcon grayBigIcon;
	private boolean enabled = false;
	
	public NextAction(boolean enabled) {
		super( label );
		
		this.enabled = enabled;
		// Files ending in 2 are the small icons. Each normal icon has a gray counterpart stored
		// under its own key below.
		smallIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "next2.gif" ) );
		grayIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_next2.gif" ) );
		grayBigIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_next.gif" ) );
		bigIcon = new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "next.gif" ) );
		
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( SMALL_GRAY_ICON_KEY, grayIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayBigIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
	}
}
