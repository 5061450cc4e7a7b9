/*
 * Tests of the friends list, a friend's old games and a single game's results. Games come either
 * from a real invite game played through the app with playInviteGame, or are written straight to
 * the database by finishedGame and friend in the shapes their comments give. The friends, oldGames
 * and statistics helpers walk the screens in that order, each taking the activity the previous one
 * started, and the tests compare the shown text and the intent extras. The screens are expected to
 * show each side from the viewing player's point of view and to round times to two decimals, half
 * to even.
 */
package com.veldeto.mathiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FriendsAndResultsTest extends AppTestBase {

    /**
     * A finished game as MainActivity.finishTheGame stores it, Ann hosting and Bob the guest; each
     * round is "hostScore hostTime guestScore guestTime".
     */
    static void finishedGame(String id, String type, String level, String host, String guest, String... rounds) {
        // The names stored are always "Ann" and "Bob", whatever ids are passed in.
        Map<String, Object> game = new HashMap<>(), results = new HashMap<>(), finished = new HashMap<>();
        for (int r = 0; r < rounds.length; r++) {
            String[] v = rounds[r].split(" ");
            Map<String, Object> round = new HashMap<>();
            round.put(host, Map.of("score", v[0], "time", v[1]));
            round.put(guest, Map.of("score", v[2], "time", v[3]));
            // Rounds are keyed from "1", and scores and times are kept as strings, exactly as
            // split from each round.
            results.put(String.valueOf(r + 1), round);
        }
        finished.put(host, true);
        finished.put(guest, true);
        results.put("finished", finished);
        // The question count is the number of rounds, stored as a string.
        game.putAll(Map.of("game_date", "3.2.2025", "selected_question_number", String.valueOf(rounds.length),
                "selected_game_type", type, "selected_difficulty_level", level, "host_user_id", host, "host_user_name", "Ann",
                "guest_user_id", guest, "guest_user_name", "Bob", "Results", results));
        db("Games/FinishedGames/" + id).setValue(game);
    }

    /** Users/<user>/Friends/<friend> as MainActivity.updateFriend writes it. */
    static void friend(String user, String friend, String name, long won, long lost, String... gameIds) {
        // The played count is derived from the game ids, while the won and lost counts are taken
        // as given and never checked against the games.
        db("Users/" + user + "/Friends/" + friend).setValue(Map.of("friendUserName", name, "totalPlayedGameNumber", (long) gameIds.length,
                "userWonGameNumber", won, "friendWonGameNumber", lost, "playedGameIds", Arrays.asList(gameIds)));
    }

    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        // A RecyclerView binds rows only during layout; laid out within a 1000 × 1000 box, only
        // the rows that fit there have view holders, and any other row would be null.
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches the decor view so that any id in the activity's window can be found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static FriendsActivity friends() {
        CurrentGamesActivity games = currentGames();
        // Drains every start made so far, so that the next call finds FriendsActivity as the first
        // start not yet taken.
        while (shadowOf(games).getNextStartedActivity() != null) {
            // the intros of the new players
        }
        games.findViewById(R.id.btn_friends).performClick();
        idle();
        return next(games, FriendsActivity.class);
    }

    /** The results button of the first friend: the old games open once every game is read. */
    static FriendOldGamesActivity oldGames(FriendsActivity friends) {
        // Only the first friend row is used, so these tests set up at most one friend per player.
        row(friends, R.id.recyclerView_friends, 0).findViewById(R.id.imageView_results).performClick();
        idle();
        return next(friends, FriendOldGamesActivity.class);
    }

    static SingleGameResultsActivity statistics(FriendOldGamesActivity oldGames, int position) {
        row(oldGames, R.id.recyclerView_friend_old_games, position).findViewById(R.id.imageView_statistics).performClick();
        idle();
        return next(oldGames, SingleGameResultsActivity.class);
    }

    @Test
    public void friendsListsEachFriendAndOpensEveryGameWithThem() {
        String ann = newPlayer("Ann"), bob = newPlayer("Bob");
        switchTo(ann);
        CurrentGamesActivity games = currentGames();
        while (shadowOf(games).getNextStartedActivity() != null) {
            // the intros of the new players
        }
        games.findViewById(R.id.btn_friends).performClick();
        idle();
        // With no finished game, the Friends button only toasts and the screen stays open.
        assertEquals("No finished game yet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(games).getNextStartedActivity());
        assertFalse(games.isFinishing());

        playInviteGame(ann, bob, true, false);
        // The first finished game is the one just played; its key is needed for Ann's friend
        // record.
        String played = read("Games/FinishedGames").getChildren().iterator().next().getKey();
        finishedGame("second", "live", "difficult", ann, bob, "0 1.0 1 1.0", "0 1.0 1 1.0");
        // Ann is given one win and one loss over the two games, which must show as "1 - 1".
        friend(ann, bob, "Bob", 1, 1, played, "second");
        FriendsActivity friends = friends();
        View bobRow = row(friends, R.id.recyclerView_friends, 0);
        // Expected as name, played count (2) and score (1 - 1), joined by spaces.
        assertEquals("Bob 2 1 - 1", text(bobRow, R.id.textView_friendUserName) + " " + text(bobRow, R.id.textView_numberOfPlayedGames)
                + " " + text(bobRow, R.id.textView_generalScore));

        FriendOldGamesActivity oldGames = oldGames(friends);
        // Opening the old games starts nothing more from the friends screen.
        assertNull(shadowOf(friends).getNextStartedActivity());
        assertEquals(2, rows(oldGames, R.id.recyclerView_friend_old_games));
        // In the played game Ann answers all five right and Bob none, so 5 - 0.
        assertEquals("5 - 0", text(row(oldGames, R.id.recyclerView_friend_old_games, 0), R.id.textView_gameScore));
        // The second game's two rounds each give Bob 1 and Ann 0, so 0 - 2.
        assertEquals("0 - 2", text(row(oldGames, R.id.recyclerView_friend_old_games, 1), R.id.textView_gameScore));

        // Back from Friends to current games keeps the player's name for the invites sent there.
        friends = friends();
        friends.findViewById(R.id.btn_current_games).performClick();
        games = next(friends, CurrentGamesActivity.class);
        games.findViewById(R.id.btn_send_invite).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.btn_free_game, R.id.btn_medium, R.id.btn_question_number_5, R.id.btn_send_invite);
        DataSnapshot invite = read("Games/FreeGames/InviteGames/5QuestionGames/MediumGames/UnpairedGames").getChildren().iterator().next();
        // Both the shared invite and Ann's own copy must carry her name after the trip through
        // Friends.
        assertEquals("Ann", invite.child("host_user_name").getValue());
        assertEquals("Ann", read("Users/" + ann + "/Games/" + invite.getKey() + "/host_user_name").getValue());
    }

    @Test
    public void oldGamesShowEachTypeAndSumTheRoundedTimesOfAGame() {
        String ann = newPlayer("Ann"), bob = newPlayer("Bob");
        String[] labels = {"Free - Easy", "Free - Medium", "Free - Difficult", "Live - Easy", "Live - Medium", "Live - Difficult"};
        String[] ids = new String[labels.length];
        for (int g = 0; g < labels.length; g++) {
            // "Live - Difficult" gives type "live" and level "difficult", the values finishedGame
            // stores.
            String[] typeAndLevel = labels[g].toLowerCase().split(" - ");
            ids[g] = "game" + g;
            // Rounds scored 1-0, 0-1 and 1-0 give 2 - 1 over 3 questions for every game.
            finishedGame(ids[g], typeAndLevel[0], typeAndLevel[1], ann, bob, "1 1.004 0 3.333", "0 1.004 1 3.333", "1 1.0 0 1.0");
        }
        // All six games are listed under Bob, in this order, which the row positions below rely
        // on.
        friend(ann, bob, "Bob", 6, 0, ids);
        switchTo(ann);
        FriendOldGamesActivity oldGames = oldGames(friends());
        for (int g = 0; g < labels.length; g++) {
            View game = row(oldGames, R.id.recyclerView_friend_old_games, g);
            assertEquals(labels[g] + " 3 2 - 1", text(game, R.id.textView_isInviteOrOnline) + " "
                    + text(game, R.id.textView_questionNumbers) + " " + text(game, R.id.textView_gameScore));
        }

        // Position 5 is the last game, Live - Difficult.
        Intent results = statistics(oldGames, 5).getIntent();
        assertEquals("2 - 1", results.getStringExtra("game_Score"));
        // Each 1.004 rounds to 1.0, so the times sum to 1.0 + 1.0 + 1.0 = 3.0, where the unrounded
        // sum would be 3.008.
        assertEquals(3.0, results.getDoubleExtra("userTotalTime", 0), 0);
        // Each 3.333 rounds to 3.33, so 3.33 + 3.33 + 1.0 = 7.66; the tolerance absorbs the error
        // of summing doubles.
        assertEquals(7.66, results.getDoubleExtra("friendTotalTime", 0), 1e-9);
        assertEquals(1.0, results.getDoubleExtra("userAvgTime", 0), 0);
        // Two points from three questions, 2 / 3, rounds to 0.67.
        assertEquals(0.67, results.getDoubleExtra("userAvgScore", 0), 0);
        assertEquals(3, ((List<?>) results.getSerializableExtra("singleGameResultsList")).size());
    }

    @Test
    public void resultsShowTheGameAndLeadBackToTheOldGames() {
        String ann = newPlayer("Ann"), bob = newPlayer("Bob");
        Activity fromGame = playInviteGame(ann, bob, true, false);
        // Reached straight from a game, the results screen hides its old games button.
        assertEquals(View.GONE, fromGame.findViewById(R.id.btn_friend_old_games).getVisibility());
        // Both back and the home button are expected to start MainActivity.
        fromGame.onBackPressed();
        next(fromGame, MainActivity.class);
        fromGame.findViewById(R.id.btn_home).performClick();
        next(fromGame, MainActivity.class);

        // Reached through Friends, the same game's results show the old games button.
        SingleGameResultsActivity results = statistics(oldGames(friends()), 0);
        assertEquals(View.VISIBLE, results.findViewById(R.id.btn_friend_old_games).getVisibility());
        String date = (String) read("Games/FinishedGames").getChildren().iterator().next().child("game_date").getValue();
        // Ann answered all 5 right and Bob none, so the totals are 5 and 0 and the average scores
        // 1.0 and 0.0; the date is the one stored with the game.
        assertEquals("Free - Easy 5 Ann Bob 5 0 1.0 0.0 " + date, String.join(" ", text(results, R.id.textView_gameType_in_results),
                text(results, R.id.textView_questionNumber), text(results, R.id.txt_user_name), text(results, R.id.txt_friend_user_name),
                text(results, R.id.txt_total_score_user), text(results, R.id.txt_total_score_friend), text(results, R.id.txt_avg_score_user),
                text(results, R.id.txt_avg_score_friend), text(results, R.id.textView_game_date)));
        assertEquals(5, rows(results, R.id.recyclerView_single_game_results));
        View round = row(results, R.id.recyclerView_single_game_results, 4);
        // The fifth round is numbered 5 and scored 1 for Ann and 0 for Bob.
        assertEquals("5 1 0", text(round, R.id.textView_questionNumber_in_results) + " " + text(round, R.id.textView_user_score)
                + " " + text(round, R.id.textView_friend_score));

        // The old games button leads back to the list of this friend's games, headed by his name.
        results.findViewById(R.id.btn_friend_old_games).performClick();
        FriendOldGamesActivity oldGames = next(results, FriendOldGamesActivity.class);
        assertEquals("Bob", text(oldGames, R.id.textView_old_games_friend_name));
        results = statistics(oldGames, 0);
        results.onBackPressed();
        // Back from results returns to the old games list, which still has the one game.
        assertEquals(1, rows(next(results, FriendOldGamesActivity.class), R.id.recyclerView_friend_old_games));
    }

    @Test
    public void theFriendIsTheOtherSideAndTimesRoundHalfEvenToTwoDecimals() {
        String ann = newPlayer("Ann"), bob = newPlayer("Bob");
        // Round 1 has Ann 1 at 2.0 and Bob 0 at 0.125; round 2 has both on 0, with Bob at 2.678.
        finishedGame("g", "free", "medium", ann, bob, "1 2.0 0 0.125", "0 2.0 0 2.678");
        friend(ann, bob, "Bob", 1, 0, "g");
        friend(bob, ann, "Ann", 0, 1, "g");
        switchTo(ann);
        SingleGameResultsActivity results = statistics(oldGames(friends()), 0);
        assertEquals("Ann Bob 1 0", text(results, R.id.txt_user_name) + " " + text(results, R.id.txt_friend_user_name)
                + " " + text(results, R.id.txt_total_score_user) + " " + text(results, R.id.txt_total_score_friend));

        switchTo(bob);
        FriendOldGamesActivity oldGames = oldGames(friends());
        assertEquals("0 - 1", text(row(oldGames, R.id.recyclerView_friend_old_games, 0), R.id.textView_gameScore));
        results = statistics(oldGames, 0);
        // Seen by Bob, he is the user and Ann the friend: his times round to 0.12 + 2.68 = 2.80,
        // shown as 2.8.
        assertEquals("Bob Ann 0 1 2.8", text(results, R.id.txt_user_name) + " " + text(results, R.id.txt_friend_user_name) + " "
                + text(results, R.id.txt_total_score_user) + " " + text(results, R.id.txt_total_score_friend)
                + " " + text(results, R.id.txt_total_time_user));
        // 0.125 is exact in binary, so this is a true tie, and rounding half to even gives 0.12
        // where half up would give 0.13.
        assertEquals("0.12", text(row(results, R.id.recyclerView_single_game_results, 0), R.id.textView_user_time));

        Locale locale = Locale.getDefault();
        // Germany's default locale writes a comma as the decimal mark; the expected values check
        // that rounding does not depend on it.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Expected: 3.14159 becomes 3.14 and 2.678 becomes 2.68, 2.5 stays 2.5, and the tie
            // 0.125 goes to the even 0.12.
            assertEquals(Arrays.asList(3.14, 2.68, 2.5, 0.12), Arrays.asList(oldGames.truncateDouble(3.14159),
                    oldGames.truncateDouble(2.678), oldGames.truncateDouble(2.5), oldGames.truncateDouble(0.125)));
        } finally {
            // Restores the default locale even on failure, so later tests in the same JVM are not
            // affected.
            Locale.setDefault(locale);
        }
    }
}
