package com.quadaria.bikini.actions;

import com.quadaria.bikini.mail.BodyFormat;
import com.quadaria.bikini.mail.FormatHolder;
import com.quadaria.bikini.ui.MailTabs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Displays the current tab's HTML source.
 */
public class HtmlSourceAction
extends AbstractAction {

   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   private static final String label
      = "HTML Source";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon;

   private ImageIcon largeIcon;

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public HtmlSourceAction() {
      super(label);

      putValue(SHORT_DESCRIPTION, label);
   }

   public void actionPerformed(ActionEvent e) {
      // show html source
      showHtmlSource();
   }

   /**
    * Sets the format first because the refresh draws the tab using it.
    */
   public void showHtmlSource() {
      // set format to HTML source
      FormatHolder.getInstance().setFormat(
         BodyFormat.SOURCE_HTML);

      // cause pane to be redrawn with new format
      MailTabs.getInstance().refreshCurrent();
   }
}
