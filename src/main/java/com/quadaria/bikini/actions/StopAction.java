/*
 * Builds the Stop action with a small icon, plus large and greyed icons under custom keys.
 * Triggering it sets the MessageListPanel flag to true, which ExitAction reads to skip its exit
 * confirmation. It then disables this action.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.MessageListPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Stops data processing from continuing.
 */
public class StopAction
   extends AbstractAction {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////
   
   public static String bigIconKey = "bigIcon";
   
   public static String bigGrayIconKey = "bigGrayIcon";
   
   ////////////////////////////////////////////////
   // instance field
   ////////////////////////////////////////////////
   
   private String name;
   
   private static final String label
      = "Stop";
   
   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "stop2.gif"));
   
   private ImageIcon bigIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "stop.gif"));
   
   private ImageIcon bigGrayIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "gray_stop.gif"));
   
   ////////////////////////////////////////////////
   // constructor
   ////////////////////////////////////////////////
   
   public StopAction() {
      super(label);

      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      putValue(bigIconKey, bigIcon);
      // Both large icons go under the same custom keys the other actions use.
      putValue(bigGrayIconKey, bigGrayIcon);
   }

   public void actionPerformed(ActionEvent e) {
      // stop processing
      stopProcessing();
   }

   public void stopProcessing() {
      // stop processing
      MessageListPanel.setVisibleFlag(true);
      // When the value changes, setEnabled fires an "enabled" property change to listeners.
      // Nothing in this class turns the action back on.
      setEnabled(false);
   }
}
