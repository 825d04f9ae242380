/*
 * Defines the Get Mail action, which starts a download for the Inbox tab on a separate thread.
 * getMail reads the current account, then checks for preview mode. Only in preview mode does it
 * look up the Inbox tab, set it to download and run it on a new Thread; otherwise nothing is
 * started.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.MailSyncTask;
import com.quadaria.bikini.ui.MailTabs;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action for launching an application thread.  This class is not
 * responsible for application logic.
 */
public class GetMailAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private String currentAccount;
	private static final String label = "Get Mail";
	/**
	 * Field initializers run after super(label) returns and before the constructor body, so the
	 * icons already exist when putValue stores them.
	 */
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "download2.gif" ) );
	private ImageIcon bigIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "download.gif" ) );
	private ImageIcon grayIcon =
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_download.gif" ) );

	
	public GetMailAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		getMail();
	}
	
  public void getMail()
  {
    Thread thread = null;
    currentAccount = MainFrame.getInstance().getCurrentAccount();
    
    if ( MailTabs.getInstance().isPreviewMode() )
    {
      // The tab found under the name Inbox must be a MailSyncTask, or this cast throws
      // ClassCastException.
      MailSyncTask sync = 
        (MailSyncTask) MailTabs.getInstance().findFolderTab( "Inbox" );
      // The action string is set before the thread is created and started, so the task sees it
      // when its run begins.
      sync.setAction( "download" );
  		thread = new Thread( sync );
    }

		// thread stays null outside preview mode, and then the click has no effect.
		if ( thread != null ) {
			thread.start();
		}
  }
}
