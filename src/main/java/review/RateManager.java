/*
 * Keeps the rating prompt's state in one private preferences file. setSessionCount counts starts,
 * and getFlow draws a 0 or 1 once and stores it. canShowReview and canShowReviewOnBack combine
 * those values with the rateAnswered flag to decide whether a caller should open showReviewDialog.
 * The dialog logs a RateDialog event with its location, is built on the UI thread, and sets
 * rateAnswered only when Rate is pressed.
 */
package review;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Asks the player to rate the game, from the second session on, until the player answers. The
 * state lives in the RATE_MANAGER_DATA preferences that the activity shares.
 */
public class RateManager {

    private final UnityPlayerActivity activity;
    private final SharedPreferences sPrefs;

    public RateManager(UnityPlayerActivity activity) {
        this.activity = activity;
        sPrefs = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
    }

    /** Counts this start. */
    public void setSessionCount() {
        sPrefs.edit().putInt("sessionCount", sPrefs.getInt("sessionCount", 0) + 1).apply();
    }

    /** The install's rate flow, 0 (asked from showRate) or 1 (asked on back), drawn once and then kept. */
    public int getFlow() {
        int flow = sPrefs.getInt("rateFlow", -1);
        if (flow == -1) {
            // nextInt(100) gives 0 to 99, half even and half odd, so both flows are equally
            // likely; a draw of 37 stores 1. The value -1 marks "not drawn yet", and apply updates
            // the in-memory value at once, so later reads in this process see it.
            flow = new Random().nextInt(100) % 2;
            sPrefs.edit().putInt("rateFlow", flow).apply();
        }
        return flow;
    }

    public boolean canShowReview() {
        // After the first start sessionCount is 1 and this is false. From the second start it is
        // at least 2, so it stays true until Rate is pressed, because Later stores nothing.
        return sPrefs.getInt("sessionCount", 0) >= 2 && !sPrefs.getBoolean("rateAnswered", false);
    }

    public boolean canShowReviewOnBack() {
        // Going through getFlow draws and stores the flow on first use if it was never drawn.
        return getFlow() == 1 && canShowReview();
    }

    /** Rate opens the store page and records the answer, so the player is not asked again; Later closes. */
    public void showReviewDialog(String location) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("location", location);
        activity.callFlurry("RateDialog", params);
        // callFlurry runs on the calling thread; only building and showing the dialog is posted,
        // since an AlertDialog must be shown from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("Rate the game")
                        .setMessage("Enjoying the game? Please rate it in the store.")
                        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This flag is the only thing that ends the prompting; Later or
                                // dismissing the dialog leaves it false.
                                sPrefs.edit().putBoolean("rateAnswered", true).apply();
                                activity.Rate();
                            }
                        })
                        .setNegativeButton("Later", null)
                        .show();
            }
        });
    }
}
