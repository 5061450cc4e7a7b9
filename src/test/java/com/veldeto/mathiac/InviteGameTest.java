package com.veldeto.mathiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;

public class InviteGameTest extends AppTestBase {

    @Test
    public void invitedFriendPlaysTheGameToItsEnd() {
        String host = newPlayer("Ann");
        String guest = newPlayer("Bob");
        Activity results = playInviteGame(host, guest, true, false);
        assertTrue(results.getIntent().getBooleanExtra("isFromMainActivity", false));
        assertEquals("5 - 0", results.getIntent().getStringExtra("game_Score"));
        DataSnapshot finished = read("Games/FinishedGames");
        assertEquals(1, finished.getChildrenCount());
    }
}
