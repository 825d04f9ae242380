/*
 * A Swing action for sending mail that registers its label, tooltip and icons. Triggering it calls
 * MessageSender.send on a new thread with a null message, UID and values. Callers can use
 * sendMessage directly to pass a real message.
 */
package com.quadaria.bikini.action;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.mail.send.MessageSender;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class deals with sending a message.
 *
 */
public class SendAction extends AbstractAction {

    public static String bigIconKey = "bigIcon"; 
    public static String bigGrayIconKey = "bigGrayIcon";

    private static final String sendName = "Send"; 

    private ImageIcon smallIcon;
    private ImageIcon bigIcon;
    private ImageIcon bigGrayIcon;

    private SaveDraftAction saveDraftAction;

    /**
     * Resolved once, when the action is created, through the MainFrame singleton.
     */
    private MainFrame appContext = MainFrame.getInstance();
 
    /**
     * Creates an instance of the SendAction.
     *
     */
    public SendAction() {
        // Sets the action name before the icons are loaded; putValue then reads the loaded fields.
        super(sendName);
        smallIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "send2.gif"));
        bigGrayIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "gray_send.gif"));
        bigIcon = new ImageIcon(
            getClass().getResource(AppLauncher.ICON_PATH + "send.gif"));
    
        putValue(SHORT_DESCRIPTION, sendName);
        putValue(SMALL_ICON, smallIcon);
        putValue(SendAction.bigIconKey, bigIcon);
        putValue(SendAction.bigGrayIconKey, bigGrayIcon);
    }


    public void actionPerformed(ActionEvent e) {
        // All three arguments are null on this path, and their meaning is left to
        // MessageSender.send.
        sendMessage(null, null, null);
    }

    /**
     * The final parameters are captured by the Runnable. The caller returns as soon as the thread
     * starts, and nothing about success or failure comes back.
     */
    public void sendMessage(final MimeMessage myMessage, final String myMessageUID,
                            final Object[] myValues) {
        new Thread(new Runnable() {
            public void run() {
                MessageSender.send(myMessage, myMessageUID, myValues);
            }
        }).start();
    }
} // End of SendAction.java file
