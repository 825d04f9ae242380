/*
 * Inbox view of the message list: it fixes which columns show, builds a header strip with a white
 * title and a row count, and refreshes the count whenever the rows change.
 */
package com.quadaria.bikini.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class InboxPanel extends MessageListPanel2 implements Runnable {

	private MailTabs themeStore = null;

	public InboxPanel(String folderId, String folderTitle) {
		super(folderId, folderTitle);

		appManager = MainFrame.getInstance();
		themeStore = MailTabs.getInstance();

	}
	protected void initColumns() {
		// One flag per model column in order: the first and the last three are hidden, the six
		// between shown.
		boolean[] viewFields = {false, true, true, true, true, true, true, false, false, false};
		visibleColumns = viewFields;
	}

	protected void initStatusBar() {

		titleLabel = new JLabel();
		countLabel = new JLabel();

		contentPanel.setLayout(new GridBagLayout());

		titleLabel.setForeground(Color.white);
		titleLabel.setFont(Fonts.getHeadingFont());

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		contentPanel.add(titleLabel, gridBagConstraints1);

		countLabel.setForeground(Color.white);
		countLabel.setFont(Fonts.getHeadingFont());

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		// Only the count label takes extra width, so both labels stay packed at the left.
		gridBagConstraints2.weightx = 1.0;
		contentPanel.add(countLabel, gridBagConstraints2);
	}

	public void onRowsChanged() {
		updateCountLabels();
	}
	protected void updateCountLabels() {
		// Counts rows in the sortable model, so 12 rows show as (12).
		rowTotal = dataModel.getRowCount();
		countLabel.setText("(" + rowTotal + ")");
	}

}
