package com.quadaria.bikini.contact2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contacts keyed by their ID.
 */
public class ContactBook {

    protected HashMap contacts;
    protected boolean modified;

    /**
     * Constructor for ContactBook.
     */
    public ContactBook() {
        contacts = new HashMap();
        modified = false;
    }

    public boolean addContact(Contact contact) {
        boolean inserted = false;

        // insertContact already sets modified, so this repeats it.
        if (insertContact(contact)) {
            modified = true;
            inserted = true;
        }

        return inserted;
    }

    public boolean putContact(Contact contact) {
        boolean inserted = false;

        try {
            // The key is the id of the contact's online part; any exception, such as a missing
            // online part, makes this return false instead of throwing. A contact with an existing
            // id replaces the old one.
            contacts.put(contact.getOnline().getId(), contact);
            inserted = true;
        } catch (Exception e) {
            // the contact could not be stored
        }

        return inserted;
    }

    public boolean insertContact(Contact contact) {
        boolean inserted = false;

        // Unlike putContact, this marks the book as modified, which makes save rewrite the
        // contacts element.
        if (putContact(contact)) {
            modified = true;
            inserted = true;
        }

        return inserted;
    }

    public Contact getContact(String identity) {
        return (Contact)contacts.get(identity);
    }

    public Iterator getContactIds() {
        return contacts.keySet().iterator();
    }

    /**
     * Find if this ContactBook contains a contact whose display name and default email match the given ones.
     * @param name display name to search for.
     * @param email default email to search for.
     * @return ID of the first contact found.  If no match was found, null is returned.
     */
    public String findIdByNameAndEmail(String name, String email) {
        if (name != null && email != null) {
            Contact next;
            Iterator iter = this.getContactIds();

            // This is a linear scan in HashMap order, so when several contacts match, which one is
            // returned is not defined.
            while (iter.hasNext()) {
                next = (Contact)contacts.get((String)iter.next());

                if (name.equals(next.getIdentity().getDisplayName()) &&
                        email.equals(next.getIdentity().getDefaultEmail())) {
                    return next.getOnline().getId();
                }
            }
        }

        return null;
    }

    /**
     * Find whether or not this ContactBook contains a contact by the given ID.
     * @param id the ID to search for
     * @return true if a contact exists with the given ID.  False otherwise.
     */
    public boolean containsContact(String id) {
        boolean found = false;

        if (id != null) {
            found = contacts.containsKey(id);
        }

        return found;
    }

    public boolean removeContact(String contactId) {
        boolean removed = false;

        if (contactId != null) {
            String nextId;
            Iterator iter = this.getContactIds();

            // Ids are unique map keys, so at most one match exists; removing inside the key
            // iteration is fine only because the loop stops straight after.
            while ((iter.hasNext()) && (removed == false)) {
                nextId = (String)iter.next();

                if (contactId.equals(nextId)) {
                    contacts.remove(contactId);
                    modified = true;
                    removed = true;
                }
            }
        }

        return removed;
    }

    /**
	 * Get this ContactBook as a vector of the contacts' vector forms, usable in a table.
	 * @return a list of lists, one per contact
	 */
	public Vector listContacts() {
	    Vector contactList = new Vector();
	    Iterator iter = this.getContactIds();
	    Contact next;

	    while (iter.hasNext()) {
	        next = (Contact)contacts.get((String)iter.next());

	        contactList.add(next.toVector());
	    }

	    return contactList;
	}

	public boolean isModified() {
	    return modified;
	}
}
