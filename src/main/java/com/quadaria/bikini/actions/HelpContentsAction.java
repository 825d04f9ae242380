/*
 * Builds the Help Contents action with only a name and a matching tooltip; no icon values are put
 * into it.
 */
package com.quadaria.bikini.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Help contents menu action; its handler currently does nothing.
 */
public class HelpContentsAction
   extends AbstractAction {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   private static final String label
      = "Help Contents";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon;

   private ImageIcon largeIcon;

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public HelpContentsAction() {
      super(label);
      
      // The tooltip reuses the label so the hover text matches the menu entry.
      putValue(SHORT_DESCRIPTION, label);
   }

   public void actionPerformed(ActionEvent e) {
      // Delegates to showHelp, which callers can also invoke without an event.
      showHelp();
   }

   public void showHelp() {
   }
}
