/*
 * Routes the frame's window-closing event to MainFrame, which hands it to the exit action's
 * confirmAndExit().
 */
package com.quadaria.bikini.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler
    extends WindowAdapter {
  private final MainFrame parent;

  WindowCloseHandler(MainFrame parent) {
    this.parent = parent;
  }

  public void windowClosing(WindowEvent evt) {
    parent.onWindowClosing(evt);
  }
}
