// Stand-in for AppsFlyer's attribution SDK, which does not run on the JVM.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
