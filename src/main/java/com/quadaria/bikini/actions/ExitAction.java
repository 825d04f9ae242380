/*
 * Shuts the application down. It asks first when MessageListPanel reports its flag as false. It
 * then hides the main frame, closes pooled connections, saves the session and ends the JVM.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.database.ConnectionPool;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.MessageListPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Closes the Cabana application.
 */
public class ExitAction
      extends AbstractAction {

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public ExitAction() {
      super("Exit");
   }

   public void actionPerformed(ActionEvent e) {
      // confirm exit
      confirmAndExit();
   }

   public void confirmAndExit() {
      // confirm exit
      boolean exit = true;
      if (MessageListPanel.isVisibleFlag() == false) {
         // other action is in process
         Object [] options = { "Exit", "Cancel" };
         int option = JOptionPane.showOptionDialog(null,
            "Exiting will interrupt the current session." +
               "\nDo you really want to exit?",
            MainFrame.getVersionString(),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            options,
            options[1]);
         // Index 1 is Cancel in the options array. Closing the dialog returns -1, so exit stays
         // true and the application still closes.
         if (option == 1) {
            // user selected cancel
            exit = false;
         }
      }

      // exit if flagged
      if (exit == true) {
         MainFrame.getInstance().hide();
         ConnectionPool.getInstance().closeAllConnections();
         new SaveSessionAction().saveSession();
         // Ends the JVM with status 0, so every step above must finish before this line.
         System.exit(0);
      }
   }
}
