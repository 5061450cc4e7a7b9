/*
 * Lists the signed-in user's multiplayer games and starts new ones, using the Firebase Realtime
 * Database for all game state. MainActivity passes in a game list, which fills a RecyclerView.
 * Tapping a paired game reopens MainActivity to play it, and tapping an unpaired game offers to
 * cancel it. Two option dialogs store game type, difficulty and question count in shared fields.
 * The invite path then writes an unpaired invite game and shares a short Dynamic Link, while the
 * online path joins a waiting game or hosts a new one. Each path writes the game under the shared
 * Games tree and under Users/<user_id>/Games, then returns to MainActivity and finishes this
 * activity.
 */
package com.veldeto.mathiac;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Screen of the user's current multiplayer games. Most of its work runs in one-time database
 * callbacks that fire later on the main thread. Several of those callbacks read the shared
 * selection fields when they fire, not when they were registered, so the order of clicks and reads
 * decides which values they use.
 */
public class CurrentGamesActivity extends AppCompatActivity {

    private static final String TAG = "CurrentGames";
    /**
     * Holds the full-screen dialog most recently assigned by onCreate, askToDeleteTheGame or
     * selectGameOptionsWithFriend. inviteGameClickListener and the delayed cancel step read this
     * field when they run, so they act on whatever dialog it points to at that moment.
     */
    Dialog myDialog;

    /**
     * Built in loadGames over the same list object that currentGamesList holds, so
     * updateCurrentGames can remove from that list and then notify this adapter. It stays null
     * when the no-games layout is shown, because loadGames is not called in that case.
     */
    private CurrentGamesAdapter mGamesAdapter;

    /**
     * Points to Games/FreeGames, the root of every free-game path. Below it come InviteGames or
     * OnlineGames, then a <count>QuestionGames node, then the difficulty node, then UnpairedGames
     * or PairedGames.
     */
    private DatabaseReference mFreeGamesDatabaseRef;
    /**
     * Points to Games/LiveGames, with the same layout below it as the free-game root. Any game
     * type other than "free" is routed here.
     */
    private DatabaseReference mLiveGamesDatabaseRef;
    /**
     * Points to the Users root. It is used to reach the host's own Games node when a guest joins
     * an online game.
     */
    private DatabaseReference mAllUsersDatabaseRef;
    private DatabaseReference mUserDatabaseRef;
    /**
     * Points to Users/<user_id>/Games, the current user's own record of each game. It is written
     * on every create and join, and cleared when a game is cancelled.
     */
    private DatabaseReference mUserCurrentGamesDatabaseRef;
    /**
     * Points to Users/<user_id>/Friends, which goToFriends reads once to build the list sent to
     * FriendsActivity.
     */
    private DatabaseReference mUserFriendsDatabaseRef;

    ImageView buttonFriends;
    ImageView buttonHome;
    ImageView buttonSendSocialInvite, buttonSendSocialInvite2, buttonOnlineMultiGame, buttonOnlineMultiGame2;

    /**
     * Arrives from MainActivity as a Serializable extra and may be null. The adapter shares this
     * object, so updateCurrentGames removes rows from it, and goToFriends forwards it as it
     * stands.
     */
    ArrayList<CurrentGames> currentGamesList;

    /**
     * Filled by goToFriends from the Friends node. Entries are only appended and the list is never
     * cleared here.
     */
    ArrayList<Friends> friendsList = new ArrayList<>();

    /**
     * Holds the current choices. The option buttons set the count to "5", "10", "15" or "20", the
     * type to "free" or "live", and the level to "easy", "medium" or "difficult". Opening an
     * option dialog resets all three to null. askToDeleteTheGame overwrites them with the stored
     * game's values, and getGameDatabasePath depends on those values.
     */
    String selected_game_type, selected_question_number, selected_difficulty_level;
    /**
     * Two-letter language code of the default locale, read when the delete dialog opens. The value
     * "tr" selects a different back icon.
     */
    public String device_language;
    /**
     * user_id keys every Users path, so it must be final before onCreate builds the database
     * references. uniqueGameId also sets game_id as a side effect. selected_background_color comes
     * from the intent and decides the backgrounds in changeActivityBackgroundColor.
     */
    private String user_id, game_id, user_name, selected_background_color;

    /**
     * Read from the chosen game in askToDeleteTheGame. It chooses the label text there, and in
     * getGameDatabasePath it chooses between OnlineGames and InviteGames.
     */
    Boolean isOnlineGame;
    /**
     * Kept separate from myDialog, so onlineGameClickListener and the find button always act on
     * the online options dialog and never on the invite or delete dialog.
     */
    private Dialog myDialogOnlineGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_games);

        // Decides whether the games list or the no-games layout is shown below.
        boolean isNoGame;

        // Load advertisement
        AdView adView = findViewById(R.id.bannerAdView);
        // The same three steps (find the banner, build a request, load it) are repeated for each
        // dialog's own banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Get data from MainActivity
        Intent getDataFromMainActivity = getIntent();
        // An unchecked cast of the extra. When MainActivity sends no list, the result is null.
        currentGamesList = (ArrayList<CurrentGames>) getDataFromMainActivity.getSerializableExtra("currentGamesList");
        // With no list, the no-games layout is shown at once and the isNoGame extra is never read.
        // The branch below then repeats the same visibility change.
        if (currentGamesList == null) {
            findViewById(R.id.linearLayout_games).setVisibility(View.GONE);
            findViewById(R.id.linearLayout_no_games).setVisibility(View.VISIBLE);
            isNoGame = true;
        } else {
            // With a list, the caller's isNoGame flag decides, and it defaults to false. An empty
            // but non-null list therefore still reaches loadGames unless the caller sets the flag.
            isNoGame = getDataFromMainActivity.getBooleanExtra("isNoGame", false);
        }
        user_id = getDataFromMainActivity.getStringExtra("user_id");
        // user_name comes only from the intent. It is used in the invite link and as the host or
        // guest name written to the database.
        user_name = getDataFromMainActivity.getStringExtra("user_name");

        // user_id is assigned three times in a row. The value kept is the one returned by
        // MainActivity.getDefaults, and the database paths below are built from that value.
        user_id = PreferenceManager.getDefaultSharedPreferences(CurrentGamesActivity.this).getString("user_id", "");
        user_id = MainActivity.getDefaults("user_id", CurrentGamesActivity.this);

        if (isNoGame) {
            findViewById(R.id.linearLayout_games).setVisibility(View.GONE);
            findViewById(R.id.linearLayout_no_games).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linearLayout_no_games).setVisibility(View.GONE);
            findViewById(R.id.linearLayout_games).setVisibility(View.VISIBLE);
            // Binds the received list to the RecyclerView. This runs only when games are to be
            // shown.
            loadGames(currentGamesList);
        }

        buttonHome = findViewById(R.id.btn_home);
        buttonHome.setOnClickListener(clickListener);

        // btn_play_with_friends and btn_send_invite both open the invite options dialog, and
        // btn_online_multi_game and btn_play_online both open the online options dialog.
        // clickListener dispatches all of them by view id.
        buttonSendSocialInvite = findViewById(R.id.btn_play_with_friends);
        buttonSendSocialInvite.setOnClickListener(clickListener);
        buttonSendSocialInvite2 = findViewById(R.id.btn_send_invite);
        buttonSendSocialInvite2.setOnClickListener(clickListener);

        buttonOnlineMultiGame = findViewById(R.id.btn_online_multi_game);
        buttonOnlineMultiGame.setOnClickListener(clickListener);
        buttonOnlineMultiGame2 = findViewById(R.id.btn_play_online);
        buttonOnlineMultiGame2.setOnClickListener(clickListener);

        buttonFriends = findViewById(R.id.btn_friends);
        buttonFriends.setOnClickListener(clickListener);

        // The references are built once here and every later path is derived from them. This must
        // come after user_id is final, because Users/<user_id> is fixed when the reference is
        // created.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        mAllUsersDatabaseRef = database.getReference().child("Users");
        mUserDatabaseRef = database.getReference().child("Users").child(user_id);
        mUserCurrentGamesDatabaseRef = mUserDatabaseRef.child("Games");
        mUserFriendsDatabaseRef = mUserDatabaseRef.child("Friends");

        // Kept only as a local, because only its FreeGames and LiveGames children are stored.
        DatabaseReference mGamesDatabaseRef = database.getReference().child("Games");
        mFreeGamesDatabaseRef = mGamesDatabaseRef.child("FreeGames");
        mLiveGamesDatabaseRef = mGamesDatabaseRef.child("LiveGames");

        // This dialog is not shown here. The call to changeActivityBackgroundColor below also
        // paints the activity's main layout, which gives the screen its background at start.
        myDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Must be read before changeActivityBackgroundColor runs, because that method calls equals
        // on this value.
        selected_background_color = getDataFromMainActivity.getStringExtra("selected_background_color");
        myDialog.setContentView(R.layout.find_or_create_online_game);
        changeActivityBackgroundColor(myDialog, R.id.layout_main_find_or_create_online_game);
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity with a fresh intent and finishes this activity, instead
        // of returning to whatever lies below it on the back stack.
        Intent back_to_main_activity = new Intent(this, MainActivity.class);
        startActivity(back_to_main_activity);
        finish();
    }

    /**
     * Binds the list to the RecyclerView with a vertical LinearLayoutManager. The click handler
     * decides by getIsPairedGame: a paired game is played, and an unpaired game can only be
     * cancelled. The position given to the handler indexes the same list object the adapter shows.
     */
    private void loadGames(final ArrayList<CurrentGames> currentGamesList) {
        RecyclerView recyclerView = findViewById(R.id.recyclerView_Games);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mGamesAdapter = new CurrentGamesAdapter(currentGamesList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mGamesAdapter);

        // The lambda captures the parameter, which is the same object as the currentGamesList
        // field when called from onCreate, so later removals are seen here too.
        mGamesAdapter.setOnItemClickListener(position -> {
            if (currentGamesList.get(position).getIsPairedGame()) {
                startToPlay(position, currentGamesList);
            } else {
                askToDeleteTheGame(currentGamesList.get(position).getGameId(), position);
            }
        });
    }

    /**
     * Opens a dialog for an unpaired game and reads Users/<user_id>/Games/<gameId> once to fill
     * it. The dialog appears at once, but the cancel and back buttons get their listeners only
     * when the read returns, so taps before then do nothing. The read also overwrites the
     * selection fields and isOnlineGame with this game's stored values, which deleteTheGame later
     * needs to find the shared node.
     */
    private void askToDeleteTheGame(final String gameId, final int position) {

        // Replaces myDialog. The delayed dismiss below reads the field when it runs, so it closes
        // this dialog only if no other dialog has been assigned to the field by then.
        myDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        myDialog.setContentView(R.layout.delete_or_wait_for_unpaired_games);
        changeActivityBackgroundColor(myDialog, R.id.layout_main_delete_or_wait_for_unpaired_games);

        AdView adView = myDialog.findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        final ImageButton btnCancelTheGame = myDialog.findViewById(R.id.btn_cancel_the_game);
        final ImageButton btnBackToGames = myDialog.findViewById(R.id.btn_back_to_games);
        // Read each time the dialog opens, so a locale change shows up the next time a game is
        // tapped.
        device_language = Locale.getDefault().getLanguage();
        if (device_language.equals("tr")) {
            btnBackToGames.setImageResource(R.drawable.icon_back_tr);
        } else {
            btnBackToGames.setImageResource(R.drawable.icon_back);
        }
        final TextView lblGameType = myDialog.findViewById(R.id.lbl_game_type);
        final TextView txtDifficultyLevel = myDialog.findViewById(R.id.txt_difficulty_level);
        final TextView txtQuestionNumber = myDialog.findViewById(R.id.txt_question_number);
        final TextView txtMessage = myDialog.findViewById(R.id.txt_waiting_for_message);

        mUserCurrentGamesDatabaseRef.child(gameId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String gameName, difficultyLevel;

                // These four assignments change state used outside this dialog.
                // getGameDatabasePath reads them when the user cancels.
                isOnlineGame = (Boolean) dataSnapshot.child("isOnlineGame").getValue();
                selected_difficulty_level = (String) dataSnapshot.child("selected_difficulty_level").getValue();
                selected_question_number = (String) dataSnapshot.child("selected_question_number").getValue();
                selected_game_type = (String) dataSnapshot.child("selected_game_type").getValue();

                // The label shows the online-game text for online games and the invite-game text
                // for all others.
                if (isOnlineGame) {
                    gameName = getString(R.string.free_online_game);
                } else {
                    gameName = getString(R.string.free_invite_game);
                }
                lblGameType.setHint(gameName);

                // Maps a stored level to its localized label. For example, "medium" becomes the
                // medium string resource. Any value other than the three known levels shows an
                // empty hint.
                switch (selected_difficulty_level) {
                    case "easy":
                        difficultyLevel = getString(R.string.easy);
                        break;
                    case "medium":
                        difficultyLevel = getString(R.string.medium);
                        break;
                    case "difficult":
                        difficultyLevel = getString(R.string.difficult);
                        break;
                    default:
                        difficultyLevel = "";
                        break;
                }
                txtDifficultyLevel.setHint(difficultyLevel);
                // The question count is shown exactly as stored, for example "15".
                txtQuestionNumber.setHint(selected_question_number);

                // A single listener serves both buttons and tells them apart by view id.
                View.OnClickListener myOnClickListener = view -> {
                    int id = view.getId();
                    if (id == R.id.btn_cancel_the_game) {
                        // The accent color is read as a string and parsed, so R.color.colorAccent
                        // must resolve to hex text that Color.parseColor accepts.
                        txtMessage.setHintTextColor(Color.parseColor(getResources().getString(R.color.colorAccent)));
                        txtMessage.setHint(getString(R.string.cancelled_game));
                        // Waits 2000 ms so the cancelled message stays visible. It then deletes
                        // the game from the database, removes its row and closes the dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deleteTheGame(gameId);
                                // The row removed is the one at the position captured when it was
                                // tapped. That position must still be this game's index in
                                // currentGamesList.
                                updateCurrentGames(position);
                                myDialog.dismiss();
                            }
                        }, 2000);
                    } else if (id == R.id.btn_back_to_games) {
                        myDialog.dismiss();
                    }

                };
                btnCancelTheGame.setOnClickListener(myOnClickListener);
                btnBackToGames.setOnClickListener(myOnClickListener);
            }

            // A failed read leaves the dialog open with empty labels and buttons that do nothing
            // except via the system back action.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Shown before the read returns, so the labels fill in a moment later.
        myDialog.show();
    }

    /**
     * Removes the row at position from the list shared with the adapter and animates its removal.
     * When the last row goes, it switches to the no-games layout. For example, with two games,
     * cancelling index 0 leaves one row, and cancelling that one too hides the list.
     */
    final void updateCurrentGames(final int position) {
        currentGamesList.remove(position);
        mGamesAdapter.notifyItemRemoved(position);
        if (currentGamesList.size() == 0) {
            findViewById(R.id.linearLayout_games).setVisibility(View.GONE);
            findViewById(R.id.linearLayout_no_games).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reopens MainActivity to play a paired game, passing its id, settings, host and question
     * list, then finishes. The questions become a JSON string with Gson, so they travel as a
     * single string extra.
     */
    private void startToPlay(final int position, final ArrayList<CurrentGames> currentGamesList) {
        Intent startToPlay = new Intent(this, MainActivity.class);
        startToPlay.putExtra("selected_game_id", currentGamesList.get(position).getGameId());
        startToPlay.putExtra("selected_question_number", currentGamesList.get(position).getQuestionNumber());
        startToPlay.putExtra("selected_game_type", currentGamesList.get(position).getGameType());
        startToPlay.putExtra("selected_difficulty_level", currentGamesList.get(position).getDifficultyLevel());
        startToPlay.putExtra("isInviteGame", currentGamesList.get(position).getIsInviteGame());
        startToPlay.putExtra("host_user_id", currentGamesList.get(position).getHostUserId());
        startToPlay.putExtra("host_user_name", currentGamesList.get(position).getHostUserName());
        // Only this launch path sends listOfSelectedQuestions. startToPlayOnlineGame and
        // createRandomQuestionsInMainActivity send no question list.
        startToPlay.putExtra("listOfSelectedQuestions", new Gson().toJson(currentGamesList.get(position).getQuestions()));


        // Booleans
        startToPlay.putExtra("isToPlay", true);
        startToPlay.putExtra("isMultiGame", true);
        startToPlay.putExtra("isMultiGameQuestionFinished", false);
        // Extras are matched by their exact key text, including isFromCurentGamesActivity as
        // spelled here, so the reader in MainActivity must use the same key.
        startToPlay.putExtra("isFromCurentGamesActivity", true);

        startActivity(startToPlay);
        finish();
    }

    /**
     * Launches MainActivity for an online game this user has just joined as guest, then finishes.
     * Unlike startToPlay, it sends isOnlineGame true and no question list, and the caller supplies
     * all settings and host details.
     */
    private void startToPlayOnlineGame(String gameType, String questionNumber, String difficultyLevel, String gameId, String hostUserName, String hostUserId) {
        Intent start = new Intent(this, MainActivity.class);

        start.putExtra("isOnlineGame", true);
        start.putExtra("isInviteGame", false);
        start.putExtra("selected_game_type", gameType);
        start.putExtra("selected_question_number", questionNumber);
        start.putExtra("selected_difficulty_level", difficultyLevel);
        start.putExtra("selected_game_id", gameId);
        start.putExtra("host_user_name", hostUserName);
        start.putExtra("host_user_id", hostUserId);

        // Booleans
        start.putExtra("isToPlay", true);
        start.putExtra("isMultiGame", true);
        start.putExtra("isMultiGameQuestionFinished", false);
        start.putExtra("isFromCurentGamesActivity", true);

        startActivity(start);
        finish();
    }

    /**
     * A single listener for the activity's own buttons, dispatching by view id. The two invite
     * buttons lead to the same dialog, and so do the two online buttons.
     */
    private final View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == R.id.btn_home) {
            goToHome();
        } else if (id == R.id.btn_play_with_friends) {
            selectGameOptionsWithFriend();
        } else if (id == R.id.btn_send_invite) {
            selectGameOptionsWithFriend();
        } else if (id == R.id.btn_online_multi_game) {
            selectGameOptionsOnlineGame();
        } else if (id == R.id.btn_play_online) {
            selectGameOptionsOnlineGame();
        } else if (id == R.id.btn_friends) {
            goToFriends();
        }
    };

    /**
     * Same effect as pressing back: it starts MainActivity and finishes this activity.
     */
    private void goToHome() {
        Intent home = new Intent(this, MainActivity.class);
        startActivity(home);
        finish();
    }

    /**
     * Reads the Friends node once. With no data, it shows a toast and stays on this screen.
     * Otherwise it builds one Friends entry per child, keyed by the friend's user id, then opens
     * FriendsActivity with the friends, user, games and background color and finishes. A failed
     * read does nothing.
     */
    public void goToFriends() {

        final Intent intent = new Intent(this, FriendsActivity.class);

        mUserFriendsDatabaseRef.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // when the user has no friends in database
                        if (dataSnapshot.getValue() == null) {

                            try {
                                // Any exception thrown while building or showing the toast is
                                // caught and dropped.
                                Toast.makeText(CurrentGamesActivity.this.getBaseContext(), getString(R.string.no_finished_game_yet), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }


                        } else {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {

                                String friend_user_id = data.getKey();

                                String friend_user_name = (String) data.child("friendUserName").getValue();
                                // The counts arrive as Long. String.valueOf turns a missing count
                                // into the text "null" instead of throwing.
                                Long totalPlayedGameNumber = (Long) data.child("totalPlayedGameNumber").getValue();
                                Long userWonGameNumber = (Long) data.child("userWonGameNumber").getValue();
                                Long friendWonGameNumber = (Long) data.child("friendWonGameNumber").getValue();
                                ArrayList<String> playedGameIds = (ArrayList<String>) data.child("playedGameIds").getValue();
                                
                                friendsList.add(new Friends(friend_user_id, friend_user_name, String.valueOf(totalPlayedGameNumber), String.valueOf(userWonGameNumber), String.valueOf(friendWonGameNumber), playedGameIds));

                            }
                            // currentGamesList is forwarded as it stands, including null when this
                            // screen opened without a list.
                            intent.putExtra("friendsList", friendsList);
                            intent.putExtra("user_id", user_id);
                            intent.putExtra("user_name", user_name);
                            intent.putExtra("currentGamesList", currentGamesList);
                            intent.putExtra("selected_background_color", selected_background_color);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }


                }
        );
    }

    /**
     * Opens the invite options dialog in a new myDialog. It clears the three choices and sets
     * every option button to the unselected style, so the send button refuses to proceed until all
     * three are chosen again. All buttons in the dialog, the send button included, share
     * inviteGameClickListener.
     */
    public void selectGameOptionsWithFriend() {

        myDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        myDialog.setContentView(R.layout.send_play_invite_to_friends);
        changeActivityBackgroundColor(myDialog, R.id.layout_main_send_play_invite_to_friends);
        AdView adView = myDialog.findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // reset game options
        selected_question_number = null;
        selected_difficulty_level = null;
        selected_game_type = null;

        // set question number buttons to unselected style
        myDialog.findViewById(R.id.btn_question_number_5).setBackgroundResource(R.drawable.button_style);
        myDialog.findViewById(R.id.btn_question_number_10).setBackgroundResource(R.drawable.button_style);
        myDialog.findViewById(R.id.btn_question_number_15).setBackgroundResource(R.drawable.button_style);
        myDialog.findViewById(R.id.btn_question_number_20).setBackgroundResource(R.drawable.button_style);
        // set difficulty level buttons to unselected style
        myDialog.findViewById(R.id.btn_easy).setBackgroundResource(R.drawable.button_style);
        myDialog.findViewById(R.id.btn_medium).setBackgroundResource(R.drawable.button_style);
        myDialog.findViewById(R.id.btn_difficult).setBackgroundResource(R.drawable.button_style);
        // set game type buttons to unselected style
        myDialog.findViewById(R.id.btn_live_game).setBackgroundResource(R.drawable.button_style);
        myDialog.findViewById(R.id.btn_free_game).setBackgroundResource(R.drawable.button_style);
        // The dialog's btn_send_invite shares its id with a button on the activity layout, but
        // inside inviteGameClickListener that id means send.
        ImageButton btnSendInvite = myDialog.findViewById(R.id.btn_send_invite);
        btnSendInvite.setOnClickListener(inviteGameClickListener);
        Button btnChooseFreeGame = myDialog.findViewById(R.id.btn_free_game);
        btnChooseFreeGame.setOnClickListener(inviteGameClickListener);
        Button btnChooseLiveGame = myDialog.findViewById(R.id.btn_live_game);
        btnChooseLiveGame.setOnClickListener(inviteGameClickListener);
        Button btnChooseEasy = myDialog.findViewById(R.id.btn_easy);
        btnChooseEasy.setOnClickListener(inviteGameClickListener);
        Button btnChooseMedium = myDialog.findViewById(R.id.btn_medium);
        btnChooseMedium.setOnClickListener(inviteGameClickListener);
        Button btnChooseDifficult = myDialog.findViewById(R.id.btn_difficult);
        btnChooseDifficult.setOnClickListener(inviteGameClickListener);
        Button btnQuestionNumber5 = myDialog.findViewById(R.id.btn_question_number_5);
        btnQuestionNumber5.setOnClickListener(inviteGameClickListener);
        Button btnQuestionNumber10 = myDialog.findViewById(R.id.btn_question_number_10);
        btnQuestionNumber10.setOnClickListener(inviteGameClickListener);
        Button btnQuestionNumber15 = myDialog.findViewById(R.id.btn_question_number_15);
        btnQuestionNumber15.setOnClickListener(inviteGameClickListener);
        Button btnQuestionNumber20 = myDialog.findViewById(R.id.btn_question_number_20);
        btnQuestionNumber20.setOnClickListener(inviteGameClickListener);

        myDialog.show();

    }

    /**
     * Opens the online options dialog in myDialogOnlineGame. It clears the three choices, resets
     * the button styles, and wires every option button plus the find button to
     * onlineGameClickListener.
     */
    public void selectGameOptionsOnlineGame() {

        myDialogOnlineGame = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        myDialogOnlineGame.setContentView(R.layout.find_or_create_online_game);
        changeActivityBackgroundColor(myDialogOnlineGame, R.id.layout_main_find_or_create_online_game);
        AdView adView = myDialogOnlineGame.findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // reset game options
        selected_question_number = null;
        selected_difficulty_level = null;
        selected_game_type = null;

        // set question number buttons to unselected style
        myDialogOnlineGame.findViewById(R.id.btn_question_number_5).setBackgroundResource(R.drawable.button_style);
        myDialogOnlineGame.findViewById(R.id.btn_question_number_10).setBackgroundResource(R.drawable.button_style);
        myDialogOnlineGame.findViewById(R.id.btn_question_number_15).setBackgroundResource(R.drawable.button_style);
        myDialogOnlineGame.findViewById(R.id.btn_question_number_20).setBackgroundResource(R.drawable.button_style);
        // set difficulty level buttons to unselected style
        myDialogOnlineGame.findViewById(R.id.btn_easy).setBackgroundResource(R.drawable.button_style);
        myDialogOnlineGame.findViewById(R.id.btn_medium).setBackgroundResource(R.drawable.button_style);
        myDialogOnlineGame.findViewById(R.id.btn_difficult).setBackgroundResource(R.drawable.button_style);
        // set game type buttons to unselected style
        myDialogOnlineGame.findViewById(R.id.btn_live_game).setBackgroundResource(R.drawable.button_style);
        myDialogOnlineGame.findViewById(R.id.btn_free_game).setBackgroundResource(R.drawable.button_style);

        // The find button runs the same null checks as the send button and then calls
        // findOrCreateOnlineGame.
        ImageButton btnFindGame = myDialogOnlineGame.findViewById(R.id.btn_find_game);
        btnFindGame.setOnClickListener(onlineGameClickListener);

        Button btnChooseFreeGame = myDialogOnlineGame.findViewById(R.id.btn_free_game);
        btnChooseFreeGame.setOnClickListener(onlineGameClickListener);

        Button btnChooseLiveGame = myDialogOnlineGame.findViewById(R.id.btn_live_game);
        btnChooseLiveGame.setOnClickListener(onlineGameClickListener);

        Button btnChooseEasy = myDialogOnlineGame.findViewById(R.id.btn_easy);
        btnChooseEasy.setOnClickListener(onlineGameClickListener);

        Button btnChooseMedium = myDialogOnlineGame.findViewById(R.id.btn_medium);
        btnChooseMedium.setOnClickListener(onlineGameClickListener);

        Button btnChooseDifficult = myDialogOnlineGame.findViewById(R.id.btn_difficult);
        btnChooseDifficult.setOnClickListener(onlineGameClickListener);

        Button btnQuestionNumber5 = myDialogOnlineGame.findViewById(R.id.btn_question_number_5);
        btnQuestionNumber5.setOnClickListener(onlineGameClickListener);

        Button btnQuestionNumber10 = myDialogOnlineGame.findViewById(R.id.btn_question_number_10);
        btnQuestionNumber10.setOnClickListener(onlineGameClickListener);

        Button btnQuestionNumber15 = myDialogOnlineGame.findViewById(R.id.btn_question_number_15);
        btnQuestionNumber15.setOnClickListener(onlineGameClickListener);

        Button btnQuestionNumber20 = myDialogOnlineGame.findViewById(R.id.btn_question_number_20);
        btnQuestionNumber20.setOnClickListener(onlineGameClickListener);

        myDialogOnlineGame.show();

    }

    // Handle Create Invite Link

    public String uniqueGameId() {
        // Builds a 15-character id from ASCII letters and digits. It returns the id and also
        // stores it in game_id.
        String newGameId;
        // RandomStringUtils comes from Apache commons-lang3.
        newGameId = RandomStringUtils.randomAlphanumeric(15);

        // The id is stored as a side effect. createLinkPlayWithFriend also assigns the return
        // value to game_id, so the field ends with the same id either way.
        game_id = newGameId;
        return newGameId;
    }

    /**
     * Each option button records its choice and highlights it in myDialog. The send button checks
     * type, then difficulty, then count, and shows a toast for the first one missing. For example,
     * with "free" and 10 chosen but no level, only the level toast appears and nothing is created.
     */
    private final View.OnClickListener inviteGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_send_invite) {
                try {
                    if (selected_game_type == null) {
                        Toast.makeText(CurrentGamesActivity.this.getBaseContext(), getString(R.string.select_game_type), Toast.LENGTH_SHORT).show();
                    } else if (selected_difficulty_level == null) {
                        Toast.makeText(CurrentGamesActivity.this.getBaseContext(), getString(R.string.select_difficulty_level), Toast.LENGTH_SHORT).show();
                    } else if (selected_question_number == null) {
                        Toast.makeText(CurrentGamesActivity.this.getBaseContext(), getString(R.string.select_question_number), Toast.LENGTH_SHORT).show();
                    } else {
                        // createLinkPlayWithFriend only starts an asynchronous read, so the dialog
                        // closes before any database write happens.
                        createLinkPlayWithFriend();
                        myDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            } else if (id == R.id.btn_question_number_5) {
                // Counts are stored as strings because they are joined into paths such as
                // 10QuestionGames and into the invite text.
                selected_question_number = String.valueOf(5);
                changeSelectedQuestionNumberBackgroundColor(myDialog, 5);
            } else if (id == R.id.btn_question_number_10) {
                selected_question_number = String.valueOf(10);
                changeSelectedQuestionNumberBackgroundColor(myDialog, 10);
            } else if (id == R.id.btn_question_number_15) {
                selected_question_number = String.valueOf(15);
                changeSelectedQuestionNumberBackgroundColor(myDialog, 15);
            } else if (id == R.id.btn_question_number_20) {
                selected_question_number = String.valueOf(20);
                changeSelectedQuestionNumberBackgroundColor(myDialog, 20);
            } else if (id == R.id.btn_live_game) {
                // The highlight helpers receive the same literal that is stored, so the stored
                // value and the highlighted button always agree.
                selected_game_type = "live";
                changeSelectedGameTypeBackgroundColor(myDialog, "live");
            } else if (id == R.id.btn_free_game) {
                selected_game_type = "free";
                changeSelectedGameTypeBackgroundColor(myDialog, "free");
            } else if (id == R.id.btn_easy) {
                selected_difficulty_level = "easy";
                changeSelectedDifficultyLevelBackgroundColor(myDialog, "easy");
            } else if (id == R.id.btn_medium) {
                selected_difficulty_level = "medium";
                changeSelectedDifficultyLevelBackgroundColor(myDialog, "medium");
            } else if (id == R.id.btn_difficult) {
                selected_difficulty_level = "difficult";
                changeSelectedDifficultyLevelBackgroundColor(myDialog, "difficult");
            }

        }
    };

    /**
     * The online counterpart of inviteGameClickListener. It uses the same checks and choices but
     * acts on myDialogOnlineGame, and its final action is findOrCreateOnlineGame.
     */
    private final View.OnClickListener onlineGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_find_game) {
                try {
                    if (selected_game_type == null) {
                        Toast.makeText(CurrentGamesActivity.this.getBaseContext(), getString(R.string.select_game_type), Toast.LENGTH_SHORT).show();
                    } else if (selected_difficulty_level == null) {
                        Toast.makeText(CurrentGamesActivity.this.getBaseContext(), getString(R.string.select_difficulty_level), Toast.LENGTH_SHORT).show();
                    } else if (selected_question_number == null) {
                        Toast.makeText(CurrentGamesActivity.this.getBaseContext(), getString(R.string.select_question_number), Toast.LENGTH_SHORT).show();
                    } else {
                        // The search and any hosting run in later callbacks, so this dialog is
                        // gone before a game is found or created.
                        findOrCreateOnlineGame();
                        myDialogOnlineGame.dismiss();
                    }
                } catch (Exception e) {
                }
            } else if (id == R.id.btn_question_number_5) {
                selected_question_number = String.valueOf(5);
                changeSelectedQuestionNumberBackgroundColor(myDialogOnlineGame, 5);
            } else if (id == R.id.btn_question_number_10) {
                selected_question_number = String.valueOf(10);
                changeSelectedQuestionNumberBackgroundColor(myDialogOnlineGame, 10);
            } else if (id == R.id.btn_question_number_15) {
                selected_question_number = String.valueOf(15);
                changeSelectedQuestionNumberBackgroundColor(myDialogOnlineGame, 15);
            } else if (id == R.id.btn_question_number_20) {
                selected_question_number = String.valueOf(20);
                changeSelectedQuestionNumberBackgroundColor(myDialogOnlineGame, 20);
            } else if (id == R.id.btn_live_game) {
                selected_game_type = "live";
                changeSelectedGameTypeBackgroundColor(myDialogOnlineGame, "live");
            } else if (id == R.id.btn_free_game) {
                selected_game_type = "free";
                changeSelectedGameTypeBackgroundColor(myDialogOnlineGame, "free");
            } else if (id == R.id.btn_easy) {
                selected_difficulty_level = "easy";
                changeSelectedDifficultyLevelBackgroundColor(myDialogOnlineGame, "easy");
            } else if (id == R.id.btn_medium) {
                selected_difficulty_level = "medium";
                changeSelectedDifficultyLevelBackgroundColor(myDialogOnlineGame, "medium");
            } else if (id == R.id.btn_difficult) {
                selected_difficulty_level = "difficult";
                changeSelectedDifficultyLevelBackgroundColor(myDialogOnlineGame, "difficult");
            }
        }
    };

    /**
     * Creates an invite game. The steps are a fresh id, a short share link, an unpaired node under
     * InviteGames and the user's own record, then a hand-off to
     * createRandomQuestionsInMainActivity, which finishes this activity. Everything after the id
     * runs when a one-time read of the user's node returns, and a failed read creates nothing.
     */
    private void createLinkPlayWithFriend() {
        // The id is fixed before the read starts, so the link, the shared node and the user's
        // record all use the same value.
        game_id = uniqueGameId();
        mUserDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Link attributes
                String title = "Who is more Mathiac?";
                String imageUrl = "http://quiz-site.example/wp-content/uploads/2021/06/logo-e1622751954597.png";
                // The selection fields are read when the callback runs. For example, "live",
                // "difficult" and "20" give "Let's play live - difficult - 20 questions game."
                String descriptionText = "Let's play " + selected_game_type + " - " + selected_difficulty_level + " - " + selected_question_number + " questions game.";

                Uri link = Uri.parse("https://www.quiz-site.example");

                DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(link)
                        .setDynamicLinkDomain("invites.example")
                        // Set app parameters
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder()
                                        .build())
                        // Set iOS parameters
                        .setIosParameters(
                                new DynamicLink.IosParameters.Builder("com.example.ios")
                                        .build())
                        .buildDynamicLink();

                // The game fields are joined with "-" in the order game_id, user_name, type,
                // level, count. For example, a 15-character id, a user name, "free", "easy" and
                // "10" give "<id>-<name>-free-easy-10". The game fields are not encoded, so a "-"
                // or "&" inside one would change how the link splits. The title and description,
                // with their spaces and "?", are encoded.
                String dl = "https://invites.example/?link=http://quiz-site.example/?game=" + game_id + "-" + user_name + "-" + selected_game_type + "-" + selected_difficulty_level + "-" + selected_question_number + "&apn=" + getPackageName() + "&st=" + Uri.encode(title) + "&sd=" + Uri.encode(descriptionText) + "&si=" + imageUrl;

                // Asks the Dynamic Links service to shorten the long link. The result arrives
                // later in the completion listener.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(Uri.parse(dl))
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder()
                                        .build())
                        .buildShortDynamicLink()
                        .addOnCompleteListener(task -> {
                            // Not tied to this activity, which is finished below before the link
                            // may be ready. On success the short link goes to a plain-text share
                            // intent. On failure the error is only logged and the user gets no
                            // message.
                            if (task.isSuccessful()) {
                                // Short link created
                                Uri shortLink = task.getResult().getShortLink();

                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            } else {
                                Log.e("main", " error " + task.getException());
                            }
                        });

                // Create and push new game node to database:
                DatabaseReference unpairedGamesDatabaseRef;

                // Any type other than "free" goes under LiveGames, and any level other than easy
                // or medium goes under DifficultGames. For example, free, medium and 10 give
                // Games/FreeGames/InviteGames/10QuestionGames/MediumGames/UnpairedGames.
                if (selected_game_type.equals("free")) {
                    if (selected_difficulty_level.equals("easy")) {
                        unpairedGamesDatabaseRef = mFreeGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("EasyGames").child("UnpairedGames");
                    } else if (selected_difficulty_level.equals("medium")) {
                        unpairedGamesDatabaseRef = mFreeGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("MediumGames").child("UnpairedGames");
                    } else {
                        unpairedGamesDatabaseRef = mFreeGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("DifficultGames").child("UnpairedGames");
                    }
                } else {
                    if (selected_difficulty_level.equals("easy")) {
                        unpairedGamesDatabaseRef = mLiveGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("EasyGames").child("UnpairedGames");
                    } else if (selected_difficulty_level.equals("medium")) {
                        unpairedGamesDatabaseRef = mLiveGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("MediumGames").child("UnpairedGames");
                    } else {
                        unpairedGamesDatabaseRef = mLiveGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("DifficultGames").child("UnpairedGames");
                    }
                }

                // The node is written field by field, with ten separate setValue calls rather than
                // one update.
                unpairedGamesDatabaseRef.child(game_id).child("host_user_name").setValue(user_name);
                unpairedGamesDatabaseRef.child(game_id).child("host_user_id").setValue(user_id);
                // didGuestAccept is written only to the shared node, not to the user's record
                // below.
                unpairedGamesDatabaseRef.child(game_id).child("didGuestAccept").setValue(false);
                unpairedGamesDatabaseRef.child(game_id).child("isGameFinished").setValue(false);
                unpairedGamesDatabaseRef.child(game_id).child("isInviteGame").setValue(true);
                unpairedGamesDatabaseRef.child(game_id).child("isOnlineGame").setValue(false);
                unpairedGamesDatabaseRef.child(game_id).child("isPairedGame").setValue(false);
                unpairedGamesDatabaseRef.child(game_id).child("selected_game_type").setValue(selected_game_type);
                unpairedGamesDatabaseRef.child(game_id).child("selected_difficulty_level").setValue(selected_difficulty_level);
                unpairedGamesDatabaseRef.child(game_id).child("selected_question_number").setValue(selected_question_number);

                // create the game in user's account as well:
                mUserCurrentGamesDatabaseRef.child(game_id).child("host_user_id").setValue(user_id);
                mUserCurrentGamesDatabaseRef.child(game_id).child("host_user_name").setValue(user_name);
                mUserCurrentGamesDatabaseRef.child(game_id).child("isGameFinished").setValue(false);
                mUserCurrentGamesDatabaseRef.child(game_id).child("isInviteGame").setValue(true);
                mUserCurrentGamesDatabaseRef.child(game_id).child("isOnlineGame").setValue(false);
                mUserCurrentGamesDatabaseRef.child(game_id).child("isPairedGame").setValue(false);
                mUserCurrentGamesDatabaseRef.child(game_id).child("selected_game_type").setValue(selected_game_type);
                mUserCurrentGamesDatabaseRef.child(game_id).child("selected_question_number").setValue(selected_question_number);
                mUserCurrentGamesDatabaseRef.child(game_id).child("selected_difficulty_level").setValue(selected_difficulty_level);

                // Passes true for isInviteGame, while the online path passes false. This call
                // finishes the activity.
                createRandomQuestionsInMainActivity(game_id, selected_game_type, selected_difficulty_level, selected_question_number, true);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    /**
     * Reads the selection fields at call time to choose the UnpairedGames node under OnlineGames,
     * then reads that node once. For example, live, easy and 5 give
     * Games/LiveGames/OnlineGames/5QuestionGames/EasyGames/UnpairedGames. The chosen node and the
     * three settings are passed on as parameters.
     */
    private void findOrCreateOnlineGame() {

        DatabaseReference gameTypeDatabaseRef;

        // Uses the same branching as the invite path, but under OnlineGames. The node chosen here
        // is handed to the create and find callbacks.
        if (selected_game_type.equals("free")) {
            if (selected_difficulty_level.equals("easy")) {
                gameTypeDatabaseRef = mFreeGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("EasyGames").child("UnpairedGames");
            } else if (selected_difficulty_level.equals("medium")) {
                gameTypeDatabaseRef = mFreeGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("MediumGames").child("UnpairedGames");
            } else {
                gameTypeDatabaseRef = mFreeGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("DifficultGames").child("UnpairedGames");
            }
        } else {
            if (selected_difficulty_level.equals("easy")) {
                gameTypeDatabaseRef = mLiveGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("EasyGames").child("UnpairedGames");
            } else if (selected_difficulty_level.equals("medium")) {
                gameTypeDatabaseRef = mLiveGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("MediumGames").child("UnpairedGames");
            } else {
                gameTypeDatabaseRef = mLiveGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("DifficultGames").child("UnpairedGames");
            }
        }

        // hasChildren is false for an absent or empty node, so the first player to pick a given
        // setting always hosts.
        gameTypeDatabaseRef.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // With no unpaired game waiting, the user becomes a host. Otherwise the
                        // user joins as a guest through findOnlineGame, which hosts when none fits.
                        if (!dataSnapshot.hasChildren()) { //there is no unpaired online game to connect:
                            createNewOnlineGame(gameTypeDatabaseRef, selected_game_type, selected_difficulty_level, selected_question_number);
                        } else {
                            findOnlineGame(gameTypeDatabaseRef, selected_game_type, selected_difficulty_level, selected_question_number);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );

    }

    /**
     * Hosts a new online game. It reads the user's lifetime average score, counting a missing
     * value as 0. It then writes the game with that score as host_avg_score_ever under the given
     * UnpairedGames node and mirrors the game into the user's record. Finally it hands off to
     * createRandomQuestionsInMainActivity. findOnlineGame orders and compares by the stored
     * average.
     */
    private void createNewOnlineGame(final DatabaseReference gameTypeDatabaseRef, final String selected_game_type, final String selected_difficulty_level, final String selected_question_number) {

        mUserDatabaseRef.child("GameStatistics").child("userAvgScoreEver").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Cast to Number because a numeric value may come back as Long or Double.
                        Number userAvgScore = (Number) dataSnapshot.getValue();
                        double userAverageScore;
                        if (userAvgScore != null) {
                            userAverageScore = userAvgScore.doubleValue();
                        } else {
                            userAverageScore = 0;
                        }
                        // Each call makes a new id. When findOnlineGame falls back to hosting, the
                        // host gets a fresh game rather than reusing a waiting one.
                        String UniqueGameId = uniqueGameId();
                        gameTypeDatabaseRef.child(UniqueGameId).child("host_user_name").setValue(user_name);
                        gameTypeDatabaseRef.child(UniqueGameId).child("host_user_id").setValue(user_id);
                        // Stored as a double, which is the key orderByChild sorts on when guests
                        // search.
                        gameTypeDatabaseRef.child(UniqueGameId).child("host_avg_score_ever").setValue(userAverageScore);
                        gameTypeDatabaseRef.child(UniqueGameId).child("isPairedGame").setValue(false);
                        gameTypeDatabaseRef.child(UniqueGameId).child("isGameFinished").setValue(false);
                        gameTypeDatabaseRef.child(UniqueGameId).child("isOnlineGame").setValue(true);
                        gameTypeDatabaseRef.child(UniqueGameId).child("isInviteGame").setValue(false);
                        gameTypeDatabaseRef.child(UniqueGameId).child("selected_game_type").setValue(selected_game_type);
                        gameTypeDatabaseRef.child(UniqueGameId).child("selected_difficulty_level").setValue(selected_difficulty_level);
                        gameTypeDatabaseRef.child(UniqueGameId).child("selected_question_number").setValue(selected_question_number);

                        // create the game in user's account as well:
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("host_user_id").setValue(user_id);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("host_user_name").setValue(user_name);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("isGameFinished").setValue(false);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("isInviteGame").setValue(false);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("isOnlineGame").setValue(true);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("isPairedGame").setValue(false);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("selected_game_type").setValue(selected_game_type);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("selected_difficulty_level").setValue(selected_difficulty_level);
                        mUserCurrentGamesDatabaseRef.child(UniqueGameId).child("selected_question_number").setValue(selected_question_number);

                        // The settings passed here are the parameters, not the shared fields, so
                        // they match what was written above.
                        createRandomQuestionsInMainActivity(UniqueGameId, selected_game_type, selected_difficulty_level, selected_question_number, false);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }

    /**
     * Joins a waiting online game as guest. It reads the guest's lifetime average, then the
     * UnpairedGames node sorted by host_avg_score_ever, and joins the first game whose host
     * average is at least the guest's and whose host is another user. For example, a guest with 60
     * and hosts with 40, 55 and 70 joins the 70 game. If only one game waits, the guest joins it
     * even with a lower host average. If none fits, the guest hosts instead.
     */
    private void findOnlineGame(final DatabaseReference finalGameTypeDatabaseRef, final String selected_game_type, final String selected_difficulty_level, final String selected_question_number) {

        mUserDatabaseRef.child("GameStatistics").child("userAvgScoreEver").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing average counts as 0, the same default createNewOnlineGame uses
                        // for hosts.
                        Number userAvgScore = (Number) dataSnapshot.getValue();
                        double guest_avg_score_ever;
                        if (userAvgScore != null) {
                            guest_avg_score_ever = userAvgScore.doubleValue();
                        } else {
                            guest_avg_score_ever = 0;
                        }

                        // orderByChild sorts ascending by the host's stored average, so the first
                        // match is the lowest host average that is not below the guest's.
                        finalGameTypeDatabaseRef.orderByChild("host_avg_score_ever").addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                                            String game_id_ = data.getKey();

                                            String host_user_id = (String) data.child("host_user_id").getValue();
                                            // A host with no stored average counts as 0. Such a
                                            // game matches only a guest whose average is also 0 or
                                            // lower, unless it is the only game waiting.
                                            Number avg_score_ever = (Number) data.child("host_avg_score_ever").getValue();
                                            double host_avg_score_ever;
                                            if (avg_score_ever != null) {
                                                host_avg_score_ever = avg_score_ever.doubleValue();
                                            } else {
                                                host_avg_score_ever = 0;
                                            }

                                            // A host never pairs with their own game. The return
                                            // below stops the loop after the first match, so at
                                            // most one game is joined per call.
                                            if (host_avg_score_ever >= guest_avg_score_ever && !Objects.equals(host_user_id, user_id)) {
                                                // pair the game
                                                finalGameTypeDatabaseRef.child(game_id_).child("guest_user_name").setValue(user_name);
                                                finalGameTypeDatabaseRef.child(game_id_).child("guest_user_id").setValue(user_id);
                                                finalGameTypeDatabaseRef.child(game_id_).child("guest_avg_score_ever").setValue(guest_avg_score_ever);
                                                finalGameTypeDatabaseRef.child(game_id_).child("isPairedGame").setValue(true);
                                                // The date comes from getDate as day.month.year in
                                                // UTC.
                                                String date = getDate();
                                                finalGameTypeDatabaseRef.child(game_id_).child("game_date").setValue(date);

                                                String host_user_name = (String) data.child("host_user_name").getValue();

                                                DatabaseReference fromPath = finalGameTypeDatabaseRef;
                                                // The parent of UnpairedGames is the difficulty
                                                // node, so the game moves to its sibling
                                                // PairedGames, for example
                                                // .../10QuestionGames/EasyGames/PairedGames/<game
                                                // id>.
                                                DatabaseReference toPath = fromPath.getParent().child("PairedGames");

                                                // Besides moving the node, moveToPairedGames
                                                // launches MainActivity once its read returns, which
                                                // finishes this activity.
                                                moveToPairedGames(finalGameTypeDatabaseRef, toPath, game_id_, host_user_name, host_user_id);

                                                // create the game in user's account as well:
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("host_user_id").setValue(host_user_id);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("host_user_name").setValue(host_user_name);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("guest_user_name").setValue(user_name);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("guest_user_id").setValue(user_id);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isGameFinished").setValue(false);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isInviteGame").setValue(false);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isPairedGame").setValue(true);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isOnlineGame").setValue(true);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("selected_game_type").setValue(selected_game_type);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("selected_difficulty_level").setValue(selected_difficulty_level);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("selected_question_number").setValue(selected_question_number);

                                                // add the guest to the host's copy of the game:
                                                mAllUsersDatabaseRef.child(host_user_id).child("Games").child(game_id_).child("guest_user_name").setValue(user_name);
                                                mAllUsersDatabaseRef.child(host_user_id).child("Games").child(game_id_).child("guest_user_id").setValue(user_id);
                                                mAllUsersDatabaseRef.child(host_user_id).child("Games").child(game_id_).child("isPairedGame").setValue(true);

                                                // Leaves onDataChange at once, so the fallback below
                                                // does not also host a new game.
                                                return;
                                            } else if (1 >= dataSnapshot.getChildrenCount() && !Objects.equals(host_user_id, user_id)) { //only one unpaired game is waiting: pair with it. Do not pair with itself.
                                                finalGameTypeDatabaseRef.child(game_id_).child("guest_user_name").setValue(user_name);
                                                finalGameTypeDatabaseRef.child(game_id_).child("guest_user_id").setValue(user_id);
                                                finalGameTypeDatabaseRef.child(game_id_).child("guest_avg_score_ever").setValue(guest_avg_score_ever);
                                                finalGameTypeDatabaseRef.child(game_id_).child("isPairedGame").setValue(true);
                                                // Same steps as the first branch, with getDate
                                                // called inline.
                                                finalGameTypeDatabaseRef.child(game_id_).child("game_date").setValue(getDate());

                                                String host_user_name = (String) data.child("host_user_name").getValue();

                                                DatabaseReference fromPath = finalGameTypeDatabaseRef;
                                                DatabaseReference toPath = fromPath.getParent().child("PairedGames");

                                                moveToPairedGames(finalGameTypeDatabaseRef, toPath, game_id_, host_user_name, host_user_id);

                                                // create the game in user's account as well:
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("host_user_id").setValue(host_user_id);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("host_user_name").setValue(host_user_name);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("guest_user_name").setValue(user_name);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("guest_user_id").setValue(user_id);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isGameFinished").setValue(false);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isInviteGame").setValue(false);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isPairedGame").setValue(true);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("isOnlineGame").setValue(true);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("selected_game_type").setValue(selected_game_type);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("selected_difficulty_level").setValue(selected_difficulty_level);
                                                mUserCurrentGamesDatabaseRef.child(game_id_).child("selected_question_number").setValue(selected_question_number);

                                                // add the guest to the host's copy of the game:
                                                mAllUsersDatabaseRef.child(host_user_id).child("Games").child(game_id_).child("guest_user_name").setValue(user_name);
                                                mAllUsersDatabaseRef.child(host_user_id).child("Games").child(game_id_).child("guest_user_id").setValue(user_id);
                                                mAllUsersDatabaseRef.child(host_user_id).child("Games").child(game_id_).child("isPairedGame").setValue(true);

                                                // Leaves onDataChange at once, skipping the hosting
                                                // fallback.
                                                return;
                                            }
                                        }
                                        // No game could be joined, so the user hosts a new one.
                                        createNewOnlineGame(finalGameTypeDatabaseRef, selected_game_type, selected_difficulty_level, selected_question_number);
                                    }

                                    // A failed read leaves the user with no game, and the options
                                    // dialog has already been dismissed.
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                    }
                                }
                        );
                    }

                    // A failed read of the guest's average also stops here without searching or
                    // hosting.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }

    /**
     * Sends a newly created, unpaired game to MainActivity with isToPlay false, then finishes.
     * host_user_id is always the current user, which matches both callers, since each calls this
     * only for a game the user hosts.
     */
    private void createRandomQuestionsInMainActivity(String gameId, String gameType, String difficultyLevel, String questionNumber, Boolean isInviteGame) {
        Intent getQuestions = new Intent(this, MainActivity.class);

        // String extras
        getQuestions.putExtra("host_user_id", user_id);
        getQuestions.putExtra("selected_game_id", gameId);
        getQuestions.putExtra("selected_game_type", gameType);
        getQuestions.putExtra("selected_difficulty_level", difficultyLevel);
        getQuestions.putExtra("selected_question_number", questionNumber);

        // Boolean extras
        getQuestions.putExtra("isInviteGame", isInviteGame);
        // Sent as false because both callers have just created a game with no guest.
        getQuestions.putExtra("isPairedGame", false);

        getQuestions.putExtra("isToPlay", false);
        getQuestions.putExtra("isMultiGame", true);
        getQuestions.putExtra("isMultiGameQuestionFinished", false);
        getQuestions.putExtra("isFromCurentGamesActivity", true);

        startActivity(getQuestions);
        finish();
    }

    /**
     * Copies the game node from UnpairedGames to PairedGames, and deletes the original only after
     * the copy write reports success. On failure the original stays where it was and the error is
     * logged. MainActivity is started as soon as the copy is requested, without waiting for it,
     * and this reads the shared selection fields at that moment rather than the values
     * findOnlineGame received.
     */
    private void moveToPairedGames(DatabaseReference fromPath, final DatabaseReference toPath, final String game_id, final String host_user_name, final String host_user_id) {
        fromPath.child(game_id).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Writing dataSnapshot.getValue under the same key copies the whole
                        // subtree in one setValue.
                        toPath.child(dataSnapshot.getKey()).setValue(
                                dataSnapshot.getValue(), (databaseError, databaseReference) -> {
                                    if (databaseError == null) {
                                        // Writing null removes the node. It runs only inside the
                                        // success branch, so the game is never deleted before a
                                        // copy exists.
                                        fromPath.child(game_id).setValue(null);
                                    } else {
                                        Log.e(TAG, "onComplete: failure:"  + databaseError.getMessage() + ": " + databaseError.getDetails());
                                    }
                                }
                        );
                        // Runs right after the copy is requested, so MainActivity may start before
                        // the move has finished.
                        startToPlayOnlineGame(selected_game_type, selected_question_number, selected_difficulty_level, game_id, host_user_name, host_user_id);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.e(TAG, "onCancelled: " + databaseError.getMessage() + ": " + databaseError.getDetails());
                    }
                });
    }

    // Highlight the selected button of a group and reset the other buttons of that group.

    private void changeSelectedGameTypeBackgroundColor(Dialog dialog, String selected_game_type) {
        // Highlights the chosen game type and resets the other button. Values other than "live"
        // and "free" leave both buttons as they are.
        switch (selected_game_type) {
            case "live":
                dialog.findViewById(R.id.btn_live_game).setBackgroundResource(R.drawable.selected_button_style);
                dialog.findViewById(R.id.btn_free_game).setBackgroundResource(R.drawable.button_style);
                break;
            case "free":
                dialog.findViewById(R.id.btn_live_game).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_free_game).setBackgroundResource(R.drawable.selected_button_style);
                break;
        }
    }

    /**
     * Only 5, 10, 15 and 20 have buttons, so any other count changes nothing.
     */
    private void changeSelectedQuestionNumberBackgroundColor(Dialog dialog, int questionNumber) {
        switch (questionNumber) {
            case 5:
                dialog.findViewById(R.id.btn_question_number_5).setBackgroundResource(R.drawable.selected_button_style);
                dialog.findViewById(R.id.btn_question_number_10).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_15).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_20).setBackgroundResource(R.drawable.button_style);
                break;
            case 10:
                dialog.findViewById(R.id.btn_question_number_5).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_10).setBackgroundResource(R.drawable.selected_button_style);
                dialog.findViewById(R.id.btn_question_number_15).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_20).setBackgroundResource(R.drawable.button_style);
                break;
            case 15:
                dialog.findViewById(R.id.btn_question_number_5).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_10).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_15).setBackgroundResource(R.drawable.selected_button_style);
                dialog.findViewById(R.id.btn_question_number_20).setBackgroundResource(R.drawable.button_style);
                break;
            case 20:
                dialog.findViewById(R.id.btn_question_number_5).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_10).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_15).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_question_number_20).setBackgroundResource(R.drawable.selected_button_style);
                break;
        }
    }

    /**
     * Values other than the three known levels leave all three buttons as they are.
     */
    private void changeSelectedDifficultyLevelBackgroundColor(Dialog dialog, String difficultyLevel) {
        switch (difficultyLevel) {
            case "easy":
                dialog.findViewById(R.id.btn_easy).setBackgroundResource(R.drawable.selected_button_style);
                dialog.findViewById(R.id.btn_medium).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_difficult).setBackgroundResource(R.drawable.button_style);
                break;
            case "medium":
                dialog.findViewById(R.id.btn_easy).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_medium).setBackgroundResource(R.drawable.selected_button_style);
                dialog.findViewById(R.id.btn_difficult).setBackgroundResource(R.drawable.button_style);
                break;
            case "difficult":
                dialog.findViewById(R.id.btn_easy).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_medium).setBackgroundResource(R.drawable.button_style);
                dialog.findViewById(R.id.btn_difficult).setBackgroundResource(R.drawable.selected_button_style);
                break;
        }
    }

    /**
     * Removes the user's record and the shared unpaired node. The shared path is built from the
     * selection fields and isOnlineGame, so this must run after askToDeleteTheGame's read has
     * loaded them for this game. For example, live, easy, 5 and online give
     * Games/LiveGames/OnlineGames/5QuestionGames/EasyGames/UnpairedGames/<gameId>.
     */
    final void deleteTheGame(String gameId) {
        mUserCurrentGamesDatabaseRef.child(gameId).setValue(null);
        getGameDatabasePath().child("UnpairedGames").child(gameId).setValue(null);
    }

    /**
     * Returns the difficulty node, one level above UnpairedGames and PairedGames, built from the
     * shared fields. The defaults match the create paths: any type other than "free" means live,
     * and any level other than easy or medium means difficult.
     */
    private DatabaseReference getGameDatabasePath() {
        DatabaseReference GamePath;
        if (selected_game_type.equals("free")) {
            if (selected_difficulty_level.equals("easy")) {
                if (isOnlineGame)
                    GamePath = mFreeGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("EasyGames");
                else
                    GamePath = mFreeGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("EasyGames");
            } else if (selected_difficulty_level.equals("medium")) {
                if (isOnlineGame)
                    GamePath = mFreeGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("MediumGames");
                else
                    GamePath = mFreeGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("MediumGames");
            } else {
                if (isOnlineGame)
                    GamePath = mFreeGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("DifficultGames");
                else
                    GamePath = mFreeGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("DifficultGames");
            }
        } else {
            if (selected_difficulty_level.equals("easy")) {
                if (isOnlineGame)
                    GamePath = mLiveGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("EasyGames");
                else
                    GamePath = mLiveGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("EasyGames");
            } else if (selected_difficulty_level.equals("medium")) {
                if (isOnlineGame)
                    GamePath = mLiveGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("MediumGames");
                else
                    GamePath = mLiveGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("MediumGames");
            } else {
                if (isOnlineGame)
                    GamePath = mLiveGamesDatabaseRef.child("OnlineGames").child(selected_question_number + "QuestionGames").child("DifficultGames");
                else
                    GamePath = mLiveGamesDatabaseRef.child("InviteGames").child(selected_question_number + "QuestionGames").child("DifficultGames");
            }
        }
        return GamePath;
    }

    /**
     * Returns today's UTC date as day.month.year with no zero padding. It changes the process-wide
     * default time zone to UTC through TimeZone.setDefault, which affects every later date call in
     * the app that uses the default zone.
     */
    private String getDate() {
        Date date = new Date();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        TimeZone.setDefault(tz);
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the added 1. For example, day 7 of the first month
        // gives "7.1." followed by the year.
        int month = c.get(Calendar.MONTH) + 1;
        int day_of_month = c.get(Calendar.DAY_OF_MONTH);
        return day_of_month + "." + month + "." + year;
    }

    /**
     * Paints the activity's main layout and the given dialog's root the same way. "black_wall"
     * uses a drawable, six named colors use color resources, and any other value leaves both
     * backgrounds unchanged. selected_background_color must not be null, because equals is called
     * on it.
     */
    public void changeActivityBackgroundColor(Dialog dialog, int id) {
        View CLayout = findViewById(R.id.layout_current_games_main);
        View DLayout = dialog.findViewById(id);
        if (selected_background_color.equals("black_wall")) {
            CLayout.setBackgroundResource(R.drawable.screen_background_full);
            DLayout.setBackgroundResource(R.drawable.screen_background_full);
        } else
            switch (selected_background_color) {
                case "black":
                    CLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
                    DLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
                    break;
                case "blue":
                    CLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlue));
                    DLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlue));
                    break;
                case "red":
                    CLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundRed));
                    DLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundRed));
                    break;
                case "green":
                    CLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGreen));
                    DLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGreen));
                    break;
                case "orange":
                    CLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundOrange));
                    DLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundOrange));
                    break;
                case "purple":
                    CLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundPurple));
                    DLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundPurple));
                    break;
            }
    }

}
