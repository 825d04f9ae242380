/*
 * Builds the "Message Sent" scene: an envelope sliding across a flowered background, two status
 * lights and two yellow labels, with a 500-frame duration.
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

public class MailSentAnimation
    extends AnimationPanel
{
    protected TextEffect mailLabel;
    
    public MailSentAnimation (int width, int height)
    {
        // Call the AnimationPanel constructor with name and default background.
        super ("mailSentAnimation", width, height,  Color.white);
        // Once drawChildren has counted more than 500 frames, tick asks the main frame to refresh
        // its panel size. A duration of 0 would turn this check off.
        setDuration (500);
        setBackgroundImage (
            new ImageIcon (getClass().getResource (
                AppLauncher.ANIMATION_PATH + "background-flowers.gif"))
                .getImage());

        // Add a layer for statuses.
        Layer statusLayer = new Layer (1,width,height);
        
        // Add the status lights.
        ImageEffect redStatus = 
            new ImageEffect ("red-status", "red-status-light.gif", 200, 2);
        redStatus.setPlayMode (PlayMode.none);
        redStatus.setStartScale (126, 47);
        redStatus.addScaleKeyframe (126, 47);
        
        statusLayer.addSprite (redStatus);

        ImageEffect greenStatus = 
            new ImageEffect ("green-status", "dark_green-status-light.gif", 200, 2);
        greenStatus.setPlayMode (PlayMode.none);
        greenStatus.setStartScale (138, 47);
        greenStatus.addScaleKeyframe (138, 47);
        
        statusLayer.addSprite (greenStatus);
        
        // Create a background layer.
        Layer envelopeLayer = new Layer (0, width, height);
        
        // Add envelope.
        ImageEffect envelope = new ImageEffect ("email0", "email.gif", 900, 2);
        envelope.setPlayMode (PlayMode.repeat);
        // The start point (-50, 10) and end point (155, 10) differ, so the envelope moves 205
        // pixels right over its 900-unit track, starting beyond the left edge. The repeat mode
        // resets the track once its timelines finish.
        envelope.setStartScale (-50, 10);
        envelope.addScaleKeyframe (155, 10);
        envelope.addAlphaKeyframe (.6f, 0, 0);
        envelope.addAlphaKeyframe (.6f, 1, 900);
        
        envelopeLayer.addSprite (envelope);
        
        Layer textLayer = new Layer (2,width,height);
        TextEffect messageText = 
            new TextEffect ("message", "Message", 28, 50, 2);
        messageText.setPlayMode (PlayMode.pingPong);
        messageText.setColor (new Color (255,230,0));
        messageText.setStartScale (15,28);
        messageText.addScaleKeyframe (15,28);
        messageText.addAlphaKeyframe (.3f, 1, 50);
        
        textLayer.addSprite (messageText);

        TextEffect sentText = 
            new TextEffect ("sent", "Sent", 28, 50, 2);
        sentText.setPlayMode (PlayMode.pingPong);
        sentText.setColor (new Color (255,230,0));
        sentText.setStartScale (35,50);
        sentText.addScaleKeyframe (35,50);
        // Two alpha keyframes take "Sent" from 0.3 at time 0 to full opacity at time 50. "Message"
        // keys only keyframe 1.
        sentText.addAlphaKeyframe (.3f, 0, 0);
        sentText.addAlphaKeyframe (1f, 1, 50);

        textLayer.addSprite (sentText);

        // The layers end up ordered envelope (0), status (1), text (2). The status layer is
        // inserted ahead of the text layer because 1 < 2, so the labels are drawn over the lights.
        addLayer (envelopeLayer);
        addLayer (textLayer);
        addLayer (statusLayer);
    }
}
