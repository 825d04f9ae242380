/*
 * Draws a text string at an animated track's position and alpha, scaling its font by the track's
 * horizontal scale. The size field keeps the unscaled base size, and each draw derives a scaled
 * font from it. The font setters rebuild the font from the current one. The draw method restores
 * an opaque composite and, only when asked, advances the track and reports whether it is active.
 */
package com.quadaria.bikini.animation.core;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class TextEffect extends Sprite {

    protected String text;
    protected Font font;
    protected Color color;
    protected String fontFamily = "sansserif";
    protected int defaultSize = 12;
    protected int fontStyle = Font.BOLD;
    /**
     * The size field is the base size that scaling multiplies; the font may hold a scaled size
     * after a draw.
     */
    protected int size = defaultSize;

    public TextEffect(String name, String text, long duration, int priority) {

        super(name, duration, priority);
        this.text = text;
        this.color = Color.black;
        font = new Font(fontFamily, fontStyle, defaultSize);
        size = defaultSize;
    }

    public TextEffect(String name, String text, int fontSize, long duration, int priority) {

        this(name, text, duration, priority);
        // This constructor always uses a bold style, whatever fontStyle holds.
        font = new Font(fontFamily, Font.BOLD, fontSize);
        size = fontSize;
    }

    public TextEffect(String name, String text, Font font, long duration, int priority) {

        this(name, text, duration, priority);
        this.font = font;
        this.size = font.getSize();
    }

    @Override
    public void initTrack(long duration, int stages) {
        track = new AnimationTrack(duration, stages);
    }

    public void setFont(Font f) {
        font = f;
        size = font.getSize();
    }

    /**
     * This setter changes both the font and the base size, unlike applyFontSize.
     */
    public void setSize(int s) {
        font = new Font(font.getFamily(), font.getStyle(), s);
        size = s;
    }

    /**
     * The base size is left untouched so repeated scaling never compounds; scale 1.5 on size 12
     * always gives 18.
     */
    protected void applyFontSize(int fontSize) {
        font = new Font(font.getFamily(), font.getStyle(), fontSize);
    }

    public void setStyle(int fs) {
        // This keeps the current font's point size, which after a draw is the scaled size rather
        // than the base size.
        font = new Font(font.getFamily(), fs, font.getSize());
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean draw(Graphics2D graphics, boolean update) {

        graphics.setPaint(color);
        // The font is handed to the graphics before it is rescaled below, so a new scale shows up
        // on the following draw.
        graphics.setFont(font);

        // only the track's horizontal scale is applied, to the font size
        applyFontSize(new Double(track.getScaleWidth() * size).intValue());

        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, track.getAlpha()));
        graphics.drawString(text, (int) track.getX(), (int) track.getY());
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

        // Without update this returns false whatever the track's state.
        boolean active = false;
        if (update) {
            track.update();
            active = track.isActive();
        }

        return active;
    }
}
