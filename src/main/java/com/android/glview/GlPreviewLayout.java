/*
 * Hosts a GLSurfaceView that renders a scene, keeping the scene's centre, zoom and rotation in a
 * RenderState that GlRenderer reads on the GL thread. setScene and onLayout update that state
 * under lock. invalidate asks for one surface render, batched to the next display frame. Below
 * Jelly Bean no surface is created and the overrides skip their work.
 */
package com.android.glview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.FrameLayout;

/**
 * Generic OpenGl View that renders a {@link Scene} on GLSurface
 */
public class GlPreviewLayout extends FrameLayout {

    /**
     * When false, glView and renderState stay null, so each use checks this flag first.
     */
    private final static boolean glSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private final static boolean choreographerSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    GLSurfaceView glView;
    protected RenderState renderState;
    private float[] matrix = new float[9];

    private Choreographer.FrameCallback frameCallback;
    /**
     * Set while a FrameTickCallback is posted and cleared by that callback, so at most one is
     * pending at a time.
     */
    boolean frameScheduled = false;

    /**
     * Guards renderState between the UI thread and the GL rendering thread.
     */
    protected Object lock = new Object();

    Runnable updateRunnable = new RenderRunnable(this);
    private RectF bounds = new RectF();

    public GlPreviewLayout(Context context) {
        this(context, null);
    }

    public GlPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (glSupported) {
            renderState = new RenderState();
            renderState.sceneController = new SceneController(this);

            glView = new GLSurfaceView(context);
            glView.setEGLContextClientVersion(2);
            glView.setRenderer(new GlRenderer(this));
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            addView(glView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void scheduleFrame() {
        // Invalidations within one frame collapse into one posted callback, which is created once
        // and then reused.
        if (!frameScheduled) {
            frameScheduled = true;
            if (frameCallback == null) {
                frameCallback = new FrameTickCallback(this);
            }

            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void fitToView(RenderState state) {
        if (state == null || state.scene == null) {
            return;
        }

        // A positive scale means the scene was already fitted; setScene resets it to zero to ask
        // for a new fit.
        if (state.scale > 0) {
            return;
        }

        // Before the first layout the width is zero, so fitting waits for onLayout.
        if (getWidth() == 0) {
            return;
        }

        // The smaller ratio makes the whole image fit: a 1080x1920 view and a 2000x1000 image give
        // min(0.54, 1.92) = 0.54.
        state.scale = Math.min(
                ((float) getWidth() / state.scene.getImageWidth()),
                ((float) getHeight() / state.scene.getImageHeight())
        );
    }

    public void setScene(Scene scene, Runnable callback) {
        if (glSupported) {
            synchronized (lock) {
                renderState.scene = scene;
                renderState.renderedAction = callback;
                // Integer division centres the view on the image, so 2000x1000 gives offsets 1000
                // and 500; a null scene resets them to zero.
                renderState.offsetX = scene != null ? scene.getImageWidth() / 2 : 0;
                renderState.offsetY = scene != null ? scene.getImageHeight() / 2 : 0;
                renderState.rotation = scene != null ? scene.getRotation() : 0;
                renderState.scale = 0;

                fitToView(renderState);
            }
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (glSupported) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void invalidate() {
        // Normal view invalidation is skipped and a GL render is requested instead, so invalidate
        // redraws the surface.
        if (glSupported) {
            if (choreographerSupported) {
                scheduleFrame();
            } else {
                glView.requestRender();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (glSupported) {
            synchronized (lock) {
                fitToView(renderState);
            }
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void setTranslationX(float translationX) {
        if (glSupported) {
            super.setTranslationX(translationX);
        }
    }
}
