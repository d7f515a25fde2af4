/*
 * Runs one round of a multiple-choice quiz in one of three modes chosen by the launching intent,
 * then offers to post the score to a Google Play Games leaderboard. Question text, four options
 * and the answer are read from six parallel asset files into arrays, and a shuffled list of
 * indices sets the play order, with currentQuestion pointing into that list. A tap on an option is
 * judged against the answer text and the buttons are recoloured; a Handler then posts the move to
 * the next question or to the result dialog after a short pause. A CountDownTimer drives the ring
 * progress bar, sets the points per answer in classic and quotes modes, and ends the round in
 * lightning mode. Every exit path goes through displayInterstitial, which finishes the activity at
 * once or after a loaded interstitial ad is closed.
 */
package com.welsalix.ultimatequizforfriends;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import info.hoang8f.widget.FButton;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The activity is itself the click listener for the four option buttons and the sound button, so
 * enableButtons and disableButtons attach and detach this same object.
 */
public class GameplayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for the leaderboard screen; onActivityResult
     * reacts only to this value.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    private AdView mAdView;
    /**
     * Mode from the intent extra "mode", one of MODE_CLASSIC, MODE_QUOTES or MODE_LIGHTNING. It
     * selects the asset set, the question cap, the scoring rule, the timer behaviour and the
     * leaderboard.
     */
    private int CURRENT_MODE;
    private TextView tvQuestion;
    private TextView tvQuestionNumber;
    private TextView tvScore;
    private FButton bOptionA;
    private FButton bOptionB;
    private FButton bOptionC;
    private FButton bOptionD;
    /**
     * Parallel arrays: the same index in ques, optionA to optionD and answer describes one
     * question, so the asset files must keep their lines in step.
     */
    private String[] ques;
    private String[] optionA;
    private String[] optionB;
    private String[] optionC;
    private String[] optionD;
    private String[] answer;
    /**
     * Line counts of the classic/lightning set and the quotes set. They size the arrays and the
     * index list, so no asset file may hold more lines than its set's count.
     */
    private int questionsEasy = 166;
    private int questions_quotes = 103;
    private InputStream inQuestion;
    private InputStream inOptionA;
    private InputStream inOptionB;
    private InputStream inOptionC;
    private InputStream inOptionD;
    private InputStream inAnswer;
    private BufferedReader readerQues;
    private BufferedReader readerOptA;
    private BufferedReader readerOptB;
    private BufferedReader readerOptC;
    private BufferedReader readerOptD;
    private BufferedReader readerAns;
    private InterstitialAd interstitial;
    private RingProgressBar progressBar;
    /**
     * Position in the shuffled list, not an array index; list.get(currentQuestion) gives the array
     * row of the question on screen.
     */
    private int currentQuestion = 0;
    private int score = 0;
    private CountDownTimer timer;
    private Button bSound;
    /**
     * Read at every playback point (goRed, showCorrect, the timer's onTick), so toggling it
     * affects the next sound without stopping one already playing.
     */
    private boolean soundOn = true;
    private boolean signed_in = false;
    private MediaPlayer mpIncorrect;
    private MediaPlayer mpCorrect;
    private MediaPlayer mpTick;
    Typeface typeface;
    /**
     * Last value currentQuestion reaches before the result dialog in classic and quotes modes, so
     * a round there has MAX_QUESTIONS + 1 questions: 14 gives 15 questions and the label "1/15".
     */
    private int MAX_QUESTIONS;
    private ProgressDialog pd;
    /**
     * Holds 0 to count-1 in shuffled order after loadAssets; only its first MAX_QUESTIONS + 1
     * entries are played in classic and quotes modes.
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();
    private final int MODE_CLASSIC = 1;
    private final int MODE_QUOTES = 2;
    private final int MODE_LIGHTNING = 3;
    private boolean singnedIn = false;
    /**
     * True from startTimer until the countdown finishes or stopTimer runs; onStop copies it into
     * restartTimer so onStart knows whether to start a new countdown.
     */
    private boolean timerRunning = false;
    private boolean restartTimer = false;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views; onDestroy empties its queue.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gameplay);
        // An intent without a "mode" extra plays classic. MAX_QUESTIONS is set here because
        // initVars builds the first question label from it.
        CURRENT_MODE = getIntent().getIntExtra("mode", MODE_CLASSIC);
        switch (CURRENT_MODE) {
            case MODE_CLASSIC:
                MAX_QUESTIONS = 14;
                break;
            case MODE_QUOTES:
                MAX_QUESTIONS = 9;
                break;
            case MODE_LIGHTNING:
                MAX_QUESTIONS = 10;
                break;
        }
        signed_in = getIntent().getBooleanExtra("signin", false);

        // Order matters: initVars binds the views and needs CURRENT_MODE and MAX_QUESTIONS;
        // loadAssets fills the arrays and the shuffled list that startQuiz reads at position 0;
        // loadSounds creates the players that the answer handlers and the timer's ticks start.
        initVars();
        loadAssets();
        loadSounds();
        startQuiz();
        // The first countdown starts here. On first launch restartTimer is still false, so onStart
        // does not start a second one.
        startTimer();
        loadAd();
    }

    /**
     * Each player is created once and reused for every answer and tick; onDestroy releases all
     * three.
     */
    private void loadSounds() {
        mpIncorrect = MediaPlayer.create(this, R.raw.incorrect);
        mpCorrect = MediaPlayer.create(this, R.raw.correct);
        mpTick = MediaPlayer.create(this, R.raw.timetick);
    }

    /**
     * Shows the row that the shuffle put first, with currentQuestion still 0. Later questions go
     * through nextQuestion, which also advances the counter and, outside lightning mode, restarts
     * the timer.
     */
    private void startQuiz() {
        tvQuestion.setText(ques[list.get(currentQuestion)]);
        bOptionA.setText(optionA[list.get(currentQuestion)]);
        bOptionB.setText(optionB[list.get(currentQuestion)]);
        bOptionC.setText(optionC[list.get(currentQuestion)]);
        bOptionD.setText(optionD[list.get(currentQuestion)]);
    }

    /**
     * Requests the banner ad in the layout; it needs no further handling in this activity.
     */
    private void loadAd() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

// Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Both branches do the same work on different files: open six assets, read each line by line
     * into an array sized by the set's count, then fill list with 0 to count-1 and shuffle it.
     * Reading is positional, so line i of every file must belong to question i. For example, the
     * quotes set gives list a random order of 0 to 102, of which a round shows the first 10.
     */
    private void loadAssets() {
        if (CURRENT_MODE == MODE_CLASSIC || CURRENT_MODE == MODE_LIGHTNING) {
            try {
                inQuestion = getAssets().open("questionsArcade.txt");
                inOptionA = getAssets().open("optionAArcade.txt");
                inOptionB = getAssets().open("optionBArcade.txt");
                inOptionC = getAssets().open("optionCArcade.txt");
                inOptionD = getAssets().open("optionDArcade.txt");
                inAnswer = getAssets().open("answersArcade.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each reader wraps one opened asset stream and is consumed to end of stream by one of
            // the loops below.
            readerQues = new BufferedReader(new InputStreamReader(inQuestion));
            readerOptA = new BufferedReader(new InputStreamReader(inOptionA));
            readerOptB = new BufferedReader(new InputStreamReader(inOptionB));
            readerOptC = new BufferedReader(new InputStreamReader(inOptionC));
            readerOptD = new BufferedReader(new InputStreamReader(inOptionD));
            readerAns = new BufferedReader(new InputStreamReader(inAnswer));
            try {
                String line;
                ques = new String[questionsEasy];
                int i = 0;
                // Reading stops when readLine returns null at end of file; line k of the file
                // lands in slot k-1 of the array.
                while ((line = readerQues.readLine()) != null) {
                    ques[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                answer = new String[questionsEasy];
                int i = 0;
                while ((line = readerAns.readLine()) != null) {
                    answer[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionA = new String[questionsEasy];
                int i = 0;
                while ((line = readerOptA.readLine()) != null) {
                    optionA[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionB = new String[questionsEasy];
                int i = 0;
                while ((line = readerOptB.readLine()) != null) {
                    optionB[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionC = new String[questionsEasy];
                int i = 0;
                while ((line = readerOptC.readLine()) != null) {
                    optionC[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionD = new String[questionsEasy];
                int i = 0;
                while ((line = readerOptD.readLine()) != null) {
                    optionD[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Shuffling only the index list randomises the order of each round while the six
            // arrays stay aligned with each other.
            for (int i = 0; i < questionsEasy; i++) {
                list.add(i);
            }
            Collections.shuffle(list);
        }
        // Quotes mode uses its own six files and questions_quotes as the size, with otherwise the
        // same steps as above.
        if (CURRENT_MODE == MODE_QUOTES) {
            try {
                inQuestion = getAssets().open("questions_who.txt");
                inOptionA = getAssets().open("optionA_who.txt");
                inOptionB = getAssets().open("optionB_who.txt");
                inOptionC = getAssets().open("optionC_who.txt");
                inOptionD = getAssets().open("optionD_who.txt");
                inAnswer = getAssets().open("answers_who.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
            readerQues = new BufferedReader(new InputStreamReader(inQuestion));
            readerOptA = new BufferedReader(new InputStreamReader(inOptionA));
            readerOptB = new BufferedReader(new InputStreamReader(inOptionB));
            readerOptC = new BufferedReader(new InputStreamReader(inOptionC));
            readerOptD = new BufferedReader(new InputStreamReader(inOptionD));
            readerAns = new BufferedReader(new InputStreamReader(inAnswer));
            try {
                String line;
                ques = new String[questions_quotes];
                int i = 0;
                while ((line = readerQues.readLine()) != null) {
                    ques[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                answer = new String[questions_quotes];
                int i = 0;
                while ((line = readerAns.readLine()) != null) {
                    answer[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionA = new String[questions_quotes];
                int i = 0;
                while ((line = readerOptA.readLine()) != null) {
                    optionA[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionB = new String[questions_quotes];
                int i = 0;
                while ((line = readerOptB.readLine()) != null) {
                    optionB[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionC = new String[questions_quotes];
                int i = 0;
                while ((line = readerOptC.readLine()) != null) {
                    optionC[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String line;
                optionD = new String[questions_quotes];
                int i = 0;
                while ((line = readerOptD.readLine()) != null) {
                    optionD[i] = line;
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < questions_quotes; i++) {
                list.add(i);
            }
            Collections.shuffle(list);
        }
    }

    /**
     * Binds the views, sets the first label, attaches click handling, applies the bundled font,
     * starts loading the interstitial and prepares the upload progress dialog.
     */
    private void initVars() {
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        bOptionA = (FButton) findViewById(R.id.bOptionA);
        bOptionB = (FButton) findViewById(R.id.bOptionB);
        bOptionC = (FButton) findViewById(R.id.bOptionC);
        bOptionD = (FButton) findViewById(R.id.bOptionD);
        progressBar = (RingProgressBar) findViewById(R.id.progress_bar_1);
        tvQuestionNumber = (TextView) findViewById(R.id.tvQuestionNumber);
        tvScore = (TextView) findViewById(R.id.tvPointsHighScore);
        bSound = (Button) findViewById(R.id.bSound);
        // Lightning mode has no fixed length, so it gets no "n/total" label; the other modes start
        // at "1/" followed by MAX_QUESTIONS + 1.
        if (CURRENT_MODE == MODE_LIGHTNING)
            tvQuestionNumber.setText("Correct :" + "0");
        else
            tvQuestionNumber.setText("1/" + (MAX_QUESTIONS + 1));

        bOptionA.setOnClickListener(this);
        bOptionB.setOnClickListener(this);
        bOptionC.setOnClickListener(this);
        bOptionD.setOnClickListener(this);
        bSound.setOnClickListener(this);
        typeface = Typeface.createFromAsset(getAssets(), "Poppins_Medium.ttf");
        tvQuestion.setTypeface(typeface);
        bOptionA.setTypeface(typeface);
        bOptionB.setTypeface(typeface);
        bOptionC.setTypeface(typeface);
        bOptionD.setTypeface(typeface);


        //ads initialisation
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.inter_id));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("876B5F4B79EEF2E553F607A4D3687C76").build();
        // This listener only logs a failed load. displayInterstitial checks isLoaded and replaces
        // this listener with one that finishes the activity when the ad is closed.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("ADMOB", "onAdFailedToLoad: Failed to load ad");
            }
        });
        // Loading starts when the activity is created, so an ad may be ready by the time the round
        // ends.
        interstitial.loadAd(adRequest);

        // pd is shown when the player taps upload and is dismissed on every outcome of uploadScore
        // and showLeaderboard, either directly or in onActivityResult. It cannot be cancelled, so
        // the player waits for one of those outcomes.
        pd = new ProgressDialog(GameplayActivity.this);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Submitting...");
    }

    /**
     * The four option cases differ only in the button. The tapped button's text is compared with
     * the answer of the current row, so an answer line must match its option text exactly,
     * including case and spacing. Buttons are disabled first, so further taps during the pause
     * before the next question cannot score again or queue a second advance.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bOptionA:
                disableButtons();
                if (answer[list.get(currentQuestion)].equals(bOptionA.getText().toString())) {

                    goGreen(bOptionA);
                    showCorrect();
                } else {
                    goRed(bOptionA);
                    // After a miss the right option also turns green, next to the tapped one in
                    // red, before the pause starts.
                    showCorrectAnswer();
                    showWrong();

                }
                break;
            case R.id.bOptionB:
                disableButtons();
                if (answer[list.get(currentQuestion)].equals(bOptionB.getText().toString())) {

                    goGreen(bOptionB);
                    showCorrect();
                } else {
                    goRed(bOptionB);
                    showCorrectAnswer();
                    showWrong();

                }
                break;
            case R.id.bOptionC:
                disableButtons();
                if (answer[list.get(currentQuestion)].equals(bOptionC.getText().toString())) {

                    goGreen(bOptionC);
                    showCorrect();
                } else {
                    goRed(bOptionC);
                    showCorrectAnswer();
                    showWrong();

                }
                break;
            case R.id.bOptionD:
                disableButtons();
                if (answer[list.get(currentQuestion)].equals(bOptionD.getText().toString())) {

                    goGreen(bOptionD);
                    showCorrect();
                } else {
                    goRed(bOptionD);
                    showCorrectAnswer();
                    showWrong();

                }
                break;
            // Only flips the flag and the icon; play state, timer and score are untouched.
            case R.id.bSound:
                if (soundOn) {
                    soundOn = false;
                    bSound.setBackgroundResource(R.drawable.sound_off);
                } else {
                    soundOn = true;
                    bSound.setBackgroundResource(R.drawable.sound_on);
                }
                break;
        }
    }

    /**
     * Removing the listeners blocks taps but leaves the colours set by goGreen and goRed; the
     * sound button keeps its listener.
     */
    private void disableButtons() {
        bOptionA.setOnClickListener(null);
        bOptionB.setOnClickListener(null);
        bOptionC.setOnClickListener(null);
        bOptionD.setOnClickListener(null);
    }

    /**
     * Reattaches the activity as listener; it is reached only through resetButtons, just before
     * the next question or the result.
     */
    private void enableButtons() {
        bOptionA.setOnClickListener(this);
        bOptionB.setOnClickListener(this);
        bOptionC.setOnClickListener(this);
        bOptionD.setOnClickListener(this);
    }

    /**
     * Turns green every option whose text equals the stored answer of the current row; with
     * duplicate option texts more than one button would light up. Used after a wrong tap and when
     * time runs out.
     */
    private void showCorrectAnswer() {
        if (answer[list.get(currentQuestion)].equals(optionA[list.get(currentQuestion)])) {
            goGreen(bOptionA);
        }
        if (answer[list.get(currentQuestion)].equals(optionB[list.get(currentQuestion)])) {
            goGreen(bOptionB);
        }
        if (answer[list.get(currentQuestion)].equals(optionC[list.get(currentQuestion)])) {
            goGreen(bOptionC);
        }
        if (answer[list.get(currentQuestion)].equals(optionD[list.get(currentQuestion)])) {
            goGreen(bOptionD);
        }

    }

    /**
     * Only recolours; the correct-answer sound is played by showCorrect, so showCorrectAnswer
     * stays silent.
     */
    private void goGreen(FButton button) {
        button.setButtonColor(getResources().getColor(R.color.fbutton_color_emerald));
        button.setShadowColor(getResources().getColor(R.color.fbutton_color_nephritis));

    }

    /**
     * The wrong-answer sound is played here, so a timeout, which never calls goRed, makes no such
     * sound.
     */
    private void goRed(FButton button) {
        button.setButtonColor(getResources().getColor(R.color.md_deep_orange_300));
        button.setShadowColor(getResources().getColor(R.color.md_deep_orange_400));
        if (soundOn) mpIncorrect.start();

    }

    /**
     * Adds points and, except in lightning mode where one countdown spans the whole round, stops
     * the timer. Lightning moves on after 500 ms. The other modes wait 2000 ms so the colours stay
     * visible, then advance, or show the result once currentQuestion has reached MAX_QUESTIONS: in
     * quotes mode the tenth question (currentQuestion 9) ends the round.
     */
    public void showCorrect() {
        if (soundOn)
            mpCorrect.start();
        setScore();
        if (CURRENT_MODE != MODE_LIGHTNING)
            stopTimer();
        if (CURRENT_MODE == MODE_LIGHTNING) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetButtons();
                    nextQuestion();
                }
            }, 500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetButtons();
                    if (currentQuestion < MAX_QUESTIONS)
                        nextQuestion();
                    else {
                        //show result
                        showResult();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Restores the amber default colours on all four options and re-enables them; each delayed
     * advance calls it before the next question or the result.
     */
    private void resetButtons() {
        enableButtons();
        bOptionA.setButtonColor(getResources().getColor(R.color.md_amber_200));
        bOptionA.setShadowColor(getResources().getColor(R.color.md_amber_400));
        bOptionB.setButtonColor(getResources().getColor(R.color.md_amber_200));
        bOptionB.setShadowColor(getResources().getColor(R.color.md_amber_400));
        bOptionC.setButtonColor(getResources().getColor(R.color.md_amber_200));
        bOptionC.setShadowColor(getResources().getColor(R.color.md_amber_400));
        bOptionD.setButtonColor(getResources().getColor(R.color.md_amber_200));
        bOptionD.setShadowColor(getResources().getColor(R.color.md_amber_400));
    }

    /**
     * Same timing and end check as showCorrect, without scoring; the wrong-answer sound was
     * already played by goRed.
     */
    public void showWrong() {
        if (CURRENT_MODE != MODE_LIGHTNING)
            stopTimer();
        if (CURRENT_MODE == MODE_LIGHTNING) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetButtons();
                    nextQuestion();
                }
            }, 500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetButtons();
                    if (currentQuestion < MAX_QUESTIONS) {
                        nextQuestion();
                    } else {
                        showResult();
                    }
                }
            }, 2000);//reset wait for a moment
        }
    }

    /**
     * Lightning adds one point per correct answer. The other modes add ten times the progress bar
     * value, which onTick sets to the whole seconds left: answering while the ring shows 24 adds
     * 240.
     */
    private void setScore() {
        if (CURRENT_MODE == MODE_LIGHTNING)
            score++;
        else
            score += progressBar.getProgress() * 10;
        tvScore.setText("Score: " + score);

    }

    /**
     * The label shows currentQuestion + 1 because the counter starts at 0; after the first advance
     * in classic mode it reads "2/15". Outside lightning mode a fresh 31-second countdown starts,
     * the previous one having been cancelled by showCorrect or showWrong or having finished.
     */
    private void nextQuestion() {
        currentQuestion++;
        if (CURRENT_MODE == MODE_LIGHTNING)
            tvQuestionNumber.setText("Question : " + (currentQuestion + 1));
        else
            tvQuestionNumber.setText((currentQuestion + 1) + "/" + (MAX_QUESTIONS + 1));
        if (CURRENT_MODE != MODE_LIGHTNING)
            startTimer();
        tvQuestion.setText(ques[list.get(currentQuestion)]);
        bOptionA.setText(optionA[list.get(currentQuestion)]);
        bOptionB.setText(optionB[list.get(currentQuestion)]);
        bOptionC.setText(optionC[list.get(currentQuestion)]);
        bOptionD.setText(optionD[list.get(currentQuestion)]);
    }

    /**
     * Counts 31 seconds down in one-second steps. Each tick sets the ring to the whole seconds
     * left (24500 ms left shows 24) and plays the tick sound. Each call creates a new timer and
     * overwrites the field, and stopTimer can cancel only the timer held there.
     */
    private void startTimer() {
        timerRunning = true;
        timer = new CountDownTimer(31000, 1000) {
            @Override
            public void onTick(long l) {
                progressBar.setProgress((int) (l / 1000));
                if (soundOn)
                    mpTick.start();
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                showCorrectAnswer();
                disableButtons();
                if (CURRENT_MODE == MODE_LIGHTNING) {
                    showResult();
                } else
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetButtons();
                            if (currentQuestion < MAX_QUESTIONS) {
                                nextQuestion();
                            } else {
                                showResult();
                            }
                        }
                    }, 2000);//reset wait for a moment
            }
        }.start();
    }

    /**
     * The flag is cleared even if no timer exists yet, so onStop records that no restart is
     * needed.
     */
    private void stopTimer() {
        timerRunning = false;
        if (timer != null)
            timer.cancel();
    }

    /**
     * The dialog ignores back and outside touches, so the player must pick upload or back; both
     * lead to displayInterstitial, upload only after the submission flow ends.
     */
    private void showResult() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_result);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView t = (TextView) dialog.findViewById(R.id.tvMessageResult);
        t.setTypeface(typeface);
        TextView tvPoints = (TextView) dialog.findViewById(R.id.tvPointsResult);
        tvPoints.setTypeface(typeface);
        tvPoints.setText(score + " points");
        FButton bUpload = (FButton) dialog.findViewById(R.id.bUploadResult);
        FButton bBack = (FButton) dialog.findViewById(R.id.bBackResult);
        bUpload.setTypeface(typeface);
        bBack.setTypeface(typeface);
        bUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog appears before submission starts; uploadScore,
                // showLeaderboard or onActivityResult dismisses it.
                pd.show();
                uploadScore();
                dialog.dismiss();
            }
        });
        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                displayInterstitial();
            }
        });
        dialog.show();
    }


    /**
     * Finishes the activity at once if no ad is loaded. Otherwise it shows the ad and sets a
     * listener that finishes the activity when the ad is closed, replacing the logging listener
     * from initVars.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Starts a full new 31-second countdown, not the time that was left, when the activity was
     * stopped during a question.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (restartTimer)
            startTimer();
    }


    /**
     * restartTimer must be copied before stopTimer clears timerRunning, or onStart would never
     * restart the countdown.
     */
    @Override
    protected void onStop() {
        super.onStop();
        restartTimer = timerRunning;
        stopTimer();

    }

    /**
     * Pending runnables and the timer are cleared before the players are released, so no delayed
     * advance, tick or result runs after the activity is gone or starts a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        stopTimer();
        mpIncorrect.release();
        mpCorrect.release();
        mpTick.release();
    }

    /**
     * Any return from the leaderboard screen, whatever its result code, dismisses the progress
     * dialog and leaves through the interstitial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_LEADERBOARD_UI) {
            pd.dismiss();
            displayInterstitial();
        }
    }

    /**
     * Picks the leaderboard for the mode, then submits the score with submitScoreImmediate when an
     * account is signed in. Success opens that leaderboard; a failed submission or no account
     * shows a toast, dismisses the progress dialog and leaves through the interstitial. Sign-in is
     * read from the last signed-in account, not from the "signin" extra.
     */
    private void uploadScore() {
        String leaderboard = "";
        switch (CURRENT_MODE) {
            case MODE_CLASSIC:
                leaderboard = getString(R.string.leaderboard_f_r_i_e_n_d_s__quiz);
                break;
            case MODE_QUOTES:
                leaderboard = getString(R.string.leaderboard_quotes_quiz);
                break;
            case MODE_LIGHTNING:
                leaderboard = getString(R.string.leaderboard_the_lighting_round);
                break;
        }
        if (isSignedIn()) {
            // Copied into a final local so the anonymous listener can pass it to showLeaderboard.
            final String finalLeaderboard = leaderboard;
            Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).submitScoreImmediate(leaderboard, score)
                    .addOnCompleteListener(new OnCompleteListener<ScoreSubmissionData>() {
                        @Override
                        public void onComplete(@NonNull Task<ScoreSubmissionData> task) {
                            if (task.isSuccessful()) {
                                showLeaderboard(finalLeaderboard);
                            } else {
                                Toast.makeText(getApplicationContext(), "Error uploading score!", Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                                displayInterstitial();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "You need to be signed in to upload score !!", Toast.LENGTH_SHORT).show();
            pd.dismiss();
            displayInterstitial();
        }
    }

    /**
     * Back never leaves directly; it opens a confirmation dialog instead.
     */
    @Override
    public void onBackPressed() {
        showAlertDialog();
    }

    /**
     * Yes leaves through the interstitial. No only closes the dialog and play continues; nothing
     * here stops the countdown while the dialog is open.
     */
    private void showAlertDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert);
        TextView t = (TextView) dialog.findViewById(R.id.tvMessageAlert);
        t.setTypeface(typeface);
        FButton bYes = (FButton) dialog.findViewById(R.id.bYesAlert);
        FButton bNo = (FButton) dialog.findViewById(R.id.bNoAlert);
        bYes.setTypeface(typeface);
        bNo.setTypeface(typeface);
        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayInterstitial();
                dialog.dismiss();
            }
        });
        bNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the intent for the leaderboard screen and starts it with RC_LEADERBOARD_UI, so
     * onActivityResult ends the flow. If the intent cannot be fetched, the flow ends here the same
     * way: dismiss and interstitial.
     */
    private void showLeaderboard(String leaderboard) {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(leaderboard)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        pd.dismiss();
                        displayInterstitial();
                    }
                });
    }

    /**
     * True when Google Sign-In has a last signed-in account; uploadScore uses this check before
     * any submission.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

}
