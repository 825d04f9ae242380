package com.quadaria.bikini.animation.core;

import com.quadaria.bikini.effect.timeline.TimedPoint;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * A drawable element that owns one AnimationTrack; every keyframe setter delegates to that track.
 */
public abstract class Sprite
{
    protected String name;
    protected int priority;
    protected Object data;
    protected Image image;
    protected AnimationTrack track;
    
   /**
    * @param name Name of the sprite.
    * @param duration Duration of the track.
    * @param priority Track priority.
    */
    public Sprite (String name, long duration, int priority)
    {
        this.name = name;
        // initTrack is called from this constructor before subclass fields are initialised, so
        // overrides must not use them.
        initTrack (duration, priority);
    }
    
   /**
    * Abstract method for track initialization that allows subclasses to create
    * whichever type of animation track they prefer.
    * 
    * @param duration Duration of the new track.
    * @param priority Track priority.
    */
    public abstract void initTrack (long duration, int priority);
    
   /**
    * @param g Graphics context to draw on.
    * @param advance Whether to advance the track after drawing.
    * @return True if the track is still active.
    */
    public abstract boolean draw (Graphics2D g, boolean advance);
    
    /**
     * Delegates to the track; which selects the keyframe and time is in the track's units.
     */
    public void addAlphaKeyframe (float alpha, int which, long time)
    {
        track.addAlphaKeyframe (alpha, which, time);
    }
    
   /**
    * Adds a position keyframe with the same value for both axes.
    */
    public void addUniformPositionKeyframe (double positionXY, int which
        , long time)
    {
        track.addPositionKeyframe (positionXY, positionXY, which, time);
    }
    
   /**
    * Adds a position keyframe, or modifies the current one.
    * 
    * @param positionX Scale mutliplier applied to current width.
    * @param positionY Scale mutliplier applied to current height.
    * @param which Keyframe selector.
    * @param time Time of the keyframe.
    */
    public void addPositionKeyframe (double positionX
        , double positionY, int which, long time)
    {
        track.addPositionKeyframe (positionX, positionY, which, time);
    }
    
   /**
    * Sets the play mode for the animation.
    * 
    * @param playMode PlayMode value to use during animation.
    */
    public void setPlayMode (PlayMode playMode)
    {
        track.setPlayMode (playMode);
    }
    
   /**
    * Obtains the animation track that is driving this sprite.
    * 
    * @return Animation track instance for this sprite.
    */
    public AnimationTrack getTrack ()
    {
        return track;
    }

   /**
    * Specifies the first point of the timeline in absolute terms.
    * 
    * @param absoluteX Initial horizontal position, in pixels
    * @param absoluteY Initial vertical position, in pixels
    */
    public void setStartScale (double absoluteX, double absoluteY)
    {
        track.setStartScale (absoluteX, absoluteY);
    }
    
   /**
    * Specifies the last point of the timeline.
    * 
    * @param relativeX Horizontal value of the last point.
    * @param relativeY Vertical value of the last point.
    */
    public void addScaleKeyframe (double relativeX, double relativeY)
    {
        track.addScaleKeyframe (relativeX, relativeY);
    }


   /**
    * Sets a point keyframe.  
    * 
    * @param index Point in positional list at which to set the new point.
    * @param scale Point to set.
    */
    public void insertScaleKeyframe (int index, TimedPoint scale)
    {
        track.insertScaleKeyframe (index, scale);
    }

   /**
    * @return Object data associated with the sprite.
    */
    public Object getData ()
    {
        return data;
    }
}
