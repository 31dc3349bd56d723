/*
 * Drives the audio code directly instead of through the screens. A generated two-second tone is
 * rendered through several effect ids and checked by its samples. It is also played back with
 * seeks and run to its end. Missing or malformed files must open with no duration.
 */
package com.lanvetor.voiceshifter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetor.voiceshifter.data.AudioStorageModule;
import com.lanvetor.voiceshifter.data.DataManager;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The native "Player" library, as the studio screen has loaded it. */
public class PlayerLibraryTest extends AppTestBase {

    /** A 2 s, 440 Hz, 16 kHz mono 16-bit WAV. */
    private File tone() throws IOException {
        // 32000 samples of 2 bytes make 64000 data bytes after the 44-byte header; the RIFF size
        // counts the 36 header bytes after its own field plus the data, and the byte rate is 16000
        // × 2.
        ByteBuffer wav = ByteBuffer.allocate(44 + 64000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 64000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(64000);
        for (int i = 0; i < 32000; i++) {
            wav.putShort((short) (10000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        File file = new File(app.getFilesDir(), "tone.wav");
        Files.write(file.toPath(), wav.array());
        return file;
    }

    @Test
    public void eachEffectChangesTheSamplesItsOwnWay() throws IOException {
        File tone = tone();
        short[] original = samples(tone);
        AudioStorageModule player = new AudioStorageModule();
        Set<String> results = new HashSet<>();
        // Every output keeps the input's length; ids 0 and 99 leave the samples as they were, so
        // these eight ids give only seven distinct renderings.
        for (int fx : new int[] {0, 15, 17, 18, 13, 24, 16, 99}) {
            File out = new File(app.getFilesDir(), "fx" + fx + ".wav");
            player.saveEffect(tone.getPath(), out.getPath(), fx);
            short[] rendered = samples(out);
            assertEquals(original.length, rendered.length);
            results.add(Arrays.toString(rendered));
            switch (fx) {
                case 0:
                case 99:
                    assertArrayEquals(original, rendered);
                    break;
                case 15:
                    // 660 Hz is 440 × 1.5 and 308 Hz is 440 × 0.7, each within the 15 Hz allowed.
                    assertEquals(660, frequency(rendered), 15);
                    break;
                case 18:
                    assertEquals(308, frequency(rendered), 15);
                    break;
                case 24:
                    // This effect must keep every sample within ±8000 and hold more than half of
                    // them exactly at that limit, against a tone that peaks at 10000.
                    int clipped = 0;
                    for (short s : rendered) {
                        assertTrue(Math.abs(s) <= 8000);
                        clipped += Math.abs(s) == 8000 ? 1 : 0;
                    }
                    assertTrue(clipped > original.length / 2);
                    break;
                default:
                    assertFalse(Arrays.equals(original, rendered));
            }
        }
        assertEquals(7, results.size());
    }

    @Test
    public void playsFromWhereItWasAndStopsAtTheEnd() throws IOException {
        DataManager player = DataManager.getInstance();
        player.openTrack(tone().getPath());
        assertEquals(2000, player.getDuration(), 0);
        assertFalse(player.isPlaying());
        player.play();
        settle(500);
        assertEquals(500, player.getPosition(), 60);
        // A seek to 1500 ms leaves 500 ms, so the 700 ms that follow run past the end, where
        // playback stops with the position held at 2000.
        player.setProgress(1500);
        assertEquals(1500, player.getPosition(), 1);
        settle(700);
        assertFalse(player.isPlaying());
        assertEquals(2000, player.getPosition(), 0);
        // Play after the end starts again from 0, and a seek past the end is held at the 2000 ms
        // duration.
        player.play();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getPosition(), 1);
        player.setProgress(5000);
        assertEquals(2000, player.getPosition(), 1);
    }

    @Test
    public void missingOrMalformedFilesOpenEmpty() throws IOException {
        DataManager player = DataManager.getInstance();
        player.openTrack(new File(app.getFilesDir(), "missing.wav").getPath());
        assertEquals(0, player.getDuration(), 0);
        // Play on an empty track does not start.
        player.play();
        assertFalse(player.isPlaying());

        File malformed = new File(app.getFilesDir(), "malformed.wav");
        Files.write(malformed.toPath(), "RIFF....WAVEdata not a header".getBytes());
        player.openTrack(malformed.getPath());
        assertEquals(0, player.getDuration(), 0);

        byte[] eightBit = Files.readAllBytes(tone().toPath());
        // Offset 34 is the WAV bits-per-sample field; an 8-bit header over 16-bit data still opens
        // with zero duration.
        eightBit[34] = 8;
        Files.write(malformed.toPath(), eightBit);
        player.openTrack(malformed.getPath());
        assertEquals(0, player.getDuration(), 0);
    }
}
