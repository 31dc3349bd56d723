/*
 * Wraps a WaveRecorder that records audio to a file. CreateRecorder must run first, because the
 * recorder is only created there, and any other method before it throws on the lateinit field.
 */
package com.lanvetor.voiceshifter.data

import com.github.squti.androidwaverecorder.WaveRecorder

import java.io.FileNotFoundException

class Wave {

    private lateinit var waveRecorder: WaveRecorder

    fun CreateRecorder(
        filePath: String
    ) {
        waveRecorder = WaveRecorder(filePath)
    }

    fun startRecord() {
        waveRecorder.startRecording()
    }

    fun stopRecord() {
        try {
            waveRecorder.stopRecording()
        } catch (e: FileNotFoundException) {
        }
    }

    private var amplitude = 0

    // Returns the last amplitude reported by the listener, not the current one
    fun getAmplitude(): Int {
        // The listener is re-set on every call. Before the recorder first reports, the value stays
        // 0.
        waveRecorder.onAmplitudeListener = {
            amplitude = it
        }
        return amplitude
    }
}
