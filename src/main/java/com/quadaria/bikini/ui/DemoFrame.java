/*
 * Builds a demonstration window that shows sample Swing widgets in the application's fonts, with
 * none of them bound to application data. The constructor creates and lays out every component,
 * then selects the Beta tab and list entry, fills the progress bar and assigns the default button;
 * those later steps need the components built first. Only the Beta tab has content. It holds a
 * split pane with a ten-item list on the left and check boxes, radio buttons and two buttons on
 * the right, plus a labelled progress bar and slider below. Because the frame implements Runnable,
 * a caller can hand it to anything that calls run() to make it visible.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class DemoFrame extends JFrame implements Runnable {
	private JScrollPane listScroll;
	private JPanel deltaTab;
	private JLabel progressLabel;
	private JCheckBox checkedBox;
	private JPanel gammaTab;
	private JLabel sliderLabel;
	private JSplitPane splitPane;
	private JPanel epsilonTab;
	private JPanel betaTab;
	private JCheckBox uncheckedBox;
	private JRadioButton unselectedRadio;
	private JSlider slider;
	private JRadioButton selectedRadio;
	private JTabbedPane tabbedPane;
	private JPanel betaContent;
	private JPanel alphaTab;
	private JPanel checkPanel;
	private JPanel radioPanel;
	private JButton standardButton;
	private JButton defaultButton;
	private JProgressBar progressBar;
	private JList itemList;

	public DemoFrame() {
		// AppLauncher.appIcon must already be set, since calling getImage on a null field throws
		// NullPointerException.
		setIconImage(AppLauncher.appIcon.getImage());
		setTitle("Cabana - Maple Row Software, USA");

		// buildComponents must come first, because each later step uses components it creates.
		buildComponents();
		configureTabs();
		populateList();
		initProgress();
		applyDefaultButton();
	}

	/** Configures the tab panel */
	private void configureTabs() {
		// Index 1 is Beta because Alpha was added first. JTabbedPane throws
		// IndexOutOfBoundsException for an index with no tab, so this must run after the tabs
		// exist. Making the tab pane non-focusable keeps its headers out of keyboard focus
		// traversal.
		tabbedPane.setSelectedIndex(1);
		tabbedPane.setFocusable(false);
	}

	/**
	 * The list gets a fresh model of ten fixed entries, and index 1 selects the second entry,
	 * Beta.
	 */
	private void populateList() {
		DefaultListModel model = new DefaultListModel();

		model.addElement("Alpha");
		model.addElement("Beta");
		model.addElement("Gamma");
		model.addElement("Delta");
		model.addElement("Epsilon");
		model.addElement("Zeta");
		model.addElement("Eta");
		model.addElement("Theta");
		model.addElement("Iota");
		model.addElement("Kappa");

		itemList.setModel(model);
		itemList.setSelectedIndex(1);
	}

	/**
	 * With a range of 0 to 100, the value 75 draws the bar three quarters full.
	 */
	private void initProgress() {
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setValue(75);
	}

	/**
	 * Registers Default as the root pane's default button, which the look and feel can activate
	 * with Enter anywhere in the frame.
	 */
	private void applyDefaultButton() {
		getRootPane().setDefaultButton(defaultButton);
	}

	/* ****************************************************** */
	/* UI and events */
	private void buildComponents() {
		tabbedPane = new JTabbedPane();
		alphaTab = new JPanel();
		betaTab = new JPanel();
		betaContent = new JPanel();
		splitPane = new JSplitPane();
		listScroll = new JScrollPane();
		itemList = new JList();
		checkPanel = new JPanel();
		checkedBox = new JCheckBox();
		uncheckedBox = new JCheckBox();
		selectedRadio = new JRadioButton();
		unselectedRadio = new JRadioButton();
		radioPanel = new JPanel();
		standardButton = new JButton();
		defaultButton = new JButton();
		progressBar = new JProgressBar();
		slider = new JSlider();
		progressLabel = new JLabel();
		sliderLabel = new JLabel();
		gammaTab = new JPanel();
		deltaTab = new JPanel();
		epsilonTab = new JPanel();

		// The window-closing event is only forwarded to onWindowClosing.
		addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					onWindowClosing(evt);
				}
		});

		tabbedPane.setFont(Fonts.getLabelFont());
		// The minimum, preferred and maximum sizes are all equal, so pack gives the tab area
		// exactly 380 by 185 pixels.
		tabbedPane.setMaximumSize(new Dimension(380, 185));
		tabbedPane.setMinimumSize(new Dimension(380, 185));
		tabbedPane.setPreferredSize(new Dimension(380, 185));

		tabbedPane.addTab("Alpha", alphaTab);

		betaTab.setLayout(new GridBagLayout());

		betaContent.setLayout(new GridBagLayout());

		// Puts the divider 165 pixels from the left edge. One-touch expansion adds arrows that
		// collapse either side of the split.
		splitPane.setDividerLocation(165);
		splitPane.setFont(Fonts.getLabelFont());
		splitPane.setOneTouchExpandable(true);
		itemList.setFont(Fonts.getLabelFont());
		listScroll.setViewportView(itemList);

		splitPane.setLeftComponent(listScroll);

		checkPanel.setLayout(new GridBagLayout());

		checkedBox.setFont(Fonts.getLabelFont());
		checkedBox.setSelected(true);
		checkedBox.setText("Checked");

		GridBagConstraints gridBagConstraints5 =
		new GridBagConstraints();

		// The check boxes take column 0, in rows 1 and 2, of checkPanel.
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(5, 0, 0, 5);
		checkPanel.add(checkedBox, gridBagConstraints5);

		uncheckedBox.setFont(Fonts.getLabelFont());
		uncheckedBox.setText("Unchecked");

		GridBagConstraints gridBagConstraints6 =
		new GridBagConstraints();

		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new Insets(5, 0, 0, 5);
		checkPanel.add(uncheckedBox, gridBagConstraints6);

		selectedRadio.setFont(Fonts.getLabelFont());
		selectedRadio.setSelected(true);
		selectedRadio.setText("Selected");

		GridBagConstraints gridBagConstraints7 =
		new GridBagConstraints();

		// The radio buttons take column 1, in rows 1 and 2, beside the check boxes; the smaller
		// right inset keeps the two columns apart.
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(5, 0, 0, 0);
		checkPanel.add(selectedRadio, gridBagConstraints7);

		unselectedRadio.setFont(Fonts.getLabelFont());
		unselectedRadio.setText("Unselected");

		GridBagConstraints gridBagConstraints8 =
		new GridBagConstraints();

		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.insets = new Insets(5, 0, 0, 0);
		checkPanel.add(unselectedRadio, gridBagConstraints8);

		radioPanel.setLayout(new GridBagLayout());

		standardButton.setFont(Fonts.getLabelFont());
		standardButton.setText("Standard");

		GridBagConstraints gridBagConstraints9 =
		new GridBagConstraints();

		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.insets = new Insets(5, 0, 0, 5);
		radioPanel.add(standardButton, gridBagConstraints9);

		defaultButton.setFont(Fonts.getLabelFont());
		defaultButton.setText("Default");
		// Equal minimum, preferred and maximum sizes hold the Default button at 86 by 26 pixels.
		defaultButton.setMaximumSize(new Dimension(86, 26));
		defaultButton.setMinimumSize(new Dimension(86, 26));
		defaultButton.setPreferredSize(new Dimension(86, 26));

		GridBagConstraints gridBagConstraints10 =
		new GridBagConstraints();

		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 0;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.insets = new Insets(5, 0, 0, 0);
		radioPanel.add(defaultButton, gridBagConstraints10);

		GridBagConstraints gridBagConstraints12 =
		new GridBagConstraints();

		// radioPanel spans both columns of checkPanel, so the two buttons sit across the full
		// width of the right side.
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		checkPanel.add(radioPanel, gridBagConstraints12);

		splitPane.setRightComponent(checkPanel);

		GridBagConstraints gridBagConstraints1 =
		new GridBagConstraints();

		// The split pane spans two columns and has weight 1 in both directions, so it takes all
		// extra space in betaContent.
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.weighty = 1.0D;
		betaContent.add(splitPane, gridBagConstraints1);

		GridBagConstraints gridBagConstraints2 =
		new GridBagConstraints();

		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		// The progress bar is in column 1 of row 1, beside its label, and the 10-pixel top inset
		// separates it from the split pane.
		gridBagConstraints2.insets = new Insets(10, 0, 0, 0);
		betaContent.add(progressBar, gridBagConstraints2);

		GridBagConstraints gridBagConstraints3 =
		new GridBagConstraints();

		// The slider takes column 1 of row 2, under the progress bar, with its label in column 0.
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.insets = new Insets(5, 0, 0, 0);
		betaContent.add(slider, gridBagConstraints3);

		progressLabel.setFont(Fonts.getLabelFont());
		progressLabel.setText("Progressbar");

		GridBagConstraints gridBagConstraints4 =
		new GridBagConstraints();

		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.insets = new Insets(10, 5, 0, 5);
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		betaContent.add(progressLabel, gridBagConstraints4);

		sliderLabel.setFont(Fonts.getLabelFont());
		sliderLabel.setText("Slider");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		betaContent.add(sliderLabel, gridBagConstraints);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

		// betaContent fills betaTab, leaving a 5-pixel margin on every side.
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints11.weightx = 1.0D;
		gridBagConstraints11.weighty = 1.0D;
		betaTab.add(betaContent, gridBagConstraints11);

		tabbedPane.addTab("Beta", betaTab);
		// Gamma, Delta and Epsilon are added as empty panels after Beta, which fixes the tab order
		// Alpha, Beta, Gamma, Delta, Epsilon.
		tabbedPane.addTab("Gamma", gammaTab);
		tabbedPane.addTab("Delta", deltaTab);
		tabbedPane.addTab("Epsilon", epsilonTab);
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// pack sizes the frame to the preferred sizes of its contents before the frame is shown.
		pack();
	}

	/**
	 * Called when the user asks to close the window. Its body is empty, so closing follows the
	 * frame's default close operation.
	 */
	final void onWindowClosing(WindowEvent evt)
	{
	}

	// Runnable entry point: shows the frame.
	public void run() {
		// Uses Window.show(), which makes the frame visible and brings it to the front.
		show();
	}
}
