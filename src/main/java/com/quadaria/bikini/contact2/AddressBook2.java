package com.quadaria.bikini.contact2;

import com.quadaria.bikini.AppConstants;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.io.XmlReader;
import com.quadaria.bikini.io.XmlWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ContentFilter;

/**
 * The address book: contacts, categories and groups, stored in an XML file.
 */
public class AddressBook2 {
    private static ContactBook contactBook = null;
    private static CategoryList categories = null;
    private static NamedItemList groups = null;

    private static boolean contactsModified = false;

    // Writer used to save the address book
    private static XmlWriter writer;

    protected static File addressBookFile = new File(AppSettings.getDataDirectory() + File.separator +
            "addressBook.xml");

    /**
     * Constructor for AddressBook.
     */
    protected AddressBook2() {
        // do nothing
    }

    /**
     * Make sure that the addressBook file exists. If it does not, create a new address book file.
     */
    protected static void ensureFileExists() {
        if (!addressBookFile.exists()) {
            createDefaultFile();
        }
    }

    /**
     * Get the address book XML file.
     * @return the address book XML file.
     */
    protected static Element getRootElement2() {
        // ensure that the file exists before continuing
        ensureFileExists();

        // The cached root is reloaded from the file only while it has no children, so after the
        // first load the file is not read again.
        if (!AppConstants.ADDRESS_BOOK_ELEMENT.hasChildren()) {
            Element alternateRoot =
				new XmlReader().loadDocument(addressBookFile).getRootElement();

			// If loading fails, the empty cached root is kept.
			if (alternateRoot != null) {
				AppConstants.ADDRESS_BOOK_ELEMENT = alternateRoot;
			}
        }
        return AppConstants.ADDRESS_BOOK_ELEMENT;
    }

    /**
     * Get the contact related data from the address book.
     * @return the contact related data from the address book.
     */
    protected static Element getContactsElement() {
        // ensure that the file exists before continuing
        ensureFileExists();

        Element root = getRootElement2();

        // A section element is replaced by the one from the file only while it is empty, so the
        // cached constants and the loaded root end up sharing the same elements.
        if (!AppConstants.CONTACTS_ELEMENT.hasChildren()) {
            AppConstants.CONTACTS_ELEMENT = root.getChild(AppConstants.CONTACTS_ELEMENT.getName());
        }
        return AppConstants.CONTACTS_ELEMENT;
    }

    /**
     * Get the category related data from the address book.
     * @return the category related data from the address book.
     */
    protected static Element getCategoriesElement() {
        // ensure that the file exists before continuing
        ensureFileExists();

        Element root = getRootElement2();

        if (!AppConstants.CATEGORIES_ELEMENT.hasChildren()) {
            AppConstants.CATEGORIES_ELEMENT = root.getChild(AppConstants.CATEGORIES_ELEMENT.getName());
        }
        return AppConstants.CATEGORIES_ELEMENT;
    }

    /**
     * Get the group related data from the address book.
     * @return the group related data from the address book.
     */
    protected static Element getGroupsElement() {
        // ensure that the file exists before continuing
        ensureFileExists();

        Element root = getRootElement2();

        if (!AppConstants.GROUPS_ELEMENT.hasChildren()) {
            AppConstants.GROUPS_ELEMENT = root.getChild(AppConstants.GROUPS_ELEMENT.getName());
        }
        return AppConstants.GROUPS_ELEMENT;
    }


    //
    // Contact related methods ///////////////////////////////
    //

    public static boolean isContactsModified() {
        return contactsModified;
    }

    public static boolean addContact(Contact contact) {
        boolean added = false;

        if (insertContact(contact)) {
            added = true;
        }

        return added;
    }

    private static Element contactToXml(Contact contact) {
        Element contactElement = contact.toXml();

        return contactElement;
    }

    private static boolean insertContact(Contact contact) {
        boolean inserted = false;

        getContactBook();
        if (contactBook.insertContact(contact)) {
            contactsModified = true;
            inserted = true;
        }

        return inserted;
    }

    public static ContactBook getContactBook() {
        // Contacts are loaded from the XML once and cached. They are added with putContact, so
        // loading does not mark the book as modified.
        if (contactBook == null) {
            Element contactsNode = getContactsElement();
            contactBook = new ContactBook();

            // if this isn't an empty contact list
            if (contactsNode.hasChildren()) {
                List contacts = contactsNode.getChildren("contact");
                Iterator iter = contacts.iterator();
                Element contactNode;

                Contact newContact;

                while(iter.hasNext()) {
                    contactNode = (Element)iter.next();

                    newContact = new Contact(parseContact(contactNode),
                            parseHomeAddress(contactNode), parseBusinessAddress(contactNode),
                            parsePersonal(contactNode), parseOther(contactNode));

                    contactBook.putContact(newContact);
                }
            }
        }

        return contactBook;
    }

    private static Contact2 parseContact(Element contactNode) {
        Contact2 contact2Data = null;

        // Every sub-part below requires its child element, such as "name" or "home", to exist once
        // the contact has any children; if one is missing, getChild returns null and the next call
        // throws.
        if (contactNode.hasChildren()) {
            Element contact2Node = contactNode.getChild("name");
            String firstName = contact2Node.getChildText("first");
            String middleName = contact2Node.getChildText("middle");
            String lastName = contact2Node.getChildText("last");
            String title = contact2Node.getChildText("title");
            String displayName = contact2Node.getChildText("display");
            String nickname = contact2Node.getChildText("nickname");
            List emailAddresses = parseEmailAddresses(contact2Node.getChild("email-addresses"));

            // Anything other than "true" in any letter case, including a missing element, gives
            // false.
            boolean plainTextOnly = new Boolean(contact2Node.getChildText("plain-text-only")).booleanValue();

            // construct an appropriate contact
            contact2Data = new Contact2(firstName, middleName, lastName, title, displayName, nickname,
                emailAddresses, plainTextOnly);
        }

        return contact2Data;
    }

    /**
     * Parse a list of email addresses from the given XML Element.
     * @param emailAddressesNode An XML Element with a list of one or more email addresses.
     * @return A list of email addresses form the given XML Element.
     */
    private static List parseEmailAddresses(Element emailAddressesNode) {
        // the data to make up the email address
        List children = emailAddressesNode.getContent(new ContentFilter(ContentFilter.ELEMENT));
        List emailAddresses = new ArrayList();

        // for each email address node
        for (int i=0, count = children.size(); i<count; i++) {
            // pull email information out
            emailAddresses.add(
                new EmailAddress(((Element)children.get(i)).getText(),
                        (new Boolean(((Element)children.get(i)).getAttributeValue("default"))).booleanValue()));
        }

        return emailAddresses;
    }

    private static HomeAddress parseHomeAddress(Element contactNode) {
        HomeAddress homeData = null;

        if (contactNode.hasChildren()) {
            Element homeNode = contactNode.getChild("home");
            String address = homeNode.getChildText("address");
            String city = homeNode.getChildText("city");
            String state = homeNode.getChildText("state-province");
            String zip = homeNode.getChildText("zip-code");
            String region = homeNode.getChildText("country-region");
            boolean isDefault = new Boolean(homeNode.getChildText("default")).booleanValue();
            String phone = homeNode.getChildText("phone");
            String fax = homeNode.getChildText("fax");
            String mobile = homeNode.getChildText("mobile");
            String webPage = homeNode.getChildText("web-page");


            // construct an appropriate contact
            homeData = new HomeAddress(address, city, state, zip, region, isDefault,
                phone, fax, mobile, webPage);
        }

        return homeData;
    }

    private static BusinessAddress parseBusinessAddress(Element contactNode) {
        BusinessAddress businessData = null;

        if (contactNode.hasChildren()) {
            Element businessNode = contactNode.getChild("business");
            String company = businessNode.getChildText("company");
            String address = businessNode.getChildText("address");
            String city = businessNode.getChildText("city");
            String state = businessNode.getChildText("state-province");
            String zip = businessNode.getChildText("zip-code");
            String region = businessNode.getChildText("country-region");
            boolean isDefault = new Boolean(businessNode.getChildText("default")).booleanValue();
            String jobTitle = businessNode.getChildText("job-title");
            String department = businessNode.getChildText("department");
            String office = businessNode.getChildText("office");
            String phone = businessNode.getChildText("phone");
            String fax = businessNode.getChildText("fax");
            String mobile = businessNode.getChildText("mobile");
            String pager = businessNode.getChildText("pager");
            String ipPhone = businessNode.getChildText("ip-phone");
            String webPage = businessNode.getChildText("web-page");

            // construct an appropriate contact
            businessData = new BusinessAddress(address, city, state, zip, region, isDefault,
                phone, fax, mobile, webPage, company, jobTitle, department, office,
                    pager, ipPhone);
        }

        return businessData;
    }

    private static PersonalInfo parsePersonal(Element contactNode) {
        PersonalInfo personalData = null;

        if (contactNode.hasChildren()) {
            Element personalNode = contactNode.getChild("personal");
            String spouse = personalNode.getChildText("spouse");
            List children = parseChildTexts((Element)personalNode.getChild("children"), "child");
            String gender = personalNode.getChildText("gender");
            String birth = personalNode.getChildText("birthday");
            String anniversary = personalNode.getChildText("anniversary");

            // construct an appropriate contact
            personalData = new PersonalInfo(spouse, children, gender, birth, anniversary);
        }

        return personalData;
    }

    private static List parseChildTexts(Element parent, String name) {
        List children = new ArrayList();

        // The parent must not be null; when it has no children, the result is an empty list.
        if (parent.hasChildren()) {

            Iterator iter = parent.getChildren(name).iterator();
            Element child;

            while (iter.hasNext()) {
                child = (Element)iter.next();
                children.add(child.getText());
            }
        }

        return children;
    }

    private static OtherInfo parseOther(Element contactNode) {
        OtherInfo otherData = null;

        if (contactNode.hasChildren()) {
            Element other = contactNode.getChild("other");
            String notes = null;

            try {
                // Notes are expected as CDATA in the first content node; an empty notes element
                // gives null, but a text node here would throw ClassCastException.
                notes = ((CDATA)other.getChild("notes").getContent().get(0)).getText();
            } catch (IndexOutOfBoundsException ex) {
                // no notes here
            }

            Element groupsElement = other.getChild("groups");
            List groups = parseChildTexts(groupsElement, "group");
            String category = other.getChildText("category");
            String id = other.getChildText("id");

            // construct an appropriate contact
            otherData = new OtherInfo(notes,
                groups, category, id);
        }

        return otherData;
    }

    public static List findContactsByCategory(String category) {
        getContactBook();
        List contacts = new ArrayList();

        if (contactBook != null) {
            Iterator iter = contactBook.getContactIds();
            Contact next;

            while (iter.hasNext()) {
                next = contactBook.getContact((String)iter.next());

                // Contacts with a null or empty category never match, even if an empty category is
                // asked for.
                if ((((Contact)next).online.getCategory() != null) &&
                    (((Contact)next).online.getCategory().length() > 0) &&
                    (((Contact)next).online.getCategory().equals(category))) {
                    contacts.add(next);
                }
            }
        }

        return contacts;
    }

    /**
     * Find all the contacts who are listed in a given group.
     *
     * @param groupName name of group to find people in.
     *
     * @return the list of people in a group.
     */
    public static List findContactsByGroup(String groupName) {
        getContactBook();
        List contacts = new ArrayList();

        if (contactBook != null) {
            Iterator iter = contactBook.getContactIds();
            Contact next;

            while (iter.hasNext()) {
                next = contactBook.getContact((String)iter.next());

                if (((Contact)next).online.getGroups().contains(groupName)) {

                    contacts.add(next);
                }
            }
        }

        return contacts;
    }

    /**
     * Get a contact by the given id.
     * @param id the id to search for contacts by.
     * @return the found contact.  Null is returned if no contact is found.
     */
    public static Contact getContact(String id) {
        Contact contact = null;

        getContactBook();
        if (contactBook != null) {
            contact = contactBook.getContact(id);
        }

        return contact;
    }

    public static Group getGroup(String groupName) {
        Group group = null;

        getGroups();
        if (groups != null) {
            group = (Group)groups.findByName(groupName);
        }

        return group;
    }

    public static boolean storeContact(Contact contact) {
        boolean stored = false;

        getContactBook();
        if (contactBook != null) {
            stored = contactBook.addContact(contact);
        }

        return stored;
    }

    public static boolean removeContact(String id) {
        boolean removed = false;

        getContactBook();
        if (contactBook != null) {
            removed = contactBook.removeContact(id);
        }

        return removed;
    }

    /**
     * Add the given category to this addressBook.
     * @param categoryName The name of the category to add to this addressBook.
     * @return Has the category been added?
     */
    public static boolean addCategory(String categoryName) {
        boolean added = false;

        getCategories();
        if (categories != null) {
            added = categories.addAndMark(categoryName);
        }

        return added;
    }

    /**
     * Removes the given category from this addressBook.
     * @param categoryName The name of the category to remove from this addressBook.
     * @return Has the category been removed?
     */
    public static boolean removeCategory(String categoryName) {
        boolean removed = false;

        getCategories();
        if (categories != null) {
            removed = categories.removeItem(categoryName);
        }

        return removed;
    }

    /**
     * Get this address book's categories, loading them on first use.
     * @return this address book's categories.
     */
    public static CategoryList getCategories() {
        if (categories == null) {
            Element categoriesNode = getCategoriesElement();
            categories = new CategoryList();
            // if this isn't an empty category list
            if (categoriesNode.hasChildren()) {
                List catList = categoriesNode.getChildren("category");

                for (int i=0, count=catList.size(); i<count; i++) {
                    categories.addItem(((Element)catList.get(i)).getText());
                }
            }
        }

        return categories;
    }

    /**
     * Add a group to an addressBook, or set the category of an existing group.
     * @param groupName the name of the group to add, and/or whose category needs to be set.
     * @param category the category of this group.
     * @return always false.
     */
    public static boolean setGroupCategory(String groupName, String category) {
        getGroups();
        if (groups != null) {
            Group group = groups.findByName(groupName);

            if (group != null) {
                // The existing group's category must not be null; a new name appends a group with
                // the given category.
                if (!group.getCategory().equals(category)) {
                    groups.replace(group, category);
                }
            } else {
                groups.add(new Group(groupName, category));
            }
        }

        return false;
    }

    /**
     * Get this address book's groups, loading them on first use.
     * @return this address book's groups.
     */
    public static NamedItemList getGroups() {
        if (groups == null) {
            Element groupsNode = getGroupsElement();
            groups = new NamedItemList();

            // if this isn't an empty group list
            if (groupsNode.hasChildren()) {
                List groupList = groupsNode.getChildren("group");
                Element nextGroup;

                // for each group node, add the group
                for (int i=0, count=groupList.size(); i<count; i++) {
                    nextGroup = (Element)groupList.get(i);

                    groups.append(new Group(nextGroup.getAttributeValue("name"),
                           nextGroup.getAttributeValue("category")));
                }
            }
        }

        return groups;
    }

    /**
     * The result is null only if no group list could be made. The category must not be null.
     */
    public static List getGroupsByCategory(String category) {
        getGroups();
        Iterator iter;
        Group some;
        List groupList = null;

        if (groups != null) {
            iter = groups.iterator();
            groupList = new ArrayList();

            while (iter.hasNext()) {
                some = (Group)iter.next();

                if (some != null) {
                    if (category.equals(some.getCategory())) {
                        groupList.add(some);
                    }
                }
            }
        }

        return groupList;
    }

    /**
     * Check if this addressbook has a specific group.
     *
     * @param name name of group to search for.
     * @return whether or not this addressbook has a specific group.
     */
    public static boolean hasGroup(String name) {
        getGroups();
        boolean has  = false;

        if (groups != null) {
            has = groups.containsName(name);
        }

        return has;
    }

    /**
     * Remove a group from an addressBook.
     * @param groupName the name of the group to remove.
     * @return Was this group removed?
     */
    public static boolean removeGroup(String groupName) {
        getGroups();
        if (groups != null) {
            // When no group has that name, findByName's result is passed on as it is.
            return groups.remove(groups.findByName(groupName));
        }

        return false;
    }


    /**
     * Save the current state of this addressBook to a xml document in a file.
     */
    public static void save() {
        writer = new XmlWriter();
        // The root is detached so it can be placed into a new Document; it stays as the cached
        // root.
        Element bookElement = getRootElement2().detach();

        // The groups, categories and contact book must all have been loaded before save, otherwise
        // these calls throw NullPointerException. Each section is rewritten only when it has been
        // modified, and the rest is kept from the file.
        if (groups.isModified()) {
            bookElement.removeChild("groups");
            Element groupElements = new Element("groups");

            Iterator iter = (Iterator)groups.iterator();

            while (iter.hasNext()) {
                groupElements.addContent(((Group)iter.next()).toXml());
            }

            bookElement.addContent(groupElements);
        }

        if (categories.isModified()) {
            bookElement.removeChild("categories");
            Element categoryElements = new Element("categories");

            Iterator iter = (Iterator)categories.iterator();
            Element categoryE;
            String category;

            while (iter.hasNext()) {
                categoryE = new Element("category");
                category = (String)iter.next();

                // "All" is never written to the file.
                if (!"All".equals(category)) {
                    categoryE.setText(category);
                    categoryElements.addContent(categoryE);
                }
            }
            bookElement.addContent(categoryElements);
        }

        if (contactBook.isModified()) {
            bookElement.removeChild("contacts");
            Element contactElements = new Element("contacts");

            Iterator iter = contactBook.getContactIds();

            while (iter.hasNext()) {
                contactElements.addContent(contactBook.getContact((String)iter.next()).toXml());
            }

            bookElement.addContent(contactElements);
        }

        Document bookDoc = new Document(bookElement);
        writer.saveDocument(bookDoc, addressBookFile);
    }

    protected static void createDefaultFile() {
        XmlWriter writer = new XmlWriter();

        // The default file reuses the shared constant elements, so the cached root is already
        // filled after this and getRootElement2 will not reread the file.
        AppConstants.ADDRESS_BOOK_ELEMENT.addContent(getDefaultContactsElement());
        AppConstants.ADDRESS_BOOK_ELEMENT.addContent(getDefaultCategoriesElement());
        AppConstants.ADDRESS_BOOK_ELEMENT.addContent(getDefaultGroupsElement());

        writer.saveDocument(new Document(AppConstants.ADDRESS_BOOK_ELEMENT), addressBookFile);
    }

    protected static Element getDefaultContactsElement() {
        return AppConstants.CONTACTS_ELEMENT;
    }

    protected static Element getDefaultCategoriesElement() {
        AppConstants.CATEGORIES_ELEMENT.addContent(createDefaultCategory());

        return AppConstants.CATEGORIES_ELEMENT;
    }

    protected static Element createDefaultCategory() {
        Element catData = new Element("category");
        catData.setText("default");

        return catData;
    }

    protected static Element getDefaultGroupsElement() {
        return AppConstants.GROUPS_ELEMENT;
    }
}
