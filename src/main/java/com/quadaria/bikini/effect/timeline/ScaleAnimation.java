package com.quadaria.bikini.effect.timeline;

import com.quadaria.bikini.animation.core.AnimationTrack;

/**
 * Contains information for animating increases or decreases in a Sprite's scale.
 * Scale is defined by an X and Y value, both of which should be doubles that
 * are calculated as a percentages. For example, "1" is normal (100%), ".5" is
 * the Sprite at 50%, "2" is 200%, and so on.
 */
public class ScaleAnimation {

    protected long frame;
    protected long duration;
    protected long startTime;
    protected long endTime;

    protected double currentX;
    protected double currentY;

    protected double nextX;
    protected double nextY;

    protected double stepX;
    protected double stepY;

    protected PointKeyframe[] keyframes;
    protected int index;
    protected boolean active;

    protected boolean initialized;

    public ScaleAnimation(long duration) {
        super();

        this.duration = duration;
        // Starts at full scale so reads before any advance return 1.0.
        currentX = 1.0;
        currentY = 1.0;
        createKeyframes(2);

        initialized = false;
        active = true;
    }

    public ScaleAnimation(long duration, int keyframes) {
        this(duration);
        createKeyframes(keyframes);
    }

    protected void createKeyframes(int numFrames) {
        keyframes = new PointKeyframe[numFrames];

        for (int i = 0; i < keyframes.length; i++) {
            // Evenly spaced keyframes at scale 1.0; numFrames of 1 divides by zero.
            keyframes[i] = new PointKeyframe(1.0, 1.0, i, (duration / (numFrames - 1) * i));
        }
    }

    public void setKeyframe(double scaleX, double scaleY, int index, long time) {
        if (keyframes.length > 0 && index < keyframes.length) {
            keyframes[index] = new PointKeyframe(scaleX, scaleY, index, time);
        }
    }

    /**
     * Sets Animation status to not-started and is the first segment.
     */
    public void reset() {

        if (keyframes.length > 0) {
            index = 0;
            loadSegment(index);
        }

        initialized = true;
        active = true;
    }

    public void release() {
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
        // index never reaches keyframes.length, since a segment needs a following keyframe, so
        // active alone decides.
        return (active && index < keyframes.length);
    }

    protected boolean isFinished() {
        // Finished only when both scales are within 0.05 of target and the frame reached the end
        // time; a drift above 0.05 keeps the segment open.
        return (Math.abs(currentX - nextX) < .05) &&
                (Math.abs(currentY - nextY) < .05) &&
                frame == endTime;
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

        // execute scale updates for current segment
        advanceX(stepX);
        advanceY(stepY);

        // check if previous frame number is > current or vice versa to add or subtract
        if (frame > endTime) {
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

        if ((index + 1) < keyframes.length) {

            this.index = index;

            // start values
            currentX = keyframes[index].getX();
            currentY = keyframes[index].getY();

            startTime = keyframes[index].getTime();
            frame = startTime;

            // end values
            nextX = keyframes[(index + 1)].getX();
            nextY = keyframes[(index + 1)].getY();

            endTime = keyframes[(index + 1)].getTime();

            double duration = Math.abs(endTime - startTime);
            // Example: scale 1.0 to 2.0 over 100 frames gives a step of 0.01 per advance.
            stepX = (nextX - currentX) / duration;
            stepY = (nextY - currentY) / duration;

            return true;
        }

        // segment does not exist
        return false;
    }

    /**
     * Executes updates on the X scale.
     * 
     * @param x Step increment to apply to scale width.
     */
    protected void advanceX(double x) {

        this.currentX += x;
    }

    /**
     * Executes updates on the Y scale.
     * 
     * @param y Step increment to apply to scale height.
     */
    protected void advanceY(double y) {

        this.currentY += y;
    }

    public double getCurrentX() {
        return currentX;
    }

    public double getCurrentY() {
        return currentY;
    }
}
