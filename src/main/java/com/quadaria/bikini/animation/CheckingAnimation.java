/*
 * Builds a fixed "Checking" scene of a background image, two status lights, a faint looping
 * envelope and a ping-ponging red label, each on its own z-ordered layer. The constructor does all
 * the setup, and AnimationPanel then renders the layers on each tick.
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

public class CheckingAnimation 
    extends AnimationPanel
{
    protected TextEffect checkingLabel;
    
    public CheckingAnimation (int width, int height)
    {
        // White is painted only when no background image is set, since renderFrame prefers the
        // image. No setDuration follows, so duration stays 0 and isPastDuration never reports this
        // panel as finished.
        super ("checkingAnimation", width, height,  Color.white);
        setBackgroundImage (
            new ImageIcon (getClass().getResource (
                AppLauncher.ANIMATION_PATH + "background.gif"))
                .getImage());

        // Add statuses layer.
        Layer statusLayer = new Layer (3,width,height);
        
        // Add the status lights.
        ImageEffect redStatus = 
            new ImageEffect ("red-status", "dark_red-status-light.gif", 200, 2);
        // The start and end keyframes are equal, so the light stays at (126, 47). The green light
        // sits 12 pixels to its right.
        redStatus.setPlayMode (PlayMode.none);
        redStatus.setStartScale (126, 47);
        redStatus.addScaleKeyframe (126, 47);
        
        statusLayer.addSprite (redStatus);

        ImageEffect greenStatus = 
            new ImageEffect ("green-status", "green-status-light.gif", 200, 2);
        greenStatus.setPlayMode (PlayMode.none);
        greenStatus.setStartScale (138, 47);
        greenStatus.addScaleKeyframe (138, 47);
        
        statusLayer.addSprite (greenStatus);
        
        // Add lower layer
        Layer envelopeLayer = new Layer (1,width,height);
        ImageEffect envelope = new ImageEffect ("email", "email.gif", 450,2);
        envelope.setPlayMode (PlayMode.repeat);
        envelope.setStartScale (1, 2);
        envelope.addScaleKeyframe (1, 2);
        // Both alpha keyframes are 0.4, at time 0 and at the track duration of 450, so the
        // envelope holds a steady 40% opacity while it repeats.
        envelope.addAlphaKeyframe (.4f, 0, 0);
        envelope.addAlphaKeyframe (.4f, 1, 450);
        
        envelopeLayer.addSprite (envelope);
        
        Layer textLayer = new Layer (2,width,height);
        TextEffect checkingText = 
            new TextEffect ("checking", "Checking", 28, 40, 2);
        checkingText.setPlayMode (PlayMode.pingPong);
        checkingText.setColor (new Color (255,0,0));
        checkingText.setStartScale (10,45);
        checkingText.addScaleKeyframe (10,45);
        checkingText.addAlphaKeyframe (.3f, 0, 0);
        
        textLayer.addSprite (checkingText);
        
        // addLayer keeps children sorted by z order and draws them in list order, so the envelope
        // (1) is painted first and the status lights (3) last, on top.
        addLayer (envelopeLayer);
        addLayer (textLayer);
        addLayer (statusLayer);
    }
}
