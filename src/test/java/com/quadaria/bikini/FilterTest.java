/*
 * Tests the program's filter features against a local GreenMail server: saving the filter options,
 * marking previewed mail by a blacklisted subject and a whitelisted sender, blacklisting a sender
 * from its dialog, sending a bounce, and exporting then importing the offensive-term list. The
 * server and program start once for the class, so all tests share one running program and the
 * filter store it builds up. Results that appear on other threads are polled with
 * TestHome.waitFor. Dialogs that block run on their own threads and are answered through TestHome.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.quadaria.bikini.action.PreviewAction;
import com.quadaria.bikini.actions.SaveSessionAction;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.OffensiveContentTable;
import com.quadaria.bikini.database.PreviewTable;
import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.mail.send.BounceSender;
import com.quadaria.bikini.ui.BlacklistDialog;
import com.quadaria.bikini.ui.FilterSettingsDialog;
import com.quadaria.bikini.ui.ImportDialog;
import com.quadaria.bikini.ui.MessageListPanel;
import com.quadaria.bikini.ui.OffensiveTermsExporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * OrderAnnotation runs the Order(1) test first, and the tests without an Order come after it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FilterTest {

    /**
     * Shared by all tests, started once before them and stopped after the last.
     */
    static GreenMail server;

    @BeforeAll
    static void start() throws Exception {
        server = TestHome.startServer();
        // The program starts only after the server is up, with the account TestHome.serverAccount
        // builds for it.
        TestHome.startProgram(TestHome.serverAccount());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    @Order(1)
    void filterSettingsAreSavedFromTheDialogAndWrittenOnExit() throws Exception {
        FilterSettingsDialog dialog = new FilterSettingsDialog("Filter");
        // Both clicks run on the event thread and finish before invokeAndWait returns, so
        // saveSession sees the saved choice.
        SwingUtilities.invokeAndWait(() -> {
            // The click flips the option, so the expected "true" needs it to be off beforehand.
            // Order(1) keeps this test ahead of the preview test, which sets filter.enabled to
            // true.
            TestHome.button(dialog, "Filter Enabled").doClick();
            TestHome.button(dialog, "Save").doClick();
        });
        // The file is read below only after this write, so the check covers what reached disk and
        // not just the in-memory setting.
        new SaveSessionAction().saveSession();

        Properties saved = new Properties();
        saved.load(new FileInputStream(AppSettings.getPropertiesFile()));
        assertEquals(AppSettings.getProperty("filter.enabled"), saved.getProperty("filter.enabled"));
        assertEquals("true", saved.getProperty("filter.enabled"));
    }

    /**
     * Finds the preview row whose column 5 equals the subject exactly and returns its column 0,
     * the action, so "Cheap pills" never matches "Cheap pills!". Any failure reading the table
     * gives null, which keeps a waitFor poll going instead of ending the test.
     */
    static String actionFor(String subject) {
        try {
            TableModel previews = PreviewTable.getPreviews("Test");
            for (int i = 0; i < previews.getRowCount(); i++) {
                if (subject.equals(previews.getValueAt(i, 5))) {
                    return (String) previews.getValueAt(i, 0);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Test
    void previewMarksABlacklistedSubjectAndLetsAWhitelistedSenderPass() throws Exception {
        AppSettings.setProperty("filter.enabled", "true");
        AppSettings.setProperty("filter.subject", "true");
        AppSettings.setProperty("filter.whitelist", "true");
        // the whitelist is consulted by the address check
        AppSettings.setProperty("filter.address", "true");
        FilterStore.addSubject("Cheap pills");
        FilterStore.addWhitelistAddress("friend@example.com");
        // The stranger's subject is exactly the blacklisted one.
        GreenMailUtil.sendTextEmail("user@localhost", "stranger@example.com", "Cheap pills", "Buy", server.getSmtp().getServerSetup());
        // The friend's subject still holds the blacklisted words. The added "!" only keeps its row
        // apart for actionFor, so its expected "download" has to come from the whitelist.
        GreenMailUtil.sendTextEmail("user@localhost", "friend@example.com", "Cheap pills!", "Joke", server.getSmtp().getServerSetup());

        new PreviewAction().preview();
        // The previews fill in later, so the test waits for the friend's row and the shown list
        // before reading any action.
        assertTrue(TestHome.waitFor(() -> actionFor("Cheap pills!") != null && MessageListPanel.isVisibleFlag()));
        assertEquals("delete", actionFor("Cheap pills"));
        assertEquals("download", actionFor("Cheap pills!"));
    }

    @Test
    void addToBlacklistStoresTheSendersAddress() throws Exception {
        BlacklistDialog dialog = new BlacklistDialog(0, 0);
        SwingUtilities.invokeAndWait(() -> {
            // The sender is given in display form, and the store is expected to keep only the bare
            // address.
            dialog.populateFields("Spammer <spam@junk.example>", "Offer");
            TestHome.button(dialog, "Save").doClick();
        });
        assertTrue(FilterStore.getBlockedAddresses().contains("spam@junk.example"));
    }

    @Test
    void bounceMailSendsADeliveryFailureToTheSender() throws Exception {
        // The result is checked right after send returns, with no wait, so the test expects
        // delivery to have happened by then.
        BounceSender.send(null, new Object[] {AccountTable.getAccount("Test"), "stranger@example.com"});
        javax.mail.internet.MimeMessage[] received = server.getReceivedMessagesForDomain("stranger@example.com");
        assertEquals(1, received.length);
        assertTrue(received[0].getFrom()[0].toString().indexOf("MAILER-DAEMON@localhost") > -1);
    }

    @Test
    void anExportedOffensiveListImportsBackIntoAnEmptyTable() throws Exception {
        OffensiveContentTable.addOffensiveContent("badword");
        File export = new File(System.getProperty("user.home"), "terms.xml");
        // Removing an old export keeps the file chosen below from holding a previous run's terms.
        export.delete();
        // The exporter waits for a file choice, so it runs on its own thread while TestHome.choose
        // answers the chooser. join gives it up to 60 seconds to finish writing.
        Thread exporter = new Thread(new OffensiveTermsExporter());
        exporter.start();
        TestHome.choose(export);
        exporter.join(60000);

        // as the Offensive Content card's Remove does
        OffensiveContentTable.getOffensiveContent().removeAddress("badword");
        // With the table empty, any term found after the import can only have come from the file.
        assertTrue(OffensiveContentTable.getOffensiveContent().getAddresses().isEmpty());
        // The import also blocks, first on its chooser and then on the "Imported Successfully"
        // message, and both are answered from here.
        new Thread(new ImportDialog()).start();
        TestHome.choose(export);
        TestHome.answer("Imported Successfully", null, "OK");
        // The list must hold exactly one entry, so the import adds the term only once.
        assertEquals(java.util.List.of("badword"), OffensiveContentTable.getOffensiveContent().getAddresses());
    }
}
