/*
 * Keeps the single shared map of rules, keyed by folder or account name and loaded by RuleLoader
 * when the instance is first requested. Edits set changed, which isChanged joins with each rule's
 * dirty flag. applyRules runs every enabled matching rule for the folder chosen by selectFolder
 * and tallies it in the report. processMessage lets the first matching rule for an account act on
 * a fetched message; otherwise it shows the message in the Inbox tab and stores it.
 */
package com.quadaria.bikini.rules;

import com.quadaria.bikini.account.AccountManager;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.database.MessageTable;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.ui.MailTabs;
import com.quadaria.bikini.ui.MessageListPanel2;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.table.AbstractTableModel;

public class RuleManager {

    private static RuleManager instance = null;

    // Attributes
    private HashMap rulesByFolder;

    private RuleLoader loader;
    private RuleReport report;
    private MessageUtil messageReader;
    private boolean loadFailed, changed;
    private String folderName;

    private PipedInputStream pipeIn = null;
    private PipedOutputStream pipeOut = null;

    protected RuleManager() {
        loader = new RuleLoader();
        report = new RuleReport();
        messageReader = new MessageUtil();
        rulesByFolder = loader.loadRules();
        changed = false;
        loadFailed = false;
    }

    /**
     * The first call reads the rules file.
     */
    public static RuleManager getInstance() {
        if (instance == null) {
            instance = new RuleManager();
        }
        return instance;
    }

    public void addRule(String folder, MailRule rule) {
        if (rulesByFolder.containsKey(folder) == false) {
            rulesByFolder.put(folder, new ArrayList());
        }
        ((List) rulesByFolder.get(folder)).add(rule);
        changed = true;
    }

    /**
     * index must lie from 0 to the list size; later rules shift down one.
     */
    public void insertRule(String folder, int index, MailRule rule) {
        if (rulesByFolder.containsKey(folder) == false) {
            rulesByFolder.put(folder, new ArrayList());
        }
        ((List) rulesByFolder.get(folder)).add(index, rule);
        changed = true;
    }

    /**
     * Removes only the first rule with this name; returns null when the folder or the name is not
     * found.
     */
    public MailRule removeRule(String folder, String ruleName) {
        if (rulesByFolder.containsKey(folder) == false) {
            return null;
        }

        MailRule rule = null;
        List rules = (List) rulesByFolder.get(folder);

        for (int i = 0, size = rules.size(); i < size; i++) {
            rule = (MailRule) rules.get(i);
            if (ruleName.equals(rule.getName())) {
                changed = true;
                return (MailRule) rules.remove(i);
            }
        }
        return null;
    }

    /**
     * Records the folder for applyRules even when it has no rules and null is returned.
     */
    public List selectFolder(String folder) {
        this.folderName = folder;
        if (rulesByFolder != null && rulesByFolder.containsKey(folder)) {
            return (List) rulesByFolder.get(folder);
        }
        return null;
    }

    public Vector rowsFor(String folder) {
        Vector rows = new Vector();
        if (rulesByFolder.containsKey(folder)) {
            for (Iterator itr = ((List) rulesByFolder.get(folder)).iterator(); itr.hasNext(); ) {
                rows.add(((MailRule) itr.next()).toRow());
            }
        }
        return rows;
    }

    public HashMap getRulesByFolder() {
        return rulesByFolder;
    }

    /**
     * index must be at least 1. With A, B, C and index 1, B is removed and put back at 0, giving
     * B, A, C.
     */
    public void moveRuleUp(String folder, int index) {
        if (rulesByFolder.containsKey(folder)) {
            List rules = (List) rulesByFolder.get(folder);
            MailRule rule = (MailRule) rules.remove(index);
            rules.add(index - 1, rule);

            rulesByFolder.put(folder, rules);
            changed = true;
        }
    }

    /**
     * index must be at most size minus 2; A, B, C with index 0 gives B, A, C.
     */
    public void moveRuleDown(String folder, int index) {
        if (rulesByFolder.containsKey(folder)) {
            List rules = (List) rulesByFolder.get(folder);
            MailRule rule = (MailRule) rules.remove(index);
            rules.add(index + 1, rule);

            rulesByFolder.put(folder, rules);
            changed = true;
        }
    }

    public void resetReport() {
        report = new RuleReport();
    }

    public RuleReport getReport() {
        return this.report;
    }

    /**
     * Both the rule list and the account come from the folder stored by selectFolder; the folder
     * argument only goes to the actions. Every enabled matching rule acts in list order, and each
     * is tallied.
     */
    public void applyRules(MimeMessage message, String folder) throws NullPointerException {
        if (rulesByFolder.containsKey(folderName)) {

            List rules = (List) rulesByFolder.get(folderName);
            MailRule rule;
            MailAccountInfo account = AccountManager.getInstance().getAccount(folderName);

            for (Iterator itr = rules.iterator(); itr.hasNext(); ) {
                rule = (MailRule) itr.next();
                if (rule.isEnabled() && rule.matches(message)) {
                    rule.applyActions(message, folder, account.isLeaveMail());
                    report.tally(rule);
                }
            }
        }
    }

    /**
     * Rules are keyed by account name here. Returns false only when the message text cannot be
     * read, after setting loadFailed; otherwise it returns true whether or not the message was
     * stored.
     */
    public boolean processMessage(AbstractTableModel model, MailAccountInfo account, MimeMessage message, String folder) {

        String accountName = account.getAccountName();
        int size;

        try {
            size = messageReader.toText(message).length();
        } catch (NullPointerException e) {
            this.setLoadFailed(true);
            return false;
        }

        boolean processed = false;

        if (rulesByFolder.containsKey(accountName)) {

            List rules = (List) rulesByFolder.get(accountName);
            MailRule rule;

            // Only the first enabled matching rule acts; later rules never see the message.
            for (Iterator itr = rules.iterator(); itr.hasNext(); ) {
                rule = (MailRule) itr.next();
                if (rule.isEnabled() && rule.matches(message)) {
                    rule.applyActions(message, folder, account.isLeaveMail());
                    expungeMessage(account, message, folder);
                    processed = true;
                    break;
                }
            }
        }

        // The message is shown unread in the Inbox tab, then stored with its text length. If
        // storing throws, the error is dropped and the expunge is skipped, though the tab already
        // shows the message.
        if (processed == false) {
            try {
                ((MessageListPanel2) MailTabs.getInstance().findFolderTab("Inbox")).addMessage(message, folder, "unread");
                MessageTable.storeMessage(accountName, folder, message, size);
                expungeMessage(account, message, folder);
            } catch (SQLException exception) {
            }
        }

        return true;
    }

    /**
     * Runs only when the account does not leave mail on the server; a messaging failure is
     * ignored.
     */
    private void expungeMessage(MailAccountInfo account, MimeMessage message, String folder) {
        if (account.isLeaveMail() == false) {
            try {
                message.setFlag(Flags.Flag.DELETED, true);
                MailTabs.getInstance().getPreviewPanel().removeMessage(folder);
            } catch (MessagingException e) {
            }
        }
    }

    /**
     * True after any add, insert, remove or move, or when any rule is dirty.
     */
    public boolean isChanged() {
        if (changed) {
            return true;
        }
        return hasActiveRules();
    }

    /**
     * True as soon as any rule in any folder is dirty.
     */
    private boolean hasActiveRules() {

        Iterator itr = rulesByFolder.keySet().iterator();
        Iterator ruleItr = null;
        MailRule rule;
        String folder = null;

        while (itr.hasNext()) {

            folder = (String) itr.next();
            for (ruleItr = ((List) rulesByFolder.get(folder)).iterator(); ruleItr.hasNext(); ) {
                rule = (MailRule) ruleItr.next();
                if (rule.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }

    // -- Getters and setters ---------------------------------------
    public boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * Only processMessage sets this, and nothing here clears it.
     */
    private void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }
}
