/*
 * Reacts to connectivity broadcasts. When the active network is connected, it asks the three
 * app-open ad managers held as statics of App to fetch; a disconnect does nothing.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unity3d.player.App;

/** When the device is connected again, the app-open ads that failed offline are fetched. */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means no active network at all; both that and a network not yet connected
        // skip the fetches.
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.e("NetworkChangeReceiver", "connected");
            // Each returns at once while it already holds an ad.
            App.appOpenManager.fetchAd();
            App.appOpenManagerResume.fetchAd();
            App.appOpenManagerResume2.fetchAd();
        }
    }
}
