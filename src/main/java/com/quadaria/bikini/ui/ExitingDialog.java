/*
 * Shows a small borderless window with an "Exiting..." message and a two-line request to wait
 * while information is saved, and the user cannot close, move or resize it. The constructor builds
 * and packs the layout, run() then centers and shows it, and only close() takes it away again by
 * hiding and disposing it.
 */
package com.quadaria.bikini.ui;

import java.awt.FlowLayout;

/**
 * Displays a message indicating that the application is exiting.
 */
public class ExitingDialog extends javax.swing.JFrame implements Runnable {
    
    /** Creates the exiting dialog */
    public ExitingDialog(String title) {
        
        // The title is set even though the undecorated frame draws no title bar to show it in.
        this.setTitle(title);
        
        initComponents();
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        contentPanel = new javax.swing.JPanel();
        messagePanel = new javax.swing.JPanel();
        exitingLabel = new javax.swing.JLabel();
        textPanel = new javax.swing.JPanel();
        waitLabelLine1 = new javax.swing.JLabel();
        waitLabelLine2 = new javax.swing.JLabel();

        // No close action, an empty onWindowClosing and no title bar together keep the window up
        // until close() is called.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        contentPanel.setLayout(new java.awt.GridBagLayout());

        contentPanel.setBorder(new javax.swing.border.EtchedBorder());
        contentPanel.setMinimumSize(new java.awt.Dimension(220, 75));
        contentPanel.setPreferredSize(new java.awt.Dimension(220, 75));
        messagePanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        messagePanel.setBackground(new java.awt.Color(140, 165, 215));
        exitingLabel.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        exitingLabel.setText("Exiting...");
        messagePanel.add(exitingLabel);

        // Default constraints put the coloured message strip in the first cell, stretched to fill
        // it but given no share of extra space.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        contentPanel.add(messagePanel, gridBagConstraints1);

        textPanel.setLayout(new java.awt.GridBagLayout());

        waitLabelLine1.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        waitLabelLine1.setText("Please wait while LookOut saves");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        textPanel.add(waitLabelLine1, gridBagConstraints2);

        waitLabelLine2.setFont(com.quadaria.bikini.ui.Fonts.getLabelFont());
        waitLabelLine2.setText("your information...");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        textPanel.add(waitLabelLine2, gridBagConstraints3);

        // The wait text goes in row 1 under the message, takes all extra space and keeps a 5-pixel
        // margin on every side.
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
        contentPanel.add(textPanel, gridBagConstraints4);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // pack fixes the window size here, and run later reads that size to center the window.
        pack();
    }//GEN-END:initComponents
    
    /**
     * Ignores attempts to close the window
     */
    final void onWindowClosing(java.awt.event.WindowEvent evt) {
    }
    
    /**
     * Centers the dialog on the screen and shows it
     */
    public void run() {
        
        // center the dialog on the screen
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dialogSize = getSize();
        // Each coordinate is half the leftover space, truncated by integer division: a
        // 1024-pixel-wide screen and a 220-pixel-wide window give x = 402.
        setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
        
        show();
    }
    
    /**
     * Closes the dialog.
     */
    public void close() {
        
        // hide takes the window off screen, then dispose releases its native screen resources.
        this.hide();
        this.dispose();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel textPanel;
    private javax.swing.JLabel waitLabelLine2;
    private javax.swing.JLabel waitLabelLine1;
    private javax.swing.JLabel exitingLabel;
    private javax.swing.JPanel messagePanel;
    // End of variables declaration//GEN-END:variables
}
