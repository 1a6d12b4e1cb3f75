/*
 * Static OpenGL ES 2.0 helpers that work on the current context: creating a linearly filtered,
 * edge-clamped texture, copying floats into a buffer GL can read, throwing on a pending GL error,
 * and attaching a texture to a new framebuffer. The created texture or framebuffer is left bound.
 */
package com.media.capture.gl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {
    /**
     * Generate a new texture.
     */
    public static int createTexture(int textureTarget) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("generateTexture");
        return textureId;
    }

    /**
     * Convert the float array to a FloatBuffer.
     */
    public static FloatBuffer toFloatBuffer(float[] array) {
        // Four bytes per float, so 8 floats take 32 bytes. The buffer is direct and in native byte
        // order so GL can read it.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(array.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuf.asFloatBuffer();
        // put moves the position to the end, so it is rewound to 0 before returning.
        floatBuffer.put(array);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    /**
     * Check gl error
     */
    public static void checkGlError(String op) {
        // glGetError reports a flag set by any earlier GL call, not only the operation named in
        // op.
        int errorCode = GLES20.glGetError();
        if (errorCode != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": GLES20 error: " + errorCode);
        }
    }

    public static int createFramebuffer(int textureId){
        // create framebuffer
        int[] tfb = new int[1];
        int tfbo;
        GLES20.glGenFramebuffers(1, tfb, 0);
        tfbo = tfb[0];
        // Left bound, which lets drawFrame draw into it on the first frame.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, tfbo);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // When the framebuffer is incomplete, it returns -1 and skips the error check. The
        // framebuffer stays generated and bound.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            return -1;
        }
        checkGlError("generateFrameBuffer");
        return tfbo;
    }
}
