package com.quadaria.bikini.animation;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.animation.core.AnimationPanel;
import com.quadaria.bikini.animation.core.FrameSprite;
import com.quadaria.bikini.animation.core.Layer;
import com.quadaria.bikini.animation.core.PlayMode;
import com.quadaria.bikini.animation.core.TextEffect;

import java.awt.Color;

import javax.swing.ImageIcon;

public class PleaseWaitAnimation extends AnimationPanel {
		
	protected TextEffect label;
	
	public PleaseWaitAnimation(int width, int height) {
		super("pleaseWaitAnimation", width, height, Color.white);
		setDuration(0);
		
		setBackgroundImage(new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "background.gif")).getImage());
		
	    // add text layer
	    Layer textLayer = new Layer(1, width, height);
	    TextEffect te = null;
	    
	    te = new TextEffect("please", "Please", 28, 30L, 2);
	    te.setPlayMode(PlayMode.pingPong);
	    te.setColor(new Color(255, 0, 0));
	    te.setStartScale(57, 29);
	    te.addScaleKeyframe(57, 29);
	    // Please carries its 0.3 alpha on keyframe 1 at time 30, while Wait carries it on keyframe
	    // 0 at time 0, so the two words' alpha tracks run in opposite order.
	    te.addAlphaKeyframe(0.3f, 1, 30L);
	    textLayer.addSprite(te);

	    te = new TextEffect("wait", "Wait", 28, 30L, 2);
	    te.setPlayMode(PlayMode.pingPong);
	    te.setColor(new Color(255, 0, 0));
	    te.setStartScale(70, 54);
	    te.addScaleKeyframe(70, 54);
	    te.addAlphaKeyframe(0.3f, 0, 0L);
	    textLayer.addSprite(te);
	    
	    // add timepiece frame effect
	    Layer effectLayer = new Layer(0, width, height);
	    
	    // Frame names are listed in ascending order 1 to 16; reordering them changes the sequence
	    // the sprite is given.
	    String[] frames = {"timepiece-effect-1.gif", "timepiece-effect-2.gif", "timepiece-effect-3.gif",
	      			   "timepiece-effect-4.gif", "timepiece-effect-5.gif", "timepiece-effect-6.gif",
	      			   "timepiece-effect-7.gif", "timepiece-effect-8.gif", "timepiece-effect-9.gif",
	      			   "timepiece-effect-10.gif", "timepiece-effect-11.gif", "timepiece-effect-12.gif",
	      			   "timepiece-effect-13.gif", "timepiece-effect-14.gif", "timepiece-effect-15.gif",
	      			   "timepiece-effect-16.gif"};
	      
	    // Receives repeat as a constructor argument and then none through setPlayMode on the next
	    // line.
	    FrameSprite fe = new FrameSprite("wait", frames, 20, PlayMode.repeat, 200L, 2);
	    fe.setPlayMode(PlayMode.none);
	    fe.setStartScale(-10, -2);
	    fe.addScaleKeyframe(-10, -2);
	    effectLayer.addSprite(fe);
	    
	    // add layers
	    addLayer(textLayer);
	    addLayer(effectLayer);
	}
}
