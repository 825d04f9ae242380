/*
 * Holds the location, phone and web fields of a contact's home and writes them as a "home" JDOM
 * element. Its children are named after the contacts file's tags. Fields are protected so that
 * BusinessAddress, which extends this class, reuses them and reads them directly in its own toXml.
 * The no-argument constructor leaves every string null and isDefault false. The ten-argument
 * constructor fills all of them, and the setters change them one at a time.
 */
package com.quadaria.bikini.contact2;

import org.jdom.Element;

/**
 * 
 * This class stores the information for the "home" element
 * of the contacts xml file.
 *
 */
public class HomeAddress {
    /**
     * BusinessAddress.toXml writes all ten of these fields too, so renaming or removing one
     * affects both the home and the business element.
     */
    protected String address; // used by the business address class too
    protected String city;
    protected String stateProvince; // used by the business address class too
    protected String zipCode; // used by the business address class too
    protected String countryRegion; // used by the business address class too
    protected boolean isDefault; // used by the business address class too
    
    protected String phone; // used by the business address class too
    protected String fax; // used by the business address class too
    protected String mobile;
    protected String webPage; // used by the business address class too
    
    public HomeAddress () {
    }
    
    /**
     * Arguments run address parts first, then the default flag, then the phone numbers and web
     * page. BusinessAddress's full constructor passes its first ten arguments straight through in
     * this order.
     */
    public HomeAddress (String address, String city, String stateProvince, String zipCode, String countryRegion, final boolean isDefault, String phone, String fax, String mobile, String webPage) {
        this.address = address;
        this.city = city;
        this.stateProvince = stateProvince;
        this.zipCode = zipCode;
        this.countryRegion = countryRegion;
        this.isDefault = isDefault;
        
        this.phone = phone;
        this.fax = fax;
        this.mobile = mobile;
        this.webPage = webPage;
    }
    
    /**    Creates a org.jdom.Element representation
     */
    public Element toXml () {
        // Children are appended in the order address, city, state-province, zip-code,
        // country-region, default, phone, fax, mobile, web-page. Each element name is the tag used
        // for that field.
        Element homElem = new Element ("home");
        
        Element addrElem = new Element ("address");
        addrElem.addContent (address);
        homElem.addContent (addrElem);
        
        Element cityElem = new Element ("city");
        cityElem.addContent (city);
        homElem.addContent (cityElem);
        
        Element stateElem = new Element ("state-province");
        stateElem.addContent (stateProvince);
        homElem.addContent (stateElem);
        
        Element zipElem = new Element ("zip-code");
        zipElem.addContent (zipCode);
        homElem.addContent (zipElem);
        
        Element countryElem = new Element ("country-region");
        countryElem.addContent (countryRegion);
        homElem.addContent (countryElem);
        
        Element isDefaultElem = new Element ("default");
        // Writes the flag as the text true or false.
        isDefaultElem.addContent (new Boolean (this.isDefault).toString ());
        homElem.addContent (isDefaultElem);
        
        Element phoneElem = new Element ("phone");
        phoneElem.addContent (phone);
        homElem.addContent (phoneElem);
        
        Element faxElem = new Element ("fax");
        faxElem.addContent (fax);
        homElem.addContent (faxElem);
        
        Element cellElem = new Element ("mobile");
        cellElem.addContent (mobile);
        homElem.addContent (cellElem);
        
        Element webElem = new Element ("web-page");
        webElem.addContent (webPage);
        homElem.addContent (webElem);
        
        return homElem;
    }
    
    public String getAddress () {
        return address;
    }
    
    public void setAddress (String address) {
        this.address = address;
    }
    
    public String getCity () {
        return city;
    }
    
    public void setCity (String city) {
        this.city = city;
    }
    
    public String getStateProvince () {
        return stateProvince;
    }
    
    public void setStateProvince (String stateProvince) {
        this.stateProvince = stateProvince;
    }
    
    public String getZipCode () {
        return zipCode;
    }
    
    public void setZipCode (String zipCode) {
        this.zipCode = zipCode;
    }
    
    public String getCountryRegion () {
        return countryRegion;
    }
    
    public void setCountryRegion (String countryRegion) {
        this.countryRegion = countryRegion;
    }
    
    /**
     * The getter shares its name with the field; the accessors below read and write fields with no
     * validation.
     */
    public boolean isDefault () {
        return isDefault;
    }
    
    public void setDefault (boolean isDefault) {
        this.isDefault = isDefault;
    }
    
    /**
     * Contact.toVector reads this phone as the home phone from the home part, and as the business
     * phone when the object is the contact's BusinessAddress.
     */
    public String getPhone () {
        return phone;
    }
    
    public void setPhone (String phone) {
        this.phone = phone;
    }
    
    public String getFax () {
        return fax;
    }
    
    public void setFax (String fax) {
        this.fax = fax;
    }
    
    public String getMobile () {
        return mobile;
    }
    
    public void setMobile (String mobile) {
        this.mobile = mobile;
    }
    
    public String getWebPage () {
        return webPage;
    }
    
    public void setWebPage (String webPage) {
        this.webPage = webPage;
    }
}
