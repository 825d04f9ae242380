/*
 * Forwards the main frame's resize and move events to MainFrame, whose handlers save its size and
 * screen position while it is visible.
 */
package com.quadaria.bikini.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentHandler
    extends ComponentAdapter {
  private final MainFrame parent;

  ComponentHandler(MainFrame parent) {
    this.parent = parent;
  }

  public void componentResized(ComponentEvent evt) {
    parent.onMainResized(evt);
  }

  public void componentMoved(ComponentEvent evt) {
    parent.onMainMoved(evt);
  }
}
