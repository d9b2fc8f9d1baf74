/*
 * Robolectric tests of MainHelper.reportBug. With a stack.trace file in the app's private files,
 * it must start a chooser around a message/rfc822 intent whose text contains the trace, and then
 * delete the file. Without that file, it must start nothing.
 */
package com.lorsatec.sdk.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainHelperTest {

    @Test
    public void reportBugMailsTheSavedTraceThenDeletesIt() throws Exception {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities, which the shadow records.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (FileOutputStream out = activity.openFileOutput("stack.trace", Activity.MODE_PRIVATE)) {
            out.write("java.lang.IllegalStateException: boom\n\tat Foo.bar(Foo.java:1)\n".getBytes());
        }

        new MainHelper().reportBug(activity);

        // Gives the intent recorded from startActivity, or null when none was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom\n\tat Foo.bar"));
        // The file must be gone after its text went into the mail, so the same trace is not sent
        // twice.
        assertFalse(activity.getFileStreamPath("stack.trace").exists());
    }

    @Test
    public void reportBugWithoutTraceOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MainHelper().reportBug(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
