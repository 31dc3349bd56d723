/*
 * Records audio through a Wave recorder, hands playback and effects to a native "Player" library,
 * and stores saved takes as Record rows in a Realm database. startRecord creates the working
 * record.wav; applyEffectRecorder previews an effect code natively and keeps it; saveRecord
 * renders that effect into a named file and stores its metadata. Fields hold the working path, the
 * save folder, the effect code, the recorder and the last opened Realm, so startRecord has to run
 * before saveRecord, getAmplitude or openTrack().
 */
package com.lanvetor.voiceshifter.data;

import android.content.Context;
import android.media.AudioManager;

import com.lanvetor.voiceshifter.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused") public class AudioStorageModule {

    /**
     * Realm file name shared by saveRecordToDatabase and getAllRecords, so both read and write the
     * same database.
     */
    private String REALM_RECORDER = "record_data_base";
    private String filePath;
    private File file = null;
    private Wave wave;
    /**
     * Set by saveRecordToDatabase, which closes it, and by getAllRecords, which leaves it open;
     * the rename and delete methods run their transactions on it.
     */
    private Realm realm;
    /**
     * Effect code used by saveRecord; 0 matches the "No effects" entry in initialFx.
     */
    private int nFx = 0;
    private String saveFilePath;
    /**
     * True until startRecord creates the working file, and true again after deleteFile().
     */
    private boolean fileNull = true;

    /**
     * Reads the device's output sample rate and frames per buffer, falling back to 48000 and 480
     * when AudioManager or a property is missing, and passes them and the cache folder to native
     * setup.
     */
    void initialize(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        String bufSizeStr = null;
        String samplingRateStr = null;
        if (audioManager != null) {
            samplingRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            bufSizeStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        }
        String defBufSizeStr = "480";
        if (bufSizeStr != null) {
            defBufSizeStr = bufSizeStr;
        }
        String defSamplingRateStr = "48000";
        if (samplingRateStr != null) {
            defSamplingRateStr = samplingRateStr;
        }
        int defaultSampleRate = Integer.parseInt(defSamplingRateStr);
        int defaultBufSizeInFrames = Integer.parseInt(defBufSizeStr);
        // The library has to be loaded before NativeInit, the first native call, can be bound.
        System.loadLibrary("Player");
        NativeInit(defaultSampleRate, defaultBufSizeInFrames, context.getCacheDir().getAbsolutePath());
    }

    void openTrack() {
        OpenFile(filePath);
    }
    void openTrack(String trackFilePath) {
        OpenFile(trackFilePath);
    }

    void playPause() {
        TogglePlayback();
    }

    boolean isFileNull() {
        return fileNull;
    }

    /**
     * filePath and saveFilePath are set only here, so every recording overwrites the same
     * record.wav in the app files folder.
     */
    private void createFile(Context context) {
        fileNull = false;
        this.filePath = context.getFilesDir().getAbsolutePath() + "/record.wav";
        saveFilePath = context.getFilesDir().getAbsolutePath();
        wave = new Wave();
        wave.CreateRecorder(this.filePath);
    }

    /**
     * Clears only the working record.wav; the result of delete is ignored, so a missing file fails
     * silently.
     */
    void deleteFile() {
        fileNull = true;
        file = new File(this.filePath);
        file.delete();
    }
    /**
     * Deletes any given path without touching fileNull.
     */
    void deleteFile(String trackFilePath) {
        file = new File(trackFilePath);
        file.delete();
    }

    void startRecord(Context context) {
        createFile(context);
        wave.startRecord();
    }

    void stopRecord() {
        wave.stopRecord();
    }

    /**
     * The code is kept so that saveRecord renders the last previewed effect.
     */
    void applyEffectRecorder(int fx) {
        applyEffect(fx);
        nFx = fx;
    }

    /**
     * For name "take1" the effect is written to "<files folder>/take1.wav"; saving the same name
     * again reuses that path, which is the primary key, so copyToRealmOrUpdate replaces the row.
     * The callback always gets true here.
     */
    void saveRecord(String nameOfRecord, AudioStorageModule.CallbackState callbackState) {
        Date date = new Date();
        String newFilePath = this.saveFilePath + "/" + nameOfRecord + ".wav";
        saveEffect(this.filePath, newFilePath, nFx);
        String duration = String.valueOf(getDuration());
        saveRecordToDatabase(new Record(nameOfRecord, newFilePath, date, duration));
        callbackState.onState(true);
    }

    private void saveRecordToDatabase(Record record) {
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().name(REALM_RECORDER).build();
        realm = Realm.getInstance(realmConfig);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns live results bound to the Realm left open in the realm field.
     */
    List<Record> getAllRecords() {
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().name(REALM_RECORDER).build();
        realm = Realm.getInstance(realmConfig);
        return realm.where(Record.class).findAll();
    }

    /**
     * Only the first record with that name is renamed, asynchronously; a missing name is ignored.
     */
    void renameRecordToDatabase(String oldName, String newName) {
        realm.executeTransactionAsync((realm1) -> {
            Record record = realm1.where(Record.class).equalTo("name", oldName).findFirst();
            if (record != null)
                record.setName(newName);
        });
    }

    /**
     * If no record has that name, requireNonNull throws a NullPointerException from inside the
     * transaction.
     */
    void deleteRecordToDatabase(String nameOfRecord) {
        realm.executeTransaction((realm1) -> {
            Record result = realm1.where(Record.class).equalTo("name", nameOfRecord).findFirst();
            Objects.requireNonNull(result).deleteFromRealm();
        });
    }

    /**
     * Builds seven entries, the first four free, and hands them to the callback before returning;
     * each number is the effect code later passed on through selectFx.
     */
    void initialFx(CallbackInitFxStorage callbackInitFxStorage) {
        List<Effect> effectList = new ArrayList<>();
        effectList.add(new Effect(R.drawable.no_effects, "No effects", 0, true));
        effectList.add(new Effect(R.drawable.chipmunk_solo, "Chipmunk solo", 15, true));
        effectList.add(new Effect(R.drawable.memento, "80s memento", 17, true));
        effectList.add(new Effect(R.drawable.evil_lord, "Evil lord", 18, true));
        effectList.add(new Effect(R.drawable.studio, "Studio", 13, false));
        effectList.add(new Effect(R.drawable.fuzzy_blast, "Fuzzy blast", 24, false));
        effectList.add(new Effect(R.drawable.king_of_stage, "King of stage", 16, false));
        callbackInitFxStorage.onListEffect(effectList);
    }

    /**
     * wave exists only after startRecord has run.
     */
    int getAmplitude() {
        return wave.getAmplitude();
    }

    /**
     * Implemented in the Player library that initialize loads.
     */
    private native void NativeInit(int defaultSampleRate, int defaultBufSizeInFrames, String folder);
    /*control playback*/
    public native void TogglePlayback();
    private native void OpenFile(String filePath);
    public native boolean isPlaying();
    public native double getPosition();
    public native void setProgress(int pos);
    /**
     * Used by saveRecord for the stored duration, turned into text.
     */
    public native int getDuration();
    public native void applyEffect(int fx);
    public native void saveEffect(String filePath, String saveFileName, int nFx);
    /*free resources*/
    public native void Cleanup();

    public interface CallbackState {
        void onState(boolean state);
    }

    public interface CallbackInitFxStorage {
        void onListEffect(List<Effect> effects);
    }
}
