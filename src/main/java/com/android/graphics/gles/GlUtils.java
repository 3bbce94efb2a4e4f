/*
 * Compiles and links the single shader program that RenderContext draws with, and keeps the
 * program and the handles of its position attribute and matrix uniform in static fields.
 * initialize must run on the GL thread once the surface exists and before any draw, because
 * RenderContext reads these fields directly.
 */
package com.android.graphics.gles;

import android.opengl.GLES20;

/**
 * The shader program that {@link RenderContext} draws with.
 */
public final class GlUtils {
    /**
     * The vertex position in the unit square doubles as the texture coordinate, so the square from
     * (0,0) to (1,1) samples the whole texture.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMatrix; attribute vec2 aPosition; varying vec2 vTexCoord;"
            + " void main() { vTexCoord = aPosition; gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0); }";

    private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uTexture; varying vec2 vTexCoord;"
            + " void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }";

    /**
     * Zero until initialize runs; package-private so RenderContext can read them.
     */
    static int program;
    static int positionHandle;
    static int matrixHandle;

    private GlUtils() {
    }

    /** Builds the program; call on the GL thread once its surface is created. */
    public static void initialize() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        matrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
    }

    private static int loadShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
