/*
 * A video capture device for the streaming SDK. Each frame it draws an external texture into its
 * own RGBA 2D texture through a framebuffer, then hands that texture to the SDK client.
 * allocateAndStart starts a handler thread and blocks until that thread has created the
 * FrameRenderer. startCapture and stopCapture post changes to the capturing flag onto that thread.
 * stopAndDeAllocate releases GL resources on the thread, quits it and destroys the client.
 * drawFrame runs on the caller's thread and holds the same instance lock used when the renderer is
 * created and released. Most setters ignore their argument and return 0.
 */
package com.media.capture;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;

import com.media.capture.gl.FrameRenderer;
import com.media.capture.gl.GlUtils;
import com.media.laifeng.util.Tracer;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.util.concurrent.CountDownLatch;

@TargetApi(16)
public class TextureCaptureDevice extends ZegoVideoCaptureDevice {

    /**
     * Identity 4x4 matrix passed as the texture transform, so texture coordinates are drawn
     * unchanged.
     */
    private float[] mTextureMatrix = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1,
            0, 0, 0, 0, 1, };

    private int width;
    private int height;
    private Client client;
    private int mClientTextureId ;
    private FrameRenderer renderer;
    /**
     * Volatile because it is written on the render thread and read in drawFrame on the caller's
     * thread.
     */
    private volatile boolean capturing;
    private int mFrameBuffer;
    private Handler handler;
    private HandlerThread renderThread;
    private boolean started;

    /**
     * The zero checks skip objects already freed. The ids are reset to 0 so a later drawFrame
     * would allocate them again. Called under the instance lock from stopRenderThread.
     */
    private void releaseGlResources() {
        if (mClientTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[] { mClientTextureId }, 0);
            mClientTextureId = 0;
        }
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] { mFrameBuffer }, 0);
            mFrameBuffer = 0;
        }
        if(renderer != null){
            renderer.release();
            renderer = null;
        }
    }


    @Override
    protected void allocateAndStart(Client client) {
        // Kept for onTextureCaptured in drawFrame and for destroy in stopAndDeAllocate.
        this.client = client;

        startRenderThread();

    }

    @Override
    protected int enableTorch(boolean arg0) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int arg0) {
        return 0;
    }

    @Override
    protected int setFrameRate(int arg0) {
        return 0;
    }

    @Override
    protected int setFrontCam(int arg0) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int arg0) {
        return 0;
    }

    @Override
    protected int setResolution(int width, int height) {
        // The size sets the texture storage on the first drawFrame and the draw area on every
        // frame. The texture is allocated only once, so a later size change does not resize it.
        this.width = width;
        this.height = height;

        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int arg0) {
        return 0;
    }

    @Override
    protected int setViewRotation(int arg0) {
        return 0;
    }

    @Override
    protected int startCapture() {

        // Needs the handler that allocateAndStart creates. Posting makes the flag change run after
        // the renderer setup already queued on that thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                capturing = true;
            }
        });
        return 0;
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected void stopAndDeAllocate() {
        // GL resources are released and the thread stopped before the client is destroyed.
        stopRenderThread();
        client.destroy();
        client = null;
    }

    @Override
    protected int stopCapture() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                capturing = false;
            }
        });

        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        // GL texture 2D buffer type
        return 8;
    }

    public final int startRenderThread() {
        // The hash code makes each instance's thread name distinct.
        renderThread = new HandlerThread("VideoCaptureForImgTexFrame" + hashCode());
        renderThread.start();
        handler = new Handler(renderThread.getLooper());
        // The latch blocks the caller until the renderer exists and started is set. If the wait is
        // interrupted, the method prints the trace and returns anyway.
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TextureCaptureDevice.this) {
                    started = true;
                    renderer = new FrameRenderer();
                }
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same latch pattern as startRenderThread, so GL resources are freed before the thread is
     * quit. quitSafely (API 18 and up) lets already-due messages run; quit discards pending ones.
     */
    public final int stopRenderThread() {
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TextureCaptureDevice.this) {
                    started = false;
                    releaseGlResources();
                }
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            renderThread.quitSafely();
        }else {
            renderThread.quit();
        }
        renderThread = null;
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    public synchronized void drawFrame(final int oesTextureId) {
        // Frames are dropped until the render thread has started and startCapture's posted flag
        // has run.
        if(!started || !capturing){
            return;
        }
                Tracer.mark("onFrameAvailable_draw_S");
                // The first frame allocates texture storage on unit 1 with no pixel data, and
                // createFramebuffer attaches it and leaves the framebuffer bound. Later frames
                // only rebind it.
                if(mClientTextureId == 0){
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    mClientTextureId = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                    mFrameBuffer = GlUtils.createFramebuffer(mClientTextureId);
                }else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
                }
                Tracer.mark("mClientTextureId_draw_S");

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                renderer.draw(oesTextureId, mTextureMatrix, width, height, 0,0, width, height);
                // Rebinding the default framebuffer sends the caller's later drawing back to its
                // own surface.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                Tracer.mark("drawRgb_draw_S");
                // Milliseconds since boot.
                long timestamp = SystemClock.elapsedRealtime();
                client.onTextureCaptured(mClientTextureId, width, height, timestamp);
                        Tracer.mark("onTextureCaptured_draw_S");
    }


}
