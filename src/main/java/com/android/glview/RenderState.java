/*
 * Holds a scene with its centre, zoom and rotation, shared by the layout and the renderer under
 * lock.
 */
package com.android.glview;

public class RenderState {
    public Scene scene;

    public int offsetX, offsetY;

    public float scale;

    public int rotation;

    SceneController sceneController;

    Runnable renderedAction;

    protected RenderState() {
    }
}
