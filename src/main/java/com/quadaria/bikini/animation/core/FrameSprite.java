/*
 * Draws a sprite that cycles through images loaded from the animation resource path, placed,
 * scaled and faded by its AnimationTrack. Each draw picks a frame through currentFrame, which
 * steps and wraps by the sprite's own PlayMode, then optionally advances the track.
 */
package com.quadaria.bikini.animation.core;

import com.quadaria.bikini.AppLauncher;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

public class FrameSprite
    extends Sprite
{
   /**
    * Frame images.
    */
    protected Image[] frames = null;
    
    protected PlayMode playMode;
    protected int frameIndex;
    protected int tick;
    protected int frameDelay;

    public FrameSprite (String name, String[] imageNames, int framesPerFrame
        , PlayMode playMode, long duration, int priority)
    {
        super (name, duration, priority);
        frames = new Image[imageNames.length];
        for (int i = 0; i < imageNames.length; i++)
        {
            frames[i] = 
                new ImageIcon (getClass ()
                    .getResource (AppLauncher.ANIMATION_PATH
                        + imageNames[i])).getImage();
        }
        frameIndex = 0;
        tick = 0;
        this.frameDelay = framesPerFrame;
        this.playMode = playMode;
    }
    
    /**
     * Runs from the Sprite constructor before this class's fields are set. The track's play mode
     * is none, separate from the playMode field, which governs only frame cycling.
     */
    public void initTrack (long duration, int priority)
    {
        track = new AnimationTrack (duration, priority);
    }
    
    public boolean draw (Graphics2D g, boolean advance)
    {
        // Frames step on every draw, even without advance. The drawn size is multiplier times
        // natural size, e.g. 1.5 × 40 px = 60 px.
        Image image = frames[currentFrame ()];
        
        // Set alpha level.
        g.setComposite (AlphaComposite.
            getInstance (AlphaComposite.SRC_OVER,track.getAlpha()));
        
        // Draw the current frame, scaled.
        g.drawImage (image, (int)track.getX(), (int)track.getY(),
            new Double (track.getScaleWidth() * image.getWidth (null)).intValue (),
            new Double (track.getScaleHeight() * image.getHeight (null))
                .intValue (), null);
        
        // Resume normal alpha level (full).
        g.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER,1));
        
        if (advance)
        {
            track.update ();
            return (track.isActive ());
        } else
            return false;
    }
    
    protected int currentFrame ()
    {
        ++tick;
        // framesPerFrame must be nonzero, or this modulo throws. With 3, calls 1 and 2 keep the
        // frame and call 3 steps.
        if (tick % frameDelay == 0)
            return advanceFrame ();
        else
            return frameIndex;
    }

    protected int advanceFrame ()
    {
        if (frameIndex + 1 < frames.length)
        {
            frameIndex++;
            return frameIndex;
        } else
        {
            if (playMode.equals (PlayMode.pingPong))
            {
                // Reversing A B C D gives D C B A, so index 1 (C) moves backwards without
                // repeating D. Under none, the index stays on the last frame.
                AnimationTrack.reverseArray (frames);
                frameIndex = 1;     // Start at 1, 0 is same frame as finale.
            } else if (playMode.equals (PlayMode.repeat))
                frameIndex = 0;
            return frameIndex;
        }
    }    
}
