/*
 * Builds a small window with a tinted header, three rows that each pair a check box with a text
 * field inside a scroll pane, and a Save/Cancel button row. The constructor calls initComponents,
 * which creates and lays out every widget once and ends with pack, so the frame takes its size
 * from the main panel. Save, Cancel and the window's close box all end the same way: the frame is
 * hidden and then disposed, and none of them reads or writes any other state.
 */
package com.quadaria.bikini.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class BlockWordsFrame extends JFrame {
    private JPanel headerPanel;
    private JLabel titleLabel;
    private JPanel mainPanel;
    private JTextField thirdWordField;
    private JCheckBox thirdCheckBox;
    private JPanel thirdRowPanel;
    private JPanel buttonPanel;
    private JPanel secondRowPanel;
    private JScrollPane scrollPane;
    private JPanel scrollContainer;
    private JButton cancelButton;
    private JButton saveButton;
    private JPanel firstRowPanel;
    private JTextField secondWordField;
    private JCheckBox secondCheckBox;
    /**
     * Column holding the three row panels; this panel, not the rows, is the scroll pane's viewport
     * view, so the rows scroll together.
     */
    private JPanel rowsPanel;
    private JTextField firstWordField;
    private JCheckBox firstCheckBox;

    /**
     * Only builds the widgets; nothing here makes the frame visible, so the caller must show it.
     */
    public BlockWordsFrame() {
        initComponents();
    }

    private void initComponents() {
        mainPanel = new JPanel();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        scrollContainer = new JPanel();
        scrollPane = new JScrollPane();
        rowsPanel = new JPanel();
        firstRowPanel = new JPanel();
        firstCheckBox = new JCheckBox();
        firstWordField = new JTextField();
        secondRowPanel = new JPanel();
        secondCheckBox = new JCheckBox();
        secondWordField = new JTextField();
        thirdRowPanel = new JPanel();
        thirdCheckBox = new JCheckBox();
        thirdWordField = new JTextField();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();

        // Routes the close box to onWindowClosing; a JFrame only hides on close by default, so
        // this listener is what also disposes it.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onWindowClosing(e);
            }
        });

        mainPanel.setLayout(new GridBagLayout());

        // Setting both minimum and preferred size to 250 by 255 fixes the size that pack() will
        // use for the main panel.
        mainPanel.setMinimumSize(new Dimension(250, 255));
        mainPanel.setPreferredSize(new Dimension(250, 255));
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        headerPanel.setBackground(new Color(140, 165, 215));
        headerPanel.setBorder(new EtchedBorder());
        titleLabel.setIcon(new ImageIcon(this.getClass().getResource("/resources/img/icons/b_shades.gif")));
        titleLabel.setText("Block Offensive Words");
        headerPanel.add(titleLabel);

        // The header lands in the first cell (column 0, row 0) with no weight, so it keeps its own
        // height and only fills its cell, while the scroll area below takes the spare space.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        mainPanel.add(headerPanel, gridBagConstraints1);

        scrollContainer.setLayout(new GridBagLayout());

        rowsPanel.setLayout(new GridBagLayout());

        firstRowPanel.setLayout(new GridBagLayout());

        // The check box hugs the left edge with 10 pixels above it and to its left; it has no
        // weight, so it stays at its natural width.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(10, 10, 0, 0);
        firstRowPanel.add(firstCheckBox, gridBagConstraints2);

        firstWordField.setFont(new Font("Courier New", Font.PLAIN, 12));
        firstWordField.setText("jTextField1");

        // The text field takes all extra row width (weightx 1, fill BOTH) and keeps 6 pixels clear
        // on its right edge.
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(10, 0, 0, 6);
        firstRowPanel.add(firstWordField, gridBagConstraints2);

        // gridx and gridy default to RELATIVE, so this first row lands in row 0 of rowsPanel; the
        // later rows set gridy 1 and 2 explicitly.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        rowsPanel.add(firstRowPanel, gridBagConstraints1);

        secondRowPanel.setLayout(new GridBagLayout());

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(10, 10, 0, 0);
        secondRowPanel.add(secondCheckBox, gridBagConstraints2);

        secondWordField.setText("jTextField1");

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(10, 0, 0, 6);
        secondRowPanel.add(secondWordField, gridBagConstraints2);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        rowsPanel.add(secondRowPanel, gridBagConstraints1);

        thirdRowPanel.setLayout(new GridBagLayout());

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(10, 10, 0, 0);
        thirdRowPanel.add(thirdCheckBox, gridBagConstraints2);

        thirdWordField.setText("jTextField1");

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(10, 0, 0, 6);
        thirdRowPanel.add(thirdWordField, gridBagConstraints2);

        // Only the last row gets weighty 1.0, so all extra vertical space in rowsPanel goes to its
        // cell, and with NORTH anchoring the rows stay packed at the top instead of spreading out.
        // For example, if rowsPanel is 60 pixels taller than its rows need, all 60 pixels go below
        // the third row.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        rowsPanel.add(thirdRowPanel, gridBagConstraints1);

        // The scroll pane shows rowsPanel and sits alone in scrollContainer with weights 1 and
        // fill BOTH, so it fills that container.
        scrollPane.setViewportView(rowsPanel);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.NORTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        scrollContainer.add(scrollPane, gridBagConstraints2);

        // scrollContainer is row 1 of mainPanel and the only cell there with weighty, so resizing
        // the window grows or shrinks the rows area while the header and buttons keep their
        // heights.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        mainPanel.add(scrollContainer, gridBagConstraints1);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSave(e);
            }
        });

        buttonPanel.add(saveButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });

        buttonPanel.add(cancelButton);

        // The buttons go in row 2, right-aligned by their FlowLayout and anchored to the bottom of
        // their cell.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
        mainPanel.add(buttonPanel, gridBagConstraints1);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // pack() sizes the frame from the preferred sizes set above, so it has to come after every
        // component has been added.
        pack();
    }

    /**
     * Save does the same as Cancel and closing: it hides the frame, then disposes it to release
     * the window's native resources.
     */
    private void onSave(ActionEvent e) {
        this.hide();
        this.dispose();
    }

    private void onCancel(ActionEvent e) {
        this.hide();
        this.dispose();
    }

    private void onWindowClosing(WindowEvent e) {
        this.hide();
        this.dispose();
    }
}
