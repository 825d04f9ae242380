/*
 * Shows a small dialog headed "Archiving Mail..." with a "Please Wait..." label above a progress
 * bar. The bar runs either as an animated indeterminate bar or as a counted bar that advances one
 * step per incrementProgress call. Each constructor builds the widgets in initComponents first,
 * because the mode setup and the counted-bar maximum both act on the progressBar created there.
 */
package com.quadaria.bikini.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ArchiveProgressDialog extends JDialog {
    private Component owner;
    /**
     * maxValue, total and progress stay at -1 in indeterminate mode; only the counted constructor
     * replaces them, and it resets progress to 0.
     */
    private int maxValue = -1;
    private int total = -1;
    private int progress = -1;

    private JLabel archivingLabel;
    private JLabel waitLabel;
    private JPanel progressPanel;
    private JPanel headerPanel;
    private JProgressBar progressBar;

    /** Creates new form ArchiveProgressDialog */
    public ArchiveProgressDialog(Frame owner, boolean modal) {
        super(owner, modal);
        // The owner is kept so centerOverOwner can read its location and size later.
        this.owner = owner;
        initComponents();
        setIndeterminateMode(true);
        // Centering comes after initComponents has packed the dialog, so getSize returns the
        // laid-out size instead of zero.
        centerOverOwner();
    }

    /**
     * Counted mode. The owner field is left null here, so centerOverOwner must not be called on a
     * dialog built this way. maxValue and total are stored, and the bar's maximum is set to total.
     */
    public ArchiveProgressDialog(Frame owner, boolean modal, int total) {
        super(owner, modal);
        initComponents();
        setIndeterminateMode(false);
        maxValue = total;
        progressBar.setMaximum(maxValue);
        this.total = total;
        // Starting at 0 means the first incrementProgress shows 1. With a total of 8, four calls
        // put the bar at 4 of 8, and its painted string reads 50%.
        progress = 0;
    }

    private void setIndeterminateMode(boolean indeterminate) {
        // Percentage text is painted only in counted mode; an indeterminate bar just animates.
        progressBar.setStringPainted(!indeterminate);
        progressBar.setIndeterminate(indeterminate);
    }

    public void incrementProgress() {
        // Pre-increment stores and shows the new count. Calls beyond total keep raising progress,
        // but the bar's model clamps the shown value at its maximum.
        progressBar.setValue(++progress);
    }
    
    private void initComponents() {
        headerPanel = new JPanel();
        archivingLabel = new JLabel();
        progressPanel = new JPanel();
        waitLabel = new JLabel();
        progressBar = new JProgressBar();

        // Closing the window disposes the dialog rather than only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        headerPanel.setBackground(new Color(255, 255, 255));
        archivingLabel.setFont(Fonts.getLabelFont());
        archivingLabel.setText("Archiving Mail...");
        headerPanel.add(archivingLabel);

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        progressPanel.setLayout(new GridBagLayout());

        progressPanel.setMaximumSize(new Dimension(250, 100));
        progressPanel.setMinimumSize(new Dimension(250, 100));
        progressPanel.setPreferredSize(new Dimension(250, 100));
        waitLabel.setFont(Fonts.getTitleFont());
        waitLabel.setText("Please Wait...");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
        progressPanel.add(waitLabel, gridBagConstraints1);

        progressBar.setMaximumSize(new Dimension(200, 25));
        progressBar.setMinimumSize(new Dimension(200, 25));
        progressBar.setPreferredSize(new Dimension(200, 25));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        progressPanel.add(progressBar, gridBagConstraints2);

        getContentPane().add(progressPanel, BorderLayout.CENTER);

        // pack sizes the dialog from its panels' preferred sizes, and centerOverOwner depends on
        // that size.
        pack();
    }

    public void centerOverOwner() {
        Dimension dim = this.getSize();
        Point p = owner.getLocation();

        // Offsets by half the size difference. An owner at (100, 50) sized 800x600 and a dialog of
        // 260x140 give (100 + 270, 50 + 230) = (370, 280). A dialog larger than its owner gets a
        // negative offset and overhangs the owner's top-left edge.
        this.setLocation((int) p.getX() + (owner.getWidth() - dim.width) / 2, (int) p.getY() + (owner.getHeight() - dim.height) / 2);
    }
}
