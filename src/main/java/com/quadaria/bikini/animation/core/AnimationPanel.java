package com.quadaria.bikini.animation.core;

import com.quadaria.bikini.ui.MainFrame;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Comparator;

/**
 * Top-level layer that renders into an off-screen buffer on each tick and copies that buffer to
 * the screen in paint.
 */
public class AnimationPanel
    extends Layer
    implements Comparator
{
   /**
    * Background image
    */
    protected Image backgroundImage = null;

   /**
    * Background color for the animation. 
    */
    protected Color backgroundColor = null;
    
   /**
    * Graphics context of the drawing buffer.
    */
    protected Graphics2D graphics;

   /**
    * Identifier for the panel
    */
    protected String name;
    
   /**
    * Creates a new instance.
    * 
    * @param name Identifier for the panel
    */
    protected AnimationPanel (String name, int width, int height)
    {
        super (width, height);
        this.name = name;
        // Opaque, unlike plain layers, because the background is filled completely on every frame.
        setOpaque (true);
    }
    
   /**
    * Creates a new instance with the provided image as the background image. 
    * 
    * @param name Identifier for the panel
    * @param backgroundImage Image to be used as the background, to scale size.
    */
    public AnimationPanel (String name, int width, int height
        , Image backgroundImage)
    {
        this (name, width, height);
        this.backgroundImage = backgroundImage;
    }
    
   /**
    * Creates a new instance with an applied background color.
    * 
    * @param name Identifier for the panel
    */
    public AnimationPanel (String name, int width, int height
        , Color backgroundColor)
    {
        this (name, width, height);
        this.backgroundColor = backgroundColor;
    }
    
    /**
     * Overrides Component.getName with a separate field; the runner uses it to detect the default
     * animation.
     */
    public String getName ()
    {
        return name;
    }
    
    public void setName (String s)
    {
        name = s;
    }
    
   /**
    * Sets background paint.
    * 
    * @param background The new background paint for this panel.
    */
    public void setBackground (Color background)
    {
        // Stored for renderFrame only, bypassing JComponent's own background.
        backgroundColor = background;
    }

   /**
    * @return Color used to fill drawing context in the beginning of a paint.
    */
    public Color getBackgroundColor ()
    {
        return backgroundColor;
    }

   /**
    * Defines a new background image to be used in the animation.
    * 
    * @param backgroundImage The new background image.
    */
    public void setBackgroundImage (Image backgroundImage)
    {
        this.backgroundImage = backgroundImage;
    }

   /**
    * @return Image drawn in the beginning of a paint.
    */
    public Image getBackgroundImage ()
    {
        return backgroundImage;
    }
    
   /**
    * Paints the lowest level of the panel.
    * 
    * @param advance Value specifying whether to update the rendering in
    * addition to drawing.
    */
    public boolean renderFrame (boolean advance)
    {
        if (ensureBuffer (getSize ()))
        {            
            // Always non-null after a successful ensureBuffer.
            if (buffer != null)
            {
                // A new Graphics is created for every frame and never disposed.
                graphics = (Graphics2D)buffer.getGraphics ();

                if (backgroundImage != null)
                {
                    // The image is stretched to the panel size; clearing first stops earlier
                    // frames showing through transparent parts.
                    graphics.clearRect (0, 0, getWidth (), getHeight ());
                    graphics.drawImage (backgroundImage
                        , 0, 0, getWidth (), getHeight (), null);
                } else
                {
                    // No image?  Fall back to coloring.
                    graphics.setPaint (backgroundColor);
                    graphics.fill3DRect (0, 0, getWidth (), getHeight ()
                        , false);
                    graphics.fillRect (1, 1, getWidth () - 1, getHeight () - 1);
                }
                return drawChildren (graphics, advance);
            } else
            {
                Dimension d = getSize ();
                buffer = createImage (d.width, d.height);
            }
        }
        return false;
    }
    
    public void drawOverlay (Image image, float intensity)
    {
        // The overlay is drawn with the given intensity as its opacity.
        if (image != null && buffer != null)
        {
            graphics = (Graphics2D)buffer.getGraphics ();
    
            // Draw with source-over compositing at the requested intensity.
            graphics.setComposite (AlphaComposite.
                getInstance (AlphaComposite.SRC_OVER, intensity));
            graphics.drawImage (image, 0, 0, getWidth (), getHeight ()
                , null);
    
            // restore alpha compositing to full opacity
            graphics.setComposite (AlphaComposite.
                getInstance (AlphaComposite.SRC_OVER, 1.0f));
        }
    }
    
   /**
    * Overridden paint method.
    * 
    * @param g Graphics context on which to paint the buffer.
    */
    public void paint (Graphics g)
    {
        // Nothing is drawn before the first successful renderFrame.
        if(buffer != null)
            g.drawImage (buffer, 0, 0, this);
    }
    
   /**
    * Called by the runner's timer to draw the next frame.
    */
    public void tick ()
    {
        // Draw the next frame; once past the duration, notify the main frame.
        renderFrame (true);
        repaint ();
        // Once past the duration, the refresh is requested on every later tick, because paintCount
        // keeps rising.
        if (isPastDuration (paintCount))
            MainFrame.getInstance ().refreshPanelSize ();
    }
    
    public boolean isPastDuration (long framesCreated)
    {
        long duration = getDuration ();
        if (duration == 0)
            return false;
        // Strictly greater, so with a duration of 500 the 501st painted frame is the first one
        // past it.
        if (framesCreated > duration)
            return true;
        else
            return false;
    }
}
