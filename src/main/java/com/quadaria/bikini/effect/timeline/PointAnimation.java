package com.quadaria.bikini.effect.timeline;

import com.quadaria.bikini.animation.core.AnimationTrack;

/**
 * Moves a point through keyframes segment by segment, one fixed step per advance call.
 */
public class PointAnimation {

    protected long frame;
    protected long duration;

    protected long startFrame;
    protected long totalFrames;

    // "true" values in terms of pixels
    protected int intX;
    protected int intY;

    protected int nextX;
    protected int nextY;

    // fractional X and Y positions; the pixel values are truncated from these
    protected double x;
    protected double y;

    protected double stepX;
    protected double stepY;

    protected TimedPoint[] keyframes;
    protected int index;
    protected boolean active;

    protected boolean initialized;

    public PointAnimation(long duration) {
        super();

        this.duration = duration;
        // Default of two keyframes is one segment; slots stay null until set, and reset or advance
        // on a null slot throws.
        allocateKeyframes(2);

        initialized = false;
        active = true;
    }

    public PointAnimation(long duration, int keyframes) {
        this(duration);
        // Replaces the two-slot array made by the delegated constructor.
        allocateKeyframes(keyframes);
    }

    /**
     * Allocate space for a certain number of keyframes, from the start
     * point to the end point (inclusive).
     * 
     * @param numKeyframes - How many keyframes the animation should have.
     */
    public void allocateKeyframes(int numKeyframes) {

        keyframes = new TimedPoint[numKeyframes];
    }

    /**
     * Sets the first keyframe in the animation. Keyframes are indexed/ordered
     * from the beginning of the segment being represented to the end point.
     * 
     * @param frame - Keyframe.
     */
    public void setFirstKeyframe(TimedPoint frame) {
        if (keyframes.length > 0) {
            keyframes[0] = frame;
        }
    }

    /**
     * Sets the last keyframe in the animation. Keyframes are indexed/ordered
     * from the beginning of the segment being represented to the end point; thus
     * the last index is the largest value from 0 - num total keyframes.
     * 
     * @param frame - Keyframe.
     */
    public void setLastKeyframe(TimedPoint frame) {
        if (keyframes.length > 0) {
            keyframes[keyframes.length - 1] = frame;
        }
    }

    /**
     * Sets a keyframe in the animation. Keyframes are indexed/ordered
     * from the beginning of the segment being represented to the end point.
     * 
     * @param index - Index of keyframe location.
     * @param frame - Keyframe
     */
    public void setKeyframe(int index, TimedPoint frame) {
        // Negative indexes are not caught and throw ArrayIndexOutOfBoundsException.
        if (keyframes.length > 0 && index < keyframes.length) {
            keyframes[index] = frame;
        }
    }

    /**
     * Sets Animation status to not-started and is the first segment.
     */
    public void reset() {

        if (keyframes.length > 0) {
            index = 0;
            // With fewer than two keyframes no segment loads and steps stay at their last values.
            loadSegment(index);
        }

        initialized = true;
        active = true;
    }

    public void release() {
        // Reverses keyframe order in place; times stay as they were, so a segment may run from a
        // later time to an earlier one.
        AnimationTrack.reverseArray(keyframes);
    }

    /**
     * Returns whether or not the animation is still running.
     * Animation becomes inactive when it finishes. Reset by
     * calling reset().
     * 
     * @return boolean active
     */
    public boolean isActive() {
        if (!initialized) {
            reset();
        }
        return active;
    }

    protected boolean isFinished() {
        // Exact equality: frame moves by one per call, so it must start and land on whole keyframe
        // times.
        return frame == totalFrames;
    }

    /**
     * Checks and applies animation transformations on a time-based segment
     * of time.  If the animation is past a segment, end calculations are
     * applied and the next segment is loaded, if there is one.
     */
    public void advance() {

        if (!initialized) {
            // not yet initialized, so start from the first segment
            reset();
        }

        // execute position updates for current segment
        advanceX(stepX);
        advanceY(stepY);

        // check if previous frame number is > current or vice versa to add or subtract
        if (frame > totalFrames) {
            // Counts down when the segment's end time is lower, as after release reverses the
            // array.
            frame--;
        } else {
            frame++;
        }

        // check if the current segment is completed
        if (isFinished()) {

            // load next segment if it exists
            if (!loadSegment(index + 1)) {
                // no more animation segments
                active = false;
            }
        }
    }

    /**
     * Loads and calculates the keyframe values for the specified indice
     * from the Keyframe array. Note that the *next* frame is also loaded
     * in order to perform calculations.
     *  
     * @param index - Index of the segment's first keyframe.
     * @return false if there is no segment at that index.
     */
    protected boolean loadSegment(int index) {

        // A segment needs this keyframe and the next, so the last keyframe starts none.
        if ((index + 1) < keyframes.length) {

            this.index = index;

            // start values
            intX = (int) keyframes[index].getX();
            intY = (int) keyframes[index].getY();

            x = intX;
            y = intY;

            startFrame = keyframes[index].getTime();
            frame = startFrame;

            // end values
            nextX = (int) keyframes[(index + 1)].getX();
            nextY = (int) keyframes[(index + 1)].getY();

            totalFrames = keyframes[(index + 1)].getTime();

            // Equal start and end times give zero duration, and the steps become infinite or NaN.
            double duration = Math.abs(totalFrames - startFrame);
            // Example: from x 0 to 100 over 50 frames gives a step of 2.0 per advance.
            stepX = (nextX - intX) / duration;
            stepY = (nextY - intY) / duration;

            return true;
        }

        // segment does not exist
        return false;
    }

    /**
     * Executes updates on the X position. Fractional steps accumulate
     * and are truncated to whole pixels.
     * 
     * @param x Step increment to apply to X.
     */
    protected void advanceX(double x) {

        this.x += x;
        intX = (int) this.x;
    }

    /**
     * Executes updates on the Y position. Fractional steps accumulate
     * and are truncated to whole pixels.
     * 
     * @param y Step increment to apply to Y.
     */
    protected void advanceY(double y) {

        this.y += y;
        intY = (int) this.y;
    }

    public int getIntX() {
        return intX;
    }

    public int getIntY() {
        return intY;
    }

}
