/*
 * Passes each mouse click on the gender box to PersonalPanel.clearChildSelectionOnGender, which
 * deselects the child list and disables Edit and Remove.
 */
package com.quadaria.bikini.contact;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GenderMouseListener extends MouseAdapter {
    private final PersonalPanel panel;

    GenderMouseListener(PersonalPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent evt) {
        this.panel.clearChildSelectionOnGender(evt);
    }
}
