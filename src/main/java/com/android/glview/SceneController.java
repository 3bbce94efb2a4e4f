package com.android.glview;

import android.opengl.Matrix;

import com.android.graphics.gles.RenderContext;

/**
 * Places the scene's image in the view and draws it, on the GL thread.
 */
class SceneController {
    private final GlPreviewLayout view;
    private final float[] transform = new float[16];

    private Scene scene;
    private int rotation;
    private int centerX, centerY;
    private float scale;
    private int viewWidth, viewHeight;

    SceneController(GlPreviewLayout view) {
        this.view = view;
    }

    void setScene(Scene scene, int rotation) {
        this.scene = scene;
        this.rotation = rotation;
    }

    void setPosition(int centerX, int centerY, float scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** Returns true once the scene is drawn; false while it can't be placed yet. */
    boolean draw(RenderContext context) {
        if (scene == null) {
            return true;
        }

        if (scale == 0) {
            // The view is not measured yet: try again on a later frame.
            view.post(view.updateRunnable);
            return false;
        }

        // The unit square onto the image, the image point (centerX, centerY) at the view's centre.
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, viewWidth / 2f, viewHeight / 2f, 0);
        Matrix.rotateM(transform, 0, rotation, 0, 0, 1);
        Matrix.scaleM(transform, 0, scale, scale, 1);
        Matrix.translateM(transform, 0, -centerX, -centerY, 0);
        Matrix.scaleM(transform, 0, scene.getImageWidth(), scene.getImageHeight(), 1);

        context.drawBitmap(scene.getBitmap(), transform);
        return true;
    }

    /** Asks the view for a new frame; called on the UI thread. */
    void refresh() {
        view.invalidate();
    }
}
