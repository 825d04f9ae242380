/*
 * Lists the messages of the Outbox, for which MailTabs builds this panel. It reuses the table and
 * loading of MessageListPanel2 and changes the visible columns, the status bar and what a double
 * click does. A double-clicked message is reopened in a compose window, and the count label is
 * refreshed whenever the rows change.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.mail.ReplyType;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class OutboxTab extends MessageListPanel2 implements Runnable {

	private MailTabs previewHelper = null;
	protected ComposePanel composePanel = null;

	public OutboxTab(String account, String folder) {
		super(account, folder);
		appManager = MainFrame.getInstance();
		previewHelper = MailTabs.getInstance();

	}

	protected void initColumns() {
        // Ten column flags: the first column and the last three are hidden, and the six between
        // are shown.
        visibleColumns = new boolean[] {false, true, true, true,
                true, true, true, false, false, false};
	}

	protected void initStatusBar() {
		titleLabel = new JLabel();
		countLabel = new JLabel();

		contentPanel.setLayout(new GridBagLayout());

		titleLabel.setForeground(Color.white);
		titleLabel.setFont(Fonts.getHeadingFont());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		contentPanel.add(titleLabel, gridBagConstraints);

		countLabel.setForeground(Color.white);
		countLabel.setFont(Fonts.getHeadingFont());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Only the count label takes the spare width, so both labels stay packed at the left edge,
		// 5 pixels apart.
		gridBagConstraints.weightx = 1.0;
		contentPanel.add(countLabel, gridBagConstraints);


	}

	/**
	 * Handle the logic for a double click on the headers table.
	 */
	protected void handleDoubleClick(int[] selectedRows) {
		// Only a single selected row opens. The divider position is saved before the message view
		// is hidden.
		if (selectedRows.length == 1) {
			dividerLocation = splitPane.getDividerLocation();
			hideMessage();
			final int row = selectedRows[0];
            // The compose window is built and run on its own thread, so the click handler returns
            // without waiting; row is final so that thread can read it.
            Thread newThread = new Thread(new Runnable() {
                public void run() {
                    String id = getIdAt(row);
                    ComposeWindow composer = new ComposeWindow(getMessageAt(row), id, ReplyType.NORMAL);
                    composer.run();
                }
            });
            newThread.start();

		}
	}

	public void onRowsChanged() {
		updateCountLabels();
	}

    protected void updateCountLabels() {
        rowTotal = dataModel.getRowCount();
        // The count is shown in parentheses, e.g. 12 rows give "(12)".
        countLabel.setText("(" + rowTotal + ")");
    }
}
