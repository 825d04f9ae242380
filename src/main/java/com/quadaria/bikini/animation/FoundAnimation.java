package com.quadaria.bikini.animation;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.animation.core.AnimationPanel;
import com.quadaria.bikini.animation.core.ImageEffect;
import com.quadaria.bikini.animation.core.Layer;
import com.quadaria.bikini.animation.core.PlayMode;
import com.quadaria.bikini.animation.core.TextEffect;

import java.awt.Color;

import javax.swing.ImageIcon;

public class FoundAnimation extends AnimationPanel {
	
	protected TextEffect countLabel;
	
	public FoundAnimation(int width, int height, int count) {
		super("foundXAnimation", width, height, Color.white);
		setDuration(500);
		
		// add background image
		setBackgroundImage(new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "background.gif")).getImage());

	    // add status lights
	    Layer statusLayer = new Layer(3, width, height);
	    
	    ImageEffect ie = null;
	    
	    ie = new ImageEffect("red-status", "dark_red-status-light.gif", 200L, 2);
	    ie.setPlayMode(PlayMode.none);
	    ie.setStartScale(126, 47);
	    ie.addScaleKeyframe(126, 47);
	    statusLayer.addSprite(ie);
	    
	    ie = new ImageEffect("green-status", "green-status-light.gif", 200L, 2);
	    ie.setPlayMode(PlayMode.none);
	    ie.setStartScale(138, 47);
	    ie.addScaleKeyframe(138, 47);
	    statusLayer.addSprite(ie);

		// add email icon sprite
	    Layer emailLayer = new Layer(0, width, height); 
	    
	    ie = new ImageEffect("email", "email.gif", 650L, 2);
	    ie.setPlayMode(PlayMode.repeat);
	    // Runs from (0, -60) to (0, 70) over 650 with alpha 0.5 at both ends, then repeats.
	    ie.setStartScale(0, -60);
	    ie.addScaleKeyframe(0, 70);
	    ie.addAlphaKeyframe(0.5f, 0, 0L);
	    ie.addAlphaKeyframe(0.5f, 1, 650);
	    emailLayer.addSprite(ie);
	    
	    // add text labels
	    Layer countLayer = new Layer(2, width, height);
	    
	    TextEffect te = null;
	    
	    te = new TextEffect("found", "Found", 18, 600L, 2);
	    te.setPlayMode(PlayMode.repeat);
	    te.setColor(new Color(0, 0, 0));
	    te.setStartScale(5, 17);
	    te.addScaleKeyframe(5, 17);
	    countLayer.addSprite(te);
	    
	    
	    // This default is kept only when count is 100000 or more; every smaller value, including
	    // zero and negatives, hits a branch below.
	    int offset = 25;
	    
	    countLabel = new TextEffect("x", String.valueOf(count), 36, 600L, 2);
	    countLabel.setPlayMode(PlayMode.repeat);
	    countLabel.setColor(new Color(0, 0, 0));
	    
	    // shift the label left as the number of digits grows
	    if (count < 10)
	    	offset = 65;
	    else if (count < 100)
	    	offset = 55;
	    else if (count < 1000)
	    	offset = 40;
	    else if (count < 10000)
	    	offset = 35;
	    else if (count < 100000)
	    	offset = 25;
	    
	    // Example: count 42 fails count < 10 and passes count < 100, so offset is 55 and the label
	    // starts at (55, 45).
	    countLabel.setStartScale(offset, 45);
	    countLabel.addScaleKeyframe(offset, 45);
	    countLayer.addSprite(countLabel);
	    
	    // add layers
	    addLayer(emailLayer);
	    addLayer(countLayer);
	    addLayer(statusLayer);
	}
	
	/**
	 * Replaces the text only; the offset chosen in the constructor stays, so text with more digits
	 * than the original count keeps the old position.
	 */
	public void setCountText(String text) {
		countLabel.setText(text);
	}
}
