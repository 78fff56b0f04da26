/*
 * A single shared instance that, after initGoogleGames binds it to an activity and tries a silent
 * sign-in, holds the Play Games clients for the signed-in account and reports login state through
 * IGoogleGames. onConnected builds the leaderboards, achievements and players clients and sends
 * the player's name and icon. onDisconnected clears those clients and reports logged out. Score,
 * achievement and screen calls check their client first, so they do nothing before sign-in or
 * after sign-out. startSignInIntent's result returns to the activity, not to this class.
 */
package googlegames;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.R;

/** Google Play Games sign-in, leaderboards and achievements for the activity. */
public class GoogleGamesManager {

    private static final String TAG = "GoogleGamesManager";
    /** onActivityResult of the activity handles these two request codes. */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_LEADERBOARD_UI = 5001;
    private static final int RC_ACHIEVEMENT_UI = 5002;
    private static GoogleGamesManager instance;

    private Activity activity;
    private IGoogleGames iGoogleGames;
    private GoogleSignInClient signInClient;
    private LeaderboardsClient leaderboardsClient;
    private AchievementsClient achievementsClient;
    private PlayersClient playersClient;

    public static GoogleGamesManager getInstance() {
        if (instance == null) {
            instance = new GoogleGamesManager();
        }
        return instance;
    }

    /** Keeps both, then tries a silent sign-in. */
    public void initGoogleGames(Activity activity, IGoogleGames iGoogleGames) {
        // Must run before any other method, since all of them use activity, signInClient or
        // iGoogleGames.
        this.activity = activity;
        this.iGoogleGames = iGoogleGames;
        signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // The listener is tied to the activity. A failure, such as no earlier sign-in to reuse,
        // reports logged out.
        signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onConnected(task.getResult());
                } else {
                    Log.e(TAG, "silent sign-in failed: " + task.getException());
                    onDisconnected();
                }
            }
        });
    }

    public void startSignInIntent() {
        // The result arrives in the activity's onActivityResult under RC_SIGN_IN.
        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Runs whether sign-out succeeded or failed, so the game is told logged out either
                // way.
                onDisconnected();
            }
        });
    }

    public boolean isSignedIn() {
        // Reads the account Google Sign-In last cached, not the clients held here, so it can
        // disagree with whether onConnected has run.
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    public void onConnected(GoogleSignInAccount account) {
        leaderboardsClient = Games.getLeaderboardsClient(activity, account);
        achievementsClient = Games.getAchievementsClient(activity, account);
        playersClient = Games.getPlayersClient(activity, account);
        // Login is reported only after the player fetch succeeds; if it fails, the clients are set
        // but the game hears nothing.
        playersClient.getCurrentPlayer().addOnSuccessListener(activity, new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                iGoogleGames.setLogin(true, player.getDisplayName());
                // The icon URI is sent as a string only when the player has one.
                if (player.getIconImageUri() != null) {
                    iGoogleGames.setImage(player.getIconImageUri().toString());
                }
            }
        });
    }

    public void onDisconnected() {
        leaderboardsClient = null;
        achievementsClient = null;
        playersClient = null;
        // An empty name goes with false to mean no player.
        iGoogleGames.setLogin(false, "");
    }

    /** The game's index picks the id from the leaderboard_ids resource. */
    public void submitScore(int leaderboard, int score) {
        if (leaderboardsClient != null) {
            // leaderboard indexes leaderboard_ids; for example, 0 submits to the first id in the
            // array. An index past the end throws.
            leaderboardsClient.submitScore(activity.getResources().getStringArray(R.array.leaderboard_ids)[leaderboard], score);
        }
    }

    /** The game's index picks the id from the achievement_ids resource. */
    public void unlockAchivement(int achievement) {
        if (achievementsClient != null) {
            achievementsClient.unlock(activity.getResources().getStringArray(R.array.achievement_ids)[achievement]);
        }
    }

    public void incrementAchivement(int achievement, int steps) {
        if (achievementsClient != null) {
            // steps is added to the achievement's progress, with the achievement id chosen by
            // index as in unlockAchivement.
            achievementsClient.increment(activity.getResources().getStringArray(R.array.achievement_ids)[achievement], steps);
        }
    }

    /** One leaderboard's screen, or all of them for an empty id. */
    public void onShowLeaderboardsRequested(String leaderboardId) {
        if (leaderboardsClient == null) {
            return;
        }
        // A null or empty id picks the all-leaderboards screen; any other value is passed on as
        // the leaderboard id.
        Task<Intent> intent = leaderboardId == null || leaderboardId.isEmpty()
                ? leaderboardsClient.getAllLeaderboardsIntent()
                : leaderboardsClient.getLeaderboardIntent(leaderboardId);
        startForResult(intent, RC_LEADERBOARD_UI);
    }

    public void onShowAchievementsRequested() {
        if (achievementsClient != null) {
            startForResult(achievementsClient.getAchievementsIntent(), RC_ACHIEVEMENT_UI);
        }
    }

    private void startForResult(Task<Intent> intent, final int requestCode) {
        // The screen starts only if the intent task succeeds; a failure is ignored.
        intent.addOnSuccessListener(activity, new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent screen) {
                activity.startActivityForResult(screen, requestCode);
            }
        });
    }

    /** The player may have signed out inside the leaderboard screen. */
    public void leaderboardClosed() {
        // Because isSignedIn reads the cached account, a sign-out done inside the screen is
        // reported here.
        if (!isSignedIn()) {
            onDisconnected();
        }
    }
}
