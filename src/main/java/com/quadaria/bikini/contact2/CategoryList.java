package com.quadaria.bikini.contact2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Contains category names
 *
 * MVC: This is a model.
 */
public class CategoryList {
    
    /**Actual category container */
    private List items;
    
    /**Shows if the this CategoryList has been changed */
    private boolean modified;
    
    /**    Creates a new instance of CategoryList. An "All" category is 
     *    already specified 
     */
    public CategoryList () {
        // Every list starts with "All", so a new list already has one item and is not marked
        // modified.
        items = new ArrayList ();
        items.add ("All");
        modified = false;
    }
    
    /**    Add a category to the CategoryList and marks itself as modified 
     */
    public boolean addAndMark (String category) {
        // Duplicates are refused, and a refused add leaves the modified flag as it was.
        if (items.contains (category) == false) {
            modified = true;
            return items.add (category);
        }
        return false;
    }
    
    /**    Adds the category to the CategoryList 
     */
    public boolean addItem (String item) {
        // This add does not set the modified flag, so it is meant for loading existing data.
        if (items.contains (item) == false) {
            return items.add (item);
        }
        return false;
    }
    
    public boolean removeItem (String item) {
        if (items.contains (item)) {
            modified = true;
            return items.remove (item);
        }
        return false;
    }
    
    /**
     *
     *@return    List of category names
     */
    public List getItems () {
        // The live list is returned, so changes made through it bypass the modified flag.
        return items;
    }
    public Iterator iterator () {
        return items.iterator ();
    }
    
    public boolean isModified () {
        return modified;
    }
    
}
