package com.quadaria.bikini.contact2;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.internet.AddressException;

/**
 * 
 *  MVC: This is a model.
 *
 */
    public class AddressBook {
        /** Contains AddressBean objects keyed by display name.
         *
         *@see AddressBean
         */
        private HashMap entries;
     
        /** Creates new AddressBook */
        public AddressBook () {
            entries = new HashMap ();
        }
    
        /** Checks whether the bean is one of the entries
         *@param  value  bean in question
         *@return        true if the bean exists; else false
         */
        public boolean containsEntry (AddressBean value) {
            return entries.containsValue (value);
        }
    
    public boolean containsId (String id) {
        AddressBean bean = null;
        for (Iterator iter = entries.values ().iterator (); iter.hasNext (); ) {
            bean = (AddressBean) iter.next ();
            // Calls equals on the argument, so a null id throws, while beans whose id is null
            // simply do not match.
            if (id.equals (bean.getId ())) {
                return true;
            }
        }
        return false;
    }
    
        public void add (AddressBean bean) {
            this.entries.put (bean.getDisplayName (), bean);
        }
    
        public AddressBean get (String beanName) {
            if (this.entries.containsKey (beanName)) {
                return (AddressBean) this.entries.get (beanName);
            }
            return null;
        }
    
        public Vector getRows () {
            Vector vec = new Vector ();
            for (Iterator iter = values ().iterator(); iter.hasNext (); ) {
                AddressBean bean = (AddressBean) iter.next ();
                vec.add (bean.toVector ());
            }
            return vec;
        }
    
        /**
         * The argument is the map key, which is the display name and not necessarily an email.
         */
        public AddressBean remove (String address) {
            return (AddressBean) this.entries.remove (address);
        }
    
        public Collection values () {
            return this.entries.values ();
        }
    
    public Address[] toAddresses () {
        // The array is sized by countWithAddress, which counts every bean, so it has one slot per
        // entry.
        Address[] addresses = new Address [this.countWithAddress()];
        AddressBean bean = null;
        
        int i = 0;
        for (Iterator iter = values ().iterator(); iter.hasNext (); ) {
            bean = (AddressBean) iter.next ();
            try {
                // The index advances only after a successful conversion, so a bean that fails
                // is skipped and the array is trimmed afterwards.
                addresses[i] = bean.toInternetAddress ();
                i++;
            } catch (AddressException ae) {
                ae.printStackTrace ();
            } catch (UnsupportedEncodingException ue) {
                ue.printStackTrace ();
            }
        }
        if (i < addresses.length) {
            Address[] trimmed = new Address [i];
            System.arraycopy (addresses, 0, trimmed, 0, i);
            addresses = trimmed;
        }
        return addresses;
    }
    
    public int countWithAddress () {
        AddressBean bean = null;
        int i = 0;
        for (Iterator iter = values ().iterator(); iter.hasNext (); ) {
            bean = (AddressBean) iter.next ();
            if (bean.hasIdOrEmail ()) {
                i++;
                continue;
            }
            i++;
        }
        return i;
    }
    
    public int size () {
        return entries.size ();
    }
        
        /** Joins the header strings of all entries with ", ".
         *
         *  @return	String that contains the address book values, or null if empty
         */
        public String toString () {
            // Each entry adds ", " after it, and the last two characters are cut off afterwards.
            // Two entries give "a, b".
            String allValues = "";
            for(Iterator iter = values().iterator(); iter.hasNext();) {
                allValues += ((AddressBean)iter.next()).toHeaderString() + ", ";
            }
            
            // An empty book yields null rather than an empty string.
            if (allValues.length() > 2) {
                allValues = allValues.substring (0, allValues.length()-2);
            } else {
                allValues = null;
            }
            
            return allValues;
        }
    }
