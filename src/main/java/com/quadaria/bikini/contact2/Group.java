package com.quadaria.bikini.contact2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * A named group of contacts within a category.
 */
public class Group {

    protected String name;
    protected String category;
    protected List memberIds;

    /**
     * Constructor for Group.
     */
    public Group() {
        super();
        memberIds = new ArrayList();
    }

    /**
     * Constructor for Group. The member list is left unset.
     */
    public Group(String name, String category) {
        // With this constructor memberIds stays null, so the member methods throw until
        // setMemberIds is called.
        this.name = name;
        this.category = category;
    }

    /**
     * Constructor for Group.
     * @param name the name of this group
     * @param category the category of this group
     */
    public Group(String name, String category, List members) {
        this(name, category);
        this.memberIds = members;
    }

    public void addMember(String id) {
        memberIds.add(id);
    }

    public void setMemberIds(List members) {
        this.memberIds = members;
    }

    /**
     * Check if this group has a member with the following id
     *
     * @param id id to search for.
     * @return true if this group has a member with the following id. False otherwise.
     */
    public boolean hasMember(String id) {
        return memberIds.contains(id);
    }

    public boolean hasSameMembers(List otherIds) {
        boolean sameMembers = false;

        // If the lists are not equal, they are compared as sets of equal size, e.g. [a,b] and
        // [b,a] match. Duplicates can give false matches, as with [a,a] against [a,b]. otherIds
        // must not be null.
        if (memberIds.equals(otherIds)) {
            sameMembers = true;
        }

        if ((sameMembers == false) && (memberIds.size() == otherIds.size())) {
            boolean allfound = true;

            for (String next : (List<String>) memberIds) {
                if (otherIds.contains(next) == false) {
                    allfound = false;
                }
            }

            if (allfound) {
                sameMembers = true;
            }
        }

        return sameMembers;
    }

    public Vector toVector() {
        Vector namedObject = new Vector(2);
        namedObject.add(name);
        namedObject.add(category);

        return namedObject;
    }

    public Element toXml() {
        Element contactNode = new Element("group");

        // The name and category are written as attributes, matching how getGroups reads them; the
        // members are not saved.
        contactNode.setAttribute("name", name);
        contactNode.setAttribute("category", category);

        return contactNode;
    }

    public Iterator getMemberIterator() {
        return this.memberIds.iterator();
    }

    public int getMemberCount() {
        return this.memberIds.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
