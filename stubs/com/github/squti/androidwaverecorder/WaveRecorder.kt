/*
 * A replacement for the WaveRecorder library, which no reachable registry serves: own code with
 * only the members that the app calls. It records the microphone as a 16 kHz mono 16-bit WAV.
 * Under Robolectric the microphone is ShadowAudioRecord's source.
 */
package com.github.squti.androidwaverecorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.max

class WaveRecorder(private val filePath: String) {

    /** Gets each buffer's peak amplitude, on the recording thread. */
    var onAmplitudeListener: ((Int) -> Unit)? = null

    @Volatile
    private var recording = false
    private var thread: Thread? = null

    fun startRecording() {
        val bufferSize = max(
            AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
            2048
        )
        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize
        )
        recording = true
        audioRecord.startRecording()
        thread = Thread {
            FileOutputStream(filePath).use { out ->
                out.write(ByteArray(HEADER_SIZE))
                val samples = ShortArray(bufferSize / 2)
                val bytes = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
                while (recording) {
                    val read = audioRecord.read(samples, 0, samples.size)
                    if (read <= 0) continue
                    bytes.clear()
                    var peak = 0
                    for (i in 0 until read) {
                        bytes.putShort(samples[i])
                        peak = max(peak, abs(samples[i].toInt()))
                    }
                    out.write(bytes.array(), 0, read * 2)
                    onAmplitudeListener?.invoke(peak)
                }
            }
            audioRecord.stop()
            audioRecord.release()
        }.apply { start() }
    }

    /** Ends the recording and completes the WAV header; throws when the file is gone. */
    fun stopRecording() {
        recording = false
        thread?.join()
        thread = null
        val file = File(filePath)
        if (!file.exists()) throw FileNotFoundException(filePath)
        RandomAccessFile(file, "rw").use { it.write(header(file.length() - HEADER_SIZE)) }
    }

    private fun header(dataSize: Long): ByteArray = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()).putInt((dataSize + 36).toInt()).put("WAVEfmt ".toByteArray())
        putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
        put("data".toByteArray()).putInt(dataSize.toInt())
    }.array()

    private companion object {
        const val SAMPLE_RATE = 16000
        const val HEADER_SIZE = 44
    }
}
