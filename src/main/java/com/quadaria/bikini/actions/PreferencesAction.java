/*
 * Defines the Preferences action, which opens a preferences window titled Preferences when fired.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.PreferencesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class PreferencesAction extends AbstractAction {

	private String pendingName;
	private static final String label = "Preferences...";
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "preferences2.gif" ) );
	private ImageIcon defaultIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "preferences.gif" ) );
	
	public PreferencesAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		// As in the other account and folder actions, the larger icon goes under Action.DEFAULT.
		putValue( Action.DEFAULT, defaultIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		openPreferences();
	}
	
	public void openPreferences() {
		// A new PreferencesFrame is built on every click, and its run is called directly on the
		// calling thread rather than on a new Thread.
		new PreferencesFrame("Preferences").run();
	}
	
}
