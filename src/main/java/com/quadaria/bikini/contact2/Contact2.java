package com.quadaria.bikini.contact2;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * The name and email data of a contact.
 */
public class Contact2 {

    protected String firstName;
    protected String middleName;
    protected String lastName;
    protected String title;
    protected String displayName;
    protected Vector nameVariants;
    protected String nickname;
    protected List emailAddresses;

    protected String defaultEmail;

    protected boolean plainTextOnly;


    /**
     * Constructor for Contact2.
     */
    public Contact2() {
    }

    /**
     * Constructor for Contact2.
     * @param fName
     * @param mName
     * @param lName
     * @param title
     * @param display
     * @param nickname
     * @param emails
     * @param txt text only?
     */
    public Contact2(String fName, String mName, String lName, String title, String display, String nickname, List emails, boolean txt) {
        firstName = fName;
        middleName = mName;
        lastName = lName;
        this.title = title;
        displayName = display;
        this.nickname = nickname;
        emailAddresses = emails;
        plainTextOnly = txt;

        // The email list must not be null here, because updateDefaultEmail calls size() on it.
        updateDefaultEmail();
    }

    /**
     * Drops the display name for the next name variant, or marks it with a suffix when no variant
     * is left.
     */
    public void removeFirst() {
        Vector variants = getNameVariants();
        int next = variants.indexOf(displayName) + 1;
        displayName = (next > 0 && next < variants.size())
            ? (String) variants.get(next) : displayName + " (2)";
    }

    /**
     * Get a copy of all the names for in a contact.
     * @return gets a copy of all the names for in a contact.
     */
    public Vector getNameVariants() {
        // The list is rebuilt on every call and also kept in the field, so a caller holding an
        // earlier result does not see later name changes.
        nameVariants = new Vector();

        String s1 = null;
        String s2 = null;
        String s3 = null;
        String s4 = null;
        String s5 = null;
        String s6 = null;

        // With both first and last names present, three orderings are produced, e.g. "Ann Lee",
        // "Lee Ann" and "Lee, Ann"; with only one of them non-empty, that single name is added
        // straight away and so comes before any other variant.
        if (firstName != null && lastName != null) {
            if (firstName.length() > 0 && lastName.length() > 0) {
                s1 = firstName +" "+ lastName;
                s2 = lastName +" "+ firstName;
                s3 = lastName +", "+ firstName;
            } else {
                if (firstName.length() > 0 && lastName.length() < 1) {
                    nameVariants.add(firstName);
                } else if (firstName.length() < 1 && lastName.length() > 0) {
                    nameVariants.add(lastName);
                }
            }
        }

        // The middle-name forms need a non-empty middle and last name; without a first name they
        // fall back to two-part forms such as "Lee Kim" and "Lee, Kim".
        if (middleName != null && lastName != null) {
            if (middleName.length() > 0 && lastName.length() > 0) {
                if (firstName != null && firstName.length() > 0) {
                    s4 = firstName +" "+ middleName +" "+ lastName;
                    s5 = lastName +" "+ firstName +" "+ middleName;
                    s6 = lastName +", "+ firstName +" "+ middleName;
                } else {
                    s4 = middleName +" "+ lastName;
                    s5 = lastName +" "+ middleName;
                    s6 = lastName +", "+ middleName;
                }
            }
        }

        // The fixed order here decides the order of the returned variants, and the nickname always
        // comes last.
        if (s1 != null) {
            nameVariants.add(s1);
        }

        if (s2 != null) {
            nameVariants.add(s2);
        }

        if (s3 != null) {
            nameVariants.add(s3);
        }

        if (s4 != null) {
            nameVariants.add(s4);
        }

        if (s5 != null) {
            nameVariants.add(s5);
        }

        if (s6 != null) {
            nameVariants.add(s6);
        }

        if ((nickname != null) && (nickname.length() > 0)) {
            nameVariants.add(nickname);
        }

        return nameVariants;
    }

    /**
     * @return this contact's name data as an XML element
     */
    public Element toXml() {
        Element nameE = new Element("name");

        Element firstNameE = new Element("first");
        firstNameE.addContent(firstName);
        nameE.addContent(firstNameE);

        Element middleNameE = new Element("middle");
        middleNameE.addContent(middleName);
        nameE.addContent(middleNameE);

        Element lastNameE = new Element("last");
        lastNameE.addContent(lastName);
        nameE.addContent(lastNameE);

        Element titleE = new Element("title");
        titleE.addContent(title);
        nameE.addContent(titleE);

        Element displayNameE = new Element("display");
        displayNameE.addContent(displayName);
        nameE.addContent(displayNameE);

        Element nicknameE = new Element("nickname");
        nicknameE.addContent(nickname);
        nameE.addContent(nicknameE);

        Element emailAddressesE = new Element("email-addresses");

        // A null email list, or a null entry in it, stops the loop early, and the entries written
        // so far are kept.
        try {
            Iterator it = emailAddresses.iterator();

            while (it.hasNext()) {
                EmailAddress email = (EmailAddress)it.next();

                emailAddressesE.addContent(email.toXml());
            }
        } catch (NullPointerException npe) {
            // a missing list or entry ends the email list
        } finally {
            // Placing this in finally means the email-addresses element is always written, even
            // when it ends up empty.
            nameE.addContent(emailAddressesE);
        }

        Element plain_text_only = new Element("plain-text-only");
        plain_text_only.addContent((new Boolean(plainTextOnly)).toString());
        nameE.addContent(plain_text_only);

        return nameE;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the firstName.
     * @param firstName The firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Returns the middleName.
     * @return String
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * Sets the middleName.
     * @param middleName The middleName to set
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }


    /**
     * Returns the lastName.
     * @return String
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the lastName.
     * @param lastName The lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns the title.
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
        * Sets the title.
     * @param title The title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Returns the displayName.
     * @return String
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the displayName.
     * @param displayName The displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the nickname.
     * @return String
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Sets the nickname.
     * @param nickname The nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Get all the EMail Addresses associated with this Contact.
     * @return Returns the emails.
     */
    public List getEmailAddresses() {
        return emailAddresses;
    }

    /**
     * Set the list of EMail Addresses which should be associated with this Contact.
     * @param emails a list of EMail Addresses which should be associated with this Contact.
     */
    public void setEmailAddresses(List emails) {
        this.emailAddresses = emails;

        // The cached default is only recomputed here and in the constructor, so changing a default
        // flag on an entry of the same list will not update getDefaultEmail.
        updateDefaultEmail();
    }

    /**
     * Find the default email address and update the cached reference to it.
     * If several are marked as default, the last one wins; if none is, the reference is null.
     */
    private void updateDefaultEmail() {
        // The cached value is cleared first so that a list with no default leaves null rather than
        // a stale address.
        defaultEmail = null;

        // Get a count of the number of EMail Addresses available for this Contact
        int size = emailAddresses.size();

        for(int i=0; i<size; i++) {
            EmailAddress email = (EmailAddress)emailAddresses.get(i);

            // Is this the default EMail Address for this Contact?
            if (email.isDefault()) {
                defaultEmail = email.getAddress();
            }
        }
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    public boolean isPlainTextOnly() {
        return plainTextOnly;
    }

    public void setPlainTextOnly(boolean txt) {
        plainTextOnly = txt;
    }

}
