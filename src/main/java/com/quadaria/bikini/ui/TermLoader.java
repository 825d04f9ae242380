/*
 * Collects terms from an XML file. Each "term" element directly under the root, with the name
 * matched ignoring case, adds its first content node, trimmed, to the list that getTerms returns.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.io.XmlReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.filter.ContentFilter;

public class TermLoader {
    private XmlReader reader;
    private List terms = new ArrayList();
    private File file;

    public TermLoader() {
        reader = new XmlReader();
    }


    protected void load(File f) {
        this.file = f;

        List list = reader.loadDocument(f).getRootElement().getContent(new ContentFilter(ContentFilter.ELEMENT));
        Element el = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            el = (Element) iterator.next();

            if ("term".equalsIgnoreCase(el.getName())) {
                // That first node must be CDATA. Other content throws ClassCastException, and an
                // empty element throws IndexOutOfBoundsException. Repeated load calls add to the
                // same list.
                terms.add(((CDATA) el.getContent().get(0)).getTextTrim());
            }
        }
    }


    public List getTerms() {
        return terms;
    }
}
