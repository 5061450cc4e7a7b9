/*
 * Robolectric tests of the current games screen and its invite and online dialogs. Each test
 * starts from the emptied database that AppTestBase sets up, makes players through MainActivity's
 * first launch, and picks the acting player with switchTo. The choose helper opens a dialog and
 * clicks its buttons by id, and each test then reads the Firebase nodes to check where a game was
 * written, paired or deleted. The findGame and join helpers seed waiting online games straight
 * into the database before a guest searches, so the guest's choice of game can be tested against
 * known averages.
 */
package com.veldeto.mathiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class CurrentGamesTest extends AppTestBase {

    /**
     * Path of free, easy, 5-question online games; it ends in a slash so that "UnpairedGames" or
     * "PairedGames" can be appended directly.
     */
    private static final String ONLINE_NODE = "Games/FreeGames/OnlineGames/5QuestionGames/EasyGames/";

    /** Opens current games, taps `button` there, then the given buttons of the dialog it opens. */
    private static CurrentGamesActivity choose(int button, int... ids) {
        // currentGames opens the home screen and follows its current games button, so every call
        // builds fresh activities.
        CurrentGamesActivity games = currentGames();
        games.findViewById(button).performClick();
        idle();
        // The latest dialog is the one that `button` just opened; with no ids given, the caller
        // drives it itself.
        click(ShadowDialog.getLatestDialog(), ids);
        return games;
    }

    /** Sending with a choice missing toasts for it (type, level, count, in turn); then sends. */
    private static void chooseAfterToasts(int send, int type, int level, int count) {
        // Must follow a choose call that clicked no dialog buttons, so that all three choices are
        // still unset.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] toasts = {R.string.select_game_type, R.string.select_difficulty_level, R.string.select_question_number};
        int[] choices = {type, level, count};
        // Each round sends with one more choice made. At i = 0 nothing is chosen, so the game type
        // toast is expected; after the type is clicked, the level toast is expected at i = 1, then
        // the count toast at i = 2.
        for (int i = 0; i < 3; i++) {
            click(dialog, send);
            assertTrue(dialog.isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            click(dialog, choices[i]);
        }
        click(dialog, send);
        assertFalse(dialog.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Fails with the path in the message unless the node has exactly one child, which is then
     * returned.
     */
    private static DataSnapshot onlyChild(String path) {
        DataSnapshot node = read(path);
        assertEquals(path, 1, node.getChildrenCount());
        return node.getChildren().iterator().next();
    }

    @Test
    public void listPlaysPairedGamesAndCancelsWaitingOnes() {
        String ann = newPlayer("Ann");
        String bob = newPlayer("Bob");
        switchTo(ann);
        // With no game yet, the empty-state layout is expected.
        assertEquals(View.VISIBLE, visibility(currentGames(), R.id.linearLayout_no_games));

        sendInvite();
        CurrentGamesActivity games = currentGames();
        assertEquals(View.VISIBLE, visibility(games, R.id.linearLayout_games));
        String unpaired = "Games/FreeGames/InviteGames/5QuestionGames/EasyGames/UnpairedGames";
        // The invite's key in the shared node is also its key under the player's own Games node.
        String gameId = onlyChild(unpaired).getKey();
        tapGame(games, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back to games only closes the dialog and leaves the game in place.
        click(dialog, R.id.btn_back_to_games);
        assertFalse(dialog.isShowing());
        tapGame(games, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btn_cancel_the_game);
        // The delete is expected after a delay of about 2 s: the game must still exist at 1900 ms
        // and be gone 100 ms later.
        idleFor(1900);
        assertTrue(read(unpaired).hasChildren());
        idleFor(100);
        assertFalse(read(unpaired).hasChildren());
        // Cancelling also removes the host's own copy, and the list falls back to the empty
        // layout.
        assertEquals(null, read("Users/" + ann + "/Games/" + gameId).getValue());
        assertEquals(0, ((RecyclerView) games.findViewById(R.id.recyclerView_Games)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(games, R.id.linearLayout_no_games));
        assertEquals(View.GONE, visibility(games, R.id.linearLayout_games));

        // A second invite, this time accepted by Bob, so that tapping it opens play rather than
        // the cancel dialog.
        String link = sendInvite();
        switchTo(bob);
        acceptInvite(link);
        switchTo(ann);
        games = currentGames();
        tapGame(games, 0);
        MainActivity play = next(games, MainActivity.class);
        assertEquals("1 / 5", text(play, R.id.txt_play_question_number));
        // The question shown must start with the stored first number of question 0 of the game in
        // the list's first row.
        DataSnapshot first = read("Users/" + ann + "/Games/" + games.currentGamesList.get(0).getGameId() + "/questions/0");
        assertTrue(text(play, R.id.txt_play_question).startsWith(first.child("first_number").getValue() + " "));
    }

    @Test
    public void inviteDialogAsksForEachChoiceThenSendsTheGame() {
        String ann = newPlayer("Ann");
        // No dialog buttons are clicked here, so chooseAfterToasts can check each missing-choice
        // toast.
        CurrentGamesActivity games = choose(R.id.btn_play_with_friends);
        chooseAfterToasts(R.id.btn_send_invite, R.id.btn_live_game, R.id.btn_medium, R.id.btn_question_number_10);
        // The share intent is started before MainActivity, so it must be taken first for next to
        // find MainActivity.
        Intent share = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
        MainActivity main = next(games, MainActivity.class);
        next(main, CurrentGamesActivity.class);

        // The chosen type, level and count pick the node: live, medium and 10 questions.
        DataSnapshot game = onlyChild("Games/LiveGames/InviteGames/10QuestionGames/MediumGames/UnpairedGames");
        assertEquals(ann, game.child("host_user_id").getValue());
        assertEquals("Ann", game.child("host_user_name").getValue());
        assertEquals(10, game.child("questions").getChildrenCount());
        // The host's copy of the game is marked unpaired and carries the same 10 questions.
        DataSnapshot copy = read("Users/" + ann + "/Games/" + game.getKey());
        assertEquals(false, copy.child("isPairedGame").getValue());
        assertEquals(10, copy.child("questions").getChildrenCount());

        // The screen stops once the player's node is read, before the short link is ready: the
        // link is shared all the same.
        MainActivity home = home();
        home.findViewById(R.id.btn_current_games).performClick();
        idle();
        // The controller is kept so that the activity can be paused and stopped partway through
        // the send.
        ActivityController<CurrentGamesActivity> controller = Robolectric.buildActivity(CurrentGamesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        idle();
        games = controller.get();
        games.findViewById(R.id.btn_play_with_friends).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.btn_free_game, R.id.btn_easy, R.id.btn_question_number_5);
        dialog.findViewById(R.id.btn_send_invite).performClick();
        // Runs only the first queued main-looper task before the screen stops; the rest run in the
        // idle that follows.
        shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop();
        idle();
        boolean shared = false;
        // Drains every started intent and only asks whether any of them is the share, since the
        // test does not fix the order.
        for (Intent started = shadowOf(games).getNextStartedActivity(); started != null; started = shadowOf(games).getNextStartedActivity()) {
            shared |= Intent.ACTION_SEND.equals(started.getAction());
        }
        assertTrue(shared);
    }

    @Test
    public void onlinePlayerHostsWhenNoneWaitsAndTheNextOneJoinsAndPlays() {
        String ann = newPlayer("Ann");
        String bob = newPlayer("Bob");
        switchTo(ann);
        // Ann's average is set before she searches, so that the waiting game can be checked for
        // it.
        db("Users/" + ann + "/GameStatistics/userAvgScoreEver").setValue(0.8);
        CurrentGamesActivity games = choose(R.id.btn_online_multi_game);
        chooseAfterToasts(R.id.btn_find_game, R.id.btn_free_game, R.id.btn_easy, R.id.btn_question_number_5);
        // MainActivity creates the questions and then returns to current games.
        next(next(games, MainActivity.class), CurrentGamesActivity.class);
        // Nobody was waiting, so Ann's search leaves her own game waiting under her as host.
        DataSnapshot waiting = onlyChild(ONLINE_NODE + "UnpairedGames");
        String gameId = waiting.getKey();
        assertEquals(ann, waiting.child("host_user_id").getValue());
        assertEquals(0.8, ((Number) waiting.child("host_avg_score_ever").getValue()).doubleValue(), 0);
        assertEquals(5, waiting.child("questions").getChildrenCount());

        switchTo(bob);
        // Bob finds Ann's game and goes straight to play, with no return to current games.
        games = choose(R.id.btn_play_online, R.id.btn_free_game, R.id.btn_easy, R.id.btn_question_number_5, R.id.btn_find_game);
        MainActivity play = next(games, MainActivity.class);
        assertEquals("1 / 5", text(play, R.id.txt_play_question_number));
        // Pairing moves the game from UnpairedGames to PairedGames under the same key and marks
        // both players' copies as paired.
        assertFalse(read(ONLINE_NODE + "UnpairedGames").hasChildren());
        assertEquals(bob, read(ONLINE_NODE + "PairedGames/" + gameId + "/guest_user_id").getValue());
        assertEquals(true, read("Users/" + bob + "/Games/" + gameId + "/isPairedGame").getValue());
        assertEquals(true, read("Users/" + ann + "/Games/" + gameId + "/isPairedGame").getValue());
    }

    /** Each type, level and kind writes under its own path, MainActivity's questions go there, and Cancel deletes there. */
    @Test
    public void eachChoiceOfTypeLevelCountAndKindHasItsPath() {
        newPlayer("Ann");
        int[] types = {R.id.btn_free_game, R.id.btn_live_game};
        int[] levels = {R.id.btn_easy, R.id.btn_medium, R.id.btn_difficult};
        int[] counts = {R.id.btn_question_number_5, R.id.btn_question_number_10, R.id.btn_question_number_15, R.id.btn_question_number_20};
        String[] levelNodes = {"Easy", "Medium", "Difficult"};
        // n counts all 12 rounds (2 kinds × 2 types × 3 levels); n % 4 cycles through the counts,
        // so at n = 5 the count is 5 × 2 = 10 questions.
        int n = 0;
        for (boolean online : new boolean[]{false, true}) {
            for (int t = 0; t < 2; t++) {
                for (int l = 0; l < 3; l++, n++) {
                    CurrentGamesActivity games = choose(online ? R.id.btn_play_online : R.id.btn_send_invite,
                            types[t], levels[l], counts[n % 4], online ? R.id.btn_find_game : R.id.btn_send_invite);
                    // Invites start a share intent first, which is discarded so that next reaches
                    // MainActivity.
                    if (!online) {
                        shadowOf(games).getNextStartedActivity();
                    }
                    // Each round cancels its game before the next starts, so the list has exactly
                    // one row and tapGame at position 0 hits the new game.
                    games = next(next(games, MainActivity.class), CurrentGamesActivity.class);
                    // For example, online = true, t = 1, l = 2 and n = 11 give
                    // Games/LiveGames/OnlineGames/20QuestionGames/DifficultGames/UnpairedGames.
                    String node = "Games/" + (t == 0 ? "Free" : "Live") + "Games/" + (online ? "Online" : "Invite") + "Games/"
                            + 5 * (n % 4 + 1) + "QuestionGames/" + levelNodes[l] + "Games/UnpairedGames";
                    assertEquals(node, 5 * (n % 4 + 1), onlyChild(node).child("questions").getChildrenCount());

                    tapGame(games, 0);
                    click(ShadowDialog.getLatestDialog(), R.id.btn_cancel_the_game);
                    // The 2 s wait covers the delayed delete checked in the first test.
                    idleFor(2000);
                    assertFalse(node, read(node).hasChildren());
                }
            }
        }
    }

    /** Waiting free, easy, 5-question online games as a host's app writes them: (host id, average) pairs, keyed by host id. */
    private static void findGame(String player, Object... hosts) {
        // Clears every game from earlier calls, so each search sees only the hosts given here.
        db("Games").setValue(null);
        // hosts alternates id and average, so it is read two entries at a time; an odd length
        // would fail at hosts[i + 1].
        for (int i = 0; i < hosts.length; i += 2) {
            Map<String, Object> game = new HashMap<>();
            game.put("host_user_id", hosts[i]);
            game.put("host_user_name", "Host " + hosts[i]);
            game.put("host_avg_score_ever", hosts[i + 1]);
            game.put("isPairedGame", false);
            game.put("isGameFinished", false);
            game.put("isOnlineGame", true);
            game.put("isInviteGame", false);
            game.put("selected_game_type", "free");
            game.put("selected_difficulty_level", "easy");
            game.put("selected_question_number", "5");
            // Keyed by host id, so join's result names the host that was chosen; these games carry
            // no questions.
            db(ONLINE_NODE + "UnpairedGames/" + hosts[i]).setValue(game);
        }
        switchTo(player);
        choose(R.id.btn_play_online, R.id.btn_free_game, R.id.btn_easy, R.id.btn_question_number_5, R.id.btn_find_game);
    }

    /** The same, then the key of the game the player joined. */
    private static String join(String player, Object... hosts) {
        findGame(player, hosts);
        // After the search, exactly one game must be paired, and its key is returned.
        return onlyChild(ONLINE_NODE + "PairedGames").getKey();
    }

    @Test
    public void guestJoinsTheFirstHostAtOrAboveTheirAverageOrTheOnlyOneButNeverTheirOwn() {
        String bob = newPlayer("Bob");
        // Bob's average of 0.5 is the bar against which each host's average is compared below.
        db("Users/" + bob + "/GameStatistics/userAvgScoreEver").setValue(0.5);
        // hostA comes first by key but is not chosen: hostB at 0.55 is the lowest average not
        // below 0.5, and hostC at 0.4 is below it.
        assertEquals("hostB", join(bob, "hostA", 0.7, "hostB", 0.55, "hostC", 0.4));
        // An average equal to Bob's counts: hostD at 0.5 wins over hostE at 0.9.
        assertEquals("hostD", join(bob, "hostD", 0.5, "hostE", 0.9));
        // Bob's own waiting game, at 0.6, is passed over even though it would qualify.
        assertEquals("hostF", join(bob, bob, 0.6, "hostF", 0.8, "hostG", 0.4));
        // A single waiting game is joined even though it is below Bob's average.
        assertEquals("hostH", join(bob, "hostH", 0.3));
        DataSnapshot joined = read(ONLINE_NODE + "PairedGames/hostH");
        // Joining records the guest's average and a game date on the paired game.
        assertEquals(0.5, joined.child("guest_avg_score_ever").getValue());
        assertNotNull(joined.child("game_date").getValue());

        // Every waiting game is below Bob's average: Bob hosts a new game instead.
        findGame(bob, "hostI", 0.2, "hostJ", 0.3);
        assertFalse(read(ONLINE_NODE + "PairedGames").hasChildren());
        DataSnapshot waiting = read(ONLINE_NODE + "UnpairedGames");
        // Two seeded games plus Bob's new one make three, exactly one of them hosted by Bob.
        assertEquals(3, waiting.getChildrenCount());
        int hosted = 0;
        for (DataSnapshot game : waiting.getChildren()) {
            hosted += bob.equals(game.child("host_user_id").getValue()) ? 1 : 0;
        }
        assertEquals(1, hosted);
    }
}
