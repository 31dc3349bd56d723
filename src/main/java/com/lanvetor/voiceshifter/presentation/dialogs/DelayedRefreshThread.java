package com.lanvetor.voiceshifter.presentation.dialogs;

/**
 * Calls refreshView after 200 ms from outside the UI thread. If it is interrupted during the
 * sleep, it only prints the stack trace and skips the refresh.
 */
class DelayedRefreshThread extends Thread {
    final DialogView dialogView;

    DelayedRefreshThread(DialogView dialogView) {
        super();
        this.dialogView = dialogView;
    }

    @Override
    public void run() {
        try {
            sleep(200);
            dialogView.refreshView();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
