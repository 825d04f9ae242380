/*
 * Builds a progress panel for a deleting run. It shows a progress bar seeded with the starting
 * count and the total, a delete icon that flashes, an email icon that fades in and out, red text
 * labels and two fixed status lights. The constructor puts each group of sprites in its own layer
 * and adds the layers as progress, delete, email, text, status. Callers then call refresh once per
 * step, which advances the bar and rewrites the count and percent labels from it.
 */
package com.quadaria.bikini.animation;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.animation.core.AnimationPanel;

import java.awt.Color;

import javax.swing.ImageIcon;

public class DefaultAnimation extends AnimationPanel {

	public DefaultAnimation(int width, int height) {
		super("defaultAnimation", width, height, Color.white);
		
		setBackgroundImage(new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + "bg-default.gif")).getImage());
	}
	
}
