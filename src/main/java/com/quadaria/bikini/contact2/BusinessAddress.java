/*
 * Holds the work part of a contact and writes it as a "business" JDOM element. It adds company,
 * job title, department, office, pager and IP phone to the address, phone, fax, mobile and
 * web-page fields inherited from HomeAddress. toXml reads those inherited fields directly from
 * HomeAddress's protected members. The business element lists its children in a different order
 * from the home element. Contact keeps one of these beside a HomeAddress and calls toXml when it
 * writes a whole contact.
 */
package com.quadaria.bikini.contact2;

import org.jdom.Element;

/**
 * 
 * This class stores the information for the "business" element
 * of the contacts xml file.
 *
 */
public class BusinessAddress extends HomeAddress {

    private String company; // contact info inherited from home address
    private String jobTitle;
    private String department;
    private String office;
    private String pager;
    private String ipPhone;
    
    /** Creates a new instance of BusinessAddress */
    public BusinessAddress () {
    }
    
    /**
     * Sets only the six business-specific fields, so every inherited string stays null and
     * isDefault stays false until a setter fills them.
     */
    protected BusinessAddress (String company, String jobTitle, String department, String office, String pager, String ipPhone) {
        this.company = company;
        this.jobTitle = jobTitle;
        this.department = department;
        this.office = office;
        this.pager = pager;
        this.ipPhone = ipPhone;
    }
    
    /**
     * The first ten arguments go to HomeAddress in its order. The argument named home lands in the
     * inherited phone field, which toXml writes as the phone element and Contact.toVector reports
     * as the business phone.
     */
    public BusinessAddress (String address, String city, String state, String zip, String country, final boolean isDefault, String home, String fax, String cellular, String website, String company, String jobTitle, String department, String office, String pager, String ipPhone) {
        super (address, city, state, zip, country, isDefault, home, fax, cellular, website);
        this.company = company;
        this.jobTitle = jobTitle;
        this.department = department;
        this.office = office;
        this.pager = pager;
        this.ipPhone = ipPhone;
    }
    
    /**
     *    Creates a org.jdom.Element representation
     */
    public Element toXml () {
        // Children are appended in a fixed order: company, then the five location fields and the
        // default flag, then job-title, department, office, phone, fax, mobile, pager, ipPhone and
        // web-page.
        Element busElem = new Element ("business");
        
        Element companyElem = new Element ("company");
        companyElem.addContent (company);
        busElem.addContent (companyElem);
        
        /*-----------------  inherited from HomeAddress*/
        Element addrElem = new Element ("address");
        addrElem.addContent (address);
        busElem.addContent (addrElem);
        
        Element cityElem = new Element ("city");
        cityElem.addContent (city);
        busElem.addContent (cityElem);
        
        Element stateElem = new Element ("state-province");
        stateElem.addContent (stateProvince);
        busElem.addContent (stateElem);
        
        Element zipElem = new Element ("zip-code");
        zipElem.addContent (zipCode);
        busElem.addContent (zipElem);
        
        Element countryElem = new Element ("country-region");
        countryElem.addContent (countryRegion);
        busElem.addContent (countryElem);
        
        final Element defaultElem = new Element ("default");
        // Stores the flag as the text true or false, the same form HomeAddress.toXml uses for its
        // default element.
        final String defStr = new Boolean (this.isDefault).toString ();
        defaultElem.addContent (defStr);
        busElem.addContent (defaultElem);
        
        /*-------------------------------*/
        
        Element jobElem = new Element ("job-title");
        jobElem.addContent (jobTitle);
        busElem.addContent (jobElem);
        
        Element deptElem = new Element ("department");
        deptElem.addContent (department);
        busElem.addContent (deptElem);
        
        Element officeElem = new Element ("office");
        officeElem.addContent (office);
        busElem.addContent (officeElem);
        
        Element phoneElem = new Element ("phone");
        phoneElem.addContent (phone);
        busElem.addContent (phoneElem);
        
        Element faxElem = new Element ("fax");
        faxElem.addContent (fax);
        busElem.addContent (faxElem);
        
        Element mobileElem = new Element ("mobile");
        mobileElem.addContent (mobile);
        busElem.addContent (mobileElem);
        
        Element pagerElem = new Element ("pager");
        pagerElem.addContent (pager);
        busElem.addContent (pagerElem);
        
        // This element name is camel case, unlike the hyphenated names of the other children.
        Element ipPhoneElem = new Element ("ipPhone");
        ipPhoneElem.addContent (ipPhone);
        busElem.addContent (ipPhoneElem);
        
        Element webElem = new Element ("web-page");
        webElem.addContent (webPage);
        busElem.addContent (webElem);
        
        return busElem;
    }

    /**
     * Plain accessors follow. Each setter replaces its field with no checks, so a null value stays
     * null until toXml writes that element.
     */
    public String getCompany () {
        return company;
    }

    public void setCompany (String company) {
        this.company = company;
    }

    public String getJobTitle () {
        return jobTitle;
    }

    public void setJobTitle (String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getDepartment () {
        return department;
    }

    public void setDepartment (String department) {
        this.department = department;
    }

    public String getOffice () {
        return office;
    }

    public void setOffice (String office) {
        this.office = office;
    }

    public String getPager () {
        return pager;
    }

    public void setPager (String pager) {
        this.pager = pager;
    }

    public String getIpPhone () {
        return ipPhone;
    }

    public void setIpPhone (String ipPhone) {
        this.ipPhone = ipPhone;
    }
    
}
