/*
 * Defines the Accounts action, which opens the account manager when fired.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.AccountManagerFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class AccountsAction extends AbstractAction {

	private static final String label = "Accounts";
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "account2.gif" ) );
	private ImageIcon defaultIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "account.gif" ) );
	
	public AccountsAction() {
		super( label );		
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		// The larger icon is stored under the standard Action.DEFAULT key.
		putValue( Action.DEFAULT, defaultIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		openAccounts();
	}
	
	public void openAccounts() {
      // run is called directly on the calling thread, not on a new Thread, and the same singleton
      // frame is reused on every click.
      AccountManagerFrame.getInstance().run();
	}
}
