/*
 * Forwards the frame's resize and move events to ComposeWindow.saveSize and savePosition, which
 * store the bounds in AppSettings only while the window is visible.
 */
package com.quadaria.bikini.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComposeWindowBoundsAdapter extends ComponentAdapter
{
    private final ComposeWindow composeWindow;
    
    ComposeWindowBoundsAdapter(final ComposeWindow cw)
    {
        this.composeWindow = cw;
    }
    
    public void componentResized(ComponentEvent e)
    {
        composeWindow.saveSize(e);
    }
    
    public void componentMoved(ComponentEvent e)
    {
        composeWindow.savePosition(e);
    }
}
