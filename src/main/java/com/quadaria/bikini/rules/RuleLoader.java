/*
 * Reads the rules file into a map from folder name to an ordered list of MailRule. Each child of
 * the root is one folder. parseFolders stores its name in a field before parseRule builds each
 * rule with its conditions and actions, and date conditions are passed to parseLiteral. A missing
 * file leaves the map empty.
 */
package com.quadaria.bikini.rules;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.mail.rules.actions.Action2;
import com.quadaria.bikini.mail.rules.actions.DeleteAction;
import com.quadaria.bikini.mail.rules.actions.ForwardAction;
import com.quadaria.bikini.mail.rules.actions.MoveAction;
import com.quadaria.bikini.io.XmlReader;
import com.quadaria.bikini.io.XmlWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;

public class RuleLoader {

    // Attributes
    public static File ruleFile = new File(AppSettings.getDataDirectory() + "/rules.xml");

    private XmlReader reader;
    private Document document;
    private XmlWriter writer;

    /**
     * loadRules returns this map itself, so RuleManager holds and edits the same object.
     */
    private HashMap rulesByFolder;
    /**
     * Set for each folder before its rules are parsed; parseRule uses it to open move-to targets.
     */
    private String folderName;

    public RuleLoader() {
        this.reader = new XmlReader();
        this.writer = new XmlWriter();
        this.rulesByFolder = new HashMap();
    }

    /**
     * Calling it again adds to the same map, replacing the lists of folders seen again.
     */
    public HashMap loadRules() {
        if (ruleFile.exists() == false) {
            return rulesByFolder;
        }
        document = this.reader.loadDocument(ruleFile);
        parseFolders(document.getRootElement());
        return rulesByFolder;
    }

    public List getRules(String folder) {
        return (List) rulesByFolder.get(folder);
    }

    // -- File reader methods -------------------------------------------
    protected void parseFolders(Element rootElement) {
        List folderList, ruleList;
        Element folderElement, rulesElement;

        if (rootElement == null) {
            return;
        }
        // Only each folder's rules child, and only rule elements inside it, are read.
        if (rootElement.hasChildren()) {
            folderList = rootElement.getChildren();
            if (folderList != null) {
                folderElement = rulesElement = null;
                MailRule rule;
                List rules;

                for (Iterator f = folderList.iterator(); f.hasNext(); ) {
                    folderElement = (Element) f.next();
                    // Element names cannot hold spaces, so folder names are stored with
                    // underscores and turned back here; RuleWriter does the reverse.
                    this.folderName = MailUtils.underscoresToSpaces(folderElement.getName());
                    rules = new ArrayList();

                    if (folderElement.hasChildren()) {
                        rulesElement = folderElement.getChild("rules");
                        if (rulesElement != null && rulesElement.hasChildren()) {
                            ruleList = rulesElement.getChildren("rule");
                            if (ruleList != null) {
                                rule = null;
                                for (Iterator itr = ruleList.iterator(); itr.hasNext(); ) {
                                    rule = parseRule((Element) itr.next());
                                    rules.add(rule);
                                }
                            }
                        }
                    }
                    // Stored even when the list is empty, so every folder in the file becomes a
                    // key.
                    rulesByFolder.put(folderName, rules);
                }
            }
        }
    }

    /**
     * Expects a name child whose first content is CDATA, enabled and match attributes, and a
     * conditions child. enabled is true only for the text true in any case, and a match value
     * other than any or all gives a null match type.
     */
    protected MailRule parseRule(Element selectedRule) {
        boolean enabled;
        String name, matchTypeValue;
        MatchType matchType;

        name = ((CDATA) selectedRule.getChild("name").getContent().get(0)).getText();
        enabled = new Boolean(selectedRule.getAttribute("enabled").getValue()).booleanValue();
        matchTypeValue = selectedRule.getAttribute("match").getValue();
        matchType = MatchType.parse(matchTypeValue);

        Element conditionsElement = null;
        MailRule mailRule = new MailRule(name, enabled, matchType);
        String isLevelValue, comparatorValue, literalValue;
        Element literal = null;
        MailCondition condition;
        List conditionList = null;
        conditionsElement = selectedRule.getChild("conditions");
        isLevelValue = comparatorValue = literalValue = null;

        conditionList = conditionsElement.getChildren("condition");
        if (conditionList != null) {
            for (Iterator c = conditionList.iterator(); c.hasNext(); ) {
                Element conditionElement = (Element) c.next();
                // Condition elements with no children are skipped.
                if (conditionElement.hasChildren()) {
                    isLevelValue = conditionElement.getChildTextTrim("article");
                    comparatorValue = conditionElement.getChildTextTrim("adjective");
                    literal = conditionElement.getChild("literal");

                    // Process literals differently based on the condition type
                    if ("date".equalsIgnoreCase(isLevelValue)) {
                        condition = parseLiteral(isLevelValue, comparatorValue, literal);
                        // addCondition keeps the loaded rule clean.
                        mailRule.addCondition(condition);
                    } else {
                        // Extract the literal's string into a String object
                        literalValue = ((CDATA) literal.getContent().get(0)).getText();
                        condition = new MailCondition(isLevelValue, comparatorValue, literalValue);
                        mailRule.addCondition(condition);
                    }
                }
            }
        }

        String actionVerb;
        Action2 action;
        Element actionsElement = selectedRule.getChild("actions");
        Folder moveToFolder;

        // The verb is the element's name; verbs other than delete, move-to and forward-to are
        // skipped.
        if (actionsElement != null && actionsElement.hasChildren()) {
            for (Iterator i = actionsElement.getChildren().iterator(); i.hasNext(); ) {
                literal = (Element) i.next();
                actionVerb = literal.getName();
                if ("delete".equalsIgnoreCase(actionVerb)) {
                    // Text other than local or remote, in any case, gives a null scope.
                    action = new DeleteAction(FolderScope.parse(literal.getTextTrim()));
                    mailRule.addAction(action);
                } else if ("move-to".equalsIgnoreCase(actionVerb)) {
                    literalValue = ((CDATA) literal.getContent().get(0)).getText();
                    // Opened through the folder cache with the name of the folder whose rules are
                    // being read.
                    moveToFolder = FolderCache.getInstance().openFolder(folderName, literalValue, false);
                    action = new MoveAction(moveToFolder);
                    mailRule.addAction(action);
                } else if ("forward-to".equalsIgnoreCase(actionVerb)) {
                    literalValue = ((CDATA) literal.getContent().get(0)).getText();
                    action = new ForwardAction(literalValue);
                    mailRule.addAction(action);
                }
            }
        }
        return mailRule;
    }

    /**
     * Only the literal's first child is used. A date child becomes month/day/year from its month,
     * day-of-month and year texts; a days child with text 7 becomes "7 days". Any other first
     * child, or none, leaves the literal null.
     */
    protected MailCondition parseLiteral(String article, String adjective, Element literal) {
        MailCondition condition = null;
        Element dateElement;
        String month, day, year;
        String timeLiteral = null;

        if (literal.hasChildren()) {
            dateElement = (Element) literal.getChildren().get(0);
            if ("date".equalsIgnoreCase(dateElement.getName())) {
                month = dateElement.getChildText("month");
                day = dateElement.getChildText("day-of-month");
                year = dateElement.getChildText("year");
                timeLiteral = new StringBuffer().append(month).append("/").append(day).append("/").append(year).toString();
            } else if ("days".equalsIgnoreCase(dateElement.getName())) {
                timeLiteral = new StringBuffer().append(dateElement.getText()).append(" days").toString();
            }
        }
        condition = new MailCondition(article, adjective, timeLiteral);
        return condition;
    }
}
