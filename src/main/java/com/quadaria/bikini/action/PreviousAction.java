/*
 * A Swing action for a "Previous" command that loads four icons and registers them with its label
 * and tooltip, including a small gray icon under a key that only this action defines. Its
 * actionPerformed body is empty, so triggering it changes nothing.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class deals with showing the previous message.
 *
 */
public class PreviousAction extends AbstractAction {

    public static String bigIconKey = "bigIcon";
    public static String bigGrayIconKey = "bigGrayIcon";
    /**
     * This key exists only here; the other actions register no small gray icon.
     */
    public static String smallGrayIconKey = "smallGrayIcon";

    private Thread workerThread;
    private String statusText;
    
    private static final String previousName = "Previous";

    private ImageIcon smallIcon;
    private ImageIcon smallGrayIcon;
    private ImageIcon bigIcon;
    private ImageIcon bigGrayIcon;
    /**
     * The false default is always replaced by the constructor argument.
     */
    private boolean hasPrevious = false;
    
    /**
     * Creates an instance of the PreviousAction.
     *
     */
    public PreviousAction(boolean hasPrevious) {
        super(previousName);
        this.hasPrevious = hasPrevious;

        // All four icons are loaded before any putValue call, because the values are read directly
        // from these fields.
        smallIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "previous2.gif"));
        smallGrayIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "gray_previous2.gif"));
        bigGrayIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "gray_previous.gif"));
        bigIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "previous.gif"));
    
        putValue(SHORT_DESCRIPTION, previousName);
        putValue(SMALL_ICON, smallIcon);
        // Custom keys such as this one are stored alongside the standard SMALL_ICON entry in the
        // action's value table.
        putValue(smallGrayIconKey, smallGrayIcon);
        putValue(bigIconKey, bigIcon);
        putValue(bigGrayIconKey, bigGrayIcon);
     }


    public void actionPerformed(ActionEvent e) {
    }

} // End of PreviousAction.java file
