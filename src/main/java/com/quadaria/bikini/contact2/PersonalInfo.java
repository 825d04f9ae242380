/*
 * Holds a contact's spouse, children, gender, birthday and anniversary and writes them as a
 * "personal" JDOM element. Contact places this element after the home and business elements.
 */
package com.quadaria.bikini.contact2;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * 
 * Stores the information for the "personal" element
 * of the contacts xml file.
 *
 */
public class PersonalInfo {

    private String spouse;
    /**
     * Child names as Strings. The constructor and setter keep the caller's own list, so later
     * changes to that list show up in toXml.
     */
    private List children;
    private String gender;
    private String birthday;
    private String anniversary;
    
    /** Creates a new instance of PersonalInfo */
    public PersonalInfo () {
    }
    
    public PersonalInfo (String spouse, List children, String gender, String birthday, String anniversary) {
        this.spouse = spouse;
        this.children = children;
        this.gender = gender;
        this.birthday = birthday;
        this.anniversary = anniversary;
    }
    
    public Element toXml () {
        Element pirElem = new Element ("personal");
        
        Element spouseElem = new Element ("spouse");
        spouseElem.addContent (spouse);
        pirElem.addContent (spouseElem);
        
        Element childrenElem = new Element ("children");
        // The catch swallows any NullPointerException raised in the loop, so a null list yields an
        // empty children element. The finally block then adds that element either way, keeping it
        // between spouse and gender.
        try {
            /* Will throw a NullPointerException if no children exist */
            for (Iterator iter = children.iterator (); iter.hasNext (); )
            {
                // An entry that is not a String throws ClassCastException, which is not caught
                // here and ends toXml.
                String childName = (String) iter.next ();
                childrenElem.addContent (new Element ("child")
                    .addContent (childName));
            }
        } catch (NullPointerException npe) {
        } finally {
            pirElem.addContent (childrenElem);
        }
        
        // Gender, birthday and anniversary are written exactly as stored, with no parsing or
        // checking.
        Element genderElem = new Element ("gender");
        genderElem.addContent (gender);
        pirElem.addContent (genderElem);
                
        Element bdayElem = new Element ("birthday");
        bdayElem.addContent (birthday);
        pirElem.addContent (bdayElem);
        
        Element aniElem = new Element ("anniversary");
        aniElem.addContent (anniversary);
        pirElem.addContent (aniElem);
        
        return pirElem;
    }

    public String getSpouse () {
        return spouse;
    }

    public void setSpouse (String spouse) {
        this.spouse = spouse;
    }

    public List getChildren () {
        return children;
    }

    public void setChildren (List children) {
        this.children = children;
    }

    public String getGender () {
        return gender;
    }

    public void setGender (String gender) {
        this.gender = gender;
    }

    public String getBirthday () {
        return birthday;
    }

    public void setBirthday (String birthday) {
        this.birthday = birthday;
    }

    public String getAnniversary () {
        return anniversary;
    }

    public void setAnniversary (String anniversary) {
        this.anniversary = anniversary;
    }
    
}
