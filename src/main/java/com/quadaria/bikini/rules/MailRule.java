/*
 * Holds one mail rule: a name, an enabled flag, a match type, and ordered lists of conditions and
 * actions. matches tests a message against the conditions, and applyActions then runs the actions
 * in list order. toXml writes the form that RuleLoader.parseRule reads back, and the row methods
 * feed tables. The dirty flag records edits made through the append methods and applyEnabled.
 */
package com.quadaria.bikini.rules;

import com.quadaria.bikini.mail.rules.actions.Action2;
import com.quadaria.bikini.mail.rules.actions.DeleteAction;
import com.quadaria.bikini.mail.rules.actions.MoveAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

import org.jdom.CDATA;
import org.jdom.Element;

public class MailRule {

    // Attributes
    protected String name;

    protected boolean enabled, dirty;
    protected MatchType matchType;
    /**
     * Both lists stay null until the first append creates them.
     */
    protected List conditions;
    protected List actions;

    public MailRule(String name, boolean enabled, MatchType matchType) {
        this.name = name;
        this.enabled = enabled;
        this.matchType = matchType;
        this.dirty = false;
    }

    /**
     * Appends, then clears dirty even if an earlier edit set it; RuleLoader uses this form so
     * rules read from disk do not count as changed.
     */
    public void addCondition(MailCondition condition) {
        appendCondition(condition);
        this.dirty = false;
    }

    public void addAction(Action2 action) {
        appendAction(action);
        this.dirty = false;
    }

    /**
     * Clears dirty like addCondition; applyEnabled is the form that marks the rule edited.
     */
    public void setEnabled(boolean enabled) {
        applyEnabled(enabled);
        this.dirty = false;
    }

    // Public methods ------------------------------------------------------
    public void appendCondition(MailCondition condition) {
        if (conditions == null) {
            conditions = new ArrayList();
        }
        conditions.add(condition);
        this.dirty = true;
    }

    public void appendAction(Action2 action) {
        if (actions == null) {
            actions = new ArrayList();
        }
        actions.add(action);
        this.dirty = true;
    }

    public String getName() {
        return this.name;
    }

    public MatchType getMatchType() {
        return this.matchType;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void applyEnabled(boolean enabled) {
        this.enabled = enabled;
        this.dirty = true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Each row is the condition's own vector with a 1-based position string put in front, so with
     * two conditions the rows start with "1" and "2", and every other column shifts right by one.
     */
    public Vector conditionRows() {
        String indexString;

        Vector rows = new Vector();
        if (conditions != null) {
            int count = 1;
            Vector row = null;

            for (Iterator itr = conditions.iterator(); itr.hasNext(); ) {
                row = ((MailCondition) itr.next()).toVector();
                indexString = new Integer(count++).toString();
                row.add(0, indexString);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Same layout as conditionRows; RuleReport.tally relies on it when it reads the action type at
     * index 1 and the target at index 2.
     */
    public Vector actionRows() {
        String indexString;

        Vector rows = new Vector();
        if (actions != null) {
            int count = 1;
            Vector row = null;

            for (Iterator itr = actions.iterator(); itr.hasNext(); ) {
                row = ((Action2) itr.next()).toVector();
                indexString = new Integer(count++).toString();
                row.add(0, indexString);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * For any, the first matching condition returns true; for all, the first failing one returns
     * false. With an empty list, any gives false and all gives true.
     */
    public boolean matches(MimeMessage message) {
        MailCondition condition = null;

        for (Iterator itr = conditions.iterator(); itr.hasNext(); ) {
            condition = (MailCondition) itr.next();
            if (MatchType.any.equals(this.matchType)) {
                if (condition.matches(message)) {
                    return true;
                }
            } else if (MatchType.all.equals(this.matchType)) {
                if (!condition.matches(message)) {
                    return false;
                }
            }
        }
        // "all" only gets here when every condition matched
        return MatchType.all.equals(this.matchType);
    }

    /**
     * Runs with the account's leave-mail setting, and moves mark the message unread. A delete with
     * local scope ends the loop, so later actions do not run; after a remote delete they continue.
     * Actions that are neither MoveAction nor DeleteAction are not run here.
     */
    public void applyActions(MimeMessage message, String folder, boolean leaveMessage) {
        Action2 action = null;

        for (Iterator itr = actions.iterator(); itr.hasNext(); ) {
            action = (Action2) itr.next();
            if (action instanceof MoveAction) {
                ((MoveAction) action).perform(message, folder, leaveMessage, "unread");
            } else if (action instanceof DeleteAction) {
                // The scope is read before perform runs and is compared with the shared local
                // instance.
                FolderScope scope = ((DeleteAction) action).getAction();
                ((DeleteAction) action).perform(message, folder, leaveMessage);
                if (scope.equals(FolderScope.local)) {
                    break;
                }
            }
        }
    }

    /**
     * Name, then enabled as a Boolean: one table row per rule in RuleManager.rowsFor.
     */
    public Vector toRow() {
        Vector row = new Vector(2);
        row.add(this.name);
        row.add(new Boolean(this.enabled));
        return row;
    }

    /**
     * Attributes and child order mirror what RuleLoader.parseRule reads: enabled and match on the
     * rule, then name, conditions and actions.
     */
    public Element toXml() {
        Element rule = new Element("rule");
        rule.setAttribute("enabled", String.valueOf(this.enabled));
        rule.setAttribute("match", this.matchType.toString());

        rule.addContent(nameElement());
        rule.addContent(conditionsElement());
        rule.addContent(actionsElement());

        return rule;
    }

    /**
     * CDATA, because parseRule reads the name back as the first CDATA content of this element.
     */
    private Element nameElement() {
        Element element = new Element("name");
        element.addContent(new CDATA(this.name));
        return element;
    }

    private Element conditionsElement() {
        Element conditions = new Element("conditions");

        for (Iterator itr = this.conditions.iterator(); itr.hasNext(); ) {
            conditions.addContent(((MailCondition) itr.next()).toXml());
        }

        return conditions;
    }

    private Element actionsElement() {
        Element element = new Element("actions");
        Action2 action = null;

        for (Iterator itr = this.actions.iterator(); itr.hasNext(); ) {
            action = (Action2) itr.next();
            element.addContent(action.toXml());
        }

        return element;
    }

    public String toString() {
        StringBuffer output = new StringBuffer(72);
        output.append("[MailRule")
                .append(": name=").append(this.name)
                .append(", enabled=").append(this.enabled)
                .append(", matchType=").append(this.matchType)
                .append("]");
        return output.toString();
    }
}
