/*
 * Stores the mail filter rules (header name/value pairs, subject phrases, blocked addresses and
 * whitelist addresses) in filter.xml under the data directory, held in memory as JDOM elements in
 * the static fields of AppConstants. Each section accessor makes sure the file exists, loads the
 * root once, and swaps the shared placeholder for the matching child of that root. The public add
 * and remove methods read a section into a list of strings, check for a duplicate or a match, and
 * then edit the element tree. Edits stay in memory until save writes the root back to the file.
 */
package com.quadaria.bikini.filter;

import com.quadaria.bikini.AppConstants;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.io.XmlReader;
import com.quadaria.bikini.io.XmlWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;

public class FilterStore
{
    /**
     * Resolved once, when the class loads, from the data directory setting at that moment.
     */
    protected static File filterFile =
        new File(AppSettings.getDataDirectory() + File.separator + "filter.xml");

    protected FilterStore()
    {
    }

    /**
     * Called at the start of every accessor so that a missing file is replaced by the default
     * layout before any read.
     */
    protected static void ensureFileExists()
    {
        if (!filterFile.exists()) {
            createDefaultFile();
        }
    }

    /**
     * An empty FILTER_ELEMENT serves as the "not yet loaded" marker: only then is the file parsed.
     * After that, or after createDefaultFile has filled it, the same element is reused and the
     * file is not read again.
     */
    protected static Element getRoot()
    {
        ensureFileExists();
        if (!AppConstants.FILTER_ELEMENT.hasChildren()) {
            Document document = new XmlReader().loadDocument(filterFile);
            Element element = document.getRootElement();
            if (element != null) {
                AppConstants.FILTER_ELEMENT = element;
            }
        }
        return AppConstants.FILTER_ELEMENT;
    }

    /**
     * Replaces the shared placeholder with the same-named child of the root, so later edits land
     * inside the tree that save writes. While the section has no children, the lookup repeats on
     * each call.
     */
    protected static Element getBlockedAddressElement()
    {
        ensureFileExists();
        Element root = getRoot();
        if (!AppConstants.ADDRESSES_ELEMENT.hasChildren()) {
            AppConstants.ADDRESSES_ELEMENT =
                root.getChild(AppConstants.ADDRESSES_ELEMENT.getName());
        }
        return AppConstants.ADDRESSES_ELEMENT;
    }

    protected static Element getSubjectElement()
    {
        ensureFileExists();
        Element root = getRoot();
        if (!AppConstants.SUBJECTS_ELEMENT.hasChildren()) {
            AppConstants.SUBJECTS_ELEMENT =
                root.getChild(AppConstants.SUBJECTS_ELEMENT.getName());
        }
        return AppConstants.SUBJECTS_ELEMENT;
    }

    protected static Element getHeaderElement()
    {
        ensureFileExists();
        Element root = getRoot();
        if (!AppConstants.HEADERS_ELEMENT.hasChildren()) {
            AppConstants.HEADERS_ELEMENT =
                root.getChild(AppConstants.HEADERS_ELEMENT.getName());
        }
        return AppConstants.HEADERS_ELEMENT;
    }

    protected static Element getWhitelistElement()
    {
        ensureFileExists();
        Element root = getRoot();
        if (!AppConstants.EXCEPTIONS_ELEMENT.hasChildren()) {
            AppConstants.EXCEPTIONS_ELEMENT =
                root.getChild(AppConstants.EXCEPTIONS_ELEMENT.getName());
        }
        return AppConstants.EXCEPTIONS_ELEMENT;
    }

    /**
     * Matching is exact and case-sensitive on both parts; adding ("X-Spam","yes") a second time
     * returns false and leaves the file unchanged.
     */
    public static boolean addHeader(String header, String value)
    {
        List headers = getHeaders();
        if (headers != null) {
            // arrays do not compare by content, so look for an equal pair
            for (Iterator iter = headers.iterator(); iter.hasNext();) {
                String[] hv = (String[]) iter.next();
                if (hv[0].equals(header) && hv[1].equals(value)) {
                    return false;
                }
            }
            appendHeader(header, value);
            return true;
        } else {
            appendHeader(header, value);
            return true;
        }
    }

    /**
     * Writes <header><name>…</name><value>…</value></header>, each text wrapped in CDATA, which is
     * the shape getHeaders and removeHeaderElement read back.
     */
    private static void appendHeader(String name, String value)
    {
        Element header = new Element("header");

        Element n = new Element("name");
        Element v = new Element("value");

        n.addContent(new CDATA(name));
        v.addContent(new CDATA(value));

        header.addContent(n);
        header.addContent(v);

        getHeaderElement().addContent(header);
    }

    /**
     * Removes only when getHeaders shows an exact name/value match; otherwise returns false
     * without touching the tree.
     */
    public static boolean removeHeader(String header, String value)
    {
        List headers = getHeaders();
        if (headers != null) {

            for (Iterator iter = headers.iterator(); iter.hasNext();) {
                String[] hv = (String[]) iter.next();
                if (header.equals(hv[0]) && value.equals(hv[1])) {
                    return removeHeaderElement(header, value);
                }
            }
        }
        return false;
    }

    /**
     * Called by removeHeader only after the pair has been found, so the loop stops on the matching
     * element and that one is detached. Each name and value element must have CDATA as its first
     * content node, as appendHeader writes it.
     */
    private static boolean removeHeaderElement(String header, String value)
    {
        Element element = getHeaderElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("header");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                Element hdr = tmp.getChild("name");
                Element val = tmp.getChild("value");

                String hdrString = ((CDATA) hdr.getContent().get(0)).getText();
                String valString = ((CDATA) val.getContent().get(0)).getText();
                if (header.equals(hdrString) &&
                    value.equals(valString)) {
                    break;
                }
            }
            if (tmp != null) {
                element.removeContent(tmp);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list of two-element arrays {name, value} in document order; an empty section
     * gives an empty list, never null.
     */
    public static List getHeaders()
    {
        List rv = new ArrayList();
        Element element = getHeaderElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("header");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                Element hdr = tmp.getChild("name");
                Element val = tmp.getChild("value");

                String hdrString = ((CDATA) hdr.getContent().get(0)).getText();
                String valString = ((CDATA) val.getContent().get(0)).getText();

                rv.add(new String[]{hdrString, valString});
            }
        }
        return rv;
    }

    /**
     * Uses List.contains, so the duplicate test is case-sensitive: "Sale" and "sale" can both be
     * stored.
     */
    public static boolean addSubject(String subject)
    {
        List subjects = getSubjects();
        if (subjects != null) {
            if (subjects.contains(subject)) {
                return false;
            } else {
                appendSubject(subject);
                return true;
            }
        } else {
            appendSubject(subject);
            return true;
        }
    }

    /**
     * Each subject phrase is kept whole as one CDATA <subject> element; MessageFilter later splits
     * it into words.
     */
    private static void appendSubject(String subject)
    {
        Element element = new Element("subject");
        element.addContent(new CDATA(subject));
        getSubjectElement().addContent(element);
    }

    /**
     * Looks the subject up in the string list first and touches the tree only on an exact match.
     */
    public static boolean removeSubject(String subject)
    {
        List subjects = getSubjects();
        if (subjects != null) {
            if (subjects.contains(subject)) {
                return removeSubjectElement(subject);
            }
        }
        return false;
    }

    /**
     * Reached only after removeSubject found the text, so the loop breaks on the first element
     * with that exact text and removes it.
     */
    private static boolean removeSubjectElement(String subject)
    {
        Element element = getSubjectElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("subject");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                if (subject.equals(((CDATA) tmp.getContent().get(0)).getText())) {
                    break;
                }
            }
            if (tmp != null) {
                element.removeContent(tmp);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list of the CDATA texts of each <subject> element in file order; empty when
     * the section is empty.
     */
    public static List getSubjects()
    {
        List rv = new ArrayList();
        Element element = getSubjectElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("subject");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                rv.add(((CDATA) tmp.getContent().get(0)).getText());
            }
        }
        return rv;
    }

    /**
     * Case-sensitive duplicate test, the same as addSubject; returns true when a new <address>
     * element was appended.
     */
    public static boolean addBlockedAddress(String address)
    {
        List addresses = getBlockedAddresses();
        if (addresses != null) {
            if (addresses.contains(address)) {
                return false;
            } else {
                appendBlockedAddress(address);
                return true;
            }
        } else {
            appendBlockedAddress(address);
            return true;
        }
    }

    /**
     * Appends one CDATA <address> element to the blocked-address section.
     */
    private static void appendBlockedAddress(String address)
    {
        Element element = new Element("address");
        element.addContent(new CDATA(address));
        getBlockedAddressElement().addContent(element);
    }

    /**
     * Only an exact, case-sensitive match in the blocked list leads to a removal.
     */
    public static boolean removeBlockedAddress(String address)
    {
        List addresses = getBlockedAddresses();
        if (addresses != null) {
            if (addresses.contains(address)) {
                return removeBlockedAddressElement(address);
            }
        }
        return false;
    }

    /**
     * Called only after removeBlockedAddress has found the address, so the loop breaks on that
     * element.
     */
    private static boolean removeBlockedAddressElement(String address)
    {
        Element element = getBlockedAddressElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("address");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                if (address.equals(((CDATA) tmp.getContent().get(0)).getText())) {
                    break;
                }
            }
            if (tmp != null) {
                element.removeContent(tmp);
                return true;
            }
        }
        return false;
    }

    /**
     * Snapshot copy of the blocked addresses; MessageFilter reads this once when it loads its
     * settings.
     */
    public static List getBlockedAddresses()
    {
        List rv = new ArrayList();
        Element element = getBlockedAddressElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("address");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                rv.add(((CDATA) tmp.getContent().get(0)).getText());
            }
        }
        return rv;
    }

    /**
     * Whitelist entries live in the exceptions section but use the same <address> element name as
     * the blocked list.
     */
    public static boolean addWhitelistAddress(String address)
    {
        List addresses = getWhitelistAddresses();
        if (addresses != null) {
            if (addresses.contains(address)) {
                return false;
            } else {
                appendWhitelistAddress(address);
                return true;
            }
        } else {
            appendWhitelistAddress(address);
            return true;
        }
    }

    /**
     * Appends to the exceptions section obtained through getWhitelistElement.
     */
    private static void appendWhitelistAddress(String address)
    {
        Element element = new Element("address");
        element.addContent(new CDATA(address));
        getWhitelistElement().addContent(element);
    }

    /**
     * Removes only when the exact text is in the whitelist; returns false otherwise.
     */
    public static boolean removeWhitelistAddress(String address)
    {
        List addresses = getWhitelistAddresses();
        if (addresses != null) {
            if (addresses.contains(address)) {
                return removeWhitelistAddressElement(address);
            }
        }
        return false;
    }

    /**
     * Reached only after the address was found, so the first exact match is the element removed.
     */
    private static boolean removeWhitelistAddressElement(String address)
    {
        Element element = getWhitelistElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("address");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                if (address.equals(((CDATA) tmp.getContent().get(0)).getText())) {
                    break;
                }
            }
            if (tmp != null) {
                element.removeContent(tmp);
                return true;
            }
        }
        return false;
    }

    /**
     * New list of whitelist texts in file order; empty when the exceptions section has no
     * children.
     */
    public static List getWhitelistAddresses()
    {
        List rv = new ArrayList();
        Element element = getWhitelistElement();
        if (element.hasChildren()) {
            List elements = element.getChildren("address");
            Iterator iterator = elements.iterator();
            Element tmp = null;
            while (iterator.hasNext()) {
                tmp = (Element) iterator.next();
                rv.add(((CDATA) tmp.getContent().get(0)).getText());
            }
        }
        return rv;
    }

    /**
     * The root must be detached from its current document before a new Document can take it,
     * because a JDOM element has at most one parent. FILTER_ELEMENT keeps pointing at this same
     * object afterwards.
     */
    public static void save()
    {
        XmlWriter writer = new XmlWriter();
        Element root = FilterStore.getRoot();
        Document xmlDoc = new Document(root.detach());
        writer.saveDocument(xmlDoc, FilterStore.filterFile);
    }

    
    /**
     * Places the four shared section placeholders under FILTER_ELEMENT and writes them out.
     * Because the tree reuses these objects, the section accessors later find the same elements by
     * name and edits go straight into the tree.
     */
    public static void createDefaultFile()
    {
        XmlWriter writer = new XmlWriter();

        AppConstants.FILTER_ELEMENT.addContent(headerSection());
        AppConstants.FILTER_ELEMENT.addContent(subjectSection());
        AppConstants.FILTER_ELEMENT.addContent(blockedAddressSection());
        AppConstants.FILTER_ELEMENT.addContent(whitelistSection());

        Document xmlDoc = new Document(AppConstants.FILTER_ELEMENT);

        writer.saveDocument(xmlDoc, FilterStore.filterFile);
    }

    /**
     * Returns the shared placeholder itself rather than a new element, so the default tree and
     * AppConstants refer to one object.
     */
    private static Element headerSection()
    {
        return AppConstants.HEADERS_ELEMENT;
    }

    private static Element subjectSection()
    {
        return AppConstants.SUBJECTS_ELEMENT;
    }

    private static Element blockedAddressSection()
    {
        return AppConstants.ADDRESSES_ELEMENT;
    }

    private static Element whitelistSection()
    {
        return AppConstants.EXCEPTIONS_ELEMENT;
    }
}
