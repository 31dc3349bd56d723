package com.lanvetor.voiceshifter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;
import com.lanvetor.voiceshifter.presentation.studio.view.StudioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app as a user does and drives it: the microphone is ShadowAudioRecord's source,
 * fed with a tone in real time, and the main looper's clock moves with the waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<StudioActivity> studioController;
    protected StudioActivity studio;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Frames come as the clock moves, so that the wave animations do not run the clock on.
        ShadowChoreographer.setPaused(true);
        // The app's singletons outlive a test in this JVM: start each test free and with no
        // working recording.
        PreferencesHelper.Companion.getInstance(app).savePurchase(false);
        if (!DataManager.getInstance().isFileNull()) {
            DataManager.getInstance().deleteFile();
        }
        studioController = Robolectric.buildActivity(StudioActivity.class).setup();
        studio = studioController.get();
        idle(100);
    }

    @After
    public void stopPlayback() {
        if (DataManager.getInstance().isPlaying()) {
            DataManager.getInstance().play();
        }
    }

    /**
     * Moves the main looper on by ms in step with real time, for the recording and timer threads:
     * the looper never runs ahead of the real time that has passed, however slow the machine.
     */
    protected static void idle(long ms) {
        long start = System.nanoTime();
        long moved = 0;
        while (moved < ms) {
            try {
                Thread.sleep(Math.min(50, ms - moved));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long step = Math.min(ms, (System.nanoTime() - start) / 1_000_000) - moved;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            moved += step;
        }
    }

    /** Moves the main looper's clock on by ms at once, for the animations. */
    protected static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The microphone hears a tone of the given frequency, at 16 kHz and in real time from this
     * call on: call it just before the recording starts.
     */
    protected static void microphoneTone(double hz) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        long[] sample = {0};
        long start = System.nanoTime();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample[0]++) {
                    data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * hz * sample[0] / 16000));
                }
                try {
                    // Hands the samples on when the microphone would have heard them, counted
                    // from now, as a device buffers them from the start of a recording.
                    Thread.sleep(Math.max(0, sample[0] / 16 - (System.nanoTime() - start) / 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Records the tone for about ms from the record button, stops it there and waits for the player. */
    protected void record(long ms) {
        microphoneTone(440);
        click(studio, R.id.rec);
        idle(ms);
        click(studio, R.id.rec);
        // The player slides in, and the end of the slide hides the toolbar and settles playback:
        // under Robolectric's frame clock that takes more than a second.
        long waited = 0;
        while (waited < 1500 || studio.toolbar.getVisibility() == View.VISIBLE && waited < 10000) {
            idle(100);
            waited += 100;
        }
    }

    /** Saves the recording under name through the Save dialog, and waits for the overlay. */
    protected void save(String name) {
        click(studio, R.id.save);
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(5000);
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void answer(int button) {
        latestDialog().getButton(button).performClick();
        idle(200);
    }

    protected File recording() {
        return new File(app.getFilesDir(), "record.wav");
    }

    /** The samples of a 16-bit WAV with a 44-byte header. */
    protected static short[] samples(File wav) throws IOException {
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        bytes.position(44);
        short[] samples = new short[bytes.remaining() / 2];
        bytes.asShortBuffer().get(samples);
        return samples;
    }

    /** The dominant frequency of a 16 kHz signal, from its zero crossings. */
    protected static double frequency(short[] samples) {
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        return crossings / 2.0 / (samples.length / 16000.0);
    }

    protected static boolean logged(String text) {
        return ShadowLog.getLogsForTag("Analytic").stream().anyMatch(log -> log.msg.startsWith(text));
    }
}
