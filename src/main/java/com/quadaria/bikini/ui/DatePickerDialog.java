/*
 * Frame that offers either a date, prefilled with today as month/day/year, or an age in days,
 * defaulting to 7. OK writes the chosen text into MailRuleDialog's condition table at the stored
 * row and column through a static call, then disposes. The constructor builds and packs the frame
 * but leaves it hidden. run positions and shows it, which is why the class is a Runnable.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Picks the date value of a mail rule condition: a date as M/D/YYYY, or an age as "N days".
 */
public class DatePickerDialog extends JFrame implements Runnable {
    private int row;
    private int column;
    private JRadioButton dateButton = new JRadioButton("Date (M/D/YYYY):", true);
    private JTextField dateField = new JTextField(10);
    private JRadioButton daysButton = new JRadioButton("Days:");
    private JTextField daysField = new JTextField("7", 10);

    public DatePickerDialog(int row, int column) {
        this.row = row;
        this.column = column;
        setTitle("Edit Date");
        setIconImage(AppLauncher.appIcon.getImage());

        GregorianCalendar today = new GregorianCalendar();
        // Calendar.MONTH counts from 0, hence the +1. Month and day get no leading zeros.
        dateField.setText((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DATE) + "/"
                + today.get(Calendar.YEAR));
        // The group makes the two radio buttons exclusive, and dateButton starts selected.
        ButtonGroup group = new ButtonGroup();
        group.add(dateButton);
        group.add(daysButton);

        // Two rows of two cells: each radio button, then its field.
        JPanel fieldPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        dateButton.setFont(Fonts.getLabelFont());
        daysButton.setFont(Fonts.getLabelFont());
        fieldPanel.add(dateButton);
        fieldPanel.add(dateField);
        fieldPanel.add(daysButton);
        fieldPanel.add(daysField);

        JButton okButton = new JButton("OK");
        okButton.setFont(Fonts.getLabelFont());
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The date is passed exactly as typed, trimmed but not checked. Days mode appends
                // " days", so "7" becomes "7 days" and an empty field becomes " days".
                String value = dateButton.isSelected() ? dateField.getText().trim()
                        : daysField.getText().trim() + " days";
                MailRuleDialog.setConditionValue(DatePickerDialog.this.row,
                        DatePickerDialog.this.column, value);
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setFont(Fonts.getLabelFont());
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    public void run() {
        // A null argument centres the frame on the screen.
        setLocationRelativeTo(null);
        show();
    }
}
