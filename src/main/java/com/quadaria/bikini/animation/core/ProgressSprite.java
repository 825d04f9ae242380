package com.quadaria.bikini.animation.core;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.text.NumberFormat;

/**
 * Bar whose drawn width follows count/maxCount; the image field is declared in ImageEffect.
 */
public class ProgressSprite
    extends ImageEffect
{
    protected NumberFormat percentFormat = NumberFormat.getPercentInstance();
    
    protected int maxCount;
    protected int previousCount;
    protected int count;
    
   /**
    * Creates a new instance from an image.
    * 
    * @param name Arbitrary text
    * @param image Image to be drawn by the effect.
    * @param duration Length of the animation.
    * @param priority Animation track priority.
    * @param maxCount Maximum count.
    */
    public ProgressSprite (String name, Image image, long duration
        , int priority, int maxCount)
    {
        super (name, image, duration, priority);
        this.image = image;
        this.maxCount = maxCount;
        previousCount = 0;
        count = 0;
    }

   /**
    * Creates a new instance from an image path.
    * 
    * @param name Arbitrary text
    * @param imageFile Path to the image from which to construct a sprite.
    * @param duration Length of the animation.
    * @param priority Animation track priority.
    * @param maxCount Maximum count.
    */
    public ProgressSprite (String name, String imageFile, long duration
        , int priority, int maxCount)
    {
        super (name, imageFile, duration, priority);
        this.maxCount = maxCount;
        previousCount = 0;
        count = 0;
    }
        
    public void initTrack (long duration, int priority)
    {
        track = new AnimationTrack (duration, priority);
    }
    
    
    public void decrement ()
    {
        // Neither method clamps, so count can go below 0 or above maxCount; only setCount caps the
        // upper end.
        --count;
    }
    
    public void increment ()
    {
        ++count;
    }

    public String getPercentText ()
    {
        return percentFormat.format (getFraction ());
    }
    
    protected double getFraction ()
    {
        // Scaled by the width multiplier, e.g. 30/60 × 1.0 gives 0.5 and "50%". A maxCount of 0
        // gives Infinity or NaN.
        return (((double)count / (double)maxCount) * track.getScaleWidth());
    }
    
   /**
    * Sets the numerical value at which the progress indicator is drawn,
    * clamping it to the maximum value.
    * 
    * @param count New count.
    */
    public void setCount (int count)
    {
        // Values above maxCount are capped; negative values pass through unchanged.
        if (count <= maxCount)
            this.count = count;
        else
            this.count = maxCount;
    }
    
   /**
    * Obtains the numerical value upon which the progress indicator is based.
    * 
    * @return Current count.
    */
    public int getCount ()
    {
        return count;
    }

    public boolean draw (Graphics2D g, boolean advance)
    {
        // Set alpha level.
        g.setComposite (AlphaComposite.
            getInstance (AlphaComposite.SRC_OVER,track.getAlpha()));

        // Draw the bar scaled to the current fraction.
        g.drawImage (image, (int)track.getX() + 1, (int)track.getY() + 1
            , new Double (getFraction () * 120).intValue ()
            , new Double (track.getScaleHeight() * 15).intValue ()
            , null);

        // Resume normal alpha level (full).
        g.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER,1));

        if(advance)
        {
            track.update ();
            return (track.isActive ());
        } else
            return false;
    }
}
