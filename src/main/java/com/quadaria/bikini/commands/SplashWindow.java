package com.quadaria.bikini.commands;

import com.quadaria.bikini.AppLauncher;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Splash window that paints the logo over a capture of the screen behind it.
 */
public class SplashWindow extends JFrame {
        
    /** Used to capture a picture of the current screen */
    private Robot robot;
    
    /* our screen capture */
    private BufferedImage screenCapture;
    
    private Shape shape;

    private BufferedImage buffer;
    
    /**
     * The logo is loaded from the classpath under AppLauncher.IMAGE_PATH, so that path must end
     * with a separator.
     */
    private ImageIcon logo = new ImageIcon (getClass().getResource(new StringBuffer()
                                .append(AppLauncher.IMAGE_PATH)
                                .append("cabana-logo-splash.gif").toString()));

    public SplashWindow () throws AWTException {
        setUndecorated(true);

        // Create a robot
        this.robot = new Robot (getGraphicsConfiguration().getDevice());
        
        // The constructor asks for focus so that a FOCUS_GAINED event later causes a fresh screen
        // capture.
        requestFocus();
        
        // setup the bounds of the background buffer
        this.setSize (logo.getIconWidth(), logo.getIconHeight());
        
        /*  setup the buffer */
        this.buffer = new BufferedImage (this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
        
        // take a screen capture to use as the background image
        captureScreen();
        
        // setup to receive focus events
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    }
    
    /** Captures a screen capture of the current display. */
    protected void captureScreen(){
        
        // capture the screen
        screenCapture = robot.createScreenCapture (new Rectangle (new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize()));
    }
    
    /** This event gets triggered when the window gains or loses focus. */
    protected void processFocusEvent (FocusEvent fe) {
        
        // let super call the listeners
        super.processFocusEvent (fe);
        
        // check if this is a focus gain event
        if (fe.getID() == FocusEvent.FOCUS_GAINED) {
            // capture the screen
            captureScreen();
            // now just trigger the repaint routine
            this.repaint ();
        }
    }   
    
    /**
     * The capture and the logo are drawn into the ARGB buffer first, and the buffer is then drawn
     * in one call so the logo sits over what was behind the window.
     */
    public void paint (Graphics g) {
        Graphics2D g2 = buffer.createGraphics ();
        
        if (screenCapture != null) {
            // get my location
            Point p = getLocationOnScreen();
            /* draw the background image */
            g2.drawImage (screenCapture, -p.x, -p.y, this);
        }
        
        // draw the logo on top of the background
        g2.drawImage (logo.getImage(), 0, 0, this);
        
        /* now take the offscreen buffer and draw it to the screen */
        g.drawImage (buffer, 0, 0, this);
    }
}
