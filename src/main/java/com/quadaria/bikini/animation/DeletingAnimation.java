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

public class DeletingAnimation extends AnimationPanel {
	
	protected ProgressSprite progressBar;
	protected TextEffect currentLabel;
	protected TextEffect percentLabel;
	/**
	 * Text form of the last count shown, kept in step with currentLabel by updateCount.
	 */
	protected String currentValue;
	protected String total;
	
	public DeletingAnimation(int width, int height, int count, int total) {
		super("deletingXAnimation", width, height, Color.white);
		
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
	    progressBar.addAlphaKeyframe(0.8f, 0, 0L);
	    progressBar.addAlphaKeyframe(0.8f, 1, 10);
	    progressLayer.addSprite(progressBar);
	    
	    // Must run before currentLabel and percentLabel are built, since both take their first
	    // text from the bar.
	    progressBar.setCount(count);
	    
		// add delete sprite
	    Layer deleteLayer = new Layer(2, width, height); 
	    
	    ie = new ImageEffect("delete", "delete.gif", 400L, 6);
	    ie.setPlayMode(PlayMode.repeat);
	    ie.setStartScale(10, 5);
	    // The four inserted keyframes fall at times 167, 177, 187 and 197 (400 minus 233, 223,
	    // 213, 203) and all keep the point (10, 5), so only the alpha changes.
	    ie.insertScaleKeyframe(1, new TimedPoint(10, 5, 400 - 233));
	    ie.insertScaleKeyframe(2, new TimedPoint(10, 5, 400 - 223));
	    ie.insertScaleKeyframe(3, new TimedPoint(10, 5, 400 - 213));
	    ie.insertScaleKeyframe(4, new TimedPoint(10, 5, 400 - 203));
	    ie.addScaleKeyframe(10, 5);
	    // Alpha steps 0, 0, 1, 0, 1, 0 at times 0, 167, 177, 187, 197, 400 flash the icon twice
	    // late in each 400 cycle; the six entries match the trailing 6 passed to the constructor.
	    ie.addAlphaKeyframe(0.0f, 0, 0L);
	    ie.addAlphaKeyframe(0.0f, 1, 400 - 233);
	    ie.addAlphaKeyframe(1.0f, 2, 400 - 223);
	    ie.addAlphaKeyframe(0.0f, 3, 400 - 213);
	    ie.addAlphaKeyframe(1.0f, 4, 400 - 203);
	    ie.addAlphaKeyframe(0.0f, 5, 400);
	    deleteLayer.addSprite(ie);

		// add email icon sprite
	    Layer emailLayer = new Layer(1, width, height); 
	    
	    ie = new ImageEffect("email0", "email.gif", 400L, 4);
	    ie.setPlayMode(PlayMode.repeat);
	    ie.setStartScale(5, -60);
	    // Second coordinate goes from -60 at 0 to 5 at 167, holds 5 until 207 (400 - 193), then
	    // reaches 60 at 400.
	    ie.insertScaleKeyframe(1, new TimedPoint(5, 5, 400 - 233));
	    ie.insertScaleKeyframe(2, new TimedPoint(5, 5, 400 - 193));
	    ie.addScaleKeyframe(5, 60);
	    // Alpha rises from 0 to 1 by 167, falls back to 0 by 207 and stays there, so the final
	    // move to 60 happens at zero alpha.
	    ie.addAlphaKeyframe(0.0f, 0, 0L);
	    ie.addAlphaKeyframe(1.0f, 1, 400 - 233);
	    ie.addAlphaKeyframe(0.0f, 2, 400 - 193);
	    ie.addAlphaKeyframe(0.0f, 3, 400);
	    emailLayer.addSprite(ie);
	    
	    // add text labels
	    Layer textLayer = new Layer(3, width, height);
	    
	    TextEffect te = null;
	    
	    te = new TextEffect("deleting", "Deleting", 14, 50L, 2);
	    te.setPlayMode(PlayMode.pingPong);
	    te.setColor(new Color(255, 0, 0));
	    te.setStartScale(5, 17);
	    te.addScaleKeyframe(5, 17);
	    te.addAlphaKeyframe(0.2f, 1, 50L);
	    textLayer.addSprite(te);

	    currentLabel = new TextEffect("current", progressBar.getCount() + " of " + this.total, 14, 50L, 2);
	    currentLabel.setPlayMode(PlayMode.none);
	    currentLabel.setColor(new Color(255, 0, 0));
	    currentLabel.setStartScale(60, 34);
	    currentLabel.addScaleKeyframe(60, 34);
	    textLayer.addSprite(currentLabel);

	    percentLabel = new TextEffect("percent", progressBar.getPercentText(), 14, 50L, 2);
	    percentLabel.setPlayMode(PlayMode.pingPong);
	    percentLabel.setColor(new Color(255, 0, 0));
	    percentLabel.setStartScale(110, 17);
	    percentLabel.addScaleKeyframe(110, 17);
	    percentLabel.addAlphaKeyframe(0.2f, 1, 50L);
	    textLayer.addSprite(percentLabel);
	    
	    // add layers
	    addLayer(progressLayer);
	    addLayer(deleteLayer);
	    addLayer(emailLayer);
	    addLayer(textLayer);
	    addLayer(statusLayer);
	}

	/**
	 * Changes only the label text; the progress bar keeps its own count, so refresh is the path
	 * that moves both together.
	 */
	public void updateCount(int count) {
		this.currentValue = String.valueOf(count);
		this.currentLabel.setText(this.currentValue + " of " + this.total);
	}
	
	/**
	 * Increment comes first so both labels read the bar's new state; from "3 of 10" one call shows
	 * "4 of 10".
	 */
	public void refresh() {
		progressBar.increment();
		updateCount(progressBar.getCount());
		percentLabel.setText(progressBar.getPercentText());
	}
}
