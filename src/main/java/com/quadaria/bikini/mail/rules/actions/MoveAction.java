/*
 * Moves a rule-matched message into a target Folder and keeps the open folder view in step.
 * perform copies the message into the target through moveMessage, which records success in the
 * moved field. Only on success does it flag the original and then add or remove the message in the
 * currently shown folder and repaint the mail panel. toXml writes the target folder's name as
 * CDATA inside a move-to element.
 */
package com.quadaria.bikini.mail.rules.actions;

import com.quadaria.bikini.mail.MessageBean;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.MessageTable;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.ui.MailRulesFrame;

import java.sql.SQLException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.jdom.Element;

public class MoveAction extends Action2 {

    protected MessageUtil sizer = null;

    private boolean moved = false;

    /**
     * The inherited folderName starts as the current account; it is replaced with the target
     * folder's account so every store call below uses that account.
     */
    public MoveAction(Folder folder) {
        actionName = "move to";
        target = folder;
        String account = folder.getAccount();
        if (! folderName.equals(account))
            folderName = account;
        sizer = new MessageUtil();
    }

    /**
     * If MailboxStore already holds the message, it is taken out and re-inserted under the target
     * name. Otherwise a MessageBean is built from the MimeMessage and inserted, and the message is
     * also stored in MessageTable. The folderName parameter shadows the field: the parameter goes
     * to extractData, while the field (the account) keys the store calls.
     */
    private void moveMessage(MimeMessage mimeMessage, String uid, String folderName) {
        moved = false;
        try {
            String targetName = ((Folder)target).getName();
            MessageBean mb = MailboxStore.takeMessage(this.folderName, uid);

            if (mb != null) {
                MailboxStore.insertMessage(this.folderName, targetName, mb);
            } else {
                mb = MessageBean.fromValues(MessageBean.extractData(mimeMessage, uid, folderName, true));
                MailboxStore.insertMessage(this.folderName, targetName, mb);

                // The size is the length of the message's text form; a NullPointerException while
                // computing it leaves the size at 0.
                int size = 0;
                try {
                    size = sizer.toText(mimeMessage).length();
                } catch (NullPointerException npe) {
                    // ignore
                }
                MessageTable.storeMessage(this.folderName, uid, mimeMessage, size);
            }
            moved = true;
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    public void perform(MimeMessage message, String uid, boolean deleteOriginal, String folderName) {
        moveMessage(message, uid, folderName);
        // moved is reset at the start of moveMessage, so it reflects only this message; an
        // SQLException leaves it false and nothing else happens.
        if (! moved) {
            return;
        }

        if (! deleteOriginal) {
            try {
                markDeleted(message);
            } catch (MessagingException e) {
                // ignore
            }
        }

        String viewedFolderName = store.getCurrentFolder().getTitle();

        // When the target folder is on screen the message is added to it; otherwise it is removed
        // from the visible list if that list is the folder the rules are running on, or always
        // when no run folder is set.
        if (((Folder)target).getName().equals(viewedFolderName)) {
            store.getCurrentFolder().addMessage(message, uid, folderName);
            settings.getCurrentMailPanel().repaint();
        } else {
            if (MailRulesFrame.getRunFolderName() != null) {
                if (MailRulesFrame.getRunFolderName().equals(viewedFolderName)) {
                    store.getCurrentFolder().removeMessage(uid);
                    settings.getCurrentMailPanel().repaint();
                }

            } else {
                store.getCurrentFolder().removeMessage(uid);
                settings.getCurrentMailPanel().repaint();
            }
        }
    }

    public Element toXml() {
        Folder folder = (Folder)target;
        Element moveTo = new Element("move-to");
        moveTo.addContent(new org.jdom.CDATA(folder.getName()));
        return moveTo;
    }

}
