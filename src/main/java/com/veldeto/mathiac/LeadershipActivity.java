/*
 * Shows leaderboards and past winners for one player, reading and writing a Firebase Realtime
 * Database tree under Users and LeadershipBoard/Winners. onCreate takes the player and the current
 * day, week, month and year strings from the launching intent. It then awards joker prizes for
 * periods that have ended since the player's last visit, records the new period markers, and
 * recomputes every period and rank type without drawing. The leaderboard view chains a period
 * spinner into a rank-type spinner, then into rankAndFill* and calculateLeaderboardInteger or
 * calculateLeaderboardDouble, which rank users, write ranks back and store top-three candidates.
 * The winners view chains period, date and rank-type spinners into getWinners* and
 * createWinnersTable.
 */
package com.veldeto.mathiac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

/**
 * Every database read is a single-shot listener whose callback runs later on the main thread. The
 * calculations therefore take the references and keys they need as parameters, because fields such
 * as rank_period and mWinnersPeriodicallyDatabaseRef are overwritten by the next call before
 * earlier callbacks arrive.
 */
public class LeadershipActivity extends AppCompatActivity {


    /**
     * English period keys that drive the path and key logic. A spinner position indexes both this
     * array and paths_period_header, so the two must keep the same order and length; position 4 is
     * All Time.
     */
    private final static String[] paths_period = {"Daily", "Weekly", "Monthly", "Yearly", "All Time"};

    /**
     * The winners view has no All Time entry. Positions here also index
     * paths_period_winners_header, and the switch in spinnerWinnersRankTypeNew matches these exact
     * strings.
     */
    private final static String[] paths_period_winners = {"Daily", "Weekly", "Monthly", "Yearly"};
    /**
     * English rank-type keys matched by the switch statements in getWinnersDaily,
     * getWinnersWeekly, getWinnersMonthly and getWinnersYearly. They must equal those case labels
     * exactly and share their order with paths_rank_type_winners_header.
     */
    private final static String[] paths_rank_type_winners = {"Score", "Average Score", "Average Time", "Minimum Time", "Maximum Time", "Solved Question Number"};
    private final static String[] prize_type = {"Score", "AvgScore", "AvrTime","MinTime", "MaxTime", "SolvedQuestionNumber"};
    /**
     * Date keys listed in the winners date spinner. selectDatesToBeDisplayedNew refills this same
     * list object, which is then handed to the spinner adapter.
     */
    private final ArrayList<String> listOfSelectedDates = new ArrayList<>();
    /**
     * Scratch list reused by every getCurrentWinnersCandidateList callback. Each callback clears
     * it at the start and the merge copies it before the callback returns, so overlapping
     * callbacks do not mix their rows.
     */
    private final ArrayList<ArrayList<String>> listOfCurrentWinnerRankOfScore = new ArrayList<>();
    private final static String TAG = "LeadershipActivity";
    /**
     * Localized labels rebuilt in onCreate from string resources. They are static, so they hold
     * the labels of the most recently created instance.
     */
    private static String[] paths_rank_type_header;
    private static String[] paths_period_header;
    private static String[] paths_period_winners_header;
    private static String[] paths_rank_type_winners_header;
    /**
     * The player's own statistics, copied from the User extra in setUserDetails. They fill the
     * player's highlighted row in the leaderboard table; the ranking itself comes from the
     * database.
     */
    private Double
            user_avg_score_ever,
            user_avg_score_daily,
            user_avg_score_weekly,
            user_avg_score_monthly,
            user_avg_score_yearly,
            user_avg_time_ever,
            user_avg_time_daily,
            user_avg_time_weekly,
            user_avg_time_monthly,
            user_avg_time_yearly,
            user_min_time_ever,
            user_min_time_daily,
            user_min_time_weekly,
            user_min_time_monthly,
            user_min_time_yearly,
            user_max_time_ever,
            user_max_time_daily,
            user_max_time_weekly,
            user_max_time_monthly,
            user_max_time_yearly;
    /**
     * Prize counts for places 1 to 3, hint jokers first and then solution jokers. setPrizeNumbers
     * sets them and setPrizes reads them; they stay null until a period has been chosen.
     */
    Integer
            hint_joker_prize_1,
            hint_joker_prize_2,
            hint_joker_prize_3,
            solution_joker_prize_1,
            solution_joker_prize_2,
            solution_joker_prize_3;
    /**
     * hint_joker_number and solution_joker_number are running joker totals that prize callbacks
     * add to and write back. week, month, day and year are numeric parts of the current UTC date
     * from getDate. The remaining fields mirror the User extra.
     */
    private int
            hint_joker_number,
            solution_joker_number,
            user_level,
            week, month, day, year,
            user_score_ever,
            user_score_daily,
            user_score_weekly,
            user_score_monthly,
            user_score_yearly,
            user_score_rank_ever,
            user_score_rank_daily,
            user_score_rank_weekly,
            user_score_rank_monthly,
            user_score_rank_yearly,
            user_min_time_rank_weekly,
            user_min_time_rank_ever,
            user_min_time_rank_monthly,
            user_min_time_rank_daily,
            user_min_time_rank_yearly,
            user_max_time_rank_daily,
            user_max_time_rank_ever,
            user_max_time_rank_weekly,
            user_max_time_rank_monthly,
            user_max_time_rank_yearly,
            user_avg_time_rank_weekly,
            user_avg_time_rank_ever,
            user_avg_time_rank_monthly,
            user_avg_time_rank_daily,
            user_avg_time_rank_yearly,
            solved_question_number_daily,
            solved_question_number_weekly,
            solved_question_number_monthly,
            solved_question_number_yearly,
            solved_question_number_ever,
            user_avg_score_rank_daily,
            user_avg_score_rank_weekly,
            user_avg_score_rank_ever,
            user_avg_score_rank_monthly,
            user_avg_score_rank_yearly,
            solved_question_number_rank_daily,
            solved_question_number_rank_ever,
            solved_question_number_rank_weekly,
            solved_question_number_rank_monthly,
            solved_question_number_rank_yearly;

    /**
     * Current period as strings from the intent. They serve both as database path segments and as
     * parts of period keys such as day.month.year, which are used to match users to the running
     * period.
     */
    public String
            year_of_game,
            week_of_year,
            day_of_month,
            month_of_year;

    /**
     * Parts of the previous day, filled by createYesterday.
     */
    private String last_week, last_month, last_day, last_year;
    public ArrayList<String> userRankDetails;
    /**
     * Labels of the prize panel, and the header that switches between the leaderboard and winners
     * titles.
     */
    TextView
            prizeHeader,
            hintJokerPrize1,
            hintJokerPrize2,
            hintJokerPrize3,
            solutionJokerPrize1,
            solutionJokerPrize2,
            solutionJokerPrize3,
            leadershipWinnerHeader;
    /**
     * Shown instead of both tables when no past period is found.
     */
    private TextView txtEmptyWinners;
    /**
     * spinner_rank_type is reused for both the leaderboard and the winners rank-type spinners.
     * changeActivityBackgroundColor reassigns all five fields from the layout.
     */
    private Spinner  spinner_period, spinner_period_winners, spinner_rank_type, spinner_rank_type_winners, spinner_date_winners;
    /**
     * rank_period holds an English key from paths_period and selects the branch in each
     * rankAndFill method. rank_period_header is its localized label and starts the prize header
     * text.
     */
    private String rank_period, rank_period_header, rank_type_winner, rank_period_winner, rank_date_winner;
    /**
     * user_id names the player's node under Users and identifies the player's row in rankings and
     * winner lists.
     */
    String user_id, user_name;
    /**
     * layMain hosts the leaderboard table and layMainWinners hosts the winners table. Each table
     * method replaces the content of one and hides the other.
     */
    private ScrollView layMain, layMainWinners;
    /**
     * Request code matched in onActivityResult.
     */
    private static final int GET_FROM_GALLERY = 1;
    /**
     * mAllUsersDatabaseRef points at Users, mUserResultsDatabaseRef at the player's GameStatistics
     * node, and mWinnersDatabaseRef at LeadershipBoard/Winners. mWinnersPeriodicallyDatabaseRef is
     * the period node chosen by the latest rankAndFill call.
     */
    private DatabaseReference mAllUsersDatabaseRef, mWinnersPeriodicallyDatabaseRef, mUserResultsDatabaseRef, mWinnersDatabaseRef;
    /**
     * Rebuilt on every table draw.
     */
    private TableGenerator mTable;
    /**
     * The User from the intent. Prize and marker updates change it in place.
     */
    User user;
    /**
     * Period markers from the player's last visit. givePrizes reads them to find the finished
     * periods, and resetLastSavedDates2 replaces them afterwards.
     */
    private String user_last_saved_year_2;
    private String user_last_saved_month_2;
    private String user_last_saved_week_2;
    private String user_last_saved_day_2;
    /**
     * Theme key from the launching intent, read by changeActivityBackgroundColor.
     */
    String selected_background_color;
    /**
     * Header row color as a string, refreshed from resources before each table draw.
     */
    String rank_color;
    ImageView buttonHome, buttonLeadership, buttonWinners;
    ImageButton buttonProfilePhoto;

    /**
     * Dispatches the navigation buttons by view id. The leadership and winners buttons swap which
     * layouts are visible and rebuild that view's spinner chain from scratch.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // Branches on the view id; ids not listed here are ignored.
            int id = v.getId();
            if (id == R.id.btn_home) {
                Intent i = new Intent(LeadershipActivity.this, MainActivity.class);
                // The extra lets MainActivity tell that it was opened from here. The result is set
                // as well as the activity started, and finishing removes this screen from the back
                // stack.
                i.putExtra("isFromLeadershipActivity",true);
                setResult(Activity.RESULT_OK, i);
                startActivity(i);
                finish();
            } else if (id == R.id.btn_leadership_board) {
                // The header is set from the resource id here and from the resolved string in
                // onCreate; both show the same text.
                leadershipWinnerHeader.setText(R.string.leadership_board);
                findViewById(R.id.layout_winners).setVisibility(View.GONE);
                findViewById(R.id.layout_ranks).setVisibility(View.VISIBLE);
                findViewById(R.id.scrollViewlayout_leadershipboard).setVisibility(View.VISIBLE);
                findViewById(R.id.scrollViewlayout_winners).setVisibility(View.GONE);
                // Rebuilding the period spinner re-runs the selection chain, which recomputes
                // ranks and redraws the leaderboard table.
                spinnerPeriod();
            } else if (id == R.id.btn_winners) {
                leadershipWinnerHeader.setText(R.string.winners);
                findViewById(R.id.layout_ranks).setVisibility(View.GONE);
                findViewById(R.id.layout_winners).setVisibility(View.VISIBLE);
                findViewById(R.id.scrollViewlayout_leadershipboard).setVisibility(View.GONE);
                findViewById(R.id.scrollViewlayout_winners).setVisibility(View.VISIBLE);
                // Starts the winners chain with the Daily prizes preset.
                spinnerWinnersPeriodNew();
            } else if (id == R.id.imageView_profilePhoto) {
                // The picked image comes back in onActivityResult under GET_FROM_GALLERY.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, GET_FROM_GALLERY);
            }
        }
    };

    /**
     * The order of steps matters. setUserDetails must run before the database references, because
     * mUserResultsDatabaseRef embeds user_id. givePrizes must run before resetLastSavedDates2,
     * because it builds its paths from the old last-saved markers that the reset overwrites.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadership);
        AdView mAdView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The labels are rebuilt here so they follow the current locale. Each array must stay
        // index-aligned with its English key array.
        paths_rank_type_header = new String[]{getString(R.string.score), getString(R.string.avg_score), getString(R.string.avg_time), getString(R.string.min_time), getString(R.string.max_time), getString(R.string.solved_question_number)};
        paths_period_header = new String[]{getString(R.string.daily), getString(R.string.weekly), getString(R.string.monthly), getString(R.string.yearly), getString(R.string.all_time)};
        paths_period_winners_header = new String[]{getString(R.string.daily), getString(R.string.weekly), getString(R.string.monthly), getString(R.string.yearly)};
        paths_rank_type_winners_header= new String[]{getString(R.string.score), getString(R.string.avg_score), getString(R.string.avg_time), getString(R.string.min_time), getString(R.string.max_time), getString(R.string.solved_question_number)};
        buttonHome = findViewById(R.id.btn_home);
        buttonHome.setOnClickListener(clickListener);
        buttonLeadership = findViewById(R.id.btn_leadership_board);
        buttonLeadership.setOnClickListener(clickListener);
        buttonWinners = findViewById(R.id.btn_winners);
        buttonWinners.setOnClickListener(clickListener);
        leadershipWinnerHeader = findViewById(R.id.textView_leadership_winner_header);
        leadershipWinnerHeader.setText(getString(R.string.leadership_board));
        prizeHeader = findViewById(R.id.lbl_prize_header);
        hintJokerPrize1 = findViewById(R.id.txt_hint_prize_rank_1);
        hintJokerPrize2 = findViewById(R.id.txt_hint_prize_rank_2);
        hintJokerPrize3 = findViewById(R.id.txt_hint_prize_rank_3);
        solutionJokerPrize1 = findViewById(R.id.txt_solution_prize_rank_1);
        solutionJokerPrize2 = findViewById(R.id.txt_solution_prize_rank_2);
        solutionJokerPrize3 = findViewById(R.id.txt_solution_prize_rank_3);

        layMain = findViewById(R.id.scrollViewlayout_leadershipboard);
        layMainWinners = findViewById(R.id.scrollViewlayout_winners);
        txtEmptyWinners = findViewById(R.id.txt_empty_winners);

        // Reads the User extra. The extra must be present, because its getters are called
        // directly.
        user = setUserDetails();
        // The current period strings must be set before givePrizes and the rank calculations,
        // which build paths from them.
        setDateDetails();
        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
        mAllUsersDatabaseRef = mFirebaseDatabase.getReference().child("Users");
        // Prize totals and last-saved markers are written under this node.
        mUserResultsDatabaseRef = mFirebaseDatabase.getReference().child("Users").child(user_id).child("GameStatistics");
        mWinnersDatabaseRef = mFirebaseDatabase.getReference().child("LeadershipBoard").child("Winners");

        findViewById(R.id.layout_winners).setVisibility(View.GONE);
        findViewById(R.id.layout_ranks).setVisibility(View.VISIBLE);

        // Installing the period spinner leads to the first leaderboard draw once the spinner
        // reports its initial selection.
        spinnerPeriod();

        // Fills the last_* fields from the device clock. This also switches the process default
        // time zone to UTC.
        createYesterday();

        // Prize lookups run asynchronously. The references they need are built now, before
        // resetLastSavedDates2 changes the markers.
        givePrizes();

        resetLastSavedDates2();


        // Recomputes ranks and winner candidates for every period and type without drawing, so the
        // stored winner lists stay current even for periods the player never views.
        refreshAllWinnerCandidates();

        Intent intent = getIntent();
        selected_background_color = intent.getStringExtra("selected_background_color");
        // Needs the spinners already inflated, since it recolors their popups.
        changeActivityBackgroundColor();
    }

    /**
     * Sets rank_period before each group of calls, because every rankAndFill method reads it
     * synchronously to pick its database node. The listeners they register carry their own
     * references, so the next iteration's change does not affect them. Five periods times six rank
     * types give thirty single-shot reads of the whole Users node.
     */
    private void refreshAllWinnerCandidates() {
        String[] periods = {"All Time", "Yearly","Monthly", "Weekly", "Daily"};
        // The loop bound 5 matches the length of periods.
        for (int i = 0; i < 5; i++) {
            rank_period = periods[i];
            rankAndFillAvgScore(user_avg_score_daily,user_avg_score_rank_daily,user_avg_score_weekly,user_avg_score_rank_weekly,user_avg_score_monthly,user_avg_score_rank_monthly,user_avg_score_yearly,user_avg_score_rank_yearly,user_avg_score_ever,user_avg_score_rank_ever, true);
            rankAndFillAvgTime(user_avg_time_daily,user_avg_time_rank_daily,user_avg_time_weekly,user_avg_time_rank_weekly,user_avg_time_monthly,user_avg_time_rank_monthly,user_avg_time_yearly,user_avg_time_rank_yearly,user_avg_time_ever,user_avg_time_rank_ever, true);
            rankAndFillMinTime(user_min_time_daily,user_min_time_rank_daily,user_min_time_weekly,user_min_time_rank_weekly,user_min_time_monthly,user_min_time_rank_monthly,user_min_time_yearly,user_min_time_rank_yearly,user_min_time_ever,user_min_time_rank_ever, true);
            rankAndFillMaxTime(user_max_time_daily,user_max_time_rank_daily,user_max_time_weekly,user_max_time_rank_weekly,user_max_time_monthly,user_max_time_rank_monthly,user_max_time_yearly,user_max_time_rank_yearly,user_max_time_ever,user_max_time_rank_ever, true);
            rankAndFillSolvedQuestionNumber(solved_question_number_daily,solved_question_number_rank_daily,solved_question_number_weekly,solved_question_number_rank_weekly,solved_question_number_monthly,solved_question_number_rank_monthly,solved_question_number_yearly,solved_question_number_rank_yearly,solved_question_number_ever, solved_question_number_rank_ever, true);
            // The final true suppresses table drawing; ranks and winner lists are still written.
            rankAndFillScore(user_score_daily,user_score_rank_daily,user_score_weekly,user_score_rank_weekly,user_score_monthly,user_score_rank_monthly,user_score_yearly,user_score_rank_yearly,user_score_ever, user_score_rank_ever, true);
        }
    }

    /**
     * Each block runs only when the stored marker differs from the current one, meaning that
     * period has ended since the last visit. It then checks all six winner lists of the finished
     * period. Each prize array holds hint jokers for places 1 to 3, then solution jokers for
     * places 1 to 3. The amounts grow with the length of the period: 3/2/1 daily, 5/4/3 weekly,
     * 10/8/6 monthly and 20/15/10 yearly.
     */
    private void givePrizes() {

        // Compares only the day-of-month strings. The finished day's node is Winners/<saved
        // year>/<saved month>/<saved day>.
        if (!user_last_saved_day_2.equals(day_of_month)) {
            DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(user_last_saved_year_2));
            databaseReference = databaseReference.child(String.valueOf(user_last_saved_month_2)).child(user_last_saved_day_2);
            checkUserAndAssignPrize(databaseReference, "userScoreDailyWinners", new int[]{3,2,1,3,2,1});
            checkUserAndAssignPrize(databaseReference, "userAvgScoreDailyWinners", new int[]{3,2,1,3,2,1});
            checkUserAndAssignPrize(databaseReference, "userAvgTimeDailyWinners", new int[]{3,2,1,3,2,1});
            checkUserAndAssignPrize(databaseReference, "userMinTimeDailyWinners", new int[]{3,2,1,3,2,1});
            checkUserAndAssignPrize(databaseReference, "userMaxTimeDailyWinners", new int[]{3,2,1,3,2,1});
            checkUserAndAssignPrize(databaseReference, "userSolvedQuestionNumberDailyWinners", new int[]{3,2,1,3,2,1});
        }

        // Weekly nodes sit directly under the year with a week prefix; for example, saved week 7
        // becomes the child week7.
        if (!user_last_saved_week_2.equals(week_of_year)) {
            DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(user_last_saved_year_2)).child("week" + user_last_saved_week_2);
            checkUserAndAssignPrize(databaseReference, "userScoreWeeklyWinners", new int[]{5,4,3,5,4,3});
            checkUserAndAssignPrize(databaseReference, "userAvgScoreWeeklyWinners", new int[]{5,4,3,5,4,3});
            checkUserAndAssignPrize(databaseReference, "userAvgTimeWeeklyWinners", new int[]{5,4,3,5,4,3});
            checkUserAndAssignPrize(databaseReference, "userMinTimeWeeklyWinners", new int[]{5,4,3,5,4,3});
            checkUserAndAssignPrize(databaseReference, "userMaxTimeWeeklyWinners", new int[]{5,4,3,5,4,3});
            checkUserAndAssignPrize(databaseReference, "userSolvedQuestionNumberWeeklyWinners", new int[]{5,4,3,5,4,3});
        }

        // Monthly winner lists live in the saved month's node, alongside that month's day nodes.
        if (!user_last_saved_month_2.equals(month_of_year)) {
            DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(user_last_saved_year_2));
            databaseReference = databaseReference.child(String.valueOf(user_last_saved_month_2));
            checkUserAndAssignPrize(databaseReference, "userScoreMonthlyWinners", new int[]{10,8,6,10,8,6});
            checkUserAndAssignPrize(databaseReference, "userAvgScoreMonthlyWinners", new int[]{10,8,6,10,8,6});
            checkUserAndAssignPrize(databaseReference, "userAvgTimeMonthlyWinners", new int[]{10,8,6,10,8,6});
            checkUserAndAssignPrize(databaseReference, "userMinTimeMonthlyWinners", new int[]{10,8,6,10,8,6});
            checkUserAndAssignPrize(databaseReference, "userMaxTimeMonthlyWinners", new int[]{10,8,6,10,8,6});
            checkUserAndAssignPrize(databaseReference, "userSolvedQuestionNumberMonthlyWinners", new int[]{10,8,6,10,8,6});
        }

        // Yearly winner lists live directly in the saved year's node.
        if (!user_last_saved_year_2.equals(year_of_game)) {
            DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(user_last_saved_year_2));
            checkUserAndAssignPrize(databaseReference, "userScoreYearlyWinners", new int[]{20,15,10,20,15,10});
            checkUserAndAssignPrize(databaseReference, "userAvgScoreYearlyWinners", new int[]{20,15,10,20,15,10});
            checkUserAndAssignPrize(databaseReference, "userAvgTimeYearlyWinners", new int[]{20,15,10,20,15,10});
            checkUserAndAssignPrize(databaseReference, "userMinTimeYearlyWinners", new int[]{20,15,10,20,15,10});
            checkUserAndAssignPrize(databaseReference, "userMaxTimeYearlyWinners", new int[]{20,15,10,20,15,10});
            checkUserAndAssignPrize(databaseReference, "userSolvedQuestionNumberYearlyWinners", new int[]{20,15,10,20,15,10});
        }
    }

    /**
     * Stores the six counts in the fields that setPrizes later prints, and reveals the prize
     * panel. It does not update the labels itself.
     */
    private void setPrizeNumbers(int userHintJoker1, int userHintJoker2, int userHintJoker3,
                                 int userSolutionJoker1, int userSolutionJoker2, int userSolutionJoker3) {
        findViewById(R.id.layout_prizeDetails).setVisibility(View.VISIBLE);
        hint_joker_prize_1 = userHintJoker1;
        hint_joker_prize_2 = userHintJoker2;
        hint_joker_prize_3 = userHintJoker3;
        solution_joker_prize_1 = userSolutionJoker1;
        solution_joker_prize_2 = userSolutionJoker2;
        solution_joker_prize_3 = userSolutionJoker3;
    }

    /**
     * Writes the header text and the six counts into the prize panel. Callers pass the fields set
     * by setPrizeNumbers, so those must already hold the chosen period's values.
     */
    private void setPrizes(String prize,
                           Integer userHintJoker1, Integer userHintJoker2, Integer userHintJoker3,
                           Integer userSolutionJoker1, Integer userSolutionJoker2, Integer userSolutionJoker3) {
        prizeHeader.setText(prize);
        hintJokerPrize1.setText(String.valueOf(userHintJoker1));
        hintJokerPrize2.setText(String.valueOf(userHintJoker2));
        hintJokerPrize3.setText(String.valueOf(userHintJoker3));
        solutionJokerPrize1.setText(String.valueOf(userSolutionJoker1));
        solutionJokerPrize2.setText(String.valueOf(userSolutionJoker2));
        solutionJokerPrize3.setText(String.valueOf(userSolutionJoker3));
    }

    /**
     * Each call replaces the adapter and the listener. A selection maps the position to an English
     * key through paths_period, updates the localized header, rebuilds the rank-type spinner and
     * sets the prize counts for that period. All Time, at position 4, hides the prize panel
     * instead.
     */
    private void spinnerPeriod() {
        spinner_period = findViewById(R.id.spinner_period);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, paths_period_header);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_period.setAdapter(adapter);
        //nereye tiklandigini tekrardan detect etmek icin
        spinner_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored in the shared field so the rank-type listener, which fires later, ranks
                // for this period.
                rank_period = paths_period[position];
                assignRankPeriodHeader(rank_period);

                switch (position) {
                    case 4:
                        spinnerRankType();
                        findViewById(R.id.layout_prizeDetails).setVisibility(View.GONE); //teskilatin bir all time odulu yok yok
                        break;
                    case 3:
                        spinnerRankType();
                        // Yearly prizes are 20/15/10 hint and solution jokers for places 1 to 3,
                        // the same amounts that givePrizes awards for a finished year.
                        setPrizeNumbers(20,15,10,20,15,10);
                        break;
                    case 2:
                        spinnerRankType();
                        setPrizeNumbers(10,8,6,10,8,6);
                        break;
                    case 1:
                        spinnerRankType();
                        setPrizeNumbers(5,4,3,5,4,3);
                        break;
                    case 0: spinnerRankType();
                        setPrizeNumbers(3,2,1,3,2,1);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // non selected
            }
        });

    }

    /**
     * Maps an English key to its localized label by substring match. A key that matches none of
     * the five leaves the previous header in place.
     */
    private void assignRankPeriodHeader(String rank_period) {
        if (rank_period.contains("Daily")) {
            rank_period_header = getString(R.string.daily);
        } else if (rank_period.contains("Weekly")) {
            rank_period_header = getString(R.string.weekly);
        } else if (rank_period.contains("Monthly")) {
            rank_period_header = getString(R.string.monthly);
        } else if (rank_period.contains("Yearly")) {
            rank_period_header = getString(R.string.yearly);
        } else if (rank_period.contains("All Time")) {
            rank_period_header = getString(R.string.all_time);
        }
    }

    /**
     * Each position calls the rankAndFill method for that type with drawing enabled. It then
     * writes the prize header from the period label, the type label and the prizes string.
     * Positions 0 to 5 follow paths_rank_type_header: score, average score, average time, minimum
     * time, maximum time and solved questions.
     */
    private void spinnerRankType() {
        spinner_rank_type = findViewById(R.id.spinner_rank_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, paths_rank_type_header);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_rank_type.setAdapter(adapter);
        //nereye tiklandigini tekrardan detect etmek icin
        spinner_rank_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 5:
                        // The table appears later, when the database read completes; the prize
                        // panel below updates at once.
                        rankAndFillSolvedQuestionNumber(solved_question_number_daily, solved_question_number_rank_daily, solved_question_number_weekly,
                                solved_question_number_rank_weekly, solved_question_number_monthly, solved_question_number_rank_monthly,
                                solved_question_number_yearly, solved_question_number_rank_yearly, solved_question_number_ever, solved_question_number_rank_ever, false);
                        setPrizes(rank_period_header + " " + paths_rank_type_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case 4:
                        rankAndFillMaxTime(user_max_time_daily, user_max_time_rank_daily, user_max_time_weekly, user_max_time_rank_weekly, user_max_time_monthly,
                                user_max_time_rank_monthly, user_max_time_yearly, user_max_time_rank_yearly, user_max_time_ever, user_max_time_rank_ever, false);
                        setPrizes(rank_period_header + " " + paths_rank_type_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case 3:
                        rankAndFillMinTime(user_min_time_daily,  user_min_time_rank_daily, user_min_time_weekly, user_min_time_rank_weekly, user_min_time_monthly,user_min_time_rank_monthly, user_min_time_yearly, user_min_time_rank_yearly, user_min_time_ever, user_min_time_rank_ever, false);
                        setPrizes(rank_period_header + " " + paths_rank_type_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case 2:
                        rankAndFillAvgTime(user_avg_time_daily, user_avg_time_rank_daily, user_avg_time_weekly, user_avg_time_rank_weekly, user_avg_time_monthly,
                                user_avg_time_rank_monthly, user_avg_time_yearly, user_avg_time_rank_yearly, user_avg_time_ever, user_avg_time_rank_ever, false);
                        setPrizes(rank_period_header + " " + paths_rank_type_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case 1:
                        rankAndFillAvgScore(user_avg_score_daily, user_avg_score_rank_daily, user_avg_score_weekly, user_avg_score_rank_weekly, user_avg_score_monthly,
                                user_avg_score_rank_monthly, user_avg_score_yearly, user_avg_score_rank_yearly, user_avg_score_ever, user_avg_score_rank_ever, false);
                        setPrizes(rank_period_header + " " + paths_rank_type_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case 0:
                        rankAndFillScore(user_score_daily,user_score_rank_daily, user_score_weekly, user_score_rank_weekly, user_score_monthly,
                                user_score_rank_monthly, user_score_yearly, user_score_rank_yearly, user_score_ever, user_score_rank_ever, false);
                        setPrizes(rank_period_header + " " + paths_rank_type_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // non selected
            }
        });
    }

    /**
     * Presets the Daily prizes so the panel is filled before any selection. A period selection
     * clears the date list and picks the parent node whose child keys name past periods.
     * selectDatesToBeDisplayedNew then lists those keys, leaving out the running period.
     */
    private void spinnerWinnersPeriodNew() {

        // The two calls must run in this order, since setPrizes prints the fields that
        // setPrizeNumbers has just set.
        setPrizeNumbers(3,2,1,3,2,1); setPrizes(getString(R.string.daily) + " " + paths_rank_type_winners_header[0] + " " + getString(R.string.prizes),
                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);

        spinner_period_winners = findViewById(R.id.spinner_period_winners);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, paths_period_winners_header);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_period_winners.setAdapter(adapter);
        spinner_period_winners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The English key drives the path logic, and the localized header is updated for
                // the prize text.
                rank_period_winner = paths_period_winners[position];
                assignRankPeriodHeader(rank_period_winner);
                listOfSelectedDates.clear();
                DatabaseReference databaseReference;
                String selected_year;
                String selected_month;
                String selected_week;
                String selected_day;

                switch (position) {
                    // Year keys are the year nodes directly under Winners; the current year is the
                    // one excluded.
                    case 3: selected_year = year_of_game;
                            databaseReference = mWinnersDatabaseRef;
                            selectDatesToBeDisplayedNew(databaseReference, selected_year,rank_period_winner);
                            // The prize counts are set while the read is still pending. The prize
                            // header itself is written only when a rank type is selected.
                            setPrizeNumbers(20,15,10,20,15,10);
                            break;
                    case 2: selected_year = (month_of_year.equals("1") ? String.valueOf(Integer.parseInt(year_of_game) -1) : year_of_game); // in the first month the listed months belong to the previous year
                            selected_month = month_of_year;
                            // Month keys are read from the year that contains the previous month,
                            // so in month 1 the listed months come from the previous year's node.
                            databaseReference = mWinnersDatabaseRef.child(String.valueOf(selected_year));
                            selectDatesToBeDisplayedNew(databaseReference, selected_month, rank_period_winner);
                            setPrizeNumbers(10,8,6,10,8,6);
                            break;
                    // In week 1 the listed weeks come from the previous year's node; all other
                    // weeks use the current year.
                    case 1: selected_year = (week_of_year.equals("1") ? String.valueOf(Integer.parseInt(year_of_game) -1) : year_of_game);
                            selected_week = week_of_year;
                            databaseReference = mWinnersDatabaseRef.child(String.valueOf(selected_year));
                            selectDatesToBeDisplayedNew(databaseReference, selected_week, rank_period_winner);
                            setPrizeNumbers(5,4,3,5,4,3);
                            break;
                    case 0: selected_day = day_of_month;
                            // on the first day of a month the listed days belong to the previous month
                            selected_month = (day_of_month.equals("1")
                                    ? (month_of_year.equals("1")
                                        ? "12"
                                        : String.valueOf(Integer.parseInt(month_of_year) - 1))
                                    : month_of_year);
                            // The year steps back only when both the day and the month are 1. For
                            // example, day 1 of month 1 reads month 12 of the previous year, and
                            // day 1 of month 3 reads month 2 of the same year.
                            selected_year = (day_of_month.equals("1")
                                    ? (month_of_year.equals("1")
                                            ? String.valueOf(Integer.parseInt(year_of_game) - 1)
                                            : year_of_game)
                                : year_of_game);
                            // Day keys are children of the month node, so this reference decides
                            // which month's days are listed.
                            databaseReference = mWinnersDatabaseRef.child(String.valueOf(selected_year)).child(String.valueOf(selected_month));
                            selectDatesToBeDisplayedNew(databaseReference, selected_day, rank_period_winner);
                            setPrizeNumbers(3,2,1,3,2,1);
                            break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Binds the fetched date keys to the date spinner and hides the rank-type spinner when there
     * are none. Picking a date rebuilds the rank-type spinner for that period and date. The empty
     * period string passed when nothing was found matches no case in spinnerWinnersRankTypeNew.
     */
    private void spinnerWinnersDateNew(String rank_period_winner, ArrayList<String> listOfSelectedDates) {

        spinner_date_winners = findViewById(R.id.spinner_date_winners);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, listOfSelectedDates);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_date_winners.setAdapter(adapter);

        // An empty date list also leaves the date spinner with no items to select.
        if (listOfSelectedDates.size() == 0) {
            findViewById(R.id.layout_spinner_rank_type_winners).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_spinner_rank_type_winners).setVisibility(View.VISIBLE);
        }


        spinner_date_winners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the item text, a bare key such as 11 for week11, a month number, a day
                // number or a year, which the getWinners methods turn back into a path.
                rank_date_winner = String.valueOf(spinner_date_winners.getSelectedItem());
                spinnerWinnersRankTypeNew(rank_period_winner, rank_date_winner);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Reuses the spinner_rank_type field for the winners spinner. A selection maps the position to
     * an English type key and loads the matching stored winner list for the chosen period and
     * date. It then updates the prize header with the counts set when the period was picked.
     */
    private void spinnerWinnersRankTypeNew(String rank_period_winner, String rank_date_winner) {
        spinner_rank_type = findViewById(R.id.spinner_rank_type_winners);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, paths_rank_type_winners_header);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_rank_type.setAdapter(adapter);
        spinner_rank_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // English key from paths_rank_type_winners. It must match a case in the getWinners
                // methods, otherwise nothing is loaded.
                rank_type_winner = paths_rank_type_winners[position];

                switch (rank_period_winner) {
                    case "Weekly": getWinnersWeekly(rank_type_winner, rank_date_winner);
                        setPrizes(rank_period_header + " " + paths_rank_type_winners_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case "Monthly": getWinnersMonthly(rank_type_winner, rank_date_winner);
                        setPrizes(rank_period_header + " " + paths_rank_type_winners_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case "Yearly": getWinnersYearly(rank_type_winner, rank_date_winner);
                        setPrizes(rank_period_header + " " + paths_rank_type_winners_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                    case "Daily": getWinnersDaily(rank_type_winner, rank_date_winner);
                        setPrizes(rank_period_header + " " + paths_rank_type_winners_header[position] + " " + getString(R.string.prizes),
                                hint_joker_prize_1, hint_joker_prize_2, hint_joker_prize_3,
                                solution_joker_prize_1, solution_joker_prize_2, solution_joker_prize_3);
                        break;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Reads the parent node once and keeps the child keys that name past periods. Keys containing
     * Winner are stored lists, not periods, so they are always skipped. Weekly keys must contain
     * week and are shown without the prefix. Monthly keys must not contain week, so the week nodes
     * that share the year node are dropped. The key equal to selected_period is the running period
     * and is excluded.
     */
    private void selectDatesToBeDisplayedNew(DatabaseReference databaseReference, String selected_period, String rank_period_winner) {
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared again here because the list is shared with the date spinner and may
                // still hold keys from an earlier read.
                listOfSelectedDates.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {


                    if (rank_period_winner.equals("Weekly")) {
                        // For example, with current week 12, week11 is listed as 11, week12 is
                        // skipped, and userScoreYearlyWinners is skipped because it contains
                        // Winner.
                        if (!Objects.equals(postSnapshot.getKey(), "week" + selected_period) && !Objects.requireNonNull(postSnapshot.getKey()).contains("Winner") && Objects.requireNonNull(postSnapshot.getKey()).contains("week")) {
                            listOfSelectedDates.add(String.valueOf(postSnapshot.getKey().replace("week", "")));
                        }
                    } else if (rank_period_winner.equals("Monthly")) {
                        if (!Objects.equals(postSnapshot.getKey(), selected_period) && !Objects.requireNonNull(postSnapshot.getKey()).contains("Winner") && !Objects.requireNonNull(postSnapshot.getKey()).contains("week")) {
                            listOfSelectedDates.add(String.valueOf(postSnapshot.getKey()));
                        }
                    } else {
                        if (!Objects.equals(postSnapshot.getKey(), selected_period) && !Objects.requireNonNull(postSnapshot.getKey()).contains("Winner")) {
                            listOfSelectedDates.add(String.valueOf(postSnapshot.getKey()));
                        }
                    }
                }
                // Children arrive in key order, so reversing puts the last key first in the
                // spinner.
                Collections.reverse(listOfSelectedDates);

                String period = "";
                // With no past periods, both tables are hidden and the empty message is shown.
                if (listOfSelectedDates.size() == 0) {
                    layMain.setVisibility(View.GONE);
                    layMainWinners.setVisibility(View.GONE);
                    txtEmptyWinners.setVisibility(View.VISIBLE);
                }

                else {
                    // A non-empty list keeps the period name so later selections reach the right
                    // getWinners method.
                    period = rank_period_winner;
                }

                spinnerWinnersDateNew(period, listOfSelectedDates);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Uses the same previous-month rule as the daily branch of spinnerWinnersPeriodNew, so a day
     * key picked from that list resolves under the same month node. The type key then selects one
     * of six stored daily winner lists.
     */
    private void getWinnersDaily(String rankType, String date) {

        // on the first day of a month the listed days belong to the previous month
        String selected_year;
        String selected_month;
        if (day_of_month.equals("1")) {
            if (month_of_year.equals("1")) {
                selected_month = "12";
                selected_year = String.valueOf(Integer.parseInt(year_of_game) - 1);
            } else {
                selected_month = String.valueOf(Integer.parseInt(month_of_year) - 1);
                selected_year = year_of_game;
            }
        } else {
            selected_year = year_of_game;
            selected_month = month_of_year;
        }

        // For example, on day 1 of month 3 with date 28, the path is Winners/<year>/2/28.
        DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(selected_year)).child(String.valueOf(selected_month)).child(String.valueOf(date));
        switch (rankType){
            case "Score":
                getWinnersFromDatabase(databaseReference, "userScoreDailyWinners", getString(R.string.score));
                break;
            case "Average Score":
                getWinnersFromDatabase(databaseReference, "userAvgScoreDailyWinners", getString(R.string.avg_score_short));
                break;
            case "Average Time":
                getWinnersFromDatabase(databaseReference, "userAvgTimeDailyWinners", getString(R.string.avg_time_short));
                break;
            case "Minimum Time":
                getWinnersFromDatabase(databaseReference, "userMinTimeDailyWinners", getString(R.string.min_time_short));
                break;
            case "Maximum Time":
                getWinnersFromDatabase(databaseReference, "userMaxTimeDailyWinners", getString(R.string.max_time_short));
                break;
            case "Solved Question Number":
                getWinnersFromDatabase(databaseReference, "userSolvedQuestionNumberDailyWinners", getString(R.string.solved_question_number_short));
                break;
        }
    }

    /**
     * Rebuilds the week node name from the bare number. The year follows the week-1 rule used when
     * the list was built.
     */
    private void getWinnersWeekly(String rankType, String date) {

        String selected_year = (week_of_year.equals("1") ? String.valueOf(Integer.parseInt(year_of_game) -1) : year_of_game);
        // For example, date 11 gives Winners/<year>/week11.
        DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(selected_year)).child("week" + date) ;
        switch (rankType) {
            case "Score":
                getWinnersFromDatabase(databaseReference, "userScoreWeeklyWinners", getString(R.string.score));
                break;
            case "Average Score":
                getWinnersFromDatabase(databaseReference, "userAvgScoreWeeklyWinners", getString(R.string.avg_score_short));
                break;
            case "Average Time":
                getWinnersFromDatabase(databaseReference, "userAvgTimeWeeklyWinners", getString(R.string.avg_time_short));
                break;
            case "Minimum Time":
                getWinnersFromDatabase(databaseReference, "userMinTimeWeeklyWinners", getString(R.string.min_time_short));
                break;
            case "Maximum Time":
                getWinnersFromDatabase(databaseReference, "userMaxTimeWeeklyWinners", getString(R.string.max_time_short));
                break;
                case "Solved Question Number":
                getWinnersFromDatabase(databaseReference, "userSolvedQuestionNumberWeeklyWinners", getString(R.string.solved_question_number_short));
                break;
        }
    }

    /**
     * The date is a month number under the year chosen by the same month-1 rule used when the list
     * was built.
     */
    private void getWinnersMonthly(String rankType, String date) {

        String selected_year = (month_of_year.equals("1") ? String.valueOf(Integer.parseInt(year_of_game) -1) : year_of_game);
        DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(selected_year)).child(String.valueOf(date)) ;
        switch (rankType) {
            case "Score":
                getWinnersFromDatabase(databaseReference, "userScoreMonthlyWinners", getString(R.string.score));
                break;
            case "Average Score":
                getWinnersFromDatabase(databaseReference, "userAvgScoreMonthlyWinners", getString(R.string.avg_score_short));
                break;
            case "Average Time":
                getWinnersFromDatabase(databaseReference, "userAvgTimeMonthlyWinners", getString(R.string.avg_time_short));
                break;
            case "Minimum Time":
                getWinnersFromDatabase(databaseReference, "userMinTimeMonthlyWinners", getString(R.string.min_time_short));
                break;
            case "Maximum Time":
                getWinnersFromDatabase(databaseReference, "userMaxTimeMonthlyWinners", getString(R.string.max_time_short));
                break;
                case "Solved Question Number":
                getWinnersFromDatabase(databaseReference, "userSolvedQuestionNumberMonthlyWinners", getString(R.string.solved_question_number_short));
                break;
        }
    }

    /**
     * The date is a year key directly under Winners.
     */
    private void getWinnersYearly(String rankType, String date) {

        DatabaseReference databaseReference = mWinnersDatabaseRef.child(String.valueOf(date)) ;
        switch (rankType) {
            case "Score":
                getWinnersFromDatabase(databaseReference, "userScoreYearlyWinners", getString(R.string.score));
                break;
            case "Average Score":
                getWinnersFromDatabase(databaseReference, "userAvgScoreYearlyWinners", getString(R.string.avg_score_short));
                break;
            case "Average Time":
                getWinnersFromDatabase(databaseReference, "userAvgTimeYearlyWinners", getString(R.string.avg_time_short));
                break;
            case "Minimum Time":
                getWinnersFromDatabase(databaseReference, "userMinTimeYearlyWinners", getString(R.string.min_time_short));
                break;
            case "Maximum Time":
                getWinnersFromDatabase(databaseReference, "userMaxTimeYearlyWinners", getString(R.string.max_time_short));
                break;
                case "Solved Question Number":
                getWinnersFromDatabase(databaseReference, "userSolvedQuestionNumberYearlyWinners", getString(R.string.solved_question_number_short));
                break;
        }
    }

    /**
     * Reads one stored list. Each child is a row of [user id, rank, level, name, value] as written
     * by the leaderboard calculations, and the type label becomes the fourth header column. Rows
     * are shown in their stored order.
     */
    private void getWinnersFromDatabase(DatabaseReference databaseReference, String path, String type) {
        databaseReference.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            private final ArrayList<ArrayList<String>> listOfWinners = new ArrayList<>();
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                listOfWinners.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    // The cast relies on the row having been stored as a list of strings by the
                    // ranking code.
                    ArrayList<String> userRankFromDb = (ArrayList<String>) postSnapshot.getValue();
                    listOfWinners.add(userRankFromDb);
                }

                // Header color read from the color resource as text for the table generator.
                rank_color = getResources().getString(R.color.scoreRank);
                String[] rankHeader = {getString(R.string.ranking), getString(R.string.level),
                        getString(R.string.name), type};
                createWinnersTable(listOfWinners, false, rankHeader, rank_color);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }


    /**
     * Reads one finished winner list and adds the prize for each row that names the player with
     * place 1, 2 or 3. Several rows or several lists can each add, and tied places receive the
     * same prize. The totals are written to the player's node after every list, matched or not.
     * Since they accumulate in fields, whichever callback finishes last leaves the full sum.
     */
    private void checkUserAndAssignPrize(DatabaseReference databaseReference, String path, int[] prizeType) {
        // These locals shadow the Integer prize fields, so the prize panel is not affected.
        int hint_joker_prize_1 = prizeType[0];
        int hint_joker_prize_2 = prizeType[1];
        int hint_joker_prize_3 = prizeType[2];
        int solution_joker_prize_1 = prizeType[3];
        int solution_joker_prize_2 = prizeType[4];
        int solution_joker_prize_3 = prizeType[5];
        databaseReference.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    ArrayList<String> userRank = (ArrayList<String>) postSnapshot.getValue();
                    // Row layout: index 0 is the user id and index 1 is the place as a string.
                    // Rank 0 rows never match.
                    String userPlace = userRank.get(1);
                    String uid = userRank.get(0);
                    if (uid.equals(user_id) && userPlace.equals("1")) {
                        hint_joker_number += hint_joker_prize_1;
                        solution_joker_number += solution_joker_prize_1;
                        // The in-memory User is kept in step with the totals written below.
                        user.setUserHintJoker(hint_joker_number);
                        user.setUserSolutionJoker(solution_joker_number);
                    } else if (uid.equals(user_id) && userPlace.equals("2")) {
                        hint_joker_number += hint_joker_prize_2;
                        solution_joker_number += solution_joker_prize_2;
                        user.setUserHintJoker(hint_joker_number);
                        user.setUserSolutionJoker(solution_joker_number);
                    } else if (uid.equals(user_id) && userPlace.equals("3")) {
                        hint_joker_number += hint_joker_prize_3;
                        solution_joker_number += solution_joker_prize_3;
                        user.setUserHintJoker(hint_joker_number);
                        user.setUserSolutionJoker(solution_joker_number);
                    }
                }

                mUserResultsDatabaseRef.child("userHintJoker").setValue(hint_joker_number);
                mUserResultsDatabaseRef.child("userSolutionJoker").setValue(solution_joker_number);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

        /**
         * Chooses the winners node for rank_period and the GameStatistics keys. For example,
         * Weekly gives userScoreWeekly and userScoreRankWeekly under Winners/<year>/week<week>,
         * and All Time uses the Ever keys at the Winners root. Scores rank highest first. Only the
         * chosen period's value and rank are passed on, and the value fills the player's row.
         */
        private void rankAndFillScore(int user_score_daily, int user_score_rank_daily, int user_score_weekly, int user_score_rank_weekly, int user_score_monthly, int user_score_rank_monthly,
                                   int user_score_yearly, int user_score_rank_yearly, int user_score_ever, int user_score_rank_ever, boolean doNotCreateTable) {
        Boolean highestIsFirst = true;
        String score_type, score_rank_type;
        switch (rank_period) {
            case "Daily":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year)).child(String.valueOf(day_of_month));
                score_type = "userScore" + rank_period;
                score_rank_type = "userScoreRank" + rank_period;
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, score_type, score_rank_type, highestIsFirst,
                        getString(R.string.score), user_score_rank_daily, user_score_daily, doNotCreateTable);
                break;
            case "Weekly":
                // The weekly node sits under the year as week<number>, matching the keys that
                // selectDatesToBeDisplayedNew strips.
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf("week" + week_of_year));
                score_type = "userScore" + rank_period;
                score_rank_type = "userScoreRank" + rank_period;
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, score_type, score_rank_type, highestIsFirst,
                        getString(R.string.score), user_score_rank_weekly, user_score_weekly, doNotCreateTable);
                break;
            case "Monthly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year));
                score_type = "userScore" + rank_period;
                score_rank_type = "userScoreRank" + rank_period;
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, score_type, score_rank_type, highestIsFirst,
                        getString(R.string.score), user_score_rank_monthly, user_score_monthly, doNotCreateTable);
                break;
            case "Yearly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game));
                score_type = "userScore" + rank_period;
                score_rank_type = "userScoreRank" + rank_period;
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, score_type, score_rank_type, highestIsFirst,
                        getString(R.string.score), user_score_rank_yearly, user_score_yearly, doNotCreateTable);
                break;
            case "All Time":
                // All Time candidates are written under the Winners root itself, as
                // userScoreEverWinners.
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef;
                score_type = "userScoreEver";
                score_rank_type = "userScoreRankEver";
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, score_type, score_rank_type, highestIsFirst,
                        getString(R.string.score), user_score_rank_ever, user_score_ever, doNotCreateTable);
                break;
        }
    }

    /**
     * Uses the same node and key scheme as rankAndFillScore with the userAvgScore prefix, computed
     * through calculateLeaderboardDouble. highestIsFirst is true and is passed twice: once to
     * order the ranking, and once as the descending flag for merging stored winners.
     */
    private void rankAndFillAvgScore(Double user_avg_score_daily, int user_avg_score_rank_daily, Double user_avg_score_weekly, int user_avg_score_rank_weekly, Double user_avg_score_monthly, int user_avg_score_rank_monthly, Double user_avg_score_yearly, int user_avg_score_rank_yearly, Double user_avg_score_ever, int user_avg_score_rank_ever, boolean doNotCreateTable) {
        Boolean highestIsFirst = true;
        String score_type, score_rank_type;
        switch (rank_period) {
            case "Daily":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year)).child(String.valueOf(day_of_month));
                score_type = "userAvgScore" + rank_period;
                score_rank_type = "userAvgScoreRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, score_type, score_rank_type,
                        highestIsFirst, getString(R.string.avg_score_short),
                        user_avg_score_rank_daily, user_avg_score_daily, highestIsFirst, doNotCreateTable);
                break;
            case "Weekly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf("week" + week_of_year));
                score_type = "userAvgScore" + rank_period;
                score_rank_type = "userAvgScoreRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, score_type, score_rank_type,
                        highestIsFirst, getString(R.string.avg_score_short),
                        user_avg_score_rank_weekly, user_avg_score_weekly, highestIsFirst, doNotCreateTable);
                break;
            case "Monthly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year));
                score_type = "userAvgScore" + rank_period;
                score_rank_type = "userAvgScoreRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, score_type, score_rank_type,
                        highestIsFirst, getString(R.string.avg_score_short),
                        user_avg_score_rank_monthly, user_avg_score_monthly, highestIsFirst, doNotCreateTable);                break;
            case "Yearly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game));
                score_type = "userAvgScore" + rank_period;
                score_rank_type = "userAvgScoreRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, score_type, score_rank_type,
                        highestIsFirst, getString(R.string.avg_score_short),user_avg_score_rank_yearly,
                        user_avg_score_yearly, highestIsFirst, doNotCreateTable);                break;
            case "All Time":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef;
                score_type = "userAvgScoreEver";
                score_rank_type = "userAvgScoreRankEver";
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, score_type, score_rank_type,
                        highestIsFirst, getString(R.string.avg_score_short), user_avg_score_rank_ever,
                        user_avg_score_ever, highestIsFirst, doNotCreateTable);
                break;
        }
    }

    /**
     * Times rank lowest first. highestIsFirst false keeps the ascending order of the query and
     * makes the winner merge sort ascending.
     */
    private void rankAndFillAvgTime(Double user_avg_time_daily, int user_avg_time_rank_daily, Double user_avg_time_weekly, int user_avg_time_rank_weekly, Double user_avg_time_monthly, int user_avg_time_rank_monthly, Double user_avg_time_yearly, int user_avg_time_rank_yearly, Double user_avg_time_ever, int user_avg_time_rank_ever, boolean doNotCreateTable) {
        Boolean highestIsFirst = false;
        String time_type, time_rank_type;
        switch (rank_period) {
            case "Daily":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year)).child(String.valueOf(day_of_month));
                time_type = "userAvgTime" + rank_period;
                time_rank_type = "userAvgTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.avg_time_short),
                        user_avg_time_rank_daily, user_avg_time_daily, highestIsFirst, doNotCreateTable);
                break;
            case "Weekly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf("week" + week_of_year));
                time_type = "userAvgTime" + rank_period;
                time_rank_type = "userAvgTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.avg_time_short), user_avg_time_rank_weekly,
                        user_avg_time_weekly, highestIsFirst, doNotCreateTable);
                break;
            case "Monthly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year));
                time_type = "userAvgTime" + rank_period;
                time_rank_type = "userAvgTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.avg_time_short), user_avg_time_rank_monthly,
                        user_avg_time_monthly, highestIsFirst, doNotCreateTable);
                break;
            case "Yearly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game));
                time_type = "userAvgTime" + rank_period;
                time_rank_type = "userAvgTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.avg_time_short), user_avg_time_rank_yearly,
                        user_avg_time_yearly, highestIsFirst, doNotCreateTable);
                break;
            case "All Time":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef;
                time_type = "userAvgTimeEver";
                time_rank_type = "userAvgTimeRankEver";
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.avg_time_short), user_avg_time_rank_ever,
                        user_avg_time_ever, highestIsFirst, doNotCreateTable);
                break;
        }
    }

    /**
     * Uses the userMinTime keys and, like average time, ranks lowest first with an ascending
     * winner merge.
     */
    private void rankAndFillMinTime(Double user_min_time_daily, int user_min_time_rank_daily, Double user_min_time_weekly, int user_min_time_rank_weekly, Double user_min_time_monthly, int user_min_time_rank_monthly, Double user_min_time_yearly, int user_min_time_rank_yearly, Double user_min_time_ever, int user_min_time_rank_ever, boolean doNotCreateTable) {
        Boolean highestIsFirst = false;
        String time_type, time_rank_type;
        switch (rank_period) {
            case "Daily":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year)).child(String.valueOf(day_of_month));
                time_type = "userMinTime" + rank_period;
                time_rank_type = "userMinTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.min_time_short), user_min_time_rank_daily,
                        user_min_time_daily, highestIsFirst, doNotCreateTable);
                break;
            case "Weekly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf("week" + week_of_year));
                time_type = "userMinTime" + rank_period;
                time_rank_type = "userMinTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.min_time_short), user_min_time_rank_weekly,
                        user_min_time_weekly, highestIsFirst, doNotCreateTable);
                break;
            case "Monthly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year));
                time_type = "userMinTime" + rank_period;
                time_rank_type = "userMinTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.min_time_short), user_min_time_rank_monthly,
                        user_min_time_monthly, highestIsFirst, doNotCreateTable);
                break;
            case "Yearly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game));
                time_type = "userMinTime" + rank_period;
                time_rank_type = "userMinTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.min_time_short), user_min_time_rank_yearly,
                        user_min_time_yearly, highestIsFirst, doNotCreateTable);
                break;
            case "All Time":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef;
                time_type = "userMinTimeEver";
                time_rank_type = "userMinTimeRankEver";
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.min_time_short), user_min_time_rank_ever,
                        user_min_time_ever, highestIsFirst, doNotCreateTable);
                break;
        }
    }

    /**
     * Uses the userMaxTime keys and, like the other time types, ranks lowest first with an
     * ascending winner merge.
     */
    private void rankAndFillMaxTime(Double user_max_time_daily, int user_max_time_rank_daily, Double user_max_time_weekly, int user_max_time_rank_weekly, Double user_max_time_monthly, int user_max_time_rank_monthly, Double user_max_time_yearly, int user_max_time_rank_yearly, Double user_max_time_ever, int user_max_time_rank_ever, boolean doNotCreateTable) {
        Boolean highestIsFirst = false;
        String time_type, time_rank_type;
        switch (rank_period) {
            case "Daily":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year)).child(String.valueOf(day_of_month));
                time_type = "userMaxTime" + rank_period;
                time_rank_type = "userMaxTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.max_time_short), user_max_time_rank_daily,
                        user_max_time_daily, highestIsFirst, doNotCreateTable);
                break;
            case "Weekly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf("week" + week_of_year));
                time_type = "userMaxTime" + rank_period;
                time_rank_type = "userMaxTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.max_time_short), user_max_time_rank_weekly,
                        user_max_time_weekly, highestIsFirst, doNotCreateTable);
                break;
            case "Monthly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year));
                time_type = "userMaxTime" + rank_period;
                time_rank_type = "userMaxTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.max_time_short), user_max_time_rank_monthly,
                        user_max_time_monthly, highestIsFirst, doNotCreateTable);
                break;
            case "Yearly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game));
                time_type = "userMaxTime" + rank_period;
                time_rank_type = "userMaxTimeRank" + rank_period;
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.max_time_short), user_max_time_rank_yearly,
                        user_max_time_yearly, highestIsFirst, doNotCreateTable);
                break;
            case "All Time":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef;
                time_type = "userMaxTimeEver";
                time_rank_type = "userMaxTimeRankEver";
                calculateLeaderboardDouble(mWinnersPeriodicallyDatabaseRef,
                        Double.class, time_type, time_rank_type,
                        highestIsFirst, getString(R.string.max_time_short),
                        user_max_time_rank_ever, user_max_time_ever, highestIsFirst, doNotCreateTable);
                break;
        }
    }

    /**
     * Counts are whole numbers, so this goes through calculateLeaderboardInteger and ranks highest
     * first, like score.
     */
    private void rankAndFillSolvedQuestionNumber(int solved_question_number_daily, int solved_question_number_rank_daily, int solved_question_number_weekly, int solved_question_number_rank_weekly, int solved_question_number_monthly, int solved_question_number_rank_monthly, int solved_question_number_yearly, int solved_question_number_rank_yearly, int solved_question_number_ever, int solved_question_number_rank_ever, boolean doNotCreateTable) {
        String question_number_type, question_number_rank_type;
        Boolean highestIsFirst = true;
        switch (rank_period) {
            case "Daily":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year)).child(String.valueOf(day_of_month));
                question_number_type = "userSolvedQuestionNumber" + rank_period;
                question_number_rank_type = "userSolvedQuestionNumberRank" + rank_period;
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, question_number_type, question_number_rank_type,
                        highestIsFirst, getString(R.string.solved_question_number_short),
                        solved_question_number_rank_daily, solved_question_number_daily, doNotCreateTable);
                break;
            case "Weekly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf("week" + week_of_year));
                question_number_type = "userSolvedQuestionNumber" + rank_period;
                question_number_rank_type = "userSolvedQuestionNumberRank" + rank_period;

                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, question_number_type, question_number_rank_type,
                        highestIsFirst, getString(R.string.solved_question_number_short),
                        solved_question_number_rank_weekly, solved_question_number_weekly, doNotCreateTable);
                break;
            case "Monthly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game)).child(String.valueOf(month_of_year));
                question_number_type = "userSolvedQuestionNumber" + rank_period;
                question_number_rank_type = "userSolvedQuestionNumberRank" + rank_period;
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, question_number_type, question_number_rank_type,
                        highestIsFirst, getString(R.string.solved_question_number_short),
                        solved_question_number_rank_monthly, solved_question_number_monthly, doNotCreateTable);
                break;
            case "Yearly":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef.child(String.valueOf(year_of_game));
                question_number_type = "userSolvedQuestionNumber" + rank_period;
                question_number_rank_type = "userSolvedQuestionNumberRank" + rank_period;
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, question_number_type, question_number_rank_type,
                        highestIsFirst, getString(R.string.solved_question_number_short),
                        solved_question_number_rank_yearly, solved_question_number_yearly, doNotCreateTable);
                break;
            case "All Time":
                mWinnersPeriodicallyDatabaseRef = mWinnersDatabaseRef;
                question_number_type = "userSolvedQuestionNumberEver";
                question_number_rank_type = "userSolvedQuestionNumberRankEver";
                calculateLeaderboardInteger(mWinnersPeriodicallyDatabaseRef,
                        Long.class, question_number_type, question_number_rank_type,
                        highestIsFirst, getString(R.string.solved_question_number_short),
                        solved_question_number_rank_ever, solved_question_number_ever, doNotCreateTable);
                break;
        }

    }

    /**
     * The intent must carry all four strings. They are cast directly and then used as path
     * segments and period keys.
     */
    private void setDateDetails() {
        Intent intent = getIntent();
        day_of_month = (String) intent.getSerializableExtra("day");
        week_of_year = (String) intent.getSerializableExtra("week_of_year");
        month_of_year = (String) intent.getSerializableExtra("month_of_year");
        year_of_game = (String) intent.getSerializableExtra("year_of_game");

    }

    /**
     * Each differing marker is updated in the field, in the User object and in the player's
     * database node; equal markers are left alone. As a result, a second visit within the same
     * period triggers no further prizes.
     */
    private void resetLastSavedDates2() {
        if (!user_last_saved_day_2.equals(day_of_month)) {
            user_last_saved_day_2 = day_of_month;
            user.setUserLastSavedDay2(user_last_saved_day_2);
            mUserResultsDatabaseRef.child("userLastSavedDay2").setValue(user_last_saved_day_2);
        }

        if (!user_last_saved_week_2.equals(week_of_year)) {
            user_last_saved_week_2 = week_of_year;
            user.setUserLastSavedWeek2(user_last_saved_week_2);
            mUserResultsDatabaseRef.child("userLastSavedWeek2").setValue(user_last_saved_week_2);
        }

        if (!user_last_saved_month_2.equals(month_of_year)) {
            user_last_saved_month_2 = month_of_year;
            user.setUserLastSavedMonth2(user_last_saved_month_2);
            mUserResultsDatabaseRef.child("userLastSavedMonth2").setValue(user_last_saved_month_2);
        }

        if (!user_last_saved_year_2.equals(year_of_game)) {
            user_last_saved_year_2 = year_of_game;
            user.setUserLastSavedYear2(user_last_saved_year_2);
            mUserResultsDatabaseRef.child("userLastSavedYear2").setValue(user_last_saved_year_2);
        }
    }

    /**
     * Copies every statistic, rank and last-saved marker from the User extra into fields. It
     * returns the same object, which later prize and marker updates change.
     */
    private User setUserDetails() {

        Intent intent = getIntent();
        User user = (User) intent.getSerializableExtra("user");

        // user_id must be set before onCreate builds mUserResultsDatabaseRef.
        user_id = user.getUserId();
        user_name = user.getUserName();
        user_level = user.getUserLevel();

        // Starting joker totals that the prize callbacks add to.
        hint_joker_number = user.getUserHintJoker();
        solution_joker_number = user.getUserSolutionJoker();

        user_score_ever = user.getUserScoreEver();
        user_score_daily = user.getUserScoreDaily();
        user_score_weekly = user.getUserScoreWeekly();
        user_score_monthly = user.getUserScoreMonthly();
        user_score_yearly = user.getUserScoreYearly();

        user_score_rank_ever = user.getUserScoreRankEver();
        user_score_rank_daily = user.getUserScoreRankDaily();
        user_score_rank_weekly = user.getUserScoreRankWeekly();
        user_score_rank_monthly = user.getUserScoreRankMonthly();
        user_score_rank_yearly = user.getUserScoreRankYearly();

        user_avg_score_ever = user.getUserAvgScoreEver();
        user_avg_score_daily = user.getUserAvgScoreDaily();
        user_avg_score_weekly = user.getUserAvgScoreWeekly();
        user_avg_score_monthly = user.getUserAvgScoreMonthly();
        user_avg_score_yearly = user.getUserAvgScoreYearly();

        user_avg_score_rank_ever = user.getUserAvgScoreRankEver();
        user_avg_score_rank_daily = user.getUserAvgScoreRankDaily();
        user_avg_score_rank_weekly = user.getUserAvgScoreRankWeekly();
        user_avg_score_rank_monthly = user.getUserAvgScoreRankMonthly();
        user_avg_score_rank_yearly = user.getUserAvgScoreRankYearly();

        user_avg_time_ever = user.getUserAvgTimeEver();
        user_avg_time_daily = user.getUserAvgTimeDaily();
        user_avg_time_weekly = user.getUserAvgTimeWeekly();
        user_avg_time_monthly = user.getUserAvgTimeMonthly();
        user_avg_time_yearly = user.getUserAvgTimeYearly();

        user_avg_time_rank_ever = user.getUserAvgTimeRankEver();
        user_avg_time_rank_daily = user.getUserAvgTimeRankDaily();
        user_avg_time_rank_weekly = user.getUserAvgTimeRankWeekly();
        user_avg_time_rank_monthly = user.getUserAvgTimeRankMonthly();
        user_avg_time_rank_yearly = user.getUserAvgTimeRankYearly();

        user_min_time_ever = user.getUserMinTimeEver();
        user_min_time_daily = user.getUserMinTimeDaily();
        user_min_time_weekly = user.getUserMinTimeWeekly();
        user_min_time_monthly = user.getUserMinTimeMonthly();
        user_min_time_yearly = user.getUserMinTimeYearly();

        user_min_time_rank_ever = user.getUserMinTimeRankEver();
        user_min_time_rank_daily = user.getUserMinTimeRankDaily();
        user_min_time_rank_weekly = user.getUserMinTimeRankWeekly();
        user_min_time_rank_monthly = user.getUserMinTimeRankMonthly();
        user_min_time_rank_yearly = user.getUserMinTimeRankYearly();

        user_max_time_ever = user.getUserMaxTimeEver();
        user_max_time_daily = user.getUserMaxTimeDaily();
        user_max_time_weekly = user.getUserMaxTimeWeekly();
        user_max_time_monthly = user.getUserMaxTimeMonthly();
        user_max_time_yearly = user.getUserMaxTimeYearly();

        user_max_time_rank_ever = user.getUserMaxTimeRankEver();
        user_max_time_rank_daily = user.getUserMaxTimeRankDaily();
        user_max_time_rank_weekly = user.getUserMaxTimeRankWeekly();
        user_max_time_rank_monthly = user.getUserMaxTimeRankMonthly();
        user_max_time_rank_yearly = user.getUserMaxTimeRankYearly();

        solved_question_number_ever = user.getUserSolvedQuestionNumberEver();
        solved_question_number_daily = user.getUserSolvedQuestionNumberDaily();
        solved_question_number_weekly = user.getUserSolvedQuestionNumberWeekly();
        solved_question_number_monthly = user.getUserSolvedQuestionNumberMonthly();
        solved_question_number_yearly = user.getUserSolvedQuestionNumberYearly();

        solved_question_number_rank_ever = user.getUserSolvedQuestionNumberRankEver();
        solved_question_number_rank_daily = user.getUserSolvedQuestionNumberRankDaily();
        solved_question_number_rank_weekly = user.getUserSolvedQuestionNumberRankWeekly();
        solved_question_number_rank_monthly = user.getUserSolvedQuestionNumberRankMonthly();
        solved_question_number_rank_yearly = user.getUserSolvedQuestionNumberRankYearly();

        // Markers with the suffix 2 are separate from the userLastSaved* values in GameStatistics
        // that the ranking uses to match users to the current period.
        user_last_saved_year_2 = user.getUserLastSavedYear2();
        user_last_saved_month_2 = user.getUserLastSavedMonth2();
        user_last_saved_week_2 = user.getUserLastSavedWeek2();
        user_last_saved_day_2 = user.getUserLastSavedDay2();

        return user;
    }

    /**
     * Rounds rather than cuts: DecimalFormat rounds half-even to two places by default. For
     * example, 12.3456 becomes 12.35, and 5.0 formats as 5 and parses back to 5.0. US symbols and
     * an explicit dot keep the text parseable by Double.parseDouble in locales that write decimals
     * with a comma.
     */
    public Double truncateDouble(Double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return (Double.parseDouble(decimalFormat.format(value)));
    }

    /**
     * Draws the leaderboard: a header row, then the player's own row in the userRow color, then
     * the given rows with alternating transparent and tinted backgrounds. Each row shows indexes 1
     * to 4 (rank, level, name, value); the user id at index 0 is not displayed. Replaces whatever
     * layMain held and hides the winners views.
     */
    private void createTable(ArrayList<ArrayList<String>> listOfRankOfScore, String[] rankHeader, String[] userRank, String rank_color) {

        mTable = new TableGenerator(getApplicationContext());
        layMainWinners.setVisibility(View.GONE);
        txtEmptyWinners.setVisibility(View.GONE);
        layMain.setVisibility(View.VISIBLE);
        String user_rank_color = getResources().getString(R.color.userRow);
        String color_white = getResources().getString(R.color.colorWhite);
        mTable.addRow(rankHeader, rank_color, color_white);
        mTable.addRow(userRank, user_rank_color, color_white);
        for (int i = 0; i < listOfRankOfScore.size(); i++) {
            String[] rank = {listOfRankOfScore.get(i).get(1), listOfRankOfScore.get(i).get(2),
                    listOfRankOfScore.get(i).get(3), listOfRankOfScore.get(i).get(4)};
            if (i % 2 == 0) {
                mTable.addRow(rank, "#00000000", color_white);
            } else {
                String color_default = "#0D00BCD4";
                mTable.addRow(rank, color_default, color_white);
            }
        }

        layMain.removeAllViews();
        layMain.addView(mTable.getTable());

    }

    /**
     * Reads all users ordered by GameStatistics/<rank_type_on_the_db>, which Firebase returns
     * ascending with missing values first. Users in the current period, or all users for Ever
     * keys, become rows [id, rank, level, name, value]. The rows are densely ranked and each rank
     * is written back under rank_type_on_the_field. The top three distinct values become winner
     * candidates stored under <key>Winners at the period node, and the table is drawn unless
     * doNotCreateTable is set.
     */
    public void calculateLeaderboardInteger(@NonNull DatabaseReference mWinnersPeriodicallyDatabaseRef,
                                               Class<?> valueType,  String rank_type_on_the_db, String rank_type_on_the_field,
                                               Boolean highestIsFirst, String rankTableScoreTitle, Integer user_rank, Integer user_value,
                                               boolean doNotCreateTable) {
        // Ordering by the nested path sorts users by that statistic. With no limit, every user is
        // downloaded on each call.
        mAllUsersDatabaseRef.orderByChild("GameStatistics/" + rank_type_on_the_db).addListenerForSingleValueEvent(new ValueEventListener() {
            // Held by the listener and cleared at the start of each callback.
            final ArrayList<ArrayList<String>> listOfRankOfScore =  new ArrayList<>();
            final ArrayList<ArrayList<String>> listOfWinnerRankOfScore = new ArrayList<>();



            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                String rankingPeriod, userScorePeriod, userLastSavedYear, userLastSavedMonth, userLastSavedWeek,
                        userLastSavedDay;
                ArrayList<String> rankFields = new ArrayList<>();
                ArrayList<String> rankRow;

                listOfRankOfScore.clear();
                listOfWinnerRankOfScore.clear();

                // positionOfRankOfTheUser stays 0 if the player's row is never reached, and then
                // shows as rank 0.
                int rank, positionOfRankOfTheUser = 0;
                String previous;

                // Counts every user, including those filtered out below, so the provisional ranks
                // and the 50-row limit use this total.
                int totalNumberOfChildren = (int) snapshot.getChildrenCount();
                // initial rank written for each listed user, counting down from the number of users
                int rankOfTheChild = totalNumberOfChildren;


                // Ever keys skip the period filter, so every user with GameStatistics is listed.
                if (rank_type_on_the_db.contains("Ever")) {
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                        if (postSnapshot.child("GameStatistics").getValue() != null) {

                            // Identity fields come from GameStatistics rather than from the node
                            // key.
                            String userId = (String) postSnapshot.child("GameStatistics").child("userId").getValue();
                            String userName = (String) postSnapshot.child("GameStatistics").child("userName").getValue();
                            Long userLevel = (Long) postSnapshot.child("GameStatistics").child("userLevel").getValue();
                            rankFields.add(String.valueOf(userId));
                            // Provisional rank counting down from the user total, written at once.
                            // The dense ranking below overwrites it for each row it reaches.
                            rankFields.add(String.valueOf(rankOfTheChild));
                            mAllUsersDatabaseRef.child(userId).child("GameStatistics").child(rank_type_on_the_field).setValue(rankOfTheChild);
                            rankOfTheChild--;
                            rankFields.add(String.valueOf(userLevel));
                            rankFields.add(userName);


                            if (valueType == Long.class) {
                                Long rankTypeTemp = (Long) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                // A missing value becomes 0, which the ranking treats as no valid
                                // value.
                                rankTypeTemp = (rankTypeTemp == null ? 0 : rankTypeTemp);
                                rankFields.add(String.valueOf(rankTypeTemp));
                            } else {
                                Number rankTypeTemp = (Number) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                double doubleValue = rankTypeTemp == null ? 0.0d : rankTypeTemp.doubleValue();
                                rankFields.add(String.valueOf(truncateDouble(doubleValue)));
                            }
                        }
                    }

                } else {

                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                        if (postSnapshot.child("GameStatistics").getValue() != null) {

                            if (rank_type_on_the_db.contains("Daily")) {
                                // Period key: for example, day 5 of month 3 gives 5.3.<year>. It
                                // must equal the same join of the user's last-saved day, month and
                                // year.
                                rankingPeriod = day_of_month + "." + month_of_year + "." + year_of_game;
                                userLastSavedDay = (String) postSnapshot.child("GameStatistics").child("userLastSavedDay").getValue();
                                userLastSavedMonth = (String) postSnapshot.child("GameStatistics").child("userLastSavedMonth").getValue();
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedDay + "." + userLastSavedMonth + "." + userLastSavedYear;

                            }
                            else if (rank_type_on_the_db.contains("Weekly")) {
                                // The weekly match joins only the week and the year.
                                rankingPeriod = week_of_year + "." + year_of_game;
                                userLastSavedWeek = (String) postSnapshot.child("GameStatistics").child("userLastSavedWeek").getValue();
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedWeek + "." + userLastSavedYear;

                            }
                            else if (rank_type_on_the_db.contains("Monthly")) {
                                rankingPeriod = month_of_year + "." + year_of_game;
                                userLastSavedMonth = (String) postSnapshot.child("GameStatistics").child("userLastSavedMonth").getValue();
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedMonth + "." + userLastSavedYear;

                            }
                            else if (rank_type_on_the_db.contains("Yearly")) {
                                rankingPeriod = year_of_game;
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedYear;

                            }
                            else {
                                // With no period word in the key, both strings are empty, so every
                                // user matches.
                                userScorePeriod = "";
                                rankingPeriod = "";
                            }


                            String userId = (String) postSnapshot.child("GameStatistics").child("userId").getValue();
                            String userName = (String) postSnapshot.child("GameStatistics").child("userName").getValue();
                            // Level is read as a Long, so a stored integer is expected.
                            Long userLevel = (Long) postSnapshot.child("GameStatistics").child("userLevel").getValue();

                            // Users whose last save lies in another period are left out of this
                            // ranking entirely, and their stored rank field is not touched by this
                            // call.
                            if (Objects.equals(userScorePeriod, rankingPeriod)) {
                                rankFields.add(String.valueOf(userId));
                                rankFields.add(String.valueOf(rankOfTheChild));
                                mAllUsersDatabaseRef.child(userId).child("GameStatistics").child(rank_type_on_the_field).setValue(rankOfTheChild);
                                rankOfTheChild--;
                                rankFields.add(String.valueOf(userLevel));
                                rankFields.add(userName);

                                if (valueType == Long.class) {
                                    Long rankTypeTemp = (Long) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                    rankTypeTemp = (rankTypeTemp == null ? 0 : rankTypeTemp);
                                    rankFields.add(String.valueOf(rankTypeTemp));
                                } else {
                                    Number rankTypeTemp = (Number) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                    double doubleValue = rankTypeTemp == null ? 0.0d : rankTypeTemp.doubleValue();
                                    rankFields.add(String.valueOf(truncateDouble(doubleValue)));
                                }
                            }
                        }
                    }
                }


                //DataSnapshot'tan aldigi verileri ArrayList<ArrayList<String>> formatina donusturuyor -> rankFields -> listofRankOfScore
                int rowStart = 0;
                // Cuts the flat field list into rows of five. Each listed user adds exactly five
                // fields, so every row is complete.
                while (rowStart < rankFields.size()) {
                    rankRow = new ArrayList<>();
                    int i = rowStart;
                    while (i < rankFields.size() && i < rowStart + 5) {
                        rankRow.add(rankFields.get(i));
                        i++;
                    }
                    listOfRankOfScore.add(rankRow);
                    rowStart = rowStart + 5;
                }

                // Up to three distinct winning values; the set holds values, not users.
                int winnersNumber = 3;
                Set<String> winners = new HashSet<>();

                previous = "";
                rank = 0;

                if (highestIsFirst) {
                    // The query is ascending, so reversing puts the largest values first for
                    // highest-first types.
                    Collections.reverse(listOfRankOfScore);
                }

                // Rows that reach the table. Ranks and winner data are computed for every reached
                // row regardless.
                ArrayList<ArrayList<String>> listOfShownRankOfScore = new ArrayList<>();

                for (int i = 0; i < listOfRankOfScore.size(); i++) {

                    // Values 0, 0.0, empty and 300000.0 count as no valid value. Such a row gets
                    // rank 0, is never a winner and is never shown.
                    if (listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("")  || listOfRankOfScore.get(i).get(4).equals("300000.0")) {
                        listOfRankOfScore.get(i).set(1, String.valueOf(0));

                    } else {

                        // Dense ranking: equal consecutive values share a rank, and the next
                        // different value takes the next number. For example, 90, 90, 70 gives 1,
                        // 1, 2. Invalid rows in between do not change previous.
                        if (!previous.equals(listOfRankOfScore.get(i).get(4))) {
                            rank++;
                        }

                        listOfRankOfScore.get(i).set(1, String.valueOf(rank));
                        previous = listOfRankOfScore.get(i).get(4);
                    }


                    String userWithAScore = listOfRankOfScore.get(i).get(0);
                    // Every reached row gets its final rank stored in that user's GameStatistics.
                    mAllUsersDatabaseRef.child(userWithAScore).child("GameStatistics").child(rank_type_on_the_field).setValue(Integer.parseInt(listOfRankOfScore.get(i).get(1)));

                    boolean isTheUser = false;
                    if (userWithAScore.equals(user_id)) {
                        // rank still holds the last valid rank when this row is invalid, hence the
                        // reset to 0 below.
                        positionOfRankOfTheUser = rank;

                        // the user is unranked without a valid score
                        if (listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0")) {
                            positionOfRankOfTheUser = 0;
                        }

                        mAllUsersDatabaseRef.child(user_id).child("GameStatistics").child(rank_type_on_the_field).setValue(positionOfRankOfTheUser);
                        isTheUser = true;
                    }



                    // Winner candidates are all valid rows holding one of the first three distinct
                    // values, ties included. For example, 90, 90, 70, 60, 60, 50 yields the first
                    // five rows.
                    if (winners.size() < winnersNumber) {
                        if(!(listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0"))) {
                            listOfWinnerRankOfScore.add(listOfRankOfScore.get(i));
                            winners.add(listOfRankOfScore.get(i).get(4));
                        }
                    } else {
                        if (winners.contains(listOfRankOfScore.get(i).get(4)) && !(listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0"))) {
                            listOfWinnerRankOfScore.add(listOfRankOfScore.get(i));
                        }
                    }

                    // Shown rows are valid rows whose rank number is at most the smaller of the
                    // user total and 50.
                    if(rank <= Math.min(totalNumberOfChildren, 50) && !(listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0"))) {
                        listOfShownRankOfScore.add(listOfRankOfScore.get(i));

                    }
                    // Stops at the player's row once the rank number has reached that limit. Rows
                    // after it keep their provisional ranks in the database.
                    if (rank >= Math.min(totalNumberOfChildren, 50) && isTheUser) {
                        break;
                    }
                }
                // The candidate list is written under <key>Winners before the merge step reads
                // that node back.
                mWinnersPeriodicallyDatabaseRef.child(rank_type_on_the_db + "Winners").setValue(listOfWinnerRankOfScore);

                // Integer values always merge in descending order as longs.
                getCurrentWinnersCandidateList(mWinnersPeriodicallyDatabaseRef, rank_type_on_the_db, listOfWinnerRankOfScore, true, false);


                rank_color = getResources().getString(R.color.scoreRank);
                String[] rankHeader = {getString(R.string.ranking), getString(R.string.level),
                        getString(R.string.name), rankTableScoreTitle};
                // The player's row shows the computed position, but the level, name and value
                // passed in from the intent.
                String[] userRank = {String.valueOf(positionOfRankOfTheUser), String.valueOf(user_level),
                        user_name, String.valueOf(user_value)};
                // Ranks and winners are written even when drawing is suppressed.
                if (!doNotCreateTable) {
                    createTable(listOfShownRankOfScore, rankHeader, userRank, rank_color);
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

        });
    }

    /**
     * Follows the same flow as calculateLeaderboardInteger for decimal statistics, with two
     * differences. Provisional ranks count down from the user total only for average-score keys
     * and count up from 1 for the time keys. Outside Ever keys, a user with zero solved questions
     * in the period gets the user total as provisional rank. isDescOrder sets the sort direction
     * of the winner merge. Row values and the player's own value are rounded to two places.
     */
    public void calculateLeaderboardDouble(@NonNull DatabaseReference mWinnersPeriodicallyDatabaseRef,
                                               Class<?> valueType, String rank_type_on_the_db, String rank_type_on_the_field,
                                               Boolean highestIsFirst, String rankTableScoreTitle,
                                               Integer user_rank, Double user_value, Boolean isDescOrder,
                                           boolean doNotCreateTable) {

        mAllUsersDatabaseRef.orderByChild("GameStatistics/" + rank_type_on_the_db).addListenerForSingleValueEvent(new ValueEventListener() {
            final ArrayList<ArrayList<String>> listOfRankOfScore =  new ArrayList<>();
            final ArrayList<ArrayList<String>> listOfWinnerRankOfScore = new ArrayList<>();


            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                String userScorePeriod, userLastSavedYear, userLastSavedMonth, userLastSavedWeek, userLastSavedDay,
                        rankingPeriod;
                ArrayList<String> rankFields = new ArrayList<>();
                ArrayList<String> rankRow;

                int rank, positionOfRankOfTheUser = 0;

                String previous;

                // Kept as a long, so the comparisons with Math.min against 50 below are made as
                // longs.
                long totalNumberOfChildren = snapshot.getChildrenCount();

                listOfRankOfScore.clear();
                listOfWinnerRankOfScore.clear();

                int totalNumberOfRankedChildren;

                // Average score ranks highest first, so its provisional rank counts down like the
                // integer variant does; the time keys count up from 1.
                if(rank_type_on_the_field.contains("userAvgScoreRank")){
                    totalNumberOfRankedChildren = (int) totalNumberOfChildren;
                } else {
                    totalNumberOfRankedChildren = 1;
                }

                if (rank_type_on_the_db.contains("Ever")) {
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                        if (postSnapshot.child("GameStatistics").getValue() != null) {

                            String userId = (String) postSnapshot.child("GameStatistics").child("userId").getValue();
                            String userName = (String) postSnapshot.child("GameStatistics").child("userName").getValue();
                            Long userLevel = (Long) postSnapshot.child("GameStatistics").child("userLevel").getValue();
                            rankFields.add(String.valueOf(userId));
                            rankFields.add(String.valueOf(totalNumberOfRankedChildren));
                            if(rank_type_on_the_field.contains("userAvgScoreRank")){
                                totalNumberOfRankedChildren--;
                            } else {
                                totalNumberOfRankedChildren++;
                            }
                            rankFields.add(String.valueOf(userLevel));
                            rankFields.add(userName);


                            if (valueType == Long.class) {
                                Long rankTypeTemp = (Long) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                rankTypeTemp = (rankTypeTemp == null ? 0 : rankTypeTemp);
                                rankFields.add(String.valueOf(rankTypeTemp));
                            } else {
                                Number rankTypeTemp = (Number) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                double doubleValue = rankTypeTemp == null ? 0.0d : rankTypeTemp.doubleValue();
                                rankFields.add(String.valueOf(truncateDouble(doubleValue)));
                            }
                        }
                    }

                } else {

                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                        if (postSnapshot.child("GameStatistics").getValue() != null) {

                            rankingPeriod = "";
                            userScorePeriod = "";
                            // The period word also selects the solved-question counter read below,
                            // for example userSolvedQuestionNumberWeekly.
                            String period = "";

                            if (rank_type_on_the_db.contains("Daily")) {
                                period = "Daily";
                                rankingPeriod = day_of_month + "." + month_of_year + "." + year_of_game;
                                userLastSavedDay = (String) postSnapshot.child("GameStatistics").child("userLastSavedDay").getValue();
                                userLastSavedMonth = (String) postSnapshot.child("GameStatistics").child("userLastSavedMonth").getValue();
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedDay + "." + userLastSavedMonth + "." + userLastSavedYear;

                            } else if (rank_type_on_the_db.contains("Weekly")) {
                                period = "Weekly";
                                rankingPeriod = week_of_year + "." + year_of_game;
                                userLastSavedWeek = (String) postSnapshot.child("GameStatistics").child("userLastSavedWeek").getValue();
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedWeek + "." + userLastSavedYear;

                            } else if (rank_type_on_the_db.contains("Monthly")) {
                                period = "Monthly";
                                rankingPeriod = month_of_year + "." + year_of_game;
                                userLastSavedMonth = (String) postSnapshot.child("GameStatistics").child("userLastSavedMonth").getValue();
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedMonth + "." + userLastSavedYear;

                            } else if (rank_type_on_the_db.contains("Yearly")) {
                                period = "Yearly";
                                rankingPeriod = year_of_game;
                                userLastSavedYear = (String) postSnapshot.child("GameStatistics").child("userLastSavedYear").getValue();
                                userScorePeriod = userLastSavedYear;

                            }


                            String userId = (String) postSnapshot.child("GameStatistics").child("userId").getValue();
                            String userName = (String) postSnapshot.child("GameStatistics").child("userName").getValue();
                            Long userLevel = (Long) postSnapshot.child("GameStatistics").child("userLevel").getValue();
                            Long solvedQuestionNumber = (Long) postSnapshot.child("GameStatistics/userSolvedQuestionNumber" + period).getValue();

                            if (Objects.equals(userScorePeriod, rankingPeriod)) {
                                rankFields.add(String.valueOf(userId));

                                // users without solved questions get the last place
                                if (solvedQuestionNumber == 0) {
                                    rankFields.add(String.valueOf(totalNumberOfChildren));
                                }
                                else {
                                    // The counter moves only for users with solved questions, so
                                    // users without any do not use up a provisional rank.
                                    rankFields.add(String.valueOf(totalNumberOfRankedChildren));
                                    if(rank_type_on_the_field.contains("userAvgScoreRank")){
                                        totalNumberOfRankedChildren--;
                                    } else {
                                        totalNumberOfRankedChildren++;
                                    }
                                }

                                rankFields.add(String.valueOf(userLevel));
                                rankFields.add(userName);

                                if (valueType == Long.class) {
                                    Long rankTypeTemp = (Long) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                    rankTypeTemp = (rankTypeTemp == null ? 0 : rankTypeTemp);
                                    rankFields.add(String.valueOf(rankTypeTemp));
                                } else {
                                    Number rankTypeTemp = (Number) postSnapshot.child("GameStatistics").child(rank_type_on_the_db).getValue();
                                    double doubleValue = rankTypeTemp == null ? 0.0d : rankTypeTemp.doubleValue();
                                    rankFields.add(String.valueOf(truncateDouble(doubleValue)));
                                }


                            }
                        }
                    }
                }


                //DataSnapshot'tan aldigi verileri ArrayList<ArrayList<String>> formatina donusturuyor -> rankFields -> listofRankOfScore
                int rowStart = 0;
                while (rowStart < rankFields.size()) {
                    rankRow = new ArrayList<>();
                    int i = rowStart;
                    while (i < rankFields.size() && i < rowStart + 5) {
                        rankRow.add(rankFields.get(i));
                        i++;
                    }
                    listOfRankOfScore.add(rankRow);
                    rowStart = rowStart + 5;
                }

                int winnersNumber = 3;
                Set<String> winners = new HashSet<>();

                previous = "";
                rank = 0;

                if (highestIsFirst) {
                    Collections.reverse(listOfRankOfScore);
                }

                ArrayList<ArrayList<String>> listOfShownRankOfScore = new ArrayList<>();


                for (int i = 0; i < listOfRankOfScore.size(); i++) {

                    // Applies the same invalid-value rule and dense ranking as the integer variant
                    // to the rounded decimal strings. For example, 4.5, 4.5, 3.25 gives ranks 1,
                    // 1, 2.
                    if (listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0")) {
                        listOfRankOfScore.get(i).set(1,String.valueOf(0));

                    } else {
                        if (!previous.equals(listOfRankOfScore.get(i).get(4))) {
                            rank++;
                        }
                        listOfRankOfScore.get(i).set(1,String.valueOf(rank));
                        previous = listOfRankOfScore.get(i).get(4);
                    }

                    String userWithAScore = listOfRankOfScore.get(i).get(0);
                    // Final ranks overwrite the provisional ones for each reached row, as in the
                    // integer variant.
                    mAllUsersDatabaseRef.child(userWithAScore).child("GameStatistics").child(rank_type_on_the_field).setValue(Integer.parseInt(listOfRankOfScore.get(i).get(1)));

                    boolean isTheUser = false;
                    if (userWithAScore.equals(user_id)) {
                        positionOfRankOfTheUser = rank;
                        // the user is unranked without a valid score
                        if (listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0")) {
                            positionOfRankOfTheUser = 0;
                        }
                        mAllUsersDatabaseRef.child(user_id).child("GameStatistics").child(rank_type_on_the_field).setValue(positionOfRankOfTheUser);
                        isTheUser = true;
                    }

                    if (winners.size() < winnersNumber) {
                        if(!(listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0"))) {
                            listOfWinnerRankOfScore.add(listOfRankOfScore.get(i));
                            winners.add(listOfRankOfScore.get(i).get(4));
                        }
                    } else {
                        if (winners.contains(listOfRankOfScore.get(i).get(4)) && !(listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0"))) {
                            listOfWinnerRankOfScore.add(listOfRankOfScore.get(i));
                        }
                    }

                    // The limit compares the rank with the smaller of the user total and 50.
                    if(rank <= Math.min(totalNumberOfChildren, 50) && !(listOfRankOfScore.get(i).get(4).equals("0") || listOfRankOfScore.get(i).get(4).equals("0.0") || listOfRankOfScore.get(i).get(4).equals("") || listOfRankOfScore.get(i).get(4).equals("300000.0"))) {
                                listOfShownRankOfScore.add(listOfRankOfScore.get(i));
                    }

                    // Stopping here leaves the unreached rows with their provisional ranks in the
                    // database.
                    if (rank >= Math.min(totalNumberOfChildren, 50) && isTheUser) {
                        break;
                    }
                }

                mWinnersPeriodicallyDatabaseRef.child(rank_type_on_the_db + "Winners").setValue(listOfWinnerRankOfScore);

                // isDouble true makes the merge compare values as decimals.
                getCurrentWinnersCandidateList(mWinnersPeriodicallyDatabaseRef, rank_type_on_the_db, listOfWinnerRankOfScore, isDescOrder, true);


                rank_color = getResources().getString(R.color.scoreRank);

                String[] rankHeader = {getString(R.string.ranking), getString(R.string.level),
                        getString(R.string.name), rankTableScoreTitle};

                // Every call in this class passes Double.class, so the else branch, which shows
                // the player's value rounded, is the one that applies.
                if (valueType == Long.class) {
                    String[] userRank = {String.valueOf(positionOfRankOfTheUser), String.valueOf(user_level),
                        user_name, String.valueOf(user_value)};

                    if (!doNotCreateTable) {
                        createTable(listOfShownRankOfScore, rankHeader, userRank, rank_color);
                    }
                } else {
                    String[] userRank = {String.valueOf(positionOfRankOfTheUser), String.valueOf(user_level),
                            user_name, String.valueOf(truncateDouble(user_value))};
                    if (!doNotCreateTable) {
                        createTable(listOfShownRankOfScore, rankHeader, userRank, rank_color);
                    }

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

        });

    }

    /**
     * Reads the list stored under <key>Winners, ordered by child 4 (the value column), into the
     * shared listOfCurrentWinnerRankOfScore. Inside the same callback, it hands that list and the
     * fresh candidates to refreshWinnersListAscending.
     */
    private void getCurrentWinnersCandidateList(@NonNull DatabaseReference mWinnersPeriodicallyDatabaseRef,
                                                String rank_type_on_the_db,
                                                ArrayList<ArrayList<String>> listOfWinnerRankOfScore,
                                                Boolean isDescOrder, Boolean isDouble) {

        // Ordering by child 4 sorts stored rows by their value as Firebase compares it.
        // refreshWinnersListAscending sorts the merged rows again in any case.
        mWinnersPeriodicallyDatabaseRef.child(rank_type_on_the_db + "Winners").orderByChild("4").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                listOfCurrentWinnerRankOfScore.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    ArrayList<String> userRankFromDb = (ArrayList<String>) postSnapshot.getValue();
                    listOfCurrentWinnerRankOfScore.add(userRankFromDb);
                }

                // Passes the shared list while it is still filled; the callee copies it at once.
                refreshWinnersListAscending(mWinnersPeriodicallyDatabaseRef, rank_type_on_the_db, listOfWinnerRankOfScore, listOfCurrentWinnerRankOfScore, isDescOrder, isDouble);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

        });

    }

    /**
     * Merges stored and fresh candidate rows, sorts them by value, and keeps the rows holding the
     * three best distinct values, each user at most once. It then overwrites the stored list. The
     * sort is descending as long or double when isDescOrder is set and ascending double when it is
     * not; with neither flag set, the merged order is kept.
     */
    private void refreshWinnersListAscending(@NonNull DatabaseReference mWinnersPeriodicallyDatabaseRef,
                                             String rank_type_on_the_db,
                                             ArrayList<ArrayList<String>> listOfWinnerRankOfScore,
                                             ArrayList<ArrayList<String>> listOfCurrentWinnerRankOfScore,
                                             Boolean isDescOrder, Boolean isDouble) {

        ArrayList<ArrayList<String>> listOfWinnersRankOfScoreMerged = new ArrayList<>();

        // The limit is three distinct values, not three users, as in the ranking step.
        int winners = 3;

        Set<String> winningScores = new HashSet<>();
        Set<String> winnerUserIds = new HashSet<>();

        ArrayList<ArrayList<String>> userAndItsScores = new ArrayList<>();


        listOfWinnersRankOfScoreMerged.clear();
        winningScores.clear();
        winnerUserIds.clear();

        // Stored rows come first. Collections.sort is stable, so a user's stored row precedes an
        // equal fresh row and is the one kept.
        listOfWinnersRankOfScoreMerged.addAll(listOfCurrentWinnerRankOfScore);
        listOfWinnersRankOfScoreMerged.addAll(listOfWinnerRankOfScore);

        if (isDescOrder && !isDouble) {
            // Swapping the lambda parameters makes the comparison descending. parseLong needs
            // integer text, which the integer variant writes.
            Collections.sort(listOfWinnersRankOfScoreMerged, (s2, s1) -> Long.compare(Long.parseLong(s1.get(4)), Long.parseLong(s2.get(4))));
        } else if (isDescOrder && isDouble) {
            Collections.sort(listOfWinnersRankOfScoreMerged, (s2, s1) -> Double.compare(Double.parseDouble(s1.get(4)), Double.parseDouble(s2.get(4))));
        } else if (!isDescOrder && isDouble) {
            // Ascending order puts the smallest value first for lowest-first types.
            Collections.sort(listOfWinnersRankOfScoreMerged, (s1, s2) -> Double.compare(Double.parseDouble(s1.get(4)), Double.parseDouble(s2.get(4))));
        }


        // keep the users of the three best distinct scores, each user only once
        for (int i = 0; i < listOfWinnersRankOfScoreMerged.size(); i++) {
            // Example on a descending merge of A 90, B 90, A 85, C 80, D 70, E 70: A and B take
            // 90, A 85 is skipped because A is already in, C adds 80 and D adds 70. E then joins
            // through the tie branch, giving five rows.
            if (winningScores.size() < winners && !winnerUserIds.contains(listOfWinnersRankOfScoreMerged.get(i).get(0))) {
                userAndItsScores.add(listOfWinnersRankOfScoreMerged.get(i));
                winningScores.add(listOfWinnersRankOfScoreMerged.get(i).get(4));
                winnerUserIds.add(listOfWinnersRankOfScoreMerged.get(i).get(0));
            } else {
                if (winningScores.contains(listOfWinnersRankOfScoreMerged.get(i).get(4)) && !winnerUserIds.contains(listOfWinnersRankOfScoreMerged.get(i).get(0))) {
                    userAndItsScores.add(listOfWinnersRankOfScoreMerged.get(i));
                    winnerUserIds.add(listOfWinnersRankOfScoreMerged.get(i).get(0));
                }
            }
        }

        // Rows keep the rank stored at index 1 when they were computed; it is not renumbered here.
        mWinnersPeriodicallyDatabaseRef.child(rank_type_on_the_db + "Winners").setValue(userAndItsScores);

    }


    /**
     * Draws the winners table: a header, then rows with alternating transparent and tinted
     * backgrounds showing indexes 1 to 4. When winnerListIsReversed is set, the given list is
     * reversed in place before drawing. Replaces the content of layMainWinners and hides the
     * leaderboard and the empty message.
     */
    void createWinnersTable(ArrayList<ArrayList<String>> listOfRankOfScore, Boolean winnerListIsReversed, String[] rankHeader, String rank_color) {

        mTable = new TableGenerator(getApplicationContext());

        layMain.setVisibility(View.GONE);
        layMainWinners.setVisibility(View.VISIBLE);
        txtEmptyWinners.setVisibility(View.GONE);
        String color_white = getResources().getString(R.color.colorWhite);
        mTable.addRow(rankHeader, rank_color, color_white);
        if(winnerListIsReversed) {
            Collections.reverse(listOfRankOfScore);
        }
        String color_default = "#0D00BCD4";

        for (int i = 0; i < listOfRankOfScore.size(); i++){
            String userId = listOfRankOfScore.get(i).get(0);
            String[] rank = {listOfRankOfScore.get(i).get(1), listOfRankOfScore.get(i).get(2),
                    listOfRankOfScore.get(i).get(3), listOfRankOfScore.get(i).get(4)};
            if (i % 2 == 0) {
                mTable.addRow(rank, "#00000000", color_white);
            } else {
                mTable.addRow(rank, color_default, color_white);
            }
        }
        layMainWinners.removeAllViews();
        layMainWinners.addView(mTable.getTable());

    }

    /**
     * Handles only the gallery pick that returns RESULT_OK. The picked image is decoded from its
     * content URI and set on the profile button. An IOException is printed and leaves the button
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            Bitmap bitmap = null;
            try {
                // getBitmap reads the whole image through the content resolver on the calling
                // thread.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                buttonProfilePhoto.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns to MainActivity without the isFromLeadershipActivity extra or a result, unlike the
     * home button, and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the JVM-wide default time zone to UTC, which affects every later Calendar and
     * default-zone date use in the process, then reads the parts of the current moment.
     * Calendar.MONTH is zero-based, hence the +1. week is the week within the month.
     */
    private void getDate() {
        Date date = new Date();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        TimeZone.setDefault(timeZone);

        Calendar c = Calendar.getInstance();
        // Making Monday the first day of the week moves where WEEK_OF_MONTH boundaries fall.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH)+1;
        week = c.get(Calendar.WEEK_OF_MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Derives the previous day's parts into the last_* fields. After the 1st, only the day moves
     * back; for example, day 10 gives day 9 with the same week and month. On the 1st of a later
     * month, the zero-based month of the current calendar equals the previous month's one-based
     * number, so index 2 gives 2. In month 1, the year moves back, the month becomes 12 and the
     * day becomes 31.
     */
    private void createYesterday() {

        getDate();

        if (day != 1) {
            last_year = year + "";
            last_month = month + "";
            last_week = week + "";
            last_day = (day - 1)+"";
        } else if (month != 1) {

            last_year = year + "";
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            TimeZone.setDefault(timeZone);

            Calendar cal = Calendar.getInstance();
            // Adding zero months leaves the calendar on the current month.
            cal.add(Calendar.MONTH, 0);
            last_month = cal.get(Calendar.MONTH)+"";

            // The week and day are read back after each field is set to the calendar's actual
            // maximum.
            cal.set(Calendar.WEEK_OF_MONTH, cal.getActualMaximum(Calendar.WEEK_OF_MONTH));
            last_week = cal.get(Calendar.WEEK_OF_MONTH)+"";

            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            last_day = cal.get(Calendar.DAY_OF_MONTH)+"";
        } else {
            Calendar cal = Calendar.getInstance(); //onceki ayin gunleri icin
            // Moving back one month from month 1 lands on month 12 of the previous year, whose
            // week count is read below.
            cal.add(Calendar.MONTH, -1);

            last_year = (year - 1) + "";
            last_month = "12";

            cal.set(Calendar.WEEK_OF_MONTH, cal.getActualMaximum(Calendar.WEEK_OF_MONTH));
            last_week = cal.get(Calendar.WEEK_OF_MONTH) + "";

            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            last_day = "31";
        }
    }

    /**
     * Applies the theme key to the root layout and to the popup backgrounds of all five spinners.
     * Each popup background must be a ColorDrawable for the casts to succeed, and the key must not
     * be null. Each known key sets one solid color everywhere, and an unknown key changes nothing.
     */
    public void changeActivityBackgroundColor() {
        View mLayout = findViewById(R.id.layout_leadership_main);
        int color_green, color_orange, color_red, color_blue, color_purple, color_black;
        spinner_period = findViewById(R.id.spinner_period);
        spinner_rank_type = findViewById(R.id.spinner_rank_type);
        spinner_period_winners = findViewById(R.id.spinner_period_winners);
        spinner_rank_type_winners = findViewById(R.id.spinner_rank_type_winners);
        spinner_date_winners = findViewById(R.id.spinner_date_winners);
        ColorDrawable popupPeriod = (ColorDrawable) spinner_period.getPopupBackground();
        ColorDrawable popupRankType = (ColorDrawable) spinner_rank_type.getPopupBackground();
        ColorDrawable popupPeriodWinners = (ColorDrawable) spinner_period_winners.getPopupBackground();
        ColorDrawable popupRankTypeWinners = (ColorDrawable) spinner_rank_type_winners.getPopupBackground();
        ColorDrawable popupDateWinners = (ColorDrawable) spinner_date_winners.getPopupBackground();

        // black_wall is checked first because it puts a drawable, not a color, behind the layout,
        // while its popups still use the black color.
        if (selected_background_color.equals("black_wall")) {
            mLayout.setBackgroundResource(R.drawable.screen_background_full);
            color_black = getResources().getColor(R.color.colorBackgroundBlack);
            popupPeriod.setColor(color_black);
            popupRankType.setColor(color_black);
            popupPeriodWinners.setColor(color_black);
            popupRankTypeWinners.setColor(color_black);
            popupDateWinners.setColor(color_black);
        } else {
            switch (selected_background_color) {
                case "orange":
                    color_orange = getResources().getColor(R.color.colorBackgroundOrange);
                    mLayout.setBackgroundColor(color_orange);
                    popupPeriod.setColor(color_orange);
                    popupRankType.setColor(color_orange);
                    popupPeriodWinners.setColor(color_orange);
                    popupRankTypeWinners.setColor(color_orange);
                    popupDateWinners.setColor(color_orange);
                    break;
                case "green":
                    color_green = getResources().getColor(R.color.colorBackgroundGreen);
                    mLayout.setBackgroundColor(color_green);
                    popupPeriod.setColor(color_green);
                    popupRankType.setColor(color_green);
                    popupPeriodWinners.setColor(color_green);
                    popupRankTypeWinners.setColor(color_green);
                    popupDateWinners.setColor(color_green);
                    break;
                case "red":
                    color_red = getResources().getColor(R.color.colorBackgroundRed);
                    mLayout.setBackgroundColor(color_red);
                    popupPeriod.setColor(color_red);
                    popupRankType.setColor(color_red);
                    popupPeriodWinners.setColor(color_red);
                    popupRankTypeWinners.setColor(color_red);
                    popupDateWinners.setColor(color_red);
                    break;
                case "blue":
                    color_blue = getResources().getColor(R.color.colorBackgroundBlue);
                    mLayout.setBackgroundColor(color_blue);
                    popupPeriod.setColor(color_blue);
                    popupRankType.setColor(color_blue);
                    popupPeriodWinners.setColor(color_blue);
                    popupRankTypeWinners.setColor(color_blue);
                    popupDateWinners.setColor(color_blue);
                    break;
                case "purple":
                    color_purple = getResources().getColor(R.color.colorBackgroundPurple);
                    mLayout.setBackgroundColor(color_purple);
                    popupPeriod.setColor(color_purple);
                    popupRankType.setColor(color_purple);
                    popupPeriodWinners.setColor(color_purple);
                    popupRankTypeWinners.setColor(color_purple);
                    popupDateWinners.setColor(color_purple);
                    break;
                case "black":
                    color_black = getResources().getColor(R.color.colorBackgroundBlack);
                    mLayout.setBackgroundColor(color_black);
                    popupPeriod.setColor(color_black);
                    popupRankType.setColor(color_black);
                    popupPeriodWinners.setColor(color_black);
                    popupRankTypeWinners.setColor(color_black);
                    popupDateWinners.setColor(color_black);
                    break;
            }
        }
    }


}
