/*
 * Progress dialog whose bar advances one step per increment call and hides itself once the count
 * reaches the maximum given to setRange.
 */
package com.quadaria.bikini.ui;

import javax.swing.JProgressBar;

/**
 * A dialog for messages being moved to the trash folder.
 *
 */
public class TrashProgressDialog extends java.awt.Dialog {

	private int progress;
	private int total;

	private JProgressBar progressBar;

	/** Creates the dialog. */
	public TrashProgressDialog(java.awt.Frame parent, String name, boolean modal) {
		super(parent, modal);
		this.setTitle(new StringBuffer().append("Moving Mail to Trash - ").append(MainFrame.getVersionString()).toString());
		initComponents();
	}

	/**
	 * Must be called before counting starts and again before reuse, since increment resets only
	 * the bar, not progress.
	 */
	public void setRange(int min, int max) {
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progress = min;
		total = max;
	}

	public void increment() {
		progressBar.setValue(++progress);

		// With setRange(0, 3), the third increment brings progress to 3, hides the dialog and puts
		// the bar back to 0.
		if(progress >= total) {
			this.hide();
			progressBar.setValue(0);
		}
	}

	private void initComponents() {
		progressBar = new JProgressBar();

		this.setLocationRelativeTo(null);
		this.setResizable(false);

		progressBar.setMaximumSize(new java.awt.Dimension(32767, 25));
		progressBar.setMinimumSize(new java.awt.Dimension(250, 25));
		progressBar.setPreferredSize(new java.awt.Dimension(250, 25));
		progressBar.setStringPainted(true);
		this.add(progressBar, java.awt.BorderLayout.CENTER);

		pack();
	}
}
