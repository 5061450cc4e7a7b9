/*
 * Runs the app's start-up and a whole two-player math game against Firebase Realtime Database,
 * keeping the flow in one activity. onCreate works out today's UTC date parts and loads or creates
 * the player's id, then reads the player's node before handleIntent picks a path: an invite link
 * goes through acceptInvite and pairTheInviteGame, extras from CurrentGamesActivity lead to
 * createRandomQuestions or startToPlay, and anything else opens the intro or the home screen.
 * During play, showQuestion and answerTheQuestion advance the fields currentQuestion, gameScore
 * and the time sums, and finishPlaying hands off to updateGameStatistics and, once both players
 * are done, finishTheGame. Every read goes through read, so each step continues inside a callback.
 * The selected_* fields and isInviteGame must be set before getGameDatabasePath builds a path.
 */
package com.veldeto.mathiac;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.RandomStringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.Consumer;

/**
 * The launcher. It creates the player on the first launch, shows the home screen, creates the
 * questions of new games, accepts invite links and plays a game to its end. Every other screen
 * comes back here.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The order is tied to lastPeriods and currentPeriods in updateGameStatistics. Index 0 (Ever)
     * compares two empty strings and so never starts again from zero, while index 4 (Daily)
     * compares day.month.year strings.
     */
    private static final String[] PERIODS = {"Ever", "Yearly", "Monthly", "Weekly", "Daily"};
    /**
     * A question stores the index into this array, not the symbol. createRandomQuestions treats 1
     * as subtraction and 3 as division, and its answers array uses the same order, so reordering
     * would misread every stored question.
     */
    private static final String[] OPERATIONS = {"+", "-", "x", "/"};
    // 300000.0 is the value the leadership board treats as "no time yet".
    private static final double NO_MIN_TIME = 300000.0;

    /**
     * The fullscreen pairing dialog opened by acceptInvite. CancelledGameCloser,
     * PairedGameListener and DelayedStarter dismiss it through the activity, so it must be
     * assigned before any of them runs.
     */
    Dialog myDialog;
    /**
     * Read from GameStatistics/userName in onCreate's callback, so it stays null until that read
     * returns. It is package-private because PairedGameListener shows it as the guest's name.
     */
    String user_name;
    /**
     * setDateDetails fills the four date strings unpadded, and it does so first in onCreate,
     * because createNewUser writes them as the player's last saved date.
     */
    private String user_id, selected_background_color, day, week_of_year, month_of_year, year_of_game;
    /**
     * These fields describe the selected game. Along with isInviteGame, the type, level and
     * question count choose the shared node in getGameDatabasePath.
     */
    private String selected_game_id, selected_game_type, selected_difficulty_level, selected_question_number, host_user_id, host_user_name;
    /**
     * When true, getGameDatabasePath looks under InviteGames instead of OnlineGames. acceptInvite
     * always sets it to true.
     */
    private boolean isInviteGame;
    /**
     * Keys are zero-based question indexes, and each value holds first_number, second_number,
     * operation and answer. A null value means the questions are not loaded yet, and startToPlay
     * then fetches them.
     */
    private Map<Integer, Map<String, Integer>> questions;

    /**
     * Users root, used to reach other players' nodes such as the host's game copy and Friends
     * entries.
     */
    private DatabaseReference mAllUsersDatabaseRef;
    /**
     * Users/<user_id>, set only after user_id is known.
     */
    private DatabaseReference mUserDatabaseRef;

    // The game being played: the current question, and the sums of this player's answers.
    private int currentQuestion, gameScore;
    /**
     * Per-game time sums in seconds. gameMinTime starts at NO_MIN_TIME so the first answer's time
     * always replaces it.
     */
    private double gameTime, gameMinTime, gameMaxTime;
    /**
     * Taken from elapsedRealtime in milliseconds, which keeps counting through wall-clock changes.
     */
    private long questionStartTime;

    /**
     * Returns null when the key was never saved; onCreate relies on that null to detect a first
     * launch and a missing color.
     */
    public static String getDefaults(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * apply() saves asynchronously, while the in-memory preference value is updated at once.
     */
    private static void setDefaults(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createNewUser, which writes these date fields as the last saved date.
        setDateDetails();

        selected_background_color = getDefaults("selected_background_color", this);
        // With no saved choice the background is black, so changeBackgroundColor never switches on
        // null.
        if (selected_background_color == null) {
            selected_background_color = "black";
        }

        mAllUsersDatabaseRef = FirebaseDatabase.getInstance().getReference().child("Users");
        user_id = getDefaults("user_id", this);
        if (user_id == null) {
            // A first launch gets a new 20-character alphanumeric id. It is saved locally before
            // createNewUser writes the player's database node under the same id.
            user_id = RandomStringUtils.randomAlphanumeric(20);
            setDefaults("user_id", user_id, this);
            createNewUser();
        }
        mUserDatabaseRef = mAllUsersDatabaseRef.child(user_id);

        // handleIntent runs only inside this callback. If the read fails, read drops it and no
        // screen is set.
        read(mUserDatabaseRef, user -> {
            user_name = (String) user.child("GameStatistics/userName").getValue();
            // Boolean.TRUE.equals treats a missing or non-boolean isFirstStart as false.
            handleIntent(Boolean.TRUE.equals(user.child("isFirstStart").getValue()));
        });
    }

    /**
     * An invite link accepts the game, a call from CurrentGamesActivity plays a game or creates
     * its questions, anything else shows the intro (first start) or the home screen.
     */
    private void handleIntent(boolean isFirstStart) {
        Intent intent = getIntent();
        // Link data takes precedence, so an invite link is handled even if extras are present.
        if (intent.getData() != null) {
            acceptInvite(intent);
        } else if (intent.getBooleanExtra("isFromCurentGamesActivity", false)) {
            selected_game_id = intent.getStringExtra("selected_game_id");
            selected_game_type = intent.getStringExtra("selected_game_type");
            selected_difficulty_level = intent.getStringExtra("selected_difficulty_level");
            selected_question_number = intent.getStringExtra("selected_question_number");
            host_user_id = intent.getStringExtra("host_user_id");
            host_user_name = intent.getStringExtra("host_user_name");
            isInviteGame = intent.getBooleanExtra("isInviteGame", false);
            if (intent.getBooleanExtra("isToPlay", false)) {
                // Gson parses the JSON object's string keys into Integer keys through the
                // TypeToken, giving the same zero-based shape that createRandomQuestions builds.
                questions = new Gson().fromJson(intent.getStringExtra("listOfSelectedQuestions"),
                        new TypeToken<Map<Integer, Map<String, Integer>>>() {}.getType());
                startToPlay();
            } else {
                createRandomQuestions();
            }
        } else if (isFirstStart) {
            // The intro screen gets the device language and the id, and finish() removes this
            // activity from the back stack.
            Intent intro = new Intent(this, AppIntroActivity.class);
            intro.putExtra("device_language", Locale.getDefault().getLanguage());
            intro.putExtra("user_id", user_id);
            startActivity(intro);
            finish();
        } else {
            showHome();
        }
    }

    /**
     * Writes every GameStatistics field that ProfileActivity and LeadershipActivity read: zeros,
     * min times at NO_MIN_TIME, and today as the last saved date of every period.
     */
    private void createNewUser() {
        // For example, the map ends up with 74 keys: 6 profile fields, 60 period fields (6 fields
        // and their Rank twins for each of the 5 periods) and 8 date fields.
        Map<String, Object> statistics = new HashMap<>();
        statistics.put("userId", user_id);
        statistics.put("userName", getString(R.string.new_player));
        // Stores the drawable's int resource id, not an image.
        statistics.put("userProfilePhoto", R.drawable.profile_icon_e_1);
        statistics.put("userLevel", 0);
        statistics.put("userHintJoker", 0);
        statistics.put("userSolutionJoker", 0);
        for (String period : PERIODS) {
            for (String field : new String[]{"userScore", "userAvgScore", "userAvgTime", "userMinTime", "userMaxTime", "userSolvedQuestionNumber"}) {
                // For "Daily" this writes userScoreDaily and userScoreRankDaily, and likewise for
                // the other five fields.
                statistics.put(field + period, 0);
                statistics.put(field + "Rank" + period, 0);
            }
            // Overwrites the 0 just written for this period, so the first real time always wins
            // Math.min in updateGameStatistics. userMinTimeRank stays 0.
            statistics.put("userMinTime" + period, NO_MIN_TIME);
        }
        // Two sets of last saved dates are written, unsuffixed and "2". updateGameStatistics reads
        // and rewrites only the unsuffixed set.
        for (String suffix : new String[]{"", "2"}) {
            statistics.put("userLastSavedYear" + suffix, year_of_game);
            statistics.put("userLastSavedMonth" + suffix, month_of_year);
            statistics.put("userLastSavedWeek" + suffix, week_of_year);
            statistics.put("userLastSavedDay" + suffix, day);
        }
        // The statistics and the isFirstStart flag are two separate writes under the same user
        // node.
        mAllUsersDatabaseRef.child(user_id).child("GameStatistics").setValue(statistics);
        mAllUsersDatabaseRef.child(user_id).child("isFirstStart").setValue(true);
    }

    private void showHome() {
        setContentView(R.layout.activity_main);
        // Applies the saved color before the spinner listener can change it.
        changeBackgroundColor(findViewById(R.id.layout_main));
        ((TextView) findViewById(R.id.txt_user_name_main)).setText(user_name);
        findViewById(R.id.btn_current_games).setOnClickListener(v -> goToCurrentGames());
        findViewById(R.id.btn_profile).setOnClickListener(v -> goToProfile());
        findViewById(R.id.btn_leadership).setOnClickListener(v -> goToLeadership());

        final String[] colors = getResources().getStringArray(R.array.background_colors);
        Spinner spinnerBackgroundColor = findViewById(R.id.spinner_background_color);
        // The spinner entries must follow the order of R.array.background_colors, because both the
        // selection and the listener index into that array.
        spinnerBackgroundColor.setSelection(Arrays.asList(colors).indexOf(selected_background_color));
        // Android also reports the initial selection here, which saves and applies the same color
        // again.
        spinnerBackgroundColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selected_background_color = colors[position];
                setDefaults("selected_background_color", selected_background_color, MainActivity.this);
                changeBackgroundColor(findViewById(R.id.layout_main));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Opens CurrentGamesActivity with the player's games, leaving out those the player has
     * already finished while the other player has not.
     */
    void goToCurrentGames() {
        // Builds the list from the player's own copies under Users/<id>/Games, not from the shared
        // game nodes.
        read(mUserDatabaseRef.child("Games"), games -> {
            ArrayList<CurrentGames> currentGamesList = new ArrayList<>();
            for (DataSnapshot game : games.getChildren()) {
                // finishPlaying sets isGameFinished on this player's copy. finishTheGame deletes
                // both copies once both players are done.
                if (Boolean.TRUE.equals(game.child("isGameFinished").getValue())) {
                    continue;
                }
                boolean isPairedGame = Boolean.TRUE.equals(game.child("isPairedGame").getValue());
                String hostUserId = (String) game.child("host_user_id").getValue();
                String gameType = (String) game.child("selected_game_type").getValue();
                // The opponent's name comes from the guest field when this player hosts, and from
                // the host field otherwise.
                String otherUserName = (String) game.child(user_id.equals(hostUserId) ? "guest_user_name" : "host_user_name").getValue();
                currentGamesList.add(new CurrentGames(game.getKey(), hostUserId, (String) game.child("host_user_name").getValue(),
                        (Boolean) game.child("isInviteGame").getValue(), isPairedGame, gameType, otherUserName, gameType,
                        (String) game.child("selected_difficulty_level").getValue(), (String) game.child("selected_question_number").getValue(),
                        readQuestions(game.child("questions")),
                        isPairedGame ? R.drawable.icon_situation_paired : R.drawable.icon_situation_waiting,
                        isPairedGame ? R.drawable.icon_play_game : R.drawable.icon_wait_game));
            }
            Intent intent = new Intent(this, CurrentGamesActivity.class);
            intent.putExtra("currentGamesList", currentGamesList);
            // True when there are no games or every game was skipped as finished.
            intent.putExtra("isNoGame", currentGamesList.isEmpty());
            intent.putExtra("user_id", user_id);
            intent.putExtra("user_name", user_name);
            intent.putExtra("selected_background_color", selected_background_color);
            startActivity(intent);
            // Each navigation from here finishes this activity, so other screens return by
            // starting it again.
            finish();
        });
    }

    /**
     * Profile gets only the id and date details, while leadership also needs the statistics, read
     * first in goToLeadership.
     */
    private void goToProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("user_id", user_id);
        putDateDetails(intent);
        startActivity(intent);
        finish();
    }

    private void goToLeadership() {
        read(mUserDatabaseRef.child("GameStatistics"), statistics -> {
            Intent intent = new Intent(this, LeadershipActivity.class);
            // The GameStatistics node is mapped onto User by Firebase's class mapping.
            intent.putExtra("user", statistics.getValue(User.class));
            putDateDetails(intent);
            startActivity(intent);
            finish();
        });
    }

    private void putDateDetails(Intent intent) {
        intent.putExtra("day", day);
        intent.putExtra("week_of_year", week_of_year);
        intent.putExtra("month_of_year", month_of_year);
        intent.putExtra("year_of_game", year_of_game);
        // The chosen color also travels with every screen opened through this method.
        intent.putExtra("selected_background_color", selected_background_color);
    }

    /**
     * Today's date parts in UTC with Monday as the first day of the week, unpadded, as
     * CurrentGamesActivity.getDate and GameStatistics/userLastSaved* use them.
     */
    private void setDateDetails() {
        // setFirstDayOfWeek runs before any get, so week numbers use Monday weeks. The minimal
        // days in the first week still come from the default locale.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setFirstDayOfWeek(Calendar.MONDAY);
        day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        week_of_year = String.valueOf(c.get(Calendar.WEEK_OF_YEAR));
        // Calendar.MONTH is zero-based, so March gives "3". Day 2 of March becomes day "2" and
        // getDate gives "2.3.<year>".
        month_of_year = String.valueOf(c.get(Calendar.MONTH) + 1);
        year_of_game = String.valueOf(c.get(Calendar.YEAR));
    }

    /**
     * Questions of a new game (isToPlay false): stored on the waiting game and on the host's
     * copy, then current games opens. Division always comes out whole and subtraction never
     * negative.
     */
    private void createRandomQuestions() {
        // Any level other than "easy" or "medium" uses 50 as the largest operand.
        int maxNumber = selected_difficulty_level.equals("easy") ? 10 : selected_difficulty_level.equals("medium") ? 20 : 50;
        Random random = new Random();
        questions = new HashMap<>();
        // selected_question_number must parse as an int, or parseInt throws before any question is
        // made.
        for (int i = 0; i < Integer.parseInt(selected_question_number); i++) {
            int operation = random.nextInt(OPERATIONS.length);
            // Both operands fall in 1..maxNumber, so the division in answers never divides by
            // zero.
            int firstNumber = 1 + random.nextInt(maxNumber);
            int secondNumber = 1 + random.nextInt(maxNumber);
            // For example, 3 - 7 becomes 10 - 7 with answer 3. Equal operands give 0.
            if (operation == 1 && firstNumber < secondNumber) {
                firstNumber += secondNumber;
            } else if (operation == 3) {
                // For example, 4 and 6 become 24 / 6 with answer 4. The first operand can
                // therefore reach maxNumber squared, which is 100 on easy.
                firstNumber *= secondNumber;
            }
            // All four results are computed and only answers[operation] is kept; the order must
            // match OPERATIONS.
            int[] answers = {firstNumber + secondNumber, firstNumber - secondNumber, firstNumber * secondNumber, firstNumber / secondNumber};
            Map<String, Integer> question = new HashMap<>();
            question.put("first_number", firstNumber);
            question.put("second_number", secondNumber);
            question.put("operation", operation);
            question.put("answer", answers[operation]);
            questions.put(i, question);
        }
        // The questions go to the shared waiting node, which acceptInvite reads, and to the host's
        // copy, which goToCurrentGames reads.
        getGameDatabasePath().child("UnpairedGames").child(selected_game_id).child("questions").setValue(questions);
        mUserDatabaseRef.child("Games").child(selected_game_id).child("questions").setValue(questions);
        goToCurrentGames();
    }

    /**
     * Questions as stored in the database (a list of maps, index 0 first), or null if none.
     */
    private static Map<Integer, Map<String, Integer>> readQuestions(DataSnapshot snapshot) {
        // A missing or empty node gives null, which startToPlay treats as "fetch" and CurrentGames
        // receives as no questions.
        if (!snapshot.hasChildren()) {
            return null;
        }
        Map<Integer, Map<String, Integer>> storedQuestions = new HashMap<>();
        for (DataSnapshot question : snapshot.getChildren()) {
            Map<String, Integer> values = new HashMap<>();
            for (DataSnapshot value : question.getChildren()) {
                // Numbers are read through Number because the database returns whole numbers as
                // Long.
                values.put(value.getKey(), ((Number) value.getValue()).intValue());
            }
            // Child keys must be integer strings such as "0", "1" and so on, or parseInt throws.
            storedQuestions.put(Integer.parseInt(question.getKey()), values);
        }
        return storedQuestions;
    }

    /**
     * The link carries game=<id>-<host name>-<type>-<level>-<count>. A waiting game pairs this
     * player as its guest; a game that no longer waits is removed after its message.
     */
    private void acceptInvite(Intent intent) {
        // The success listener is bound to this activity, so it stops when the activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this, linkData -> {
            // A link that does not resolve falls back to the home screen.
            if (linkData == null || linkData.getLink() == null) {
                showHome();
                return;
            }
            // For example, "k9-Host-free-easy-10" gives id k9, host name Host, type free, level
            // easy and count 10. No part may contain '-', or split shifts every later field.
            String[] gameParts = linkData.getLink().getQueryParameter("game").split("-");
            selected_game_id = gameParts[0];
            host_user_name = gameParts[1];
            selected_game_type = gameParts[2];
            selected_difficulty_level = gameParts[3];
            selected_question_number = gameParts[4];
            isInviteGame = true;

            // The path depends on the type, level, count and isInviteGame values set just above.
            final DatabaseReference unpairedGameRef = getGameDatabasePath().child("UnpairedGames").child(selected_game_id);
            read(unpairedGameRef, game -> {
                host_user_id = (String) game.child("host_user_id").getValue();
                // A host who opens their own link goes to current games without pairing. A null
                // host_user_id fails this check and is handled below.
                if (user_id.equals(host_user_id)) {
                    goToCurrentGames();
                    return;
                }
                myDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                myDialog.setContentView(R.layout.pair_players);
                changeBackgroundColor(myDialog.findViewById(R.id.layout_main_pair_players));
                myDialog.show();
                // No host id means the waiting node is gone. After 3000 ms the closer deletes this
                // player's copy of the game.
                if (host_user_id == null) {
                    ((TextView) myDialog.findViewById(R.id.txt_pair_message)).setHint(R.string.game_cancelled_by_host);
                    // new Handler() binds to the current thread's looper, which here is the main
                    // thread where the success callback runs.
                    new Handler().postDelayed(new CancelledGameCloser(this, selected_game_id), 3000);
                    return;
                }
                // Pairing is written first, then PairedGames is read once. The listener ignores
                // the snapshot's content and reacts only to its arrival.
                pairTheInviteGame(unpairedGameRef, game);
                getGameDatabasePath().child("PairedGames").child(selected_game_id).addListenerForSingleValueEvent(new PairedGameListener(this,
                        myDialog.findViewById(R.id.txt_host_user_name), host_user_name, myDialog.findViewById(R.id.txt_guest_user_name),
                        selected_game_type, myDialog.findViewById(R.id.btn_play_now), myDialog.findViewById(R.id.btn_play_later)));
            });
        });
    }

    /**
     * Moves the waiting game to PairedGames with this player as its guest, gives the guest a copy
     * with the questions and marks the host's copy paired.
     */
    private void pairTheInviteGame(DatabaseReference unpairedGameRef, DataSnapshot game) {
        // Keeping the questions in the field lets startToPlay skip its fetch after pairing.
        questions = readQuestions(game.child("questions"));
        // The paired game starts as a full copy of the waiting node, including the host fields and
        // questions.
        Map<String, Object> pairedGame = (Map<String, Object>) game.getValue();
        pairedGame.put("guest_user_id", user_id);
        pairedGame.put("guest_user_name", user_name);
        pairedGame.put("didGuestAccept", true);
        pairedGame.put("isPairedGame", true);
        // finishTheGame keeps this pairing date when it archives the game.
        pairedGame.put("game_date", getDate());
        getGameDatabasePath().child("PairedGames").child(selected_game_id).setValue(pairedGame);
        // The waiting node is removed only after the paired copy's write is issued.
        unpairedGameRef.setValue(null);

        // The guest's copy is the whole paired map, questions included.
        mUserDatabaseRef.child("Games").child(selected_game_id).setValue(pairedGame);
        DatabaseReference hostGameRef = mAllUsersDatabaseRef.child(host_user_id).child("Games").child(selected_game_id);
        // The host's copy is updated field by field so its stored questions remain.
        hostGameRef.child("isPairedGame").setValue(true);
        hostGameRef.child("guest_user_id").setValue(user_id);
        hostGameRef.child("guest_user_name").setValue(user_name);
    }

    final void deleteTheCancelledGame(String gameId) {
        // Removes only this player's copy, not any shared game node.
        mUserDatabaseRef.child("Games").child(gameId).setValue(null);
    }

    /**
     * Plays the selected game: its questions come with the intent or the invite, else from the
     * paired game node (an online game just paired).
     */
    void startToPlay() {
        if (questions == null) {
            // Reached when no questions came with the intent or from pairing.
            read(getGameDatabasePath().child("PairedGames").child(selected_game_id).child("questions"), stored -> {
                questions = readQuestions(stored);
                if (questions == null) {
                    // With nothing stored, play cannot start, so the current games screen opens.
                    goToCurrentGames();
                } else {
                    // The second call finds the questions set and goes on to the play screen.
                    startToPlay();
                }
            });
            return;
        }
        setContentView(R.layout.activity_play);
        changeBackgroundColor(findViewById(R.id.layout_play_main));
        // These per-game sums reset on every start, so a restarted game never adds to an earlier
        // attempt.
        currentQuestion = 0;
        gameScore = 0;
        gameTime = 0;
        gameMinTime = NO_MIN_TIME;
        gameMaxTime = 0;
        // One listener serves every question, because showQuestion only rewrites the texts.
        findViewById(R.id.btn_play_answer).setOnClickListener(v -> answerTheQuestion());
        showQuestion();
    }

    private void showQuestion() {
        // Needs keys 0..size-1; a gap would make question null.
        Map<String, Integer> question = questions.get(currentQuestion);
        ((TextView) findViewById(R.id.txt_play_question_number)).setText((currentQuestion + 1) + " / " + questions.size());
        ((TextView) findViewById(R.id.txt_play_question)).setText(question.get("first_number") + " "
                + OPERATIONS[question.get("operation")] + " " + question.get("second_number") + " = ?");
        ((EditText) findViewById(R.id.txt_play_answer)).setText("");
        // Timing starts only after the question and the cleared answer field are shown.
        questionStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * A right answer scores 1 and a wrong or empty one 0; the round's score and its time in
     * seconds are written as Strings to Results/<round>/<user id>.
     */
    private void answerTheQuestion() {
        // For example, 2345 ms becomes 2.345 seconds.
        double time = (SystemClock.elapsedRealtime() - questionStartTime) / 1000.0;
        String answer = ((EditText) findViewById(R.id.txt_play_answer)).getText().toString().trim();
        // Compared as text after trimming, so " 12 " matches 12 but "012" does not.
        int score = answer.equals(String.valueOf(questions.get(currentQuestion).get("answer"))) ? 1 : 0;

        // Round numbers are one-based, so question index 0 is stored as round "1".
        DatabaseReference roundRef = getGameDatabasePath().child("PairedGames").child(selected_game_id)
                .child("Results").child(String.valueOf(currentQuestion + 1)).child(user_id);
        // Stored as strings; finishTheGame parses them back with Integer.parseInt and
        // Double.parseDouble.
        roundRef.child("score").setValue(String.valueOf(score));
        roundRef.child("time").setValue(String.valueOf(time));
        gameScore += score;
        gameTime += time;
        gameMinTime = Math.min(gameMinTime, time);
        gameMaxTime = Math.max(gameMaxTime, time);

        // Moving past the last index ends the game instead of showing another question.
        currentQuestion++;
        if (currentQuestion < questions.size()) {
            showQuestion();
        } else {
            finishPlaying();
        }
    }

    /**
     * Results/finished holds the players who have answered every question; it is the one child
     * of Results that is not a round. The second player to finish ends the game.
     */
    private void finishPlaying() {
        DatabaseReference gameRef = getGameDatabasePath().child("PairedGames").child(selected_game_id);
        // Each player marks only their own id, so the count under finished tells how many are
        // done.
        gameRef.child("Results").child("finished").child(user_id).setValue(true);
        // This makes goToCurrentGames skip the game on this device while the other player still
        // plays.
        mUserDatabaseRef.child("Games").child(selected_game_id).child("isGameFinished").setValue(true);
        // Statistics use this game's sums whether or not the other player has finished.
        updateGameStatistics();
        // The read comes after this player's finished mark, so it sees one entry if the other
        // player has not finished yet and two if they have.
        read(gameRef, game -> {
            if (game.child("Results/finished").getChildrenCount() == 2) {
                finishTheGame(gameRef, game);
            } else {
                goToCurrentGames();
            }
        });
    }

    /**
     * Adds this game to every period of the player's GameStatistics. A period whose last saved
     * date is not today's starts again from zero.
     */
    private void updateGameStatistics() {
        final DatabaseReference statisticsRef = mUserDatabaseRef.child("GameStatistics");
        read(statisticsRef, statistics -> {
            String lastYear = (String) statistics.child("userLastSavedYear").getValue();
            String lastMonth = (String) statistics.child("userLastSavedMonth").getValue();
            String lastWeek = (String) statistics.child("userLastSavedWeek").getValue();
            String lastDay = (String) statistics.child("userLastSavedDay").getValue();
            // For example, a last saved week "9" and current week "10" in the same year Y give
            // "9.Y" and "10.Y", so Weekly starts again while Yearly ("Y" against "Y") keeps
            // adding.
            String[] lastPeriods = {"", lastYear, lastMonth + "." + lastYear, lastWeek + "." + lastYear, lastDay + "." + lastMonth + "." + lastYear};
            String[] currentPeriods = {"", year_of_game, month_of_year + "." + year_of_game, week_of_year + "." + year_of_game, day + "." + month_of_year + "." + year_of_game};
            // Every question counts as solved, right or wrong.
            int answered = questions.size();

            for (int i = 0; i < PERIODS.length; i++) {
                String period = PERIODS[i];
                boolean isSamePeriod = lastPeriods[i].equals(currentPeriods[i]);
                long score = gameScore + (isSamePeriod ? number(statistics, "userScore" + period).longValue() : 0);
                long solved = answered + (isSamePeriod ? number(statistics, "userSolvedQuestionNumber" + period).longValue() : 0);
                // The old total time is rebuilt as average times old count. For example, an old
                // average of 2.0 over 10 questions plus this game's 15 s over 5 questions gives 35
                // s over 15, an average of about 2.33.
                double totalTime = gameTime + (isSamePeriod ? number(statistics, "userAvgTime" + period).doubleValue() * (solved - answered) : 0);
                // A stored NO_MIN_TIME always loses to a real time.
                double minTime = isSamePeriod ? Math.min(gameMinTime, number(statistics, "userMinTime" + period).doubleValue()) : gameMinTime;
                double maxTime = isSamePeriod ? Math.max(gameMaxTime, number(statistics, "userMaxTime" + period).doubleValue()) : gameMaxTime;

                statisticsRef.child("userScore" + period).setValue(score);
                statisticsRef.child("userSolvedQuestionNumber" + period).setValue(solved);
                // The average score is the share of right answers, for example 12 right out of 15
                // gives 0.8.
                statisticsRef.child("userAvgScore" + period).setValue((double) score / solved);
                statisticsRef.child("userAvgTime" + period).setValue(totalTime / solved);
                statisticsRef.child("userMinTime" + period).setValue(minTime);
                statisticsRef.child("userMaxTime" + period).setValue(maxTime);
            }
            // The new dates are written after the loop, so every period was compared against the
            // old ones.
            statisticsRef.child("userLastSavedYear").setValue(year_of_game);
            statisticsRef.child("userLastSavedMonth").setValue(month_of_year);
            statisticsRef.child("userLastSavedWeek").setValue(week_of_year);
            statisticsRef.child("userLastSavedDay").setValue(day);
        });
    }

    private static Number number(DataSnapshot snapshot, String path) {
        Number value = (Number) snapshot.child(path).getValue();
        // A missing child counts as 0, so callers can take longValue or doubleValue without a null
        // check.
        return value == null ? 0 : value;
    }

    /**
     * Moves the game to Games/FinishedGames, takes it out of both players' current games, counts
     * it in both players' Friends entries and opens its results.
     */
    private void finishTheGame(DatabaseReference gameRef, DataSnapshot game) {
        // This is the game as read in finishPlaying, with Results and the finished marks inside.
        Map<String, Object> finishedGame = (Map<String, Object>) game.getValue();
        if (!finishedGame.containsKey("game_date")) {
            // A game without a pairing date gets today's date.
            finishedGame.put("game_date", getDate());
        }
        // The game is copied to the archive before the shared paired node is deleted.
        FirebaseDatabase.getInstance().getReference().child("Games").child("FinishedGames").child(selected_game_id).setValue(finishedGame);
        gameRef.setValue(null);

        String hostUserId = (String) game.child("host_user_id").getValue();
        String guestUserId = (String) game.child("guest_user_id").getValue();
        // The friend is whichever player this one is not.
        String friendUserId = user_id.equals(hostUserId) ? guestUserId : hostUserId;
        String friendUserName = (String) game.child(user_id.equals(hostUserId) ? "guest_user_name" : "host_user_name").getValue();
        // Both players' copies, with their isGameFinished flags, are removed.
        mAllUsersDatabaseRef.child(hostUserId).child("Games").child(selected_game_id).setValue(null);
        mAllUsersDatabaseRef.child(guestUserId).child("Games").child(selected_game_id).setValue(null);

        // Totals as FriendOldGamesActivity.showGameStatistics makes them: times rounded to two
        // decimals before they are summed.
        ArrayList<SingleGameResults> singleGameResultsList = new ArrayList<>();
        int userScore = 0, friendScore = 0;
        double userTotalTime = 0, friendTotalTime = 0;
        int questionNumber = Integer.parseInt(selected_question_number);
        // Every round from 1 to the count needs both players' score and time strings, or the parse
        // calls throw.
        for (int round = 1; round <= questionNumber; round++) {
            DataSnapshot results = game.child("Results").child(String.valueOf(round));
            String userRoundScore = (String) results.child(user_id + "/score").getValue();
            String friendRoundScore = (String) results.child(friendUserId + "/score").getValue();
            // Times are rounded before they are summed. For example, 1.236 and 2.004 give 1.24 +
            // 2.00 = 3.24.
            String userRoundTime = String.valueOf(roundToTwoDecimals(Double.parseDouble((String) results.child(user_id + "/time").getValue())));
            String friendRoundTime = String.valueOf(roundToTwoDecimals(Double.parseDouble((String) results.child(friendUserId + "/time").getValue())));
            userScore += Integer.parseInt(userRoundScore);
            friendScore += Integer.parseInt(friendRoundScore);
            userTotalTime += Double.parseDouble(userRoundTime);
            friendTotalTime += Double.parseDouble(friendRoundTime);
            singleGameResultsList.add(new SingleGameResults(selected_game_id, selected_game_type, userRoundScore, friendRoundScore, userRoundTime, friendRoundTime, String.valueOf(round)));
        }

        final Intent results = new Intent(this, SingleGameResultsActivity.class);
        results.putExtra("singleGameResultsList", singleGameResultsList);
        results.putExtra("user_id", user_id);
        results.putExtra("user_name", user_name);
        // For example, 3 right answers against 2 gives "3 - 2".
        results.putExtra("game_Score", userScore + " - " + friendScore);
        results.putExtra("gameType", selected_game_type);
        results.putExtra("gameQuestionNumber", selected_question_number);
        results.putExtra("friendUserName", friendUserName);
        results.putExtra("mFriendUserID", friendUserId);
        results.putExtra("difficultyLevel", selected_difficulty_level);
        results.putExtra("game_date", (String) finishedGame.get("game_date"));
        results.putExtra("userScore", userScore);
        results.putExtra("friendScore", friendScore);
        results.putExtra("userTotalTime", roundToTwoDecimals(userTotalTime));
        results.putExtra("friendTotalTime", roundToTwoDecimals(friendTotalTime));
        // For example, 7 right out of 10 gives 0.7.
        results.putExtra("userAvgScore", roundToTwoDecimals((double) userScore / questionNumber));
        results.putExtra("friendAvgScore", roundToTwoDecimals((double) friendScore / questionNumber));
        results.putExtra("userAvgTime", roundToTwoDecimals(userTotalTime / questionNumber));
        results.putExtra("friendAvgTime", roundToTwoDecimals(friendTotalTime / questionNumber));
        results.putExtra("selected_background_color", selected_background_color);
        results.putExtra("isFromMainActivity", true);

        // The difference is from this player's side and is negated for the friend's entry.
        final int scoreDifference = userScore - friendScore;
        // One read of the whole Users node supplies both players' Friends entries.
        read(mAllUsersDatabaseRef, users -> {
            updateFriend(users, user_id, friendUserId, friendUserName, scoreDifference);
            updateFriend(users, friendUserId, user_id, user_name, -scoreDifference);
            // The results screen opens only after both Friends writes are issued.
            startActivity(results);
            finish();
        });
    }

    /**
     * One more game in Users/<userId>/Friends/<friendUserId>; scoreDifference is the user's score
     * less the friend's.
     */
    private void updateFriend(DataSnapshot users, String userId, String friendUserId, String friendUserName, int scoreDifference) {
        // A missing entry reads as zero counts and an empty id list.
        DataSnapshot friend = users.child(userId).child("Friends").child(friendUserId);
        ArrayList<String> playedGameIds = new ArrayList<>();
        if (friend.child("playedGameIds").getValue() != null) {
            // A stored list comes back from getValue as a List.
            playedGameIds.addAll((List<String>) friend.child("playedGameIds").getValue());
        }
        playedGameIds.add(selected_game_id);

        Map<String, Object> values = new HashMap<>();
        values.put("friendUserName", friendUserName);
        values.put("totalPlayedGameNumber", number(friend, "totalPlayedGameNumber").longValue() + 1);
        // A tie (difference 0) adds to neither won count, while the total still rises by 1.
        values.put("userWonGameNumber", number(friend, "userWonGameNumber").longValue() + (scoreDifference > 0 ? 1 : 0));
        values.put("friendWonGameNumber", number(friend, "friendWonGameNumber").longValue() + (scoreDifference < 0 ? 1 : 0));
        values.put("playedGameIds", playedGameIds);
        // The whole entry is replaced by these five values.
        mAllUsersDatabaseRef.child(userId).child("Friends").child(friendUserId).setValue(values);
    }

    /**
     * Half-even to two decimals, as FriendOldGamesActivity.truncateDouble rounds.
     */
    private static double roundToTwoDecimals(double value) {
        // new BigDecimal(double) uses the exact binary value. For example, 0.125 becomes 0.12 and
        // 0.375 becomes 0.38 under half-even rounding.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
    }

    /**
     * The shared node of the selected game, as CurrentGamesActivity.getGameDatabasePath builds it.
     */
    private DatabaseReference getGameDatabasePath() {
        // Any level other than "easy" or "medium" maps to DifficultGames, and any type other than
        // "free" maps to LiveGames.
        String level = selected_difficulty_level.equals("easy") ? "EasyGames" : selected_difficulty_level.equals("medium") ? "MediumGames" : "DifficultGames";
        // For example, a free invite game with 10 easy questions lives at
        // Games/FreeGames/InviteGames/10QuestionGames/EasyGames.
        return FirebaseDatabase.getInstance().getReference().child("Games")
                .child(selected_game_type.equals("free") ? "FreeGames" : "LiveGames")
                .child(isInviteGame ? "InviteGames" : "OnlineGames")
                .child(selected_question_number + "QuestionGames").child(level);
    }

    private String getDate() {
        // Unpadded d.m.yyyy, from the UTC parts set in setDateDetails.
        return day + "." + month_of_year + "." + year_of_game;
    }

    private void changeBackgroundColor(View layout) {
        // A name with no case leaves the layout's background as it is.
        switch (selected_background_color) {
            case "black_wall":
                layout.setBackgroundResource(R.drawable.screen_background_full);
                break;
            case "black":
                layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
                break;
            case "blue":
                layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlue));
                break;
            case "red":
                layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundRed));
                break;
            case "green":
                layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGreen));
                break;
            case "orange":
                layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundOrange));
                break;
            case "purple":
                layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundPurple));
                break;
        }
    }

    /**
     * One read of the node, handed to onData on the main thread. Failed reads are ignored.
     */
    private static void read(Query query, Consumer<DataSnapshot> onData) {
        // Only one result is delivered, so later changes to the node never call onData again.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                onData.accept(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Posted by acceptInvite 3000 ms after it shows the cancelled-game message.
     */
    static class CancelledGameCloser implements Runnable {
        final MainActivity activity;
        final String gameId;

        CancelledGameCloser(MainActivity mainActivity, String gameId) {
            this.activity = mainActivity;
            this.gameId = gameId;
        }

        /**
         * Deletes the game, opens the current-games screen, then closes the dialog, in that order.
         */
        public void run() {
            this.activity.deleteTheCancelledGame(this.gameId);
            // goToCurrentGames only starts a read; its callback opens the next screen and finishes
            // the activity later.
            this.activity.goToCurrentGames();
            this.activity.myDialog.dismiss();
        }
    }

    /**
     * When data arrives, shows the users panel with both names as hints, then either waits for a
     * button choice or starts play on its own, depending on game type.
     */
    static class PairedGameListener implements ValueEventListener {
        /**
         * The views belong to myDialog's pair_players layout and are captured when the listener is
         * made.
         */
        final MainActivity activity;
        final TextView guestUserName;
        final String host_user_name;
        final TextView hostUserName;
        final ImageButton playNowButton;
        final ImageButton playLaterButton;
        final String selected_game_type;

        PairedGameListener(MainActivity mainActivity, TextView hostUserName, String host_user_name, TextView guestUserName, String selected_game_type, ImageButton playNowButton, ImageButton playLaterButton) {
            this.activity = mainActivity;
            this.hostUserName = hostUserName;
            this.host_user_name = host_user_name;
            this.guestUserName = guestUserName;
            this.selected_game_type = selected_game_type;
            this.playNowButton = playNowButton;
            this.playLaterButton = playLaterButton;
        }

        /**
         * The snapshot itself is not used; its arrival shows the names and wires the buttons.
         */
        public void onDataChange(DataSnapshot dataSnapshot) {
            // layout_users is made visible only here, after the paired node has been read.
            this.activity.myDialog.findViewById(R.id.layout_users).setVisibility(View.VISIBLE);
            this.hostUserName.setHint(this.host_user_name);
            this.guestUserName.setHint(this.activity.user_name);
            // Only "free" offers a choice between now and later. Any other type starts after 3000 ms
            // without asking.
            if (this.selected_game_type.equals("free")) {
                // The first tap posts the delayed start, 3000 ms later, and unhooks the button so
                // that a second tap cannot start play again.
                this.playNowButton.setOnClickListener(v -> {
                    v.setOnClickListener(null);
                    new Handler().postDelayed(new DelayedStarter(this), 3000);
                });
                // Dismissing the dialog right away works because goToCurrentGames only starts an
                // asynchronous read.
                this.playLaterButton.setOnClickListener(v -> {
                    this.activity.goToCurrentGames();
                    this.activity.myDialog.dismiss();
                });
            } else {
                new Handler().postDelayed(new DelayedStarter(this), 3000);
            }
        }

        /**
         * On error nothing is shown and no button is wired.
         */
        public void onCancelled(DatabaseError databaseError) {
        }
    }

    static class DelayedStarter implements Runnable {
        final PairedGameListener listener;

        DelayedStarter(PairedGameListener outerListener) {
            this.listener = outerListener;
        }

        /**
         * Runs after the delay, whether play-now was tapped or the game starts on its own:
         * closes the dialog, then starts play.
         */
        public void run() {
            this.listener.activity.myDialog.dismiss();
            // The questions were set by pairTheInviteGame; if they are null, startToPlay fetches
            // them from PairedGames.
            this.listener.activity.startToPlay();
        }
    }
}
