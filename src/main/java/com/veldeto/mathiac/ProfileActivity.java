/*
 * Shows one player's profile and per-period statistics and lets the player change their name and
 * profile icon, reading from and writing to the Firebase node Users/<user_id>/GameStatistics.
 * onCreate takes the user id and background colour from the launching intent, binds the views,
 * builds the reusable icon dialog and starts a single database read. Only when that read returns
 * are the fields filled and the period spinner created. Each spinner selection rebuilds a shared
 * row list and hands it to TableGenerator, which draws a three-column table. Name edits and icon
 * choices go back to the same node under userName and userProfilePhoto, while an image picked from
 * the gallery is only shown locally.
 */
package com.veldeto.mathiac;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Rows for the period chosen in the spinner, each holding [label, value, rank]. Every
     * selection clears and refills the list, and createUserPeriodTable reads entries 0, 1 and 2 of
     * each row, so a row must never have fewer than three strings.
     */
    public ArrayList<ArrayList<String>> userRankDetailsPeriodly = new ArrayList<ArrayList<String>>();

    private final static String TAG = "ProfileActivity";
    /**
     * Request code that onActivityResult compares with requestCode before it treats the result as
     * a picked image.
     */
    private final static int GET_FROM_GALLERY = 1;

    /**
     * Points at Users/<user_id>/GameStatistics once onCreate has run. The single read, the name
     * save and the icon save all go through this reference, so it must be set before any of them.
     */
    private DatabaseReference mUserResultsDatabaseRef;

    ImageView buttonEditUserName;
    ImageView buttonSaveUserName;
    ImageView buttonHome;
    ImageView buttonProfilePhoto;

    EditText userNameEdit;
    TextView userName;
    TextView userHintJoker;
    TextView userSolutionJoker;
    TextView userLevel;
    public String week_of_year;
    public String month_of_year;
    public String year_of_game;
    public String day;
    String user_id;
    /**
     * Spinner labels in the order daily, weekly, monthly, yearly, all-time. The switch in
     * spinnerUserPeriod maps positions 0 to 4 to that same order, so the two must be reordered
     * together.
     */
    private String[] paths_period;
    /**
     * Full-screen dialog created once in onCreate and reused for every icon selection.
     * selectProfileImage resets its content view each time it opens.
     */
    private Dialog myDialog;

    /**
     * Name of the icon last tapped in the dialog, such as "profile_icon_pi_2". It is never reset
     * when the dialog reopens, so Save without a new tap stores the earlier choice again.
     */
    String imagePath = "";
    /**
     * Drawable id resolved from imagePath when Save is tapped. It is 0 when no drawable has that
     * name, and then nothing is stored.
     */
    int imageId = 0;

    /**
     * The fifteen icon views in the dialog. They are bound afresh by selectProfileImage every time
     * the dialog opens, so they hold no views until that method has run once.
     */
    private ImageView buttonE1, buttonE2, buttonE3, buttonI1, buttonI2, buttonI3, buttonPi1, buttonPi2, buttonPi3,
            button11, button12, button13, button01, button02, button03;

    /**
     * Theme key taken from the intent, such as "blue" or "black_wall".
     * changeActivityBackgroundColor calls equals on it, so the extra must be present.
     */
    String selected_background_color;
    String user_name;

    private long solution_joker_number;

    private long hint_joker_number;

    private long user_level;

    /**
     * Drawable resource id stored in the database. It is applied directly with setImageResource.
     */
    private int user_profile_photo;

    /**
     * Score totals for each period, as whole numbers read with a Long cast. Each is paired with a
     * rank for the same period, and the spinner shows both side by side.
     */
    private long user_score_ever;
    private long user_score_daily;
    private long user_score_weekly;
    private long user_score_monthly;
    private long user_score_yearly;
    private long user_score_rank_ever;
    private long user_score_rank_daily;
    private long user_score_rank_weekly;
    private long user_score_rank_monthly;
    private long user_score_rank_yearly;

    /**
     * Average scores and their ranks. Averages can be fractional, so they are read through
     * convertNumberToDouble and shown to at most two decimals by truncateDouble.
     */
    private double user_avg_score_ever;
    private double user_avg_score_daily;
    private double user_avg_score_weekly;
    private double user_avg_score_monthly;
    private double user_avg_score_yearly;
    private long user_avg_score_rank_ever;
    private long user_avg_score_rank_daily;
    private long user_avg_score_rank_weekly;
    private long user_avg_score_rank_monthly;
    private long user_avg_score_rank_yearly;

    /**
     * Average solve times per period, handled the same way as the average scores: a double value
     * plus a Long rank.
     */
    private double user_avg_time_ever;
    private double user_avg_time_daily;
    private double user_avg_time_weekly;
    private double user_avg_time_monthly;
    private double user_avg_time_yearly;
    private long user_avg_time_rank_ever;
    private long user_avg_time_rank_daily;
    private long user_avg_time_rank_weekly;
    private long user_avg_time_rank_monthly;
    private long user_avg_time_rank_yearly;

    /**
     * Fastest times per period with their ranks, read and displayed like the other time values.
     */
    private double user_min_time_ever;
    private double user_min_time_daily;
    private double user_min_time_weekly;
    private double user_min_time_monthly;
    private double user_min_time_yearly;
    private long user_min_time_rank_ever;
    private long user_min_time_rank_daily;
    private long user_min_time_rank_weekly;
    private long user_min_time_rank_monthly;
    private long user_min_time_rank_yearly;

    /**
     * Slowest times per period with their ranks.
     */
    private double user_max_time_ever;
    private double user_max_time_daily;
    private double user_max_time_weekly;
    private double user_max_time_monthly;
    private double user_max_time_yearly;
    private long user_max_time_rank_ever;
    private long user_max_time_rank_daily;
    private long user_max_time_rank_weekly;
    private long user_max_time_rank_monthly;
    private long user_max_time_rank_yearly;

    /**
     * Counts of solved questions per period with their ranks. Both are whole numbers and are shown
     * without rounding.
     */
    private long solved_question_number_ever;
    private long solved_question_number_daily;
    private long solved_question_number_weekly;
    private long solved_question_number_monthly;
    private long solved_question_number_yearly;
    private long solved_question_number_rank_ever;
    private long solved_question_number_rank_daily;
    private long solved_question_number_rank_weekly;
    private long solved_question_number_rank_monthly;
    private long solved_question_number_rank_yearly;



    /**
     * Dispatches the activity's own buttons by view id. The save-name button is not routed here
     * because editUserName gives it its own listener.
     */
    private final View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == R.id.btn_home) {
            goToHome();
        } else if (id == R.id.imageView_profilePhoto) {
            selectProfileImage();
        } else if (id == R.id.btn_user_name_edit) {
            editUserName();
        }
    };

    /**
     * Shared by all fifteen icon views and the Save button in the dialog. Each icon branch first
     * clears every highlight, then marks only the tapped icon with its "_selected" drawable and
     * records the plain drawable name for Save.
     */
    private final View.OnClickListener profileImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_e1) {
                unhighlightAllImages();
                buttonE1.setImageResource(R.drawable.profile_icon_e_1_selected);
                imagePath = "profile_icon_e_1";
            } else if (id == R.id.iv_e2) {
                unhighlightAllImages();
                buttonE2.setImageResource(R.drawable.profile_icon_e_2_selected);
                imagePath = "profile_icon_e_2";
            } else if (id == R.id.iv_e3) {
                unhighlightAllImages();
                buttonE3.setImageResource(R.drawable.profile_icon_e_3_selected);
                imagePath = "profile_icon_e_3";
            } else if (id == R.id.iv_i1) {
                unhighlightAllImages();
                buttonI1.setImageResource(R.drawable.profile_icon_i_1_selected);
                imagePath = "profile_icon_i_1";
            } else if (id == R.id.iv_i2) {
                unhighlightAllImages();
                buttonI2.setImageResource(R.drawable.profile_icon_i_2_selected);
                imagePath = "profile_icon_i_2";
            } else if (id == R.id.iv_i3) {
                unhighlightAllImages();
                buttonI3.setImageResource(R.drawable.profile_icon_i_3_selected);
                imagePath = "profile_icon_i_3";
            } else if (id == R.id.iv_pi1) {
                unhighlightAllImages();
                buttonPi1.setImageResource(R.drawable.profile_icon_pi_1_selected);
                imagePath = "profile_icon_pi_1";
            } else if (id == R.id.iv_pi2) {
                unhighlightAllImages();
                buttonPi2.setImageResource(R.drawable.profile_icon_pi_2_selected);
                imagePath = "profile_icon_pi_2";
            } else if (id == R.id.iv_pi3) {
                unhighlightAllImages();
                buttonPi3.setImageResource(R.drawable.profile_icon_pi_3_selected);
                imagePath = "profile_icon_pi_3";
            } else if (id == R.id.iv_11) {
                unhighlightAllImages();
                button11.setImageResource(R.drawable.profile_icon_1_1_selected);
                imagePath = "profile_icon_1_1";
            } else if (id == R.id.iv_12) {
                unhighlightAllImages();
                button12.setImageResource(R.drawable.profile_icon_1_2_selected);
                imagePath = "profile_icon_1_2";
            } else if (id == R.id.iv_13) {
                unhighlightAllImages();
                button13.setImageResource(R.drawable.profile_icon_1_3_selected);
                imagePath = "profile_icon_1_3";
            } else if (id == R.id.iv_01) {
                unhighlightAllImages();
                button01.setImageResource(R.drawable.profile_icon_0_1_selected);
                imagePath = "profile_icon_0_1";
            } else if (id == R.id.iv_02) {
                unhighlightAllImages();
                button02.setImageResource(R.drawable.profile_icon_0_2_selected);
                imagePath = "profile_icon_0_2";
            } else if (id == R.id.iv_03) {
                unhighlightAllImages();
                button03.setImageResource(R.drawable.profile_icon_0_3_selected);
                imagePath = "profile_icon_0_3";
            } else if (id == R.id.btn_save_profile_icon) {
                // Turns the recorded name into a drawable id at runtime, so each imagePath string
                // must match a drawable name exactly. The id, not the name, is what is stored
                // under userProfilePhoto. With no icon picked yet the id is 0 and the photo stays.
                imageId = getResources().getIdentifier(getPackageName() + ":drawable/" + imagePath, null, null);
                if (imageId != 0) {
                    buttonProfilePhoto.setImageResource(imageId);
                    mUserResultsDatabaseRef.child("userProfilePhoto").setValue(imageId);
                }
                // The dialog closes whether or not a valid id was found. A failed lookup therefore
                // leaves the current photo and the database unchanged.
                myDialog.dismiss();
            }
        }
    };

    /**
     * Returning "" drops the inserted text, and returning null keeps it unchanged. This filter
     * drops input only when the inserted chunk is exactly one space, for example a typed space.
     */
    InputFilter filter_space = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" "))
                return "";
            return null;
        }
    };

    /**
     * Drops the whole inserted chunk if any character in it is in the class. Pasting "ab@c"
     * therefore inserts nothing, not "abc". Inside the class, " -$" is a range that covers space
     * through '$', so space, '!', '"', '#' and '$' are all blocked as well.
     */
    InputFilter filter_speChat = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is compiled on every keystroke or paste because it is a local variable
            // inside filter.
            Pattern pattern = Pattern.compile("[`~!@#_ -$%^&*+=|':;,\\[\\].<>/?！￥【】‘；：？]");
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) return "";
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);



        paths_period = new String[]{
                getString(R.string.my_daily_rankings),
                getString(R.string.my_weekly_rankings),
                getString(R.string.my_monthly_rankings),
                getString(R.string.my_yearly_rankings),
                getString(R.string.my_all_time_rankings)};

        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        selected_background_color = intent.getStringExtra("selected_background_color");
        mUserResultsDatabaseRef = mFirebaseDatabase.getReference().child("Users").child(user_id).child("GameStatistics");

        userName = findViewById(R.id.txt_user_name);
        userNameEdit = findViewById(R.id.txt_user_name_edit);
        // Filters run in array order on each edit: the character filters can empty the input
        // first, then LengthFilter caps the result at 12 characters.
        InputFilter[] filters = {filter_speChat, filter_space, new InputFilter.LengthFilter(12)};
        userNameEdit.setFilters(filters);
        // user_name has not been loaded yet at this point. onDataChange sets the label and the
        // edit field again once the read returns.
        userNameEdit.setText(user_name);

        // The screen starts in view mode, with the label and edit button visible. editUserName
        // switches to edit mode and its save handler switches back.
        userName.setVisibility(View.VISIBLE);
        userNameEdit.setVisibility(View.GONE);

        buttonEditUserName = findViewById(R.id.btn_user_name_edit);
        buttonEditUserName.setOnClickListener(clickListener);
        buttonSaveUserName = findViewById(R.id.btn_user_name_save);
        buttonEditUserName.setVisibility(View.VISIBLE);
        buttonSaveUserName.setVisibility(View.GONE);

        userHintJoker = findViewById(R.id.txt_hint_joker_number);
        userSolutionJoker = findViewById(R.id.txt_solution_joker_number);
        userLevel = findViewById(R.id.txt_user_level);

        buttonProfilePhoto = findViewById(R.id.imageView_profilePhoto);
        buttonProfilePhoto.setOnClickListener(clickListener);

        buttonHome = findViewById(R.id.btn_home);
        buttonHome.setOnClickListener(clickListener);



        //LAYOUT BACKGROUND COLOR INITIALIZATION
        myDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        myDialog.setContentView(R.layout.select_profile_icon);
        changeActivityBackgroundColor(myDialog, R.id.layout_main_select_profile_icon);

        // Called last so that every view the callback writes to is already bound. The read
        // completes asynchronously, so the statistic fields keep their defaults until onDataChange
        // runs.
        getUserDetailsFromDatabase();
    }


    /**
     * Called only from onDataChange, so the fields it copies into rows are already loaded. The
     * strings are built at selection time from the current field values.
     */
    private void spinnerUserPeriod() {
        // Spinner element
        Spinner spinner_period = findViewById(R.id.spinner_user_period);
        // The same spinner_item layout is used for the closed spinner and for its drop-down
        // entries.
        final ArrayAdapter<String> adapter_period = new ArrayAdapter<String>(this, R.layout.spinner_item, paths_period);
        adapter_period.setDropDownViewResource(R.layout.spinner_item);
        spinner_period.setAdapter(adapter_period);
        // Android reports the initial selection, position 0, once the spinner is set up, so the
        // daily table appears without any user action. Each later choice replaces it.
        spinner_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
                // Positions follow paths_period. Every case produces six rows in a fixed order:
                // score, average score, average time, minimum time, maximum time and
                // solved-question count. Only the labels and the period suffix of the fields
                // change between cases.
                switch (position) {
                    case 0: //DAILY
                        // Clearing first keeps rows from the previous selection out of the new
                        // table, because the list is a field shared between selections.
                        userRankDetailsPeriodly.clear();

                        //USER SCORE AND RANKING INFORMATION
                        List<String> user_score = Arrays.asList(
                                getString(R.string.daily_score),
                                String.valueOf(user_score_daily),
                                String.valueOf(user_score_rank_daily));
                        // Arrays.asList returns a fixed-size view, so each row is copied into an
                        // ArrayList that matches the element type of userRankDetailsPeriodly.
                        ArrayList<String> user_score_points = new ArrayList<String>(user_score);

                        //USER AVERAGE SCORE AND RANKING INFORMATION
                        List<String> user_avg_score = Arrays.asList(
                                getString(R.string.daily_avg_score),
                                String.valueOf(truncateDouble(user_avg_score_daily)),
                                String.valueOf(user_avg_score_rank_daily));
                        // Doubles go through truncateDouble before String.valueOf, so an average
                        // of 3.14159 shows as "3.14". A whole value such as 12.0 shows as "12.0",
                        // because the Double is turned into text again.
                        ArrayList<String> user_avg_score_points = new ArrayList<String>(user_avg_score);

                        //USER AVERAGE TIME AND RANKING INFORMATION
                        List<String> user_avg_time = Arrays.asList(
                                getString(R.string.daily_avg_time),
                                String.valueOf(truncateDouble(user_avg_time_daily)),
                                String.valueOf(user_avg_time_rank_daily));
                        ArrayList<String> user_avg_time_points = new ArrayList<String>(user_avg_time);

                        //USER MIN TIME AND RANKING INFORMATION
                        List<String> user_min_time = Arrays.asList(
                                getString(R.string.daily_min_time),
                                String.valueOf(truncateDouble(user_min_time_daily)),
                                String.valueOf(user_min_time_rank_daily));
                        ArrayList<String> user_min_time_points = new ArrayList<String>(user_min_time);

                        //USER MAX TIME AND RANKING INFORMATION
                        List<String> user_max_time = Arrays.asList(
                                getString(R.string.daily_max_time),
                                String.valueOf(truncateDouble(user_max_time_daily)),
                                String.valueOf(user_max_time_rank_daily));
                        ArrayList<String> user_max_time_points = new ArrayList<String>(user_max_time);

                        //USER SOLVED QUESTION NUMBER AND RANKING INFORMATION
                        List<String> user_solved_question_number= Arrays.asList(
                                getString(R.string.daily_question),
                                String.valueOf(solved_question_number_daily),
                                String.valueOf(solved_question_number_rank_daily));
                        ArrayList<String> user_solved_question_number_points = new ArrayList<String>(user_solved_question_number);

                        // The order of these adds decides the order of the table rows below the
                        // header.
                        userRankDetailsPeriodly.add(user_score_points); //index=0
                        userRankDetailsPeriodly.add(user_avg_score_points); //index=1
                        userRankDetailsPeriodly.add(user_avg_time_points);
                        userRankDetailsPeriodly.add(user_min_time_points);
                        userRankDetailsPeriodly.add(user_max_time_points);
                        userRankDetailsPeriodly.add(user_solved_question_number_points);
                        // Builds the table from the list just filled. An empty list would give a
                        // table with only its header.
                        createUserPeriodTable(userRankDetailsPeriodly);

                        break;
                    // Same row layout as the daily case, taken from the weekly fields and labels.
                    case 1: //WEEKLY
                        userRankDetailsPeriodly.clear();

                        //USER SCORE AND RANKING INFORMATION
                        List<String> user_score2 = Arrays.asList(
                                getString(R.string.weekly_score),
                                String.valueOf(user_score_weekly),
                                String.valueOf(user_score_rank_weekly));
                        ArrayList<String> user_score_points2 = new ArrayList<String>(user_score2);

                        //USER AVERAGE SCORE AND RANKING INFORMATION
                        List<String> user_avg_score2 = Arrays.asList(
                                getString(R.string.weekly_avg_score),
                                String.valueOf(truncateDouble(user_avg_score_weekly)),
                                String.valueOf(user_avg_score_rank_weekly));
                        ArrayList<String> user_avg_score_points2 = new ArrayList<String>(user_avg_score2);

                        //USER AVERAGE TIME AND RANKING INFORMATION
                        List<String> user_avg_time2 = Arrays.asList(
                                getString(R.string.weekly_avg_time),
                                String.valueOf(truncateDouble(user_avg_time_weekly)),
                                String.valueOf(user_avg_time_rank_weekly));
                        ArrayList<String> user_avg_time_points2 = new ArrayList<String>(user_avg_time2);

                        //USER MIN TIME AND RANKING INFORMATION
                        List<String> user_min_time2 = Arrays.asList(
                                getString(R.string.weekly_min_time),
                                String.valueOf(truncateDouble(user_min_time_weekly)),
                                String.valueOf(user_min_time_rank_weekly));
                        ArrayList<String> user_min_time_points2 = new ArrayList<String>(user_min_time2);

                        //USER MAX TIME AND RANKING INFORMATION
                        List<String> user_max_time2 = Arrays.asList(
                                getString(R.string.weekly_max_time),
                                String.valueOf(truncateDouble(user_max_time_weekly)),
                                String.valueOf(user_max_time_rank_weekly));
                        ArrayList<String> user_max_time_points2 = new ArrayList<String>(user_max_time2);

                        //USER SOLVED QUESTION NUMBER AND RANKING INFORMATION
                        List<String> user_solved_question_number2= Arrays.asList(
                                getString(R.string.weekly_question),
                                String.valueOf(solved_question_number_weekly),
                                String.valueOf(solved_question_number_rank_weekly));
                        ArrayList<String> user_solved_question_number_points2 = new ArrayList<String>(user_solved_question_number2);

                        userRankDetailsPeriodly.add(user_score_points2); //index=0
                        userRankDetailsPeriodly.add(user_avg_score_points2); //index=1
                        userRankDetailsPeriodly.add(user_avg_time_points2);
                        userRankDetailsPeriodly.add(user_min_time_points2);
                        userRankDetailsPeriodly.add(user_max_time_points2);
                        userRankDetailsPeriodly.add(user_solved_question_number_points2);
                        createUserPeriodTable(userRankDetailsPeriodly);

                        break;
                    // Same row layout, taken from the monthly fields and labels.
                    case 2: //MONTHLY
                        userRankDetailsPeriodly.clear();

                        //USER SCORE AND RANKING INFORMATION
                        List<String> user_score3 = Arrays.asList(
                                getString(R.string.monthly_score),
                                String.valueOf(user_score_monthly),
                                String.valueOf(user_score_rank_monthly));
                        ArrayList<String> user_score_points3 = new ArrayList<String>(user_score3);

                        //USER AVERAGE SCORE AND RANKING INFORMATION
                        List<String> user_avg_score3 = Arrays.asList(
                                getString(R.string.monthly_avg_score),
                                String.valueOf(truncateDouble(user_avg_score_monthly)),
                                String.valueOf(user_avg_score_rank_monthly));
                        ArrayList<String> user_avg_score_points3 = new ArrayList<String>(user_avg_score3);

                        //USER AVERAGE TIME AND RANKING INFORMATION
                        List<String> user_avg_time3 = Arrays.asList(
                                getString(R.string.monthly_avg_time),
                                String.valueOf(truncateDouble(user_avg_time_monthly)),
                                String.valueOf(user_avg_time_rank_monthly));
                        ArrayList<String> user_avg_time_points3 = new ArrayList<String>(user_avg_time3);

                        //USER MIN TIME AND RANKING INFORMATION
                        List<String> user_min_time3 = Arrays.asList(
                                getString(R.string.monthly_min_time),
                                String.valueOf(truncateDouble(user_min_time_monthly)),
                                String.valueOf(user_min_time_rank_monthly));
                        ArrayList<String> user_min_time_points3 = new ArrayList<String>(user_min_time3);

                        //USER MAX TIME AND RANKING INFORMATION
                        List<String> user_max_time3 = Arrays.asList(
                                getString(R.string.monthly_max_time),
                                String.valueOf(truncateDouble(user_max_time_monthly)),
                                String.valueOf(user_max_time_rank_monthly));
                        ArrayList<String> user_max_time_points3 = new ArrayList<String>(user_max_time3);

                        //USER SOLVED QUESTION NUMBER AND RANKING INFORMATION
                        List<String> user_solved_question_number3= Arrays.asList(
                                getString(R.string.monthly_question),
                                String.valueOf(solved_question_number_monthly),
                                String.valueOf(solved_question_number_rank_monthly));
                        ArrayList<String> user_solved_question_number_points3 = new ArrayList<String>(user_solved_question_number3);

                        userRankDetailsPeriodly.add(user_score_points3); //index=0
                        userRankDetailsPeriodly.add(user_avg_score_points3); //index=1
                        userRankDetailsPeriodly.add(user_avg_time_points3);
                        userRankDetailsPeriodly.add(user_min_time_points3);
                        userRankDetailsPeriodly.add(user_max_time_points3);
                        userRankDetailsPeriodly.add(user_solved_question_number_points3);
                        createUserPeriodTable(userRankDetailsPeriodly);

                        break;
                    // Same row layout, taken from the yearly fields and labels.
                    case 3: //YEARLY
                        userRankDetailsPeriodly.clear();

                        //USER SCORE AND RANKING INFORMATION
                        List<String> user_score4 = Arrays.asList(
                                getString(R.string.yearly_score),
                                String.valueOf(user_score_yearly),
                                String.valueOf(user_score_rank_yearly));
                        ArrayList<String> user_score_points4 = new ArrayList<String>(user_score4);

                        //USER AVERAGE SCORE AND RANKING INFORMATION
                        List<String> user_avg_score4 = Arrays.asList(
                                getString(R.string.yearly_avg_score),
                                String.valueOf(truncateDouble(user_avg_score_yearly)),
                                String.valueOf(user_avg_score_rank_yearly));
                        ArrayList<String> user_avg_score_points4 = new ArrayList<String>(user_avg_score4);

                        //USER AVERAGE TIME AND RANKING INFORMATION
                        List<String> user_avg_time4 = Arrays.asList(
                                getString(R.string.yearly_avg_time),
                                String.valueOf(truncateDouble(user_avg_time_yearly)),
                                String.valueOf(user_avg_time_rank_yearly));
                        ArrayList<String> user_avg_time_points4 = new ArrayList<String>(user_avg_time4);

                        //USER MIN TIME AND RANKING INFORMATION
                        List<String> user_min_time4 = Arrays.asList(
                                getString(R.string.yearly_min_time),
                                String.valueOf(truncateDouble(user_min_time_yearly)),
                                String.valueOf(user_min_time_rank_yearly));
                        ArrayList<String> user_min_time_points4 = new ArrayList<String>(user_min_time4);

                        //USER MAX TIME AND RANKING INFORMATION
                        List<String> user_max_time4 = Arrays.asList(
                                getString(R.string.yearly_max_time),
                                String.valueOf(truncateDouble(user_max_time_yearly)),
                                String.valueOf(user_max_time_rank_yearly));
                        ArrayList<String> user_max_time_points4 = new ArrayList<String>(user_max_time4);

                        //USER SOLVED QUESTION NUMBER AND RANKING INFORMATION
                        List<String> user_solved_question_number4= Arrays.asList(
                                getString(R.string.yearly_question),
                                String.valueOf(solved_question_number_yearly),
                                String.valueOf(solved_question_number_rank_yearly));
                        ArrayList<String> user_solved_question_number_points4 = new ArrayList<String>(user_solved_question_number4);

                        userRankDetailsPeriodly.add(user_score_points4); //index=0
                        userRankDetailsPeriodly.add(user_avg_score_points4); //index=1
                        userRankDetailsPeriodly.add(user_avg_time_points4);
                        userRankDetailsPeriodly.add(user_min_time_points4);
                        userRankDetailsPeriodly.add(user_max_time_points4);
                        userRankDetailsPeriodly.add(user_solved_question_number_points4);
                        createUserPeriodTable(userRankDetailsPeriodly);
                        break;
                    // Same row layout, taken from the fields ending in _ever with the all-time
                    // labels.
                    case 4: //ALL-TIME
                        userRankDetailsPeriodly.clear();

                        //USER SCORE AND RANKING INFORMATION
                        List<String> user_score5 = Arrays.asList(
                                getString(R.string.all_time_score),
                                String.valueOf(user_score_ever),
                                String.valueOf(user_score_rank_ever));
                        ArrayList<String> user_score_points5 = new ArrayList<String>(user_score5);

                        //USER AVERAGE SCORE AND RANKING INFORMATION
                        List<String> user_avg_score5 = Arrays.asList(
                                getString(R.string.all_time_avg_score),
                                String.valueOf(truncateDouble(user_avg_score_ever)),
                                String.valueOf(user_avg_score_rank_ever));
                        ArrayList<String> user_avg_score_points5 = new ArrayList<String>(user_avg_score5);

                        //USER AVERAGE TIME AND RANKING INFORMATION
                        List<String> user_avg_time5 = Arrays.asList(
                                getString(R.string.all_time_avg_time),
                                String.valueOf(truncateDouble(user_avg_time_ever)),
                                String.valueOf(user_avg_time_rank_ever));
                        ArrayList<String> user_avg_time_points5 = new ArrayList<String>(user_avg_time5);

                        //USER MIN TIME AND RANKING INFORMATION
                        List<String> user_min_time5 = Arrays.asList(
                                getString(R.string.all_time_min_time),
                                String.valueOf(truncateDouble(user_min_time_ever)),
                                String.valueOf(user_min_time_rank_ever));
                        ArrayList<String> user_min_time_points5 = new ArrayList<String>(user_min_time5);

                        //USER MAX TIME AND RANKING INFORMATION
                        List<String> user_max_time5 = Arrays.asList(
                                getString(R.string.all_time_max_time),
                                String.valueOf(truncateDouble(user_max_time_ever)),
                                String.valueOf(user_max_time_rank_ever));
                        ArrayList<String> user_max_time_points5 = new ArrayList<String>(user_max_time5);

                        //USER SOLVED QUESTION NUMBER AND RANKING INFORMATION
                        List<String> user_solved_question_number5= Arrays.asList(
                                getString(R.string.all_time_question),
                                String.valueOf(solved_question_number_ever),
                                String.valueOf(solved_question_number_rank_ever));
                        ArrayList<String> user_solved_question_number_points5 = new ArrayList<String>(user_solved_question_number5);

                        userRankDetailsPeriodly.add(user_score_points5); //index=0
                        userRankDetailsPeriodly.add(user_avg_score_points5); //index=1
                        userRankDetailsPeriodly.add(user_avg_time_points5);
                        userRankDetailsPeriodly.add(user_min_time_points5);
                        userRankDetailsPeriodly.add(user_max_time_points5);
                        userRankDetailsPeriodly.add(user_solved_question_number_points5);
                        createUserPeriodTable(userRankDetailsPeriodly);
                        break;
                }
            }

            // Nothing needs to happen here: the table from the last selection stays on screen.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Reads four extras and casts each to String. An extra stored as another Serializable type
     * would throw ClassCastException, and an absent one leaves the field null.
     */
    private void setDateDetails(){
        Intent intent = getIntent();
        day = (String) intent.getSerializableExtra("day");
        week_of_year = (String) intent.getSerializableExtra("week_of_year");
        month_of_year = (String) intent.getSerializableExtra("month_of_year");
        year_of_game = (String) intent.getSerializableExtra("year_of_game");
    }


    /**
     * A single-value listener reads the node once and does not follow later changes. The screen
     * therefore shows a snapshot of the data, while name and icon saves update the views directly.
     */
    private void getUserDetailsFromDatabase() {
        //USER PROFILE DATA SYNCHRONIZATION from Web Database
        mUserResultsDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Fills both the label and the edit field so that edit mode starts from the stored
                // name.
                user_name = (String) dataSnapshot.child("userName").getValue();
                userName.setText(user_name);
                userNameEdit.setText(user_name);

                // Read through Number and intValue because the database hands back integers as
                // Long, and setImageResource needs an int id.
                user_profile_photo = ((Number) dataSnapshot.child("userProfilePhoto").getValue()).intValue();
                buttonProfilePhoto.setImageResource(user_profile_photo);

                // These casts assume every key exists with a whole-number value. getValue returns
                // null for an absent child, and unboxing that null into a long field throws
                // NullPointerException inside the callback.
                user_level = (Long) dataSnapshot.child("userLevel").getValue();
                hint_joker_number = (Long) dataSnapshot.child("userHintJoker").getValue();
                solution_joker_number = (Long) dataSnapshot.child("userSolutionJoker").getValue();
                userLevel.setText(String.valueOf(user_level));
                userHintJoker.setText(String.valueOf(hint_joker_number));
                userSolutionJoker.setText(String.valueOf(solution_joker_number));

                //USER SCORE INFORMATION
                user_score_ever = (Long) dataSnapshot.child("userScoreEver").getValue();
                // Totals are whole numbers in the database, so a Long cast is enough for them.
                user_score_daily = (Long) dataSnapshot.child("userScoreDaily").getValue();
                user_score_weekly = (Long) dataSnapshot.child("userScoreWeekly").getValue();
                user_score_monthly = (Long) dataSnapshot.child("userScoreMonthly").getValue();
                user_score_yearly = (Long) dataSnapshot.child("userScoreYearly").getValue();

                //USER RANK INFORMATION!!!
                user_score_rank_ever = (Long) dataSnapshot.child("userScoreRankEver").getValue();
                user_score_rank_daily = (Long) dataSnapshot.child("userScoreRankDaily").getValue();
                user_score_rank_weekly = (Long) dataSnapshot.child("userScoreRankWeekly").getValue();
                user_score_rank_monthly = (Long) dataSnapshot.child("userScoreRankMonthly").getValue();
                user_score_rank_yearly = (Long) dataSnapshot.child("userScoreRankYearly").getValue();

                //USER AVERAGE SCORE INFORMATION
                user_avg_score_ever = convertNumberToDouble(dataSnapshot, "userAvgScoreEver");
                // Averages and times may be stored either as whole numbers, which come back as
                // Long, or as decimals, which come back as Double. convertNumberToDouble accepts
                // both forms.
                user_avg_score_daily = convertNumberToDouble(dataSnapshot, "userAvgScoreDaily");
                user_avg_score_weekly = convertNumberToDouble(dataSnapshot, "userAvgScoreWeekly");
                user_avg_score_monthly = convertNumberToDouble(dataSnapshot, "userAvgScoreMonthly");
                user_avg_score_yearly = convertNumberToDouble(dataSnapshot, "userAvgScoreYearly");

                //USER AVERAGE SCORE RANK INFORMATION
                user_avg_score_rank_ever = (Long) dataSnapshot.child("userAvgScoreRankEver").getValue();
                user_avg_score_rank_daily = (Long) dataSnapshot.child("userAvgScoreRankDaily").getValue();
                user_avg_score_rank_weekly = (Long) dataSnapshot.child("userAvgScoreRankWeekly").getValue();
                user_avg_score_rank_monthly = (Long) dataSnapshot.child("userAvgScoreRankMonthly").getValue();
                user_avg_score_rank_yearly = (Long) dataSnapshot.child("userAvgScoreRankYearly").getValue();

                //USER AVERAGE TIME INFORMATION
                user_avg_time_ever = convertNumberToDouble(dataSnapshot, "userAvgTimeEver");
                user_avg_time_daily = convertNumberToDouble(dataSnapshot, "userAvgTimeDaily");
                user_avg_time_weekly = convertNumberToDouble(dataSnapshot, "userAvgTimeWeekly");
                user_avg_time_monthly = convertNumberToDouble(dataSnapshot, "userAvgTimeMonthly");
                user_avg_time_yearly = convertNumberToDouble(dataSnapshot, "userAvgTimeYearly");

                //USER AVERAGE TIME RANK INFORMATION
                user_avg_time_rank_ever = (Long) dataSnapshot.child("userAvgTimeRankEver").getValue();
                user_avg_time_rank_daily = (Long) dataSnapshot.child("userAvgTimeRankDaily").getValue();
                user_avg_time_rank_weekly = (Long) dataSnapshot.child("userAvgTimeRankWeekly").getValue();
                user_avg_time_rank_monthly = (Long) dataSnapshot.child("userAvgTimeRankMonthly").getValue();
                user_avg_time_rank_yearly = (Long) dataSnapshot.child("userAvgTimeRankYearly").getValue();

                //USER MINIMUM TIME INFORMATION
                user_min_time_ever = convertNumberToDouble(dataSnapshot, "userMinTimeEver");
                user_min_time_daily = convertNumberToDouble(dataSnapshot, "userMinTimeDaily");
                user_min_time_weekly = convertNumberToDouble(dataSnapshot, "userMinTimeWeekly");
                user_min_time_monthly = convertNumberToDouble(dataSnapshot, "userMinTimeMonthly");
                user_min_time_yearly = convertNumberToDouble(dataSnapshot, "userMinTimeYearly");

                //USER MINIMUM TIME RANK INFORMATION
                user_min_time_rank_ever = (Long) dataSnapshot.child("userMinTimeRankEver").getValue();
                user_min_time_rank_daily = (Long) dataSnapshot.child("userMinTimeRankDaily").getValue();
                user_min_time_rank_weekly = (Long) dataSnapshot.child("userMinTimeRankWeekly").getValue();
                user_min_time_rank_monthly = (Long) dataSnapshot.child("userMinTimeRankMonthly").getValue();
                user_min_time_rank_yearly = (Long) dataSnapshot.child("userMinTimeRankYearly").getValue();

                //USER MAXIMUM TIME INFORMATION
                user_max_time_ever = convertNumberToDouble(dataSnapshot, "userMaxTimeEver");
                user_max_time_daily = convertNumberToDouble(dataSnapshot, "userMaxTimeDaily");
                user_max_time_weekly = convertNumberToDouble(dataSnapshot, "userMaxTimeWeekly");
                user_max_time_monthly = convertNumberToDouble(dataSnapshot, "userMaxTimeMonthly");
                user_max_time_yearly = convertNumberToDouble(dataSnapshot, "userMaxTimeYearly");

                //USER MAXIMUM TIME RANK INFORMATION
                user_max_time_rank_ever = (Long) dataSnapshot.child("userMaxTimeRankEver").getValue();
                user_max_time_rank_daily = (Long) dataSnapshot.child("userMaxTimeRankDaily").getValue();
                user_max_time_rank_weekly = (Long) dataSnapshot.child("userMaxTimeRankWeekly").getValue();
                user_max_time_rank_monthly = (Long) dataSnapshot.child("userMaxTimeRankMonthly").getValue();
                user_max_time_rank_yearly = (Long) dataSnapshot.child("userMaxTimeRankYearly").getValue();

                //USER SOLVED QUESTION INFORMATION
                solved_question_number_ever = (Long) dataSnapshot.child("userSolvedQuestionNumberEver").getValue();
                solved_question_number_daily = (Long) dataSnapshot.child("userSolvedQuestionNumberDaily").getValue();
                solved_question_number_weekly = (Long) dataSnapshot.child("userSolvedQuestionNumberWeekly").getValue();
                solved_question_number_monthly = (Long) dataSnapshot.child("userSolvedQuestionNumberMonthly").getValue();
                solved_question_number_yearly = (Long) dataSnapshot.child("userSolvedQuestionNumberYearly").getValue();

                //USER SOLVED QUESTION RANK INFORMATION
                solved_question_number_rank_ever = (Long) dataSnapshot.child("userSolvedQuestionNumberRankEver").getValue();
                solved_question_number_rank_daily = (Long) dataSnapshot.child("userSolvedQuestionNumberRankDaily").getValue();
                solved_question_number_rank_weekly = (Long) dataSnapshot.child("userSolvedQuestionNumberRankWeekly").getValue();
                solved_question_number_rank_monthly = (Long) dataSnapshot.child("userSolvedQuestionNumberRankMonthly").getValue();
                solved_question_number_rank_yearly = (Long) dataSnapshot.child("userSolvedQuestionNumberRankYearly").getValue();


                // The date extras and the spinner are set up only after every field above has been
                // assigned, so the first table shows loaded values rather than zeros.
                setDateDetails();
                spinnerUserPeriod();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Casts to Number so that a Long or a Double read from the database both convert. A missing
     * key gives null and throws at doubleValue.
     */
    private double convertNumberToDouble(DataSnapshot dataSnapshot, String userVariableName){
        return ((Number) dataSnapshot.child(userVariableName).getValue()).doubleValue();
    }


    /**
     * Keeps at most two fraction digits. DecimalFormat rounds with its default HALF_EVEN mode, so
     * 2.678 becomes 2.68 and 3.1 stays 3.1, and zero padding is never added.
     */
    public Double truncateDouble(double value){
        // "#.##" has no grouping symbol, so large values are written without separators and can be
        // parsed back directly, for example 12345.678 becomes "12345.68".
        DecimalFormat df = new DecimalFormat("#.##");
        // US symbols with a '.' separator keep the formatted text parseable by Double.parseDouble.
        // A device locale with a comma decimal separator would otherwise produce text such as
        // "3,14", which parseDouble rejects.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        double truncatedDouble = Double.parseDouble(df.format(value));

        return truncatedDouble;
    }

    /**
     * Draws a header row and then one row per entry, using the first three strings of each entry
     * as the columns. The finished table replaces whatever the scroll view held before.
     */
    void createUserPeriodTable(ArrayList<ArrayList<String>> rankDetailsPeriodly) {
        TableGenerator tg = new TableGenerator(getApplicationContext());

        ScrollView scrollView = findViewById(R.id.scrollViewlayout_userRanks);
        String bacgroundColor = "#5D8AC3";
        // Reads the colour resource as text so that it can be passed in the same string form as
        // the hex colours used here.
        String textColor = getResources().getString(R.color.colorWhite);
        String[] headerRow = {getString(R.string.ranking_type), getString(R.string.score), getString(R.string.ranking)};

        tg.addRow(headerRow, bacgroundColor, textColor);
        // Rows alternate backgrounds by index: for six rows, r = 0, 2 and 4 are fully transparent
        // and r = 1, 3 and 5 get the faint tint.
        for (int r = 0; r < rankDetailsPeriodly.size(); r++) {
            String[] row = {rankDetailsPeriodly.get(r).get(0), rankDetailsPeriodly.get(r).get(1), rankDetailsPeriodly.get(r).get(2)};
            if (r % 2 == 0) {
                tg.addRow(row, "#00000000",
                        textColor);
            } else {
                // The assignment overwrites the header colour variable. That causes no harm,
                // because the header row has already been added.
                bacgroundColor = "#0D00BCD4";
                tg.addRow(row, bacgroundColor,
                        textColor);
            }
        }

        // A ScrollView accepts only one direct child, so the old table must be removed before the
        // new one is added on each spinner change.
        scrollView.removeAllViews();
        scrollView.addView(tg.getTable());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for GET_FROM_GALLERY that the user confirmed are handled. Cancelled picks
        // and other request codes leave the photo as it is.
        if (requestCode == GET_FROM_GALLERY && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // Picasso loads the chosen URI, rotates it by 270 degrees and fits and centre-crops it
            // into the photo view. This changes only what is shown: nothing is written to the
            // database, so the stored icon returns on the next load.
            Picasso.get().load(selectedImage).rotate(270).fit().centerCrop().into(buttonProfilePhoto);
        }
    }

    /**
     * finish removes this screen, so pressing Back from MainActivity does not return here.
     */
    private void goToHome() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Applies the chosen theme to three places: the activity's main layout, a view inside the
     * given dialog found by id, and the spinner's drop-down background. Each dialog re-inflation
     * needs a fresh call, because the new views start with layout defaults.
     */
    public void changeActivityBackgroundColor(Dialog dialog, int id_in_layout) {
        View mainLayout = findViewById (R.id.layout_profile_main);
        View viewPopUp = dialog.findViewById(id_in_layout);
        Spinner spinner_periodDistribution = findViewById(R.id.spinner_user_period);
        // The popup background is cast to ColorDrawable so its colour can be changed in place. A
        // popup background of any other drawable type would throw here.
        ColorDrawable popUpBackgroundColor = (ColorDrawable) spinner_periodDistribution.getPopupBackground();
        // "black_wall" is the one theme that uses the full-screen drawable for both layouts. Its
        // popup still gets the plain black colour, because a drawable cannot be set through
        // ColorDrawable.setColor.
        if (selected_background_color.equals("black_wall")) {
            mainLayout.setBackgroundResource(R.drawable.screen_background_full);
            viewPopUp.setBackgroundResource(R.drawable.screen_background_full);
            popUpBackgroundColor.setColor(getResources().getColor(R.color.colorBackgroundBlack));

        }
        else {
            // Each known key sets one matching colour on all three targets. A key not listed here
            // leaves every background as the layout defined it.
            switch (selected_background_color) {
                case "blue":
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlue));
                    viewPopUp.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlue));
                    popUpBackgroundColor.setColor(getResources().getColor(R.color.colorBackgroundBlue));
                    break;
                case "red":
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundRed));
                    viewPopUp.setBackgroundColor(getResources().getColor(R.color.colorBackgroundRed));
                    popUpBackgroundColor.setColor(getResources().getColor(R.color.colorBackgroundRed));
                    break;
                case "purple":
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundPurple));
                    viewPopUp.setBackgroundColor(getResources().getColor(R.color.colorBackgroundPurple));
                    popUpBackgroundColor.setColor(getResources().getColor(R.color.colorBackgroundPurple));
                    break;
                case "orange":
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundOrange));
                    viewPopUp.setBackgroundColor(getResources().getColor(R.color.colorBackgroundOrange));
                    popUpBackgroundColor.setColor(getResources().getColor(R.color.colorBackgroundOrange));
                    break;
                case "green":
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGreen));
                    viewPopUp.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGreen));
                    popUpBackgroundColor.setColor(getResources().getColor(R.color.colorBackgroundGreen));
                    break;
                case "black":
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
                    viewPopUp.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
                    popUpBackgroundColor.setColor(getResources().getColor(R.color.colorBackgroundBlack));
                    break;
            }
        }
    }

    /**
     * Resets all fifteen dialog icons to their unselected drawables so that at most one shows the
     * selected version after a tap. It relies on selectProfileImage having bound the views first.
     */
    private void unhighlightAllImages() {
        buttonE1.setImageResource(R.drawable.profile_icon_e_1);
        buttonE2.setImageResource(R.drawable.profile_icon_e_2);
        buttonE3.setImageResource(R.drawable.profile_icon_e_3);
        buttonI1.setImageResource(R.drawable.profile_icon_i_1);
        buttonI2.setImageResource(R.drawable.profile_icon_i_2);
        buttonI3.setImageResource(R.drawable.profile_icon_i_3);
        buttonPi1.setImageResource(R.drawable.profile_icon_pi_1);
        buttonPi2.setImageResource(R.drawable.profile_icon_pi_2);
        buttonPi3.setImageResource(R.drawable.profile_icon_pi_3);
        button11.setImageResource(R.drawable.profile_icon_1_1);
        button12.setImageResource(R.drawable.profile_icon_1_2);
        button13.setImageResource(R.drawable.profile_icon_1_3);
        button01.setImageResource(R.drawable.profile_icon_0_1);
        button02.setImageResource(R.drawable.profile_icon_0_2);
        button03.setImageResource(R.drawable.profile_icon_0_3);

    }

    /**
     * Rebinds every icon view from a freshly set content view each time the dialog opens. This
     * means all icons start unhighlighted even if one was selected in an earlier opening.
     */
    private void selectProfileImage() {
        // Setting the content view again creates new views, so the theme has to be applied again
        // below before the dialog is shown.
        myDialog.setContentView(R.layout.select_profile_icon);

        //LAYOUT BACKGROUND COLOR INITIALIZATION
        changeActivityBackgroundColor(myDialog, R.id.layout_main_select_profile_icon);

        // Each icon is looked up in the dialog, not the activity, and given the shared listener.
        // That listener tells the icons apart by view id, so the ids here must match its branches.
        buttonE1 = myDialog.findViewById(R.id.iv_e1);
        buttonE1.setOnClickListener(profileImageClickListener);
        buttonE2 = myDialog.findViewById(R.id.iv_e2);
        buttonE2.setOnClickListener(profileImageClickListener);
        buttonE3 = myDialog.findViewById(R.id.iv_e3);
        buttonE3.setOnClickListener(profileImageClickListener);
        buttonI1 = myDialog.findViewById(R.id.iv_i1);
        buttonI1.setOnClickListener(profileImageClickListener);
        buttonI2 = myDialog.findViewById(R.id.iv_i2);
        buttonI2.setOnClickListener(profileImageClickListener);
        buttonI3 = myDialog.findViewById(R.id.iv_i3);
        buttonI3.setOnClickListener(profileImageClickListener);
        buttonPi1 = myDialog.findViewById(R.id.iv_pi1);
        buttonPi1.setOnClickListener(profileImageClickListener);
        buttonPi2 = myDialog.findViewById(R.id.iv_pi2);
        buttonPi2.setOnClickListener(profileImageClickListener);
        buttonPi3 = myDialog.findViewById(R.id.iv_pi3);
        buttonPi3.setOnClickListener(profileImageClickListener);
        button11 = myDialog.findViewById(R.id.iv_11);
        button11.setOnClickListener(profileImageClickListener);
        button12 = myDialog.findViewById(R.id.iv_12);
        button12.setOnClickListener(profileImageClickListener);
        button13 = myDialog.findViewById(R.id.iv_13);
        button13.setOnClickListener(profileImageClickListener);
        button01 = myDialog.findViewById(R.id.iv_01);
        button01.setOnClickListener(profileImageClickListener);
        button02 = myDialog.findViewById(R.id.iv_02);
        button02.setOnClickListener(profileImageClickListener);
        button03 = myDialog.findViewById(R.id.iv_03);
        button03.setOnClickListener(profileImageClickListener);

        // The Save button goes through the same listener, which resolves imagePath to a drawable
        // id, stores it and closes the dialog.
        ImageView buttonSaveProfilePhoto = myDialog.findViewById(R.id.btn_save_profile_icon);
        buttonSaveProfilePhoto.setOnClickListener(profileImageClickListener);

        // The dialog is shown only after all listeners are attached and the background is
        // coloured.
        myDialog.show();
    }

    /**
     * Switches the header into edit mode by hiding the label and edit button and showing the text
     * field and save button. The handler set below does the reverse after saving.
     */
    private void editUserName() {

        buttonSaveUserName.setOnClickListener(clickListener);
        userName.setVisibility(View.GONE);
        userNameEdit.setVisibility(View.VISIBLE);
        buttonEditUserName.setVisibility(View.GONE);
        buttonSaveUserName.setVisibility(View.VISIBLE);

        // This listener replaces the one set a few lines above, so a tap on Save runs only this
        // block.
        buttonSaveUserName.setOnClickListener(view -> {
            // The text has already passed the filters, so it holds at most 12 characters and none
            // of the blocked symbols. An empty field is saved as an empty string.
            String newUserName = userNameEdit.getText().toString();
            userName.setText(newUserName);
            // Updates the label locally and writes the name to the database in the same tap. The
            // view does not wait for the write to finish, so a failed write would leave the label
            // showing the new name while the stored name stays old.
            mUserResultsDatabaseRef.child("userName").setValue(newUserName);
            buttonEditUserName.setVisibility(View.VISIBLE);
            buttonSaveUserName.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
            userNameEdit.setVisibility(View.GONE);

        });
    }


}
