package com.quadaria.bikini.animation.core;

/**
 * Fixed set of instances; the private constructor allows no values beyond fade, wipe and none.
 */
public class TransitionType
{
   /**
    * Fade transition selection.
    */
    public static TransitionType fade = new TransitionType ("Fade");
    
   /**
    * Wipe transition selection.
    */
    public static TransitionType wipe = new TransitionType ("Wipe");

   /**
    * Disabled transition selection.
    */
    public static TransitionType none = new TransitionType ("None");

   /**
    * Field label.
    */
    private String label;
    
   /**
    * @param label Field label.
    */
    private TransitionType (String label)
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
        // The label is for display only; code should compare instances, not labels.
        return label;
    }
    
        
}
