/*
 * Checks the limits of the free tier that each test starts in. A recording stops itself at 15 s,
 * and recording is refused once one track is saved. Paid effects show a lock and leave the chosen
 * effect in place. Effect steps wrap within the free effects until a purchase widens them to all.
 */
package com.lanvetor.voiceshifter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;

import org.junit.Test;

import java.io.File;

public class FreeTierTest extends AppTestBase {

    @Test
    public void freeRecordingStopsAt15SecondsAndOneSavedTrackLocksRecording() throws Exception {
        microphoneTone(440);
        click(studio, R.id.rec);
        // At 14 s the recording is still running, so the player has not opened; by 17 s it has
        // stopped on its own and the player shows.
        idle(14000);
        assertEquals(View.GONE, studio.playerVoice.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, studio.playerVoice.getVisibility());
        assertEquals(R.drawable.main_button_record, shadowOf(studio.rec.getDrawable()).getCreatedFromResId());
        // 15 s at 16 kHz is 240000 samples; the 0.8 s margin allows for thread timing.
        assertEquals(15.0, samples(recording()).length / 16000.0, 0.8);

        save("First");
        // With one track saved and no purchase, the record button only logs the lock and records
        // nothing.
        click(studio, R.id.rec);
        idle(500);
        assertTrue(logged("locked.record"));
        assertTrue(DataManager.getInstance().isFileNull());
        assertFalse(recording().exists());
    }

    @Test
    public void lockedEffectShowsTheLockAndChangesNothing() throws Exception {
        record(1000);
        ListView effects = studio.findViewById(R.id.list_fx);
        View paid = effects.getAdapter().getView(4, null, effects);
        assertEquals(R.drawable.fx_cell_lock,
                shadowOf(((ImageView) paid.findViewById(R.id.isFree)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) effects.getAdapter().getView(1, null, effects).findViewById(R.id.isFree)).getDrawable());

        short[] recorded = samples(recording());
        // Row 1 is free and row 4 locked, so the click on 4 leaves the title at row 1's effect,
        // and the saved file still carries that effect's 1.5× pitch, 440 Hz to 660 Hz.
        shadowOf(effects).performItemClick(1);
        shadowOf(effects).performItemClick(4);
        assertEquals("Chipmunk solo", studio.titleFx.getText().toString());
        assertTrue(logged("locked.effect"));
        assertEquals("locked.effect", PreferencesHelper.Companion.getInstance(app).getCurrentSource());

        save("Locked");
        assertEquals(1.5 * frequency(recorded), frequency(samples(new File(app.getFilesDir(), "Locked.wav"))), 20);
    }

    @Test
    public void stepsWrapWithinTheFreeEffectsAndOverAllOnceBought() {
        record(1000);
        // Stepping back from "No effects" wraps to the last free effect, and forward from there
        // wraps back.
        click(studio, R.id.backFx);
        assertEquals("Evil lord", studio.titleFx.getText().toString());
        click(studio, R.id.forwardFx);
        assertEquals("No effects", studio.titleFx.getText().toString());

        // Once bought, the back step wraps to the last of all the effects.
        PreferencesHelper.Companion.getInstance(app).savePurchase(true);
        click(studio, R.id.backFx);
        assertEquals("King of stage", studio.titleFx.getText().toString());
        click(studio, R.id.forwardFx);
        assertEquals("No effects", studio.titleFx.getText().toString());
    }
}
