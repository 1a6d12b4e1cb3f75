/*
 * Builds one linked GL program in the constructor and reuses it for each draw. draw binds the
 * texture to unit 0, feeds fixed corner arrays and the caller's matrix, draws a four-vertex strip
 * and then unbinds the texture. release deletes the program. Construction, draw and release all
 * need the same current GL context.
 */
package com.media.capture.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/** Draws a camera (OES) texture through its texture matrix into a viewport of the bound framebuffer. Use on the GL thread. */
public class FrameRenderer {
    /**
     * The texture matrix transforms each texture coordinate before sampling, so any flip or
     * rotation of the source happens here, not in the vertices.
     */
    private static final String VERTEX = "uniform mat4 uTexMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\nvoid main() {\n  gl_Position = aPosition;\n  vTexCoord = (uTexMatrix * aTexCoord).xy;\n}\n";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
            + "varying vec2 vTexCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTexCoord);\n}\n";
    /**
     * Clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * covering the whole viewport.
     */
    private static final FloatBuffer VERTICES = GlUtils.toFloatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private static final FloatBuffer TEX_COORDS = GlUtils.toFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    private int program;

    public FrameRenderer() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GlUtils.checkGlError("link");
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** textureWidth/Height: the source's size (the matrix already maps it); x, y, width, height: the viewport. */
    public void draw(int textureId, float[] texMatrix, int textureWidth, int textureHeight, int x, int y, int width, int height) {
        // Since the quad always spans -1..1, the viewport alone places and sizes the output.
        GLES20.glViewport(x, y, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // OpenGL ES 2 requires transpose false, so texMatrix must already be column-major.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, so the stride is 2 × 4 bytes = 8.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, VERTICES);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, TEX_COORDS);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    public void release() {
        // Zeroing the handle makes a second release do nothing.
        if (program != 0) GLES20.glDeleteProgram(program);
        program = 0;
    }
}
