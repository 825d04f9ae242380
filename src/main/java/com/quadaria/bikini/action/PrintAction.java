/*
 * Defines the Print action, which carries a label and three icons. It also has a print method that
 * runs a MessagePrinter for a given message and body format on its own thread. Printing is started
 * through print, which callers invoke with the message and format to use.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.mail.BodyFormat;
import com.quadaria.bikini.print.MessagePrinter;

import java.awt.event.ActionEvent;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action for lauching an application thread.  This class is not
 * responsible for application logic.
 */
public class PrintAction extends AbstractAction {

	public static String BIG_ICON_KEY = "bigIcon";
	public static String BIG_GRAY_ICON_KEY = "bigGrayIcon";
	private Thread worker;
	private static final String label = "Print";
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "print2.gif" ) );
	private ImageIcon bigIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "print.gif" ) );
	private ImageIcon grayIcon =
			new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "gray_print.gif" ) );
		
	
	public PrintAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( BIG_ICON_KEY, bigIcon );
		putValue( BIG_GRAY_ICON_KEY, grayIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
	}
	
	public void print(MimeMessage msg, BodyFormat format) {
			// Each call makes a new printer and a new thread and overwrites worker, so only the
			// latest thread stays referenced.
			worker = new Thread( new MessagePrinter( msg, format) );
			worker.start();
	}
}
