/*
 * Shows a read-only text summary in its own window, with a white header holding an icon and title,
 * a scrolling text area, and a Close button. The constructor builds and packs the layout before it
 * fills in the text and sets the default button, because those steps use components that
 * buildLayout creates. Callers then call showCentered, which places the packed frame in the middle
 * of the screen and shows it. Both the Close button and the window's close box hide the frame and
 * dispose of it.
 */
package com.quadaria.bikini.ui;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.quadaria.bikini.AppLauncher;

/**
 * The frame for displaying the results of 'Run Now' for mail rules.
 */
public class MailRulesSummaryFrame extends JFrame {
    
    private JButton closeButton;
    private JPanel summaryPanel;
    private JPanel buttonPanel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JTextArea summaryArea;
    private JPanel headerPanel;
    
    
    // the ctor

    public MailRulesSummaryFrame(String summary) {
        
        // initialize
        
        setTitle("Mail Rules Summary");
        // Reads AppLauncher.appIcon while the frame is built. A null field there throws a
        // NullPointerException from this constructor.
        setIconImage(AppLauncher.appIcon.getImage());
        // Must run first, because it creates summaryArea and closeButton, which the next two calls
        // use.
        buildLayout();
        setSummaryText(summary);
        applyDefaultButton();
        
    }
    
    
    // private methods
    
    private void setSummaryText(String summary) {
        summaryArea.setText(summary);
        // Set to read-only after the text is in, so the user can select the summary but cannot
        // change it.
        summaryArea.setEditable(false);
    }
    
    private void applyDefaultButton() {
        // Makes the Enter key press Close while the frame has focus.
        getRootPane().setDefaultButton(closeButton);
    }

    
    // layout

    /**
     * Instantiates the components for the frame, and provides the layout.
     */
    private void buildLayout() {
        
        // instantiate objects
        
        contentPanel = new JPanel();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        summaryPanel = new JPanel();
        scrollPane = new JScrollPane();
        summaryArea = new JTextArea();
        buttonPanel = new JPanel();
        closeButton = new JButton();
        
        
        // subscribe to events
        
        addWindowListener(new WindowAdapter() {
            // Sends the close box through the same hide-and-dispose path as the Close button.
            public void windowClosing(WindowEvent e) {
                handleWindowClosing(e);
            }
        });
        
        
        // ui:  content panel
        
        contentPanel.setLayout(new GridBagLayout());
        // The fixed 300x250 size, not the length of the summary, decides how big pack makes the
        // frame, so long text scrolls.
        contentPanel.setMinimumSize(new Dimension(300, 250));
        contentPanel.setPreferredSize(new Dimension(300, 250));
        
        
        // ui:  header panel
        
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setBorder(new EtchedBorder());
        headerPanel.setMinimumSize(new Dimension(197, 50));
        headerPanel.setPreferredSize(new Dimension(197, 50));
        
        
        // ui:  header panel -> label w/icon
        
        titleLabel.setFont(Fonts.getLabelFont());
        // The image must be on the classpath. A null URL from getResource makes the ImageIcon
        // constructor throw while the frame is being built.
        titleLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/mail-rules-book.gif")));
        titleLabel.setText("Mail Rules Summary");
        headerPanel.add(titleLabel);
        
        // The default RELATIVE grid position puts the header in the first cell. With zero weights
        // it keeps its 50-pixel height when the frame grows.
        GridBagConstraints gbcHeader = new GridBagConstraints();

        gbcHeader.fill = GridBagConstraints.BOTH;
        contentPanel.add(headerPanel, gbcHeader);
        

        // ui:  summary panel
        
        summaryPanel.setLayout(new GridBagLayout());
        summaryPanel.setBorder(new TitledBorder("Summary of Run Now"));
        
        
        // ui :  summary panel -> scroll pane
        
        scrollPane.setViewportView(summaryArea);
        
        GridBagConstraints gbcScrollPane = new GridBagConstraints();
        
        gbcScrollPane.fill = GridBagConstraints.BOTH;
        gbcScrollPane.insets = new Insets(0, 5, 5, 5);
        gbcScrollPane.weightx = 1.0d;
        gbcScrollPane.weighty = 1.0d;
        // Weights of 1.0 let the scroll pane take all the spare room in the titled summary panel,
        // and the insets leave a 5-pixel gap on every side but the top.
        summaryPanel.add(scrollPane, gbcScrollPane);
        
        GridBagConstraints gbcSummary = new GridBagConstraints();
        
        gbcSummary.gridx = 0;
        gbcSummary.gridy = 1;
        gbcSummary.fill = GridBagConstraints.BOTH;
        gbcSummary.weightx = 1.0d;
        gbcSummary.weighty = 1.0d;
        // Row 1 is weighted in both directions, so resizing the frame grows only the summary row
        // while rows 0 and 2 keep their height.
        contentPanel.add(summaryPanel, gbcSummary);


        // ui: button panel
        
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        
        // ui: close button
        
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCloseButton(e);
            }
        });
        buttonPanel.add(closeButton);
        
        GridBagConstraints gbcButton = new GridBagConstraints();
        
        gbcButton.gridx = 0;
        gbcButton.gridy = 2;
        gbcButton.fill = GridBagConstraints.BOTH;
        // Row 2 has no weight, so the button strip stays at its preferred height along the bottom,
        // with Close at the right.
        contentPanel.add(buttonPanel, gbcButton);
        
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        
        // Sizes the frame from the preferred sizes set above. showCentered reads this size, so it
        // must be called after construction.
        pack();
        
    }
    
    
    // event handlers
    
    private void handleCloseButton(ActionEvent e) {
        // hide() has the same effect as setVisible(false). dispose then releases the window's
        // native resources.
        hide();
        dispose();
    }
    
    private void handleWindowClosing(WindowEvent e) {
        hide();
        dispose();
    }
    
    public void showCentered() {
        
        // center the frame on the screen
        
        Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension fSize = getSize();
        // Centres by halving the leftover space on each axis. For example, a 300 by 250 frame on a
        // 1280x1024 screen lands at (490, 387).
        setLocation((dSize.width - fSize.width)/2,  (dSize.height - fSize.height)/2);

        // show() makes the frame visible, the same as setVisible(true).
        show();
        
    }
    
}
