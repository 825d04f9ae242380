/*
 * Tests mail rules for the "Test" account against a local GreenMail server, in a fixed order where
 * each test builds on the last. The first saves a rule that moves "Bulk" mail into Work and reads
 * it back from storage. The second fetches two messages, so that rule sends one to Work and leaves
 * one in Inbox. The third swaps in a rule that deletes "Hello" mail and runs it over Inbox, which
 * empties the folder. Server, account and program are shared by all three tests.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.action.GetMailAction;
import com.quadaria.bikini.action.PreviewAction;
import com.quadaria.bikini.actions.RunNowAction;
import com.quadaria.bikini.actions.SaveSessionAction;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.PreviewTable;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.mail.rules.actions.DeleteAction;
import com.quadaria.bikini.mail.rules.actions.MoveAction;
import com.quadaria.bikini.rules.FolderScope;
import com.quadaria.bikini.rules.MailCondition;
import com.quadaria.bikini.rules.MailRule;
import com.quadaria.bikini.rules.MatchType;
import com.quadaria.bikini.rules.RuleLoader;
import com.quadaria.bikini.rules.RuleManager;
import com.quadaria.bikini.ui.MessageListPanel;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RulesTest {

    static GreenMail server;
    /**
     * Kept for RunNowAction in the last test.
     */
    static MailAccount account;

    @BeforeAll
    static void start() throws Exception {
        server = TestHome.startServer();
        account = TestHome.serverAccount();
        TestHome.startProgram(account);
        // The Work folder is opened once here, before the first test builds a rule that moves mail
        // into it.
        FolderCache.getInstance().openFolder("Test", "Work", false);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }


    @Test
    @Order(1)
    void rulesAreWrittenOnExitAndReadBackAsSaved() throws Exception {
        MailRule rule = new MailRule("Bulk to Work", true, MatchType.any);
        rule.addCondition(new MailCondition("subject", "contains", "Bulk"));
        // Two date conditions, one an absolute date and one a count of days, so both value forms
        // must survive the save and reload.
        rule.addCondition(new MailCondition("date", "is older than", "3/14/2004"));
        rule.addCondition(new MailCondition("date", "is older than", "7 days"));
        rule.addAction(new MoveAction(MailboxFolderTable.getFolder("Test", "Work")));
        RuleManager.getInstance().addRule("Test", rule);

        // Writes the rules, so the new RuleLoader below reads them from storage rather than from
        // RuleManager's memory.
        new SaveSessionAction().saveSession();

        RuleLoader loader = new RuleLoader();
        loader.loadRules();
        MailRule loaded = (MailRule) loader.getRules("Test").get(0);
        assertEquals("Bulk to Work", loaded.getName());
        assertEquals(MatchType.any, loaded.getMatchType());
        // Conditions are compared as rows, and actions by their string form.
        assertEquals(rule.conditionRows(), loaded.conditionRows());
        assertEquals(rule.actionRows().toString(), loaded.actionRows().toString());
    }

    @Test
    @Order(2)
    void getMailMovesAMatchingMessageAndLeavesTheRestInTheInbox() throws Exception {
        // Only this subject contains "Bulk", so only this message should reach Work.
        GreenMailUtil.sendTextEmail("user@localhost", "carol@example.com", "Bulk offer", "x", server.getSmtp().getServerSetup());
        GreenMailUtil.sendTextEmail("user@localhost", "alice@example.com", "Hello", "y", server.getSmtp().getServerSetup());
        new PreviewAction().preview();
        // Both previews must be listed before Get Mail runs.
        assertTrue(TestHome.waitFor(() -> previews() == 2 && MessageListPanel.isVisibleFlag()));

        new GetMailAction().actionPerformed(null);
        // the run stores each message's text after listing it, and ends by showing the list again
        assertTrue(TestHome.waitFor(() -> TestHome.folder("Work").size() == 1 && TestHome.folder("Inbox").size() == 1
                && MessageListPanel.isVisibleFlag()));
    }

    /**
     * Gives the row count of the Test account's previews. A read failure gives -1, so a waitFor
     * check stays false instead of throwing.
     */
    static int previews() {
        try {
            return PreviewTable.getPreviews("Test").getRowCount();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    @Order(3)
    void runNowAppliesTheRulesToAFoldersMessagesAndShowsTheSummary() throws Exception {
        // an unregistered copy keeps one rule: the first is deleted before the next is added
        RuleManager.getInstance().removeRule("Test", "Bulk to Work");
        MailRule rule = new MailRule("Drop hello", true, MatchType.all);
        rule.addCondition(new MailCondition("subject", "contains", "Hello"));
        rule.addAction(new DeleteAction(FolderScope.local));
        RuleManager.getInstance().addRule("Test", rule);

        // as the Mail Rules window does for the account it shows
        RuleManager.getInstance().selectFolder("Test");
        // The deletion is checked right after runRules returns, while the summary window is
        // awaited separately.
        new RunNowAction(account, "Inbox").runRules();

        // The one message the previous test left in Inbox has the subject "Hello", so deleting it
        // leaves none.
        assertEquals(0, TestHome.folder("Inbox").size());
        // frame returns an unshown Frame when none has that title, so this check stays false until
        // the summary shows.
        assertTrue(TestHome.waitFor(() -> SendTest.frame("Mail Rules Summary").isShowing()));
    }
}
