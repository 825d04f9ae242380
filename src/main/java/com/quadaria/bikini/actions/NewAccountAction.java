/*
 * Defines the New Account action, which opens a dialog for filling in a fresh MailAccount. The
 * action can also be run as a Runnable.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.ui.AccountDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class NewAccountAction extends AbstractAction implements Runnable {

	private static final String label = "New Account...";
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "account2.gif" ) );
	private ImageIcon defaultIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "new-account.gif" ) );
	
	public NewAccountAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		// Action.DEFAULT holds the larger icon here, as in the Accounts, New Folder and
		// Preferences actions.
		putValue( Action.DEFAULT, defaultIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		createAccount(null);
	}
	
	public void createAccount(JFrame parent )
	{
		// The dialog gets a new empty MailAccount each time and runs on the calling thread. When
		// the action is fired, a null parent is passed.
		new AccountDialog(parent, "Create a New Account", new MailAccount(),false, true).run();
	}

	/**
	 * Runs {@link #createAccount(JFrame)} without a parent when used as a Runnable.
	 */
	public void run() {
		createAccount(null);
	}
}
