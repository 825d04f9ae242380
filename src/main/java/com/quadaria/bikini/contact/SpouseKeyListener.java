/*
 * Forwards each key release in the spouse field to PersonalPanel.onSpouseKey, which fires a
 * personal-spouse property change.
 */
package com.quadaria.bikini.contact;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpouseKeyListener extends KeyAdapter {
    private final PersonalPanel panel;

    SpouseKeyListener(PersonalPanel panel) {
        this.panel = panel;
    }

    public void keyReleased(KeyEvent evt) {
        this.panel.onSpouseKey(evt);
    }
}
