/*
 * Builds the panel shown while mail is sent, layering a background image, two fixed status lights,
 * a fading e-mail image, moving arrows and three scrolling "Sending" labels. Everything is
 * configured in the constructor: each sprite gets a play mode, a start scale and keyframes, then
 * it is added to a Layer, and the Layers are added to the panel. Each Layer receives its own index
 * (2 to 5) when it is created, separately from the order of the addLayer calls.
 */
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
 * Defines the animation that's shown while sending an e-mail message.
 *
 */
public class SendingAnimation extends AnimationPanel {
  
    /**
     * The "Sending" text effect object.
     */
    protected TextEffect sendingText;
    
    /**
     * Creates an instance of the SendingAnimation class.
     *
     * @param width    The width of the panel.
     * @param height   The height of the panel.
     */
    public SendingAnimation(int width, int height) {
        // The name, size and white background go to AnimationPanel before any layers are built.
        super("sendingMailAnimation", width, height, Color.white);

        // Create the background image.
        setBackgroundImage(
            new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "background-flowers.gif")).getImage());

        // Red uses the dark image and green uses the lit one, the opposite of the not-connected
        // and not-sent panels.
        Layer statusLayer = new Layer(5, width, height);
        ImageEffect redStatus = new ImageEffect("red-status", "dark_red-status-light.gif", 200, 2);
        // The mode is none and the start and keyframe are equal (126, 47), so the light stays
        // fixed.
        redStatus.setPlayMode(PlayMode.none);
        redStatus.setStartScale(126, 47);
        redStatus.addScaleKeyframe(126, 47);
        statusLayer.addSprite(redStatus);

        ImageEffect greenStatus = new ImageEffect("green-status", "green-status-light.gif", 200, 2);
        greenStatus.setPlayMode(PlayMode.none);
        greenStatus.setStartScale(138, 47);
        greenStatus.addScaleKeyframe(138, 47);
        statusLayer.addSprite(greenStatus);

        // Create a fading e-mail effect.
        Layer emailLayer = new Layer(3, width, height);
        // A single image whose alpha keyframes, with pingPong mode, move it back and forth between
        // 1.0 and 0.6.
        ImageEffect emailEffect = new ImageEffect("email0", "email.gif", 200, 2);
        emailEffect.setPlayMode(PlayMode.pingPong);
        emailEffect.setStartScale(20, 2);
        emailEffect.addScaleKeyframe(20, 2);
        emailEffect.addAlphaKeyframe(1.0f, 0, 0);
        // The second alpha keyframe pairs 0.6 with the arguments 1 and 200; the first pairs 1.0
        // with 0 and 0.
        emailEffect.addAlphaKeyframe(0.6f, 1, 200);
        emailLayer.addSprite(emailEffect);
        
        // Create an animation layer for the "sending" arrows.
        Layer arrowLayer = new Layer(4, width, height);
        ImageEffect arrowsEffect = new ImageEffect("arrows", "sending-arrows.gif", 40, 2);
        // With repeat mode the arrows go from -12 to 6 on the first axis, a shift of 18, and then
        // start again from -12.
        arrowsEffect.setPlayMode(PlayMode.repeat);
        arrowsEffect.setStartScale(-12, 30);
        arrowsEffect.addScaleKeyframe(6, 30);
        arrowLayer.addSprite(arrowsEffect);
    
        // Create an animation layer for the "sending" text effects.
        TextEffect sending1 = new TextEffect("sending1", "Sending", 22, 250, 2);
        sending1.setPlayMode(PlayMode.repeat);
        sending1.setColor(new Color(20, 143, 185));
        sending1.setStartScale(-80, 20);
        // getWidth() is read during construction, so the end point depends on the width
        // AnimationPanel has already set. With a width of 200, the text runs from -80 to 240, a
        // span of 320.
        sending1.addScaleKeyframe(getWidth()+40, 20);
        // This Layer constructor also takes the first sprite, so sending1 needs no addSprite call.
        Layer textLayer = new Layer(2, width, height, sending1);

        // The third constructor argument (600 here, 250 and 320 for the others) and the different
        // spans give each label its own speed.
        TextEffect sending2 = new TextEffect("sending2", "Sending", 34, 600, 2);
        sending2.setPlayMode(PlayMode.repeat);
        sending2.setColor(new Color(255, 230, 0));
        sending2.setStartScale(-160, 36);
        sending2.addScaleKeyframe(getWidth() + 30, 36);
        textLayer.addSprite(sending2);
        
        TextEffect sending3 = new TextEffect("sending3", "Sending", 22, 320, 2);
        sending3.setPlayMode(PlayMode.repeat);
        sending3.setColor(new Color(20, 143, 185));
        // Its start (-130) and end (width + 20) differ from the other two labels, so the three
        // never line up.
        sending3.setStartScale(-130, 50);
        sending3.addScaleKeyframe(getWidth() + 20, 50);
        textLayer.addSprite(sending3);

        // Add all the layers to the panel.
        addLayer(arrowLayer);
        // The e-mail layer is added after the arrows even though its index (3) is lower than
        // theirs (4).
        addLayer(emailLayer);
        addLayer(textLayer);
        addLayer(statusLayer);
    }

}
