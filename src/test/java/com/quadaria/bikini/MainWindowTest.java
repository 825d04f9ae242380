package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadaria.bikini.account.MailAccount;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class MainWindowTest {

    static MainFrame mainWindow() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof MainFrame && windows[i].isShowing()) {
                return (MainFrame) windows[i];
            }
        }
        return null;
    }

    static List folderNames(MainFrame frame) {
        List names = new ArrayList();
        TreeModel model = frame.getCurrentMailPanel().getTreeModel();
        for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
            names.add(model.getChild(model.getRoot(), i).toString());
        }
        return names;
    }

    /** An account as the account dialog stores it, for the GreenMail user of the README. */
    static MailAccount account(String name) {
        MailAccount account = new MailAccount();
        account.setAccountName(name);
        account.setFullName("Test User");
        account.setUserName("user");
        account.setPassword("secret");
        account.setEmail("user@localhost");
        account.setIncomingServer("127.0.0.1");
        account.setOutgoingServer("127.0.0.1");
        account.setDefaultAccount(true);
        return account;
    }

    @Test
    void mainOpensTheMainWindowWithTheAccountsFolders() throws Exception {
        TestHome.reset();
        new AppLauncher();
        AccountTable.createTable();
        AccountTable.saveAccount(account("Test"));

        Main.main(new String[0]);

        assertTrue(TestHome.waitFor(() -> mainWindow() != null
                && mainWindow().getCurrentMailPanel() != null
                && folderNames(mainWindow()).size() == 5));
        assertEquals(List.of("Inbox", "Outbox", "Sent Items", "Drafts", "Trash"), folderNames(mainWindow()));
    }
}
