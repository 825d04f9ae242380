/*
 * Builds the Mail Archive action with a small icon, plus a large one under the custom bigIcon key.
 * Triggering it runs the shared archive window on a new thread.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.ArchiveWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Opens the mail archive window.
 */
public class MailArchiveAction
   extends AbstractAction {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////
   
   public static String bigIconKey = "bigIcon";
   
   private static final String label
      = "Mail Archive";
   
   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////
   
   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "archive16.gif"));
   
   private ImageIcon largeIcon = new ImageIcon(getClass().getResource(
      AppLauncher.ICON_PATH + "archive32.gif"));
   
   private String name;
   
   private String title;
   
   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////
   
   public MailArchiveAction() {
      super(label);
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      // Only the small icon uses a standard key; the large one is reachable only through
      // bigIconKey.
      putValue(bigIconKey, largeIcon);
   }

   public void actionPerformed(ActionEvent e) {
      // show archive window
      startArchive();
   }

   /**
    * Each call starts a new thread whose task is the shared ArchiveWindow instance. The caller
    * returns at once instead of waiting for its run method.
    */
   public void startArchive() {
      // show archive window
      new Thread(ArchiveWindow.getInstance()).start();
   }
}
