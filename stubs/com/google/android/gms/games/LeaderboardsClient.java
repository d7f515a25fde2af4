// Stand-in for Google Play Games' leaderboards (a game server, not rebuilt): every call completes at once,
// and succeeds unless a test says the leaderboard screen can't be fetched.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private static Exception leaderboardIntentFailure;

    /** For tests only: makes fetching the leaderboard screen fail with this, or succeed again with null. */
    public static void setLeaderboardIntentFailureForTest(Exception failure) {
        leaderboardIntentFailure = failure;
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        // Score submission never fails here; the real call can.
        return new Task<>(new ScoreSubmissionData(leaderboardId, score));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new Task<>(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId),
                leaderboardIntentFailure);
    }
}
