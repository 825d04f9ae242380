/*
 * Deletes a rule-matched message according to the FolderScope held as the target. For a remote
 * scope it sets the JavaMail DELETED flag. For a local scope it removes the message from the local
 * mailbox store and message table under the account in folderName. toXml writes the scope's string
 * form inside a delete element.
 */
package com.quadaria.bikini.mail.rules.actions;

import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.MessageTable;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.rules.FolderScope;

import java.sql.SQLException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.jdom.Element;

public class DeleteAction extends Action2 {

    Folder targetFolder = null;

    public DeleteAction(FolderScope folderScope) {
        actionName = "delete";
        target = folderScope;
    }

    public DeleteAction(FolderScope folderScope, Folder targetFolder) {
        this(folderScope);
        this.targetFolder = targetFolder;
    }

    /**
     * Takes the message out of MailboxStore, then removes its MessageTable row, both keyed by
     * account and uid; the MimeMessage argument is not used.
     */
    protected void deleteMessage(MimeMessage mimeMessage, String uid) {
        try {
            MailboxStore.takeMessage(this.folderName, uid);
            MessageTable.deleteMessage(this.folderName, uid);
        }
        catch (SQLException sqle) {}
    }

    /**
     * For a remote scope the flag is set only when removeRemote is false; any scope other than
     * remote or local does nothing.
     */
    public void perform(MimeMessage message, String uid, boolean removeRemote) {
        FolderScope scope = (FolderScope)target;
        if (scope.equals(FolderScope.remote)) {
            if (! removeRemote) {
                try {
                    markDeleted(message);
                } catch (MessagingException e) {
                    // ignore
                }
            }
        } else if (scope.equals(FolderScope.local)) {
            deleteMessage(message, uid);
        }
    }

    public FolderScope getAction() {
        return (FolderScope)target;
    }

    public Element toXml() {
        FolderScope scope = (FolderScope)target;
        Element delete = new Element("delete");
        delete.addContent(scope.toString());
        return delete;
    }

}
