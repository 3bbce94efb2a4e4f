package com.android.glview;

import android.graphics.Bitmap;

/**
 * What a {@link GlPreviewLayout} renders: an image, its size and its rotation. Handed in by the caller.
 */
public interface Scene {
    int getImageWidth();

    int getImageHeight();

    /** Degrees. */
    int getRotation();

    Bitmap getBitmap();
}
