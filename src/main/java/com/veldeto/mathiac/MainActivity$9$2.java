package com.veldeto.mathiac;

class MainActivity$9$2 implements Runnable {
    final com.veldeto.mathiac.MainActivity$9 this$1;

    MainActivity$9$2(com.veldeto.mathiac.MainActivity$9 outerListener) {
        this.this$1 = outerListener;

    }

    /**
     * Runs after the fixed delay: closes the dialog, then starts play.
     */
    public void run() {
        this.this$1.this$0.myDialog.dismiss();
        this.this$1.this$0.startToPlay();
    }
}
