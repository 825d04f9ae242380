package com.quadaria.bikini.animation.core;

/**
 * Fixed set of instances compared by identity; the private constructor means repeat, pingPong and
 * none are the only values.
 */
public class PlayMode
{
   /**
    * Play mode that restarts the animation from the beginning.
    */
    public static PlayMode repeat   = new PlayMode ("Repeat");
    
   /**
    * Play mode that repeats the animation forwards, then backwards.
    */
    public static PlayMode pingPong = new PlayMode ("Aba"   );
 
   /**
    * Play mode that does not attempt to loop the animation.
    */
    public static PlayMode none = new PlayMode ("None");

   /**
    * Field label.
    */
    private String label;
    
   /**
    * Creates a new instance.
    * 
    * @param label Field label.
    */
    private PlayMode (String label)
    {
        this.label = label;
    }
    
   /**
    * Obtains the textual representation of this object.
    * 
    * @return String object with appropriate content.
    */
    public String toString ()
    {
        return label;
    }
}
