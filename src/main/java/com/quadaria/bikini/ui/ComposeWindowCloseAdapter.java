/*
 * Routes the frame's window-closing event to ComposeWindow.onWindowClosing, which hides and
 * disposes the window and lowers the shared count.
 */
package com.quadaria.bikini.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ComposeWindowCloseAdapter extends WindowAdapter
{
    private final ComposeWindow composeWindow;
    
    ComposeWindowCloseAdapter(final ComposeWindow cw)
    {
        this.composeWindow = cw;
    }
    
    public void windowClosing(WindowEvent e)
    {
        this.composeWindow.onWindowClosing(e);
    }
}
