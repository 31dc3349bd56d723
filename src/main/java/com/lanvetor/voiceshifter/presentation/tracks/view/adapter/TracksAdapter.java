/*
 * Binds saved recordings to swipeable rows, each with play/pause, share, rename and delete
 * actions. Playback goes through one TracksPresenter, which forwards every call to DataManager.
 * Tapping a row opens its file first if it is not the opened one, then toggles play. Each tap
 * starts a single Handler poller that updates that row's progress bar every 20 ms. Delete stops
 * playback, cancels the poller and shifts openedPosition. The no-argument constructor leaves
 * records and activity null, so that instance serves only getTrackList.
 */
package com.lanvetor.voiceshifter.presentation.tracks.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.data.Record;
import com.lanvetor.voiceshifter.presentation.tracks.presenter.TracksPresenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jaygoo.library.converter.Mp3Converter;

/**
 * Shared adapter-wide state: paused true means the next play tap starts playback; openedPosition
 * is the row whose file was last opened.
 */
public class TracksAdapter extends RecyclerSwipeAdapter<TracksAdapter.SimpleViewHolder> {
    private final TracksPresenter presenter = new TracksPresenter();
    /**
     * Only ever set to false in this class, so every bind shows a hidden progress bar and the play
     * icon.
     */
    private boolean isImageVisible;
    private boolean paused = true;
    /**
     * Written by the poller from presenter.isPlaying() on each tick.
     */
    private boolean playing = true;
    /**
     * Set on every play tap and compared with openedPosition to decide whether a new file must be
     * opened.
     */
    private int tappedPosition = -1;
    private int openedPosition = -1;
    /**
     * The handler and runnable are the current poller; a null handler means none is scheduled.
     */
    private Handler handler;
    private Runnable runnable;
    private Activity activity;
    private ArrayList<Record> records;

    public TracksAdapter() {
    }

    public TracksAdapter(ArrayList<Record> list, Activity activity) {
        this.records = list;
        this.activity = activity;
    }

    public List<Record> getTrackList() {
        return presenter.getTrackList();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.swipe_layout, viewGroup, false);
        return new SimpleViewHolder(view);
    }


    /**
     * Rebinding the row resets its icon to play and hides its progress bar, because isImageVisible
     * is false.
     */
    private void setImageVisible(int position) {
        isImageVisible = false;
        notifyItemChanged(position);
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, int position) {
        // records must be set through the two-argument constructor before binding.
        final Record record = records.get(position);
        viewHolder.nameTrack.setText(record.getName());
        viewHolder.progressBar.setVisibility(isImageVisible ? View.VISIBLE : View.INVISIBLE);
        viewHolder.PlayPause.setImageResource(isImageVisible ? R.drawable.playlist_pause : R.drawable.playlist_play);
        final Date date = record.getDate();
        // Formats as day.month.year with 24-hour time; the US locale keeps the digits ASCII.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
        viewHolder.date.setText(sdf.format(date));
        viewHolder.duration.setText(convertTime(record.getDuration()));
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Dragging from the right edge pulls out the bottom_wraper view that holds Share, Edit and
        // Delete.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wraper));


        viewHolder.PlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a different row opens that file, sets paused so this tap plays, and
                // rebinds the previous row.
                tappedPosition = position;
                if (tappedPosition != openedPosition) {
                    presenter.openTrack(records.get(position).getFilePath());
                    paused = true;
                    setImageVisible(openedPosition);
                    openedPosition = position;
                }

                // Both branches call playTrack(); only the icon and paused differ.
                if (paused) {
                    viewHolder.PlayPause.setImageResource(R.drawable.playlist_pause);
                    paused = false;
                    presenter.playTrack();
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.PlayPause.setImageResource(R.drawable.playlist_play);
                    paused = true;
                    presenter.playTrack();
                }

                // The bar's range is the record's duration string parsed as an int, and a
                // non-numeric value throws NumberFormatException.
                final String duration = record.getDuration();
                viewHolder.progressBar.setMax(Integer.parseInt(duration));
                // Cancels the previous row's poller before a new one replaces it.
                if (handler != null) handler.removeCallbacks(runnable);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        playing = presenter.isPlaying();

                        if (!playing) {
                            viewHolder.PlayPause.setImageResource(R.drawable.playlist_play);
                            paused = true;
                            //execute when MediaPlayer is stopped
                            if (Integer.parseInt(duration) - presenter.getPositionTrack() < 60 || Integer.parseInt(duration) - presenter.getPositionTrack() < 0) {
                                viewHolder.progressBar.setProgress(Integer.parseInt(records.get(position).getDuration()));
                            }
                        } else {
                            viewHolder.progressBar.setProgress(presenter.getPositionTrack());
                        }
                        // The poller reschedules itself in every state and runs until
                        // removeCallbacks is called on it.
                        handler.postDelayed(this, 20);
                    }
                };
                // Each tap cancels the previous poller before it replaces handler and runnable,
                // so only one runs and the delete handler can cancel it.
                handler = new Handler();
                handler.postDelayed(runnable, 20);
            }
        });


        viewHolder.Share.setOnClickListener(v -> {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // Converts the record to an mp3 in the app's files directory, named after the record,
            // and shares that file.
            Mp3Converter.init(16000, 1, 0, 44100, 96, 7);
            String filePath = activity.getFilesDir().getAbsolutePath() + "/" + record.getName() + ".mp3";
            Mp3Converter.convertMp3(record.getFilePath(), filePath);
            File myFile = new File(filePath);

            // FileProvider needs a provider declared with this authority, the package name plus
            // ".provider", and the read grant lets the receiving app open the URI.
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", myFile);
            sendIntent.setDataAndType(fileUri, "audio/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(sendIntent, "Share Sound File"));
        });

        viewHolder.Edit.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle(R.string.dialog_save);
            final View customLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.save_dialog, null);
            final EditText fileName = customLayout.findViewById(R.id.input_text);
            builder.setView(customLayout);

            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // The rename is keyed by the record's current name; the row is then rebound.
                presenter.renameTrack(record.getName(), fileName.getText().toString());
                notifyItemChanged(position);
                dialog.dismiss();
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
            fileName.setText(record.getName());
            fileName.setSelection(fileName.getText().length());

            builder.show();
        });

        viewHolder.Delete.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle(R.string.dialog_delete_swipe);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                // playTrack is called only while playing. It is the same call the play tap's pause
                // branch makes, so playback halts before the file goes away.
                if (presenter.isPlaying())
                    presenter.playTrack();
                paused = true;

                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                }
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                // position is the index captured at bind time. notifyItemRangeChanged rebinds the
                // following rows so their listeners capture the new indexes. For example, deleting
                // row 1 of 4 rebinds rows 1 and 2 of the remaining 3.
                records.remove(position);
                // The opened row's index follows the removal; a removed opened row is forgotten.
                if (openedPosition == position) openedPosition = -1;
                else if (openedPosition > position) openedPosition--;
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, records.size());
                mItemManger.closeAllItems();

                // The file and its database record are removed last, using the Record captured at
                // bind time.
                presenter.deleteTrack(record.getFilePath(), record.getName());
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
            builder.show();
        });

        // Lets the swipe item manager keep each position's open or closed state across rebinds.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Called when the activity detaches this adapter at destroy; stops the progress poller.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (handler != null) handler.removeCallbacks(runnable);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    private String convertTime(String duration) {
        // Duration is in milliseconds and minutes do not wrap into hours. For example, "125000"
        // gives 125 s and "02:05", while "3700000" gives "61:40".
        int seconds = Integer.parseInt(duration) / 1000;
        int newSeconds = seconds % 60;
        int minutes = seconds / 60;
        String minutesF = String.format(Locale.US, "%02d", minutes);
        String newSecondsF = String.format(Locale.US, "%02d", newSeconds);
        return minutesF + ":" + newSecondsF;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the swipe library looks up in each item
        // view.
        return R.id.swipe;
    }

    /**
     * Holds each row's views, looked up once when the holder is created and reused on every bind.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {

        SwipeLayout swipeLayout;
        TextView nameTrack;
        TextView date;
        TextView duration;
        ImageButton Share;
        ImageButton Edit;
        ImageButton Delete;
        ImageButton PlayPause;
        ProgressBar progressBar;
        RecyclerView recyclerView;

        SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            nameTrack = itemView.findViewById(R.id.name_track_list);
            date = itemView.findViewById(R.id.date_track_list);
            duration = itemView.findViewById(R.id.duration_track_list);

            Delete = itemView.findViewById(R.id.Delete);
            Edit = itemView.findViewById(R.id.Edit);
            Share = itemView.findViewById(R.id.Share);

            PlayPause = itemView.findViewById(R.id.play_pause_track_list);
            progressBar = itemView.findViewById(R.id.progressBar);

            recyclerView = itemView.findViewById(R.id.track_list);
        }

    }

}
