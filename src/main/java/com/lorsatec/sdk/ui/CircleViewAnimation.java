/*
 * Animates a CircleView's angle by linear interpolation from a start angle to a target angle,
 * setting the angle and requesting layout on every frame. The start is either the circle's angle
 * read at construction or an explicit angle that is pushed to the circle immediately.
 */
package com.lorsatec.sdk.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that controls the {@link CircleView} rotation.
 */
public class CircleViewAnimation extends Animation {

    private CircleView circle;

    private float oldAngle;
    private float newAngle;

    /**
     * Constructor, it will receive the circle view and new angle where it will be animated to.
     * The animation starts from the circle's current angle.
     * @param circle CircleView
     * @param newAngle New angle where the CircleView will be animated to
     */
    public CircleViewAnimation(CircleView circle, int newAngle) {
        // Read when the animation is built, not when it starts, so angle changes made in between
        // are overwritten by the first frame.
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    /**
     * Constructor, it will receive the circle view and old and new angles. The difference between
     * this constructor and {@link #CircleViewAnimation(CircleView, int)} is that the oldAngle angle is set and
     * the animation always starts from that angle.
     * @param circle CircleView
     * @param oldAngle Old angle from which the CircleView will be animated from
     * @param newAngle New angle where the CircleView will be animated to
     */
    public CircleViewAnimation(CircleView circle, int oldAngle, int newAngle) {
        this.oldAngle = oldAngle;
        this.newAngle = newAngle;
        this.circle = circle;
        // Applied at once so the circle already shows the start angle before the first frame runs.
        this.circle.setAngle(oldAngle);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, oldAngle 30, newAngle 90 and interpolatedTime 0.5 give 60. The time has
        // already passed through the interpolator, so an overshooting interpolator can carry the
        // angle past newAngle.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        circle.setAngle(angle);
        // A layout pass is requested after every step so the circle is redrawn at the new angle.
        circle.requestLayout();
    }
}
