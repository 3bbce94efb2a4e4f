/*
 * Runnable that asks the layout's scene controller to refresh whenever it is run.
 */
package com.android.glview;

class RenderRunnable implements Runnable {
    final GlPreviewLayout view;

    RenderRunnable(GlPreviewLayout view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.renderState.sceneController.refresh();
    }
}
