/*
 * A Swing action that handles delete requests for the current account. The constructor stores a
 * label, a tooltip and three icons in the action's key-value table. When triggered, deleteSelected
 * reads the current account from the main frame. In preview mode, and only when that account's
 * cached inbox folder is named "Inbox", it hands the inbox tab's sync task the "delete" command
 * and runs it on a new thread. In every other case it starts a thread that only repaints the
 * folder view.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.ui.MailSyncTask;
import com.quadaria.bikini.ui.MailTabs;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class implements the ActionListener interface to receive delete
 * requests.
 *
 *
 */
public class DeleteAction extends AbstractAction {

    /**
     * The same key strings are used by the other actions in this package, so one lookup finds the
     * big icon on any of them. These fields are not final, so changing one alters the key used by
     * later constructor calls.
     */
    public static String bigIconKey = "bigIcon"; 
    public static String bigGrayIconKey = "bigGrayIcon"; 

    /**
     * Holds the account name returned by getCurrentAccount, not a folder name; it is overwritten
     * on each call and used as the key for FolderCache.getInbox.
     */
    private String currentFolder;
    private static final String deleteName = "Delete";
    private ImageIcon smallIcon = new ImageIcon(
        getClass().getResource(AppLauncher.ICON_PATH + "delete2.gif"));
    private ImageIcon bigIcon;
    private ImageIcon bigGrayIcon = new ImageIcon(
        getClass().getResource(AppLauncher.ICON_PATH + "gray_delete.gif"));
     
    
    /**
     * Creates an instance of the DeleteAction class.
     *
     */
    public DeleteAction() {
        super(deleteName);
        // Field initializers run right after super(deleteName) returns, so smallIcon and
        // bigGrayIcon are already loaded by the time the putValue calls below read them.
        bigIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "delete.gif"));
    
        putValue(SHORT_DESCRIPTION, deleteName);
        putValue(SMALL_ICON, smallIcon);
        putValue(DeleteAction.bigIconKey, bigIcon);
        putValue(DeleteAction.bigGrayIconKey, bigGrayIcon);
    }

    /**
     * Delegates so that other code can run the same delete path without an event.
     */
    public void actionPerformed(ActionEvent e) { 
        deleteSelected();
    }

    /**
     * Performs the appropriate actions based on the currently selected
     * folder tab.
     *
     */ 
    public void deleteSelected() {
        Thread worker = null;
        final MailTabs tabManager = MailTabs.getInstance();
        // The account is read on the calling thread before any worker starts, so the inbox check
        // uses the account selected at click time.
        this.currentFolder = MainFrame.getInstance().getCurrentAccount();

        // Determine whether the current tab is the Inbox folder.
        if ("Inbox".equals(
                FolderCache.getInstance().getInbox(currentFolder).getName()) &&
                    tabManager.isPreviewMode()) {
            // The cast assumes the tab registered as "Inbox" is a MailSyncTask; any other type
            // throws ClassCastException here.
            MailSyncTask mailSync = (MailSyncTask) tabManager.findFolderTab("Inbox");
            // The command is set before the task is wrapped, so the run that follows sees
            // "delete".
            mailSync.setAction("delete");
            worker = new Thread(mailSync);
        }

        // Reached outside preview mode or when the inbox has another name, so a thread is started
        // in both cases.
        if (worker == null) {
            worker = new Thread(new Runnable() {
                public void run() {
                    tabManager.repaintFolder();
                }
            });
        }
            
        // start, not run, so deleteSelected returns at once and the work runs off the calling
        // thread.
        worker.start();
    }

} // End of the DeleteAction.java file
