package com.lanvetor.voiceshifter.presentation.dialogs;

import android.os.Handler;
import android.os.Looper;

/**
 * Has refreshView run on the UI thread after 200 ms. If it is interrupted during the sleep, it
 * only prints the stack trace and skips the refresh.
 */
class DelayedRefreshThread extends Thread {
    final DialogView dialogView;

    DelayedRefreshThread(DialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void run() {
        try {
            sleep(200);
            new Handler(Looper.getMainLooper()).post(dialogView::refreshView);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
