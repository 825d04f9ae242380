/*
 * Builds the Home Directory action with a small icon and a second icon under the DEFAULT key.
 * Triggering it builds a WarningFrame titled with the label and centers it on screen.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.WarningFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Accesses the user's home directory within the file system.
 */
public class HomeDirectoryAction
   extends AbstractAction {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////
   
   private static final String label
      = "Home Directory";
   
   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////
   
   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "folder-open16.gif"));
   
   private ImageIcon defaultIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "tree_folder_open.gif"));
   
   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////
   
   public HomeDirectoryAction() {
      super(label);
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      // DEFAULT is the Action key for the "Default" property, so the open-folder icon goes under
      // that key, not a custom one.
      putValue(DEFAULT, defaultIcon);
   }

   public void actionPerformed(ActionEvent e) {
      // open the user's home directory
      openHomeDirectory();
   }

   public void openHomeDirectory() {
      // The frame is only built and centered here. No reference is kept, so each call makes a new
      // one.
      WarningFrame frame = new WarningFrame(HomeDirectoryAction.label);
      frame.centerOnScreen();
   }
}
