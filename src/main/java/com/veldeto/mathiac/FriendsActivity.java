/*
 * Lists the user's friends from the list passed in the Intent. When a friend's row is chosen, it
 * loads every finished game played with that friend from Firebase, then opens
 * FriendOldGamesActivity. goToFriendOldGames starts one asynchronous read per game id; each
 * callback totals both players' round scores and appends a summary to the shared
 * friendOldGamesList. Once the list holds as many entries as there are ids, that callback starts
 * the next screen. Back and the current-games button both lead to CurrentGamesActivity.
 */
package com.veldeto.mathiac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class FriendsActivity extends AppCompatActivity {
    ImageView buttonHome;
    ImageView buttonCurrentGames;

    private static final String TAG= "FriendsActivity";

    public String mFriendUserID;
    /**
     * Set from the clicked friend just before goToFriendOldGames runs.
     */
    public ArrayList<String> mPlayedGameIds;
    public String mFriendUserName;
    public String selected_background_color;
    public String user_id;
    public String user_name;

    private DatabaseReference mFinishedGamesDatabaseRef;


    ArrayList<Friends> friendsList;
    /**
     * Carried through unchanged so back navigation can give CurrentGamesActivity its list.
     */
    ArrayList<CurrentGames> currentGamesList;

    /**
     * Shared by all read callbacks in goToFriendOldGames; its size decides when every game has
     * arrived.
     */
    ArrayList<FriendOldGames> friendOldGamesList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        //load ad
        AdView mAdView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent i = getIntent();
        friendsList = (ArrayList<Friends>)i.getSerializableExtra("friendsList");
        user_id = i.getStringExtra("user_id");
        user_name = i.getStringExtra("user_name");

        currentGamesList = (ArrayList<CurrentGames>)i.getSerializableExtra("currentGamesList");

        // Runs before mFinishedGamesDatabaseRef is assigned. This works because the reference is
        // only used after a row click, which cannot happen while onCreate is still running.
        loadFriends(friendsList);

        //initialize firebase
        mFinishedGamesDatabaseRef = FirebaseDatabase.getInstance().getReference().child("Games").child("FinishedGames");

        //specify buttons
        buttonHome = findViewById(R.id.btn_home);
        buttonHome.setOnClickListener(clickListener);
        buttonCurrentGames = findViewById(R.id.btn_current_games);
        buttonCurrentGames.setOnClickListener(clickListener);


        selected_background_color = i.getStringExtra("selected_background_color");
        changeActivityBackgroundColor();

    }


    @Override
    public void onBackPressed() {
        // Back opens a fresh CurrentGamesActivity with the current games list, user name and
        // background, then finishes this screen.
        Intent i = new Intent(this,CurrentGamesActivity.class);
        i.putExtra("currentGamesList",currentGamesList);
        i.putExtra("user_name",user_name);
        i.putExtra("selected_background_color",selected_background_color);
        startActivity(i);
        finish();
    }


    private void loadFriends(final ArrayList<Friends> friendsList){

        RecyclerView recyclerView = findViewById(R.id.recyclerView_friends);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        FriendsAdapter mAdapter = new FriendsAdapter(friendsList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new FriendsAdapter.OnItemClickListener() {
            @Override
            public void onResultsItemClick(int position) {
                Friends clickedItem = friendsList.get(position);
                mFriendUserID = clickedItem.getFriendUserID();
                mPlayedGameIds = clickedItem.getPlayedGameIds();
                mFriendUserName = clickedItem.getFriendUserName();

                goToFriendOldGames(mPlayedGameIds,mFriendUserID,mFriendUserName);

            }

            @Override
            public void onPlayAgainItemClick(int position) {

            }
        });

    }




    /**
     * With an empty id list, the loop does not run and no screen opens. Entries are appended in
     * the order the reads complete, which need not match the order of the ids.
     */
    public void goToFriendOldGames(final ArrayList<String> mPlayedGameIds, final String mFriendUserID, final String mFriendUserName) {
        final Intent i = new Intent(this,FriendOldGamesActivity.class);
        for (final String gameID: mPlayedGameIds) {

            mFinishedGamesDatabaseRef.child(gameID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    //find data from database
                    String selected_question_number = (String) dataSnapshot.child("selected_question_number").getValue();
                    String selected_game_type =  (String) dataSnapshot.child("selected_game_type").getValue();
                    String selected_difficulty_level = (String) dataSnapshot.child("selected_difficulty_level").getValue();
                    // Results maps round keys to per-player maps; only scores are used here, and
                    // times are ignored.
                    Map Results = (Map) dataSnapshot.child("Results").getValue();


                    //initialized variables
                    int user_score = 0;
                    int friend_score = 0;


                    //utilize database
                    for (int roundNumber = 1; roundNumber <Objects.requireNonNull(Results).size(); roundNumber++) {

                        Map round_results = (Map) Results.get(String.valueOf(roundNumber));
                        Map user_results = (Map) round_results.get(user_id);
                        Map friend_results = (Map) round_results.get(mFriendUserID);

                        String user_score_single = (String) user_results.get("score");
                        String friend_score_single = (String) friend_results.get("score");

                        // Scores are stored as strings and parsed each round, so a round score of
                        // "3" adds 3 to the total.
                        user_score = user_score + Integer.parseInt(user_score_single);
                        friend_score = friend_score + Integer.parseInt(friend_score_single);
                    }

                    // Capitalizes the first letter of both stored words and joins them, so "live"
                    // and "medium" become "Live - Medium", the form FriendOldGamesAdapter maps to
                    // a string resource.
                    String gameTypeLabel = selected_game_type.substring(0,1).toUpperCase() + selected_game_type.substring(1) + " - " + selected_difficulty_level.substring(0,1).toUpperCase() + selected_difficulty_level.substring(1);



                    // The summary keeps the game id, so a later tap on this row can reload the
                    // full game.
                    friendOldGamesList.add(new FriendOldGames(gameID,String.valueOf(selected_question_number),gameTypeLabel,String.valueOf(user_score),String.valueOf(friend_score)));


                    //go to new activity once every game has been read
                    if (friendOldGamesList.size() == mPlayedGameIds.size()) {
                        i.putExtra("friendOldGamesList",friendOldGamesList);
                        i.putExtra("user_id",user_id);
                        i.putExtra("user_name",user_name);
                        i.putExtra("mFriendUserID",mFriendUserID);
                        i.putExtra("mFriendUserName",mFriendUserName);
                        i.putExtra("selected_background_color",selected_background_color);
                        i.putExtra("friendsList",friendsList);
                        startActivity(i);
                        finish();
                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }



    }




    //Handle Button clicks
    private final View.OnClickListener clickListener = v -> {
        // The current-games button reuses onBackPressed, so both routes build the same Intent.
        switch (v.getId()) {
            case R.id.btn_home:
                goToHome();
                break;

            case R.id.btn_current_games:
                onBackPressed();
                break;


        }
    };


    private void goToHome(){

        Intent i  = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }




    public void changeActivityBackgroundColor(){

        View v = findViewById(R.id.layout_friends_main);

        // Same name-to-background mapping as FriendOldGamesActivity; names not listed keep the
        // layout's background.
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
