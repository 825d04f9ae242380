package com.quadaria.bikini.contact2;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings.
 */
public class StringList {

    protected List items;

    /**
     * Constructor for StringList.
     */
    public StringList() {
        items = new ArrayList();
    }

    /**
     * Add an item to this list. Duplicates are not checked for.
     *
     * @param itemName item to add to this list.
     */
    public void addItem(String itemName) {
        // The null check never fails from the constructor here, since items is always set;
        // removeItem has no such check.
        if (items != null) {
            items.add(itemName);
        }
    }

    /**
     * Remove the given item from this list, if it is present.
     *
     * @param itemName item to remove from this list.
     * @return true if this object contained the itemName
     */
    public boolean removeItem(String itemName) {
        return items.remove(itemName);
    }

    /**
     * Get all the items in this list.
     *
     * @return items all the items in this object.
     */
    public List getItems() {
        return items;
    }
}
