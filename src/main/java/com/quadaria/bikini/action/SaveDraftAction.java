/*
 * A Swing action for saving drafts that registers its label, tooltip and icons and keeps the
 * compose panel it was built with. Triggering it calls MessageSender.saveDraft on a new thread
 * with a null message and null values. Callers that have a message can call saveDraft directly to
 * pass it through.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.mail.send.MessageSender;
import com.quadaria.bikini.ui.ComposePanel;

import java.awt.event.ActionEvent;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class implements the ActionListener interface to receive save draft
 * requests.
 *
 */
public class SaveDraftAction extends AbstractAction {
    
    public static String bigIconKey = "bigIcon"; 
    public static String bigGrayIconKey = "bigGrayIcon";

    private static final String saveDraftName = "Save Draft";

    private ImageIcon smallIcon;
    private ImageIcon bigIcon;
    private ImageIcon bigGrayIcon;
    /**
     * Set from the constructor argument and kept for the life of the action.
     */
    private ComposePanel draftHandler;
    
    /**
     * Creates an instance of the SaveDraftAction class.  
     *
     */
    public SaveDraftAction(ComposePanel draftHandler) {
        // super sets the action name before the icons are loaded and registered below.
        super(saveDraftName);
        this.draftHandler = draftHandler;

        smallIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "save-email2.gif"));
        bigGrayIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "gray_save-email.gif"));
        bigIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "save-email.gif"));
    
        putValue(SHORT_DESCRIPTION, saveDraftName);
        putValue(SMALL_ICON, smallIcon);
        putValue(SaveDraftAction.bigIconKey, bigIcon);
        putValue(SaveDraftAction.bigGrayIconKey, bigGrayIcon);
    }


    public void actionPerformed(ActionEvent e) {
        // Passes null for both arguments; how they are handled is left to MessageSender.saveDraft.
        saveDraft(null, null);
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them. The method returns as
     * soon as the thread starts, so no result or exception reaches the caller.
     */
    public void saveDraft(final MimeMessage myMessage, final Object[] myValues) {
        new Thread(new Runnable() {
            public void run() {
                MessageSender.saveDraft(myMessage, myValues);
            }
        }).start();
    }
} // End of SaveDraftAction.java file
