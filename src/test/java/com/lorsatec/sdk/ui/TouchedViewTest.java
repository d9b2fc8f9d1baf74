package com.lorsatec.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorsatec.sdk.decoder.HwH264Decoder;
import com.lorsatec.sdk.p2p.device.CameraLink;
import com.lorsatec.sdk.p2p.device.P2PDev;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.camera.LiveStream;

/** TouchedView and TouchedTextureView joined to a pan/tilt camera (GMPT3), as an app lays them out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchedViewTest {
    /**
     * One device ID serves both the login and the un-logged-in getP2PDev lookup.
     */
    private static final String DID = "ABCD-123456-ABCDE";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by login and closed in tearDown; it stays null in tests that never log in.
     */
    private CameraLink c;

    @After
    public void tearDown() {
        if (c != null) {
            c.close();
        }
        HwH264Decoder.setHardwareDecode(true);
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void touchedViewShowsFramesZoomsPansAndSwipesToPtz() throws Exception {
        // Decoding in software: unlike the texture test, this one registers no MediaCodec decoder.
        HwH264Decoder.setHardwareDecode(false);
        P2PDev dev = login();
        TouchedView view = new TouchedView(context, null);
        view.attachCamera(dev, 0);
        dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
        waitFor(() -> view.getLastFrame() != null, "a frame");
        Bitmap frame = view.getLastFrame();
        assertEquals(LiveStream.WIDTH, frame.getWidth());
        assertEquals(LiveStream.HEIGHT, frame.getHeight());
        int blue = 0; // the camera's blue background, outside its box and bar
        // Counts rows whose leftmost pixel is clearly blue, with blue above red by more than 50
        // and above green by more than 30; more than half the rows must pass.
        for (int y = 0; y < frame.getHeight(); y++) {
            int p = frame.getPixel(0, y);
            blue += Color.blue(p) > Color.red(p) + 50 && Color.blue(p) > Color.green(p) + 30 ? 1 : 0;
        }
        assertTrue("blue rows " + blue, blue > frame.getHeight() / 2);
        // A copy of the shown frame, compared below with later ones to prove that frames keep
        // arriving, not just the first.
        Bitmap shown = shownCopy(view);
        waitFor(() -> !shownCopy(view).sameAs(shown), "the next frame shown");

        layout(view, 640, 720); // fitted: 320x180 at twice its size, centred vertically
        // Scale is min(640 / 320, 720 / 180) = 2, so the image is 640 × 360, and dy = (720 − 360)
        // / 2 = 180.
        assertMatrix(view, 2, 0, 180);

        // A swipe left of 300 px at fitted scale: command 4 (IOCTRL_PTZ_RIGHT), 300 / (640 / 16) = 7 steps.
        touch(view, MotionEvent.ACTION_DOWN, 500, 400);
        touch(view, MotionEvent.ACTION_MOVE, 350, 400);
        touch(view, MotionEvent.ACTION_UP, 200, 400);
        // The PTZ command reaches the camera on other threads, so this polls instead of asserting
        // at once.
        waitFor(() -> c.camera.getLastPtz() != null, "PTZ at the camera");
        byte[] ptz = c.camera.getLastPtz();
        // Only the command and step bytes are compared.
        assertArrayEquals(new byte[] {4, 7}, new byte[] {ptz[0], ptz[1]});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the PT lock ends

        // Fingers from 200 to 400 px apart about (300, 300): twice the scale about that point.
        touch(view, MotionEvent.ACTION_DOWN, 200, 300);
        // Pointer index 1 in the action bits makes the second finger the one that goes down.
        touch(view, pointerAction(MotionEvent.ACTION_POINTER_DOWN), 200, 300, 400, 300);
        touch(view, MotionEvent.ACTION_MOVE, 100, 300, 500, 300);
        touch(view, pointerAction(MotionEvent.ACTION_POINTER_UP), 100, 300, 500, 300);
        touch(view, MotionEvent.ACTION_UP, 100, 300);
        // Scaling by 2 about (300, 300) maps the translation to 300 + (0 − 300) × 2 = −300 and 300
        // + (180 − 300) × 2 = 60.
        assertMatrix(view, 4, -300, 60);

        // A drag by (400, 50) pans; the image's left edge stops at the view's.
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        touch(view, MotionEvent.ACTION_MOVE, 700, 350);
        touch(view, MotionEvent.ACTION_UP, 700, 350);
        // The dx would be −300 + 400 = 100 but is held at 0; the dy of 60 + 50 = 110 is kept as it
        // is.
        assertMatrix(view, 4, 0, 110);

        view.deattachCamera();
        shadowOf(Looper.getMainLooper()).idle();
        // The same Bitmap object must stay in the drawable, with unchanged pixels, for a while
        // after detaching.
        Bitmap last = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap still = shownCopy(view);
        Thread.sleep(600); // about 9 frames of the camera's
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertTrue("frames after deattachCamera", still.sameAs(last));
        // The array is the swipe's own, so neither the pinch nor the zoomed drag sent a newer PTZ
        // command.
        assertSame("PTZ from a pinch or a zoomed drag", ptz, c.camera.getLastPtz());
    }

    @Test
    public void touchedViewFollowsAFrameSizeChangeInOneDimension() {
        // Only the height changes between the two frames, and the drawable must carry the 240-high
        // one once the looper has run.
        TouchedView view = new TouchedView(context, null);
        view.updateVFrame(Bitmap.createBitmap(320, 180, Bitmap.Config.RGB_565), null);
        view.updateVFrame(Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(240, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void touchedViewPansItsLastFrameAfterDeattachCamera() {
        TouchedView view = new TouchedView(context, null);
        // The device is looked up without logging in, so no frames or PTZ arrive from a camera.
        view.attachCamera(P2PDev.getP2PDev(DID), 0);
        view.updateVFrame(Bitmap.createBitmap(320, 180, Bitmap.Config.RGB_565), null);
        shadowOf(Looper.getMainLooper()).idle();
        layout(view, 640, 720); // fitted at twice its size
        view.deattachCamera();
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        touch(view, MotionEvent.ACTION_MOVE, 400, 300);
        // A drag right by 100 would give dx = 100, so the matrix stays as fitted.
        assertMatrix(view, 2, 0, 180); // the left edge stays at the view's
    }

    @Test
    public void touchedTextureViewHandsTheCameraASurfaceAndSwipesToPtz() throws Exception {
        // The returned list collects the byte arrays that reach the registered decoder's input.
        List<byte[]> input = CameraLink.addH264Decoder();
        P2PDev dev = login();
        TouchedTextureView view = new TouchedTextureView(context, null);
        view.attachCamera(dev, 0);
        // No window ever draws this view, so the listener is set by hand and told that a fresh
        // SurfaceTexture is available.
        view.setSurfaceTextureListener(new TouchedTextureView.TouchedSurfaceTextureListener(view));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
        waitFor(() -> input.stream().anyMatch(b -> b.length > 100 && b[4] == 0x67), "an I frame at MediaCodec");

        // A swipe down of 200 px: command 1 (IOCTRL_PTZ_UP), 200 / (360 / 5) = 2 steps.
        layout(view, 640, 360);
        touch(view, MotionEvent.ACTION_DOWN, 300, 100);
        touch(view, MotionEvent.ACTION_MOVE, 300, 200);
        touch(view, MotionEvent.ACTION_UP, 300, 300);
        waitFor(() -> c.camera.getLastPtz() != null, "PTZ at the camera");
        byte[] ptz = c.camera.getLastPtz();
        // 200 px / (360 / 5) = 2.78, which truncates to 2 steps.
        assertArrayEquals(new byte[] {1, 2}, new byte[] {ptz[0], ptz[1]});
        dev.stopAV();
    }

    private P2PDev login() throws Exception {
        c = CameraLink.login(DID, "GMPT3"); // a model that supports PTZ
        // The link stays in the field so tearDown closes it even when an assertion fails.
        P2PDev dev = c.dev;
        // The tests expect the base path, not the OV serial one.
        assertFalse(dev.isOvSerial());
        return dev;
    }

    private static void layout(View view, int w, int h) {
        // Exact specs on both axes make the view take exactly w × h, so its fitted matrix is
        // known.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    private static Bitmap shownCopy(ImageView view) {
        // The looper is idled first, so that posted frame updates are shown before the copy is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A copy, so that later comparisons are made against the pixels as they were at this
        // moment.
        return b.copy(b.getConfig(), false);
    }

    private static void assertMatrix(ImageView view, float scale, float dx, float dy) {
        float[] f = new float[9];
        // Indices 0 and 4 hold the x and y scale, and 2 and 5 the x and y translation.
        view.getImageMatrix().getValues(f);
        assertArrayEquals(new float[] {scale, scale, dx, dy},
                new float[] {f[0], f[4], f[2], f[5]}, 0.01f);
    }

    private static int pointerAction(int action) {
        // Puts pointer index 1 into the index bits: ACTION_POINTER_DOWN is 5 | 1 << 8 = 261.
        return action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /** One touch event with pointers at (x0, y0), (x1, y1), ... through the view's touch listener. */
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x, y pairs; a trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, buttons, device, edge flags, source
        // and flags are 0, and precision is 1.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        // The event is recycled after dispatch, so the view must not keep a reference to it.
        e.recycle();
    }

    /**
     * Polls every 20 ms for up to 20 s, idling the main looper each round. The condition is tested
     * before the deadline, so a condition already met never fails.
     */
    private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
