package com.quadaria.bikini.animation;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.animation.core.AnimationPanel;
import com.quadaria.bikini.animation.core.ImageEffect;
import com.quadaria.bikini.animation.core.Layer;
import com.quadaria.bikini.animation.core.PlayMode;
import com.quadaria.bikini.animation.core.TextEffect;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * Defines the animation that's shown when not connected.
 *
 */
public class NotConnectedAnimation extends AnimationPanel {
  
    /**
     * The "Not Connected" text effect object.
     */
    protected TextEffect notConnectedText;
    
    /**
     * Creates an instance of the NotConnectedAnimation class.
     *
     * @param width    The width of the panel.
     * @param height   The height of the panel.
     */
    public NotConnectedAnimation(int width, int height) {

        super("notConnectedAnimation", width, height, Color.white);

        // The animation runs for 500 frames, then the default animation returns.
        setDuration(500);
        
        // Create the background image.
        setBackgroundImage(
            new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "background.gif")).getImage());

        // Create the status lights.
        Layer statusLayer = new Layer(1, width, height);
        // Bright red with dark green signals no connection; the connecting animation instead
        // blinks the green light.
        ImageEffect redStatus = new ImageEffect("red-status", "red-status-light.gif", 200, 2);
        redStatus.setPlayMode(PlayMode.none);
        redStatus.setStartScale(126, 47);
        redStatus.addScaleKeyframe(126, 47);
        statusLayer.addSprite(redStatus);
        
        ImageEffect greenStatus = new ImageEffect("green-status", "dark_green-status-light.gif", 200, 2);
        greenStatus.setPlayMode(PlayMode.none);
        greenStatus.setStartScale(138, 47);
        greenStatus.addScaleKeyframe(138, 47);
        statusLayer.addSprite(greenStatus);
    
        // Add the blinking text labels.
        Layer textLayer = new Layer(0, width, height);
        TextEffect notText = new TextEffect("not", "Not", 28, 30, 2);
        notText.setPlayMode(PlayMode.pingPong);
        notText.setColor(new Color(255, 0, 0));
        notText.setStartScale(50, 26);
        notText.addScaleKeyframe(50, 26);
        // "Not" and "Connected" have different alpha keyframes, so they pulse out of phase in
        // pingPong mode.
        notText.addAlphaKeyframe(0.3f, 1, 30);
        textLayer.addSprite(notText);
        
        TextEffect connectedText = new TextEffect("connected", "Connected", 28, 30, 2);
        connectedText.setPlayMode(PlayMode.pingPong);
        connectedText.setColor(new Color(255, 0, 0));
        // "Connected" sits on a lower row (2, 46) than "Not" (50, 26), so the message spans two
        // lines.
        connectedText.setStartScale(2, 46);
        connectedText.addScaleKeyframe(2, 46);
        connectedText.addAlphaKeyframe(0.3f, 0, 0);
        textLayer.addSprite(connectedText);

        // Add all the layers to the panel.
        addLayer(textLayer);
        addLayer(statusLayer);
    }

}
