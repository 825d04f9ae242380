package com.quadaria.bikini.effect.timeline;

import com.quadaria.bikini.animation.core.AnimationTrack;

/**
 * Fades alpha between keyframes, moving by a constant step each advance call.
 */
public class AlphaAnimation {

    protected long frame;
    protected long duration;
    protected long startTime;
    protected long endTime;

    protected float alpha;
    protected float nextAlpha;
    protected float spareAlpha;

    protected double step;

    protected AlphaKeyframe[] keyframes;
    protected int index;
    protected boolean active;

    protected boolean initialized;

    public AlphaAnimation(long duration) {
        super();

        this.duration = duration;
        createKeyframes(2);

        initialized = false;
        active = true;
    }

    public AlphaAnimation(long duration, int keyframes) {
        this(duration);
        // Rebuilds the evenly spaced keyframes with the requested count.
        createKeyframes(keyframes);
    }

    protected void createKeyframes(int numFrames) {
        keyframes = new AlphaKeyframe[numFrames];

        for (int i = 0; i < keyframes.length; i++) {
            // Spreads keyframes evenly from 0 to duration, all fully opaque; a count of 1 divides
            // by zero.
            keyframes[i] = new AlphaKeyframe(1.0f, i, (duration / (numFrames - 1) * i));
        }
    }

    public void setKeyframe(float alpha, int index, long time) {
        if (keyframes.length > 0 && index < keyframes.length) {
            keyframes[index] = new AlphaKeyframe(alpha, index, time);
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
        return active;
    }

    protected void advanceAlpha(double delta) {
        // Adds floating-point error each step, so alpha can drift just outside 0 to 1 before the
        // next segment reloads it exactly.
        this.alpha += delta;
    }

    public float getAlpha() {
        return alpha;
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

        // execute alpha updates for current segment
        advanceAlpha(step);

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

    protected boolean isFinished() {
        // Needs frame to land exactly on endTime; it moves by one per advance.
        return frame == endTime;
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
            alpha = keyframes[index].getAlpha();
            startTime = keyframes[index].getTime();
            frame = startTime;

            // end values
            nextAlpha = keyframes[(index + 1)].getAlpha();
            endTime = keyframes[(index + 1)].getTime();

            // Example: alpha 1.0 to 0.0 over 500 frames steps by -0.002; equal times divide by
            // zero.
            step = (double) (nextAlpha - alpha) / Math.abs(endTime - startTime);

            return true;
        }

        // segment does not exist
        return false;
    }
}
