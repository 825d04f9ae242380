/*
 * Starts the program with the Test account to check the folders shown in the main window's tree. A
 * separate test drives an AnimationTrack frame by frame to check where it ends.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadaria.bikini.animation.core.AnimationTrack;
import com.quadaria.bikini.ui.MainFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class MainWindowTest {

    /**
     * Names of the root's direct children in the current mail panel's tree model, read fresh on
     * each call so a poll sees folders added after startup.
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

        // The wait needs five folders before the exact names and their order are compared.
        assertTrue(TestHome.waitFor(() -> folderNames(frame).size() == 5));
        assertEquals(List.of("Inbox", "Outbox", "Sent Items", "Drafts", "Trash"), folderNames(frame));
    }

    @Test
    void theStatusAnimationsStopOnTheirLastKeyframe() {
        // a fade, a scale and a move over 10 frames, as the sending animation sets them up
        AnimationTrack track = new AnimationTrack(10, 2);
        track.addAlphaKeyframe(1.0f, 0, 0);
        track.addAlphaKeyframe(0.0f, 1, 10);
        track.addPositionKeyframe(1.0, 1.0, 0, 0);
        track.addPositionKeyframe(2.0, 2.0, 1, 10);
        track.setStartScale(0, 0);
        track.addScaleKeyframe(10, 0);
        // Ten update calls, one per frame of the ten-frame setup; the asserts then read the state
        // left after the last one.
        for (int i = 0; i < 10; i++) {
            track.update();
        }

        assertFalse(track.isActive());
        assertEquals(0.0f, track.getAlpha(), 1e-6f);
        assertEquals(2.0, track.getScaleWidth(), 1e-9);
        assertEquals(10.0, track.getX());
    }
}
