/*
 * Builds the Categories action with a small icon, plus large and greyed icons under custom keys.
 * The category window opens through showCategories, which needs a parent component, not through
 * actionPerformed.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.CategoryManagerDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Launches the Cabana add/remove category window.
 */
public class CategoriesAction
   extends AbstractAction {

   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   public static String bigIconKey = "bigIcon";
   
   public static String bigGrayIconKey = "bigGrayIcon";

   private static String label = "Categories";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "categories2.gif"));
   
   private ImageIcon bigIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "categories.gif"));
   
   /**
    * If the resource is missing, getResource returns null and the ImageIcon constructor throws, so
    * the action cannot be built.
    */
   private ImageIcon bigGrayIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "gray_categories.gif"));

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public CategoriesAction() {
      super(label);
      
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      putValue(bigIconKey, bigIcon);
      putValue(bigGrayIconKey, bigGrayIcon);
   }

   public void actionPerformed(ActionEvent e) {
   }

   /**
    * Each call creates a new dialog with the given parent, titles it with the action label, and
    * runs it on the caller's thread.
    */
   public void showCategories(Component parent) {
      // show category window
      new CategoryManagerDialog(parent, label).run();
   }
}
