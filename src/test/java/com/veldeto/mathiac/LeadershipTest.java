/*
 * Drives the leadership screen from the home screen and checks what it shows and what it writes to
 * the database: ranks in each player's statistics, and winners lists under LeadershipBoard/Winners
 * keyed by year, week, month or day. Each test seeds players and statistics with the base class's
 * database helpers, then opens the board. It reads results back either as table rows taken from
 * the view tree or as stored lists. A stored winner is a five-string list, and a shown row holds
 * its last four cells joined by a bar.
 */
package com.veldeto.mathiac;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeadershipTest extends AppTestBase {

    /**
     * Root of every winners list; the tests append year/month/day, year/weekN, year/month or the
     * year alone, then the list name.
     */
    private static final String WINNERS = "LeadershipBoard/Winners/";

    /**
     * Goes through home() on every call, so each call taps the button again and returns a newly
     * started board. Opening the board is also what pays prizes, which the last test relies on.
     */
    private static LeadershipActivity openLeadership() {
        MainActivity home = home();
        home.findViewById(R.id.btn_leadership).performClick();
        idle();
        return next(home, LeadershipActivity.class);
    }

    /**
     * Returns the raw stored value, so numbers compare as Long and the saved date parts come back
     * as Strings, which the tests cast.
     */
    private static Object stat(String userId, String field) {
        return read("Users/" + userId + "/GameStatistics/" + field).getValue();
    }

    /**
     * Writes past the app, so a test can give a player values or dates that no played game would
     * produce.
     */
    private static void set(String userId, String field, Object value) {
        db("Users/" + userId + "/GameStatistics/" + field).setValue(value);
    }

    /** year/month/day of the player's last save: today, as MainActivity writes it. */
    private static String today(String userId) {
        // For saved parts Y, M and D it returns "Y/M/D", the same segment used in daily winners
        // paths.
        return stat(userId, "userLastSavedYear") + "/" + stat(userId, "userLastSavedMonth") + "/" + stat(userId, "userLastSavedDay");
    }

    /** The table rows under a scroll view, header left out, cells joined by "|". */
    private static List<String> rows(LeadershipActivity activity, int scrollId) {
        // The scroll view's only child is the table. Row 0 is the header, so the loop starts at 1.
        TableLayout table = (TableLayout) ((ViewGroup) activity.findViewById(scrollId)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int r = 1; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // No bar goes before the first cell: rank 1, 0, Ann and 5 become "1|0|Ann|5".
                cells.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    /** Values (index 4) of a stored winners list, in stored order. */
    private static List<Double> winnerValues(String path) {
        List<Double> values = new ArrayList<>();
        // The path must hold a list. Each winner's cell 4 is a String value, parsed to Double so
        // that stored "4" compares equal to 4.0.
        for (Object winner : (List<?>) read(WINNERS + path).getValue()) {
            values.add(Double.parseDouble((String) ((List<?>) winner).get(4)));
        }
        return values;
    }

    private static void select(LeadershipActivity activity, int spinnerId, int position) {
        // The two-argument form: Robolectric's one-argument setSelection also calls the listener itself.
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position, false);
        // idle() runs the work the selection triggers before the test reads any views.
        idle();
    }

    /**
     * Cells in stored order: player id, rank, a third cell, name and value.
     */
    private static List<String> winner(String... cells) {
        return Arrays.asList(cells);
    }

    @Test
    public void boardRanksThePlayersOfTodayFromHome() {
        String ann = newPlayer("Ann");
        String bob = newPlayer("Bob");
        playInviteGame(ann, bob, true, false);
        // Ann has 5 and Bob 0 after the game, so the board and the winners list show only Ann.
        LeadershipActivity board = openLeadership();
        // The player's own row, then the ranked players: Bob scored 0 and is unranked.
        assertEquals(Arrays.asList("1|0|Ann|5", "1|0|Ann|5"), rows(board, R.id.scrollViewlayout_leadershipboard));
        // The rank is also written into Ann's own statistics.
        assertEquals(1L, stat(ann, "userScoreRankDaily"));
        // The stored entry starts with Ann's id, which rows() leaves out of the shown row.
        assertEquals(Arrays.asList(Arrays.asList(ann, "1", "0", "Ann", "5")),
                read(WINNERS + today(ann) + "/userScoreDailyWinners").getValue());
    }

    @Test
    public void rankingSharesTiesSkipsUnrankedValuesAndOrdersEachType() {
        String ann = newPlayer("Ann");
        String[] types = {"Score", "AvgScore", "SolvedQuestionNumber", "AvgTime", "MinTime", "MaxTime"};
        // Every daily type gets the values 4, 3, 2, 2 and 1, so two players tie at 2.
        long[] values = {4, 3, 2, 2, 1};
        String[] ids = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            ids[i] = newPlayer("P" + values[i]);
            for (String type : types) {
                set(ids[i], "user" + type + "Daily", values[i]);
            }
        }
        // Gus saved on another day: out of today's board, but on this week's.
        String gus = newPlayer("Gus");
        set(gus, "userScoreDaily", 9L);
        set(gus, "userScoreWeekly", 9L);
        set(gus, "userLastSavedDay", "0");
        // Ann keeps her untouched values and is the player who opens the board.
        switchTo(ann);
        LeadershipActivity board = openLeadership();

        String today = today(ann);
        for (int t = 0; t < types.length; t++) {
            // Three distinct values are kept, each player once; Ann's 0 and 300000.0 are unranked.
            List<Double> expected = t < 3 ? Arrays.asList(4.0, 3.0, 2.0, 2.0) : Arrays.asList(1.0, 2.0, 2.0, 3.0);
            assertEquals(types[t], expected, winnerValues(today + "/user" + types[t] + "DailyWinners"));
        }
        // Gus is the only one given a weekly score, so the week list, at year/weekN, holds just
        // his 9.
        assertEquals(Arrays.asList(9.0), winnerValues(stat(ann, "userLastSavedYear") + "/week" + stat(ann, "userLastSavedWeek") + "/userScoreWeeklyWinners"));
        // Tied players share a rank, and the next value takes the next number with none skipped.
        // Scores 4, 3, 2, 2, 1 rank 1, 2, 3, 3, 4; min times are ranked lowest first, so the same
        // values rank 4, 3, 2, 2, 1.
        long[] scoreRanks = {1, 2, 3, 3, 4}, minTimeRanks = {4, 3, 2, 2, 1};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(scoreRanks[i], stat(ids[i], "userScoreRankDaily"));
            assertEquals(minTimeRanks[i], stat(ids[i], "userMinTimeRankDaily"));
        }
        // An unranked value leaves rank 0.
        assertEquals(0L, stat(ann, "userMinTimeRankDaily"));

        // Type 3 is a time type. The own row comes first, then players lowest value first. P4 is
        // listed at rank 4 even though the stored winners list leaves it out, and Gus is absent
        // because he saved on another day.
        select(board, R.id.spinner_rank_type, 3);
        assertEquals(Arrays.asList("0|0|Ann|300000.0", "1|0|P1|1.0", "2|0|P2|2.0", "2|0|P2|2.0", "3|0|P3|3.0", "4|0|P4|4.0"),
                rows(board, R.id.scrollViewlayout_leadershipboard));
    }

    @Test
    public void winnersListPastDatesAndShowTheirWinnersPerType() {
        String ann = newPlayer("Ann");
        int year = Integer.parseInt((String) stat(ann, "userLastSavedYear"));
        // Two past years are seeded directly: the later one has score and min time lists, the
        // earlier one a score list only.
        db(WINNERS + (year - 1) + "/userScoreYearlyWinners").setValue(Arrays.asList(winner("c", "1", "2", "Cem", "7")));
        db(WINNERS + (year - 1) + "/userMinTimeYearlyWinners").setValue(Arrays.asList(winner("c", "1", "2", "Cem", "1.5")));
        db(WINNERS + (year - 2) + "/userScoreYearlyWinners").setValue(Arrays.asList(winner("d", "1", "3", "Dan", "9"), winner("e", "2", "1", "Eve", "8")));
        LeadershipActivity leadership = openLeadership();
        leadership.findViewById(R.id.btn_winners).performClick();
        idle();

        // Nothing is stored for period 2, so the empty-list message shows.
        select(leadership, R.id.spinner_period_winners, 2);
        assertEquals(View.VISIBLE, leadership.findViewById(R.id.txt_empty_winners).getVisibility());

        // Period 3 lists both seeded years, the later one first, and shows that year's score list.
        select(leadership, R.id.spinner_period_winners, 3);
        Spinner dates = leadership.findViewById(R.id.spinner_date_winners);
        assertEquals(2, dates.getCount());
        assertEquals(String.valueOf(year - 2), dates.getItemAtPosition(1));
        assertEquals(View.GONE, leadership.findViewById(R.id.txt_empty_winners).getVisibility());
        assertEquals(Arrays.asList("1|2|Cem|7"), rows(leadership, R.id.scrollViewlayout_winners));
        // Changing the rank type reloads the list for the same year.
        select(leadership, R.id.spinner_rank_type_winners, 3);
        assertEquals(Arrays.asList("1|2|Cem|1.5"), rows(leadership, R.id.scrollViewlayout_winners));
        // The older year shows both of its winners in stored order.
        select(leadership, R.id.spinner_date_winners, 1);
        assertEquals(Arrays.asList("1|3|Dan|9", "2|1|Eve|8"), rows(leadership, R.id.scrollViewlayout_winners));
    }

    @Test
    public void prizesOfEveryClosedPeriodAreAddedOnce() {
        String ann = newPlayer("Ann");
        String year = (String) stat(ann, "userLastSavedYear"), month = (String) stat(ann, "userLastSavedMonth");
        String week = (String) stat(ann, "userLastSavedWeek"), day = (String) stat(ann, "userLastSavedDay");
        // Every earlier part differs from the current one: the year drops by one, and a month,
        // week or day of 1 becomes 2, any other value 1.
        String lastYear = String.valueOf(Integer.parseInt(year) - 1), lastMonth = month.equals("1") ? "2" : "1";
        String lastWeek = week.equals("1") ? "2" : "1", lastDay = day.equals("1") ? "2" : "1";
        set(ann, "userLastSavedYear2", lastYear);
        set(ann, "userLastSavedMonth2", lastMonth);
        set(ann, "userLastSavedWeek2", lastWeek);
        set(ann, "userLastSavedDay2", lastDay);
        // The last visit was last year. Ranks 3, 1, 2 and 3 of its day, week, month and year, each
        // stored under that year: 1 + 5 + 8 + 10 jokers of each kind.
        db(WINNERS + lastYear + "/" + lastMonth + "/" + lastDay + "/userMinTimeDailyWinners")
                .setValue(Arrays.asList(winner("b", "1", "0", "Bob", "1.0"), winner(ann, "3", "0", "Ann", "2.0")));
        db(WINNERS + lastYear + "/week" + lastWeek + "/userScoreWeeklyWinners").setValue(Arrays.asList(winner(ann, "1", "0", "Ann", "9")));
        db(WINNERS + lastYear + "/" + lastMonth + "/userAvgScoreMonthlyWinners").setValue(Arrays.asList(winner(ann, "2", "0", "Ann", "0.5")));
        db(WINNERS + lastYear + "/userSolvedQuestionNumberYearlyWinners").setValue(Arrays.asList(winner(ann, "3", "0", "Ann", "5")));

        // 1 + 5 + 8 + 10 = 24 of each joker are added.
        openLeadership();
        assertEquals(24L, stat(ann, "userHintJoker"));
        assertEquals(24L, stat(ann, "userSolutionJoker"));
        // After the visit the second saved dates hold the current ones.
        assertEquals(week, stat(ann, "userLastSavedWeek2"));
        assertEquals(year, stat(ann, "userLastSavedYear2"));

        // A second visit with the same dates adds nothing, so the count stays at 24.
        openLeadership();
        assertEquals(24L, stat(ann, "userHintJoker"));
    }
}
