// Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is an empty view;
// UnitySendMessage prints what the game would be told.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /**
     * The lifecycle listener is never called here, as nothing is loaded or quit.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + argument);
    }

    public View getView() {
        return this;
    }

    /**
     * Does nothing; the real player pauses the engine here.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    /** The engine would take the event; the stand-in has nothing to do with it. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
