package com.quadaria.bikini.animation.core;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Lightweight panel that holds sprites and one level of child layers, ordered by z-order; it also
 * serves as its own comparator.
 */
public class Layer
    extends JPanel
    implements Comparator
{
   /**
    * Dirty flag; initialized to false.
    */
    protected boolean dirty;
    
   /**
    * Sorting order in which the layer falls.
    */
    protected int zOrder;
    
   /**
    * Child layers that draw on this layer.
    */
    protected List childLayers;
    
   /**
    * Comprised elements for the layer.
    */
    protected List sprites;
    
   /**
    * Number of times this layer has drawn its children.
    */
    protected long paintCount = 0;
    /**
     * Measured in painted frames (paintCount), not milliseconds; 0 means unlimited.
     */
    protected long duration = 0;

   /**
    * Off-screen drawing buffer.
    */
    protected Image buffer;
    
   /**
    * Creates a new instance.
    */
    protected Layer ()
    {
        
    }
    
   /**
    * Creates a new instance.
    */
    protected Layer (int width, int height)
    {
        this ();
        setSize (width,height);
        dirty = false;
        // createImage returns null for a component that is not displayable, so buffer may be null
        // until ensureBuffer recreates it.
        buffer = createImage (width, height);
        childLayers = new ArrayList ();
        sprites = new ArrayList ();
        // Transparent so layers underneath show through.
        setOpaque (false);
    }
    
   /**
    * Creates a new instance.
    * 
    * @param zOrder Sorting order of the layer.
    */
    public Layer (int zOrder, int width, int height)
    {
        this (width, height);
        this.zOrder = zOrder;
    }
    
   /**
    * Creates a new instance.
    * 
    * @param zOrder Sorting order of the layer.
    * @param sprite First sprite of the layer.
    */
    public Layer (int zOrder, int width, int height, Sprite sprite)
    {
        this (zOrder, width, height);
        addSprite (sprite);
    }

   /**
    * @return the duration
    */
    public long getDuration ()
    {
        return duration;
    }

   /**
    * @param duration the duration to set
    */
    public void setDuration (long duration)
    {
        this.duration = duration;
    }
    
   /**
    * Resets the paint count.
    */
    public void resetTime ()
    {
        paintCount = 0;
    }

   /**
    * Specifies the sort order for the layer.
    * 
    * @param zOrder Description of where in the 2D area this layer falls.
    * Layers with higher sorts appear in front of those with lower sorts.
    */
    public void setZOrder (int zOrder)
    {
        this.zOrder = zOrder;
    }
    
   /**
    * @return Sorting order of the layer.
    */
    public int getZOrder ()
    {
        return zOrder;
    }
    
   /**
    * Adds a Sprite m to the appropriate list.
    * 
    * @param m Object to track on the layer.
    */
    public void addSprite (Sprite m)
    {
        sprites.add (m);
    }
    
   /**
    * Retrieves the Sprite in the list at the specified index.
    * 
    * @param index Sprite index in the list.
    * @return Sprite instance at the specified position.
    */
    public Object getSprite (int index)
    {
        return sprites.get (index);
    }
    
   /**
    * Obtains the list of sprite elements.
    * 
    * @return Sprites attached to the layer.
    */
    public List getSprites ()
    {
        return sprites;
    }
    
   /**
    * Sets the provided sprites on the layer.
    * 
    * @param sprites Sprite elements for the panel.
    */
    public void setSprites (List sprites)
    {
        this.sprites = sprites;
    }
    
   /**
    * Adds a child layer in Z-Order according to the specifications in each
    * layer.
    * 
    * @param layer Layer to be inserted.
    */
    public void addLayer (Layer layer)
    {
        Layer current = null;
        int layerCount = childLayers.size ();
        for (int i = 0; i < layerCount; i++)
        {
            // Inserts before the first layer with a higher z-order; equal z-orders keep insertion
            // order because compare never returns 0.
            if(compare (layer, childLayers.get(i)) < 0)
            {
                childLayers.add (i, layer);
                return;
            }
        }
        // The list is not re-sorted if a child's z-order changes after it has been added.
        childLayers.add (layer);
    }
    
   /**
    * Retrieves the layer in the list at the specified index.
    * 
    * @param index Layer index in the list.
    * @return Layer instance at the specified position.
    */
    public Layer getLayer (int index)
    {
        return (Layer)childLayers.get (index);
    }
    
   /**
    * Obtains the list of layer elements.
    * 
    * @return Child layers of this layer.
    */
    public List getLayers ()
    {
        return childLayers;
    }

   /**
    * Sets the provided child layers.
    * 
    * @param layers Layer elements from the animation panel.
    */
    public void setLayers (List layers)
    {
        this.childLayers = layers;
    }
    
   /**
    * @return Iterator over the sprites.
    */
    public Iterator spriteIterator ()
    {
        return sprites.listIterator ();
    }
    
   /**
    * @return Iterator over the child layers.
    */
    public Iterator layerIterator ()
    {
        return childLayers.listIterator ();
    }
    
   /**
    * Draws the sprites of all child layers, then this layer's own sprites.
    * 
    * @param g Graphics context to draw on.
    * @param advance Whether to advance the sprite tracks.
    * @return True if any sprite is still active, or if g is null.
    */
    protected boolean drawChildren (Graphics2D g, boolean advance)
    {
        boolean playing = false;
        // A null context counts as still playing but does not increment paintCount. The check
        // below is then always true.
        if (g == null)
            return true;
        if (g != null)
        {
            Iterator temp = null;
            Iterator keys = null;
            Sprite instance = null;
            Layer layer = null;

            // Render all child layers.
            for (keys = layerIterator (); keys.hasNext (); )
            {
                layer = (Layer)keys.next ();
                // Only the sprites of direct children are drawn; grandchild layers are skipped.
                for (temp = layer.spriteIterator (); temp.hasNext (); )
                {
                    // Draw the tracks and test for motion.
                    instance = (Sprite)temp.next ();
                    if (instance.draw (g, advance))
                        playing = true;
                }
            }
            
            // The layer's own sprites are drawn last, on top of its children.
            for (keys = spriteIterator (); keys.hasNext (); )
            {
                instance = (Sprite)keys.next ();
                if (instance.draw (g, advance))
                    playing = true;
            }
        }
        paintCount++;
        return playing;
    }
    
    protected boolean ensureBuffer (Dimension d)
    {
        // A zero-sized component gets no buffer, so nothing is drawn until it has been laid out.
        if (d.width == 0 || d.height == 0)
            return false;
        if(buffer == null
            || buffer.getWidth (null) != d.width
            || buffer.getHeight (null) != d.height)
        {
            buffer = createImage (d.width, d.height);
        }  
        return true;
    }
    
    public Image getBuffer ()
    {
        return buffer;
    }
    
    public void setBuffer (Image buffer)
    {
        this.buffer = buffer;
    }
    
   /**
    * Orders layers by Z-Order; equal orders never compare as equal.
    * 
    * @param o1 First layer.
    * @param o2 Second layer.
    * @return -1 if o1 has the lower Z-Order, 1 otherwise.
    */
    public int compare (Object o1, Object o2)
    {
        // Never returns 0, so it breaks the Comparator contract; it is safe for the insertion in
        // addLayer but not for sorting methods.
        if (((Layer)o1).getZOrder () < ((Layer)o2).getZOrder ())
            return -1;
        else
            return 1;
    }
    
   /**
    * Overridden instance equality method.
    * 
    * @param o Object to test against the current instance.
    * @return True only if o is this very instance.
    */
    public boolean equals (Object o)
    {
        // Identity only, so a layer can be added twice without being detected.
        return this == o;
    }     
}
