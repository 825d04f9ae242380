package com.quadaria.bikini.animation.core;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Drives one AnimationPanel from a Swing timer, so ticks run on the event dispatch thread.
 */
public class AnimationRunner
    implements ActionListener
{
   /**
    * Animated agent.
    */
    protected AnimationPanel animation = null;
    
   /**
    * Secondary animation slot.
    */
    protected AnimationPanel fallback = null;

   /**
    * Timer for animation ticks.
    */
    protected Timer timer;
    
   /**
    * Number of milliseconds between animation ticks.
    */
    protected int frameDelay;

   /**
    * Flag indicating whether the animation is paused.
    */
    protected boolean paused = false;

   /**
    * Maximum number of frames.
    */
    protected int maxFrames;

   /**
    * Time elapsed since the animation started.
    */
    protected long elapsed;

    
   /**
    * Creates a new instance.
    *
    * @param fps Target speed for the animation in frames per second.
    * @param animation Animation to run.
    */
    public AnimationRunner (int fps, AnimationPanel animation)
    {
        // Initialize frame delay based on frame rate (or lack of one).
        frameDelay = fps > 0 ? 1000 / fps : 100;
 
        this.animation = animation;
        timer = new Timer (frameDelay, this);
        // An initial delay of 0 draws the first frame as soon as the timer starts; coalescing
        // drops ticks that pile up instead of replaying them.
        timer.setInitialDelay (0);
        timer.setCoalesce (true);
        
        maxFrames = 10;

        // Reset the elapsed time.
        elapsed = 0;        
    }

   /**
    * Starts repeating timer ticks, unless the target animation is the
    * default one, in which case the timer is stopped and a single frame is
    * drawn.
    */
    public void start ()
    {
        // The default animation gets a single still frame and no timer; any running timer is
        // stopped first so it cannot overwrite that frame.
        if (animation.getName().equals ("defaultAnimation"))
        {
            stop ();
            animation.tick ();
        } else if (!paused && !timer.isRunning ())
            timer.start ();
    }
    
   /**
    * Stops repeating timer ticks if the timer is running.
    */
    public void stop ()
    {
        if (timer.isRunning ())
            timer.stop ();
    }
    
   /**
    * Makes the target animation a copy of the supplied animation and starts
    * it.
    * 
    * @param source Animation from which to copy values.
    */
    public void copyFrom (AnimationPanel source)
    {
        // Lift elements from source animation.
        animation.setName (source.getName ());
        // The lists are shared with the source panel, not copied, so the two panels advance the
        // same sprite tracks.
        animation.setLayers (source.getLayers());
        animation.setSprites (source.getSprites());
        animation.setZOrder (source.getZOrder());
        Image image = source.getBackgroundImage ();
        // Background image and colour are mutually exclusive here; when the source has no image, any
        // previously set image on the target is cleared so the source colour shows.
        if (image != null)
            animation.setBackgroundImage (image);
        else
        {
            animation.setBackgroundImage (null);
            animation.setBackground (source.getBackgroundColor ());
        }
        // Resetting the paint count lets the new duration be measured from zero.
        animation.resetTime ();
        animation.setDuration (source.getDuration ());
        start ();
    }    
    
   /**
    * Obtains the target animation. 
    * 
    * @return Animation being run.
    */
    public AnimationPanel getAnimation ()
    {
        return animation;
    }
    
   /**
    * Handles the timer event by updating the animation frame.
    * 
    * @param ae Event that occurred (ignored).
    */
    public void actionPerformed (ActionEvent ae)
    {
        // paused is never set by the code shown, so every tick animates.
        if (!paused)
            animation.tick ();  // Animate the selected animation.
    }
}
