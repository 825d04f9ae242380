/*
 * Passes each mouse click on the anniversary field to PersonalPanel.clearChildSelectionOnList,
 * which deselects the child list and disables Edit and Remove.
 */
package com.quadaria.bikini.contact;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChildListClearListener extends MouseAdapter {
    private final PersonalPanel panel;

    ChildListClearListener(PersonalPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent evt) {
        this.panel.clearChildSelectionOnList(evt);
    }
}
