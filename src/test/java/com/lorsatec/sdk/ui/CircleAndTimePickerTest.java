/*
 * Checks two UI pieces under Robolectric: CircleViewAnimation moving a CircleView's angle, and
 * CompatTimePickerDialog reporting the time on OK. The animation is driven by hand: a linear
 * interpolator, a start time of 0 and explicit getTransformation times stand in for the frame
 * clock. The dialog test changes the time after show and reads it back through the listener.
 */
package com.lorsatec.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CircleAndTimePickerTest {

    @Test
    public void animationMovesTheAngleFromOldToNew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleView circle = new CircleView(activity);
        circle.setAngle(30);

        CircleViewAnimation fromCurrent = new CircleViewAnimation(circle, 270);
        fromCurrent.setInterpolator(new LinearInterpolator());
        fromCurrent.setDuration(1000);
        // A start time of 0 makes the times given to getTransformation count from 0 instead of
        // from the clock.
        fromCurrent.setStartTime(0);
        // Halfway through 1000 ms with a linear interpolator: 30 + (270 − 30) × 0.5 = 150.
        fromCurrent.getTransformation(500, new Transformation());
        assertEquals(150f, circle.getAngle(), 0.01f);
        fromCurrent.getTransformation(1000, new Transformation());
        assertEquals(270f, circle.getAngle(), 0.01f);

        // With a start angle given, the constructor puts the circle at that angle at once, before
        // any frame runs.
        CircleViewAnimation fromGiven = new CircleViewAnimation(circle, 0, 90);
        assertEquals(0f, circle.getAngle(), 0.01f);
        fromGiven.setInterpolator(new LinearInterpolator());
        fromGiven.setDuration(1000);
        fromGiven.setStartTime(0);
        // A quarter of the duration: 0 + 90 × 0.25 = 22.5.
        fromGiven.getTransformation(250, new Transformation());
        assertEquals(22.5f, circle.getAngle(), 0.01f);
    }

    @Test
    public void okReportsThePickersTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] reported = new int[2];
        TimePickerDialog.OnTimeSetListener listener = (view, hour, minute) -> {
            reported[0] = hour;
            reported[1] = minute;
        };
        CompatTimePickerDialog dialog = new CompatTimePickerDialog(activity, listener, 8, 15, true);
        dialog.show();
        // The time is changed after construction, so the listener must report the picker's current
        // state, not the 8:15 passed in.
        dialog.updateTime(21, 45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An AlertDialog button click reaches its listener through a message on the main looper,
        // so the looper is idled before the values are read.
        ShadowLooper.idleMainLooper();
        assertEquals(21, reported[0]);
        assertEquals(45, reported[1]);
    }
}
