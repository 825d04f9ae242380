/*
 * Runs end-to-end UI tests against one program started for the test account: they drive real Swing
 * windows, then check results through AddressBook2. The tests run in their @Order and build on
 * each other's data. The contact saved first is the one that "Add All" puts in the group, and the
 * contact count goes 1, 2, 3 across tests. Component work runs through
 * SwingUtilities.invokeAndWait. Clicks that bring up a prompt run on their own thread so the test
 * thread stays free to answer it, and later effects are asserted through TestHome.waitFor.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadaria.bikini.actions.SaveSessionAction;
import com.quadaria.bikini.contact.BusinessInfoPanel;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.ui.AddressBookFrame;
import com.quadaria.bikini.ui.CategoryManagerDialog;
import com.quadaria.bikini.ui.ComposeWindow;
import com.quadaria.bikini.ui.ContactEditorFrame;
import com.quadaria.bikini.ui.ContactImportFrame;
import com.quadaria.bikini.ui.GroupEditorFrame;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Order matters: later tests count on contacts and categories created by earlier ones.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AddressBookTest {

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class, so every test shares one program and its data directory.
        TestHome.startProgram(TestHome.account("Test"));
    }

    /**
     * Counts all contacts in the book, whatever their category or group.
     */
    static int contacts() {
        return AddressBook2.getContactBook().listContacts().size();
    }

    @Test
    @Order(1)
    void aContactWithBusinessDetailsButNoAddressIsSavedWithANoticeAndWrittenOnExit() throws Exception {
        ContactEditorFrame editor = new ContactEditorFrame(new Contact());
        SwingUtilities.invokeAndWait(() -> {
            TestHome.type((Component) TestHome.all(editor, JTextField.class).get(0), "Bob");
            BusinessInfoPanel business = (BusinessInfoPanel) TestHome.all(editor, BusinessInfoPanel.class).get(0);
            // BusinessInfoPanel adds its six company fields last, Company first. Counting six back
            // from the end of the container-ordered list lands on Company.
            List fields = TestHome.all(business, JTextField.class);
            // the company field follows the address, phone and web page fields
            TestHome.type((Component) fields.get(fields.size() - 6), "Acme");
        });
        // Save runs on its own thread because it brings up the notice that the next line answers.
        new Thread(() -> TestHome.button(editor, "Save").doClick()).start();
        TestHome.answer("does not have an e-mail address", null, "OK");
        assertTrue(TestHome.waitFor(() -> contacts() == 1));
        // A new contact is expected in the "default" category.
        Contact saved = (Contact) AddressBook2.findContactsByCategory("default").get(0);
        assertEquals("Acme", saved.getBusiness().getCompany());

        // Writing the session puts the address book in addressBook.xml in the data directory, and
        // the company must appear there as its own element.
        new SaveSessionAction().saveSession();
        String file = new String(Files.readAllBytes(Paths.get(AppSettings.getDataDirectory(), "addressBook.xml")));
        assertTrue(file.indexOf("<company>Acme</company>") > -1);
    }

    @Test
    @Order(2)
    void aGroupsMembersAreFoundByTheGroup() throws Exception {
        GroupEditorFrame editor = new GroupEditorFrame();
        SwingUtilities.invokeAndWait(() -> {
            TestHome.type((Component) TestHome.all(editor, JTextField.class).get(0), "Friends");
            // With Bob the only contact, Add All gives the group exactly one member.
            TestHome.button(editor, "Add All").doClick();
        });
        // Save is enabled only after the members are in, so the test waits before clicking it.
        assertTrue(TestHome.waitFor(() -> TestHome.button(editor, "Save").isEnabled()));
        SwingUtilities.invokeAndWait(() -> TestHome.button(editor, "Save").doClick());
        assertTrue(TestHome.waitFor(() -> AddressBook2.findContactsByGroup("Friends").size() == 1));
    }

    @Test
    @Order(3)
    void categoriesAreAddedToTheBook() throws Exception {
        CategoryManagerDialog dialog = new CategoryManagerDialog(AddressBookFrame.getInstance(), "Categories");
        SwingUtilities.invokeAndWait(() -> {
            TestHome.type((Component) TestHome.all(dialog, JTextField.class).get(0), "Work");
            TestHome.button(dialog, "Add").doClick();
            TestHome.button(dialog, "Save").doClick();
        });
        assertTrue(TestHome.waitFor(() -> AddressBook2.getCategories().getItems().contains("Work")));

        // a name added after a Remove is listed and saved
        CategoryManagerDialog again = new CategoryManagerDialog(AddressBookFrame.getInstance(), "Categories");
        JTable table = (JTable) TestHome.all(again, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            clickRow(table, "Work");
            TestHome.button(again, "Remove").doClick();
            TestHome.type((Component) TestHome.all(again, JTextField.class).get(0), "Home");
            TestHome.button(again, "Add").doClick();
        });
        // The newly added name is appended as the last row.
        assertEquals("Home", table.getValueAt(table.getRowCount() - 1, 0));
        SwingUtilities.invokeAndWait(() -> TestHome.button(again, "Save").doClick());
        assertTrue(TestHome.waitFor(() -> AddressBook2.getCategories().getItems().contains("Home")));
        // Removing "Work" is saved too, not just the addition of "Home".
        assertFalse(AddressBook2.getCategories().getItems().contains("Work"));
    }

    /**
     * Picks the import source in the first list and clicks Next on its own thread. Once a dialog
     * titled "Import" holds a file chooser, the test selects the file and approves it on the event
     * thread.
     */
    static void importFile(String source, File file) throws Exception {
        ContactImportFrame importer = new ContactImportFrame();
        SwingUtilities.invokeAndWait(() -> {
            JList sources = (JList) TestHome.all(importer, JList.class).get(0);
            TestHome.click(sources);
            sources.setSelectedValue(source, false);
        });
        new Thread(() -> TestHome.button(importer, "Next").doClick()).start();
        assertTrue(TestHome.waitFor(() -> TestHome.dialog("Import") != null
                && !TestHome.all(TestHome.dialog("Import"), JFileChooser.class).isEmpty()));
        JFileChooser chooser = (JFileChooser) TestHome.all(TestHome.dialog("Import"), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(new File[] {file});
            chooser.approveSelection();
        });
    }

    @Test
    @Order(4)
    void csvContactsAreImportedOnceFromEachFormat() throws Exception {
        File outlook = new File(System.getProperty("user.home"), "outlook.csv");
        FileWriter writer = new FileWriter(outlook);
        // A header line naming the columns, then one contact, Carol.
        writer.write("First Name,Last Name,Display Name,E-mail Address\nCarol,King,Carol King,carol@example.com\n");
        writer.close();
        File mozilla = new File(System.getProperty("user.home"), "mozilla.csv");
        writer = new FileWriter(mozilla);
        // a Mozilla export has no header line and a fixed column order
        writer.write("Eve,Adams,Eve Adams,eve,eve@example.com" + ",".repeat(32) + "\n");
        writer.close();

        // The first import adds Carol, taking the count from 1 to 2.
        importFile("Microsoft Outlook Express", outlook);
        assertTrue(TestHome.waitFor(() -> contacts() == 2));

        importFile("Microsoft Outlook Express", outlook);
        // Importing Carol again asks about overwriting, and "No to All" keeps the existing entry.
        // The Mozilla file then adds only Eve, for 3.
        TestHome.answer("Would you like to overwrite", null, "No to All");
        importFile("Mozilla Mail", mozilla);
        assertTrue(TestHome.waitFor(() -> contacts() == 3));
        // Waits, then checks again, so an import that finishes late and adds a duplicate still
        // fails the test.
        Thread.sleep(500);
        assertEquals(3, contacts());
    }

    /** Clicks the row that shows the name, as a mouse would. */
    static void clickRow(JTable table, String name) {
        // Clicks every row whose first column equals the name, and does nothing when none match.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (name.equals(table.getValueAt(i, 0))) {
                java.awt.Rectangle cell = table.getCellRect(i, 0, true);
                // Press, release and click with button 1 and a click count of 1, one pixel inside
                // the cell's top-left corner.
                int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
                for (int j = 0; j < ids.length; j++) {
                    table.dispatchEvent(new MouseEvent(table, ids[j], 0, 0, cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
                }
            }
        }
    }

    @Test
    @Order(5)
    void removeToTakesOffTheSelectedContact() throws Exception {
        ComposeWindow compose = new ComposeWindow();
        compose.run();
        SwingUtilities.invokeAndWait(() -> TestHome.button(compose, "To...").doClick());
        assertTrue(TestHome.waitFor(() -> SendTest.frame("Select Contacts & Groups").isShowing()));
        java.awt.Frame picker = SendTest.frame("Select Contacts & Groups");
        List tables = TestHome.all(picker, JTable.class);
        // The contact list is the second table in the picker and the To list the third, in the
        // order TestHome.all finds them.
        JTable contacts = (JTable) tables.get(1);
        JTable to = (JTable) tables.get(2);
        String[] names = {"Eve Adams", "Carol King"};
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            SwingUtilities.invokeAndWait(() -> clickRow(contacts, name));
            SwingUtilities.invokeAndWait(() -> TestHome.button(picker, "Add To").doClick());
            // Copies the count into a variable the lambda can capture. Each Add To should add
            // exactly one row.
            int count = i + 1;
            assertTrue(TestHome.waitFor(() -> to.getRowCount() == count));
        }

        // the To list is sorted by name: Carol King shows first, though she was added last
        SwingUtilities.invokeAndWait(() -> clickRow(to, "Carol King"));
        // After Carol is removed, Eve is the only row left, at index 0.
        SwingUtilities.invokeAndWait(() -> TestHome.button(picker, "Remove To").doClick());
        assertTrue(TestHome.waitFor(() -> to.getRowCount() == 1));
        assertEquals("Eve Adams", to.getValueAt(0, 0));
    }
}
