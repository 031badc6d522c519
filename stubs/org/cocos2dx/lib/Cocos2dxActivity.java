/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which the game's activity extends. The
 * real engine draws on a GL surface and runs the game's native code on its GL thread; this plain
 * stand-in has no renderer and loads no native library. runOnGLThread queues each runnable, in
 * order, on the main looper, which stands in for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(final Runnable runnable) {
        mGLThread.post(runnable);
    }
}
