package com.veldeto.mathiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a person would, from MainActivity, on an empty database: players are created
 * by MainActivity's first launch and switched by the user_id kept in the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void emptyDatabase() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.veldeto.mathiac.com.squareup.picasso");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(milliseconds, TimeUnit.MILLISECONDS);
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** One read of a node, delivered as the app gets it. */
    static DataSnapshot read(String path) {
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return snapshot[0];
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that `from` started first and has not been taken yet. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    static void switchTo(String userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_id", userId).commit();
    }

    /** A player made by MainActivity's first launch, past the intro, under the given name. */
    static String newPlayer(String name) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("user_id").commit();
        MainActivity main = start(MainActivity.class, launcher());
        String userId = MainActivity.getDefaults("user_id", main);
        // The intro that the first launch opens is not followed.
        shadowOf(main).getNextStartedActivity();
        db("Users/" + userId + "/isFirstStart").setValue(false);
        db("Users/" + userId + "/GameStatistics/userName").setValue(name);
        return userId;
    }

    /** The home screen of the current player. */
    static MainActivity home() {
        return start(MainActivity.class, launcher());
    }

    static CurrentGamesActivity currentGames() {
        MainActivity home = home();
        home.findViewById(R.id.btn_current_games).performClick();
        idle();
        return next(home, CurrentGamesActivity.class);
    }

    static void click(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
            idle();
        }
    }

    /** Taps the play image of a row of the current games list. */
    static void tapGame(CurrentGamesActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_Games);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView_play).performClick();
        idle();
    }

    /**
     * The current player sends a free, easy, 5-question invite; MainActivity creates the questions.
     * Returns the shared link.
     */
    static String sendInvite() {
        return sendInvite(R.id.btn_free_game);
    }

    /** The same with the game type button given (btn_free_game or btn_live_game). */
    static String sendInvite(int gameTypeButton) {
        CurrentGamesActivity games = currentGames();
        games.findViewById(R.id.btn_send_invite).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), gameTypeButton, R.id.btn_easy, R.id.btn_question_number_5, R.id.btn_send_invite);
        // The share intent and MainActivity (which creates the questions) start in this order.
        Intent share = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        MainActivity questions = next(games, MainActivity.class);
        next(questions, CurrentGamesActivity.class);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The current player opens an invite link and chooses to play now. */
    static MainActivity acceptInvite(String link) {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_play_now).performClick();
        idleFor(3000);
        return main;
    }

    /** Answers every question on the play screen, right or wrong, each after 2 s. */
    static void answerAll(MainActivity main, boolean right) {
        TextView number = main.findViewById(R.id.txt_play_question_number);
        int count = Integer.parseInt(number.getText().toString().split(" / ")[1]);
        for (int i = 0; i < count; i++) {
            idleFor(2000);
            String[] question = ((TextView) main.findViewById(R.id.txt_play_question)).getText().toString().split(" ");
            int first = Integer.parseInt(question[0]), second = Integer.parseInt(question[2]);
            int answer = question[1].equals("+") ? first + second : question[1].equals("-") ? first - second
                    : question[1].equals("x") ? first * second : first / second;
            ((EditText) main.findViewById(R.id.txt_play_answer)).setText(String.valueOf(right ? answer : answer + 1));
            main.findViewById(R.id.btn_play_answer).performClick();
        }
        idle();
    }

    /**
     * A whole invite game through the app: the host invites, the guest accepts and answers
     * (right or not), then the host plays it from current games. Returns the activity the host's
     * MainActivity opened at the end (the results).
     */
    static Activity playInviteGame(String hostId, String guestId, boolean hostRight, boolean guestRight) {
        switchTo(hostId);
        String link = sendInvite();
        switchTo(guestId);
        MainActivity guest = acceptInvite(link);
        answerAll(guest, guestRight);
        next(guest, CurrentGamesActivity.class);
        return playFirstGame(hostId, hostRight);
    }

    /** The player plays the first game of their current games, the second to finish it: returns the results. */
    static Activity playFirstGame(String userId, boolean right) {
        switchTo(userId);
        CurrentGamesActivity games = currentGames();
        tapGame(games, 0);
        MainActivity main = next(games, MainActivity.class);
        answerAll(main, right);
        return next(main, SingleGameResultsActivity.class);
    }
}
