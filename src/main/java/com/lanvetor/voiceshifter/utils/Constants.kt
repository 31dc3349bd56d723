/*
 * Declares two top-level compile-time Int constants for use from other files.
 */
package com.lanvetor.voiceshifter.utils

const val TIME_LIMIT = 15

const val SAVE_AUDIO_LIMIT = 1
