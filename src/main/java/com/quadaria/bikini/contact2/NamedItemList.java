package com.quadaria.bikini.contact2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** Contains Group objects.
 *
 * MVC: This is a model.
 *
 * @see Group
 */
public class NamedItemList {
    
    /**Actual Group container. */
    private List items;
    
    /**Shows if the this NamedItemList has been changed. */
    private boolean modified;
    
    /** Creates a new instance of NamedItemList. */
    public NamedItemList () {
        items = new ArrayList ();
    }
    
    /**
     *    Adds the object to the NamedItemList. It doesn't check if the item exists. 
     *@param  list  Object to be added
     */
    public void append (Group list) {
        // append does not set the modified flag and does not check for duplicates.
        items.add (list);
    }
    
    public void add (Group list) {
        append (list);
        modified = true;
    }
    
    /**
     *    Replaces the Group with the new one 
     *@param  oldList      object to be replaced
     *@param  newCategory  new category name of the Group
     *@see                 <b>this.add()</b>
     */
    public void replace (Group oldList, String newCategory) {
        // The group is removed and then appended, so it ends up last in the list.
        this.remove (oldList);
        oldList.setCategory (newCategory);
        this.add (oldList);
        this.modified = true;
    }
    
    /**
     *    Compares the name with entries in its list 
     *@param  name  name in question
     *@return       true if the name exists; else false
     */
    public boolean containsName (String name) {
        Group item = null;
        for (Iterator iter = items.iterator (); iter.hasNext (); ) {
            item = (Group) iter.next ();
            // Names are compared with equals and are case-sensitive; a Group with a null name
            // throws here.
            if (item.getName ().equals (name)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first Group whose name matches, or null when none does.
     */
    public Group findByName (String name) {
        Group item = null;
        Group retVal = null;
        for (Iterator iter = items.iterator (); iter.hasNext (); ) {
            item = (Group) iter.next ();
            if (item.getName ().equals (name)) {
                retVal = item;
                break;
            }
        }
        return retVal;
    }
    
    /**
     *    Converts the items to a Vector for a JTable 
     *@return    vector object as rows
     */
    public Vector toVector () {
        Vector vec = new Vector ();
        for (Iterator iter = items.iterator (); iter.hasNext (); ) {
            Group item = (Group) iter.next ();
            vec.add (item.toVector ());
        }
        return vec;
    }
    
    /**    Removes the object from the list 
     *@param  o   object to be removed
     *@return     true if the object was in the list
     */
    public boolean remove (Group o) {
        // The flag is set even when the group was not in the list.
        this.modified = true;
        return items.remove (o);
    }
    
    /**
     *
     *@return    Iterator of <b>Group</b> objects
     *@see      Group
     */
    public Iterator iterator () {
        return items.iterator ();
    }
    
    public boolean isModified () {
        return modified;
    }
    
}
