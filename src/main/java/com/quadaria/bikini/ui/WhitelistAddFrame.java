/*
 * Small window for adding one address to the FilterStore whitelist, placed at the position the
 * caller gives. prefillAddress splits the given text with TooltipLabelRenderer, fills the field
 * and shows the window. Save writes the address and saves the store, but only when MainFrame
 * reports a registered copy. Cancel and closing the window discard it without writing anything.
 * Registration also decides whether Enter triggers Save or Cancel, and whether Save starts
 * enabled.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.table.TooltipLabelRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class WhitelistAddFrame extends JFrame {
    /**
     * Screen position passed by the caller, used as the frame's top-left corner when it is shown.
     */
    private int windowX;
    private int windowY;
    private JTextField addressField;
    private JPanel formPanel;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private JPanel spacerPanel;
    private JLabel titleLabel;
    private JLabel addressLabel;
    private JPanel fieldsPanel;
    private JPanel rootPanel;
    private JButton saveButton;
    private JPanel addressRow;
    private JPanel titlePanel;

    public WhitelistAddFrame(int mainX, int mainY) {
        super();
        setTitle("Add Address to Whitelist");
        setIconImage(AppLauncher.appIcon.getImage());
        windowX = mainX;
        windowY = mainY;

        initComponents();
        // Runs after initComponents because it needs saveButton and cancelButton to exist.
        updateDefaultButton();
    }


    /**
     * Uses the second element of splitTooltip's result when there are two or more, and the only
     * element when there is one. It uses the raw text if splitting throws
     * StringIndexOutOfBoundsException. An empty result leaves the field unchanged.
     */
    public void prefillAddress(String address) {
        try {
            String[] pair = TooltipLabelRenderer.splitTooltip(address);
            if (pair.length > 1) {
                addressField.setText(pair[1]);
            } else if (pair.length == 1) {
                addressField.setText(pair[0]);
            }
        } catch (StringIndexOutOfBoundsException siox) {
            addressField.setText(address);
        }
        // Puts the caret at the start, so the beginning of a long address is what shows in the
        // field.
        addressField.setCaretPosition(0);
        showCentered();
    }


    /**
     * A registered copy gets an enabled Save that Enter activates. Otherwise Save is disabled and
     * Enter activates Cancel.
     */
    private void updateDefaultButton() {
        boolean hasPlugin = MainFrame.getInstance().isRegistered();
        saveButton.setEnabled(hasPlugin);
        if (hasPlugin) {
            this.getRootPane().setDefaultButton(saveButton);
        } else {
            this.getRootPane().setDefaultButton(cancelButton);
        }
    }


    private void initComponents() {
        rootPanel = new JPanel();
        titlePanel = new JPanel();
        titleLabel = new JLabel();
        formPanel = new JPanel();
        fieldsPanel = new JPanel();
        spacerPanel = new JPanel();
        addressRow = new JPanel();
        addressField = new JTextField();
        addressLabel = new JLabel();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();

        setResizable(false);
        // Closing through the window's title bar goes through onWindowClosing, which hides and
        // disposes the frame just as Cancel does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        rootPanel.setLayout(new GridBagLayout());

        rootPanel.setMinimumSize(new Dimension(350, 155));
        rootPanel.setPreferredSize(new Dimension(350, 155));
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        titlePanel.setBackground(new Color(255, 255, 255));
        titlePanel.setBorder(new EtchedBorder());
        titlePanel.setMinimumSize(new Dimension(197, 81));
        titlePanel.setPreferredSize(new Dimension(197, 81));
        titleLabel.setFont(Fonts.getLabelFont());
        titleLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/whitelist.gif")));
        titleLabel.setText("Add Address to Whitelist");
        titlePanel.add(titleLabel);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        // The title strip takes the first grid cell, and formPanel below it in row 1 takes all
        // spare space.
        rootPanel.add(titlePanel, gridBagConstraints3);


        formPanel.setLayout(new GridBagLayout());

        fieldsPanel.setLayout(new GridBagLayout());

        fieldsPanel.setBorder(new EtchedBorder());
        spacerPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        gridBagConstraints12.anchor = GridBagConstraints.NORTH;
        gridBagConstraints12.weightx = 1.0D;
        fieldsPanel.add(spacerPanel, gridBagConstraints12);

        addressRow.setLayout(new GridBagLayout());

        addressField.setFont(Fonts.getMonoFont());
        // With a preferred width of only 4, the field's width comes from the weightx fill in its
        // row, not from its text.
        addressField.setMinimumSize(new Dimension(4, 25));
        addressField.setPreferredSize(new Dimension(4, 25));
        addressField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onAddressKeyReleased(evt);
            }
        });

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints9.weightx = 1.0D;
        gridBagConstraints9.insets = new Insets(5, 0, 0, 5);
        addressRow.add(addressField, gridBagConstraints9);

        addressLabel.setFont(Fonts.getLabelFont());
        addressLabel.setText("Address:");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.insets = new Insets(5, 5, 0, 5);
        addressRow.add(addressLabel, gridBagConstraints11);


        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = GridBagConstraints.NORTH;
        gridBagConstraints8.weightx = 1.0D;
        gridBagConstraints8.weighty = 1.0D;
        fieldsPanel.add(addressRow, gridBagConstraints8);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        saveButton.setFont(Fonts.getLabelFont());
        saveButton.setText("Save");
        // Save starts disabled, and typing enables it once the field is non-empty.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });

        buttonPanel.add(saveButton);

        cancelButton.setFont(Fonts.getLabelFont());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        buttonPanel.add(cancelButton);

        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints13.weighty = 1.0D;
        gridBagConstraints13.insets = new Insets(5, 0, 0, 0);
        fieldsPanel.add(buttonPanel, gridBagConstraints13);


        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weightx = 1.0D;
        gridBagConstraints7.weighty = 1.0D;
        formPanel.add(fieldsPanel, gridBagConstraints7);


        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.weightx = 1.0D;
        gridBagConstraints6.weighty = 1.0D;
        rootPanel.add(formPanel, gridBagConstraints6);


        getContentPane().add(rootPanel, BorderLayout.CENTER);

        pack();
    }


    private void onAddressKeyReleased(KeyEvent evt) {
        // Checked after every key release, so the button follows the current text, including when
        // the field is cleared. This can enable Save on an unregistered copy, where onSave then
        // stores nothing.
        saveButton.setEnabled(hasAddress());
    }


    private void onSave(ActionEvent evt) {
        // The window is hidden before the store is touched and disposed afterwards. The address is
        // passed exactly as typed, with no trimming, and FilterStore.save is called right after.
        this.hide();
        if (MainFrame.getInstance().isRegistered()) {
            FilterStore.addWhitelistAddress(addressField.getText());
            FilterStore.save();
        }
        dispose();
    }


    private boolean hasAddress() {
        // Any non-empty text counts, including text that is only spaces.
        if (addressField.getText().length() > 0) {
            return true;
        }
        return false;
    }


    private void onCancel(ActionEvent evt) {
        // Writes nothing. dispose releases the frame, so a new WhitelistAddFrame is needed for the
        // next address.
        this.hide();
        dispose();
    }


    private void onWindowClosing(WindowEvent evt) {
        this.hide();
        dispose();
    }



    /**
     * Places the frame's top-left corner at the coordinates given to the constructor, then shows
     * it.
     */
    private void showCentered() {
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension scrnDim = kit.getScreenSize();
        Dimension frameDim = getSize();

        this.setLocation(windowX, windowY);
        show();
    }
}
