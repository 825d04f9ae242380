/*
 * Forwards each key release in the personal panel's anniversary field to
 * PersonalPanel.onAnniversaryKey, which fires a personal-anniversary property change.
 */
package com.quadaria.bikini.contact;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AnniversaryKeyListener extends KeyAdapter {
    private final PersonalPanel panel;

    AnniversaryKeyListener(PersonalPanel panel) {
        this.panel = panel;
    }

    public void keyReleased(KeyEvent evt) {
        this.panel.onAnniversaryKey(evt);
    }
}
