/*
 * GLSurfaceView renderer that draws the layout's scene. It creates the render context when the
 * surface is created and sizes it when the surface changes. On each frame it copies the shared
 * RenderState under the layout's lock before drawing.
 */
package com.android.glview;

import android.opengl.GLSurfaceView;

import com.android.graphics.gles.GlUtils;
import com.android.graphics.gles.RenderContext;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlRenderer implements GLSurfaceView.Renderer {
	final GlPreviewLayout view;
	GlRenderer(GlPreviewLayout view) {
		this.view = view;
	}

    private RenderContext renderContext;

    public void onDrawFrame(GL10 gl) {
        renderContext.clearBuffer();

        Runnable renderedAction;
        // Snapshots the callback and pushes the scene and position to the controller under lock,
        // so the drawing itself runs outside the lock.
        synchronized (view.lock) {
            renderedAction = view.renderState.renderedAction;
            view.renderState.sceneController.setScene(view.renderState.scene, view.renderState.rotation);
            view.renderState.sceneController.setPosition(view.renderState.offsetX, view.renderState.offsetY, view.renderState.scale);
        }

        if (view.renderState.sceneController.draw(renderContext)) {
            if (renderedAction != null) {
                synchronized (view.lock) {
                    // The callback is cleared only if it is unchanged, so one set by a newer
                    // setScene during the draw is kept for its own frame.
                    if (view.renderState.renderedAction == renderedAction) {
                        view.renderState.renderedAction = null;
                    }
                }
                // Runs the callback on the UI thread after a successful draw.
                view.post(renderedAction);
            }
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        renderContext.setSize(width, height);
        view.renderState.sceneController.setViewSize(width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        renderContext = new RenderContext();
        GlUtils.initialize();
        view.renderState.sceneController.setScene(view.renderState.scene, view.renderState.rotation);
    }
}
