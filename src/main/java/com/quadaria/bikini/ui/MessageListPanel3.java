/*
 * Specializes the inherited message list panel by choosing the default visible columns, opening a
 * double-clicked message on a background thread, deleting selected messages from storage and the
 * table, and laying out a title and row count in the status bar. refreshView deletes each selected
 * message's stored data before dropping the rows from the model, then reselects a row or reloads
 * when nothing is left. onRowsChanged refreshes the count label after any row change.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.MessageTable;
import com.quadaria.bikini.mail.MessageInfo;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.mail.internet.MimeMessage;
import javax.swing.JLabel;

public class MessageListPanel3 extends MessageListPanel2 implements Runnable
{
	//references
	private MailTabs settings = null;
	
	/**
	 * The parent constructor must run first; then the inherited appManager is set to the main
	 * window and the tab settings singleton is kept.
	 */
	public MessageListPanel3(String folder, String title)
	{
		super(folder, title);
		
		//inherited properties
		appManager = MainFrame.getInstance();
		
		//singleton references
		settings = MailTabs.getInstance();
	}
	
	/**
	 * There are ten flags, one per column position: positions 1 to 6 start visible, and positions
	 * 0 and 7 to 9 start hidden.
	 */
	protected void initColumns() //override
	{
		//columns visible by default
		visibleColumns = new boolean[]
		{
			false,
			true,
			true,
			true,
			true,
			true,
			true,
			false,
			false,
			false
		};
	}

	/**
	 * Only a single selected row opens a window; an empty or multiple selection does nothing.
	 */
	protected void handleDoubleClick(int[] selectedRows) //override
	{
		//single select - valid
		if (selectedRows.length == 1)
		{
			// The split pane divider position is saved before hideMessage removes the preview.
			dividerLocation = splitPane.getDividerLocation();
			
			//remove existing preview
			hideMessage();
			
			//update mail data in thread
			final int realRow = selectedRows[0];
			// The row index is copied into a final local so the anonymous thread can read it; the
			// id and message are fetched and the window is run off the event thread.
			new Thread(new Runnable()
			{
				public void run()
				{
					String id = getIdAt(realRow);
					// A message with no status headers opens in a MailFrame together with its id;
					// any other message opens in a ComposeWindow.
					MimeMessage m = getMessageAt(realRow);
					
					//new compose type
					if (MessageInfo.getStatusHeaders(m) == null)
						new MailFrame(title, m, id).run();
					else
						new ComposeWindow(m).run();
				}
				
			}).start();
		}
	}
	
	public void refreshView( )
	{
		String keepId = null;
		int[] selectedRows = table.getSelectedRows();
		
		// The selection is walked from last to first, so for selected rows [2, 5] row 5 is deleted
		// from storage first, then row 2.
		for (int i = selectedRows.length - 1; i > -1; i--)
		{
			String idAtRow = getIdAt(selectedRows[i]);
			keepId = idAtRow;
			
			//delete table data
			try
			{
				MailboxStore.takeMessage(folderId, idAtRow);
				MessageTable.deleteMessage(folderId, idAtRow);
			}
			catch (SQLException atr) {}
		}
		
		//remove row
		dataModel.removeRows(selectedRows);
		
		//reselect
		if (table.getRowCount() > 0)
		{
			// The selection is read again after the removal; its first row is shown if any
			// remains, otherwise row 0 is shown.
			selectedRows = table.getSelectedRows();
			if (selectedRows.length > 0)
				showRow(selectedRows[0], false);
			else
				showRow(0, false);
		}
		else
		{
			// An empty table clears the preview and then calls loadData.
			hideMessage();
			
			loadData();
		}
		
		// This runs on every branch, so the count label matches the rows that are left.
		onRowsChanged();
	}
	
	protected void initStatusBar()
	{
		titleLabel = new JLabel();
		countLabel = new JLabel();

		contentPanel.setLayout(new GridBagLayout());

		titleLabel.setForeground(Color.white);
		titleLabel.setFont(Fonts.getHeadingFont());
		
		GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
		gridBagConstraints0.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints0.anchor = GridBagConstraints.WEST;
		contentPanel.add(titleLabel, gridBagConstraints0);

		countLabel.setForeground(Color.white);
		countLabel.setFont(Fonts.getHeadingFont());

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		// Giving the count label all the spare width keeps both labels packed to the left, 5 px
		// apart.
		gridBagConstraints1.weightx = 1.0;
		contentPanel.add(countLabel, gridBagConstraints1);
	}
	
	public void onRowsChanged()
	{
		updateCountLabels();
	}
	
	protected void updateCountLabels()
	{
		//number of rows
		rowTotal = dataModel.getRowCount();
		
		// With 12 rows the label reads (12).
		countLabel.setText("(" + rowTotal + ")");
	}
	
}
