/*
 * Passes each mouse click on the child list to PersonalPanel.updateChildButtons, which enables
 * Edit and Remove while a child is selected.
 */
package com.quadaria.bikini.contact;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChildListSelectionListener extends MouseAdapter {
    private final PersonalPanel panel;

    ChildListSelectionListener(PersonalPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent evt) {
        this.panel.updateChildButtons(evt);
    }
}
