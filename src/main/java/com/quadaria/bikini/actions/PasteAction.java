/*
 * Builds the Paste action, using its label as name and tooltip. Three icons from the application's
 * icon path go under the small-icon key and the two custom keys.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Paste toolbar action; its handler currently does nothing.
 */
public class PasteAction
   extends AbstractAction {

   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   public static String bigIconKey = "bigIcon";

   public static String bigGrayIconKey = "bigGrayIcon";

   private static String label = "Paste";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "Paste2.gif"));

   private ImageIcon bigIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "Paste.gif"));

   /**
    * If the greyed file is missing, getResource returns null and the ImageIcon constructor throws
    * while the action is being built.
    */
   private ImageIcon bigGrayIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "gray_Paste.gif"));

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public PasteAction() {
      super(label);
      
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      putValue(bigIconKey, bigIcon);
      putValue(bigGrayIconKey, bigGrayIcon);
   }

   public void actionPerformed(ActionEvent e) {
      // Delegates to paste(), which callers can also invoke directly without an event.
      paste();
   }

   public void paste() {
   }
}
