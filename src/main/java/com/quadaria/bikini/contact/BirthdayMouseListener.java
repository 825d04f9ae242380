/*
 * Passes each mouse click on the birthday field to PersonalPanel.clearChildSelectionOnBirthday,
 * which deselects the child list and disables Edit and Remove.
 */
package com.quadaria.bikini.contact;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BirthdayMouseListener extends MouseAdapter {
    private final PersonalPanel panel;

    BirthdayMouseListener(PersonalPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent evt) {
        this.panel.clearChildSelectionOnBirthday(evt);
    }
}
