/*
 * Builds the Address Book action and loads three icons from the application's icon path. The small
 * icon goes under the standard key and the two large ones under custom keys. Triggering it runs
 * the shared address book frame and then notifies property listeners.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.AddressBookFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Opens the Cabana address book.
 */
public class AddressBookAction
   extends AbstractAction {

   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   public static String bigIconKey = "bigIcon";

   /**
    * Custom key for the greyed large icon. Code reading it back must use this same string.
    */
   public static String bigGrayIconKey = "bigGrayIcon";

   private static final String label = "Address Book";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "address-book2.gif"));

   private ImageIcon bigIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "address-book.gif"));

   private ImageIcon bigGrayIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "gray_address-book.gif"));

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public AddressBookAction() {
      // The icon fields are already set here, because instance initializers run right after
      // super(label) returns.
      super(label);
      
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      putValue(bigIconKey, bigIcon);
      putValue(bigGrayIconKey, bigGrayIcon);
   }

   public void actionPerformed(ActionEvent e) {
      // open address book
      openAddressBook();
   }

   public void openAddressBook() {
      AddressBookFrame.getInstance().run();
      // Both values are null, so AbstractAction skips its equality check and listeners get this
      // event on every call.
      firePropertyChange("addressBookAction", null, null);
   }
}
