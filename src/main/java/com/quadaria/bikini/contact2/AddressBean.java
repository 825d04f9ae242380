package com.quadaria.bikini.contact2;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * 
 *  Represents an address entry: a name with an e-mail address,
 *  or a group name.
 *
 */
    public class AddressBean {
        /** Human readable name of the address */
        private String name;
        /** E-mail address of the recipient */
        private String email;
        /** Either the XML node id or the group element value */
        private String id;
    
        /** This constructor creates a blank instance.
         */
        public AddressBean () {
            // All three fields start as null, so every has-check is false for a blank bean.
            this.name = null;
            this.email = null;
            this.id = null;
        }
    
        /** Creates a new instance of AddressBean
         *@param  name name of the address
         */
        public AddressBean (String name) {
            this.name = name;
        }
    
        /** Creates a new instance of AddressBean
         *@param  name name of the address
         *@param  addr Internet address
         */
        public AddressBean (String name, String addr) {
            this.name = name;
            this.email = addr;
        }
    
        /** Creates a new instance of AddressBean
         *@param name name of the address
         *@param addr Internet Address
         *@param id group name
         */
        public AddressBean (String name, String addr, String id) {
            this (name, addr);
            this.id = id;
        }
    
        /** @return vector containing values for display in a JTable
         */
        public Vector toVector () {
            Vector vec = new Vector ();
            vec.add (0, this.name);
            vec.add (1, this.email);
            // The id follows the name and the email as the third element.
            vec.add (2, this.id);
            return vec;
        }
    
        public void setName (String name) {
            this.name = name;
        }
    
        /**
         * Falls back to the email when there is no name, and this value is the key that
         * AddressBook uses.
         */
        public String getDisplayName () {
            return this.name != null
                ? this.name
                : this.email;
        }
    
        public void setEmail (String addr) {
            this.email = addr;
        }
        
        public String getEmail () {
            return email;
        }
        
        public void setId (String id) {
            this.id = id;
        }
        
        public String getId () {
            return id;
        }
        
        private boolean hasName () {
            return null != this.name
                ? this.name.length() > 0
                : false ;
        }
    
        private boolean hasEmail () {
            return null != this.email
                ? this.email.length() > 0
                : false ;
        }
    
        private boolean hasId () {
            return null != this.id
                ? this.id.length() > 0
                : false ;
        }
    
        public boolean hasIdOrEmail () {
            // An empty email still counts as present here, because only null is tested; the id, by
            // contrast, must be non-empty.
            return hasId () || null != this.email;
        }
    
        public Address toInternetAddress () throws AddressException, UnsupportedEncodingException {
            
            if (!hasIdOrEmail()) {
                // Entries with neither id nor email become a placeholder address that carries only
                // the name as its personal part.
                return new InternetAddress ("groupAddress", this.name);
            }
            return new InternetAddress (this.email, this.name);
        }
    
        public String toHeaderString () {
            if (hasIdOrEmail()) {
                if (null != this.name) {
                    // A name containing a comma is quoted so that it is not split into two
                    // addresses inside a header.
                    if (this.name.indexOf (",") > -1) {
                        return new StringBuffer()
                            .append("\"")
                            .append(this.name)
                            .append("\" ")
                            .append("<")
                            .append(this.email)
                            .append(">").toString();
                    } else {
                        return new StringBuffer()
                            .append(this.name)
                            .append(" ")
                            .append("<")
                            .append(this.email)
                            .append(">").toString();
                    }
                } else {
                    return new StringBuffer()
                        .append("<")
                        .append(this.email)
                        .append(">").toString();
                }
            } else {
                /* a group: join the default e-mails of all its contacts */
                List list = AddressBook2.findContactsByGroup (this.name);
                int listSize = list.size();
                // The buffer's starting capacity is a guess of 17 characters per email and does
                // not limit the length.
                StringBuffer allEmails = new StringBuffer(listSize * 17);
                Contact2 c2 = null;
                for (int x=0;x<listSize;x++) {
                    c2 = ((Contact) list.get(x)).getIdentity();
                    allEmails.append(c2.getDefaultEmail());
                    if (( x + 1 ) < listSize) {
                        allEmails.append(",");
                    }
                }
                return allEmails.toString();
            }
        }
    
        /** Displays a prettier representation of AddressBean
         *@return Description of the Return Value
         */
        public String toString () {
            return new StringBuffer ()
                .append ("AddressBean [")
                .append ("name= ")
                .append (name)
                .append (", ")
                .append ("email= ")
                .append (email)
                .append (", ")
                .append ("id= ")
                .append (id)
                .append ("]").toString ();
        }
    }
