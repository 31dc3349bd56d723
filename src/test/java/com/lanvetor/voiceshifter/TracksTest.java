/*
 * Tests the tracks screen over tracks saved through the studio: the empty state, the list after a
 * restart, and playback per row. It also covers renaming, deleting, sharing as MP3, the swipe that
 * reveals a row's buttons and the ways back out. The tracks screen is always built from the intent
 * the studio's button fires, and rows are looked up by adapter position.
 */
package com.lanvetor.voiceshifter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.data.Record;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;
import com.lanvetor.voiceshifter.presentation.settings.SettingsActivity;
import com.lanvetor.voiceshifter.presentation.studio.view.StudioActivity;
import com.lanvetor.voiceshifter.presentation.tracks.view.TracksActivity;

import de.sciss.jump3r.lowlevel.LameDecoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Collectors;

public class TracksTest extends AppTestBase {
    /**
     * The tracks screen opened last by openTracks, with its list; each reopening replaces them.
     */
    private ActivityController<TracksActivity> tracksController;
    private TracksActivity tracks;
    private RecyclerView list;

    /** Saves "One" (about 1 s) and "Two" (about 2 s); a second track needs a purchase. */
    private void saveTwoTracks() {
        // A free app refuses a recording once one track is saved, so the purchase flag is set
        // before the two recordings.
        PreferencesHelper.Companion.getInstance(app).savePurchase(true);
        record(1000);
        save("One");
        record(2000);
        save("Two");
    }

    private void openTracks() {
        click(studio, R.id.tracks);
        tracksController = Robolectric.buildActivity(TracksActivity.class, shadowOf(studio).getNextStartedActivity()).setup();
        tracks = tracksController.get();
        list = tracks.findViewById(R.id.track_list);
        settle(100);
    }

    private View row(int position) {
        // The holder is null for a position that is not laid out, and this then throws; the tests
        // read only the first two rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private List<String> storedNames() {
        return DataManager.getInstance().getTrackList().stream().map(Record::getName).collect(Collectors.toList());
    }

    @Test
    public void listsTheSavedTracksAcrossRestartsWithOneRowAName() {
        openTracks();
        assertEquals(View.VISIBLE, tracks.findViewById(R.id.no_saved_tracks).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        saveTwoTracks();
        // A second take saved as One replaces the earlier track of that name: the list still holds
        // two rows, and One now lasts 00:02.
        record(2000);
        save("One");
        // The studio is destroyed and built again, and the tracks still list from storage.
        studioController.pause().stop().destroy();
        studioController = Robolectric.buildActivity(StudioActivity.class).setup();
        studio = studioController.get();
        openTracks();
        assertEquals(View.GONE, tracks.findViewById(R.id.no_saved_tracks).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("One", text(0, R.id.name_track_list));
        assertEquals("00:02", text(0, R.id.duration_track_list));
        assertEquals("Two", text(1, R.id.name_track_list));
        assertEquals("00:02", text(1, R.id.duration_track_list));
        assertTrue(text(1, R.id.date_track_list).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void playsASavedTrackAndSwitchesToAnother() {
        saveTwoTracks();
        openTracks();
        ImageButton first = row(0).findViewById(R.id.play_pause_track_list);
        first.performClick();
        settle(500);
        assertTrue(DataManager.getInstance().isPlaying());
        assertEquals(R.drawable.playlist_pause, shadowOf(first.getDrawable()).getCreatedFromResId());
        // The row's progress bar counts milliseconds, about 500 after half a second of play.
        assertEquals(500, ((ProgressBar) row(0).findViewById(R.id.progressBar)).getProgress(), 40);
        first.performClick();
        settle(100);
        assertFalse(DataManager.getInstance().isPlaying());
        assertEquals(R.drawable.playlist_play, shadowOf(first.getDrawable()).getCreatedFromResId());

        // Playing the second row switches the player to that track, whose duration then matches
        // the stored one.
        row(1).findViewById(R.id.play_pause_track_list).performClick();
        settle(100);
        assertTrue(DataManager.getInstance().isPlaying());
        assertEquals(Integer.parseInt(DataManager.getInstance().getTrackList().get(1).getDuration()),
                DataManager.getInstance().getDuration(), 1);

        ProgressBar progress = row(1).findViewById(R.id.progressBar);
        // Once the tracks screen is destroyed, its progress bar no longer changes as the clock
        // runs.
        tracksController.pause().stop().destroy();
        int shown = progress.getProgress();
        settle(300);
        assertEquals(shown, progress.getProgress());
    }

    @Test
    public void renamesAndDeletesTracks() {
        saveTwoTracks();
        openTracks();
        // The rename dialog opens filled with the current name, and the new name reaches both the
        // row and the stored list.
        row(0).findViewById(R.id.Edit).performClick();
        EditText name = latestDialog().findViewById(R.id.input_text);
        assertEquals("One", name.getText().toString());
        name.setText("Renamed");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Renamed", text(0, R.id.name_track_list));
        assertEquals(List.of("Renamed", "Two"), storedNames());

        row(1).findViewById(R.id.Delete).performClick();
        // Declining the delete leaves both rows; the first track is then played and paused before
        // it is deleted, and its WAV file goes with the row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        ImageButton play = row(0).findViewById(R.id.play_pause_track_list);
        play.performClick();
        settle(100);
        play.performClick();
        row(0).findViewById(R.id.Delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(app.getFilesDir(), "One.wav").exists());
        assertEquals(List.of("Two"), storedNames());

        // After the deletion the remaining track sits in row 0 and plays as itself.
        row(0).findViewById(R.id.play_pause_track_list).performClick();
        settle(100);
        assertTrue(DataManager.getInstance().isPlaying());
        assertEquals(Integer.parseInt(DataManager.getInstance().getTrackList().get(0).getDuration()),
                DataManager.getInstance().getDuration(), 1);

        // deleteRecord with an unknown name throws a NullPointerException and leaves the stored
        // list as it was.
        assertThrows(NullPointerException.class, () -> DataManager.getInstance().deleteRecord("Missing"));
        assertEquals(List.of("Two"), storedNames());
    }

    @Test
    public void sharesTheTrackAsAnMp3() throws Exception {
        record(2000);
        save("Song");
        short[] saved = samples(new File(app.getFilesDir(), "Song.wav"));
        openTracks();
        // Share writes Song.mp3 beside the WAV in the files directory.
        row(0).findViewById(R.id.Share).performClick();

        File mp3 = new File(app.getFilesDir(), "Song.mp3");
        LameDecoder decoder = new LameDecoder(mp3.getPath());
        // The decoder's private wavsize field is read by reflection as the count of decoded
        // samples; decoding goes on in 8192-byte passes until a pass no longer raises it, and the
        // -1 start forces at least one pass.
        Field decoded = LameDecoder.class.getDeclaredField("wavsize");
        decoded.setAccessible(true);
        for (int before = -1; before != decoded.getInt(decoder); ) {
            before = decoded.getInt(decoder);
            decoder.decode(ByteBuffer.allocate(8192), false);
        }
        // The MP3 must last as long as the WAV within 0.15 s, with both counted at 16 kHz.
        assertEquals(saved.length / 16000.0, decoded.getInt(decoder) / 16000.0, 0.15);

        // The chooser wraps a send intent for audio whose data and stream are the same content
        // URI, with read permission granted.
        Intent chooser = shadowOf(tracks).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("content://com.lanvetor.voiceshifter.provider/files/Song.mp3"), send.getData());
        assertEquals(send.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private void dragLeft(View row) {
        // Touches at mid-height: down at 90% of the width, ten moves of 7% each 10 ms apart, and
        // up at 20% after 120 ms; for a 1000 px row that is 900, then 830 down to 200.
        long time = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() * 0.9f;
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            row.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    x - step * row.getWidth() * 0.07f, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x - row.getWidth() * 0.7f, y, 0));
    }

    @Test
    public void dragsOutOneRowsButtonsAtATime() {
        saveTwoTracks();
        openTracks();
        View first = row(0);
        View buttons = first.findViewById(R.id.bottom_wraper);
        // Before the drag the buttons sit at or beyond the row's right edge, out of sight;
        // afterwards their left edge is the row width less their own width.
        assertTrue(buttons.getX() >= first.getWidth());
        dragLeft(first);
        assertEquals(first.getWidth() - buttons.getWidth(), buttons.getX(), 1);

        // Dragging the second row reveals its buttons and closes the first row's again.
        dragLeft(row(1));
        View second = row(1).findViewById(R.id.bottom_wraper);
        assertEquals(first.getWidth() - second.getWidth(), second.getX(), 1);
        assertTrue(buttons.getX() >= first.getWidth());
    }

    @Test
    public void goesBackToTheStudioOrOnToSettings() {
        openTracks();
        // Each way out finishes the tracks screen; settings also starts the settings screen.
        click(tracks, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(tracks).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tracks.isFinishing());

        openTracks();
        click(tracks, R.id.studio);
        assertTrue(tracks.isFinishing());
    }
}
