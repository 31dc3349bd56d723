/*
 * Drives playback for the studio screen through DataManager and mirrors it in the activity's play
 * button, progress bar and time labels. PlayPause toggles the player and starts or stops a Handler
 * loop that polls it every 40 ms, and a non-null handler marks that loop as running. attachView
 * must come first, because the loop writes to the activity's views.
 */
package com.lanvetor.voiceshifter.presentation.studio.presenter;

import android.os.Handler;

import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.presentation.studio.view.StudioActivity;

import java.util.Locale;

public class PlayerPresenter {

    private StudioActivity studioActivity;
    private Handler handler;
    private Runnable runnable;
    private boolean playing;

    public void attachView(StudioActivity view) {
        studioActivity = view;
    }


    public void initPlayer() {
        DataManager.getInstance().initPlayer(studioActivity);
    }

    public boolean isPlaying() {
        return DataManager.getInstance().isPlaying();
    }

    /**
     * Every call goes to DataManager.play; a first call starts polling, and the next one ends it
     * and shows the play icon.
     */
    public void PlayPause() {
        DataManager.getInstance().play();
        if (handler == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    playing = DataManager.getInstance().isPlaying();
                    showDuration();
                    // Once the player stops, the loop resets the icon and clears the handler, so
                    // the check below posts no further tick and the next PlayPause starts a new
                    // loop.
                    if (!playing) {
                        studioActivity.play.setImageResource(R.drawable.main_button_play);
                        handler.removeCallbacks(runnable);
                        handler = null;
                    } else {
                        studioActivity.play.setImageResource(R.drawable.main_button_pause);
                        studioActivity.progressDuration.setProgress((int) DataManager.getInstance().getPosition());
                        // Position is divided by 1000 for the label but used raw for the progress
                        // bar, so it is treated as milliseconds, like the duration.
                        studioActivity.currentDuration.setText(convertTime((int) DataManager.getInstance().getPosition() / 1000));
                    }
                    if (handler != null) {
                        handler.postDelayed(this, 40);
                    }
                }
            };
            // A Handler built without a Looper binds to the calling thread's looper, so the ticks
            // run on the thread that called PlayPause.
            handler = new Handler();
            handler.postDelayed(runnable, 40);
        } else {
            studioActivity.play.setImageResource(R.drawable.main_button_play);
            handler.removeCallbacks(runnable);
            handler = null;
        }

    }

    /**
     * Zero-pads both parts: 125 seconds gives 2 minutes and 5 seconds, shown as 02:05.
     */
    private String convertTime(int seconds) {
        int min = seconds / 60;
        int sec = seconds % 60;
        return String.format(Locale.US, "%02d", min) + ":" + String.format(Locale.US, "%02d", sec);
    }

    public void setProgress(int progress) {
        DataManager.getInstance().setProgress(progress);
    }

    private void showDuration() {
        int duration = (int) DataManager.getInstance().getDuration();
        studioActivity.progressDuration.setMax(duration);
        studioActivity.duration.setText(convertTime(duration / 1000));
    }

    public void saveAudio(String name, CallbackState callbackState){
        DataManager.getInstance().saveRecord(name ,callbackState::onState);
    }

    public void cleanup() {
        DataManager.getInstance().cleanup();
    }


    public interface CallbackState{
        void onState(boolean isSaved);
    }
}
