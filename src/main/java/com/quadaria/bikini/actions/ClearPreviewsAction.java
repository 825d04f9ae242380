/*
 * Defines the Clear Previews action, which empties the rows of the preview panel on a background
 * thread. The constructor stores the label and icons. clearPreviews looks up the preview panel
 * through MailTabs inside the Runnable, so the panel used is the one present when the thread runs,
 * not when the button was clicked.
 */
package com.quadaria.bikini.actions;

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
public class ClearPreviewsAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private String pendingName;
	private String pendingName2;
	private static final String label = "Clear Previews";
	/**
	 * The small and big icons load the same file, and only the gray icon differs.
	 */
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "clearPreview.gif" ) );
	private ImageIcon bigIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "clearPreview.gif" ) );
	private ImageIcon grayIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_clearPreview.gif" ) );
	
	public ClearPreviewsAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		clearPreviews();
	}
	
	public void clearPreviews()
	{
		new Thread( 
			new Runnable() { 
				public void run() { 
					MailTabs.getInstance().getPreviewPanel().clearRows();
				}
			}).start();
	}
}
