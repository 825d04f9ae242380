/*
 * Defines a second action labelled Print, which stores a signature image under BIG_ICON_KEY.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class PrintSignatureAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	private Thread worker;
	private static final String label = "Print";
	private ImageIcon smallIcon;
	/**
	 * No SMALL_ICON is put, so standard Swing buttons and menu items bound to this action get no
	 * icon from it.
	 */
	private ImageIcon signatureIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "sig32.gif" ) );
		
	
	public PrintSignatureAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( BIG_ICON_KEY, signatureIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
	}
}
