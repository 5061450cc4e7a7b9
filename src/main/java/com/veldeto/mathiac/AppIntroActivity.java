/*
 * Shows a ten-page picture walkthrough, choosing the Turkish images when the "device_language"
 * extra equals "tr" and the English ones otherwise, with ten circle buttons whose backgrounds mark
 * the current page. onCreate reads the extras, builds a database reference under Users/<user_id>,
 * shows the first image and then calls appIntro. appIntro writes isFirstStart as false and
 * attaches the Next listener. The listener keeps its own page counter. Each tap moves to the next
 * image until the last one is reached, and the tap after that opens MainActivity and finishes this
 * activity.
 */
package com.veldeto.mathiac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class AppIntroActivity extends AppCompatActivity {

    /**
     * The btnCircle fields are only used in onCreate to set the starting backgrounds; the Next
     * listener looks the circles up again through button_Ids.
     */
    Button btnNext, btnCircle1, btnCircle2, btnCircle3, btnCircle4, btnCircle5, btnCircle6, btnCircle7, btnCircle8, btnCircle9, btnCircle10;
    /**
     * Position i here is the indicator for image i in both image arrays, so the three arrays must
     * stay the same length and in the same order.
     */
    private static final int[] button_Ids = {R.id.btn_circle1, R.id.btn_circle2, R.id.btn_circle3, R.id.btn_circle4, R.id.btn_circle5, R.id.btn_circle6, R.id.btn_circle7,
            R.id.btn_circle8, R.id.btn_circle9, R.id.btn_circle10};
    ImageView imageViewAppIntro;
    /**
     * Ten entries, matching the bound of 10 checked in the Next listener; adding a page means
     * changing both image arrays, button_Ids and that bound together.
     */
    int[] arrayAppIntroImagesEn = {R.drawable.app_intro_en_1, R.drawable.app_intro_en_2, R.drawable.app_intro_en_3, R.drawable.app_intro_en_4, R.drawable.app_intro_en_5, R.drawable.app_intro_en_6,
            R.drawable.app_intro_en_7, R.drawable.app_intro_en_8, R.drawable.app_intro_en_9, R.drawable.app_intro_en_10};
    int[] arrayAppIntroImagesTr = {R.drawable.app_intro_tr_1, R.drawable.app_intro_tr_2, R.drawable.app_intro_tr_3, R.drawable.app_intro_tr_4, R.drawable.app_intro_tr_5, R.drawable.app_intro_tr_6,
            R.drawable.app_intro_tr_7, R.drawable.app_intro_tr_8, R.drawable.app_intro_tr_9, R.drawable.app_intro_tr_10};

    public String device_language;
    public String user_id;

    private DatabaseReference mUserDatabaseRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        imageViewAppIntro = findViewById(R.id.imageView_appIntro);
        btnCircle1 = findViewById(R.id.btn_circle1);
        btnCircle2 = findViewById(R.id.btn_circle2);
        btnCircle3 = findViewById(R.id.btn_circle3);
        btnCircle4 = findViewById(R.id.btn_circle4);
        btnCircle5 = findViewById(R.id.btn_circle5);
        btnCircle6 = findViewById(R.id.btn_circle6);
        btnCircle7 = findViewById(R.id.btn_circle7);
        btnCircle8 = findViewById(R.id.btn_circle8);
        btnCircle9 = findViewById(R.id.btn_circle9);
        btnCircle10 = findViewById(R.id.btn_circle10);

        // Only the first circle starts filled because onCreate shows image 0 below.
        btnCircle1.setBackgroundResource(R.drawable.circle_filled);
        btnCircle2.setBackgroundResource(R.drawable.circle_empty);
        btnCircle3.setBackgroundResource(R.drawable.circle_empty);
        btnCircle4.setBackgroundResource(R.drawable.circle_empty);
        btnCircle5.setBackgroundResource(R.drawable.circle_empty);
        btnCircle6.setBackgroundResource(R.drawable.circle_empty);
        btnCircle7.setBackgroundResource(R.drawable.circle_empty);
        btnCircle8.setBackgroundResource(R.drawable.circle_empty);
        btnCircle9.setBackgroundResource(R.drawable.circle_empty);
        btnCircle10.setBackgroundResource(R.drawable.circle_empty);

        Intent intentFromMain = getIntent();
        device_language = intentFromMain.getStringExtra("device_language");
        user_id = intentFromMain.getStringExtra("user_id");

        // The reference must exist before appIntro runs, since appIntro writes through it straight
        // away.
        mUserDatabaseRef = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id);

        // Objects.equals accepts a null language, so a missing extra falls back to the English
        // images.
        if(Objects.equals(device_language, "tr")) {
            Picasso.get().load(arrayAppIntroImagesTr[0]).into(imageViewAppIntro);
        } else {
            Picasso.get().load(arrayAppIntroImagesEn[0]).into(imageViewAppIntro);
        }

        appIntro();
    }

    public void appIntro() {
        // The flag is written as soon as the intro opens, before any page is turned, so leaving
        // the intro early still leaves it false.
        mUserDatabaseRef.child("isFirstStart").setValue(false);

        btnNext = findViewById(R.id.btn_next);

        btnNext.setOnClickListener(new View.OnClickListener() {
            // The counter lives in the anonymous listener and starts at 1 because onCreate already
            // shows image 0; it is the index of the image the next tap loads.
            int currentIndex = 1;
            @Override
            public void onClick(View v) {
                if(currentIndex < 10) {
                    if(Objects.equals(device_language, "tr")) {
                        Picasso.get().load(arrayAppIntroImagesTr[currentIndex]).into(imageViewAppIntro);
                    } else {
                        Picasso.get().load(arrayAppIntroImagesEn[currentIndex]).into(imageViewAppIntro);
                    }
                    // Refills every indicator on each tap, e.g. the first tap (currentIndex 1)
                    // fills btn_circle2 and empties btn_circle1.
                    for (int i = 0; i < button_Ids.length; i++) {
                        Button btn = findViewById(button_Ids[i]);
                        if(currentIndex == i) {
                            btn.setBackgroundResource(R.drawable.circle_filled);
                        } else {
                            btn.setBackgroundResource(R.drawable.circle_empty);
                        }
                    }
                    // Index 9 is the last image, so the button turns into Close; the next tap
                    // arrives with currentIndex 10 and goes home.
                    if(currentIndex == 9) {
                        btnNext.setText(getString(R.string.close));
                        btnNext.setTextSize(25);
                    }
                    currentIndex++;
                } else if(currentIndex == 10) {
                    // The counter is not incremented here, so any further taps before the activity
                    // closes would call goToHome again.
                    goToHome();
                }
            }
        });
    }

    /**
     * finish() removes the intro from the back stack, so Back from MainActivity does not return to
     * it.
     */
    private void goToHome() {
        Intent toMainIntent = new Intent(AppIntroActivity.this, MainActivity.class);
        startActivity(toMainIntent);
        finish();
    }
}
