/*
 * Plays multiplayer games end to end between two players, switching the current player between
 * steps. It checks what the finished games leave in the database: finished game records, friend
 * tallies and per-period statistics. Games are reached either through an invite link opened as a
 * VIEW intent or through the online-game dialog on the current games screen. The tests follow
 * moves between screens with next(), called on the activity expected to start the following one.
 */
package com.veldeto.mathiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiplayerGameTest extends AppTestBase {

    /**
     * Where free, easy, five-question invite games wait. Their UnpairedGames and PairedGames
     * children are emptied once a game finishes or is dropped.
     */
    private static final String INVITE_GAMES = "Games/FreeGames/InviteGames/5QuestionGames/EasyGames";

    @Test
    public void invitedFriendPlaysTheGameToItsEnd() {
        String host = newPlayer("Ann");
        String guest = newPlayer("Bob");
        // The host scores 5 and the guest 0, as the score checked below shows.
        Activity results = playInviteGame(host, guest, true, false);

        // The results screen gets the score with the host's first, and the friend's id.
        assertTrue(results.getIntent().getBooleanExtra("isFromMainActivity", false));
        assertEquals("5 - 0", results.getIntent().getStringExtra("game_Score"));
        assertEquals(guest, results.getIntent().getStringExtra("mFriendUserID"));

        // Takes the single finished game; its key is the id that the friend records list.
        DataSnapshot game = read("Games/FinishedGames").getChildren().iterator().next();
        String gameId = game.getKey();
        assertEquals("Bob", game.child("guest_user_name").getValue());
        assertEquals("Ann", game.child("host_user_name").getValue());
        // Results has six children. The one keyed 5 stores each player's score as a String: "1"
        // for the host and "0" for the guest.
        assertEquals(6, game.child("Results").getChildrenCount());
        assertEquals("1", game.child("Results/5/" + host + "/score").getValue());
        assertEquals("0", game.child("Results/5/" + guest + "/score").getValue());
        // A finished game is removed from the invite pool and from both players' Games lists.
        assertNull(read(INVITE_GAMES).getValue());
        assertNull(read("Users/" + host + "/Games").getValue());
        assertNull(read("Users/" + guest + "/Games").getValue());

        // Each player's friend record counts the game from its own side, so the host's win is the
        // guest's friendWonGameNumber.
        DataSnapshot hostsFriend = read("Users/" + host + "/Friends/" + guest);
        assertEquals("Bob", hostsFriend.child("friendUserName").getValue());
        assertEquals(1L, hostsFriend.child("totalPlayedGameNumber").getValue());
        assertEquals(1L, hostsFriend.child("userWonGameNumber").getValue());
        assertEquals(0L, hostsFriend.child("friendWonGameNumber").getValue());
        assertEquals(new ArrayList<>(Arrays.asList(gameId)), hostsFriend.child("playedGameIds").getValue());
        DataSnapshot guestsFriend = read("Users/" + guest + "/Friends/" + host);
        assertEquals(0L, guestsFriend.child("userWonGameNumber").getValue());
        assertEquals(1L, guestsFriend.child("friendWonGameNumber").getValue());

        // The guest scores 0 but has 5 solved questions this month, so wrong answers still count
        // as solved.
        assertEquals(5L, read("Users/" + host + "/GameStatistics/userScoreEver").getValue());
        assertEquals(0L, read("Users/" + guest + "/GameStatistics/userScoreDaily").getValue());
        assertEquals(5L, read("Users/" + guest + "/GameStatistics/userSolvedQuestionNumberMonthly").getValue());
    }

    @Test
    public void onlineGameIsPlayedToItsEnd() {
        String host = newPlayer("Ann");
        String guest = newPlayer("Bob");
        switchTo(host);
        // The host searches first and waits in a new game. The guest's search then joins it and
        // answers all five right.
        findOnlineGame();
        switchTo(guest);
        MainActivity guestsGame = findOnlineGame();
        answerAll(guestsGame, true);
        // The guest's turn ends on the current games screen.
        next(guestsGame, CurrentGamesActivity.class);

        // The host plays from its list and answers wrong, giving 0 - 5, and only one finished game
        // is stored.
        Activity results = playFirstGame(host, false);
        assertEquals("0 - 5", results.getIntent().getStringExtra("game_Score"));
        assertEquals(1, read("Games/FinishedGames").getChildrenCount());
    }

    /** Free, easy, 5 questions: the player hosts a new online game, or joins the waiting one and plays. */
    private static MainActivity findOnlineGame() {
        CurrentGamesActivity games = currentGames();
        games.findViewById(R.id.btn_online_multi_game).performClick();
        idle();
        // Picks free, easy and five questions in the dialog, then starts the search.
        click(ShadowDialog.getLatestDialog(), R.id.btn_free_game, R.id.btn_easy, R.id.btn_question_number_5, R.id.btn_find_game);
        MainActivity main = next(games, MainActivity.class);
        // With no question view, no game is running yet, and the player is sent on to current
        // games. The test follows that move before returning.
        if (main.findViewById(R.id.txt_play_question) == null) {
            next(main, CurrentGamesActivity.class);
        }
        return main;
    }

    @Test
    public void liveInviteStartsByItselfAndFreeOneOffersPlayingLater() {
        String host = newPlayer("Ann");
        String guest = newPlayer("Bob");
        switchTo(host);
        String liveLink = sendInvite(R.id.btn_live_game);
        switchTo(guest);
        // The guest opens the link as a VIEW intent, the way a tapped link arrives.
        MainActivity live = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(liveLink)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pairing dialog shows both names as hints.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_users).getVisibility());
        assertEquals("Ann", ((TextView) dialog.findViewById(R.id.txt_host_user_name)).getHint().toString());
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.txt_guest_user_name)).getHint().toString());
        // After 3 s the live game has started without any tap, at question 1 of 5.
        idleFor(3000);
        assertEquals("1 / 5", ((TextView) live.findViewById(R.id.txt_play_question_number)).getText().toString());

        switchTo(host);
        // A free invite waits for a choice. Play later sends the guest to current games, whose
        // list then holds both paired games, the live one and this one.
        String freeLink = sendInvite();
        switchTo(guest);
        MainActivity free = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(freeLink)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_play_later).performClick();
        idle();
        CurrentGamesActivity games = next(free, CurrentGamesActivity.class);
        ArrayList<CurrentGames> list = (ArrayList<CurrentGames>) games.getIntent().getSerializableExtra("currentGamesList");
        assertEquals(2, list.size());
        assertTrue(list.get(0).getIsPairedGame() && list.get(1).getIsPairedGame());

        // Play now tapped twice starts the game once: an answer given after the start stays.
        switchTo(host);
        String twiceLink = sendInvite();
        switchTo(guest);
        MainActivity twice = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(twiceLink)));
        View playNow = ShadowDialog.getLatestDialog().findViewById(R.id.btn_play_now);
        playNow.performClick();
        idleFor(1000);
        playNow.performClick();
        idleFor(2000);
        twice.findViewById(R.id.btn_play_answer).performClick();
        idleFor(2000);
        // One answer moved the running game on to question 2, so the second tap did not start it
        // again.
        assertEquals("2 / 5", ((TextView) twice.findViewById(R.id.txt_play_question_number)).getText().toString());
    }

    @Test
    public void linkToAGameThatNoLongerWaitsIsRemovedAndOwnLinkDoesNotPair() {
        String host = newPlayer("Ann");
        String guest = newPlayer("Bob");
        switchTo(host);
        String link = sendInvite();
        // The host opening its own link is not paired and goes back to current games, leaving the
        // game waiting unpaired.
        MainActivity own = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        next(own, CurrentGamesActivity.class);
        String gameId = read(INVITE_GAMES + "/UnpairedGames").getChildren().iterator().next().getKey();

        // The waiting game is deleted while the guest's Games list still names the host, so the
        // link points at a game that no longer waits.
        db(INVITE_GAMES + "/UnpairedGames/" + gameId).setValue(null);
        db("Users/" + guest + "/Games/" + gameId + "/host_user_id").setValue(host);
        switchTo(guest);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_pair_message);
        // The guest sees the cancelled-by-host message and no screen starts at once.
        assertEquals(main.getString(R.string.game_cancelled_by_host), message.getHint().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // After 3 s the guest moves to current games, its stale entry is removed and no paired
        // game is made.
        idleFor(3000);
        next(main, CurrentGamesActivity.class);
        assertNull(read("Users/" + guest + "/Games").getValue());
        assertNull(read(INVITE_GAMES + "/PairedGames").getValue());
    }

    @Test
    public void periodsOfAnotherDateStartAgainAndWrongAnswersScoreNothing() {
        String host = newPlayer("Ann");
        String guest = newPlayer("Bob");
        String statistics = "Users/" + host + "/GameStatistics/";
        // A day of "0" makes the last save fall on another day, so Daily values start again while
        // Ever values add up.
        db(statistics + "userLastSavedDay").setValue("0");
        for (String period : new String[]{"Ever", "Daily"}) {
            db(statistics + "userScore" + period).setValue(7);
            db(statistics + "userSolvedQuestionNumber" + period).setValue(7);
            db(statistics + "userMinTime" + period).setValue(1.0);
            db(statistics + "userMaxTime" + period).setValue(9.5);
        }
        playInviteGame(host, guest, true, false);

        DataSnapshot hosts = read(statistics);
        // Ever: 7 + 5 gives 12 for score and for solved questions. The min of 1 and the max of 9.5
        // stay, since answers of about 2 s fall between them.
        assertEquals(12L, hosts.child("userScoreEver").getValue());
        // Daily starts over, so it holds only this game's 5.
        assertEquals(5L, hosts.child("userScoreDaily").getValue());
        assertEquals(12L, hosts.child("userSolvedQuestionNumberEver").getValue());
        assertEquals(1L, hosts.child("userMinTimeEver").getValue());
        assertEquals(9.5, hosts.child("userMaxTimeEver").getValue());
        // Each answer took about 2 s.
        assertEquals(2, ((Number) hosts.child("userMinTimeDaily").getValue()).doubleValue(), 0.1);
        assertEquals(2, ((Number) hosts.child("userMaxTimeDaily").getValue()).doubleValue(), 0.1);
        // 5 points over 5 questions give a daily average score of 1.
        assertEquals(1L, hosts.child("userAvgScoreDaily").getValue());
        // The save writes a real day in place of "0".
        assertTrue(!"0".equals(hosts.child("userLastSavedDay").getValue()));

        DataSnapshot guests = read("Users/" + guest + "/GameStatistics");
        // The guest scored nothing, so its all-time score and average stay 0.
        assertEquals(0L, guests.child("userScoreEver").getValue());
        assertEquals(0L, guests.child("userAvgScoreEver").getValue());
    }
}
