package com.quadaria.bikini.contact2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Notes, groups, category and id of a contact.
 */
public class OtherInfo {
/*    other:
         notes
         groups (tag)
            group
         category
         id
*/
    private String notes;
    private List groups;
    private String category;
    private String id;

    public OtherInfo() {
        groups = new ArrayList();
        generateId();
    }

    /**
     * Use the current time, formatted down to milliseconds, as the id.
     */
    public void generateId() {
        // The format "yyMMddHHmmssS" turns 3:04:05.7 pm on a given day into something like
        // "2301011504057", since S is not zero-padded. Two ids made in the same millisecond will
        // collide.
        Date d = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssS");
        this.id = dateFormat.format(d);
    }


    /**
     * Constructor for OtherInfo.
     */
    public OtherInfo(String notes, List groups, String category, String id) {
        this.notes = notes;
        this.groups = groups;
        this.category = category;
        this.id = id;
    }

    /**
     * add this person to a group
     * @param groupId add this person to a group
     * @return has the user been added to this group?
     */
    public boolean addGroup(String groupId) {
        boolean added = false;

        // This keeps group ids unique; a null group list throws here.
        if (!groups.contains(groupId)) {
            added = groups.add(groupId);
        }

        return added;
    }

    /**
     * Remove this user from the given group.
     * <br /><br />
     * This only removes the group from this contact's data; the group itself is left unchanged.
     *
     * @param groupId remove this user from the given group.
     * @return Was this contact removed from the group?
     */
    public boolean removeGroup(String groupId) {
        boolean removed = false;

        removed = groups.remove(groupId);

        return removed;
    }

    /**
     * @return this contact's other information as XML
     */
    public Element toXml() {
        Element root = new Element("other");

        Element notesNode = new Element("notes");
        // Notes are wrapped as CDATA because parseOther reads the first content node back as
        // CDATA.
        notesNode.addContent(new CDATA(notes));
        root.addContent(notesNode);

        Element groupsNode = new Element("groups");

        // A null group list is written as an empty groups element rather than failing.
        try {
            int count = groups.size();
            Element groupNode;
            for (int i=0; i<count; i++) {
                groupNode = new Element("group");
                groupNode.addContent((String)groups.get(i));
                groupsNode.addContent(groupNode);
            }
        } catch (NullPointerException npe) {
            // no groups
        } finally {
            root.addContent(groupsNode);
        }

        Element categoryNode = new Element("category");
        categoryNode.addContent(category);
        root.addContent(categoryNode);

        Element idNode = new Element("id");
        idNode.addContent(id);
        root.addContent(idNode);

        return root;
    }

    /**
     * Returns the notes.
     * @return String
     */
    public String getNotes() {
        return this.notes;
    }

    /**
     * Sets the notes.
     * @param notes The notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns the groups.
     * @return List
     */
    public List getGroups() {
        return groups;
    }

    /**
     * Sets the groups.
     * @param groups The groups to set
     */
    public void setGroups(List groups) {
        this.groups = groups;
    }

    /**
     * Get the category this contact is listed under.
     * @return the category this contact is listed under.
     */
    public String getCategory() {
        return this.category;
    }

    /**
     * Sets the category.
     * @param category The category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Get the id of this contact.
     * @return the id of this contact.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Set the id of this contact.
     * @param id the id of this contact.
     */
    public void setId(String id) {
        this.id = id;
    }

}
