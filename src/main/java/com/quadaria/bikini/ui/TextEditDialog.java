/*
 * Frame with one text field prefilled with a cell's current text. OK passes that text, together
 * with the row, column and table type, to MailRuleDialog.setValueForType and then disposes. Cancel
 * only disposes. The constructor packs the frame hidden, and run centres it on the owner and shows
 * it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the text of a cell in one of the mail rule dialog's tables.
 */
public class TextEditDialog extends JFrame implements Runnable {
    /**
     * Which of the two tables the cell belongs to. The value is passed on to setValueForType
     * unchanged.
     */
    public static final int CONDITION_TABLE = 0;
    public static final int ACTION_TABLE = 1;

    /**
     * Used only to position the frame in run. The edited value goes back through a static method,
     * not through this reference.
     */
    private MailRuleDialog owner;
    private int row;
    private int column;
    private int type;
    private JTextField textField = new JTextField(25);

    public TextEditDialog(MailRuleDialog owner, int row, int column, int type, String initial) {
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.type = type;
        setTitle("Edit");
        setIconImage(AppLauncher.appIcon.getImage());

        textField.setFont(Fonts.getMonoFont());
        // A null initial value leaves the field empty.
        if (initial != null) {
            textField.setText(initial);
        }
        JButton okButton = new JButton("OK");
        okButton.setFont(Fonts.getLabelFont());
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The text is sent exactly as typed: not trimmed, and possibly empty.
                MailRuleDialog.setValueForType(TextEditDialog.this.row, TextEditDialog.this.column,
                        TextEditDialog.this.type, textField.getText());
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

        JPanel fieldPanel = new JPanel(new BorderLayout());
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        fieldPanel.add(textField, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter in the field confirms, the same as clicking OK.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    public void run() {
        setLocationRelativeTo(owner);
        show();
    }
}
