/*
 * Defines the Write action, which opens a blank compose window on its own thread when an account
 * exists and otherwise shows a warning. writeMessage reads the current account from the MainFrame
 * singleton and branches on whether it is null.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.ComposeWindow;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Action for lauching an application thread.  This class is not
 * responsible for application logic, but simply runs a ComposeWindow
 * which handles all the window logic.
 */

public class WriteAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private Thread worker;
	private String currentAccount;
	private static final String label = "Write";
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "new-mail-2.gif" ) );
	private ImageIcon bigIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "new-mail.gif" ) );
	private ImageIcon grayIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_new-mail.gif" ) );
	
	public WriteAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		writeMessage();
	}
	
	public void writeMessage()
	{
		// The account is read again on every click, so an account created after startup is seen on
		// the next click.
		currentAccount = MainFrame.getInstance().getCurrentAccount();
		if (currentAccount!=null) 
		{
			worker = new Thread( new ComposeWindow() );
			worker.start();
		} else {
			// Passing a custom options array replaces the buttons implied by YES_NO_CANCEL_OPTION,
			// so the dialog shows a single Cancel button. A null parent centres the dialog on
			// screen.
			Object[] options = { "Cancel" };
			JOptionPane.showOptionDialog( null, "Please Create an Account First.",
					MainFrame.getVersionString(), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[ 0 ] );
		} 
	}

}
