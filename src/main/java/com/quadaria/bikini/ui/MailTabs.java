/*
 * Keeps the one tabbed pane that shows the chosen mail folder: the folder's panel is inserted at
 * tab 0 and, while the Inbox is shown, a server preview panel is appended after it. showFolder
 * records the account and folder and calls rebuildTabs, which swaps the folder panel, adds,
 * refreshes or drops the preview tab, and selects the tab that matches preview mode. A change
 * listener then follows the user's tab choice, sets preview mode from the tab title's prefix,
 * reloads that panel and stores the mode in the settings. All folder, panel and mode state is
 * static and shared by every caller through getInstance.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.database.PreviewTable;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.io.EmlFileFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * This class is an enhanced JTabbedPane that holds the starting instances of
 * all tabs in the app. Currently that includes the "Preview Server" tab, as
 * well as one additional tab for "offline" viewing to be used
 * when messages are downloaded locally.
 *
 * @see javax.swing.JTabbedPane
 */
public class MailTabs extends JTabbedPane {

	/**
	 * Tabs are found by title prefix: the preview tab's title starts with this text, and the Inbox
	 * folder tab's title starts with downloadedTitle.
	 */
	private static String previewTitle = "Preview Server";
	private static String downloadedTitle = "Downloaded";
	private ImageIcon expandedIcon;
	private ImageIcon collapsedIcon;
	private static MailTabs instance = null;
	/**
	 * Account and folder currently shown; both stay null until the first showFolder call, which
	 * forces a rebuild.
	 */
	private static String accountName;
	private static String folderName;
	/**
	 * Set only while the Inbox is shown; rebuildTabs sets it to null when another folder replaces
	 * a two-tab layout.
	 */
	private static InboxPanel2 previewPanel;
	/**
	 * Panel in tab 0; it is reset and replaced on each folder change.
	 */
	private static MessageListPanel2 currentPanel;
	/**
	 * Mirrors the tab count during rebuildTabs: it is reloaded from getTabCount, moved by each add
	 * or remove, and bounds the selection loop.
	 */
	private static int tabCount = 0;

	private static boolean previewMode;
	/**
	 * True while rebuildTabs removes and inserts tabs, so the selection events those calls fire
	 * are not taken by the listener as user choices.
	 */
	private static boolean updating = false;

	private MailTabs() {
		configureTabs();
		restorePreviewState();
		// Both icons must exist before any tab is added, since addFolderTab and addPreviewTab give
		// each new tab collapsedIcon.
		collapsedIcon = new ImageIcon(getClass().getResource(
				new StringBuffer().append(AppLauncher.ICON_PATH)
				.append("tab-collapsed.gif").toString()));
		expandedIcon = new ImageIcon(getClass().getResource(
				new StringBuffer().append(AppLauncher.ICON_PATH)
				.append("tab-expanded.gif").toString()));

		try {
			addTabListener();
		} catch (IndexOutOfBoundsException e) {}

	}

	public static MailTabs getInstance() {
		if (instance == null) {
			instance = new MailTabs();
		}
		return instance;
	}

	private void restorePreviewState() {

		// Boolean parsing gives true only for the text "true" in any letter case; any other value,
		// e.g. "yes", gives false.
		Boolean b = new Boolean(AppSettings.getProperty("view.preview"));
		boolean preview = b.booleanValue();
		// defaults to false if null
		setPreviewMode(preview);
	}

	private void addTabListener() throws IndexOutOfBoundsException {
		ChangeListener listener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// While updating, the selection, highlight and saved mode are left for rebuildTabs
				// to set; only the compose setting below is refreshed.
				if (!updating) {
					try {
						int selected = ((JTabbedPane)e.getSource()).getSelectedIndex();
						highlightTab(selected);
						// Selecting "Preview Server" turns preview mode on and selecting the
						// folder tab turns it off; the result is saved under view.preview for the
						// next start.
						previewMode = getTitleAt(selected).startsWith(previewTitle);
						refreshTab(selected);
						refreshActions();
						AppSettings.setProperty("view.preview", new Boolean(previewMode).toString());
					} catch (ArrayIndexOutOfBoundsException e1){}
				}
				// Compose is enabled only in preview mode; this runs even while updating.
				MainFrame.getInstance().setComposeEnabled(previewMode);
			}
		}; // end listener

		addChangeListener(listener);

	}

	private void refreshTab(int selected) {
		// Index 0 is the folder tab, so currentPanel is reloaded; any higher index is the preview
		// tab, reloaded only if previewPanel is set.
		if (selected < 1) {
			currentPanel.tableChanged(null);
		} else {
			if (previewPanel != null) {
				previewPanel.tableChanged(null);
			}
		}
		MainFrame.getInstance().setComposeEnabled(previewMode);
	}

	private void highlightTab(int selected) {
		// Only the selected tab gets the expanded icon; an index of -1 leaves every tab collapsed.
		int count = getTabCount();
		for (int x = 0; x < count ; x++) {
			if (x == selected) {
				setIconAt(x, expandedIcon);
			} else {
				setIconAt(x, collapsedIcon);
			}
		}
	}

	/**
	 * Create a new preview tab instance.
	 */
	private void addPreviewTab() {
		previewPanel = new InboxPanel2(accountName, folderName);
		String title = previewTitle;
		// Appended after the folder tab, so with the Inbox shown the preview tab sits at index 1.
		addTab(title, collapsedIcon, previewPanel, title);
		tabCount++;
		MainFrame.getInstance().setSelectionActionsEnabled(false);

	}

	private void refreshPreviewTab() throws IndexOutOfBoundsException {
		// Points the existing preview panel at the new account and folder. If that overflows the
		// stack, the account's preview table is dropped and the tab at index 1 is replaced by a
		// newly built preview tab.
		try {
			previewPanel.changeFolder(accountName, folderName);
		} catch (StackOverflowError se) {
			try {
				PreviewTable.dropTable(accountName);
				remove(1);
				addPreviewTab();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		MainFrame.getInstance().setSelectionActionsEnabled(false);
	}

	/**
	 * Create a new local folder tab instance.
	 */
	private void addFolderTab() {
		// If the outgoing folder is not null, clean up resources used.
		if (currentPanel != null) {
			currentPanel.reset();
		}

		// Offline tab for downloaded messages
		if ("Inbox".equals(folderName)) {
			// Each known folder name gets its own panel type; any other name gets a plain
			// MessageListPanel2.
			currentPanel = new MailSyncTask(accountName, folderName);
		} else {
			if ("Outbox".equals(folderName)) {
				currentPanel = new OutboxTab(accountName, folderName);
			} else {
				if ("Sent Items".equals(folderName)) {
					currentPanel = new InboxPanel(accountName, folderName);
				} else {
					if ("Trash".equals(folderName)) {
						currentPanel = new MessageListPanel3(accountName, folderName);
					} else {
						if ("Drafts".equals(folderName)) {
							currentPanel = new CompactMessageListPanel(accountName, folderName);
						} else {
							// Plain offline tab for folders lacking custom panels.
							currentPanel = new MessageListPanel2(accountName, folderName);
						}
					}
				}
			}
		}
		String title = null;
		// Only the Inbox title carries the prefix, e.g. "Downloaded Inbox", which the selection
		// loop in rebuildTabs looks for when preview mode is off.
		if (folderName.equals("Inbox")) {
			title = new StringBuffer().append(downloadedTitle).append(" ")
			.append(folderName).toString();
		} else {
			title = folderName;
		}
		// Inserting at 0 keeps the folder tab ahead of any preview tab.
		insertTab(title, collapsedIcon, currentPanel, title, 0);
		tabCount++;
		MainFrame.getInstance().setUnreadActionsEnabled(false);
	}

	/**
	 * Rebuild the tabs in response to a change in the active folder.
	 *
	 * @throws IndexOutOfBoundsException
	 */
	private void rebuildTabs() throws IndexOutOfBoundsException {
		// With no tab or one tab, the folder tab is made again and a preview tab is added for the
		// Inbox. With two tabs, the folder tab is replaced and the preview tab is either pointed
		// at the new folder or removed. With three or more, no tab changes.
		tabCount = getTabCount();
		updating = true;
		if (tabCount < 1) {
			addFolderTab();
			if ("Inbox".equals(folderName)) {
				addPreviewTab();
			}
		} else {
			if (tabCount < 2) {
				remove(0);
				tabCount--;
				addFolderTab();
				if ("Inbox".equals(folderName)) {
					addPreviewTab();
				}
			} else {
				if (tabCount < 3) {
					remove(0);
					tabCount--;
					addFolderTab();
					if ("Inbox".equals(folderName)) {
						refreshPreviewTab();
					} else {
						remove(1);
						tabCount--;
						previewPanel = null;
					}
				}
			}
		}
		updating = false;
		String title = null;
		int x = 0;
		try {
			// A lone tab is always selected. Otherwise the first tab whose title starts with the
			// preview prefix, in preview mode, or the downloaded prefix, outside it, is selected
			// and highlighted.
			for (; x < tabCount; x++) {
				title = getTitleAt(x);
				if (tabCount == 1) {
					setSelectedIndex(0);
					highlightTab(0);
					break;
				}
				if (previewMode && title.startsWith(previewTitle)) {
					setSelectedIndex(x);
					highlightTab(x);
					break;
				} else if (!previewMode && title.startsWith(downloadedTitle)) {
					setSelectedIndex(x);
					highlightTab(x);
					break;
				}
			}
		} catch (IndexOutOfBoundsException e) {}
		validate();
		try {
			refreshActions();
		} catch (IndexOutOfBoundsException e) {}
	}
	public void refreshActions() {
		// Nothing loads unless MessageListPanel reports the list as visible. The preview panel is
		// loaded only in preview mode with the Inbox shown; otherwise the folder panel is loaded.
		if (MessageListPanel.isVisibleFlag()) {
			if (previewMode && "Inbox".equals(folderName)) {
				previewPanel.loadData();
			} else {
				currentPanel.loadData();
			}
		}
	}
	/**
	 * Show a new tab for the given Folder object.
	 * @param folder The folder to include tabs for.
	 */
	public void showFolder(Folder folder) {
		showFolder(folder.getAccount(), folder.getName());
	}

	/**
	 * Show a new tab for the given account and folder names.
	 * @param account The account the folder belongs to.
	 * @param folder The name of the folder to show tabs for.
	 */
	public void showFolder(String account, String folder) {
		// Only rebuild when the account or folder differs from the one shown.
		if (MailTabs.accountName == null || MailTabs.folderName == null ||
				(!MailTabs.accountName.equals(account)) || (!MailTabs.folderName.equals(folder))) {
			MailTabs.accountName = account;
			MailTabs.folderName = folder;
			// Errors from the rebuild are printed and not passed on, so the stored names already
			// point to the new folder even if the tabs did not follow.
			try {
				rebuildTabs();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
	}

	public void selectDownloadedTab() {
		if (!isPreviewMode()) {
			if (getTabCount() > 1) {
				setSelectedIndex(1);
			}
		}
	}

	public void selectPreviewTab() {
		if (isPreviewMode()) {
			if (getTabCount() > 0) {
				setSelectedIndex(0);
			}
		}
	}

	public InboxPanel2 getPreviewPanel() {
		// When another folder is shown, this switches to the Inbox, which builds the preview tab,
		// and selects "Inbox" in the current mail panel before returning the preview panel.
		if (folderName.equals("Inbox")) {
			return previewPanel;
		}
		showFolder(accountName, "Inbox");
		MainFrame.getInstance().getCurrentMailPanel().selectFolder("Inbox");
		return previewPanel;
	}

	public Object findFolderTab(String folder) {
		int count = getTabCount();
		if (count > 0) {
			// Matches by substring of the first tab's title, so asking for "Inbox" finds
			// "Downloaded Inbox". With no match, the folder is shown and the search runs again.
			String name = getTitleAt(0);
			if (name.indexOf(folder) > -1) {
				return (MessageListPanel2)getComponentAt(0);
			} else {
				showFolder(accountName, folder);
				return findFolderTab(folder);
			}
		}
		return null;
	}

	public MimeMessage getMessage() {
		return currentPanel.getCurrentMessage();
	}

	public MessageListPanel2 getCurrentFolder() {
		return currentPanel;
	}

	public void refreshCurrent() {
		if (!previewMode || !("Inbox".equals(folderName))) {
			currentPanel.showCurrentMessage();
		}
	}

	private void configureTabs() {
		setFocusable(false);
		setFont(Fonts.getLabelFont());
	}

	/**
	 * Save the displayed message as an .eml file.
	 */
	public void saveMessage() {
		// Saving needs exactly one selected row; with none or several, nothing happens.
		int[] selectedRows = currentPanel.getSelectedRows();
		if ( selectedRows.length == 1 ) {
			try {
				MimeMessage m = currentPanel.getMessageAt(selectedRows[0]);
				if (m != null) {
					File f = null;
					JFileChooser fc = new JFileChooser();
					fc.setDialogTitle("Save As");
					fc.setFileFilter(new EmlFileFilter());
					// The default name is set through the chooser's UI, cast to
					// BasicFileChooserUI: the subject after sanitizeFileName, plus ".eml".
					BasicFileChooserUI ui = (BasicFileChooserUI)fc.getUI();
					ui.setFileName(new StringBuffer().append(MailUtils.sanitizeFileName(m.getSubject()))
							.append(".eml").toString());
					int returnVal = fc.showSaveDialog(MainFrame.getInstance());
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						f = fc.getSelectedFile();
					}
					if (f == null) {
						return;
					}
					// A name with no dot gets ".eml", e.g. "notes" becomes "notes.eml"; a dot
					// anywhere in the name counts as an extension.
					if (f.getName().toLowerCase().indexOf(".") < 0) {
						// No extension
						f = new File(new StringBuffer().append(f.getAbsolutePath()).append(".eml")
								.toString());
					}
					if (f.exists()) {
						// Option index 1 is "Yes", so only that answer overwrites; "No", which is
						// the default, or closing the dialog (-1) returns without saving.
						Object[] options = {"No", "Yes"};
						int n = JOptionPane.showOptionDialog(MainFrame.getInstance(),
								new StringBuffer()
								.append("Would you like to overwrite ")
								.append(f.getName())
								.append("?").toString(),
								MainFrame.getVersionString(),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE,
								null,
								options,
								options[0]);
						if (n != 1) {
							return;
						}
					}
					// writeTo writes the message in MIME form, headers and body, into the file.
					FileOutputStream out = new FileOutputStream(f);
					m.writeTo(out);
					out.flush();
					out.close();
				}
			} catch ( IOException e ) {
				// An unwritable place or a failed write is told to the user.
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						new StringBuffer().append("The message could not be saved:\n")
						.append(e.getMessage()).toString(),
						MainFrame.getVersionString(),
						JOptionPane.ERROR_MESSAGE);
			} catch ( MessagingException e ) {
				// Failures while reading the subject or the message are printed and not shown to
				// the user.
				e.printStackTrace();
			}
		}
	}

public void repaintFolder() {
	currentPanel.refreshView();
	MainFrame.getInstance().getCurrentMailPanel().repaint();
}

public void updateView() {
	int tabCount = getTabCount();
	getSelectedIndex();
	// With at least two tabs in preview mode, every preview row is selected and the folder panel's
	// selection is cleared, with selection actions on and unread actions off. Otherwise every
	// folder row is selected, the preview selection is cleared, and the action settings are
	// reversed.
	if (tabCount >= 2 && isPreviewMode()) {
		if (tabCount < 3 || isPreviewMode()) {
			previewPanel.selectAllRows();
			MainFrame.getInstance().setSelectionActionsEnabled(true);
			MainFrame.getInstance().setUnreadActionsEnabled(false);
			if(currentPanel != null) {
				currentPanel.clearSelection();
			}
		}
	} else {
		currentPanel.selectAllRows();
		MainFrame.getInstance().setSelectionActionsEnabled(false);
		MainFrame.getInstance().setUnreadActionsEnabled(true);
		if (previewPanel != null) {
			previewPanel.clearSelection();
		}
	}
}

	public void ignoreTitle(String title) {}

	private void setPreviewMode(boolean mode) {
		previewMode = mode;
	}
	public boolean isPreviewMode() {
		return previewMode;
	}
}
