/*
 * Shows the saved tracks in a RecyclerView of swipeable rows, or a "no saved tracks" text when
 * there are none. onCreate colours the system bars, gives the list a linear layout manager and
 * then fills it. An adapter built with no arguments is used only to fetch the track list. A second
 * adapter, built from the copied list and this activity, is the one attached to the view.
 * onDestroy detaches that adapter so its progress poller stops.
 */
package com.lanvetor.voiceshifter.presentation.tracks.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.data.Record;
import com.lanvetor.voiceshifter.presentation.settings.SettingsActivity;
import com.lanvetor.voiceshifter.presentation.tracks.view.adapter.TracksAdapter;

import java.util.ArrayList;

public class TracksActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    ArrayList<Record> list = new ArrayList<>();
    private TracksAdapter swipe;
    TextView noSavedTracks;
    ConstraintLayout constraintLayout;
    Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_audio);

        window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.background));
        // The light-status-bar flag draws dark status icons so they stay visible on the white bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        noSavedTracks = findViewById(R.id.no_saved_tracks);
        mRecyclerView = findViewById(R.id.track_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        constraintLayout = findViewById(R.id.tracks_activity);
        swipe = new TracksAdapter();
        getTrackList();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter stops its progress poller.
        mRecyclerView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Click handler for the studio button; it finishes this activity rather than starting a new
     * one.
     */
    public void Studio(View view) {
        this.finish();
    }

    /**
     * Opens settings and finishes this activity, so going back from settings does not return here.
     */
    public void Settings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    public void getTrackList() {
        // The list is appended to, not cleared, so each call adds the whole track list again.
        list.addAll(swipe.getTrackList());
        TracksAdapter adapter = new TracksAdapter(list, this);
        // Single mode lets only one row's swipe menu stay open at a time.
        adapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(adapter);
        // The track list is fetched from the presenter again here to choose between the list and
        // the empty-state text.
        if (swipe.getTrackList().isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            noSavedTracks.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noSavedTracks.setVisibility(View.GONE);
        }
    }
}
