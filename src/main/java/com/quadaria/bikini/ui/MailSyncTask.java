/*
 * Syncs the account's POP3 inbox with the preview panel in a background run, downloading or
 * deleting the messages whose preview rows are marked for it. run() needs setAction first. It
 * calls prepareMessages to turn preview rows into the deleteIndexes and downloadIndexes lists,
 * then runRefresh and runDeletions open INBOX read-write and hand those lists to downloadMarked
 * and deleteMarked. A preview row index is also the server message number minus one, so isSynced
 * samples UIDs before any message is touched. The loops stop early once the shared
 * MessageListPanel visible flag turns true; run sets it false at the start and true at the end.
 */
package com.quadaria.bikini.ui;

import com.sun.mail.pop3.POP3Folder;
import com.quadaria.bikini.filter.MessageFilter;
import com.quadaria.bikini.actions.ClearPreviewsAction;
import com.quadaria.bikini.animation.CheckingAnimation;
import com.quadaria.bikini.animation.DeletingAnimation;
import com.quadaria.bikini.animation.DownloadingAnimation;
import com.quadaria.bikini.animation.FoundAnimation;
import com.quadaria.bikini.animation.PleaseWaitAnimation;
import com.quadaria.bikini.animation.PreviewingAnimation;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.mail.FlagArray;
import com.quadaria.bikini.rules.RuleManager;

import java.awt.Cursor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class MailSyncTask extends MessageListPanel2 implements Runnable {

    protected MessageFilter panel;
    protected boolean paused;
    private RuleManager filter;
    private Timer timer;

    /**
     * Static so that the static isSynced and matchesUid can read preview UIDs; prepareMessages
     * refreshes it on each run.
     */
    private static InboxPanel2 previewModel = null;

    private int deleteCount2;
    private List deleteIndexes;
    private int downloadCount2;
    private List downloadIndexes;

    private CheckingAnimation fetchProgress;
    private FoundAnimation statusHandler;
    private PreviewingAnimation indicator;
    private DownloadingAnimation downloadProgress;
    private DeletingAnimation deleteProgress;
    private PleaseWaitAnimation syncProgress;
    private boolean hasDeletions, hasDownloads, hasCorrupt;

    /**
     * UIDs already stored in other folders, plus each UID queued during this pass; it only exists
     * while prepareMessages runs and is nulled at its end.
     */
    private List knownUids = null;
    /**
     * Chooses the work done by run: "download", "delete", "download_delete" or "delete_ttl"; run
     * does nothing while it is null.
     */
    private String action = null;

    /**
     * Constructor for the SyncTask object
     *
     * @param account The account of the task.
     * @param folder The folder of the task.
     */
    public MailSyncTask(String account, String folder) {
        super(account,folder);
    }

    private void finishProgress() {
        appManager.refreshPanelSize();
    }

    /**
     * Checks whether the store connection is alive.
     */
    public void checkSession() {
        if (!storeConnector.isConnected()) {
            return;
        }
    }

    /**
     * Post-process the queued messages.
     */
    private boolean prepareMessages() {
        deleteCount2 = 0;
        downloadCount2 = 0;
        hasDeletions = false;
        hasDownloads = false;
        String uid;

        // The preview row count becomes rowTotal2, which isSynced later uses as the message count
        // to sample.
        previewModel = MailTabs.getInstance().getPreviewPanel();
        rowTotal2 = previewModel.createTableModel().getRowCount();
        if (rowTotal2 < 1) {
            return false;
        }

        downloadIndexes = new ArrayList();
        deleteIndexes = new ArrayList();

        int row = 0;
        Object message = null;
        Object temp = null;
        
        // UIDs held only in these folders are left out of knownUids, so they do not stop a
        // download.
        String[] exclusionFolders={"Inbox","Outbox","Sent Items","Drafts"};
        try {
           knownUids = MailboxStore.listUidsExcludingFolders(folderId,exclusionFolders);
        } catch (SQLException ex) {
           // On a database error the list starts empty, so only duplicates found in this panel's
           // own table or within this pass are skipped.
           knownUids = new ArrayList();
        }

        boolean registered = MainFrame.getInstance().isRegistered();
        // In "delete_ttl" mode only age matters: rows past the limit whose action is not "leave"
        // are queued for deletion, and only on a registered copy.
        if ("delete_ttl".equals(action)) {
            for (row = 0; row < rowTotal2; row++) {
                if (isOlderThanLimit((String) previewModel.getCellValue("Date", row))) {

                    String actionValue = (String) previewModel.getCellValue("Action", row);
                    if (!"leave".equals(actionValue) && registered) {
                        deleteCount2++;
                        deleteIndexes.add(new Integer(row));
                    }
                }
            }
        } else {
            for (row = 0; row < rowTotal2; row++) {
                // Returning false here makes run skip all server work.
                if (MessageListPanel.isVisibleFlag()) {
                    return false;
                }

                String actionValue = (String) previewModel.getCellValue("Action", row);
                uid = (String) previewModel.getCellValue("UID", row);

                // An unregistered copy cannot delete, so a row marked "delete" is queued as a
                // download instead.
                if (actionValue.equals("delete")) {
                    if (registered) {
                        deleteCount2++;
                        deleteIndexes.add(new Integer(row));
                    } else {
                        queueDownload(uid, row);
                    }
                } else if (actionValue.equals("download")) {
                    // Map out the download messages
                    queueDownload(uid, row);
                }
            }
        }
        if (deleteCount2 > 0) {
            hasDeletions = true;
        }

        if (downloadCount2 > 0) {
            hasDownloads = true;
        }
        knownUids = null;
        System.gc();

        // Returns true when at least one deletion or download was queued; both counters stay zero
        // on an empty preview.
        return hasDeletions || hasDownloads;
    }

    /**
     * Queue the messages that need to download from the server.
     *
     */
    private void queueDownload(String uid, int row) { //it's a uid

        boolean acceptable = true;

        FolderCache.getInstance().listFolders(folderId);
        Object message = null;
        Object temp = null;

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            if (((String) getCellValue("UID", i)).equals(uid)) {

                acceptable = false;
                break;
            }
        }
        if (acceptable) {
            if (knownUids.contains(uid)) {
                acceptable = false;
            } else {
                knownUids.add(uid);
            }
        }

        if (acceptable) {
            downloadCount2++;
            downloadIndexes.add(new Integer(row));
        }
    }

    /**
     * Row count of the preview taken by prepareMessages; it stays -1 until then.
     */
    int rowTotal2 = -1;

    /**
     * Downloads the queued messages from the server.
     */
    private void runRefresh() {
        int i;
        boolean expunge = true;
        if (storeConnector.isConnected()) {
            i = 0;
            hasCorrupt = false;
            appManager.setRenderStyle(fetchProgress);
            
            try {
                // Any open handle is closed without expunging so the folder is reopened fresh in
                // read-write mode, which message flags need.
                inbox = (POP3Folder) pop3Store.getFolder("INBOX");
                if (inbox.isOpen()) {
                    try {
                        inbox.close(false);
                    } catch (MessagingException me) {
                    }
                }
                inbox.open(Folder.READ_WRITE);
                i = inbox.getMessageCount();
                // An empty inbox skips downloadMarked and just closes the folder.
                if (i > 0) {
                    downloadMarked(i);
                }
            } catch (MessagingException ex) {
                // After a failure the folder is closed without expunging, so no message flagged as
                // deleted is removed from the server.
                expunge = false;
                JOptionPane.showMessageDialog(appManager, "The messages could not be downloaded from the server.\n" + ex.getMessage(), MainFrame.getVersionString(), JOptionPane.ERROR_MESSAGE);
            }
        }
        closeFolder(expunge);
        finishProgress();

        // The warning appears only after the folder is closed and the progress view is reset.
        if (hasCorrupt) {
            showCorruptWarning();
        }
    }

    /**
     * Deletes the queued messages from the server.
     */
    private void runDeletions() {
        int i;
        if (storeConnector.isConnected()) {
            i = 0;


            appManager.setRenderStyle(fetchProgress);
            
            try {
                inbox = (POP3Folder) pop3Store.getFolder("INBOX");
                if (inbox.isOpen()) {
                    try {
                        inbox.close(false);
                    } catch (MessagingException me) {
                    }
                }
                inbox.open(Folder.READ_WRITE);
                i = inbox.getMessageCount();

                

                // Errors below are ignored, and the folder is still closed with expunge, so
                // deletions flagged before a failure still take effect on the server.
                if (i > 0) {
                    deleteMarked(i);
                }
            } catch (MessagingException ex) {
            }

        }
        closeFolder(true);
        finishProgress();
    }

    /**
     * Marks the queued messages of the open inbox as deleted.
     *
     * @param folderCount The number of messages in the inbox
     */
    private void deleteMarked(int folderCount) throws MessagingException {
        Object temp;

        int i;

        appManager.setRenderStyle(deleteProgress);

        FlagArray addFlags = new FlagArray(folderCount);

        // The queued row indexes double as server positions, so nothing is flagged unless sampled
        // UIDs match; otherwise the user is told and the previews are cleared.
        if (isSynced(rowTotal2, inbox)) {

            i = 0;
            int size = deleteIndexes.size();
            for (int d = 0; d < size; d++) {

                // Row index d of the queue maps to server message i + 1, since JavaMail numbers
                // messages from 1.
                i = ((Integer) deleteIndexes.get(d)).intValue();

                addFlags.setFlag(i, true);

                deleteMessage((MimeMessage) inbox.getMessage(i + 1), addFlags.countClearedUpTo(i), d + 1);

                if (d + 1 == folderCount) {
                    appManager.setRenderStyle(syncProgress);
                }
            }
        } else {
            JOptionPane.showMessageDialog(appManager, "The current preview of the server is not synchronized with\nthe server. The preview will clear and you may preview again.", MainFrame.getVersionString(), JOptionPane.ERROR_MESSAGE);
            ((ClearPreviewsAction) appManager.getComposeAction()).clearPreviews();
        }
    }

    public void onCount(int count) {
        // Nothing to do
    }

    /**
     * Downloads the queued messages of the open inbox.
     *
     * @param folderCount The number of messages in the inbox
     */
    private void downloadMarked(int folderCount) throws MessagingException {
        Object temp;

        appManager.setRenderStyle(downloadProgress);

        FlagArray addFlags = new FlagArray(folderCount);

        if (isSynced(rowTotal2, inbox)) {
            int index = 0;
            int i = 0;
            int size2 = downloadIndexes.size();
            MimeMessage msg;
            for (i = 0; i < size2; i++) {

                index = ((Integer) downloadIndexes.get(i)).intValue();
                msg = (MimeMessage) inbox.getMessage(index + 1);
                // When mail is not left on the server, the result of downloadMessage is recorded
                // in addFlags at the message's index.
                if (accountInfo.isLeaveMail() == false) {

                    addFlags.setFlag(index, downloadMessage(msg, (addFlags.countClearedUpTo(index) - 1), (i + 1)));
                } else {
                    downloadMessage(msg, index, (i + 1));
                }
            }
        } else {
            JOptionPane.showMessageDialog(appManager, "The current preview of the server is not synchronized with\nthe server. The preview will clear and you may preview again.", MainFrame.getVersionString(), JOptionPane.ERROR_MESSAGE);
            ((ClearPreviewsAction) appManager.getComposeAction()).clearPreviews();
        }
    }

    /**
     * Marks a message as deleted and removes it from the preview.
     *
     * @param msg The message to delete
     * @param arrayIndex The index of the message among the remaining ones
     * @param index The position of the message in the deletion queue
     * @exception MessagingException If the message cannot be changed
     */
    private void deleteMessage(MimeMessage msg, int arrayIndex, int index) throws MessagingException {
        // Once the visible flag is true the message is left untouched, so the rest of the queue is
        // skipped one item at a time.
        if (MessageListPanel.isVisibleFlag()) {
            return;
        }
        msg.setFlag(Flags.Flag.DELETED, true);
        // The preview row is removed by server UID, not by position, so earlier removals do not
        // shift which row goes.
        MailTabs.getInstance().getPreviewPanel().removeMessage(inbox.getUID(msg));

        if (messageLog.isFilterEnabled()) {
            messageLog.addSender(msg);
        }
        deleteProgress.refresh();

    }

    /**
     * Passes the message to the rule manager and returns its result; when the visible flag is set
     * it skips processing and returns true.
     */
    private boolean downloadMessage(MimeMessage msg, int arrayIndex, int index) throws MessagingException {
        if (MessageListPanel.isVisibleFlag()) {
            return true;
        }
        boolean isDeleted = checkMessage(msg, inbox.getUID(msg));
        downloadProgress.refresh();
        return isDeleted;
    }

    private boolean checkMessage(MimeMessage message, String uid) {
        filter = RuleManager.getInstance();

        boolean result = filter.processMessage(tableModel, accountInfo, message, uid);
        // hasCorrupt latches: once one message fails to load it stays true for the rest of the
        // pass, and runRefresh resets it at the start.
        if (!hasCorrupt) {
            hasCorrupt = filter.isLoadFailed();
        }
        return result;
    }

    /**
     * Checks if the UIDs of the local preview match the UIDs on the server
     * at sampled positions. @return The synced value
     *
     * @param folderCount The number of rows in the preview
     * @param popFolder The server folder
     */
    public static boolean isSynced(int folderCount, POP3Folder popFolder) {
        double list[] = {0D, 0.236D, 0.382D, 0.5D, 0.618D, 0.718D, 1D};
        Object syncedFlag = null;
        boolean synced = true;

        if (folderCount > 0) {
            if (folderCount >= list.length) {
                for (int i = 0; i < list.length; i++) {
                    double d = ((Double) list[i]).doubleValue();
                    int j = new Double(Math.floor(d * folderCount)).intValue();

                    if (j == folderCount) {
                        j = j - 1;
                    }
                    if (j < folderCount) {
                        if (!matchesUid(j, popFolder)) {
                            synced = false;
                            break;
                        }
                    }
                }
            } else {
                synced = matchesUid(0, popFolder);
                if (synced) {
                    synced = matchesUid(folderCount - 1, popFolder);
                }
            }
        }
        return synced;
    }

    /**
     * Reads message index + 1 from the server and compares its UID with the preview's UID cell at
     * the same row; a messaging error, a null cell or an out-of-range index counts as a mismatch.
     */
    private static boolean matchesUid(int index, POP3Folder popFolder) {
        try {
            MimeMessage newMsg = (MimeMessage) popFolder.getMessage(index + 1);
            String folderUid = popFolder.getUID(popFolder.getMessage(index + 1));

            // Filled lazily because isSynced is public and static and may be called before any
            // prepareMessages has set it.
            if (previewModel == null) {
                previewModel = MailTabs.getInstance().getPreviewPanel();
            }
            String localUid = (String) previewModel.getCellValue("UID", index);
            if (localUid == null) {
                return false;
            }
            return localUid.equals(folderUid);
        } catch (MessagingException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    private void showCorruptWarning() {
        Object[] options = {"OK"};
        JOptionPane.showOptionDialog(null,
                "Some messages were not downloaded because they are\neither corrupted or spam, (and usually both).\n"
                + "Cabana will not allow these messages to be downloaded and\nit is recommended you delete these messages.",
                MainFrame.getVersionString(),
                JOptionPane.OK_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
    }

    /**
     * The flag is passed to Folder.close as expunge; with true the POP3 server removes messages
     * flagged DELETED. inbox is null when the store was never connected, and close errors are
     * ignored.
     */
    private void closeFolder(boolean joinFolder) {
        try {
            if (inbox != null) {
                inbox.close(joinFolder);
            }
        } catch (MessagingException me) {
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Runs one whole sync pass: lock the UI, queue the work, talk to the server, then restore the
     * UI and reset the counters whether or not any work was found.
     */
    public void run() {
        if (action == null) {
            return;
        }
        appManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        MessageListPanel.setVisibleFlag(false);
        
        MessageListPanel.setVisibleFlag(false);
        appManager.setNewEnabled(false);
        appManager.setRegisterRequiredEnabled(false);
        appManager.setActionsEnabled(false);
        appManager.setSearchEnabled(true);

        if (prepareMessages()) {
            try {
                // The account is reloaded before the server work so the leave-mail setting read
                // below is current; on failure the cached account is kept.
                accountInfo = AccountTable.getAccount(accountInfo.getAccountName());
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            fetchProgress = new CheckingAnimation(MainFrame.panelWidth, MainFrame.panelHeight);
            syncProgress = new PleaseWaitAnimation(MainFrame.panelWidth, MainFrame.panelHeight);
            openStore();
            // Downloads run only for the download actions, only if something was queued, and only
            // while the visible flag is still false.
            if (("download".equals(action) || "download_delete".equals(action)) && !MessageListPanel.isVisibleFlag() && hasDownloads) {
                MailTabs.getInstance().selectPreviewTab();
                downloadProgress = new DownloadingAnimation(MainFrame.panelWidth, MainFrame.panelHeight, 0, downloadCount2);
                runRefresh();
            }

            if ("delete".equals(action) || "download_delete".equals(action)) {
                boolean go = true;
                // "download_delete" skips deletion when the account leaves mail on the server;
                // plain "delete" always deletes.
                if ("download_delete".equals(action) && accountInfo.isLeaveMail()) {
                    go = false;
                }
                if (!MessageListPanel.isVisibleFlag() && hasDeletions && go) {
                    deleteProgress = new DeletingAnimation(MainFrame.panelWidth, MainFrame.panelHeight, 0, deleteCount2);
                    runDeletions();
                }
            }
            if ("delete_ttl".equals(action)) {
                boolean go = true;
                if ("download_delete".equals(action) && accountInfo.isLeaveMail()) {
                    go = false;
                }
                if (hasDeletions && go) {
                    deleteProgress = new DeletingAnimation(MainFrame.panelWidth, MainFrame.panelHeight, 0, deleteCount2);
                    runDeletions();
                }
            }
        }

        // Restoring the UI and clearing the counters here, outside the prepareMessages check,
        // means a pass with nothing to do still unlocks the actions.
        finishProgress();
        MessageListPanel.setVisibleFlag(true);
        appManager.setActionsEnabled(true);
        appManager.setNewEnabled(true);
        MailTabs.getInstance().refreshActions();
        appManager.setSearchEnabled(false);
        appManager.setSelectionActionsEnabled(false);

        deleteCount2 = 0;
        downloadCount2 = 0;
        hasDeletions = false;
        hasDownloads = false;

        System.gc();
    }
}
