/*
 * Drives the profile screen from the home screen and checks three things: what it shows from a
 * player's statistics, how it edits and saves the name and icon, and how its period table is laid
 * out and coloured. Static helpers read views as text, switch the period spinner and return the
 * table, and map icon names to drawable and dialog view ids by naming pattern. Other helpers feed
 * an EditText key by key or by paste, so that its input filters run. Robolectric shadows report
 * which drawable resource an ImageView was created from, and that is how shown icons are compared.
 */
package com.veldeto.mathiac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestBase {

    /**
     * Key suffixes in spinner order. LABELS holds the matching shown text, with All-time for Ever.
     */
    private static final String[] PERIODS = {"Daily", "Weekly", "Monthly", "Yearly", "Ever"};
    private static final String[] LABELS = {"Daily", "Weekly", "Monthly", "Yearly", "All-time"};
    /**
     * Rank key prefixes, completed by a PERIODS suffix.
     */
    private static final String[] STATISTICS = {"userScoreRank", "userAvgScoreRank", "userAvgTimeRank",
            "userMinTimeRank", "userMaxTimeRank", "userSolvedQuestionNumberRank"};
    /**
     * Names of the icons. drawable() prefixes profile_icon_, and the dialog view id drops the
     * underscore, so e_1 becomes iv_e1.
     */
    private static final String[] ICONS = {"e_1", "e_2", "e_3", "i_1", "i_2", "i_3", "pi_1", "pi_2", "pi_3",
            "1_1", "1_2", "1_3", "0_1", "0_2", "0_3"};

    /** The profile of the current player, opened from the home screen. */
    static ProfileActivity profile() {
        MainActivity home = home();
        home.findViewById(R.id.btn_profile).performClick();
        idle();
        return next(home, ProfileActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses a period and returns its statistics table, header first. */
    static TableLayout table(ProfileActivity profile, int period) {
        ((Spinner) profile.findViewById(R.id.spinner_user_period)).setSelection(period);
        idle();
        ScrollView scroll = profile.findViewById(R.id.scrollViewlayout_userRanks);
        assertEquals(1, scroll.getChildCount());
        return (TableLayout) scroll.getChildAt(0);
    }

    static String[][] rows(TableLayout table) {
        // Unlike the leadership helper, this keeps the header as row 0.
        String[][] rows = new String[table.getChildCount()][];
        for (int r = 0; r < rows.length; r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            rows[r] = new String[row.getChildCount()];
            for (int c = 0; c < rows[r].length; c++) {
                rows[r][c] = ((TextView) row.getChildAt(c)).getText().toString();
            }
        }
        return rows;
    }

    static int drawable(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier("profile_icon_" + name, "drawable", context.getPackageName());
    }

    static int shown(View image) {
        // The resource id the shown drawable was made from, comparable with drawable().
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static int icon(Dialog dialog, String name) {
        return dialog.getContext().getResources().getIdentifier("iv_" + name.replace("_", ""), "id", dialog.getContext().getPackageName());
    }

    static void type(EditText edit, String keys) {
        for (char key : keys.toCharArray()) {
            // Appends one character at a time, so each goes through the EditText's input filters
            // the way typed keys would.
            edit.getText().append(String.valueOf(key));
        }
    }

    static void paste(EditText edit, String text) {
        ((ClipboardManager) edit.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        edit.onTextContextMenuItem(android.R.id.paste);
    }

    @Test
    public void profileShowsThePlayedGameAndSavesNameAndIcon() {
        String ann = newPlayer("Ann");
        String bob = newPlayer("Bob");
        playInviteGame(ann, bob, true, false);
        // Ranks as LeadershipActivity writes them, a different one in every cell.
        for (int p = 0; p < PERIODS.length; p++) {
            for (int s = 0; s < STATISTICS.length; s++) {
                // The rank is 10 × period + statistic + 1, so weekly minimum time (p 1, s 3) is 14
                // and no two cells match.
                db("Users/" + ann + "/GameStatistics/" + STATISTICS[s] + PERIODS[p]).setValue(10 * p + s + 1);
            }
        }
        db("Users/" + ann + "/GameStatistics/userLevel").setValue(3);
        db("Users/" + ann + "/GameStatistics/userHintJoker").setValue(4);
        db("Users/" + ann + "/GameStatistics/userSolutionJoker").setValue(5);
        switchTo(ann);
        ProfileActivity profile = profile();
        assertEquals("Ann", text(profile, R.id.txt_user_name));
        assertEquals("3", text(profile, R.id.txt_user_level));
        assertEquals("4", text(profile, R.id.txt_hint_joker_number));
        assertEquals("5", text(profile, R.id.txt_solution_joker_number));
        // A player who never chose an icon shows e_1.
        assertEquals(drawable("e_1"), shown(profile.findViewById(R.id.imageView_profilePhoto)));

        // Ann answered all 5 right, each after about 2 s; the first waited 15 ms more.
        String[] values = {"5", "1.0", "2.0", "2.0", "2.02", "5"};
        String[] names = {" score", " average score", " average time", " minimum time", " maximum time", " solved questions"};
        for (int p = 0; p < PERIODS.length; p++) {
            String[][] expected = new String[7][];
            expected[0] = new String[]{"Ranking type", "Score", "Rank"};
            for (int s = 0; s < 6; s++) {
                expected[s + 1] = new String[]{LABELS[p] + names[s], values[s], String.valueOf(10 * p + s + 1)};
            }
            assertArrayEquals(LABELS[p], expected, rows(table(profile, p)));
        }

        profile.findViewById(R.id.btn_user_name_edit).performClick();
        EditText edit = profile.findViewById(R.id.txt_user_name_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("Ann", edit.getText().toString());
        edit.getText().clear();
        // The space and the ! are dropped, leaving ZoeLi.
        type(edit, "Zoe Li!");
        profile.findViewById(R.id.btn_user_name_save).performClick();
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("ZoeLi", text(profile, R.id.txt_user_name));
        assertEquals("ZoeLi", read("Users/" + ann + "/GameStatistics/userName").getValue());

        // Save with no icon tapped keeps the photo.
        profile.findViewById(R.id.imageView_profilePhoto).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_save_profile_icon);
        assertEquals(drawable("e_1"), ((Long) read("Users/" + ann + "/GameStatistics/userProfilePhoto").getValue()).intValue());
        assertEquals(drawable("e_1"), shown(profile.findViewById(R.id.imageView_profilePhoto)));

        // Each icon in turn: tapped after the one before, it alone is highlighted, and it is saved.
        String before = ICONS[ICONS.length - 1];
        for (String name : ICONS) {
            profile.findViewById(R.id.imageView_profilePhoto).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog, icon(dialog, before), icon(dialog, name));
            for (String other : ICONS) {
                // Only the selected icon switches to its _selected drawable.
                String expected = other.equals(name) ? other + "_selected" : other;
                assertEquals(expected, drawable(expected), shown(dialog.findViewById(icon(dialog, other))));
            }
            click(dialog, R.id.btn_save_profile_icon);
            // The saved value is the drawable resource id itself, read back as a Long.
            assertEquals(drawable(name), ((Long) read("Users/" + ann + "/GameStatistics/userProfilePhoto").getValue()).intValue());
            assertEquals(drawable(name), shown(profile.findViewById(R.id.imageView_profilePhoto)));
            before = name;
        }

        // The home screen shows the new name, and the profile opened again shows the last icon
        // saved, 0_3.
        profile.findViewById(R.id.btn_home).performClick();
        MainActivity home = next(profile, MainActivity.class);
        assertEquals("ZoeLi", text(home, R.id.txt_user_name_main));
        ProfileActivity again = profile();
        assertEquals("ZoeLi", text(again, R.id.txt_user_name));
        assertEquals(drawable("0_3"), shown(again.findViewById(R.id.imageView_profilePhoto)));
    }

    @Test
    public void nameFiltersDropSymbolsSpacesAndLettersPastTwelve() {
        newPlayer("Ann");
        ProfileActivity profile = profile();
        profile.findViewById(R.id.btn_user_name_edit).performClick();
        EditText edit = profile.findViewById(R.id.txt_user_name_edit);
        edit.getText().clear();
        // Only letters survive this input: abcdefgh.
        type(edit, "a b@c#d$e_f.g?h");
        assertEquals("abcdefgh", edit.getText().toString());
        // A paste containing a symbol is rejected whole rather than filtered.
        paste(edit, "x@y");
        assertEquals("abcdefgh", edit.getText().toString());
        paste(edit, "Ij");
        assertEquals("abcdefghIj", edit.getText().toString());
        // Input stops at 12 characters, so of klmnop only kl fit.
        paste(edit, "klmnop");
        assertEquals("abcdefghIjkl", edit.getText().toString());
        // Once the name is full, typed keys are dropped too.
        type(edit, "z");
        assertEquals("abcdefghIjkl", edit.getText().toString());
    }

    @Test
    public void periodTableHasAHeaderAndSixStripedRows() {
        String ann = newPlayer("Ann");
        db("Users/" + ann + "/GameStatistics/userAvgTimeWeekly").setValue(12.3456);
        db("Users/" + ann + "/GameStatistics/userAvgScoreWeekly").setValue(2.0 / 3);
        ProfileActivity profile = profile();
        TableLayout daily = table(profile, 0);
        assertEquals(7, daily.getChildCount());
        // Row 4 is minimum time. A player who has not played shows 300000.0 with rank 0.
        assertArrayEquals(new String[]{"Daily minimum time", "300000.0", "0"}, rows(daily)[4]);
        String[][] weekly = rows(table(profile, 1));
        // Values show at most two decimals: 2/3 becomes 0.67 and 12.3456 becomes 12.35.
        assertEquals("0.67", weekly[2][1]);
        assertEquals("12.35", weekly[3][1]);
        // The header colour comes first, then rows alternate between transparent and a faint tint,
        // starting transparent.
        int[] colours = {0xFF5D8AC3, 0x00000000, 0x0D00BCD4, 0x00000000, 0x0D00BCD4, 0x00000000, 0x0D00BCD4};
        // Selecting daily again after weekly still yields exactly seven rows.
        TableLayout table = table(profile, 0);
        assertEquals(7, table.getChildCount());
        for (int r = 0; r < colours.length; r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < 3; c++) {
                assertEquals(colours[r], ((ColorDrawable) row.getChildAt(c).getBackground()).getColor());
                // Every cell, the header included, has white text.
                assertEquals(Color.WHITE, ((TextView) row.getChildAt(c)).getCurrentTextColor());
            }
        }
    }
}
