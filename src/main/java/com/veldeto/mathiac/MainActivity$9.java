package com.veldeto.mathiac;

import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * When data arrives, shows the users panel with both names as hints, then either waits for a
 * button choice or starts play on its own, depending on game type.
 */
class MainActivity$9 implements ValueEventListener {
    final com.veldeto.mathiac.MainActivity this$0;
    final TextView val$guestUserName;
    final String val$host_user_name;
    final TextView val$hostUserName;
    final ImageButton val$playNowButton;
    final ImageButton val$playLaterButton;
    final String val$selected_game_type;

    MainActivity$9(com.veldeto.mathiac.MainActivity mainActivity, TextView textView, String str, TextView textView2, String str2, ImageButton imageButton, ImageButton imageButton2) {
        this.this$0 = mainActivity;
        this.val$hostUserName = textView;
        this.val$host_user_name = str;
        this.val$guestUserName = textView2;
        this.val$selected_game_type = str2;
        this.val$playNowButton = imageButton;
        this.val$playLaterButton = imageButton2;

    }

    public void onDataChange(DataSnapshot dataSnapshot) {
        // 0 is View.VISIBLE.
        this.this$0.myDialog.findViewById(R.id.layout_users).setVisibility(0);
        this.val$hostUserName.setHint(this.val$host_user_name);
        this.val$guestUserName.setHint(this.this$0.user_name);
        // Only "free" offers a choice between now and later. Any other type starts after 3000 ms
        // without asking.
        if (this.val$selected_game_type.equals("free")) {
            // The first tap posts the delayed start, 3000 ms later, and unhooks the button so
            // that a second tap cannot start play again.
            this.val$playNowButton.setOnClickListener(v -> {
                v.setOnClickListener(null);
                new Handler().postDelayed(new MainActivity$9$1(this), 3000);
            });
            this.val$playLaterButton.setOnClickListener(v -> {
                this.this$0.goToCurrentGames();
                this.this$0.myDialog.dismiss();
            });
        } else {
            new Handler().postDelayed(new MainActivity$9$2(this), 3000);
        }
    }

    /**
     * On error nothing is shown and no button is wired.
     */
    public void onCancelled(DatabaseError databaseError) {
    }
}
