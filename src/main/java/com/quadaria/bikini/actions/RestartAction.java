package com.quadaria.bikini.actions;

import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Restarts the Cabana application.
 */
public class RestartAction
extends AbstractAction {

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public RestartAction() {
      super("Restart");
   }

   public void actionPerformed(ActionEvent e) {
      // restart the Cabana application
      restart();
   }

   public void restart() {
      // Saves the session before the frame closes so current settings survive the restart.
      new SaveSessionAction().saveSession();

      // close current main frame
      MainFrame.getInstance();
      // closeWindow is static; the getInstance call before it makes sure an instance exists.
      MainFrame.closeWindow();

      // restart main frame
      MainFrame.getInstance().run();
   }
}
