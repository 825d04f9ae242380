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

public class DownloadingAnimation extends AnimationPanel {
		
	protected ProgressSprite progressBar;
	protected TextEffect currentLabel;
	protected TextEffect percentLabel;
	protected String currentValue;
	protected String total;
	
	public DownloadingAnimation(int width, int height, int count, int total) {
		super("downloadingXAnimation", width, height, Color.white);
		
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
	    
	    // Set before the labels below, which take their first text from getCount and
	    // getPercentText.
	    progressBar.setCount(count);
	    
		// add email icon sprite
	    Layer emailLayer = new Layer(1, width, height); 
	    
	    ie = new ImageEffect("email0", "email.gif", 400L, 4);
	    ie.setPlayMode(PlayMode.repeat);
	    ie.setStartScale(5, -60);
	    // Second coordinate: -60 at 0, 5 at 167 (400 - 233), held at 5 until 233 (400 - 167), then
	    // 60 at 400.
	    ie.insertScaleKeyframe(1, new TimedPoint(5, 5, 400 - 233));
	    ie.insertScaleKeyframe(2, new TimedPoint(5, 5, 400 - 167));
	    ie.addScaleKeyframe(5, 60);
	    // Alpha is 0 at 0, 1 from 167 through 233, then 0 at 400, so the icon is fully opaque
	    // while its point holds still.
	    ie.addAlphaKeyframe(0.0f, 0, 0L);
	    ie.addAlphaKeyframe(1.0f, 1, 400 - 233);
	    ie.addAlphaKeyframe(1.0f, 2, 400 - 167);
	    ie.addAlphaKeyframe(0.0f, 3, 400);
	    emailLayer.addSprite(ie);
	    
	    // add text labels
	    Layer textLayer = new Layer(3, width, height);
	    
	    TextEffect te = null;
	    
	    te = new TextEffect("downloading", "Downloading", 14, 40L, 2);
	    te.setPlayMode(PlayMode.pingPong);
	    te.setColor(new Color(255, 230, 0));
	    te.setStartScale(5, 17);
	    te.addScaleKeyframe(5, 17);
	    te.addAlphaKeyframe(0.2f, 1, 40L);
	    textLayer.addSprite(te);

	    // With count 3 and total 10 this starts as "3 of 10".
	    currentLabel = new TextEffect("current", progressBar.getCount() + " of " + this.total, 14, 40L, 2);
	    currentLabel.setPlayMode(PlayMode.none);
	    currentLabel.setColor(new Color(255, 230, 0));
	    currentLabel.setStartScale(60, 34);
	    currentLabel.addScaleKeyframe(60, 34);
	    textLayer.addSprite(currentLabel);

	    percentLabel = new TextEffect("percent", progressBar.getPercentText(), 14, 40L, 2);
	    percentLabel.setPlayMode(PlayMode.pingPong);
	    percentLabel.setColor(new Color(255, 230, 0));
	    percentLabel.setStartScale(110, 17);
	    percentLabel.addScaleKeyframe(110, 17);
	    percentLabel.addAlphaKeyframe(0.2f, 1, 40L);
	    textLayer.addSprite(percentLabel);
	    
	    // add layers
	    addLayer(progressLayer);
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
	 * Order matters: increment first, then both labels read the new count, e.g. "9 of 10" becomes
	 * "10 of 10".
	 */
	public void refresh() {
		progressBar.increment();
		updateCountLabel(progressBar.getCount());
		percentLabel.setText(progressBar.getPercentText());
	}
}
