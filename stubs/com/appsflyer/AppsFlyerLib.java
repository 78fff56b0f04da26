// Stand-in for AppsFlyer's attribution SDK, which does not run on the JVM: it logs what would be sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(41, "No dev key");
        } else {
            this.devKey = devKey;
            // Calls back at once, not after a network launch request as the SDK does.
            listener.onSuccess();
        }
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logs; nothing is sent, unlike the SDK, which reports the event.
        Log.i(TAG, "logEvent " + eventName + " " + eventValues + (debugLog ? " (dev key " + devKey + ")" : ""));
    }
}
