package com.quadaria.bikini.mail.rules.actions;

import javax.mail.internet.MimeMessage;

import org.jdom.Element;

/**
 * Holds a forward address for saving rules; perform makes no change to the message.
 */
public class ForwardAction extends Action2 {

    public ForwardAction(String address) {
    	actionName = "forward to";
    	target = address;
    }

    public void perform(MimeMessage message, boolean deleteOriginal){
        // forwarding does nothing
    }

    /**
     * The target address is written as plain text inside a forward-to element.
     */
    public Element toXml() {
        Element forwardTo = new Element("forward-to");
        forwardTo.addContent((String) target);
        return forwardTo;
    }

}
