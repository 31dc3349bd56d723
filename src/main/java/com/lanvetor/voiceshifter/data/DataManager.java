/*
 * Exposes one shared AudioStorageModule through an eagerly built singleton, so every screen works
 * on the same recording state, effect code and Realm. Nearly every method forwards a single call;
 * the two callback methods adapt this class's interfaces to the module's interfaces with method
 * references, since their signatures match.
 */
package com.lanvetor.voiceshifter.data;

import android.content.Context;

import java.util.List;

@SuppressWarnings("unused") public class DataManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private final static DataManager instance = new DataManager();
    private AudioStorageModule audioStorageModule;

    private DataManager() {
        audioStorageModule = new AudioStorageModule();
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Has to run before any playback call, since it loads the native library.
     */
    public void initPlayer(Context context) {
        audioStorageModule.initialize(context);
    }

    public void deleteFile() {
        audioStorageModule.deleteFile();
    }
    public void deleteFile(String trackFilePath) {
        audioStorageModule.deleteFile(trackFilePath);
    }

    public void startRecord(Context context) {
        audioStorageModule.startRecord(context);
    }

    public void stopRecord() {
        audioStorageModule.stopRecord();
    }

    public int getAmplitude() {
        return audioStorageModule.getAmplitude();
    }

    public void play() {
        audioStorageModule.playPause();
    }

    public boolean isPlaying() {
        return audioStorageModule.isPlaying();
    }

    /**
     * The native duration is an int, widened to double here.
     */
    public double getDuration() {
        return audioStorageModule.getDuration();
    }

    public double getPosition() {
        return audioStorageModule.getPosition();
    }

    public void setProgress(int pos) {
        audioStorageModule.setProgress(pos);
    }

    public void saveRecord(String name, DataManager.CallbackState callbackState) {
        audioStorageModule.saveRecord(name, callbackState::onState);
    }

    /**
     * Throws if no stored record has this name.
     */
    public void deleteRecord(String nameOfRecord) {
        audioStorageModule.deleteRecordToDatabase(nameOfRecord);
    }

    /**
     * Runs asynchronously, so the change may not show in an immediate getTrackList.
     */
    public void renameRecordToDatabase(String oldName, String newName) {
        audioStorageModule.renameRecordToDatabase(oldName, newName);
    }

    public void setInitialFx(CallbackInitFx callbackInitFx) {
        audioStorageModule.initialFx(callbackInitFx::onListEffect);
    }

    public void selectFx(int fx) {
        audioStorageModule.applyEffectRecorder(fx);
    }

    public List<Record> getTrackList() {
        return audioStorageModule.getAllRecords();
    }

    public void openTrack() {
        audioStorageModule.openTrack();
    }
    public void openTrack(String trackFilePath) {
        audioStorageModule.openTrack(trackFilePath);
    }

    public void cleanup() {
        audioStorageModule.Cleanup();
    }

    /**
     * True before a recording starts and after deleteFile().
     */
    public boolean isFileNull() {
        return audioStorageModule.isFileNull();
    }

    public interface CallbackState {
        void onState(boolean state);
    }

    public interface CallbackInitFx {
        void onListEffect(List<Effect> effectList);
    }

}
