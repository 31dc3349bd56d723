/*
 * A replacement for the Mp3Converter library, which no reachable registry serves and whose
 * encoder is native code for Android devices. The encoding is handed to jump3r, a pure-Java port
 * of LAME from Maven Central. Only the members that the app calls are here.
 */
package jaygoo.library.converter;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Mp3Converter {
    private static int channelMode = LameEncoder.CHANNEL_MODE_MONO;
    private static int bitrate = 128;
    private static int quality = LameEncoder.QUALITY_MIDDLE;

    /**
     * Sets how the next conversions encode: LAME's channel mode (used for stereo input; mono
     * input stays mono), the bitrate in kbit/s and LAME's quality, 0 best to 9 fastest. The input's
     * rate and channels are read from each WAV, and LAME picks the output rate for the bitrate.
     */
    public static void init(int inSampleRate, int channels, int mode, int outSampleRate, int outBitrate, int outQuality) {
        channelMode = mode;
        bitrate = outBitrate;
        quality = outQuality;
    }

    /** Encodes the PCM WAV at wavPath into an MP3 at mp3Path; logs and writes nothing on failure. */
    public static void convertMp3(String wavPath, String mp3Path) {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(new FileInputStream(wavPath)));
             OutputStream out = new FileOutputStream(mp3Path)) {
            int mode = in.getFormat().getChannels() == 1 ? LameEncoder.CHANNEL_MODE_MONO : channelMode;
            LameEncoder encoder = new LameEncoder(in.getFormat(), bitrate, mode, quality, false);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            encoder.close();
        } catch (IOException | UnsupportedAudioFileException | RuntimeException e) {
            Log.e("Mp3Converter", "Cannot convert " + wavPath, e);
            new File(mp3Path).delete();
        }
    }
}
