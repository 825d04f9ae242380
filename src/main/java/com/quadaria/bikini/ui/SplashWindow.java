/*
 * Runs the start-up splash as one shared window that shows the version, registration text, a legal
 * notice and a progress bar centered on screen. Calling run (unregistered text) or
 * showRegistration (name and key code) fills the labels, shows the window and starts the main
 * frame loading on a new thread. Each advanceProgress call moves the bar one step and updates the
 * status text. When the step count reaches the bar's maximum of 15, the bar becomes indeterminate
 * and shows a waiting message.
 */
package com.quadaria.bikini.ui;


import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

public class SplashWindow extends com.quadaria.bikini.commands.SplashWindow implements Runnable
{
	/**
	 * Created lazily by getInstance. If the constructor throws AWTException, this stays null,
	 * getInstance returns null, and the next call tries again.
	 */
	private static SplashWindow instance = null;
	/**
	 * Counts the steps taken, starting at 0. advanceProgress pre-increments it, so the first call
	 * shows step 1 of 15.
	 */
	private int progress;
	
	/**
	 * The constructor is private, so the only way to get a window is through getInstance.
	 */
	private SplashWindow() throws AWTException
	{
		super();
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		//init ui components
		initComponents();
		progress = 0;
	}
	
	/**
	 * Builds the window on the first successful call and returns that same object on every later
	 * call.
	 */
	public static SplashWindow getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new SplashWindow();
			}
			catch (AWTException whatever) {}
		}
		
		return instance;
	}
	
	//GEN-BEGIN:initComponents
	private void initComponents()
	{
		mainPanel = new JPanel();
		centerPanel = new JPanel();
		logoPanel = new JPanel();
		infoPanel = new JPanel();
		titleLabel = new JLabel();
		messageLabel = new JLabel();
		detailLabel = new JLabel();
		copyrightPanel = new JPanel();
		copyrightLine1 = new JLabel();
		copyrightLine2 = new JLabel();
		copyrightLine3 = new JLabel();
		copyrightLine5 = new JLabel();
		copyrightLine4 = new JLabel();
		progressPanel = new JPanel();
		progressBar = new JProgressBar();
		statusLabel = new JLabel();

		// The window and its panels are all marked non-focusable.
		setFocusable(false);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				onWindowClosing(evt);
			}
		});
		// Gaining focus does nothing; losing focus calls onWindowLostFocus, which asks centerPanel
		// for focus.
		addWindowFocusListener(new WindowFocusListener()
		{
			public void windowGainedFocus(WindowEvent evt)
			{
			}
			
			public void windowLostFocus(WindowEvent evt)
			{
				onWindowLostFocus(evt);
			}
		});

		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		mainPanel.setFocusable(false);
		mainPanel.setMinimumSize(new Dimension(500, 400));
		mainPanel.setPreferredSize(new Dimension(500, 400));
		// The wait cursor is set again every time the mouse enters the main panel.
		mainPanel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(java.awt.event.MouseEvent evt)
			{
				setWaitCursor(evt);
			}
		});
		centerPanel.setLayout(new GridBagLayout());

		centerPanel.setBackground(new java.awt.Color(255, 255, 255));
		centerPanel.setFocusable(false);
		centerPanel.setOpaque(false);
		centerPanel.setMinimumSize(new Dimension(400, 300));
		centerPanel.setPreferredSize(new Dimension(400, 300));
		logoPanel.setLayout(new GridBagLayout());

		logoPanel.setFocusable(false);
		logoPanel.setOpaque(false);
		// The empty logo panel spans both columns of row 0 and takes all of centerPanel's vertical
		// weight, so the info and notice panels in row 1 keep their natural height.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		centerPanel.add(logoPanel, gridBagConstraints1);

		infoPanel.setLayout(new GridBagLayout());

		infoPanel.setFocusable(false);
		infoPanel.setOpaque(false);
		// Style 1 is Font.BOLD, so the three info labels use bold Dialog at 10 points.
		titleLabel.setFont(new java.awt.Font("Dialog", 1, 10));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(0, 2, 0, 0);
		infoPanel.add(titleLabel, gridBagConstraints2);

		messageLabel.setFont(new java.awt.Font("Dialog", 1, 10));
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets(0, 2, 0, 0);
		infoPanel.add(messageLabel, gridBagConstraints3);

		detailLabel.setFont(new java.awt.Font("Dialog", 1, 10));
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.insets = new Insets(0, 2, 2, 0);
		infoPanel.add(detailLabel, gridBagConstraints4);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		// The info panel sits in column 0 of row 1, to the left of the notice panel.
		centerPanel.add(infoPanel, gridBagConstraints5);

		copyrightPanel.setLayout(new GridBagLayout());

		copyrightPanel.setFocusable(false);
		copyrightPanel.setOpaque(false);
		// The notice lines use bold Dialog at 8 points, each right-aligned (EAST) in its own grid
		// row.
		copyrightLine1.setFont(new java.awt.Font("Dialog", 1, 8));
		copyrightLine1.setText("Copyright 2003, Sample Works Inc., USA.   All Rights");
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints6.anchor = GridBagConstraints.EAST;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.insets = new Insets(0, 0, 0, 2);
		copyrightPanel.add(copyrightLine1, gridBagConstraints6);

		copyrightLine2.setFont(new java.awt.Font("Dialog", 1, 8));
		copyrightLine2.setText("Reserved. This Software constitutes a work which is the");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints7.anchor = GridBagConstraints.EAST;
		gridBagConstraints7.insets = new Insets(0, 0, 0, 2);
		copyrightPanel.add(copyrightLine2, gridBagConstraints7);

		copyrightLine3.setFont(new java.awt.Font("Dialog", 1, 8));
		copyrightLine3.setText("exclusive intellectual property of Jane Roe and Sample");
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints8.anchor = GridBagConstraints.EAST;
		gridBagConstraints8.insets = new Insets(0, 0, 0, 2);
		copyrightPanel.add(copyrightLine3, gridBagConstraints8);

		copyrightLine5.setFont(new java.awt.Font("Dialog", 1, 8));
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 4;
		gridBagConstraints10.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints10.anchor = GridBagConstraints.EAST;
		gridBagConstraints10.insets = new Insets(0, 0, 2, 2);
		copyrightPanel.add(copyrightLine5, gridBagConstraints10);

		copyrightLine4.setFont(new java.awt.Font("Dialog", 1, 8));
		copyrightLine4.setText("Works Inc., USA and is protected by the DMCA        ");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 3;
		gridBagConstraints9.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints9.anchor = GridBagConstraints.EAST;
		gridBagConstraints9.insets = new Insets(0, 0, 0, 2);
		copyrightPanel.add(copyrightLine4, gridBagConstraints9);

		// The notice panel sits in column 1 of row 1, beside the info panel.
		GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
		gridBagConstraints101.gridx = 1;
		gridBagConstraints101.gridy = 1;
		
		gridBagConstraints101.fill = GridBagConstraints.BOTH;
		gridBagConstraints101.weightx = 1.0;
		centerPanel.add(copyrightPanel, gridBagConstraints101);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.weighty = 1.0;
		mainPanel.add(centerPanel, gridBagConstraints11);

		progressPanel.setLayout(new GridBagLayout());

		progressPanel.setFocusable(false);
		progressPanel.setMinimumSize(new Dimension(150, 28));
		progressPanel.setPreferredSize(new Dimension(150, 28));
		progressPanel.setOpaque(false);
		progressBar.setBackground(new Color(0, 153, 153));
		progressBar.setForeground(new Color(102, 255, 204));
		// A maximum of 15 means fifteen advanceProgress calls fill the bar, and the fifteenth
		// switches it to indeterminate.
		progressBar.setMaximum(15);
		progressBar.setMinimumSize(new Dimension(200, 14));
		progressBar.setPreferredSize(new Dimension(200, 14));
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 1;
		gridBagConstraints12.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.weighty = 1.0;
		gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
		progressPanel.add(progressBar, gridBagConstraints12);

		statusLabel.setFont(Fonts.getSmallPlainFont());
		statusLabel.setText("Starting Up...");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.gridy = 1;
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.anchor = GridBagConstraints.EAST;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.weighty = 1.0;
		gridBagConstraints13.insets = new Insets(5, 0, 5, 5);

		// The progress panel sits in row 2 of mainPanel with no vertical weight, so centerPanel
		// receives all the extra height.
		GridBagConstraints gridBagConstraints131 = new GridBagConstraints();
		gridBagConstraints131.gridx = 0;
		gridBagConstraints131.gridy = 2;
		gridBagConstraints131.fill = GridBagConstraints.BOTH;
		gridBagConstraints131.weightx = 1.0;
		mainPanel.add(progressPanel, gridBagConstraints131);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		pack();
	}
	//GEN-END:initComponents
	
	private void setWaitCursor(java.awt.event.MouseEvent evt)
	{
		// Re-applies the same wait cursor that the constructor set.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	private void onWindowLostFocus(WindowEvent e) {
		// Focus is requested for centerPanel even though it is marked non-focusable.
		centerPanel.grabFocus();
	}
	
	private void onWindowClosing(java.awt.event.WindowEvent evt)
	{
	}
	
	//run
	public void run()
	{
		//set label texts
		titleLabel.setText(MainFrame.getVersionString());
		// The unregistered case uses fixed reminder texts where showRegistration would show a name
		// and key code.
		messageLabel.setText("This copy is Unregistered. Please Register Today!");
		detailLabel.setText("You must register to enable full functionality");
		
		// The window is shown before startLoading, so the first progress step appears on a visible
		// window.
		centerOnScreen();
		startLoading();
	}
	
	public void showRegistration(String registeredTo, String keycode)
	{
		//set label texts
		titleLabel.setText(MainFrame.getVersionString());
		// The name and key code are shown as passed in, each after a fixed prefix.
		messageLabel.setText("Registered to: " + registeredTo);
		detailLabel.setText("Key-Code: " + keycode);
		
		centerOnScreen();
		startLoading();
	}
	
	/**
	 * Takes the first progress step itself, then runs the main frame on a new thread; the main
	 * frame singleton is passed to Thread, so it is a Runnable.
	 */
	private void startLoading()
	{
		advanceProgress("home directory");
		
		//load application
		new Thread(MainFrame.getInstance()).start();
	}
	
	public void setProgressIndeterminate(boolean flag)
	{
		// An indeterminate bar ignores its value and animates continuously until the flag is
		// cleared.
		progressBar.setIndeterminate(flag);
	}	
	
	//advance progress
	public void advanceProgress(String message)
	{
		//progress
		progressBar.setValue(++progress);
		
		//set message
		statusLabel.setText(message + "...");
		
		//if complete
		if (progress == progressBar.getMaximum())
		{
			//update status
			statusLabel.setText("Loading (Please Wait)...");
			
			//set indeterminant
			setProgressIndeterminate(true);
		}
	}
	
	private void centerOnScreen()
	{
		// Uses integer division on the free space: a packed 500 by 400 window on a 1920 by 1080
		// screen lands at (710, 340).
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension ss = tk.getScreenSize();
		Dimension fs = getSize();
		
		//center window on screen
		this.setLocation((ss.width - fs.width) / 2, (ss.height - fs.height) / 2);
		// The window is shown only after its location is set, so it never appears at the default
		// position first.
		this.show();
	}
	
	//GEN-BEGIN:variables
	private JPanel centerPanel;
	private JLabel detailLabel;
	private JLabel messageLabel;
	private JProgressBar progressBar;
	private JLabel statusLabel;
	private JLabel copyrightLine2;
	private JLabel copyrightLine3;
	private JLabel copyrightLine4;
	private JLabel copyrightLine5;
	private JPanel logoPanel;
	private JPanel progressPanel;
	private JPanel mainPanel;
	private JLabel copyrightLine1;
	private JPanel infoPanel;
	private JLabel titleLabel;
	private JPanel copyrightPanel;
	//GEN-END:variables
}
