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
 * Defines the animation that's shown when e-mail was not sent.
 *
 */
public class NotSentAnimation extends AnimationPanel {

    /**
     * The "Not Sent" text effect object.
     */
    protected TextEffect notSentText;
  
     /**
      * Creates an instance of the NotSentAnimation class.
      *
      * @param width    The width of the panel.
      * @param height   The height of the panel.
      */
    public NotSentAnimation(int width, int height) {

        super("notSentAnimation", width, height, Color.white);
    
        // The animation runs for 500 frames, then the default animation returns.
        setDuration(500);
        
        // Create the background image.
        setBackgroundImage(
            new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "background.gif")).getImage());

        Layer statusLayer = new Layer(2, width, height);
        // The bright red and dark green lights show failure, the reverse of the sending
        // animation's colours.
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

        // Create an animation layer for the "sending" arrows.
        Layer arrowLayer = new Layer(0, width, height);
        ImageEffect arrowsEffect = new ImageEffect("arrows", "sending-arrows.gif", 60, 2);
        // PingPong with fixed scale keeps the arrows in place and only pulses their alpha between
        // 0.5 and 0.2.
        arrowsEffect.setPlayMode(PlayMode.pingPong);
        arrowsEffect.setStartScale(5, 30);
        arrowsEffect.addScaleKeyframe(5, 30);
        arrowsEffect.addAlphaKeyframe(0.5f, 0, 0);
        arrowsEffect.addAlphaKeyframe(0.2f, 1, 60);
        arrowLayer.addSprite(arrowsEffect);
    
        // Create an animation layer with the "Not Sent" text effects.
        Layer textLayer = new Layer(1, width, height);

        TextEffect notText = new TextEffect("not", "Not", 30, 30, 2);
        notText.setPlayMode(PlayMode.pingPong);
        notText.setColor(new Color(255, 0, 0));
        notText.setStartScale(13, 35);
        notText.addScaleKeyframe(13, 35);
        // The alpha keyframes on "Not" and "Sent" differ, so in pingPong mode the two words fade
        // out of phase.
        notText.addAlphaKeyframe(0.3f, 1, 30);
        textLayer.addSprite(notText);
        
        // The variable is named connectedText, but it shows "Sent".
        TextEffect connectedText = new TextEffect("connected", "Sent", 30, 30, 2);
        connectedText.setPlayMode(PlayMode.pingPong);
        connectedText.setColor(new Color(255, 0, 0));
        connectedText.setStartScale(73, 35);
        connectedText.addScaleKeyframe(73, 35);
        connectedText.addAlphaKeyframe(0.3f, 0, 0);
        textLayer.addSprite(connectedText);

        // Add all the layers to the panel.
        addLayer(arrowLayer);
        addLayer(textLayer);
        addLayer(statusLayer);
    }

}
