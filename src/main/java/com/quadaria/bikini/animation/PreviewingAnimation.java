package com.quadaria.bikini.animation;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.animation.core.AnimationPanel;
import com.quadaria.bikini.animation.core.ImageEffect;
import com.quadaria.bikini.animation.core.Layer;
import com.quadaria.bikini.animation.core.PlayMode;
import com.quadaria.bikini.animation.core.ProgressSprite;
import com.quadaria.bikini.animation.core.TextEffect;
import com.quadaria.bikini.effect.timeline.TimedPoint;

import java.awt.Color;

import javax.swing.ImageIcon;

public class PreviewingAnimation extends AnimationPanel {
		
	protected ProgressSprite progressBar;
	protected TextEffect currentLabel;
	protected TextEffect percentLabel;
	protected String currentValue;
	protected String total;
	
	public PreviewingAnimation(int width, int height, int count, int total) {
		super("previewingXAnimation", width, height, Color.white);
		
		currentValue = String.valueOf(count);
		// The int parameter total shadows this field, so this.total is needed to store its text
		// form.
		this.total = String.valueOf(total);
		
		setBackgroundImage(new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "bg-progress.gif")).getImage());
		
	    // add status lights
	    Layer statusLayer = new Layer(4, width, height);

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

	    // add progress bar sprite
	    Layer progressLayer = new Layer(0, width, height);
	    progressBar = new ProgressSprite("progress", "progress.gif", 10, 2, total);
	    progressBar.setPlayMode(PlayMode.none);
	    progressBar.setStartScale(2, 39);
	    progressBar.addScaleKeyframe(2, 39);
	    // Alpha 0.8 at both keyframes (times 0 and 10) keeps the bar at one fixed opacity.
	    progressBar.addAlphaKeyframe(0.8f, 0, 0L);
	    progressBar.addAlphaKeyframe(0.8f, 1, 10);
	    progressLayer.addSprite(progressBar);
	    
	    // Must come before the labels below, which take their first text from the bar.
	    progressBar.setCount(count);
	    
	    // add binocular effect
	    Layer glassLayer = new Layer(1, width, height);
	    // Start point and only keyframe are both (0, 0), so the image never moves.
	    ie = new ImageEffect("glass", "binoculars.gif", 10, 2);
	    ie.setPlayMode(PlayMode.none);
	    ie.setStartScale(0, 0);
	    ie.addScaleKeyframe(0, 0);
	    glassLayer.addSprite(ie);

		// add email icon sprite
	    Layer emailLayer = new Layer(2, width, height); 
	    
	    ie = new ImageEffect("email0", "email.gif", 300L, 4);
	    ie.setPlayMode(PlayMode.repeat);
	    ie.setStartScale(5, -10);
	    // Second coordinate goes from -10 at 0 to 10 at 100, holds until 200, then reaches 60 at
	    // 300.
	    ie.insertScaleKeyframe(1, new TimedPoint(5, 10, 100));
	    ie.insertScaleKeyframe(2, new TimedPoint(5, 10, 200));
	    ie.addScaleKeyframe(5, 60);
	    // Alpha is 0 at 0, 0.8 at 100 and 200, and 0 at 300, so the icon fades in while arriving,
	    // holds, and fades out while leaving.
	    ie.addAlphaKeyframe(0.0f, 0, 0L);
	    ie.addAlphaKeyframe(0.8f, 1, 100);
	    ie.addAlphaKeyframe(0.8f, 2, 200);
	    ie.addAlphaKeyframe(0.0f, 3, 300);
	    emailLayer.addSprite(ie);
	    
	    // add text labels
	    Layer textLayer = new Layer(3, width, height);
	    
	    TextEffect te = null;
	    
	    te = new TextEffect("previewing", "Previewing", 14, 40L, 2);
	    te.setPlayMode(PlayMode.pingPong);
	    te.setColor(new Color(0, 0, 0));
	    te.setStartScale(5, 17);
	    te.addScaleKeyframe(5, 17);
	    te.addAlphaKeyframe(0.2f, 1, 40L);
	    textLayer.addSprite(te);

	    // With count 0 and total 25 this starts as "0 of 25".
	    currentLabel = new TextEffect("current", progressBar.getCount() + " of " + this.total, 14, 40L, 2);
	    currentLabel.setPlayMode(PlayMode.none);
	    currentLabel.setColor(new Color(0, 0, 0));
	    currentLabel.setStartScale(60, 34);
	    currentLabel.addScaleKeyframe(60, 34);
	    textLayer.addSprite(currentLabel);

	    percentLabel = new TextEffect("percent", progressBar.getPercentText(), 14, 40L, 2);
	    percentLabel.setPlayMode(PlayMode.pingPong);
	    percentLabel.setColor(new Color(0, 0, 0));
	    percentLabel.setStartScale(110, 17);
	    percentLabel.addScaleKeyframe(110, 17);
	    percentLabel.addAlphaKeyframe(0.2f, 1, 40L);
	    textLayer.addSprite(percentLabel);
	    
	    // add layers
	    addLayer(progressLayer);
	    addLayer(glassLayer);
	    addLayer(emailLayer);
	    addLayer(textLayer);
	    addLayer(statusLayer);
	}
	
	/**
	 * Private, so the count label changes only through refresh.
	 */
	private void updateCountLabel(int count) {
		this.currentValue = String.valueOf(count);
		this.currentLabel.setText(this.currentValue + " of " + this.total);
	}
	
	/**
	 * Increment before reading, so both labels show the new count; "4 of 25" becomes "5 of 25".
	 */
	public void refresh() {
		progressBar.increment();
		updateCountLabel(progressBar.getCount());
		percentLabel.setText(progressBar.getPercentText());
	}
}
