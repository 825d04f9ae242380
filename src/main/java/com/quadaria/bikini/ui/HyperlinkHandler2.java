/*
 * Routes clicks on links in displayed HTML to app actions. handleLink reads the clicked element's
 * ID, HREF and NAME attributes and picks an action by the ID. One shared instance, made by
 * getInstance, owns a contact editor and a group editor. Both editors are created once when that
 * instance is built and are reused for every edit.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.actions.NewContactAction;
import com.quadaria.bikini.actions.NewGroupAction;
import com.quadaria.bikini.commands.PseudoFile;
import com.quadaria.bikini.contact2.AddressBean;
import com.quadaria.bikini.contact2.AddressBook2;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

public class HyperlinkHandler2 {
    public static HyperlinkHandler2 instance = null;
    private NewContactAction contactEditor;
    private NewGroupAction groupEditor;

    protected HyperlinkHandler2() {
            initHandlers();
    }

    protected void initHandlers() {
        contactEditor = new NewContactAction();
        groupEditor = new NewGroupAction();
    }

    public static HyperlinkHandler2 getInstance() {
            if (instance == null) {
                    instance = new HyperlinkHandler2();
            }
            return instance;
    }

    /**
     * The ID chooses the action and the HREF carries its key: a contact or group looked up in
     * AddressBook2, the address for a new contact, or the file of an attachment. A null attribute
     * set, a missing ID or HREF, or an unknown ID does nothing. NAME is passed through only for
     * new contacts and attachments.
     */
    public void handleLink(AttributeSet attributeSet) {
            String id = attributeSet != null ? (String) attributeSet.getAttribute(HTML.Attribute.ID) : null;
            String href = attributeSet != null ? (String) attributeSet.getAttribute(HTML.Attribute.HREF) : null;
            String displayName = attributeSet != null ? (String) attributeSet.getAttribute(HTML.Attribute.NAME) : null;

    if (id != null && href != null) {
                    if ("edit-contact".equals(id)) {
                            contactEditor.runFor(AddressBook2.getContact(href));
                    }
                    else if ("edit-group".equals(id)) {
                            groupEditor.runFor(AddressBook2.getGroup(href));
                    }
                    else if ("add-contact".equals(id)) {
                            contactEditor.runFor(new AddressBean(displayName, href));
                    }
                    else if ("save-attachment".equals(id)) {
                            AttachmentController.saveAttachment(new PseudoFile(href, displayName));
                    }
            }
    }

    public void ignoreAttributes(AttributeSet attributeSet) {
    	return;
    }

}
