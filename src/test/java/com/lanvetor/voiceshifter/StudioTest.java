/*
 * Exercises the studio screen from launch to a saved track: the first screen and its session logs,
 * the permission request before recording, and the recording down to its WAV header and pitch. It
 * also covers the preview player, saving through an effect, cancelling, leaving with a recording
 * and a purchase that cannot complete. Most tests begin with a short recording whose tone can be
 * measured afterwards.
 */
package com.lanvetor.voiceshifter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eco.preferences.PreferenceStorage;
import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.data.Record;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;
import com.lanvetor.voiceshifter.ecosystems.PurchaseHelper;
import com.lanvetor.voiceshifter.presentation.settings.SettingsActivity;
import com.lanvetor.voiceshifter.presentation.studio.view.StudioActivity;
import com.lanvetor.voiceshifter.presentation.tracks.view.TracksActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudioTest extends AppTestBase {

    private int imageOf(int id) {
        // The resource id the image view's drawable was created from, so icon changes compare as
        // drawable ids.
        return shadowOf(((android.widget.ImageView) studio.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The working recording is gone and the record panel is back. */
    private void assertRecordState() {
        assertFalse(recording().exists());
        assertEquals(View.VISIBLE, studio.recVoice.getVisibility());
        assertEquals(View.GONE, studio.playerVoice.getVisibility());
    }

    @Test
    public void startsOnTheStudioScreenFreeWithTheTrialStored() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StudioActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(studio.rec.isShown());
        assertEquals(app.getString(R.string.sing), ((android.widget.TextView) studio.findViewById(R.id.timer)).getText());
        assertTrue(studio.findViewById(R.id.premium).isShown());
        assertTrue(studio.findViewById(R.id.tracks).isShown());
        assertTrue(studio.findViewById(R.id.settings).isShown());
        assertEquals(View.GONE, studio.playerVoice.getVisibility());
        // The trial flag is read straight from the shared preferences file as its exact JSON text.
        assertEquals("{\"hasTrial\": true }", app.getSharedPreferences(PreferenceStorage.CROSSPROMO_FS_ENVIRONMENT, 0)
                .getString("trial", null));
        assertFalse(PreferencesHelper.Companion.getInstance(app).isPurchase());
        assertTrue(logged("Start_Session"));
        assertTrue(logged("Init_Balance"));
        // End_Session is only logged once the activity is torn down.
        studioController.pause().stop().destroy();
        assertTrue(logged("End_Session"));
    }

    @Test
    public void recordsTheMicrophoneAfterThePermissionAndOpensThePlayer() throws Exception {
        // Before the permission is granted the record button only asks for it, and no file is
        // written.
        click(studio, R.id.rec);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(studio).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(recording().exists());

        microphoneTone(440);
        String[] permissions = shadowOf(studio).getLastRequestedPermission().requestedPermissions;
        // microphoneTone grants the permissions to the shadow, and a result with every entry 0,
        // PERMISSION_GRANTED, is then delivered by hand to start the recording.
        studio.onRequestPermissionsResult(0, permissions, new int[] {0, 0, 0});
        idle(100);
        assertEquals(R.drawable.main_button_stop, imageOf(R.id.rec));
        assertEquals(View.VISIBLE, studio.indicatorRec.getVisibility());
        android.widget.TextView timer = studio.findViewById(R.id.timer);
        assertEquals("00:00", timer.getText().toString());
        assertEquals(7, ((ListView) studio.findViewById(R.id.list_fx)).getAdapter().getCount());
        // 1.5 s in, the timer has passed a whole second, and the 440 Hz tone at amplitude 12000
        // drives the wave taller than 600.
        idle(1400);
        assertEquals("00:01", timer.getText().toString());
        assertTrue(studio.findViewById(R.id.waveYellow).getLayoutParams().height > 600);
        idle(500);

        click(studio, R.id.rec);
        idle(600);
        assertEquals(R.drawable.main_button_record, imageOf(R.id.rec));
        assertEquals(View.VISIBLE, studio.playerVoice.getVisibility());
        // In the WAV header, offset 24 holds the sample rate, byte 22 the channel count and byte
        // 34 the bits per sample.
        byte[] header = java.nio.file.Files.readAllBytes(recording().toPath());
        assertEquals(16000, java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt(24));
        assertEquals(1, header[22]);
        assertEquals(16, header[34]);
        short[] samples = samples(recording());
        // 100 + 1400 + 500 ms of recording make about 2 s; at 16 samples per ms the player's
        // duration in ms is the sample count divided by 16.
        assertEquals(2.0, samples.length / 16000.0, 0.8);
        assertEquals(440, frequency(samples), 10);
        assertEquals(samples.length / 16.0, DataManager.getInstance().getDuration(), 1);
    }

    @Test
    public void previewPlaysPausesAndSeeks() {
        record(2000);
        click(studio, R.id.play);
        idle(1100);
        assertTrue(DataManager.getInstance().isPlaying());
        assertEquals(R.drawable.main_button_pause, imageOf(R.id.play));
        assertEquals("00:01", studio.currentDuration.getText().toString());
        assertEquals("00:02", studio.duration.getText().toString());
        // The seek bar works in milliseconds: its maximum is the track's duration and its progress
        // follows the position, about 1100 after 1.1 s.
        assertEquals(DataManager.getInstance().getDuration(), studio.progressDuration.getMax(), 1);
        assertEquals(1100, studio.progressDuration.getProgress(), 100);

        ShadowSeekBar seekBar = shadowOf(studio.progressDuration);
        // The listener is called directly with fromUser true, as a drag would, and the player
        // moves to 300 ms.
        seekBar.getOnSeekBarChangeListener().onProgressChanged(studio.progressDuration, 300, true);
        assertEquals(300, DataManager.getInstance().getPosition(), 20);

        click(studio, R.id.play);
        assertFalse(DataManager.getInstance().isPlaying());
        assertEquals(R.drawable.main_button_play, imageOf(R.id.play));
        // Paused, the position stays at 300 ms however long the clock runs.
        idle(3000);
        assertEquals(300, DataManager.getInstance().getPosition(), 20);
    }

    @Test
    public void savesTheRecordingThroughTheChosenEffect() throws Exception {
        record(2000);
        short[] recorded = samples(recording());
        ListView effects = studio.findViewById(R.id.list_fx);
        shadowOf(effects).performItemClick(1);
        assertEquals("Chipmunk solo", studio.titleFx.getText().toString());

        click(studio, R.id.save);
        // The suggested name is the record string followed by the date and time; Cancel keeps the
        // recording and stores no track.
        String name = ((android.widget.EditText) latestDialog().findViewById(R.id.input_text)).getText().toString();
        assertTrue(name, name.matches(app.getString(R.string.record) + "_\\d\\d\\.\\d\\d\\.\\d{4}_\\d\\d:\\d\\d:\\d\\d"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recording().exists());
        assertTrue(DataManager.getInstance().getTrackList().isEmpty());

        save("Take");
        File saved = new File(app.getFilesDir(), "Take.wav");
        assertEquals(recorded.length, samples(saved).length);
        // The chipmunk effect raises the pitch by half, 440 Hz to about 660 Hz, without changing
        // the sample count.
        assertEquals(1.5 * frequency(recorded), frequency(samples(saved)), 20);
        List<Record> records = DataManager.getInstance().getTrackList();
        assertEquals(1, records.size());
        assertEquals("Take", records.get(0).getName());
        assertEquals(saved.getPath(), records.get(0).getFilePath());
        // The stored duration is a string of milliseconds: a 32000-sample take gives 2000.
        assertEquals(recorded.length / 16, Integer.parseInt(records.get(0).getDuration()), 1);
        assertTrue(System.currentTimeMillis() - records.get(0).getDate().getTime() < 60_000);
        // After saving, the effect resets, the saved overlay has hidden again and the working
        // recording is cleared.
        assertEquals("No effects", studio.titleFx.getText().toString());
        assertEquals(View.INVISIBLE, studio.findViewById(R.id.saved_state_include).getVisibility());
        assertTrue(DataManager.getInstance().isFileNull());
        assertRecordState();
    }

    @Test
    public void cancelDeletesTheRecordingOnlyWhenConfirmed() {
        record(1000);
        click(studio, R.id.cancel);
        // The first confirmation is declined and the file stays; only the positive answer deletes
        // it, and the record panel is back once 600 ms have run.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recording().exists());

        click(studio, R.id.cancel);
        answer(DialogInterface.BUTTON_POSITIVE);
        idle(600);
        assertRecordState();
    }

    @Test
    public void toolbarOpensTracksAndSettingsAskingFirstWithARecording() {
        click(studio, R.id.tracks);
        assertEquals(TracksActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());

        record(1000);
        click(studio, R.id.settings);
        // With a recording, the settings button asks first, and only the positive answer starts
        // the settings screen.
        assertEquals(null, shadowOf(studio).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
        // As when the user leaves and returns, the studio is stopped and restarted; the recording
        // is gone afterwards.
        studioController.pause().stop();
        idle(600);
        studioController.restart().resume();
        idle(600);
        assertRecordState();
    }

    @Test
    public void aPurchaseAttemptFailsAndLeavesTheAppFree() {
        // On this host the purchase cannot sign in and ends with a toast; the attempt is still
        // logged, and the result delivered afterwards leaves the app free with the premium button
        // shown.
        PurchaseHelper.INSTANCE.shouldPurchaseSubscription(new HashMap<>(Map.of("name", "1motrial")), studio);
        assertEquals("Not signed in with a HUAWEI ID", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("IAP_buy"));
        PurchaseHelper.INSTANCE.onOfferActivityResult(4002, 0, new Intent());
        assertFalse(PreferencesHelper.Companion.getInstance(app).isPurchase());
        assertTrue(studio.findViewById(R.id.premium).isShown());
    }

    @Test
    public void premiumButtonLogsAndStoresItsSource() {
        click(studio, R.id.premium);
        assertTrue(logged("premium.button"));
        assertEquals("premium", PreferencesHelper.Companion.getInstance(app).getCurrentSource());
    }
}
