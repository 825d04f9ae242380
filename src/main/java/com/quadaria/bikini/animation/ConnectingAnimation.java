package com.quadaria.bikini.animation;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.animation.core.AnimationPanel;
import com.quadaria.bikini.animation.core.FrameSprite;
import com.quadaria.bikini.animation.core.ImageEffect;
import com.quadaria.bikini.animation.core.Layer;
import com.quadaria.bikini.animation.core.PlayMode;
import com.quadaria.bikini.animation.core.TextEffect;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * Defines the animation that's shown while connecting.
 *
 */
public class ConnectingAnimation extends AnimationPanel {
  
    /**
     * The "Connecting" text effect object.
     */
    protected TextEffect connectingText;
    
    /**
     * Creates an instance of the ConnectingAnimation class.
     *
     * @param width    The width of the panel.
     * @param height   The height of the panel.
     */
    public ConnectingAnimation(int width, int height) {

        super("connectingAnimation", width, height, Color.white);

        // Create the background image.
        setBackgroundImage(
            new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "background-flowers.gif")).getImage());

        Layer statusLayer = new Layer(2, width, height);
        ImageEffect redStatus = new ImageEffect("red-status", "dark_red-status-light.gif", 200, 2);
        redStatus.setPlayMode(PlayMode.none);
        redStatus.setStartScale(126, 47);
        redStatus.addScaleKeyframe(126, 47);
        statusLayer.addSprite(redStatus);
        
        String[] frameImages = { "dark_green-status-light.gif", "green-status-light.gif" };
        // The green light cycles between dark and bright images; the effect comes from the frames,
        // since setPlayMode(none) below freezes its movement.
        FrameSprite greenStatus = new FrameSprite("green-status", frameImages, 60, PlayMode.repeat, 200, 2);
        greenStatus.setPlayMode(PlayMode.none);
        greenStatus.setStartScale(138, 47);
        greenStatus.addScaleKeyframe(138, 47);
        statusLayer.addSprite(greenStatus);
    
        // Create the animation layer containing the "Connecting" 
        // text effects.  Notice that the text moves at different rates.
        TextEffect connection1 = new TextEffect("connection1", "Connecting", 22, 250, 2);
        connection1.setPlayMode(PlayMode.repeat);
        connection1.setColor(new Color(20, 143, 185));
        connection1.setStartScale(-80, 20);
        // Text scrolls from x = -80 to the panel width plus 40, so every line starts and ends off
        // screen.
        connection1.addScaleKeyframe(getWidth()+40, 20);
        Layer textLayer = new Layer(1, width, height, connection1);

        // Durations of 250, 600 and 320 make the three lines move at different rates and keep them
        // apart.
        TextEffect connection2 = new TextEffect("connection2", "Connecting", 34, 600, 2);
        connection2.setPlayMode(PlayMode.repeat);
        connection2.setColor(new Color(255, 230, 0));
        connection2.setStartScale(-160, 36);
        connection2.addScaleKeyframe(getWidth() + 30, 36);
        textLayer.addSprite(connection2);
        
        TextEffect connection3 = new TextEffect("connection3", "Connecting", 22, 320, 2);
        connection3.setPlayMode(PlayMode.repeat);
        connection3.setColor(new Color(20, 143, 185));
        connection3.setStartScale(-130, 50);
        connection3.addScaleKeyframe(getWidth() + 20, 50);
        textLayer.addSprite(connection3);

        // Add all the layers to the panel.  NOTE - The layer is specified
        // in the layer objects above when they're instantiated.
        addLayer(textLayer);
        addLayer(statusLayer);
    }

}
