/*
 * Base for mail-rule actions: holds a display name and a target (a scope, folder or address) that
 * subclasses set. It exposes them as a two-element Vector and lets subclasses flag a message
 * deleted through JavaMail.
 */
package com.quadaria.bikini.mail.rules.actions;

import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.MailTabs;

import java.util.Vector;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.jdom.Element;

public class Action2 {

    protected String actionName;
    protected Object target;
    /**
     * Taken from the shared MainFrame's current account when each action is built, since the
     * static fields are already set by then; MoveAction replaces it with its folder's account.
     */
    protected String folderName = settings.getCurrentAccount();

    protected static MainFrame settings = MainFrame.getInstance();
    protected static MailTabs store = MailTabs.getInstance();

    public Action2(){
        // default
    }

    public Vector toVector() {
        Vector vector = new Vector();
        vector.add (actionName);
        vector.add (target);
        return vector;
    }

    protected void markDeleted(MimeMessage message) throws MessagingException{
        message.setFlag(Flags.Flag.DELETED, true);
    }

    public Object getTarget () {
        return target;
    }

    public Element toXml() {
        return null;
    }

}
