/*
 * Frame with two check-box rows, for a sender address and a subject, that on Save passes each
 * checked, non-empty value to FilterStore and then saves the store. Callers construct it with the
 * main window's position and then call populateFields, the only method that shows it. The frame is
 * packed once in the constructor and cannot be resized, so the 25-column fields fix its width.
 * Enter triggers Save through the default button, and Cancel disposes without writing anything.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.table.TooltipLabelRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Adds a message's sender address and/or subject to the spam filter's blacklists.
 */
public class BlacklistDialog extends JFrame {
    /**
     * The main window's coordinates, used as the frame's top-left corner when populateFields shows
     * it.
     */
    private int windowX;
    private int windowY;
    private JCheckBox addressCheckBox = new JCheckBox("Address:");
    private JTextField addressField = new JTextField(25);
    private JCheckBox subjectCheckBox = new JCheckBox("Subject:");
    private JTextField subjectField = new JTextField(25);
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");

    public BlacklistDialog(int mainX, int mainY) {
        super();
        setTitle("Add to Blacklist");
        setIconImage(AppLauncher.appIcon.getImage());
        windowX = mainX;
        windowY = mainY;

        initComponents();
        getRootPane().setDefaultButton(saveButton);
    }

    /**
     * Fills the fields with the address part of the sender and the subject, and shows the frame.
     */
    public void populateFields(String from, String subject) {
        // Only the address row is checked in advance, and only when a sender is given. The subject
        // row stays unchecked until the user ticks it.
        if (from != null) {
            try {
                // Uses the last piece that splitTooltip returns. If splitting throws
                // StringIndexOutOfBoundsException, the whole sender text is used instead.
                String[] pair = TooltipLabelRenderer.splitTooltip(from);
                addressField.setText(pair[pair.length - 1]);
            } catch (StringIndexOutOfBoundsException siox) {
                addressField.setText(from);
            }
            // Caret at 0 so a long value shows its start rather than its end.
            addressField.setCaretPosition(0);
            addressCheckBox.setSelected(true);
        }
        if (subject != null) {
            subjectField.setText(subject);
            subjectField.setCaretPosition(0);
        }
        setLocation(windowX, windowY);
        show();
    }

    private void initComponents() {
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.setBackground(Color.white);
        titlePanel.setBorder(new EtchedBorder());
        JLabel titleLabel = new JLabel("Add to Blacklist",
                new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "blacklist.gif")),
                JLabel.LEFT);
        titleLabel.setFont(Fonts.getLabelFont());
        titlePanel.add(titleLabel);

        JPanel fieldsPanel = new JPanel(new GridBagLayout());
        fieldsPanel.setBorder(new EtchedBorder());
        addRow(fieldsPanel, addressCheckBox, addressField, 0);
        addRow(fieldsPanel, subjectCheckBox, subjectField, 1);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        saveButton.setFont(Fonts.getLabelFont());
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave();
            }
        });
        buttonPanel.add(saveButton);
        cancelButton.setFont(Fonts.getLabelFont());
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(titlePanel, BorderLayout.NORTH);
        getContentPane().add(fieldsPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setResizable(false);
        pack();
    }

    /**
     * gridx is left at its default, so the check box and then the field fill the next free columns
     * of the row. Only the field stretches, with weight 1.
     */
    private void addRow(JPanel panel, JCheckBox checkBox, JTextField field, int row) {
        checkBox.setFont(Fonts.getLabelFont());
        field.setFont(Fonts.getMonoFont());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        // Top, left and right margins of 5 and no bottom margin, so the rows sit 5 pixels apart.
        c.insets = new Insets(5, 5, 0, 5);
        panel.add(checkBox, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0D;
        panel.add(field, c);
    }

    /**
     * Adds each checked, non-empty value to its list and writes the filter file.
     */
    private void onSave() {
        // A checked but empty field is skipped. Text of only spaces is not empty and is added.
        if (addressCheckBox.isSelected() && addressField.getText().length() > 0) {
            FilterStore.addBlockedAddress(addressField.getText());
        }
        if (subjectCheckBox.isSelected() && subjectField.getText().length() > 0) {
            FilterStore.addSubject(subjectField.getText());
        }
        // The store is written even when nothing was added.
        FilterStore.save();
        dispose();
    }
}
