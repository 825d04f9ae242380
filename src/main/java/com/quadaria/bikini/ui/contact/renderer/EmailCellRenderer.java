/*
 * Renders an EmailAddress in a list by taking the delegate renderer's component, which must be a
 * JLabel, and setting its text to the address. The default address gets the mono heading font and
 * an email icon; others get the plain mono font. The component returned is the delegate's, not
 * this JLabel subclass.
 */
package com.quadaria.bikini.ui.contact.renderer;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.contact2.EmailAddress;
import com.quadaria.bikini.ui.Fonts;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class EmailCellRenderer extends JLabel implements ListCellRenderer {
    private EmailAddress item;
    private ListCellRenderer delegate;
    private Font font;

    public EmailCellRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultListCellRenderer();
        }

        setOpaque(false);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // A value that is not an EmailAddress throws ClassCastException; item and font hold only
        // the most recent cell's state.
        item = (EmailAddress) value;
        ((JLabel) component).setText(item.getAddress());

        if (item.isDefault()) {
            font = Fonts.getMonoHeadingFont();
            ((JLabel) component).setIcon(new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "email.gif")));
        } else {
            font = Fonts.getMonoFont();
        }

        applyFont(component, font);

        return component;
    }

    private void applyFont(Component component, Font font) {
        try {
            // Any NullPointerException from setting the font is ignored and rendering continues.
            component.setFont(font);
        } catch (NullPointerException e) {
        }
    }


}
