/*
 * These Robolectric tests drive GameplayActivity through its three modes, chosen by the "mode"
 * extra: 1 is the 15-question classic quiz, 2 is the 10-question quote quiz and 3 is the timed
 * lightning round. Time moves only when idle advances the main looper's virtual clock, so every
 * timer, pause and sound runs on demand. The tests find the right or wrong option by looking up
 * the question on screen in the app's asset banks and reading the answer on the same line. Sign-in
 * and leaderboard failure are static settings that each test may change and resetPlayServices
 * clears. Media players are read by their private field names.
 */
package com.welsalix.ultimatequizforfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.LeaderboardsClient;

import info.hoang8f.widget.FButton;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameplayActivityTest {

    /**
     * The order matches the A to D option files in the launcher test, so each button can be
     * checked against its own file.
     */
    private static final int[] OPTIONS = {R.id.bOptionA, R.id.bOptionB, R.id.bOptionC, R.id.bOptionD};

    @Before
    public void giveSoundsMediaInfo() {
        // Gives every sound a 5000 ms length and no preparation delay, so the shadow players
        // accept the app's sounds and isPlaying follows their start calls.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void resetPlayServices() {
        // These settings are static and outlive a test, so one test's account or failure would
        // otherwise leak into the next.
        GoogleSignIn.setLastSignedInAccountForTest(null);
        LeaderboardsClient.setLeaderboardIntentFailureForTest(null);
    }

    @Test
    public void launcherIntentStartsClassicQuizOnFirstQuestion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity is taken from the launcher entry in the manifest. The intent carries no
        // "mode" extra, so this checks that the default is the classic quiz.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        assertEquals("1/15", text(activity, R.id.tvQuestionNumber));
        // The question and option files are parallel line by line, so the question's index picks
        // its four options.
        int question = bank(activity, "questionsArcade.txt").indexOf(text(activity, R.id.tvQuestion));
        assertTrue(question >= 0);
        String[] files = {"optionAArcade.txt", "optionBArcade.txt", "optionCArcade.txt", "optionDArcade.txt"};
        for (int i = 0; i < OPTIONS.length; i++)
            assertEquals(bank(activity, files[i]).get(question), text(activity, OPTIONS[i]));
    }

    @Test
    public void classicScoresRightAndWrongAnswersAndShowsResultAfterFifteen() {
        GameplayActivity activity = start(1);
        // This is read right after setup. A right answer scores seconds left times ten: with 30
        // left the expected text is "Score: 300".
        int secondsLeft = ((RingProgressBar) activity.findViewById(R.id.progress_bar_1)).getProgress();
        FButton right = answer(activity, "Arcade", true);
        right.performClick();
        assertEquals("Score: " + secondsLeft * 10, text(activity, R.id.tvPointsHighScore));
        assertEquals(color(activity, R.color.fbutton_color_emerald), right.getButtonColor());
        assertTrue(sound(activity, "mpCorrect").isPlaying());
        // Two seconds covers the pause before the next question, after which the buttons go back
        // to amber.
        idle(2000);
        assertEquals("2/15", text(activity, R.id.tvQuestionNumber));
        assertEquals(color(activity, R.color.md_amber_200), right.getButtonColor());

        // Both buttons are picked before the click, because answer() reads whichever question is
        // on screen at the time.
        FButton wrong = answer(activity, "Arcade", false);
        right = answer(activity, "Arcade", true);
        wrong.performClick();
        assertEquals(color(activity, R.color.md_deep_orange_300), wrong.getButtonColor());
        assertEquals(color(activity, R.color.fbutton_color_emerald), right.getButtonColor());
        assertTrue(sound(activity, "mpIncorrect").isPlaying());
        // A wrong answer adds nothing, so the score is still the first question's.
        assertEquals("Score: " + secondsLeft * 10, text(activity, R.id.tvPointsHighScore));
        idle(2000);

        // No result dialog may appear before the 15th answer. After its pause, the dialog shows
        // the same total as the score line.
        for (int question = 3; question <= 15; question++) {
            assertNull(ShadowDialog.getLatestDialog());
            answer(activity, "Arcade", true).performClick();
            idle(2000);
        }
        String score = text(activity, R.id.tvPointsHighScore).substring("Score: ".length());
        assertEquals(score + " points", text(ShadowDialog.getLatestDialog(), R.id.tvPointsResult));
    }

    @Test
    public void quotesAsksTenWhoSaidItQuestions() {
        GameplayActivity activity = start(2);
        assertEquals("1/10", text(activity, R.id.tvQuestionNumber));
        for (int question = 1; question <= 10; question++) {
            assertNull(ShadowDialog.getLatestDialog());
            // "_who" selects the files questions_who.txt and answers_who.txt.
            answer(activity, "_who", true).performClick();
            idle(2000);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lightningCountsRightAnswersUntilTheClockRunsOut() {
        GameplayActivity activity = start(3);
        // Lightning mode counts one point per right answer, and its pause before the next question
        // fits within 500 ms.
        assertEquals("Correct :0", text(activity, R.id.tvQuestionNumber));
        answer(activity, "Arcade", true).performClick();
        assertEquals("Score: 1", text(activity, R.id.tvPointsHighScore));
        idle(500);
        assertEquals("Question : 2", text(activity, R.id.tvQuestionNumber));
        answer(activity, "Arcade", true).performClick();
        idle(500);
        assertEquals("Score: 2", text(activity, R.id.tvPointsHighScore));
        assertNull(ShadowDialog.getLatestDialog());
        // With the 1000 ms already spent, this runs well past the round's clock, and the result
        // shows the two right answers.
        idle(30000);
        assertEquals("2 points", text(ShadowDialog.getLatestDialog(), R.id.tvPointsResult));
    }

    @Test
    public void lightningClockRunsAgainWhenTheAppComesBack() {
        ActivityController<GameplayActivity> game = game(3);
        // A minute passes while the activity is stopped, yet no result appears on return, and the
        // round ends only after a full clock more.
        game.pause().stop();
        idle(60000);
        game.restart().resume();
        assertNull(ShadowDialog.getLatestDialog());
        idle(31000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clockTicksDownThenShowsRightAnswerAndMovesOn() {
        GameplayActivity activity = start(1);
        RingProgressBar ring = (RingProgressBar) activity.findViewById(R.id.progress_bar_1);
        int secondsLeft = ring.getProgress();
        // The ring drops one per second, so after 10 s it reads ten less and the tick sound is
        // playing.
        idle(10000);
        assertEquals(secondsLeft - 10, ring.getProgress());
        assertTrue(sound(activity, "mpTick").isPlaying());
        FButton right = answer(activity, "Arcade", true);
        idle(21000); // the rest of the clock's 31 s
        assertEquals(color(activity, R.color.fbutton_color_emerald), right.getButtonColor());
        assertEquals("1/15", text(activity, R.id.tvQuestionNumber));
        right.performClick(); // too late: the clock has answered
        idle(2000);
        assertEquals("2/15", text(activity, R.id.tvQuestionNumber));
    }

    @Test
    public void soundButtonMutesAndUnmutes() {
        GameplayActivity activity = start(1);
        Button sound = (Button) activity.findViewById(R.id.bSound);
        sound.performClick();
        // getCreatedFromResId tells which drawable the button's background was built from.
        assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        // This waits past the 5000 ms sound length, so a sound started before the mute has ended
        // and isPlaying below reflects only new starts.
        idle(6000);
        answer(activity, "Arcade", true).performClick();
        assertFalse(sound(activity, "mpCorrect").isPlaying());
        assertFalse(sound(activity, "mpTick").isPlaying());
        sound.performClick();
        assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void uploadSignedOutToastsAndLeaves() {
        GameplayActivity activity = finishedLightningRound();
        // No account was set, so the upload counts as signed out.
        ShadowDialog.getLatestDialog().findViewById(R.id.bUploadResult).performClick();
        assertEquals("You need to be signed in to upload score !!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadSignedInOpensModesLeaderboardThenLeaves() {
        GoogleSignIn.setLastSignedInAccountForTest(new GoogleSignInAccount());
        GameplayActivity activity = finishedLightningRound();
        ShadowDialog.getLatestDialog().findViewById(R.id.bUploadResult).performClick();
        // The leaderboard is opened for a result, and the activity stays open until that result
        // comes back.
        Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getString(R.string.leaderboard_the_lighting_round),
                leaderboard.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertFalse(activity.isFinishing());
        // Delivering the result is what makes the activity finish.
        shadowOf(activity).receiveResult(leaderboard, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // When the leaderboard screen can't be fetched, the activity still leaves.
        LeaderboardsClient.setLeaderboardIntentFailureForTest(new Exception("offline"));
        activity = finishedLightningRound();
        ShadowDialog.getLatestDialog().findViewById(R.id.bUploadResult).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnResultDialogLeaves() {
        GameplayActivity activity = finishedLightningRound();
        ShadowDialog.getLatestDialog().findViewById(R.id.bBackResult).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDuringPlayAsksBeforeQuitting() {
        ActivityController<GameplayActivity> game = game(1);
        GameplayActivity activity = game.get();
        RingProgressBar ring = (RingProgressBar) activity.findViewById(R.id.progress_bar_1);
        // Back shows a yes/no alert. "No" closes it and the clock keeps counting down.
        activity.onBackPressed();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.bNoAlert).performClick();
        assertFalse(alert.isShowing());
        int secondsLeft = ring.getProgress();
        idle(1000);
        assertEquals(secondsLeft - 1, ring.getProgress());
        assertFalse(activity.isFinishing());

        answer(activity, "Arcade", true).performClick();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bYesAlert).performClick();
        assertTrue(activity.isFinishing());
        // Once the game is destroyed, neither the pending answer pause nor the clock may move to
        // the next question.
        game.pause().stop().destroy();
        idle(35000); // the answer's pause, and a clock, would end after the game has closed
        assertEquals("1/15", text(activity, R.id.tvQuestionNumber));
    }

    private GameplayActivity start(int mode) {
        return game(mode).get();
    }

    private ActivityController<GameplayActivity> game(int mode) {
        // Only the "mode" extra selects the game.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameplayActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(GameplayActivity.class, intent).setup();
    }

    private GameplayActivity finishedLightningRound() {
        GameplayActivity activity = start(3);
        // 31 s is the lightning clock plus a margin, so the result dialog is showing on return.
        idle(31000);
        return activity;
    }

    private static void idle(long millis) {
        // This runs every main-looper task that falls due within the given time, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The option button holding the bank's answer to the question on screen, or one that does not. */
    private static FButton answer(Activity activity, String bank, boolean right) {
        // If the on-screen text is not in the bank, indexOf gives -1 and get throws. If a question
        // appears twice, its first line is used.
        int question = bank(activity, "questions" + bank + ".txt").indexOf(text(activity, R.id.tvQuestion));
        String answer = bank(activity, "answers" + bank + ".txt").get(question);
        // With right true this returns the first option equal to the answer. With false it returns
        // the first option that differs.
        for (int id : OPTIONS) {
            if (text(activity, id).equals(answer) == right)
                return (FButton) activity.findViewById(id);
        }
        throw new AssertionError("no such option");
    }

    private static List<String> bank(Context context, String file) {
        List<String> lines = new ArrayList<>();
        // The reader uses the platform default charset. Lines stay in file order, so indexes line
        // up across the parallel files.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)))) {
            for (String line; (line = reader.readLine()) != null; )
                lines.add(line);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return lines;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int color(Activity activity, int id) {
        // This gives the packed ARGB value, which FButton's getButtonColor is compared against.
        return activity.getResources().getColor(id);
    }

    private static MediaPlayer sound(GameplayActivity activity, String field) {
        try {
            // The lookup is by field name, so renaming mpCorrect, mpIncorrect or mpTick in
            // GameplayActivity fails the test with an AssertionError.
            java.lang.reflect.Field player = GameplayActivity.class.getDeclaredField(field);
            player.setAccessible(true);
            return (MediaPlayer) player.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
