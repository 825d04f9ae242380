package com.quadaria.bikini.animation.core;

import com.quadaria.bikini.effect.timeline.AlphaAnimation;
import com.quadaria.bikini.effect.timeline.PointAnimation;
import com.quadaria.bikini.effect.timeline.ScaleAnimation;
import com.quadaria.bikini.effect.timeline.TimedPoint;

/**
 * Bundles three timelines driven by the same duration: opacity, a width/height multiplier and an
 * x/y point.
 */
public class AnimationTrack
    implements Runnable
{
    protected long duration;
    protected AlphaAnimation alpha;
    
   /**
    * Width and height multipliers of the animation.
    */
    protected ScaleAnimation position;
    
   /**
   * Location of the animation.
   */
    protected PointAnimation scale;
    protected PlayMode playMode;
    protected int loops;

   /**
    * Creates a new instance.
    * 
    * @param duration Duration of the track for all timelines.
    * @param priority Priority passed to each timeline.
    */
    public AnimationTrack (long duration, int priority)
    {
        // duration is kept so addScaleKeyframe can put the last point at the end of the track.
        this.duration = duration;
        alpha = new AlphaAnimation (duration, priority);
        position = new ScaleAnimation (duration, priority);
        scale = new PointAnimation (duration, priority);
        playMode = PlayMode.none;
    }
    
   /**
    * Creates a new instance.
    * 
    * @param duration Duration of the track for all timelines.
    * @param playMode Enumeration that determines ways in which the animation
    * plays.
    */
    public AnimationTrack (long duration, PlayMode playMode)
    {
        // Defaults the priority to 2.
        this (duration, 2);
        this.playMode = playMode;
    }

   /**
    * Creates a new instance.
    * 
    * @param duration Duration of the track for all timelines.
    * @param playMode Enumeration that determines ways in which the animation
    * plays.
    * @param priority Priority passed to each timeline.
    */
    public AnimationTrack (long duration, PlayMode playMode, int priority)
    {
        this.duration = duration;
        this.playMode = playMode;
        alpha = new AlphaAnimation (duration, priority);
        position = new ScaleAnimation (duration, priority);
        scale = new PointAnimation (duration, priority);
    }

   /**
    * Resets all timelines.
    */
    protected void reset ()
    {
        alpha.reset ();
        position.reset ();
        scale.reset ();
    }
    
   /**
    * Releases all timelines; used before restarting in ping-pong mode.
    */
    protected void begin ()
    {
        alpha.release ();
        position.release ();
        scale.release ();
    }
    
   /**
    * Advances all timelines.
    */
    protected void finish ()
    {
        alpha.advance ();
        position.advance ();
        scale.advance ();
    }
    
   /**
    * Reverses the order of the elements in place.
    * 
    * @param o Object[] to be re-ordered.
    */
    public static void reverseArray (Object[] o)
    {
        // Integer division already floors; an odd length leaves the middle element where it is,
        // e.g. 5 elements swap 2 pairs.
        int half = new Double (Math.floor (o.length / 2)).intValue();
        for (int i = 0; i < half; i++)
        {
            Object temp = o[o.length -(i + 1)];
            o[o.length -(i + 1)] = o[i];
            o[i] = temp;
        }
    }
    
   /**
    * Adds an alpha keyframe, or modifies the current one.
    *
    * @param alpha Opacity value desired at the keyframe in question.
    * @param which Keyframe selector.
    * @param time Time of the keyframe.
    */
    public void addAlphaKeyframe (float alpha, int which, long time)
    {
        this.alpha.setKeyframe (alpha, which, time);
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
        position.setKeyframe (positionX, positionY, which, time);
    }
        
   /**
    * Sets the play mode for the animation.
    * 
    * @param playMode PlayMode value to use during animation.
    */
    public void setPlayMode (PlayMode playMode)
    {
        this.playMode = playMode;
    }
    
   /**
    * Specifies the first point of the timeline in absolute terms.
    * 
    * @param absoluteX Initial horizontal position, in pixels
    * @param absoluteY Initial vertical position, in pixels
    */
    public void setStartScale (double absoluteX, double absoluteY)
    {
        scale.setFirstKeyframe (new TimedPoint (absoluteX, absoluteY, 0));
    }
    
   /**
    * Specifies the last point of the timeline, reached at the end of the
    * track's duration.
    * 
    * @param relativeX Horizontal value of the last point.
    * @param relativeY Vertical value of the last point.
    */
    public void addScaleKeyframe (double relativeX, double relativeY)
    {
        // The last keyframe always falls at the full duration; calling this again replaces the end
        // point rather than adding one.
        scale.setLastKeyframe (new TimedPoint (relativeX, relativeY, duration));
    }
    
   /**
    * Sets a point keyframe at the given index.
    * 
    * @param index Position in the keyframe list.
    * @param scale Point to set.
    */
    public void insertScaleKeyframe (int index, TimedPoint scale)
    {
        this.scale.setKeyframe (index, scale);
    }
    
   /**
    * @return True if any timeline is still active.
    */
    public boolean isActive ()
    {
        return scale.isActive ()
            || position.isActive ()
            || alpha.isActive ();
    }

   /**
    * Advances the timelines and, once they are no longer active, restarts
    * them according to the play mode.
    */
    public void update ()
    {
        // Finished tracks in mode none never advance again and stay at their final values.
        if (isActive ())
        {
            finish ();
            // The restart happens on the same update that finishes the track, so a looping track
            // is never reported inactive to its caller.
            if (!isActive ())
            {
                if (playMode.equals (PlayMode.repeat))
                    reset ();
                else if (playMode.equals (PlayMode.pingPong))
                {
                    // Ping-pong releases the timelines before resetting them; repeat only resets.
                    begin ();
                    reset ();
                } 
            }
        }
    }
    
   /**
    * @return Duration of the track.
    */
    public long getDuration ()
    {
        return duration;
    }
    
   /**
    * @return Current opacity.
    */
    public float getAlpha ()
    {
        return alpha.getAlpha ();
    }
    
   /**
    * @return Current horizontal position.
    */
    public double getX ()
    {
        // Returns the integer-rounded point widened to double, so the callers' int casts lose
        // nothing.
        return scale.getIntX ();
    }

   /**
    * @return Current vertical position.
    */
    public double getY ()
    {
        return scale.getIntY ();
    }

   /**
    * Obtains the current width scaling multiplier.
    * 
    * @return Width multiplier.
    */
    public double getScaleWidth ()
    {
        return position.getCurrentX ();
    }

   /**
    * Obtains the current height scaling multiplier.
    * 
    * @return Height multiplier.
    */
    public double getScaleHeight ()
    {
        return position.getCurrentY ();
    }

   /**
    * Causes a single process to update the track.
    */
    public void run ()
    {
        update ();
    }
}
