/*
 * Stand-in for the Alloy look and feel, which no package registry serves. It is Swing's Metal look
 * and feel under Alloy's name: the properties are kept, but no theme changes how Metal paints.
 */
package com.incors.plaf.alloy;

import java.awt.Window;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {

    private static final Properties properties = new Properties();

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /** Redraws every open window with the look and feel now installed. */
    public static void updateAllUIs() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            SwingUtilities.updateComponentTreeUI(windows[i]);
        }
    }
}
