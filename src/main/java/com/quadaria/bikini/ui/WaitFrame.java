/*
 * Shows a "Please Wait" window with a message line and a progress bar, centered over an owner
 * component. The boolean constructor picks either an animated indeterminate bar or a determinate
 * bar that paints its percentage text. The step-count constructor chains to the determinate form
 * and sets the bar maximum to the step count. Callers then call advanceProgress once per finished
 * step, and the bar turns indeterminate when the count reaches the total.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JFrame;

public class WaitFrame extends JFrame {

    private javax.swing.JLabel messageLabel;
    private javax.swing.JLabel waitLabel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel northPanel;
    private javax.swing.JProgressBar progressBar;
    
    private Component owner;
    /**
     * These stay -1 unless the step-count constructor sets them; advanceProgress compares
     * currentStep against totalSteps.
     */
    private int startValue = -1;
    private int totalSteps = -1;
    private int currentStep = -1;
    
    /** Creates new form WaitFrame */
    public WaitFrame(Component owner, String message, boolean ind) {
        super.setTitle("Please Wait - " + MainFrame.getVersionString());
        setIconImage(AppLauncher.appIcon.getImage());
        this.owner = owner;
        // The components must exist before configureProgress and setText touch them. Centering
        // runs last because it reads the size that pack() set inside initComponents.
        initComponents();
        configureProgress(ind);
        messageLabel.setText(message);
        centerOverOwner();
    }

    public WaitFrame(Frame owner, String message, int steps) {
        // Chains with ind false, so the bar is determinate and paints its string before the
        // maximum is applied.
        this(owner, message, false);
        startValue = 0;
        totalSteps = steps;
        currentStep = 0;
        progressBar.setMaximum(steps);
    }

    private void configureProgress(boolean ind) {
        progressBar.setStringPainted(!ind);
        progressBar.setIndeterminate(ind);
    }
    
    public void advanceProgress() {
        // The step-count constructor sets the bar's maximum to totalSteps. Values are raw step
        // counts.
        progressBar.setValue(++currentStep);
        // With steps = 3, the third call sets the value to 3 of 3 and switches the full bar to
        // indeterminate animation.
        progressBar.setIndeterminate((currentStep == totalSteps));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        northPanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        waitLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        northPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        northPanel.setBackground(new java.awt.Color(255, 255, 255));
        northPanel.setMaximumSize(new java.awt.Dimension(100, 35));
        northPanel.setMinimumSize(new java.awt.Dimension(100, 35));
        northPanel.setPreferredSize(new java.awt.Dimension(100, 35));
        messageLabel.setFont(Fonts.getBoldFont());
        messageLabel.setText("Archiving Mail...");
        northPanel.add(messageLabel);
        getContentPane().add(northPanel, java.awt.BorderLayout.NORTH);

        centerPanel.setLayout(new java.awt.GridBagLayout());
        centerPanel.setMaximumSize(new java.awt.Dimension(250, 100));
        centerPanel.setMinimumSize(new java.awt.Dimension(250, 100));
        centerPanel.setPreferredSize(new java.awt.Dimension(250, 100));
        waitLabel.setFont(Fonts.getTitleFont());
        waitLabel.setText("Please Wait...");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        centerPanel.add(waitLabel, gridBagConstraints);

        progressBar.setMaximumSize(new java.awt.Dimension(200, 25));
        progressBar.setMinimumSize(new java.awt.Dimension(200, 25));
        progressBar.setPreferredSize(new java.awt.Dimension(200, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        centerPanel.add(progressBar, gridBagConstraints);

        getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Does nothing, so closing falls back to JFrame's default close operation, which hides the
     * window because none is set here.
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {}

    public void centerOverOwner() {
        java.awt.Dimension size = this.getSize();
        java.awt.Point location = owner.getLocation();
        // Owner at (100,100) sized 800x600 with this frame at 260x135 gives x = 100 + 540/2 = 370
        // and y = 100 + 465/2 = 332 (integer division); owner must be non-null.
        this.setLocation((int)location.getX()+((owner.getWidth()-size.width)/2), (int)location.getY()+((owner.getHeight()-size.height)/2));
    }

}
