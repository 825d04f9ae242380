/*
 * Drives the compose window, folder tree, trash and mail archive through Swing as a user would,
 * then checks what the GreenMail server received and what the local store kept for the "Test"
 * account. The eight tests run in order and share state. The server's received count carries over
 * from the first send to the last test, the first test's Sent Items message is moved to Trash in
 * the sixth, and the third test's draft is counted again in the seventh. Helpers find components
 * with TestHome.all, answer blocking dialogs with TestHome.answer, and poll results that land on
 * other threads with TestHome.waitFor. Several helpers return null, an empty list or a blank Frame
 * instead of throwing, so a poll keeps waiting rather than failing early.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.actions.ArchiveMailAction;
import com.quadaria.bikini.actions.NewFolderAction;
import com.quadaria.bikini.commands.RecipientPane;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.MessageTable;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.foldertree.menu.FolderPopupMenu;
import com.quadaria.bikini.mail.ReplyType;
import com.quadaria.bikini.mail.rules.actions.MoveAction;
import com.quadaria.bikini.ui.ComposePanel;
import com.quadaria.bikini.ui.ComposeWindow;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.zip.ZipFile;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SendTest {

    static GreenMail server;
    static MailAccount account;

    @BeforeAll
    static void start() throws Exception {
        server = TestHome.startServer();
        account = TestHome.serverAccount();
        TestHome.startProgram(account);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }


    /** The message body: the one text pane that is not a recipient or attachment field. */
    static JTextPane body(ComposePanel panel) {
        List panes = TestHome.all(panel, JTextPane.class);
        for (int i = 0; i < panes.size(); i++) {
            // The first pane in TestHome.all's order that is not an HtmlTextPane wins. If every
            // pane is one, the result is null.
            if (!(panes.get(i) instanceof com.quadaria.bikini.commands.HtmlTextPane)) {
                return (JTextPane) panes.get(i);
            }
        }
        return null;
    }

    /** Fills a new compose window as a user would and picks the File menu item. */
    static ComposeWindow compose(String to, String subject, String attachment, String menuItem) throws Exception {
        ComposeWindow window = new ComposeWindow();
        // run is called on the test thread, before the panel is looked up and filled.
        window.run();
        ComposePanel panel = (ComposePanel) TestHome.all(window, ComposePanel.class).get(0);
        // All edits and the menu click run on the event thread in one block, so the click sees the
        // filled fields. The first RecipientPane and the first JTextField are taken as To and
        // subject.
        SwingUtilities.invokeAndWait(() -> {
            ((RecipientPane) TestHome.all(panel, RecipientPane.class).get(0)).setText(to);
            ((JTextField) TestHome.all(panel, JTextField.class).get(0)).setText(subject);
            body(panel).setText("Hello Bob");
            if (attachment != null) {
                // Paths are passed as a list, and a null attachment adds nothing.
                panel.addAttachmentPaths(List.of(attachment));
            }
            // Menu 0 is the File menu, and menuItem names its entry, such as "Send Mail" or "Save
            // Draft".
            TestHome.button(window.getJMenuBar().getMenu(0), menuItem).doClick();
        });
        return window;
    }

    @Test
    @Order(1)
    void theComposeMenuSendsTheMessageWithItsAttachmentAndKeepsItInSentItems() throws Exception {
        File note = new File(System.getProperty("user.home"), "note.txt");
        // The file is written and closed before compose, so its text is on disk when it is
        // attached.
        FileWriter writer = new FileWriter(note);
        writer.write("attached text");
        writer.close();

        compose("bob@example.com", "Greetings", note.getPath(), "Send Mail");

        // Exactly one message, so this is the server's first delivery in the class.
        assertTrue(TestHome.waitFor(() -> server.getReceivedMessages().length == 1));
        MimeMessage got = server.getReceivedMessages()[0];
        assertEquals("Greetings", got.getSubject());
        // The sender's personal name comes from the account, since the compose fields set only To,
        // subject and body.
        assertEquals("Test User", ((InternetAddress) got.getFrom()[0]).getPersonal());
        assertEquals("bob@example.com", ((InternetAddress) got.getRecipients(Message.RecipientType.TO)[0]).getAddress());
        // Part 0 carries the typed text and part 1 the attachment, named by its file name alone,
        // without the directory.
        Multipart parts = (Multipart) got.getContent();
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).indexOf("Hello Bob") > -1);
        assertEquals("note.txt", parts.getBodyPart(1).getFileName());
        // The sent copy counts only once its text is stored as well.
        assertTrue(TestHome.waitFor(() -> kept("Sent Items", 1)));
    }

    @Test
    @Order(2)
    void aSendThatFailsIsKeptInTheOutbox() throws Exception {
        // The account is pointed at port 4999 and saved before composing. The port is set back to
        // 4025 below, before the later tests send.
        account.setSmtpPort(4999);
        AccountTable.saveAccount(account);

        compose("bob@example.com", "Not delivered", null, "Send Mail");

        assertTrue(TestHome.waitFor(() -> TestHome.folder("Outbox").size() == 1));
        // Restored before the next compose, so in that send only the missing recipient stands in
        // the way.
        account.setSmtpPort(4025);
        AccountTable.saveAccount(account);

        // a message with no recipient is refused as well
        compose("", "Nobody", null, "Send Mail");
        // Outbox now holds both refused messages.
        assertTrue(TestHome.waitFor(() -> TestHome.folder("Outbox").size() == 2));
        // The server still has only the first test's message.
        assertEquals(1, server.getReceivedMessages().length);
    }

    @Test
    @Order(3)
    void saveDraftKeepsTheMessageInDrafts() throws Exception {
        compose("bob@example.com", "Unfinished", null, "Save Draft");
        assertTrue(TestHome.waitFor(() -> kept("Drafts", 1)));
    }

    /** Whether the folder lists that many messages, each with its text stored, as later tests read it. */
    static boolean kept(String folder, int count) {
        List uids = TestHome.folder(folder);
        try {
            for (int i = 0; i < uids.size(); i++) {
                // Null bytes mean the message is listed but its text is not stored yet, so the
                // poll goes on.
                if (MessageTable.getMessageBytes("Test", (String) uids.get(i)) == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        // The count is checked last and must match exactly, so two stored messages against an
        // expected one give false.
        return uids.size() == count;
    }

    @Test
    @Order(4)
    void replyAndForwardCarryTheSubjectQuoteAndRecipients() throws Exception {
        // The original is built in memory and never sent: a text part plus a file part marked as
        // an attachment.
        MimeMessage original = new MimeMessage(Session.getInstance(new java.util.Properties()));
        original.setFrom(new InternetAddress("alice@example.com", "Alice"));
        original.setRecipients(Message.RecipientType.TO, "user@localhost");
        original.setSubject("Plans");
        MimeMultipart body = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("See the plan");
        body.addBodyPart(text);
        MimeBodyPart file = new MimeBodyPart();
        file.setText("plan");
        file.setFileName("plan.txt");
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        body.addBodyPart(file);
        original.setContent(body);
        // saveChanges updates the headers from the content set above.
        original.saveChanges();

        // The reply window is built from the original and read without calling run.
        ComposeWindow reply = new ComposeWindow(original, ReplyType.REPLY);
        ComposePanel panel = (ComposePanel) TestHome.all(reply, ComposePanel.class).get(0);
        assertEquals("Re: Plans", ((JTextField) TestHome.all(panel, JTextField.class).get(0)).getText());
        RecipientPane to = (RecipientPane) TestHome.all(panel, RecipientPane.class).get(0);
        // The reply goes back to the original's sender.
        assertEquals("alice@example.com", ((InternetAddress) to.getRecipients()[0]).getAddress());
        // The original text appears quoted with a leading "> ".
        assertTrue(body(panel).getText().indexOf("> See the plan") > -1);

        // A forward offers the original's attachments; an unregistered copy cannot take them.
        new ComposeWindow(original, ReplyType.FORWARD);
        // Until that frame shows, frame returns a blank Frame, which has no button named after the
        // attachment.
        assertTrue(TestHome.waitFor(() -> TestHome.button(frame("Include Attachments"), "plan.txt") != null));
        assertFalse(TestHome.button(frame("Include Attachments"), "Save").isEnabled());
    }

    /**
     * Returns the first showing frame with exactly that title. Otherwise it returns a new,
     * never-shown Frame rather than null, so callers can test isShowing or search it without a
     * null check.
     */
    static java.awt.Frame frame(String title) {
        java.awt.Frame[] frames = java.awt.Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (title.equals(frames[i].getTitle()) && frames[i].isShowing()) {
                return frames[i];
            }
        }
        return new java.awt.Frame();
    }

    @Test
    @Order(5)
    void foldersAreCreatedRenamedMovedAndDeletedInTheStore() throws Exception {
        // a second account's folders take the places in between
        MailboxFolderTable.createDefaultFolders("Other");
        // The action waits for a name prompt, so it runs on its own thread while answer fills in
        // "Projects".
        new Thread(new NewFolderAction()).start();
        TestHome.answer("New Folder Name", "Projects", "OK");
        // the folder is stored before its node is added to the tree
        assertTrue(TestHome.waitFor(() -> names().contains("Projects") && node("Projects") != null));

        // the first folder stays where it is
        javax.swing.JTree tree = (javax.swing.JTree) TestHome.all(MainFrame.getInstance(), javax.swing.JTree.class).get(0);
        FolderPopupMenu inboxPopup = new FolderPopupMenu("Test", "Inbox", node("Inbox"));
        SwingUtilities.invokeAndWait(() -> {
            // Selecting the node before the click matches what a right-click on it would do.
            tree.setSelectionPath(new javax.swing.tree.TreePath(node("Inbox").getPath()));
            inboxPopup.show(tree, 0, 0);
            TestHome.button(inboxPopup, "Move Up").doClick();
        });
        assertEquals(0, node("Inbox").getParent().getIndex(node("Inbox")));

        DefaultMutableTreeNode node = node("Projects");
        // Each popup is bound to one folder name and node, so a new one is built for each folder.
        FolderPopupMenu popup = new FolderPopupMenu("Test", "Projects", node);
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
            popup.show(tree, 0, 0);
            TestHome.button(popup, "Move Up").doClick();
        });
        // The order is read from the store: after Move Up, Projects must come before Trash in
        // getFolderNames.
        assertTrue(TestHome.waitFor(() -> names().indexOf("Projects") < names().indexOf("Trash")));

        // Rename blocks on its name prompt, so the click runs on a plain thread while answer
        // replies from here.
        new Thread(() -> TestHome.button(popup, "Rename").doClick()).start();
        TestHome.answer("Rename Folder", "Work", "OK");
        assertTrue(TestHome.waitFor(() -> names().contains("Work") && !names().contains("Projects")));

        // The old popup still names "Projects", so the renamed folder gets its own popup.
        FolderPopupMenu workPopup = new FolderPopupMenu("Test", "Work", node("Work"));
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(new javax.swing.tree.TreePath(node("Work").getPath()));
            workPopup.show(tree, 0, 0);
        });
        // Delete asks for confirmation in a dialog titled with the folder's name, which is
        // answered "Yes" below.
        new Thread(() -> TestHome.button(workPopup, "Delete").doClick()).start();
        TestHome.answer("Work", null, "Yes");
        assertTrue(TestHome.waitFor(() -> !names().contains("Work")));
    }

    /**
     * Gives the Test account's folder names in stored order. A read failure gives an empty list,
     * so while polling contains is false and indexOf is -1.
     */
    static List names() {
        try {
            return MailboxFolderTable.getFolderNames("Test");
        } catch (Exception e) {
            return List.of();
        }
    }

    /**
     * Searches only the root's direct children, by their string form. A missing folder gives null,
     * which the waits above poll past.
     */
    static DefaultMutableTreeNode node(String name) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) MainFrame.getInstance().getCurrentMailPanel().getTreeModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (name.equals(root.getChildAt(i).toString())) {
                return (DefaultMutableTreeNode) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Order(6)
    void aMessageMovedToTrashIsErasedWhenTrashIsEmptied() throws Exception {
        // The message sent in the first test.
        String uid = (String) TestHome.folder("Sent Items").get(0);
        // The message is rebuilt from the store for the move.
        MimeMessage message = com.quadaria.bikini.mail.MessageUtil.toMimeMessage(account, uid);
        Folder trash = MailboxFolderTable.getFolder("Test", "Trash");
        new MoveAction(trash).perform(message, uid, true, "read");
        // The moved message keeps its uid in Trash.
        assertTrue(TestHome.folder("Trash").contains(uid));

        // Emptying Trash clears both the folder listing and the stored text of its messages.
        MailboxStore.emptyTrash("Test");
        assertEquals(0, TestHome.folder("Trash").size());
        assertEquals(null, MessageTable.getMessageBytes("Test", uid));
    }

    @Test
    @Order(7)
    void theMailArchiveZipsAFoldersMessagesAsEmlFiles() throws Exception {
        // a subject that differs only in a character a file name cannot hold
        compose("bob@example.com", "Unfinished?", null, "Save Draft");
        // Drafts now holds the third test's draft plus this one.
        assertTrue(TestHome.waitFor(() -> kept("Drafts", 2)));
        File zip = new File(System.getProperty("user.home"), "archive.zip");
        // Deleting any earlier archive keeps the first run from meeting the overwrite question.
        zip.delete();
        archive(zip);
        TestHome.answer("Archive is complete", null, "OK");

        ZipFile archive = new ZipFile(zip);
        // The "?" is left out of the entry name, which then ends in "Unfinished.eml".
        assertTrue(archive.stream().anyMatch(e -> e.getName().endsWith("Unfinished.eml")));
        // Both drafts appear as their own entries, even though their subjects differ only by the
        // dropped "?".
        assertEquals(2, archive.size());

        // closing the overwrite question keeps the archive
        long written = zip.lastModified();
        // A second passes before the rerun, so a rewrite would show as a different modification
        // time.
        Thread.sleep(1000);
        archive(zip);
        assertTrue(TestHome.waitFor(() -> TestHome.dialog("overwrite") != null));
        JDialog question = TestHome.dialog("overwrite");
        // Closing the window, as its title-bar button would, is the answer being tested here.
        SwingUtilities.invokeAndWait(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        Thread.sleep(1000);
        // The archive's time is unchanged, so closing the question left the file as it was.
        assertEquals(written, zip.lastModified());
    }

    /** Starts the Drafts archive as the archive window does and picks the file. */
    static void archive(File zip) throws Exception {
        // The action archives the Drafts folder and waits for a file choice, so it runs on its own
        // thread.
        new Thread(new ArchiveMailAction(account, new java.util.Vector(List.of("Drafts")))).start();
        assertTrue(TestHome.waitFor(() -> TestHome.dialog("Export Mail Archive") != null));
        javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) TestHome.all(
                TestHome.dialog("Export Mail Archive"), javax.swing.JFileChooser.class).get(0);
        // Setting and approving the file on the event thread stands in for a user's pick.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(zip);
            chooser.approveSelection();
        });
    }

    @Test
    @Order(8)
    void aRecipientDeletedFromTheFieldGetsNoMail() throws Exception {
        ComposeWindow window = new ComposeWindow();
        // run is called before the panel and its To field are looked up.
        window.run();
        ComposePanel panel = (ComposePanel) TestHome.all(window, ComposePanel.class).get(0);
        RecipientPane to = (RecipientPane) TestHome.all(panel, RecipientPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // the links a reply puts in To
                panel.addToRecipients(new javax.mail.Address[] {
                    new InternetAddress("alice@example.com", "Alice"), new InternetAddress("carl@example.com", "Carl")});
                // The text shown in To is read back to find where "Carl" sits.
                String text = to.getDocument().getText(0, to.getDocument().getLength());
                // Only the characters "Carl" are removed, not the whole entry around them, and the
                // test expects that to drop Carl as a recipient.
                to.getDocument().remove(text.indexOf("Carl"), "Carl".length());
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are wrapped, which makes
                // invokeAndWait fail.
                throw new RuntimeException(e);
            }
            TestHome.button(window.getJMenuBar().getMenu(0), "Send Mail").doClick();
        });

        // Index 0 is the first test's message, so this one is expected at index 1.
        assertTrue(TestHome.waitFor(() -> server.getReceivedMessages().length > 1));
        javax.mail.Address[] recipients = server.getReceivedMessages()[1].getRecipients(Message.RecipientType.TO);
        // Alice is the only recipient left.
        assertEquals(1, recipients.length);
        assertEquals("alice@example.com", ((InternetAddress) recipients[0]).getAddress());
    }
}
