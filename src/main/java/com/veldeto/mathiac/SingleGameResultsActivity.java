/*
 * Shows the outcome of one finished game between the user and a friend, and everything it displays
 * arrives as Intent extras: the game type and difficulty, both players' totals, averages and
 * times, and the per-question list. onCreate reads the extras into fields, fills the header
 * TextViews, applies the background named by selected_background_color and hands the per-question
 * list to a SingleGameResultsAdapter. The isFromMainActivity flag decides where the user goes
 * next. When it is set, the old-games button is hidden and Back returns to MainActivity; otherwise
 * Back and that button both open FriendOldGamesActivity with the friend's old-game list this
 * screen was given.
 */
package com.veldeto.mathiac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SingleGameResultsActivity extends AppCompatActivity {

    public TextView TextViewGameType;
    public TextView TextViewGameQuestionNumber;
    public TextView TextViewUserName;
    public TextView TextViewFriendUserName;
    public TextView TextViewUserScore;
    public TextView TextViewFriendScore;
    public TextView TextViewUserAvgScore;
    public TextView TextViewFriendAvgScore;
    public TextView TextViewUserAvgTime;
    public TextView TextViewFriendAvgTime;

    public TextView TextViewUserTotalTime;
    public TextView TextViewFriendTotalTime;
    public TextView TextViewGameDate;

    ImageView buttonHome;
    ImageView buttonFriendOldGames;
    public String user_id, user_name, mGameType, mGameScore;
    public String mGameQuestionNumber;
    public String mFriendUserName;
    public String difficultyLevel;
    public String mFriendUserID;

    /**
     * Boxed holders for the Intent values. When an extra is missing they hold 0 and 0.0, which
     * String.valueOf shows as "0" and "0.0".
     */
    public Integer userScore, friendScore;
    public Double userAvgScore, friendAvgScore;
    public Double userAvgTime, friendAvgTime;
    public Double userTotalTime, friendTotalTime;

    public String game_date;
    public String selected_background_color;
    public String TAG = "SingleGameResultsActivity";
    ArrayList<SingleGameResults> singleGameResultsList = new ArrayList<>();
    ArrayList<FriendOldGames> friendOldGamesList = new ArrayList<>();


    /**
     * Read from the extra of the same name with a default of false, so a caller that omits it gets
     * the old-games button and the FriendOldGamesActivity back path.
     */
    public Boolean isFromMainActivity = false;

    /**
     * Shared by both header buttons and dispatched on view id. The old-games button goes through
     * onBackPressed, so it takes exactly the same path as the system Back key.
     */
    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();

        if (id == R.id.btn_home) {
            goToHome();
        } else if (id == R.id.btn_friend_old_games) {
            onBackPressed();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_game_results);

        AdView mAdView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        Intent iin = getIntent();

        // getSerializableExtra returns null when the extra is absent. That null then reaches the
        // adapter, whose item count treats it as zero rows.
        singleGameResultsList = (ArrayList<SingleGameResults>) iin.getSerializableExtra("singleGameResultsList");
        user_id = iin.getStringExtra("user_id");
        user_name = iin.getStringExtra("user_name");
        mGameScore = iin.getStringExtra("game_Score");
        mGameQuestionNumber = iin.getStringExtra("gameQuestionNumber");
        mGameType = iin.getStringExtra("gameType");
        mFriendUserName = iin.getStringExtra("friendUserName");
        isFromMainActivity = iin.getBooleanExtra("isFromMainActivity", false);
        game_date = iin.getStringExtra("game_date");
        difficultyLevel = iin.getStringExtra("difficultyLevel");
        userScore = iin.getIntExtra("userScore", 0);
        friendScore = iin.getIntExtra("friendScore", 0);
        userAvgScore = iin.getDoubleExtra("userAvgScore", 0);
        friendAvgScore = iin.getDoubleExtra("friendAvgScore", 0);
        userAvgTime = iin.getDoubleExtra("userAvgTime", 0);
        friendAvgTime = iin.getDoubleExtra("friendAvgTime", 0);
        userTotalTime = iin.getDoubleExtra("userTotalTime", 0);
        friendTotalTime = iin.getDoubleExtra("friendTotalTime", 0);
        selected_background_color = iin.getStringExtra("selected_background_color");
        friendOldGamesList = (ArrayList<FriendOldGames>) iin.getSerializableExtra("friendOldGamesList");
        user_id = iin.getStringExtra("user_id");
        user_name = iin.getStringExtra("user_name");
        mFriendUserID = iin.getStringExtra("mFriendUserID");


        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        user_id = mPrefs.getString("user_id", "");
        // user_id is assigned four times in onCreate. This last call decides the value kept,
        // replacing what came from the Intent and from the default shared preferences.
        user_id = MainActivity.getDefaults("user_id", this);


        TextViewGameType = findViewById(R.id.textView_gameType_in_results);
        TextViewGameQuestionNumber = findViewById(R.id.textView_questionNumber);
        TextViewUserName = findViewById(R.id.txt_user_name);
        TextViewFriendUserName = findViewById(R.id.txt_friend_user_name);
        TextViewUserScore = findViewById(R.id.txt_total_score_user);
        TextViewFriendScore = findViewById(R.id.txt_total_score_friend);
        TextViewUserAvgScore = findViewById(R.id.txt_avg_score_user);
        TextViewFriendAvgScore = findViewById(R.id.txt_avg_score_friend);
        TextViewUserTotalTime = findViewById(R.id.txt_total_time_user);
        TextViewFriendTotalTime = findViewById(R.id.txt_total_time_friend);
        TextViewUserAvgTime = findViewById(R.id.txt_avg_time_user);
        TextViewFriendAvgTime = findViewById(R.id.txt_avg_time_friend);
        TextViewGameDate = findViewById(R.id.textView_game_date);

        // Builds a key such as "Live - Easy" by upper-casing only the first letter of each part;
        // for example, gameType "free" and difficultyLevel "difficult" give "Free - Difficult".
        // Both extras must be present and non-empty, because substring(0, 1) throws on a null or
        // empty string.
        String gameTypes = mGameType.substring(0, 1).toUpperCase() + mGameType.substring(1) + " - " + difficultyLevel.substring(0, 1).toUpperCase() + difficultyLevel.substring(1);

        String gameTypeLabel = "";

        // The match is exact, so any other type or difficulty matches no case and leaves the label
        // empty. A value like "LIVE", whose later letters stay upper case, also falls through.
        switch (gameTypes) {
            case "Live - Easy":
                gameTypeLabel = getString(R.string.live_easy);
                break;

            case "Live - Medium":
                gameTypeLabel = getString(R.string.live_medium);
                break;


            case "Live - Difficult":

                gameTypeLabel = getString(R.string.live_difficult);
                break;
            case "Free - Easy":

                gameTypeLabel = getString(R.string.free_easy);
                break;

            case "Free - Medium":
                gameTypeLabel = getString(R.string.free_medium);
                break;

            case "Free - Difficult":

                gameTypeLabel = getString(R.string.free_difficult);
                break;

        }


        TextViewGameType.setText(gameTypeLabel);
        TextViewGameQuestionNumber.setText(mGameQuestionNumber);
        TextViewUserName.setText(user_name);
        TextViewFriendUserName.setText(mFriendUserName);


        // Numbers use Java's default formatting: an Integer total of 30 reads "30", while a Double
        // average of 2.5 reads "2.5" and a whole Double time of 30 reads "30.0".
        TextViewUserScore.setText(String.valueOf(userScore));
        TextViewFriendScore.setText(String.valueOf(friendScore));
        TextViewUserAvgScore.setText(String.valueOf(userAvgScore));
        TextViewFriendAvgScore.setText(String.valueOf(friendAvgScore));

        TextViewUserTotalTime.setText(String.valueOf(userTotalTime));
        TextViewFriendTotalTime.setText(String.valueOf(friendTotalTime));
        TextViewUserAvgTime.setText(String.valueOf(userAvgTime));
        TextViewFriendAvgTime.setText(String.valueOf(friendAvgTime));


        TextViewGameDate.setText(game_date);

        buttonHome = findViewById(R.id.btn_home);
        buttonHome.setOnClickListener(clickListener);
        buttonFriendOldGames = findViewById(R.id.btn_friend_old_games);
        buttonFriendOldGames.setOnClickListener(clickListener);

        //if this activity is opened from MainActivity, hide Friend Old Games button
        if (isFromMainActivity) {
            buttonFriendOldGames.setVisibility(View.GONE);
        } else {
            buttonFriendOldGames.setVisibility(View.VISIBLE);

        }


        // Must run after setContentView because it looks up the root layout by id.
        // selected_background_color must not be null, since the method calls equals on it.
        changeActivityBackgroundColor();


        loadSingleGameResults(singleGameResultsList);


    }


    /**
     * Back goes home when this screen was opened from MainActivity, which hands on no old games.
     * Otherwise it opens FriendOldGamesActivity with the list and ids this screen received, rather
     * than returning to the previous screen. Either way this one is finished.
     */
    @Override
    public void onBackPressed() {
        if (isFromMainActivity) {
            goToHome();
            return;
        }
        Intent intent = new Intent(SingleGameResultsActivity.this, FriendOldGamesActivity.class);
        intent.putExtra("friendOldGamesList", friendOldGamesList);

        intent.putExtra("user_id", user_id);
        intent.putExtra("user_name", user_name);
        intent.putExtra("mFriendUserID", mFriendUserID);
        // The friend's name is sent under the key mFriendUserName, although this screen received
        // it under friendUserName.
        intent.putExtra("mFriendUserName", mFriendUserName);
        intent.putExtra("selected_background_color", selected_background_color);

        startActivity(intent);
        // Finishing means this results screen is not left underneath the one just started.
        finish();

    }

    /* LOAD the per-question results into the list. */
    private void loadSingleGameResults(ArrayList<SingleGameResults> singleGameResultsList) {

        // Rows are laid out in a vertical list, one per element, in the order of the given list.
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView_single_game_results);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        SingleGameResultsAdapter mAdapter = new SingleGameResultsAdapter(singleGameResultsList);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * Starts MainActivity with no intent flags and finishes this screen. Both the home button and
     * Back on the MainActivity path end here.
     */
    private void goToHome() {
        Intent intent = new Intent(SingleGameResultsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * "black_wall" uses a full-screen drawable and the other names map to colour resources. A name
     * that matches no case leaves the background the layout already defines.
     */
    public void changeActivityBackgroundColor() {
        View layoutResults = findViewById(R.id.layout_single_game_results_main);

        if (selected_background_color.equals("black_wall")) {
            layoutResults.setBackgroundResource(R.drawable.screen_background_full);
        } else {
            switch (selected_background_color) {
                case "purple":
                    layoutResults.setBackgroundColor(getResources().getColor(R.color.colorBackgroundPurple));
                    break;

                case "blue":

                    layoutResults.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlue));
                    break;
                case "green":
                    layoutResults.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGreen));
                    break;

                case "red":
                    layoutResults.setBackgroundColor(getResources().getColor(R.color.colorBackgroundRed));
                    break;
                case "orange":
                    layoutResults.setBackgroundColor(getResources().getColor(R.color.colorBackgroundOrange));
                    break;
                case "black":
                    layoutResults.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
                    break;

            }


        }


    }


}
