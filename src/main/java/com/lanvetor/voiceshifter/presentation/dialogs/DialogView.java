/*
 * Runs the save and cancel dialogs of StudioActivity and the animations that follow them.
 * attachView has to be called first, since every method uses the stored activity. Saving prompts
 * for a name, asks PlayerPresenter to save, plays the saved or save state and then refreshView.
 * Each cancel path resets the effect code to 0 and calls refreshView, which deletes the working
 * recording and replays the cancel animation that switches the screen back to recording.
 */
package com.lanvetor.voiceshifter.presentation.dialogs;

import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.SAVE;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;
import com.lanvetor.voiceshifter.presentation.studio.presenter.EffectPresenter;
import com.lanvetor.voiceshifter.presentation.studio.presenter.PlayerPresenter;
import com.lanvetor.voiceshifter.presentation.studio.presenter.RecorderPresenter;
import com.lanvetor.voiceshifter.presentation.studio.view.StudioActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused") public class DialogView {
    /**
     * Each DialogView builds its own presenters instead of receiving them.
     */
    private final RecorderPresenter recorderPresenter = new RecorderPresenter();
    private final PlayerPresenter playerPresenter = new PlayerPresenter();
    private final EffectPresenter effectPresenter = new EffectPresenter();
    private StudioActivity studioActivity;
    /**
     * Reassigned by both stateSaved and stateSave; the final listener in stateSaved clears
     * whichever view it holds by then.
     */
    private ConstraintLayout animState;
    private Animation animSaved;

    public void attachView(StudioActivity activity) {
        studioActivity = activity;
    }

    /**
     * Chains three animations: the ripple and anim_state run together, anim_blackout starts when
     * anim_state ends, and only at the very end are the banner hidden, the bar colours restored
     * and the effect reset.
     */
    private void stateSaved() {
        final LinearLayout save_state = studioActivity.findViewById(R.id.saved_state_include);
        save_state.setVisibility(View.VISIBLE);
        studioActivity.window.setStatusBarColor(ContextCompat.getColor(studioActivity, R.color.colorPrimaryDark));
        studioActivity.window.setNavigationBarColor(ContextCompat.getColor(studioActivity, R.color.colorPrimaryDark));
        animState = studioActivity.findViewById(R.id.saved_state_anim);
        animState.invalidate();
        animState.requestLayout();
        animSaved = AnimationUtils.loadAnimation(studioActivity, R.anim.anim_ripple);
        animState.startAnimation(animSaved);
        Animation animation = AnimationUtils.loadAnimation(studioActivity, R.anim.anim_state);
        save_state.startAnimation(animation);
        // Attached after startAnimation; the animation only starts on the next frame, so its end
        // callback still arrives here.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim = AnimationUtils.loadAnimation(studioActivity, R.anim.anim_blackout);
                save_state.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animState.clearAnimation();
                        studioActivity.window.setStatusBarColor(ContextCompat.getColor(studioActivity, R.color.studio));
                        studioActivity.window.setNavigationBarColor(ContextCompat.getColor(studioActivity, R.color.background));
                        save_state.setVisibility(View.INVISIBLE);
                        // 0 is the "No effects" code from AudioStorageModule.initialFx.
                        effectPresenter.selectFx(0);
                        studioActivity.window.setStatusBarColor(ContextCompat.getColor(studioActivity, R.color.studio));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows the save-state layout with a ripple but sets no end listener, so it stays visible.
     */
    private void stateSave() {
        animState = studioActivity.findViewById(R.id.save_state_anim);
        final LinearLayout save_state = studioActivity.findViewById(R.id.save_state);
        save_state.setVisibility(View.VISIBLE);
        animSaved = AnimationUtils.loadAnimation(studioActivity, R.anim.anim_ripple);
        animState.startAnimation(animSaved);
    }

    /**
     * Prefills the name as the record string, an underscore and the current time as two-digit day,
     * month, four-digit year, underscore, then 24-hour time with colons; this text becomes part of
     * the saved file name.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(studioActivity);
        builder.setTitle(R.string.dialog_save);
        final View view = LayoutInflater.from(studioActivity).inflate(R.layout.save_dialog, null);
        final EditText editText = view.findViewById(R.id.input_text);
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy_HH:mm:ss", Locale.US);
        editText.setText(studioActivity.getResources().getString(R.string.record) + "_" + sdf.format(d));
        // Puts the cursor at the end of the prefilled name.
        editText.setSelection(editText.getText().length());
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            // The callback picks the animation: true shows the saved state and resets the effect
            // title, false shows the save state.
            playerPresenter.saveAudio(editText.getText().toString(), state -> {
                if (state) {
                    // Matches the name of the effect entry with code 0.
                    studioActivity.titleFx.setText("No effects");
                    stateSaved();
                }
                else {
                    stateSave();
                }
            });
            // Runs once saveAudio returns, deleting the working recording and switching the screen
            // back to recording.
            refreshView();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.show();
        // Runs as soon as the dialog is shown, before the user chooses OK or cancel.
        PreferencesHelper.Companion.getInstance(studioActivity).setCurrentSource(SAVE);
    }

    /**
     * Discards the current take: the file is deleted, the effect goes back to 0 and the status bar
     * takes the studio colour.
     */
    public void cancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(studioActivity);
        builder.setTitle(R.string.dialog_cancel);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            refreshView();
            effectPresenter.selectFx(0);
            studioActivity.window.setStatusBarColor(ContextCompat.getColor(studioActivity, R.color.studio));
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Like the other cancelDialog, but it opens the next screen and leaves the status bar colour
     * as it is.
     */
    public void cancelDialog(Intent intentNext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(studioActivity);
        builder.setTitle(R.string.dialog_cancel);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            effectPresenter.selectFx(0);
            // The next activity starts first. The view reset follows about 200 ms later, posted
            // to the UI thread from a background thread.
            studioActivity.startActivity(intentNext);
            new DelayedRefreshThread(this).start();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Called by the save and cancel paths and, on the UI thread, by DelayedRefreshThread.
     */
    public void refreshView() {
        recorderPresenter.deleteFile();
        setAnimCancel();
    }

    /**
     * animation_cancel is shared by the activity, so each call replaces the listener from the
     * previous one rather than adding another.
     */
    private void setAnimCancel() {
        studioActivity.recVoice.startAnimation(studioActivity.animation_cancel);
        studioActivity.animation_cancel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                    // Resets progress and swaps the player for the record button as the animation
                    // starts; the toolbar reappears only when it ends.
                    studioActivity.progressDuration.setProgress(0);
                    studioActivity.playerVoice.setVisibility(View.GONE);
                    studioActivity.recVoice.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                studioActivity.toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
