/*
 * Builds the export action with a small icon and one large icon under the custom bigIcon key, with
 * no greyed variant. Triggering it runs a new exporter directly on the calling thread.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.OffensiveTermsExporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Exports the offensive content list.
 */
public class ExportOffensiveListAction
   extends AbstractAction {

   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////

   public static String bigIconKey = "bigIcon";

   private static final String label
      = "Export Offensive Content List...";

   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////

   private ImageIcon smallIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "export-shades2.gif"));

   private ImageIcon largeIcon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "export-shades.gif"));

   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////

   public ExportOffensiveListAction() {
      super(label);
      putValue(SHORT_DESCRIPTION, label);
      putValue(SMALL_ICON, smallIcon);
      // The large icon sits in a field named largeIcon but goes under bigIconKey, the key the
      // other actions use.
      putValue(bigIconKey, largeIcon);
   }

   public void actionPerformed(ActionEvent e) {
      // kick off export
      exportOffensiveList();
   }

   /**
    * run() is called directly, not on a new thread, so the caller waits until the exporter
    * returns.
    */
   public void exportOffensiveList() {
      // fire off export
      new OffensiveTermsExporter().run();
   }
}
