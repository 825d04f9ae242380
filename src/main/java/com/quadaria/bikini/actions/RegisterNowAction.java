/*
 * Builds the Register Now action with one small icon. Triggering it reads the registration state
 * from the main frame and opens a RegistrationFrame on a new worker thread.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.RegistrationFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Registers the current installation.
 */
public class RegisterNowAction
   extends AbstractAction {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////
   
   private static final String label
      = "Register Now";
   
   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////
   
   private ImageIcon icon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "reg-key.gif"));
   
   /**
    * Holds the most recently started worker; each trigger replaces it with a new thread.
    */
   private Thread worker;
   
   private String name;
   
   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////
   
   public RegisterNowAction() {
      super(label);
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, icon);
   }

   public void actionPerformed(ActionEvent e) {
      // kick off registration dialog
      startRegistration();
   }

   public void startRegistration() {
      // Read on the calling thread before the worker starts, so the frame gets the state as of the
      // click.
      boolean registered =
         MainFrame.getInstance().isRegistered();
      
      worker = new Thread(new RegistrationFrame(registered));
      worker.start();
   }
}
