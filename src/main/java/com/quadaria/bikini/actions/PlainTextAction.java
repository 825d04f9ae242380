package com.quadaria.bikini.actions;

import com.quadaria.bikini.mail.BodyFormat;
import com.quadaria.bikini.mail.FormatHolder;
import com.quadaria.bikini.ui.MailTabs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Displays the current tab's plain text.
 */
public class PlainTextAction
   extends AbstractAction {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////
   
   private static final String label
      = "Plain Text";
   
   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////
   
   private ImageIcon smallIcon;
   
   private ImageIcon largeIcon;
   
   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////
   
   public PlainTextAction() {
      super(label);
      
      putValue(SHORT_DESCRIPTION, label);
   }

   public void actionPerformed(ActionEvent e) {
      // show plain text
      showPlainText();
   }

   /**
    * Sets the shared body format, then redraws the current tab; the order matters because the
    * refresh reads the format.
    */
   public void showPlainText() {
      // set format to plain text
      FormatHolder.getInstance().setFormat(
         BodyFormat.PLAIN_TEXT);
      
      // cause pane to be redrawn with new format
      MailTabs.getInstance().refreshCurrent();
   }
}
