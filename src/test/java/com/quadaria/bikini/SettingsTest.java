/*
 * Checks account, folder, preference, help-menu and registration behaviour of the program, started
 * once before all tests with the Test account and kept in the shared frame. Tests work on the
 * stores directly, such as the account and folder tables and the properties file, and also through
 * Swing components found by TestHome. Components are changed on the event thread with
 * invokeAndWait. Actions that open prompts or dialogs are started on a fresh thread so the test
 * thread can answer or close them. Several tests leave changed state behind, such as a new folder
 * for Test and saved preferences.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadaria.bikini.account.AccountManager;
import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.actions.NewAccountAction;
import com.quadaria.bikini.actions.NewFolderAction;
import com.quadaria.bikini.actions.SaveSessionAction;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.ui.AccountDialog;
import com.quadaria.bikini.ui.AccountManagerFrame;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.PreferencesFrame;
import com.quadaria.bikini.ui.RegistrationFrame;

import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsTest {

    static MainFrame frame;

    @BeforeAll
    static void start() throws Exception {
        frame = TestHome.startProgram(TestHome.account("Test"));
    }

    @Test
    void accountsAreAddedEditedAndRemovedWithTheirFolders() throws Exception {
        // Second is saved as a non-default account and given the default folders, five of them.
        AccountManager accounts = AccountManager.getInstance();
        MailAccount second = TestHome.account("Second");
        second.setDefaultAccount(false);
        accounts.saveAccount(second);
        MailboxFolderTable.createDefaultFolders("Second");
        assertEquals(5, MailboxFolderTable.getFolderNames("Second").size());

        // Saving again with a new full name must update the stored account, which is read back by
        // name.
        second.setFullName("Second User");
        accounts.saveAccount(second);
        assertEquals("Second User", AccountTable.getAccount("Second").getFullName());

        // Removing the account must drop both the account row and all its folders.
        accounts.removeAccount("Second");
        assertFalse(AccountTable.getAllAccounts().hasAccount("Second"));
        assertEquals(0, MailboxFolderTable.getFolderNames("Second").size());
    }

    @Test
    void draggingFromTheDefaultColumnKeepsTheSelectedAccount() throws Exception {
        AccountManagerFrame accounts = AccountManagerFrame.getInstance();
        JTable table = (JTable) TestHome.all(accounts, JTable.class).get(0);
        // Row 0 is selected in column 2, and a drag at (1,1) is fed straight to the table's motion
        // listeners on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            table.changeSelection(0, 2, false, false);
            java.awt.event.MouseEvent drag = new java.awt.event.MouseEvent(table,
                    java.awt.event.MouseEvent.MOUSE_DRAGGED, 0, 0, 1, 1, 0, false);
            java.awt.event.MouseMotionListener[] listeners = table.getMouseMotionListeners();
            for (int i = 0; i < listeners.length; i++) {
                // Only listeners whose class name starts with AccountManagerFrame's, meaning that
                // class and its nested classes, get the event; any others are skipped.
                if (listeners[i].getClass().getName().startsWith(AccountManagerFrame.class.getName())) {
                    listeners[i].mouseDragged(drag);
                }
            }
        });

        // The drag must leave row 0 selected and the Edit button enabled.
        assertEquals(0, table.getSelectedRow());
        assertTrue(TestHome.button(accounts, "Edit").isEnabled());
    }

    @Test
    void aFolderMadeAfterTheAccountIsSavedAgainShowsInTheMainWindow() throws Exception {
        AccountDialog dialog = new AccountDialog(null, "Edit Account", AccountTable.getAccount("Test"), true, false);
        // The Test account is saved through its dialog first, and the folder is made afterwards.
        SwingUtilities.invokeAndWait(() -> TestHome.button(dialog, "Save").doClick());
        // the main window shows the account again in the background
        Thread.sleep(2000);

        // NewFolderAction runs on its own thread while this one types Projects into the name
        // prompt and clicks OK.
        new Thread(new NewFolderAction()).start();
        TestHome.answer("New Folder Name", "Projects", "OK");
        // contains is a substring match on the names joined by shownFolders.
        assertTrue(TestHome.waitFor(() -> shownFolders().contains("Projects")));
    }

    /** The folders in the tree on screen. */
    static String shownFolders() {
        // Children of the root of the first JTree that is showing, each followed by ";" (e.g.
        // "Inbox;Outbox;"), or an empty string if no tree is showing.
        java.util.List trees = TestHome.all(frame, JTree.class);
        for (int i = 0; i < trees.size(); i++) {
            JTree tree = (JTree) trees.get(i);
            if (tree.isShowing()) {
                javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
                String names = "";
                for (int j = 0; j < root.getChildCount(); j++) {
                    names += root.getChildAt(j) + ";";
                }
                return names;
            }
        }
        return "";
    }

    @Test
    void anUnregisteredCopyIsRefusedASecondAccount() throws Exception {
        // Test already exists, so starting a new account must bring up the dialog matched by
        // "Limit 1 Account Reached", which is then closed.
        new Thread(new NewAccountAction()).start();
        assertTrue(TestHome.waitFor(() -> TestHome.dialog("Limit 1 Account Reached") != null));
        TestHome.dialog("Limit 1 Account Reached").dispose();
    }

    @Test
    void preferencesChangedInTheConfirmTabAreSavedOnExit() throws Exception {
        PreferencesFrame preferences = new PreferencesFrame("Preferences");
        // The two toggles are clicked before Save on the event thread, so Save sees both changes.
        SwingUtilities.invokeAndWait(() -> {
            TestHome.button(preferences, "Confirm before deleting accounts").doClick();
            TestHome.button(preferences, "Spread the word").doClick();
            TestHome.button(preferences, "Save").doClick();
        });

        // File > Exit runs this before the program ends.
        new SaveSessionAction().saveSession();

        // The saved file must show delete confirmation off, adv.sig on and view.style at
        // text/html, which this test does not touch.
        Properties saved = new Properties();
        saved.load(new FileInputStream(AppSettings.getPropertiesFile()));
        assertEquals("false", saved.getProperty("confirm.delete.account"));
        assertEquals("true", saved.getProperty("adv.sig"));
        assertEquals("text/html", saved.getProperty("view.style"));
    }

    @Test
    void helpContentsComesFromTheBundledHelpSet() {
        // Menu index 4 must hold both items; the test only checks that they exist.
        assertNotNull(TestHome.button(frame.getJMenuBar().getMenu(4), "Help Contents"));
        assertNotNull(TestHome.button(frame.getJMenuBar().getMenu(4), "Home Directory"));
    }

    @Test
    void aWrongKeyOrAnUnknownAddressIsRefused() throws Exception {
        RegistrationFrame registration = new RegistrationFrame(false);
        SwingUtilities.invokeAndWait(() -> {
            java.util.List fields = new java.util.ArrayList();
            // Text fields are collected in depth-first component order: the first gets the name,
            // the second the address, and every remaining field the key.
            collect(registration.getContentPane(), fields);
            for (int i = 0; i < fields.size(); i++) {
                JTextField field = (JTextField) fields.get(i);
                field.setText(i == 0 ? "Test User" : i == 1 ? "user@localhost" : "AAAA-BBBB-CCCC-DDDD-EEEE");
                // A key release is sent to each field so listeners that react to typing see the
                // new text.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            }
        });
        // This key must leave Thank You disabled and the program unregistered.
        assertFalse(TestHome.button(registration, "Thank You").isEnabled());
        assertFalse(frame.isRegistered());

        // Calling registerUser directly with another name and address must also return false.
        assertFalse(frame.registerUser("Other", "other@example.com", "AAAA-BBBB-CCCC-DDDD-EEEE"));
        assertFalse(frame.isRegistered());
    }

    /**
     * Gathers JTextFields depth-first into fields; a text field's own children are not searched.
     */
    static void collect(java.awt.Container container, java.util.List fields) {
        java.awt.Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JTextField) {
                fields.add(children[i]);
            } else if (children[i] instanceof java.awt.Container) {
                collect((java.awt.Container) children[i], fields);
            }
        }
    }
}
