/*
 * Runs the record button of the studio screen. It checks the microphone permission, starts and
 * stops recording through DataManager and counts the elapsed time on screen. Once a take is
 * stopped, it plays an animation that swaps in the player layout and opens the track. A background
 * thread posts one tick per second to a Handler, and those ticks change the shared seconds and min
 * counters and, without a purchase, stop the recording themselves. attachView and initRecView must
 * run before startStopRecord, which uses the visualizer and the three views they set up.
 */
package com.lanvetor.voiceshifter.presentation.studio.presenter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.ADS_LOCKED_RECORD;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.ecosystems.AdsHelper;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;
import com.lanvetor.voiceshifter.presentation.studio.view.StudioActivity;
import com.lanvetor.voiceshifter.presentation.studio.view.VisualizerWave;

import java.util.Locale;

public class RecorderPresenter {

    private StudioActivity studioActivity;
    /**
     * canStart true means the next startStopRecord call begins a take; isActive is also read by
     * the timer thread to know when to leave its loop.
     */
    private boolean canStart = true, isActive;
    private TextView timer;
    private ImageButton rec;
    private ImageView indicatorRec;
    private Handler timerHandler;
    private int seconds = 0, min = 0;
    private Thread timerThread;
    /**
     * Its own player presenter, attached to the activity only when the stop animation starts.
     */
    private PlayerPresenter playerPresenter = new PlayerPresenter();
    private VisualizerWave visualizerWave;

    public void attachView(StudioActivity studioActivity) {
        this.studioActivity = studioActivity;
        visualizerWave = new VisualizerWave();
        visualizerWave.attachView(studioActivity);
        visualizerWave.initVisualizer();
    }

    public boolean checkPermissionsAndStart() {
        String[] permissions = {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;
        // Only the microphone grant decides the result. When it is missing, all three permissions
        // are requested together under request code 0 and false is returned, with the answer
        // arriving in the activity's permission callback. No recording is started here.
        if (ContextCompat.checkSelfPermission(studioActivity , RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(studioActivity , permissions, REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    public boolean IsRecord() {
        return isActive;
    }


    public void initRecView() {
        timer = studioActivity.findViewById(R.id.timer);
        rec = studioActivity.findViewById(R.id.rec);
        indicatorRec = studioActivity.findViewById(R.id.indicatorRec);
    }


    public void startStopRecord() {
        // Without a purchase, once the track list holds exactly one track, the button only logs an
        // event and neither starts nor stops a recording.
        if (DataManager.getInstance().getTrackList().size() == 1 && !PreferencesHelper.Companion.getInstance(studioActivity).isPurchase()) {
            AdsHelper.INSTANCE.logEvent(ADS_LOCKED_RECORD);
        } else {


            visualizerWave.startUpdateView();
            if (canStart) {
                canStart = false;
                // isActive must be true before timer() starts its thread, or the while loop would
                // exit at once.
                isActive = true;
                timer();
                rec.setImageResource(R.drawable.main_button_stop);
                indicatorRec.setVisibility(View.VISIBLE);
                studioActivity.animButtonRec.setVisibility(View.INVISIBLE);
                DataManager.getInstance().startRecord(studioActivity);
                studioActivity.showFxList();
            } else {
                canStart = true;
                isActive = false;
                // The interrupt ends the timer thread in its sleep, so a quick restart does not
                // leave it running beside the new one; queued ticks are dropped.
                DataManager.getInstance().stopRecord();
                setAnimRecVoiceLayout();
                timer.setText(R.string.sing);
                if (timerHandler != null) {
                    timerHandler.removeCallbacksAndMessages(null);
                    timerThread.interrupt();
                }
            }
        }
    }

    public void deleteFile() {
        DataManager.getInstance().deleteFile();
    }

    /**
     * The counters restart at 00:00 for each take. A fresh Handler on the calling thread receives
     * the ticks, so the counters are only changed on that thread.
     */
    private void timer() {
        seconds = 0;
        min = 0;
        timerHandler = new Handler();
        timerThread = new Thread() {

            @Override
            public void run() {
                try {
                    while (isActive) {
                        timerHandler.post(() -> {
                            // Minute rollover: after 00:59 the counter reaches 60, so this tick
                            // shows 01:00 and the next one starts from 1, giving 01:01.
                            if (seconds == 60) {
                                seconds = 0;
                                min++;
                                String duration = String.format(Locale.US, "%02d", min) + ":" + String.format(Locale.US, "%02d", seconds);
                                timer.setText(duration);
                                seconds = 1;
                            } else {
                                // Without a purchase recording stops after 15 seconds
                                if (seconds == 15 && !PreferencesHelper.Companion.getInstance(studioActivity).isPurchase()) {
                                    startStopRecord();
                                }
                                String duration = String.format(Locale.US, "%02d", min) + ":" + String.format(Locale.US, "%02d", seconds);
                                timer.setText(duration);
                                seconds++;
                            }
                        });
                        Thread.sleep(1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }



    /**
     * Restores the record button and hides the indicator, then runs the activity's animation. When
     * the animation starts, its listener shows the player layout, calls DataManager.openTrack and
     * attaches the player presenter.
     */
    private void setAnimRecVoiceLayout() {
        rec.setImageResource(R.drawable.main_button_record);
        indicatorRec.setVisibility(View.GONE);
        studioActivity.recVoice.startAnimation(studioActivity.animation);
        studioActivity.animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                studioActivity.playerVoice.setVisibility(View.VISIBLE);
                studioActivity.window.setStatusBarColor(studioActivity.getResources().getColor(R.color.toolBarPlayer));
                DataManager.getInstance().openTrack();
                playerPresenter.attachView(studioActivity);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                studioActivity.toolbar.setVisibility(View.INVISIBLE);
                // With a purchase, playback is made to run: a second PlayPause follows if the
                // first left the player stopped. Without one, PlayPause is called only when
                // something is already playing.
                if (PreferencesHelper.Companion.getInstance(studioActivity).isPurchase()) {
                    playerPresenter.PlayPause();
                    if (!DataManager.getInstance().isPlaying()) {
                        playerPresenter.PlayPause();
                    }
                } else {
                    if (DataManager.getInstance().isPlaying()) {
                        playerPresenter.PlayPause();
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public boolean isFileNull() {
        return DataManager.getInstance().isFileNull();
    }

    public int getAmplitude(int max) {
        // With an amplitude of 3000 and a max of 10, 3000 / 10 / 2 + 150 gives 300, so 700 is
        // returned.
        int voice = (int)(DataManager.getInstance().getAmplitude() / max / 2f + 150);
        return voice + 400;
    }
}
