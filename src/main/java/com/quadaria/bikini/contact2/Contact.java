/*
 * Groups the five parts of one address-book entry (identity, home address, business address,
 * personal details and other info). It turns them into a "contact" XML element, a six-column table
 * row, or a short text form. Each output method reads from the parts, so all five parts must be
 * non-null before toXml, toVector, toArray or toString is called. The no-argument constructor
 * meets this by creating empty parts. The other constructors and the setters store whatever they
 * are given.
 */
package com.quadaria.bikini.contact2;

import java.util.Vector;

import org.jdom.Element;

/**
 * 
 * This class is a model.
 *
 */
public class Contact {
    
    protected Contact2 identity;
    protected HomeAddress home;
    protected BusinessAddress business;
    protected PersonalInfo personal;
    protected OtherInfo online;
    
    public Contact () {
        this.identity = new Contact2 ();
        this.home = new HomeAddress ();
        this.business = new BusinessAddress ();
        this.personal = new PersonalInfo ();
        this.online = new OtherInfo ();
    }
    
    /**
     * Shares rather than copies: the new Contact holds the same five part objects as c, so editing
     * a part through either contact changes both.
     */
    public Contact (Contact c) {
        this.identity = c.getIdentity ();
        this.home = c.getHome ();
        this.business = c.getBusiness ();
        this.personal = c.getPersonal ();
        this.online = c.getOnline ();
    }
    
    public Contact (Contact2 identity, HomeAddress home, BusinessAddress business, PersonalInfo personal, OtherInfo online) {
        this.identity = identity;
        this.home = home;
        this.business = business;
        this.personal = personal;
        this.online = online;
    }
    
    /**    Creates a org.jdom.Element representation
     */
    public Element toXml () {
        // Part elements nest under contact in the order identity, home, business, personal,
        // online.
        Element rootElement = new Element ("contact");
        rootElement.addContent (identity.toXml ());
        rootElement.addContent (home.toXml ());
        rootElement.addContent (business.toXml ());
        rootElement.addContent (personal.toXml ());
        rootElement.addContent (online.toXml ());
        return rootElement;
    }
    
    /**    Creates a Vector representation 
     * @return Vector object
     */
    public Vector toVector () {
        // Column order matches toArray: display name, default e-mail, business phone, home phone,
        // online id, category. Change the two methods together so table rows and arrays line up.
        Vector vec = new Vector (6);
        vec.add (identity.getDisplayName ());
        vec.add (identity.getDefaultEmail ());
        vec.add (business.getPhone ());
        vec.add (home.getPhone ());
        vec.add (online.getId ());
        vec.add (online.getCategory ());
        return vec;
    }
    
    public Object[] toArray () {
        Object[] objs = new Object [6];
        
        objs[0] = identity.getDisplayName ();
        objs[1] = identity.getDefaultEmail ();
        objs[2] = business.getPhone ();
        objs[3] = home.getPhone ();
        objs[4] = online.getId ();
        objs[5] = online.getCategory ();
        
        return objs;
    }
    
    /**
     * Produces the display name and default e-mail separated by a space inside square brackets.
     */
    public String toString () {
        StringBuffer sb = new StringBuffer ();
        sb.append ("[");
        sb.append (identity.getDisplayName ());
        sb.append (" ");
        sb.append (identity.getDefaultEmail ());
        sb.append ("]");
        return sb.toString ();
    }
    
    public Contact2 getIdentity () {
        return identity;
    }
    
    public void setIdentity (Contact2 identity) {
        this.identity = identity;
    }
    
    public HomeAddress getHome () {
        return home;
    }
    
    public void setHome (HomeAddress home) {
        this.home = home;
    }
    
    public BusinessAddress getBusiness () {
        return business;
    }
    
    public void setBusiness (BusinessAddress business) {
        this.business = business;
    }
    
    public PersonalInfo getPersonal () {
        return personal;
    }
    
    public void setPersonal (PersonalInfo personal) {
        this.personal = personal;
    }
    
    public OtherInfo getOnline () {
        return online;
    }

    public void setOnline (OtherInfo online) {
        this.online = online;
    }
}
