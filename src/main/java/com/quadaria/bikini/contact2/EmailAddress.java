package com.quadaria.bikini.contact2;

import org.jdom.Element;

/**
 * An email address of a contact.
 */
public class EmailAddress {
    /** The EMail Address following standard format user@domain.tld */
    protected String address;

    /** Flag indicating whether or not the current EmailAddress is the default for the Contact to which this
     *   EmailAddress is associated.
     */
    protected boolean defaultFlag;

    /**
     * Creates a new EmailAddress object with the given information.
     *
     * @param eMailAddress The EMail Address following standard format user@domain.tld
     * @param defaultFlag Flag indicating whether or not the current EmailAddress is the default
     */
    public EmailAddress(String eMailAddress, boolean defaultFlag) {
        super();

        // Store the information
        this.address = eMailAddress;
        this.defaultFlag = defaultFlag;
    }

    /**
     * @return this email address as an XML element
     */
    public Element toXml() {
        Element emailE = new Element("email");
        emailE.addContent(address);
        // The flag is written as "true" or "false", and the parser reads it back through Boolean,
        // so any other text would count as false.
        emailE.setAttribute("default", (new Boolean(defaultFlag)).toString());

        return emailE;
    }


    /**
     * Returns the address.
     * @return String
     */
    public String getAddress() {
        return address;
    }

    /**
     * Returns the defaultFlag.
     * @return boolean
     */
    public boolean isDefault() {
        return defaultFlag;
    }

    /**
     * Sets the defaultFlag.
     * @param defaultFlag The defaultFlag to set
     */
    public void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
    * @return String representation [address default:boolean]
    */
    public String toString() {
        return "[" +address+ " default:" +
                (new Boolean(defaultFlag)).toString() + "]";
    }
}
