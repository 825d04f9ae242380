/*
 * Draws a single image through an inherited animation track that supplies its position, alpha and
 * scale. After drawing, the composite goes back to fully opaque. Only when asked does it advance
 * the track, and it reports whether the track is still running.
 */
package com.quadaria.bikini.animation.core;

import com.quadaria.bikini.AppLauncher;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

public class ImageEffect extends Sprite {

    Image image;

    public ImageEffect(String name, Image image, long duration, int imageNum) {

        super(name, duration, imageNum);
        this.image = image;
    }

    public ImageEffect(String name, String imageName, long duration, int imageNum) {

        super(name, duration, imageNum);
        // The image is loaded as a class-path resource under the shared animation directory, so
        // imageName is relative to that path.
        image = new ImageIcon(getClass().getResource(AppLauncher.ANIMATION_PATH + imageName)).getImage();
    }

    @Override
    public void initTrack(long duration, int stages) {
        track = new AnimationTrack(duration, stages);
    }

    @Override
    public boolean draw(Graphics2D graphics, boolean update) {

        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, track.getAlpha()));
        // The drawn size is the natural size times the track scale, truncated; a 200-pixel-wide
        // image at scale 0.5 draws 100 pixels wide.
        graphics.drawImage(image, (int) track.getX(), (int) track.getY(), new Double(track.getScaleWidth()
                * image.getWidth(null)).intValue(), new Double(track.getScaleHeight() * image.getHeight(null))
                .intValue(), null);

        // Resetting alpha to 1 keeps later drawing on the same graphics from inheriting this fade.
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

        // A draw without update always returns false, even if the track has not finished.
        boolean active = false;
        if (update) {
            track.update();
            active = track.isActive();
        }

        return active;
    }

}
