/*
 * Forwards resize events of the account card panel to MainFrame, which saves the panel's width as
 * the divider setting.
 */
package com.quadaria.bikini.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SplitResizeHandler
    extends ComponentAdapter {
  private final MainFrame parent;

  SplitResizeHandler(MainFrame parent) {
    this.parent = parent;
  }

  public void componentResized(ComponentEvent evt) {
    parent.onConsoleResize(evt);
  }
}
