/*
 * Drives the running mail program against a GreenMail server in a fixed order: messages are
 * delivered over SMTP, previewed, downloaded into the account's Inbox, marked, cleared, filtered
 * and saved. The static server and account are set up once before all tests. Each test builds on
 * the counts the one before left behind, so the @Order values must stay in sequence. Helpers poll
 * stored previews and Inbox UIDs through the database classes and turn read failures into values
 * that fail the poll instead of throwing.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.action.GetMailAction;
import com.quadaria.bikini.action.PreviewAction;
import com.quadaria.bikini.actions.ClearPreviewsAction;
import com.quadaria.bikini.actions.SaveSessionAction;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.PreviewTable;
import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.sorting.SortedTableModel;
import com.quadaria.bikini.ui.InboxPanel2;
import com.quadaria.bikini.ui.MailTabs;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.MessageListPanel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MailReceiveTest {

    /**
     * Started once before all tests and stopped after the last; every test and deliver use it.
     */
    static GreenMail server;
    static MailAccount account;

    @BeforeAll
    static void start() throws Exception {
        // The server is started first, then the account for it is read and the program is launched
        // with that account.
        server = TestHome.startServer();
        account = TestHome.serverAccount();
        TestHome.startProgram(account);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static void deliver(String subject) {
        GreenMailUtil.sendTextEmail("user@localhost", "alice@example.com", subject,
                "Body of " + subject, server.getSmtp().getServerSetup());
    }

    /**
     * Number of preview rows stored for the account named Test; unlike safePreviews, this throws
     * if the table can't be read.
     */
    static int previews() throws Exception {
        return PreviewTable.getPreviews("Test").getRowCount();
    }

    /**
     * Runs the job on the calling thread, then requires TestHome.waitFor to report true first for
     * the given condition and then for MessageListPanel.isVisibleFlag, so the next step starts
     * only after both.
     */
    static void runAndWait(Runnable job, java.util.function.BooleanSupplier done) throws Exception {
        job.run();
        assertTrue(TestHome.waitFor(done));
        assertTrue(TestHome.waitFor(() -> MessageListPanel.isVisibleFlag()));
    }

    @Test
    @Order(1)
    void previewListsTheServersMessagesAndAddsOnlyNewOnes() throws Exception {
        deliver("First");
        deliver("Second");
        // Two deliveries give two preview rows.
        runAndWait(() -> new PreviewAction().preview(), () -> safePreviews() == 2);

        deliver("Third");
        // Only Third is new, so the count must reach 3, not the 5 it would reach if First and
        // Second were listed again; it is checked once more after the wait.
        runAndWait(() -> new PreviewAction().preview(), () -> safePreviews() == 3);
        assertEquals(3, previews());
    }

    @Test
    @Order(2)
    void aWrongPasswordTakesTheErrorPathAndStoresNothing() throws Exception {
        deliver("Fourth");
        // The wrong password is saved to the account table before the preview, so the preview
        // connects with it.
        account.setPassword("wrong");
        AccountTable.saveAccount(account);

        new PreviewAction().preview();
        // The failure brings up a dialog matched by "Not Connected", which is closed before
        // waiting for the list panel again.
        assertTrue(TestHome.waitFor(() -> TestHome.dialog("Not Connected") != null));
        JDialog dialog = TestHome.dialog("Not Connected");
        dialog.dispose();
        assertTrue(TestHome.waitFor(() -> MessageListPanel.isVisibleFlag()));
        // Fourth was delivered but not stored, so the count stays at the 3 left by the first test.
        assertEquals(3, previews());

        // Later tests connect with this restored password and expect Fourth to show up.
        account.setPassword("secret");
        AccountTable.saveAccount(account);
    }

    @Test
    @Order(3)
    void getMailStoresTheMarkedMessagesWithTheirTextInTheInbox() throws Exception {
        // With the password restored, Fourth is now listed: 3 + 1 = 4 rows.
        runAndWait(() -> new PreviewAction().preview(), () -> safePreviews() == 4);
        assertTrue(MailTabs.getInstance().isPreviewMode());

        // GetMailAction is called with a null event; the wait holds until all four messages have
        // UIDs in the Inbox.
        runAndWait(() -> new GetMailAction().actionPerformed(null), () -> inbox().size() == 4);

        // The first Inbox UID is turned back into a message so its text can be checked for the
        // body written by deliver.
        MimeMessage stored = MessageUtil.toMimeMessage(account, (String) inbox().get(0));
        assertNotNull(stored);
        assertTrue(MessageUtil.toText(stored).indexOf("Body of ") > -1);
        // The account leaves mail on the server.
        assertEquals(4, server.getReceivedMessages().length);
    }

    @Test
    @Order(4)
    void rowsMarkedDeleteAreDownloadedWhileTheCopyIsUnregistered() throws Exception {
        deliver("Fifth");
        // Fifth makes 4 + 1 = 5 preview rows.
        runAndWait(() -> new PreviewAction().preview(), () -> safePreviews() == 5);
        InboxPanel2 panel = MailTabs.getInstance().getPreviewPanel();
        // The rows are selected on the event thread, and that finishes before the delete action is
        // fired.
        SwingUtilities.invokeAndWait(() -> panel.selectAllRows());

        // Mail > Mark > Mark Delete
        MainFrame.getInstance().getActionByName("delete").actionPerformed(null);
        // Every stored row must carry "delete" in column 0; a set that holds any other action, or
        // is empty because reading failed, keeps the wait going.
        assertTrue(TestHome.waitFor(() -> java.util.Set.of("delete").equals(previewActions())));

        runAndWait(() -> new GetMailAction().actionPerformed(null), () -> inbox().size() == 5);
        // All five messages are still on the server after the download.
        assertEquals(5, server.getReceivedMessages().length);
    }

    @Test
    @Order(5)
    void clearPreviewsEmptiesThePreview() throws Exception {
        new ClearPreviewsAction().clearPreviews();
        // Both the stored rows and a freshly built model from the preview panel must be empty, so
        // the database and the panel's model are checked together.
        assertTrue(TestHome.waitFor(() -> safePreviews() == 0
                && MailTabs.getInstance().getPreviewPanel().createTableModel().getRowCount() == 0));
    }

    @Test
    @Order(6)
    void aSenderTheFilterDeletesIsInTheSpamLogAfterExit() throws Exception {
        // Filtering is turned on by address, with deletion and logging, before the blocked sender
        // mails in.
        AppSettings.setProperty("filter.enabled", "true");
        AppSettings.setProperty("filter.address", "true");
        AppSettings.setProperty("filter.delete", "true");
        AppSettings.setProperty("filter.log", "true");
        FilterStore.addBlockedAddress("spammer@example.com");
        GreenMailUtil.sendTextEmail("user@localhost", "spammer@example.com", "Offer", "Buy",
                server.getSmtp().getServerSetup());

        // The five earlier deliveries plus the spam make six messages on the server; the wait
        // holds until the count is back at five, that is, until one has been removed.
        runAndWait(() -> new PreviewAction().preview(), () -> server.getReceivedMessages().length == 5);
        // The session is saved before log.txt in the data directory is read, and the blocked
        // address must appear in that log.
        new SaveSessionAction().saveSession();

        String log = new String(Files.readAllBytes(Paths.get(AppSettings.getDataDirectory(), "log.txt")));
        assertTrue(log.indexOf("spammer@example.com") > -1);
    }

    @Test
    @Order(7)
    void rowsWithUnknownDatesSortBothWaysWithoutLosingARow() {
        // Model row 0 holds the only known date; rows 1 and 2 hold the same "Unknown" text.
        DefaultTableModel rows = new DefaultTableModel(new Object[] {"Date"}, 0);
        rows.addRow(new Object[] {"Sat 12/12/2026 03:08 PM"});
        rows.addRow(new Object[] {"Unknown"});
        rows.addRow(new Object[] {"Unknown"});
        SortedTableModel sorted = new SortedTableModel(rows);
        boolean[] directions = {true, false};
        for (int i = 0; i < directions.length; i++) {
            // Ascending first, then descending, on the same sorted model.
            sorted.sortByColumn("Date", directions[i]);
            // Putting the model rows behind view rows 0 to 2 into a set shows whether a row was
            // lost or shown twice.
            java.util.Set shown = new java.util.HashSet();
            for (int row = 0; row < 3; row++) {
                shown.add(sorted.getModelRow(row));
            }
            // Three distinct rows are needed. Ascending gives Unknown, Unknown, date, so the known
            // row 0 sits at view row 2; descending puts it at view row 0.
            assertEquals(3, shown.size());
            // an unknown date sorts before a known one
            assertEquals(0, sorted.getModelRow(directions[i] ? 2 : 0));
        }
    }

    @Test
    @Order(8)
    void savingAMessageWhereNoFileCanBeWrittenSaysSo() throws Exception {
        // A directory named missing under the data directory; nothing here creates it, and the
        // test expects that no file inside it can be written.
        java.io.File missing = new java.io.File(AppSettings.getDataDirectory(), "missing");
        // Row 0 of the first JTable in the first tab is selected on the event thread, so there is
        // a message to save.
        javax.swing.JTable rows = (javax.swing.JTable) TestHome.all(
                (java.awt.Container) MailTabs.getInstance().getComponentAt(0), javax.swing.JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));

        // File > Save As
        new Thread(() -> MailTabs.getInstance().saveMessage()).start();
        // With saveMessage running on its own thread, this thread answers the file choice with a
        // path inside missing and then waits for the error dialog.
        TestHome.choose(new java.io.File(missing, "First.eml"));
        assertTrue(TestHome.waitFor(() -> TestHome.dialog("could not be saved") != null));
        TestHome.dialog("could not be saved").dispose();
    }

    /** The actions the stored preview rows are marked with. */
    static java.util.Set previewActions() {
        // Any read failure returns the values gathered before it, so a wait on the set keeps
        // polling instead of throwing.
        java.util.Set actions = new java.util.HashSet();
        try {
            javax.swing.table.TableModel rows = PreviewTable.getPreviews("Test");
            for (int i = 0; i < rows.getRowCount(); i++) {
                actions.add(rows.getValueAt(i, 0));
            }
        } catch (Exception e) {
        }
        return actions;
    }

    /**
     * Returns -1 on a read failure, so a wait for any row count fails that poll instead of
     * throwing.
     */
    static int safePreviews() {
        try {
            return previews();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * UIDs in the Test account's Inbox, or an empty list if the store can't be read, which keeps
     * size checks false.
     */
    static List inbox() {
        try {
            return MailboxStore.listUidsInFolder("Test", "Inbox");
        } catch (Exception e) {
            return List.of();
        }
    }
}
