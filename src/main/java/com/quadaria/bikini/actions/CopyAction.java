/*
 * Builds the Copy action, using the label as both name and tooltip. Three icons from the
 * application's icon path go under the small-icon key and the two custom keys.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Copy toolbar action; its handler currently does nothing.
 */
public class CopyAction
   extends AbstractAction {

   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   public static String bigIconKey = "bigIcon";

   /**
    * The other actions use this same string for their greyed large icon, so one lookup key works
    * for all of them.
    */
   public static String bigGrayIconKey = "bigGrayIcon";

   private static String label = "Copy";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "Copy2.gif"));

   private ImageIcon bigIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "Copy.gif"));

   private ImageIcon bigGrayIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "gray_Copy.gif"));

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public CopyAction() {
      // super(label) sets the action name. The icon fields are initialized before the next line
      // runs.
      super(label);
      
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      putValue(bigIconKey, bigIcon);
      putValue(bigGrayIconKey, bigGrayIcon);
   }

   public void actionPerformed(ActionEvent e) {
      copySelection();
   }

   public void copySelection() {
   }
}
