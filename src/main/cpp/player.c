/*
 * The "Player" library: the native half of AudioStorageModule. It reads 16-bit PCM WAV files,
 * plays them and renders them through the voice effects. The output device is a stand-in: these
 * hosts have no sound card, so playing moves the position with the host's monotonic clock
 * (android.os.SystemClock.uptimeMillis) and sends no sound anywhere.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int rate, channels;
    long frames;
    short *samples; /* interleaved */
} Wav;

static int deviceRate, deviceFrames;
static char cacheDir[1024];

static Wav track;
static int previewFx;
static int playing;
static double basePosition; /* ms, where playback was paused, seeked or started */
static jlong startClock;     /* ms on the clock when playback last started */

static unsigned readLe(const unsigned char *p, int bytes) {
    unsigned v = 0;
    for (int i = bytes - 1; i >= 0; i--) v = (v << 8) | p[i];
    return v;
}

static void writeLe(unsigned char *p, unsigned v, int bytes) {
    for (int i = 0; i < bytes; i++, v >>= 8) p[i] = (unsigned char) (v & 0xff);
}

/* Reads a 16-bit PCM WAV; returns 0 and leaves w empty on any error. */
static int readWav(const char *path, Wav *w) {
    memset(w, 0, sizeof(*w));
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    unsigned char h[12], c[8], fmt[16];
    int haveFmt = 0, ok = 0;
    if (fread(h, 1, 12, f) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4)) {
        while (fread(c, 1, 8, f) == 8) {
            long size = readLe(c + 4, 4);
            if (!memcmp(c, "fmt ", 4) && size >= 16) {
                if (fread(fmt, 1, 16, f) != 16) break;
                fseek(f, size - 16 + (size & 1), SEEK_CUR);
                unsigned format = readLe(fmt, 2);
                w->channels = (int) readLe(fmt + 2, 2);
                w->rate = (int) readLe(fmt + 4, 4);
                haveFmt = (format == 1 || format == 0xFFFE) && readLe(fmt + 14, 2) == 16
                          && w->channels > 0 && w->rate > 0;
                if (!haveFmt) break;
            } else if (!memcmp(c, "data", 4) && haveFmt) {
                long here = ftell(f);
                fseek(f, 0, SEEK_END);
                if (size > ftell(f) - here) size = ftell(f) - here; /* unfinished or streamed header */
                fseek(f, here, SEEK_SET);
                long frameBytes = 2L * w->channels;
                w->samples = malloc(size > 0 ? size : 1);
                if (!w->samples) break;
                long got = (long) fread(w->samples, 1, size, f);
                w->frames = got / frameBytes;
                unsigned char *b = (unsigned char *) w->samples;
                for (long i = 0; i < w->frames * w->channels; i++)
                    w->samples[i] = (short) readLe(b + 2 * i, 2);
                ok = 1;
                break;
            } else {
                fseek(f, size + (size & 1), SEEK_CUR);
            }
        }
    }
    fclose(f);
    if (!ok) {
        free(w->samples);
        memset(w, 0, sizeof(*w));
    }
    return ok;
}

static int writeWav(const char *path, const Wav *w) {
    FILE *f = fopen(path, "wb");
    if (!f) return 0;
    unsigned dataBytes = (unsigned) (w->frames * w->channels * 2);
    unsigned char h[44];
    memcpy(h, "RIFF", 4);
    writeLe(h + 4, 36 + dataBytes, 4);
    memcpy(h + 8, "WAVEfmt ", 8);
    writeLe(h + 16, 16, 4);
    writeLe(h + 20, 1, 2);
    writeLe(h + 22, w->channels, 2);
    writeLe(h + 24, w->rate, 4);
    writeLe(h + 28, w->rate * w->channels * 2, 4);
    writeLe(h + 32, w->channels * 2, 2);
    writeLe(h + 34, 16, 2);
    memcpy(h + 36, "data", 4);
    writeLe(h + 40, dataBytes, 4);
    int ok = fwrite(h, 1, 44, f) == 44;
    for (long i = 0; ok && i < w->frames * w->channels; i++) {
        unsigned char b[2];
        writeLe(b, (unsigned short) w->samples[i], 2);
        ok = fwrite(b, 1, 2, f) == 2;
    }
    return fclose(f) == 0 && ok;
}

static short clip(double v) {
    return (short) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
}

/* Sample of channel ch at frame i, silence outside the file. */
static double at(const Wav *w, long i, int ch) {
    return i >= 0 && i < w->frames ? w->samples[i * w->channels + ch] : 0;
}

/* Renders in through effect fx into out, which has the same format and length. */
static void render(const Wav *in, Wav *out, int fx) {
    long ms = in->rate / 1000;
    for (long i = 0; i < in->frames; i++) {
        for (int ch = 0; ch < in->channels; ch++) {
            double v;
            switch (fx) {
            case 15: /* Chipmunk solo: pitch up by half, reading the voice 1.5 times as fast */
                v = at(in, (i * 3 / 2) % in->frames, ch);
                break;
            case 17: /* 80s memento: a quarter of the rate and 6-bit samples */
                v = (double) (((int) at(in, i - i % 4, ch)) & ~0x3FF);
                break;
            case 18: /* Evil lord: pitch down, reading the voice at 0.7 times the speed */
                v = at(in, i * 7 / 10, ch);
                break;
            case 13: /* Studio: a room, a short echo fed back into itself */
                v = 0.7 * at(in, i, ch) + 0.5 * (i >= 45 * ms ? out->samples[(i - 45 * ms) * in->channels + ch] : 0);
                break;
            case 24: /* Fuzzy blast: eight times louder, peaks cut flat */
                v = 8 * at(in, i, ch);
                v = v > 8000 ? 8000 : v < -8000 ? -8000 : v;
                break;
            case 16: /* King of stage: a big hall's echoes at 300 and 600 ms */
                v = 0.6 * at(in, i, ch) + 0.4 * at(in, i - 300 * ms, ch) + 0.25 * at(in, i - 600 * ms, ch);
                break;
            default: /* 0 "No effects" and any unknown id */
                v = at(in, i, ch);
            }
            out->samples[i * in->channels + ch] = clip(v);
        }
    }
}

static jlong now(JNIEnv *env) {
    jclass clock = (*env)->FindClass(env, "android/os/SystemClock");
    jmethodID uptime = (*env)->GetStaticMethodID(env, clock, "uptimeMillis", "()J");
    return (*env)->CallStaticLongMethod(env, clock, uptime);
}

static double duration(void) {
    return track.rate ? track.frames * 1000.0 / track.rate : 0;
}

/* The position in ms; reaching the end stops playback there. */
static double position(JNIEnv *env) {
    if (!playing) return basePosition;
    double p = basePosition + (double) (now(env) - startClock);
    if (p >= duration()) {
        playing = 0;
        basePosition = duration();
        return basePosition;
    }
    return p;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_lanvetor_voiceshifter_data_AudioStorageModule_##name

JNI(void, NativeInit)(JNIEnv *env, jobject self, jint sampleRate, jint framesPerBuffer, jstring folder) {
    deviceRate = sampleRate;
    deviceFrames = framesPerBuffer;
    const char *s = (*env)->GetStringUTFChars(env, folder, NULL);
    snprintf(cacheDir, sizeof(cacheDir), "%s", s);
    (*env)->ReleaseStringUTFChars(env, folder, s);
}

JNI(void, Cleanup)(JNIEnv *env, jobject self) {
    free(track.samples);
    memset(&track, 0, sizeof(track));
    playing = 0;
    basePosition = 0;
}

JNI(void, OpenFile)(JNIEnv *env, jobject self, jstring path) {
    Java_com_lanvetor_voiceshifter_data_AudioStorageModule_Cleanup(env, self);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    readWav(p, &track);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNI(void, TogglePlayback)(JNIEnv *env, jobject self) {
    if (playing) {
        basePosition = position(env);
        playing = 0;
    } else if (track.frames > 0) {
        if (basePosition >= duration()) basePosition = 0;
        startClock = now(env);
        playing = 1;
    }
}

JNI(jboolean, isPlaying)(JNIEnv *env, jobject self) {
    position(env);
    return playing ? JNI_TRUE : JNI_FALSE;
}

JNI(jdouble, getPosition)(JNIEnv *env, jobject self) {
    return position(env);
}

JNI(void, setProgress)(JNIEnv *env, jobject self, jint ms) {
    basePosition = ms < 0 ? 0 : ms > duration() ? duration() : ms;
    startClock = now(env);
}

JNI(jint, getDuration)(JNIEnv *env, jobject self) {
    return (jint) duration();
}

JNI(void, applyEffect)(JNIEnv *env, jobject self, jint fx) {
    previewFx = fx;
}

JNI(void, saveEffect)(JNIEnv *env, jobject self, jstring inPath, jstring outPath, jint fx) {
    const char *in = (*env)->GetStringUTFChars(env, inPath, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outPath, NULL);
    Wav src, dst;
    if (readWav(in, &src)) {
        dst = src;
        dst.samples = malloc(src.frames * src.channels * sizeof(short) + 1);
        if (dst.samples) {
            render(&src, &dst, fx);
            writeWav(out, &dst);
            free(dst.samples);
        }
        free(src.samples);
    }
    (*env)->ReleaseStringUTFChars(env, inPath, in);
    (*env)->ReleaseStringUTFChars(env, outPath, out);
}
