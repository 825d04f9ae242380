package com.quadaria.bikini.effect.timeline;

/**
 * Encapsulates information about a keyframe in values used to animate the scale of an object.
 * 
 * TODO - need to add some validation to ensure consistency among keyframes (time > prev.time, etc.)
 */
public class PointKeyframe {
    private double x;
    private double y;
    
    private long time;
    /**
     * Kept only as data; animations order keyframes by array position, not by this value.
     */
    private int index;
    
    /**
     * Constructor.
     * 
     * @param x - X value.
     * @param y - Y value.
     * @param index - Order index of keyframe.
     * @param time - Time of keyframe in millisceonds.
     */
    public PointKeyframe(double x, double y, int index, long time) {
        this.x = x;
        this.y = y;
        this.index = index;
        this.time = time;
    }
    
    /**
     * Return the X value.
     * 
     * @return X Value.
     */
    public double getX() {
        return x;
    }
    
    /**
     * Sets the X value.
     * 
     * @param x - X value.
     */
    public void setX(double x) {
        this.x = x;
    }
    
    /**
     * Return the Y value.
     * 
     * @return Y Value.
     */
    public double getY() {
        return y;
    }

    /**
     * Sets the Y value.
     * 
     * @param y - Y value.
     */
    public void setY(double y) {
        this.y = y;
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
        // Labels call x and y sX and sY because these hold scale values.
        return "[sX: " + x + ", sY: " + y + ", millis: " + time + "]";
    }
}
