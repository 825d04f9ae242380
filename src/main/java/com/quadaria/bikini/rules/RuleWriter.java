/*
 * Writes the rules held by RuleManager back to the file RuleLoader reads. The constructor deletes
 * the existing file and builds the whole document in memory; save then writes it. Each folder
 * becomes an element named after it, with spaces turned to underscores, holding a rules element
 * with the folder's rules in list order.
 */
package com.quadaria.bikini.rules;

import com.quadaria.bikini.AppConstants;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.io.XmlReader;
import com.quadaria.bikini.io.XmlWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class RuleWriter {

    private static File ruleFile = null;

    private XmlReader reader;
    private Document document;
    private XmlWriter writer;

    private HashMap rulesByFolder;
    private String folderName;

    /**
     * The old file is gone once this returns, so no rules file exists on disk until save runs.
     */
    public RuleWriter() {
        this.writer = new XmlWriter();
        ruleFile = RuleLoader.ruleFile;
        rulesByFolder = RuleManager.getInstance().getRulesByFolder();
        recreateFile();
    }

    protected void recreateFile() {
        if (ruleFile.exists() == true) {
            ruleFile.delete();
        }
        document = new Document(AppConstants.MAIL_RULES_ELEMENT);
        buildRoot(document.getRootElement());
    }

    /**
     * Drops the document after writing, so each writer saves once.
     */
    public void save() {
        this.writer.saveDocument(document, ruleFile);
        document = null;
        System.gc();
    }

    protected void buildRoot(Element rootElement) {
        if (rootElement == null) {
            rootElement = new Element("mailRules");
            document.setRootElement(rootElement);
        }
        writeFolders(rootElement);
    }

    protected void writeFolders(Element folderList) {
        Element folderElement, ruleListElement;

        String folderName = null;

        for (Iterator f = rulesByFolder.keySet().iterator(); f.hasNext(); ) {
            folderName = (String) f.next();
            // Folder names become element names, and RuleLoader turns the underscores back into
            // spaces.
            folderElement = new Element(MailUtils.spacesToUnderscores(folderName));
            folderList.addContent(folderElement);

            ruleListElement = new Element("rules");
            folderElement.addContent(ruleListElement);

            for (Iterator itr = ((List) rulesByFolder.get(folderName)).iterator(); itr.hasNext(); ) {
                ruleListElement.addContent(((MailRule) itr.next()).toXml());
            }
        }
    }
}
