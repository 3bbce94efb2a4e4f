/*
 * Draws bitmaps onto the current GL surface with the program built by GlUtils, in pixel
 * coordinates with the origin at the top left. setSize must come first, because it sets the
 * viewport and the orthographic projection that drawBitmap multiplies into every transform.
 * drawBitmap keeps a single texture, created on first use, and uploads a bitmap only when it is a
 * different object from the last one drawn.
 */
package com.android.graphics.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws on the current GL surface in view pixels, y down. OpenGL ES 2.0, on the GL thread.
 */
public class RenderContext {
    private static final float[] UNIT_SQUARE = {0, 0, 1, 0, 0, 1, 1, 1};

    private final FloatBuffer square = ByteBuffer.allocateDirect(UNIT_SQUARE.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(UNIT_SQUARE);
    private final float[] projection = new float[16];
    private final float[] matrix = new float[16];
    private final int[] texture = new int[1];
    private Bitmap textureBitmap;

    public void setSize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Top 0 and bottom height flip y, so y grows downward like view pixels and y = 0 maps to
        // the top edge of the viewport.
        Matrix.orthoM(projection, 0, 0, width, height, 0, -1, 1);
    }

    public void clearBuffer() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Draws the bitmap over the unit square, which transform maps into view pixels. */
    public void drawBitmap(Bitmap bitmap, float[] transform) {
        if (texture[0] == 0) {
            GLES20.glGenTextures(1, texture, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // Compared by identity, so drawing the same Bitmap object again reuses the texture already
        // uploaded.
        if (bitmap != textureBitmap) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textureBitmap = bitmap;
        }

        GLES20.glUseProgram(GlUtils.program);
        Matrix.multiplyMM(matrix, 0, projection, 0, transform, 0);
        GLES20.glUniformMatrix4fv(GlUtils.matrixHandle, 1, false, matrix, 0);

        // put left the buffer's position at its end, after eight floats; rewinding to 0 makes the
        // attribute pointer read the square from its first vertex.
        square.position(0);
        GLES20.glVertexAttribPointer(GlUtils.positionHandle, 2, GLES20.GL_FLOAT, false, 0, square);
        GLES20.glEnableVertexAttribArray(GlUtils.positionHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
