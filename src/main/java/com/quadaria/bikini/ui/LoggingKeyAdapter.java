/*
 * Forwards each key release in the log name field to FilterPanel2, which fires the field's current
 * text as a property change.
 */
package com.quadaria.bikini.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoggingKeyAdapter extends KeyAdapter {
    private FilterPanel2 adaptee;

    LoggingKeyAdapter(FilterPanel2 adaptee) {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e) {
        adaptee.fireLogNameAction(e);
    }
}
