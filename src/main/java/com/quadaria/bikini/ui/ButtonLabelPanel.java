/*
 * Builds a fixed Swing layout of three buttons and five labels with placeholder text, split over
 * two GridBagLayouts. The inner panel holds a tall button with labels beside and below it. The
 * outer panel places two buttons alongside that inner panel, which takes all spare space.
 */
package com.quadaria.bikini.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ButtonLabelPanel extends JPanel {
	private JButton firstButton;
	private JButton secondButton;
	private JButton innerButton;
	private JLabel topLabel;
	private JLabel middleLabel;
	private JLabel lowerLabel;
	private JLabel bottomLabel;
	private JLabel leftLabel;
	private JPanel innerPanel;
	
	public ButtonLabelPanel() {
		initComponents();
	}
	
	private void initComponents() {
		this.innerPanel = new JPanel();
		this.innerButton = new JButton();
		this.topLabel = new JLabel();
		this.middleLabel = new JLabel();
		this.lowerLabel = new JLabel();
		this.bottomLabel = new JLabel();
		this.leftLabel = new JLabel();
		this.firstButton = new JButton();
		this.secondButton = new JButton();
		
		setLayout(new GridBagLayout());

        this.innerPanel.setLayout(new GridBagLayout());

        this.innerButton.setText("jButton3");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        // Spanning rows 0 to 2 with BOTH fill, the button stretches to the height of the three
        // labels placed beside it in column 2.
        c.gridheight = 3;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 5);
        this.innerPanel.add(this.innerButton, c);

        this.topLabel.setText("jLabel1");
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.insets = new Insets(5, 0, 0, 5);
        this.innerPanel.add(this.topLabel, c);

        this.middleLabel.setText("jLabel2");
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 1;
        c.insets = new Insets(5, 0, 0, 5);
        this.innerPanel.add(this.middleLabel, c);

        this.lowerLabel.setText("jLabel3");
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 2;
        c.insets = new Insets(5, 0, 0, 5);
        this.innerPanel.add(this.lowerLabel, c);

        this.bottomLabel.setText("jLabel4");
        c = new GridBagConstraints();
        c.gridx = 1;
        // Row 3 of column 1 puts this label directly under the tall button.
        c.gridy = 3;
        this.innerPanel.add(this.bottomLabel, c);

        this.leftLabel.setText("jLabel5");
        c = new GridBagConstraints();
        c.gridx = 0;
        // Column 0, row 0 puts this label to the left of the button's top row.
        c.gridy = 0;
        this.innerPanel.add(this.leftLabel, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.BOTH;
        // These are the only non-zero weights in the outer grid, so on resize all extra width and
        // height go to the inner panel.
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        add(this.innerPanel, c);

        this.firstButton.setText("jButton1");
        // No gridx or gridy is set, so this button uses GridBagLayout's relative placement, which
        // depends on the order of the add calls; moving this add call moves the button.
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(this.firstButton, c);

        this.secondButton.setText("jButton2");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(this.secondButton, c);
	}
}
