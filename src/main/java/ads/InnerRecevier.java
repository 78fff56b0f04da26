/*
 * Only the ACTION_CLOSE_SYSTEM_DIALOGS broadcast is handled. Any reason other than homekey or
 * recentapps, including a missing one, leaves App.onResumeFlag unchanged, and this receiver only
 * ever sets the flag to true.
 */
package ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.App;

/** Marks the app for a resume ad when the player leaves it with Home or Recents. */
public class InnerRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            Log.e("InnerRecevier", "reason: " + reason);
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                App.onResumeFlag = true;
            }
        }
    }
}
