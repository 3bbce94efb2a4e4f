/*
 * Runs on the next display frame: it clears the layout's pending-frame flag so another frame can
 * be scheduled, then requests one GL render.
 */
package com.android.glview;

import android.view.Choreographer;

class FrameTickCallback implements Choreographer.FrameCallback {

	final GlPreviewLayout view;
	FrameTickCallback(GlPreviewLayout view) {
		this.view = view;
	}

	@Override
	public void doFrame(long frameTimeNanos) {
		view.frameScheduled = false;
		view.glView.requestRender();
	}

}
