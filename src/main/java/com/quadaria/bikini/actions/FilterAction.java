/*
 * Builds the Filter action with a small icon, plus large and greyed icons under custom keys.
 * Triggering it builds a new filter settings dialog and runs it on the calling thread.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.FilterSettingsDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Opens the Cabana filter panel.
 */
public class FilterAction
   extends AbstractAction {

   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   public static String bigIconKey = "bigIcon";

   public static String bigGrayIconKey = "bigGrayIcon";

   /**
    * Used as the action name and tooltip. openFilter passes its own "Filter" literal, so changing
    * this does not retitle the dialog.
    */
   private static final String label = "Filter";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "filter2.gif"));

   private ImageIcon bigIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "filter.gif"));

   private ImageIcon bigGrayIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "gray_filter.gif"));

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public FilterAction() {
      super(label);
      
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      putValue(bigIconKey, bigIcon);
      putValue(bigGrayIconKey, bigGrayIcon);
   }

   public void actionPerformed(ActionEvent e) {
      // display filter options
      openFilter();
   }

   /**
    * Makes a fresh dialog on every call and invokes run() directly, so the caller waits for it to
    * return.
    */
   public void openFilter() {
      // display filter options
      new FilterSettingsDialog("Filter").run();
   }
}
