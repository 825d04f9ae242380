/*
 * Builds a fixed "Connected" scene over a flowered background, with two status lights and a yellow
 * ping-ponging label, all set up in the constructor.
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

public class ConnectedAnimation 
    extends AnimationPanel
{
    protected TextEffect connectionLabel;
    
    public ConnectedAnimation (int width, int height)
    {
        // Call the superclass constructor.
        super ("connectedAnimation", width, height,  Color.white);

        setBackgroundImage (
            new ImageIcon (getClass().getResource (
                AppLauncher.ANIMATION_PATH + "background-flowers.gif"))
                .getImage());

        // Add a layer.
        Layer statusLayer = new Layer (1, width, height);
        
        // Add the status lights.
        ImageEffect redStatus = 
            new ImageEffect ("red-status", "dark_red-status-light.gif", 200, 2);
        // With PlayMode.none, AnimationTrack.update does not restart the track once its timelines
        // finish.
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
        
        // Both layers share z order 1. Layer.compare never returns 0 and ranks an equal order as
        // greater, so each layer is appended and the status layer, added last, is drawn over the
        // text.
        Layer textLayer = new Layer (1,width,height);
        TextEffect connectedText = 
            new TextEffect ("connection2", "Connected", 28, 40, 2);
        connectedText.setPlayMode (PlayMode.pingPong);
        connectedText.setColor (new Color (255,230,0));
        // Equal start and end keyframes pin the label at (2, 36). Only its opacity, keyed to 0.3
        // at keyframe 1 and time 40, changes.
        connectedText.setStartScale (2,36);
        connectedText.addScaleKeyframe (2,36);
        connectedText.addAlphaKeyframe (.3f, 1, 40);
        textLayer.addSprite (connectedText);
        
        addLayer (textLayer);
        addLayer (statusLayer);
    }
}
