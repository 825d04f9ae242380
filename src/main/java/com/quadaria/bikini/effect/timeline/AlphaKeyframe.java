package com.quadaria.bikini.effect.timeline;

/**
 * Encapsulates information about a keyframe in values used to animate the alpha of an object.
 * 
 * TODO - need to add some validation to ensure consistency among keyframes (time > prev.time, etc.)
 */
public class AlphaKeyframe {

    private float alpha;
    private long time;
    /**
     * Informational only; array position decides order.
     */
    private int index;

    /**
     * Constructor.
     * 
     * @param alpha - Alpha value.
     * @param time - Time of keyframe in millisceonds.
     * @param index - Order index of keyframe.
     */
    public AlphaKeyframe(float alpha, int index, long time) {
        this.alpha = alpha;
        this.index = index;
        this.time = time;
    }

    /**
     * Returns the alpha value.
     * 
     * @return Alpha Value.
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Sets the alpha value.
     * 
     * @param alpha - Alpha value.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns the time in milliseconds.
     * 
     * @return Time in milliseconds.
     */
    public long getTime() {
        return time;
    }

    /**
     * Sets the keyframe time in milliseconds.
     * 
     * @param time - Time in milliseconds.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the index order.
     * 
     * @return Index order
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the index of the keyframe order.
     * 
     * @param index - Index of the keyframe order.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns a string representation of the keyframe.
     * 
     * @return String representation of the keyframe.
     */
    public String toString() {
        return "[alpha: " + alpha + ", millis: " + time + "]";
    }
}
