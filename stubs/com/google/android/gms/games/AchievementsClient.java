// Stand-in for the Google sign-in and Play Games services (a sign-in service, not rebuilt here).
// Keeps unlocked achievements and incremented steps in memory; its screen is an intent started for result.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    private static final Set<String> UNLOCKED = new HashSet<>();
    private static final Map<String, Integer> STEPS = new HashMap<>();

    AchievementsClient() {
    }

    public void unlock(String achievementId) {
        UNLOCKED.add(achievementId);
        Log.i("Games", "unlock " + achievementId);
    }

    public void increment(String achievementId, int steps) {
        // Adds without limit and never unlocks; a real incremental achievement stops at its total
        // steps and unlocks there.
        STEPS.merge(achievementId, steps, Integer::sum);
        Log.i("Games", "increment " + achievementId + " by " + steps + ", now " + STEPS.get(achievementId));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
