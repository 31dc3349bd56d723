/*
 * Passes each track-list action straight to the DataManager singleton: listing, opening, play,
 * state and position queries, renaming and deletion. It holds no state of its own, so any number
 * of instances act on the same data.
 */
package com.lanvetor.voiceshifter.presentation.tracks.presenter;

import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.data.Record;

import java.util.List;

public class TracksPresenter {
    public List<Record> getTrackList() {
        return DataManager.getInstance().getTrackList();
    }

    public void openTrack(String filePath) {
        DataManager.getInstance().openTrack(filePath);
    }
    public void playTrack(){
        DataManager.getInstance().play();
    }
    public boolean isPlaying(){
        return DataManager.getInstance().isPlaying();
    }
    public int getPositionTrack(){
        // The playback position is cast to int so it can be written to a ProgressBar.
        return (int)DataManager.getInstance().getPosition();
    }
    public void renameTrack(String oldName,String newName){
        DataManager.getInstance().renameRecordToDatabase(oldName,newName);
    }
    public void deleteTrack(String pathFile,String name){
        // The file is removed first, then the record is removed by name.
        DataManager.getInstance().deleteFile(pathFile);
        DataManager.getInstance().deleteRecord(name);
    }
}
