package com.veldeto.mathiac;

class MainActivity$7 implements Runnable {
    final com.veldeto.mathiac.MainActivity this$0;
    final String val$gameId;

    MainActivity$7(com.veldeto.mathiac.MainActivity mainActivity, String str) {
        this.this$0 = mainActivity;
        this.val$gameId = str;

    }

    /**
     * Deletes the game, opens the current-games screen, then closes the dialog, in that order.
     */
    public void run() {
        this.this$0.deleteTheCancelledGame(this.val$gameId);
        this.this$0.goToCurrentGames();
        this.this$0.myDialog.dismiss();
    }
}
