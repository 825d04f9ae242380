/*
 * Defines the Original HTML action, which switches the shared body format to HTML and refreshes
 * the current mail tab.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.mail.BodyFormat;
import com.quadaria.bikini.mail.FormatHolder;
import com.quadaria.bikini.ui.MailTabs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class OriginalHtmlAction extends AbstractAction {

	private static final String label = "Original HTML"; 
	private ImageIcon icon;
	private ImageIcon smallIcon;
		
	public OriginalHtmlAction() {
		super( label );		
		putValue( Action.SHORT_DESCRIPTION, label );
	}
	
	public void actionPerformed( ActionEvent e ) {
		showOriginalHtml();
	}
	
	public void showOriginalHtml() {
		// The format is set on the FormatHolder singleton before refreshCurrent runs, so the
		// change is in place when the tab is refreshed.
		FormatHolder.getInstance().setFormat( BodyFormat.HTML ); 
		MailTabs.getInstance().refreshCurrent();		
	}
	
}
