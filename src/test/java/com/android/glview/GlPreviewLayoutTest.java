/*
 * Robolectric tests for GlPreviewLayout. Each test lays the view out in an activity, gives it a
 * scene backed by a real bitmap, and drives GlRenderer by hand in place of the GL thread. They
 * check the fit that setScene computes, that the render callback runs once and only after the main
 * looper runs, and that an unmeasured view posts updateRunnable, which schedules a frame without
 * running the callback.
 */
package com.android.glview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GlPreviewLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicInteger rendered = new AtomicInteger();
    /**
     * Counts the callback's runs, so a test can tell none from one from several.
     */
    private final Runnable callback = rendered::incrementAndGet;

    private static Scene scene(final int width, final int height, final int rotation) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new Scene() {
            public int getImageWidth() { return width; }
            public int getImageHeight() { return height; }
            public int getRotation() { return rotation; }
            public Bitmap getBitmap() { return bitmap; }
        };
    }

    private GlPreviewLayout laidOut(int width, int height) {
        final GlPreviewLayout view = new GlPreviewLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        // Idling the main looper runs the pending layout pass, so the view has its size before
        // setScene.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    // What GLSurfaceView's thread does once it has a surface, then one frame.
    private static GlRenderer surface(GlPreviewLayout view) {
        final GlRenderer renderer = new GlRenderer(view);
        renderer.onSurfaceCreated(null, null);
        // The surface size is fixed at 300 by 400, whatever size the view was laid out at.
        renderer.onSurfaceChanged(null, 300, 400);
        return renderer;
    }

    @Test
    public void setSceneFitsTheSceneToTheView() {
        final GlPreviewLayout view = laidOut(300, 400);
        view.setScene(scene(200, 100, 90), null);
        // The fit takes the smaller ratio, min(300/200, 400/100) = min(1.5, 4) = 1.5; the expected
        // offsets 100 and 50 equal half the image's 200 by 100.
        assertEquals(Math.min(300 / 200f, 400 / 100f), view.renderState.scale, 0f);
        assertEquals(100, view.renderState.offsetX);
        assertEquals(50, view.renderState.offsetY);
        assertEquals(90, view.renderState.rotation);
    }

    @Test
    public void drawnSceneRunsTheCallbackOnce() {
        final GlPreviewLayout view = laidOut(300, 400);
        final GlRenderer renderer = surface(view);
        view.setScene(scene(200, 100, 0), callback);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        // The callback is posted to the main looper rather than run during the draw, and idling
        // then shows that two frames gave a single run.
        assertEquals(0, rendered.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rendered.get());
    }

    @Test
    public void unmeasuredSceneAsksForAnotherFrame() {
        final GlPreviewLayout view = laidOut(0, 0);
        final GlRenderer renderer = surface(view);
        view.setScene(scene(200, 100, 0), callback);
        renderer.onDrawFrame(null);
        // Laid out at 0 by 0, the view cannot place the scene, so the draw posts updateRunnable to
        // the view's handler.
        assertTrue(view.getHandler().hasCallbacks(view.updateRunnable));
        // Cleared so the check below shows that running updateRunnable schedules a frame again.
        view.frameScheduled = false;
        // Pausing the choreographer holds back frame callbacks while idle runs the posted
        // runnable.
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.frameScheduled);
        assertEquals(0, rendered.get());
        // The runnable ran and was not posted again.
        assertFalse(view.getHandler().hasCallbacks(view.updateRunnable));
    }
}
