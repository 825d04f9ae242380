package com.quadaria.bikini;

import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;

/**
 * The tests' data directory. Every test class runs in a JVM of its own (see pom.xml), and starts
 * from an empty directory.
 */
public class TestHome {

    public static File reset() {
        // Tests read and write the program's real data directory under user.home.
        File dir = new File(System.getProperty("user.home"), ".cabana");
        // A missing directory is fine: listFiles gives null and File.delete only returns false.
        delete(dir);
        // The program creates only the last level of its data directory.
        dir.getParentFile().mkdirs();
        // The returned directory does not exist yet; the program creates it.
        return dir;
    }

    /**
     * Children go first because File.delete does not remove a directory that still has entries.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        file.delete();
    }

    /** Waits up to 60 seconds for the condition. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 600 checks 100 ms apart make 60 seconds; a condition already true returns at once.
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** An account as the account dialog stores it, for the GreenMail user of the README. */
    public static MailAccount account(String name) {
        MailAccount account = new MailAccount();
        account.setAccountName(name);
        account.setFullName("Test User");
        account.setUserName("user");
        account.setPassword("secret");
        account.setEmail("user@localhost");
        account.setIncomingServer("127.0.0.1");
        account.setOutgoingServer("127.0.0.1");
        account.setPop3Port(3110);
        account.setSmtpPort(3025);
        account.setDefaultAccount(true);
        return account;
    }

    /**
     * Starts the program as Main does, on an empty data directory that holds the given account,
     * and waits for its main window.
     */
    public static MainFrame startProgram(MailAccount account) throws Exception {
        // Order matters: the directory is emptied and the account stored before Main.main reads
        // them.
        reset();
        new AppLauncher();
        AccountTable.createTable();
        AccountTable.saveAccount(account);
        Main.main(new String[0]);
        // The window counts only once its current mail panel exists; after 60 seconds this throws.
        if (!waitFor(() -> mainWindow() != null && mainWindow().getCurrentMailPanel() != null)) {
            throw new IllegalStateException("no main window");
        }
        return mainWindow();
    }

    public static MainFrame mainWindow() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            // Only a showing main window counts; the first one found is returned.
            if (windows[i] instanceof MainFrame && windows[i].isShowing()) {
                return (MainFrame) windows[i];
            }
        }
        return null;
    }

    /** A dialog on screen whose title or text holds the words, or null. */
    public static JDialog dialog(String words) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof JDialog && windows[i].isShowing()
                    && text(windows[i]).indexOf(words) > -1) {
                return (JDialog) windows[i];
            }
        }
        return null;
    }

    /**
     * Only dialog titles and option-pane messages are gathered, from every level; label and button
     * texts are not.
     */
    private static String text(java.awt.Container container) {
        StringBuffer text = new StringBuffer();
        if (container instanceof JDialog) {
            text.append(((JDialog) container).getTitle());
        }
        if (container instanceof javax.swing.JOptionPane) {
            text.append(((javax.swing.JOptionPane) container).getMessage());
        }
        java.awt.Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof java.awt.Container) {
                text.append(text((java.awt.Container) children[i]));
            }
        }
        return text.toString();
    }

    /** The first button or menu item under the container whose text starts with the words. */
    public static javax.swing.AbstractButton button(java.awt.Container container, String words) {
        // A JMenu keeps its items in its popup, not among its components, so getMenuComponents is
        // needed.
        java.awt.Component[] children = container instanceof javax.swing.JMenu
                ? ((javax.swing.JMenu) container).getMenuComponents() : container.getComponents();
        for (int i = 0; i < children.length; i++) {
            // Matching is by prefix; String.valueOf turns a null text into "null" instead of
            // throwing.
            if (children[i] instanceof javax.swing.AbstractButton
                    && String.valueOf(((javax.swing.AbstractButton) children[i]).getText()).startsWith(words)) {
                return (javax.swing.AbstractButton) children[i];
            }
            // A button is itself a container, so a JMenu whose own text does not match is searched
            // through its items.
            if (children[i] instanceof java.awt.Container) {
                javax.swing.AbstractButton found = button((java.awt.Container) children[i], words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The components of a type under the container, in layout order. */
    public static java.util.List all(java.awt.Container container, Class type) {
        // Preorder: a match is also searched inside, and its matches follow it.
        java.util.List found = new java.util.ArrayList();
        java.awt.Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof java.awt.Container) {
                found.addAll(all((java.awt.Container) children[i], type));
            }
        }
        return found;
    }

    /** Waits for the dialog that holds the words, types the text into it and presses the button. */
    public static void answer(String words, String text, String button) throws Exception {
        if (!waitFor(() -> dialog(words) != null)) {
            throw new IllegalStateException("no dialog " + words);
        }
        JDialog found = dialog(words);
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            // With null text the button is only pressed; otherwise the first text field of the
            // dialog is filled.
            if (text != null) {
                ((javax.swing.JTextField) all(found, javax.swing.JTextField.class).get(0)).setText(text);
            }
            button(found, button).doClick();
        });
    }

    /** Types the text into a field, telling its key listeners as a keyboard would. */
    public static void type(java.awt.Component field, String text) {
        ((javax.swing.text.JTextComponent) field).setText(text);
        // Listeners are called directly on the caller's thread, so keyTyped never fires and no
        // event passes through the queue.
        java.awt.event.KeyEvent key = new java.awt.event.KeyEvent(field,
                java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_A, 'a');
        java.awt.event.KeyListener[] listeners = field.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].keyPressed(key);
            listeners[i].keyReleased(key);
        }
    }

    /** Clicks a component, telling its mouse listeners as a mouse would. */
    public static void click(java.awt.Component component) {
        // One left click at (1, 1), given as press, release and click to each listener in turn.
        java.awt.event.MouseEvent mouse = new java.awt.event.MouseEvent(component,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false,
                java.awt.event.MouseEvent.BUTTON1);
        java.awt.event.MouseListener[] listeners = component.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].mousePressed(mouse);
            listeners[i].mouseReleased(mouse);
            listeners[i].mouseClicked(mouse);
        }
    }

    /** Waits for a file chooser dialog and approves it with the file. */
    public static void choose(File file) throws Exception {
        if (!waitFor(() -> chooser() != null)) {
            throw new IllegalStateException("no file chooser");
        }
        javax.swing.JFileChooser chooser = chooser();
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            // Both are set so the file is picked in single and in multiple selection mode alike.
            chooser.setSelectedFile(file);
            chooser.setSelectedFiles(new File[] {file});
            chooser.approveSelection();
        });
    }

    private static javax.swing.JFileChooser chooser() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof JDialog && windows[i].isShowing()) {
                java.util.List found = all((JDialog) windows[i], javax.swing.JFileChooser.class);
                if (!found.isEmpty()) {
                    return (javax.swing.JFileChooser) found.get(0);
                }
            }
        }
        return null;
    }

    /** A GreenMail server on localhost with the README's user, on the test ports. */
    public static com.icegreen.greenmail.util.GreenMail startServer() {
        // Ports 4025 and 4110 differ from the 3025 and 3110 of account(), so only serverAccount()
        // reaches this server.
        com.icegreen.greenmail.util.GreenMail server = new com.icegreen.greenmail.util.GreenMail(
                new com.icegreen.greenmail.util.ServerSetup[] {
                    new com.icegreen.greenmail.util.ServerSetup(4025, "127.0.0.1", "smtp"),
                    new com.icegreen.greenmail.util.ServerSetup(4110, "127.0.0.1", "pop3")});
        // GreenMail takes the address, the login name and the password, in that order.
        server.setUser("user@localhost", "user", "secret");
        server.start();
        return server;
    }

    /** The account of the README's user on the test server's ports. */
    public static MailAccount serverAccount() {
        MailAccount account = account("Test");
        account.setSmtpPort(4025);
        account.setPop3Port(4110);
        return account;
    }

    /** The UIDs the account "Test" holds in a folder. */
    public static java.util.List folder(String name) {
        try {
            return com.quadaria.bikini.database.MailboxStore.listUidsInFolder("Test", name);
        } catch (Exception e) {
            return java.util.List.of();
        }
    }
}
