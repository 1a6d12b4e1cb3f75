// Stand-in for the app's customised Cocos2d-x activity: the engine and its native library are not here, so its GL view is a plain GLSurfaceView that draws nothing, and the app's native calls it is handed to run on the GL thread are not run. It reports on the main thread what the engine reports: its view made and the engine ready, then the default game made, and a game closed.
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alsania.ui.BaseActivity;

import org.json.JSONObject;

public abstract class Cocos2dxActivity extends BaseActivity {
    /** The engine's GL view; null until initWithFrameContainer. */
    public GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Cocos2dxHelper.activity = this;
        super.onCreate(savedInstanceState);
    }

    /** No engine runs the app's native calls, so GL-thread work is dropped. */
    public void runOnGLThread(Runnable runnable) {
    }

    public void setShouldHandleTouch(boolean handle) {
    }

    /** Puts a plain GL view into container (its renderer draws nothing); then reports the view made and the engine ready, and after the default game the app then starts, that game made. */
    public void initWithFrameContainer(android.widget.FrameLayout container) {
        mGLSurfaceView = new GLSurfaceView(this);
        mGLSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig c) {
            }

            public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int w, int h) {
            }

            public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
            }
        });
        container.addView(mGLSurfaceView);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            onGLSurfaceViewCreate();
            onCocoEngineReady();
            main.post(() -> onGameReady(1));
        });
    }

    /** Tells the engine which room page shows; no engine runs. */
    public void switchPage(int page) {
    }

    /** Closes the running engine game: reports it closed. */
    public void closeGame() {
        new Handler(Looper.getMainLooper()).post(this::onGameClose);
    }

    public void sendGameRequest(String json, String url) {
    }

    protected void sendCocosXmppMsg(String jwtToken) {
    }

    protected void onGLSurfaceViewCreate() {
    }

    protected void onCocosInitDone() {
    }

    public void onCocoEngineReady() {
    }

    public void onGameReady(int code) {
    }

    public void onGameAssetsReady() {
    }

    protected void onGameClose() {
    }

    protected void onGotoRoomLiveShow(int roomId, int showType) {
    }

    public void onCocosToAppPlayBubbleMsg(String message) {
    }

    public void onCocosToAppInteraction(int interaction) {
    }

    public void onCocosToAppGm(int type) {
    }

    public void onCocosToAppMinimize(int gameType, String screenshot) {
    }

    public void onToAppPlayPlatFormAnimation(JSONObject animOptions) {
    }

    protected void cocosDisplayButton() {
    }

    protected void cocosAction() {
    }
}
