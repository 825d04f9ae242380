/*
 * Applies a mark, named by the message id passed in, to whichever message is selected in the
 * current account's inbox view. perform resolves the current account's inbox name and then hands
 * the work to a new thread, either to the preview panel or to the folder tab of that name.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.ui.MailTabs;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.MessageListPanel2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Mark the current selected message as read, flagged, etc.
 * 
 *
 */
public class MarkAction extends AbstractAction {
	public static String LARGE_ICON_KEY = "bigIcon";
	public static String LARGE_GRAY_ICON_KEY = "bigGrayIcon";
	private Thread worker;
	private String currentTab;
	private static final String MARK_PREFIX = "Mark ";
	private String messageId;
	private ImageIcon icon;
	private ImageIcon grayIcon;
	private ImageIcon hoverIcon;
	
	public MarkAction(String messageId) {
		super(MARK_PREFIX + messageId);
		
		this.messageId = messageId;
		
		// The tooltip is only the prefix, while the action name includes the id, so two
		// MarkActions built with different ids show the same tooltip.
		putValue(SHORT_DESCRIPTION, MARK_PREFIX);
	}

	public void actionPerformed(ActionEvent event) {
		perform();
	}

	public void perform() {

		MailTabs mailTabs = MailTabs.getInstance();
		currentTab = MainFrame.getInstance().getCurrentAccount();
		// The tab name always comes from the current account's inbox folder, so both branches
		// below act on the inbox; the else branch is taken when preview mode is off or the folder
		// is not named exactly Inbox.
		String tabName = FolderCache.getInstance().getInbox(currentTab).getName();
		// the work runs off the calling thread
		if ("Inbox".equals(tabName) && mailTabs.isPreviewMode()) {
	        // The work runs on a new plain thread, not the Swing event thread. The worker field is
	        // overwritten on each call, so it only refers to the most recent thread.
	        worker = new Thread(new Runnable() {
		        public void run() {
		            MailTabs mailTabs = MailTabs.getInstance();
		            mailTabs.getPreviewPanel().setActionForSelected(messageId);
		        }
		    });
	        worker.start();
		}
		else {
	        worker = new Thread(new Runnable() {
		        public void run() {
		            MailTabs mailTabs = MailTabs.getInstance();
		            // The lookup result is cast to MessageListPanel2; if findFolderTab returns
		            // another kind of tab, this thread fails with a ClassCastException.
		            MessageListPanel2 listPanel = (MessageListPanel2) mailTabs.findFolderTab(tabName);
		            listPanel.setActionForSelected(messageId);
		        }
		    });
	        worker.start();
		}
	}
}
