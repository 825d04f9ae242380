package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadaria.bikini.ui.MainFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class MainWindowTest {

    /**
     * Names of the root's direct children in tree order. Nested folders are not included.
     */
    static List folderNames(MainFrame frame) {
        List names = new ArrayList();
        TreeModel model = frame.getCurrentMailPanel().getTreeModel();
        for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
            names.add(model.getChild(model.getRoot(), i).toString());
        }
        return names;
    }

    @Test
    void mainOpensTheMainWindowWithTheAccountsFolders() throws Exception {
        MainFrame frame = TestHome.startProgram(TestHome.account("Test"));

        // The tree is waited on before the names are compared. The expected list is the default
        // folder order.
        assertTrue(TestHome.waitFor(() -> folderNames(frame).size() == 5));
        assertEquals(List.of("Inbox", "Outbox", "Sent Items", "Drafts", "Trash"), folderNames(frame));
    }
}
