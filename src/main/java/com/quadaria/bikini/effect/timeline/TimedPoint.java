/*
 * Holds an x, y position and a time, all of them mutable. Point animation truncates x and y to
 * whole pixels, and it treats the time as a segment boundary frame.
 */
package com.quadaria.bikini.effect.timeline;

/**
 * Simple object to hold X, Y and time data.
 */
public class TimedPoint {

    protected double x;
    protected double y;
    protected long time;
    
    public TimedPoint(double x, double y, long time) {
        super();
        
        this.x = x;
        this.y = y;
        this.time = time;
    }
    
    public double getX() {
        return x;
    }
    
    public void setX(double x) {
        this.x = x;
    }
    
    public double getY() {
        return y;
    }
    
    public void setY(double y) {
        this.y = y;
    }
    
    public long getTime() {
        return time;
    }
    
    public void setTime(long time) {
        this.time = time;
    }
}
