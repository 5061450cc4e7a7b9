/*
 * Robolectric tests of the start flow. A first launch creates the player's statistics record and
 * shows the intro pages once before returning home. The home buttons open the current games,
 * profile and leadership screens with the player's data. A background colour chosen on home is
 * saved and also applied to the current games screen. Stored values are checked with read(), and
 * each step to a new screen is followed with next().
 */
package com.veldeto.mathiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class StartAndHomeTest extends AppTestBase {

    @Test
    public void firstLaunchCreatesThePlayerAndShowsTheIntroOnce() {
        MainActivity first = home();
        String userId = MainActivity.getDefaults("user_id", first);
        assertNotNull(userId);
        DataSnapshot statistics = read("Users/" + userId + "/GameStatistics");
        assertEquals(userId, statistics.child("userId").getValue());
        assertEquals(300000L, statistics.child("userMinTimeWeekly").getValue());
        assertEquals(0L, statistics.child("userScoreRankDaily").getValue());
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The stored day is the UTC day of the month as a String, for example "7", so the expected
        // value is built from a UTC calendar.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), statistics.child("userLastSavedDay2").getValue());
        assertEquals(true, read("Users/" + userId + "/isFirstStart").getValue());

        AppIntroActivity intro = next(first, AppIntroActivity.class);
        assertEquals(userId, intro.getIntent().getStringExtra("user_id"));
        assertNotNull(intro.getIntent().getStringExtra("device_language"));
        // Once the intro is open the flag already reads false; the home start below checks that no
        // intro follows a second time.
        assertEquals(false, read("Users/" + userId + "/isFirstStart").getValue());
        Button nextButton = intro.findViewById(R.id.btn_next);
        // Nine clicks move from page 1 to page 10. The indicator for page n is looked up by the
        // name btn_circle<n> and must show the filled circle.
        for (int page = 2; page <= 10; page++) {
            nextButton.performClick();
            Button circle = intro.findViewById(intro.getResources().getIdentifier("btn_circle" + page, "id", intro.getPackageName()));
            assertEquals(R.drawable.circle_filled, shadowOf(circle.getBackground()).getCreatedFromResId());
        }
        assertEquals(intro.getString(R.string.close), nextButton.getText().toString());
        // On the last page the button reads close, and this click leads back to home.
        nextButton.performClick();
        MainActivity second = next(intro, MainActivity.class);

        // The same player, now on the home screen.
        assertEquals(userId, MainActivity.getDefaults("user_id", second));
        // No activity is started from the second home, so the intro is not shown again.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNotNull(second.findViewById(R.id.btn_current_games));

        // Without a language the intro still turns its pages.
        AppIntroActivity noLanguage = start(AppIntroActivity.class, new Intent(first, AppIntroActivity.class).putExtra("user_id", userId));
        noLanguage.findViewById(R.id.btn_next).performClick();
        Button circle2 = noLanguage.findViewById(R.id.btn_circle2);
        assertEquals(R.drawable.circle_filled, shadowOf(circle2.getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeOpensEachScreenWithThePlayersData() {
        String userId = newPlayer("Ann");

        CurrentGamesActivity games = currentGames();
        assertEquals("Ann", games.getIntent().getStringExtra("user_name"));
        // A new player has no games, so the empty-state layout is shown.
        assertTrue(games.findViewById(R.id.linearLayout_no_games).isShown());

        MainActivity home = home();
        home.findViewById(R.id.btn_profile).performClick();
        ProfileActivity profile = next(home, ProfileActivity.class);
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.txt_user_name)).getText().toString());

        home = home();
        home.findViewById(R.id.btn_leadership).performClick();
        // In the database stub, reads reach their listeners only through posts to the main Looper,
        // so queued work has to run before the leadership screen is opened.
        idle();
        LeadershipActivity leadership = next(home, LeadershipActivity.class);
        User user = (User) leadership.getIntent().getSerializableExtra("user");
        assertEquals(userId, user.getUserId());
        // The tree stores 300000 as a Long, and the user's minimum time comes back as an equal
        // Double.
        assertEquals(Double.valueOf(300000), user.getUserMinTimeEver());
        assertEquals(user.getUserLastSavedWeek(), leadership.getIntent().getSerializableExtra("week_of_year"));
    }

    @Test
    public void chosenBackgroundColourReachesTheScreens() {
        newPlayer("Ann");
        MainActivity home = home();
        Spinner colours = home.findViewById(R.id.spinner_background_color);
        // Spinner position 2 is expected to be red, and the choice takes effect once queued work
        // has run.
        colours.setSelection(2);
        idle();
        int red = home.getResources().getColor(R.color.colorBackgroundRed);
        assertEquals("red", MainActivity.getDefaults("selected_background_color", home));
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.layout_main).getBackground()).getColor());

        CurrentGamesActivity games = currentGames();
        // A screen opened afterwards uses the same saved colour for its main layout.
        assertEquals(red, ((ColorDrawable) games.findViewById(R.id.layout_current_games_main).getBackground()).getColor());
    }
}
