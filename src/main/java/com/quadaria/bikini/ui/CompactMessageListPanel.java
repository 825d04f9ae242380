/*
 * A compact variant of MessageListPanel2 that shows fewer table columns, puts only the title and a
 * total row count in the status bar, and opens a double-clicked message in a ComposeWindow instead
 * of a MailFrame. The superclass still handles loading, selection and storage, and this class
 * overrides the column flags, status bar and count updates.
 */
package com.quadaria.bikini.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import com.quadaria.bikini.mail.ReplyType;

public class CompactMessageListPanel extends MessageListPanel2 implements Runnable {

	/**
	 * The explicit null initializer runs after the superclass constructor returns, so only the
	 * constructor's assignment gives this field its value.
	 */
	private MailTabs messageHelper = null;
	
	public CompactMessageListPanel(final String name,
			final String title) {
		super(name, title);
		
		appManager = MainFrame.getInstance();
		messageHelper = MailTabs.getInstance();
	}
	
	/* (non-Javadoc)
	 * @see com.quadaria.bikini.ui.MessageListPanel2#initColumns()
	 */
    protected void initColumns() {
        // Column 0 holds the read/unread value that setActionForSelected writes, and it is hidden
        // in this compact view.
        visibleColumns = new boolean[] {
       		false,
        	true,
        	true,
        	true,
        	true,
        	true,
        	true,
        	false,
        	false,
        	false }; 
    }
	
	/* (non-Javadoc)
	 * @see com.quadaria.bikini.ui.InboxPanel2#initStatusBar()
	 */
	protected void initStatusBar() {	
		// Only the title and count labels are built here; the superclass read and unread labels
		// are never created, so onRowsChanged and updateCountLabels are overridden to avoid
		// touching them.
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
	    // The count label takes all spare width, which keeps both labels packed to the left.
	    gridBagConstraints.weightx = 1.0;
	    contentPanel.add(countLabel, gridBagConstraints);
	}
	
	/**
	 * Only a single-row double-click acts: the inline preview is hidden, then the message is
	 * opened in a ComposeWindow with ReplyType.NORMAL on a separate thread.
	 */
	protected void handleDoubleClick(final int[] rows) {
        if (rows.length != 1)
        	return;
        
        dividerLocation = splitPane.getDividerLocation();
        hideMessage();

    	new Thread(new Runnable() {
    	    public void run() {  
    	    	String cacheFile = getIdAt(rows[0]);
	    		ComposeWindow frame = new ComposeWindow(
    	    			getMessageAt(rows[0]), cacheFile, ReplyType.NORMAL); 
    	    	
	    		frame.run();
    	    }
        }).start();
    }
	
	public void onRowsChanged() {
    	updateCountLabels();
	}
    
	protected void updateCountLabels() {
		// The total is the sorted model's row count, not read plus unread, so rows with any other
		// action value are counted too.
		rowTotal = dataModel.getRowCount();
		countLabel.setText("(" + rowTotal + ")");
	}
}
