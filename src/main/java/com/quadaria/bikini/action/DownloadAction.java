/*
 * A Swing action for downloading mail that registers its label, tooltip and icons under the same
 * keys as the other actions. When triggered in preview mode, it gives the "Inbox" tab's sync task
 * the "download" command and runs it on a new thread. Outside preview mode it does nothing.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.MailSyncTask;
import com.quadaria.bikini.ui.MailTabs;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class implements the ActionListener interface to receive download
 * requests.
 *
 */
public class DownloadAction extends AbstractAction {

    public static String bigIconKey = "bigIcon"; 
    public static String bigGrayIconKey = "bigGrayIcon"; 

    /**
     * Refreshed with the current account name on every downloadMail call.
     */
    private String currentFolder;
    private static final String downloadName = "Download Mail";
    private ImageIcon smallIcon = new ImageIcon(
        getClass().getResource(AppLauncher.ICON_PATH + "download2.gif"));
    private ImageIcon bigIcon;
    private ImageIcon bigGrayIcon = new ImageIcon(
        getClass().getResource(AppLauncher.ICON_PATH + "gray_download.gif"));
     
    
    /**
     * As in the other actions, the field-initialized icons are loaded before this body runs, and
     * bigIcon is loaded here before putValue.
     */
    public DownloadAction() {
        super(downloadName);
        bigIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "download.gif"));
    
        putValue(SHORT_DESCRIPTION, downloadName);
        putValue(SMALL_ICON, smallIcon);
        putValue(DownloadAction.bigIconKey, bigIcon);
        putValue(DownloadAction.bigGrayIconKey, bigGrayIcon);
    }


    public void actionPerformed(ActionEvent e) {
        downloadMail();
    }

    /**
     * Performs the appropriate actions based on the currently selected
     * folder tab.
     * 
     */ 
    public void downloadMail() {
        Thread worker = null;
        final MailTabs tabManager = MailTabs.getInstance();
        // Read on the calling thread each time the action fires.
        this.currentFolder = MainFrame.getInstance().getCurrentAccount();

        if (tabManager.isPreviewMode()) {
            // Assumes the "Inbox" tab is a MailSyncTask; a null result would fail at setAction on
            // the next line.
            MailSyncTask mailSync = (MailSyncTask) tabManager.findFolderTab("Inbox");
            mailSync.setAction("download");
            worker = new Thread(mailSync);
        }

        // Nothing to run outside preview mode.
        if (worker != null) {
            // worker is non-null only when the preview-mode branch ran, so the thread starts only
            // in that case.
            worker.start();
        }
    }

} // End of the DownloadAction.java file
