/*
 * Shows the finished games between the signed-in user and one friend, using a list handed in
 * through the launching Intent, and opens a statistics screen when a row's statistics icon is
 * tapped. onCreate reads the extras, builds the RecyclerView through loadFriendOldGames and paints
 * the background. A tap calls showGameStatistics, which reads one game from Games/FinishedGames in
 * Firebase, totals and averages both players' scores and times round by round, and starts
 * SingleGameResultsActivity with the results. Intent extras are the only state carried between
 * screens, so the back and friends buttons rebuild the FriendsActivity Intent from the fields kept
 * here.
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class FriendOldGamesActivity extends AppCompatActivity {

    ImageView buttonHome;
    ImageView buttonFriends;
    /**
     * Points at Games/FinishedGames, where each game is a child keyed by its game id.
     */
    private DatabaseReference mFinishedGamesDatabaseRef;

    public String selected_background_color;
    public String user_id;
    public String user_name;
    public String mFriendUserName;
    public String mFriendUserID;
    /**
     * Id of the game whose statistics were last requested; the row click handler sets it just
     * before calling showGameStatistics.
     */
    public String mGameID;
    String TAG = "FriendOldGamesActivity";


    /**
     * Replaced in onCreate by the list from the Intent, then passed on unchanged to
     * SingleGameResultsActivity.
     */
    ArrayList<FriendOldGames> friendOldGamesList = new ArrayList<>();
    /**
     * Filled one entry per round by showGameStatistics, which clears it before each fill so a
     * second request does not append to the rows of the first.
     */
    ArrayList<SingleGameResults> singleGameResultsList = new ArrayList<>();
    /**
     * Kept only so back navigation can give FriendsActivity its list again.
     */
    ArrayList<Friends> friendsList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_old_games);

        //load ad
        AdView mAdView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent i = getIntent();

        // The unchecked cast assumes the sender put an ArrayList of FriendOldGames under this key,
        // as FriendsActivity.goToFriendOldGames does.
        friendOldGamesList = (ArrayList<FriendOldGames>)i.getSerializableExtra("friendOldGamesList");
        user_id = i.getStringExtra("user_id");
        user_name = i.getStringExtra("user_name");
        mFriendUserID = i.getStringExtra("mFriendUserID");
        mFriendUserName = i.getStringExtra("mFriendUserName");
        friendsList = (ArrayList<Friends>)i.getSerializableExtra("friendsList");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // user_id is assigned three times in a row; only the value from MainActivity.getDefaults,
        // assigned last, reaches the comparisons in showGameStatistics and the extras sent onward.
        user_id = prefs.getString("user_id", "");

        user_id = MainActivity.getDefaults("user_id",this);

        //initialize firebase object
        mFinishedGamesDatabaseRef = FirebaseDatabase.getInstance().getReference().child("Games").child("FinishedGames");

        //specify buttons
        buttonHome =  findViewById(R.id.btn_home);
        buttonHome.setOnClickListener(clickListener);
        buttonFriends = findViewById(R.id.btn_friends);
        buttonFriends.setOnClickListener(clickListener);

        //show friend old games
        TextView textViewFriendName = findViewById(R.id.textView_old_games_friend_name);

        textViewFriendName.setText(mFriendUserName);

        // Must run after the extras are read, because the adapter and the click handler both use
        // this list.
        loadFriendOldGames(friendOldGamesList);

        // changeActivityBackgroundColor switches on this string, so the extra must be read before
        // the call below.
        selected_background_color = i.getStringExtra("selected_background_color");
        changeActivityBackgroundColor();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Back opens a fresh FriendsActivity carrying the friends list, user id, name and
        // background choice instead of returning through the task stack; finish then removes this
        // screen.
        Intent i = new Intent(this,FriendsActivity.class);
        i.putExtra("friendsList",friendsList);
        i.putExtra("user_id",user_id);
        i.putExtra("user_name",user_name);
        i.putExtra("selected_background_color",selected_background_color);
        startActivity(i);
        finish();
    }

    /**
     * The click handler indexes the same list the adapter shows, so a row position maps directly
     * to its FriendOldGames entry.
     */
    private void loadFriendOldGames(final ArrayList<FriendOldGames> friendOldGamesList){

        RecyclerView recyclerView =  findViewById(R.id.recyclerView_friend_old_games);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        FriendOldGamesAdapter mAdapter = new FriendOldGamesAdapter(friendOldGamesList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new FriendOldGamesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FriendOldGames clickedItem = friendOldGamesList.get(position);
                mGameID = clickedItem.getGameID();
                showGameStatistics(mGameID);
            }
        });

    }


    /**
     * Runs asynchronously: the single read returns at once, and all work, including leaving this
     * screen, happens in onDataChange. If the read is cancelled, nothing happens and the user
     * stays on this screen.
     */
    public void showGameStatistics(final String mGameID) {
        final Intent i = new Intent(this,SingleGameResultsActivity.class);

        mFinishedGamesDatabaseRef.child(mGameID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //find data from database
                String game_date =(String) dataSnapshot.child("game_date").getValue();
                String selected_question_number = (String) dataSnapshot.child("selected_question_number").getValue();
                String selected_difficulty_level = (String) dataSnapshot.child("selected_difficulty_level").getValue();
                String selected_game_type =  (String) dataSnapshot.child("selected_game_type").getValue();
                Map Results = (Map) dataSnapshot.child("Results").getValue();
                String guest_user_id = (String) dataSnapshot.child("guest_user_id").getValue();
                String guest_user_name = (String) dataSnapshot.child("guest_user_name").getValue();
                String host_user_name = (String) dataSnapshot.child("host_user_name").getValue();


                // The stored game names a host and a guest, and the one who is not the current
                // user is shown as the friend. For example, when user_id equals guest_user_id, the
                // host's name is used.
                if (user_id.equals(guest_user_id)){
                    mFriendUserName = host_user_name;
                }else{
                    mFriendUserName = guest_user_name;
                }

                //initialized variables
                int user_score = 0;
                int friend_score = 0;
                double user_total_time = 0;
                double friend_total_time = 0;


                //utilize database
                singleGameResultsList.clear();
                // Rounds are looked up by the string keys "1", "2", and so on while roundNumber is
                // below Results.size(); with five entries in Results, keys "1" to "4" are read.
                // Each round map is keyed by player id, so both user_id and mFriendUserID must
                // appear in every round read.
                for (int roundNumber = 1; roundNumber <Results.size(); roundNumber++) {

                    Map round_results = (Map) Results.get(String.valueOf(roundNumber));
                    Map user_results = (Map) round_results.get(user_id);
                    Map friend_results = (Map) round_results.get(mFriendUserID);

                    String round_number = String.valueOf(roundNumber);
                    String user_score_single = (String) user_results.get("score");
                    String friend_score_single = (String) friend_results.get("score");
                    String user_time_single = (String) user_results.get("time");
                    String friend_time_single = (String) friend_results.get("time");
                    // Each round time is rounded to two decimals before it is shown and before it
                    // is added to the total. For example, 1.234 and 2.346 become 1.23 and 2.35,
                    // giving a total of 3.58.
                    String user_time_single_truncate = String.valueOf(truncateDouble(Double.parseDouble(user_time_single)));
                    String friend_time_single_truncate = String.valueOf(truncateDouble(Double.parseDouble(friend_time_single)));

                    user_score = user_score + Integer.parseInt(user_score_single);
                    friend_score = friend_score + Integer.parseInt(friend_score_single);
                    user_total_time = user_total_time + Double.parseDouble(user_time_single_truncate);
                    friend_total_time = friend_total_time + Double.parseDouble(friend_time_single_truncate);

                    SingleGameResults sRG = new SingleGameResults(mGameID,selected_game_type,user_score_single,friend_score_single,user_time_single_truncate,friend_time_single_truncate,round_number);
                    singleGameResultsList.add(sRG);


                }

                //find average
                double user_average_score = truncateDouble((double) user_score / Integer.parseInt(selected_question_number));
                double friend_average_score = truncateDouble((double) friend_score / Integer.parseInt(selected_question_number));
                double user_average_time = truncateDouble(user_total_time / Integer.parseInt(selected_question_number));
                double friend_average_time = truncateDouble(friend_total_time / Integer.parseInt(selected_question_number));
                // Sums of two-decimal doubles can carry binary noise such as 3.5800000000000005,
                // so the totals are rounded again before being sent.
                user_total_time = truncateDouble(user_total_time);
                friend_total_time = truncateDouble(friend_total_time);

                //go to new activity
                i.putExtra("singleGameResultsList",singleGameResultsList);
                i.putExtra("user_id",user_id);
                i.putExtra("user_name",user_name);
                // Display score string; a user score of 7 and a friend score of 5 give "7 - 5".
                // The numeric scores are also sent separately below.
                i.putExtra("game_Score",user_score + " - " + friend_score);
                i.putExtra("gameType",selected_game_type);
                i.putExtra("gameQuestionNumber",selected_question_number);
                i.putExtra("friendUserName",mFriendUserName);
                // The friend's game list and id travel onward so the statistics screen can rebuild
                // this screen when the user returns.
                i.putExtra("friendOldGamesList",friendOldGamesList);
                i.putExtra("mFriendUserID",mFriendUserID);
                i.putExtra("difficultyLevel",selected_difficulty_level);
                i.putExtra("game_date",game_date);
                i.putExtra("userScore",user_score);
                i.putExtra("friendScore",friend_score);

                i.putExtra("userTotalTime",user_total_time);
                i.putExtra("friendTotalTime",friend_total_time);
                i.putExtra("userAvgScore",user_average_score);
                i.putExtra("friendAvgScore",friend_average_score);
                i.putExtra("userAvgTime",user_average_time);
                i.putExtra("friendAvgTime",friend_average_time);

                i.putExtra("selected_background_color",selected_background_color);
                startActivity(i);
                // finish follows startActivity so this screen is not left under the statistics
                // screen.
                finish();



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Rounds rather than cuts: "#.##" keeps at most two decimals using DecimalFormat's default
     * HALF_EVEN mode, so 3.14159 gives "3.14" and 2.0 gives "2", which parses back to 2.0. The US
     * symbols with '.' as the separator keep the text parseable by Double.parseDouble on devices
     * whose locale writes decimals with a comma.
     */
    public Double truncateDouble(Double value) {
        //limit double number to two decimal

        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        decimalFormatSymbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbols);

        String truncateString = df.format(value);

        return Double.parseDouble(truncateString);
    }


    //Handle Button clicks
    private final View.OnClickListener clickListener = v -> {
        // Both buttons share this listener, and other ids are ignored. The friends button reuses
        // onBackPressed, so it builds the same FriendsActivity Intent.
        switch (v.getId()) {
            case R.id.btn_home:
                goToHome();
                break;

            case R.id.btn_friends:
                onBackPressed();
                break;


        }
    };


    private void goToHome(){

        // Starts MainActivity with no extras and closes this screen.
        Intent i  = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }



    public void changeActivityBackgroundColor(){

        View v = findViewById(R.id.layout_friend_old_games_main);

        // Names not listed here leave the layout's own background; "black_wall" uses a drawable
        // instead of a solid color.
        switch (selected_background_color){
            case "black":
                v.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
                break;
            case "red":
                v.setBackgroundColor(getResources().getColor(R.color.colorBackgroundRed));
                break;
            case "purple":
                v.setBackgroundColor(getResources().getColor(R.color.colorBackgroundPurple));
                break;
            case "blue":
                v.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlue));
                break;
            case "green":
                v.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGreen));
                break;
            case "orange":
                v.setBackgroundColor(getResources().getColor(R.color.colorBackgroundOrange));
                break;
            case "black_wall":
                v.setBackgroundResource(R.drawable.screen_background_full);
                break;

        }
    }

}
