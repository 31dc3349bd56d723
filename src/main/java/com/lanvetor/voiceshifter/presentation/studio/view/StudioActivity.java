/*
 * Runs the voice studio screen: it binds the layout's views, creates the recorder, player and
 * effect presenters plus a dialog helper, gives each of them this activity, and passes button
 * clicks, seek-bar drags and effect-list taps on to them. Most view fields are public and stay
 * null until initRecView and initPlayView fill them with findViewById. In onCreate the presenters
 * are created and initialised first, then the views are bound, then the effect-list listener is
 * set. Purchase state from PreferencesHelper decides whether locked effects can be applied and
 * whether the premium button is hidden.
 */
package com.lanvetor.voiceshifter.presentation.studio.view;

import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.ADS_LOCKED;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.ADS_PREMIUM;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.BLOCK_FX;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.END_SESSION;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.INIT_BALANCE;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.PREMIUM;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.START_SESSION;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.data.Effect;
import com.lanvetor.voiceshifter.ecosystems.AdsHelper;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;
import com.lanvetor.voiceshifter.ecosystems.PurchaseHelper;
import com.lanvetor.voiceshifter.presentation.dialogs.DialogView;
import com.lanvetor.voiceshifter.presentation.settings.SettingsActivity;
import com.lanvetor.voiceshifter.presentation.studio.presenter.EffectPresenter;
import com.lanvetor.voiceshifter.presentation.studio.presenter.PlayerPresenter;
import com.lanvetor.voiceshifter.presentation.studio.presenter.RecorderPresenter;
import com.lanvetor.voiceshifter.presentation.studio.view.adapter.FxAdapter;
import com.lanvetor.voiceshifter.presentation.tracks.view.TracksActivity;

import io.realm.Realm;

public class StudioActivity extends AppCompatActivity {
    public Window window;
    public LinearLayout recVoice;
    public TextView duration;
    public TextView currentDuration;
    public SeekBar progressDuration;
    public LinearLayout playerVoice;
    public TextView nameFx;
    public TextView titleFx;
    private ListView fxList;
    public ImageButton rec;
    public ImageButton play;
    public ConstraintLayout toolbar;
    public ImageView animButtonRec;
    public Animation animation;
    public Animation animation_cancel;
    public ImageView indicatorRec;
    private FxAdapter fxAdapter;
    private PlayerPresenter playerPresenter;
    private EffectPresenter effectPresenter;
    private DialogView dialog;
    private RecorderPresenter recorderPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);

        window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.studio));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.background));

        // Realm is initialised before any presenter is constructed, so it is ready by the time
        // each of them is created.
        Realm.init(this);

        recorderPresenter = new RecorderPresenter();
        recorderPresenter.attachView(this);
        recorderPresenter.initRecView();

        playerPresenter = new PlayerPresenter();
        playerPresenter.attachView(this);

        effectPresenter = new EffectPresenter();
        effectPresenter.attachView(this);

        playerPresenter.initPlayer();

        dialog = new DialogView();
        dialog.attachView(this);

        // Views are bound only after the presenters are attached; clickListenerFx must come after
        // initPlayView, because it uses fxList, which is null before initPlayView runs.
        initRecView();
        initPlayView();

        clickListenerFx();


        // The purchase and ad managers are set up only after the views and listeners are ready.
        PurchaseHelper.INSTANCE.initPurchaseManager(this);
        AdsHelper.INSTANCE.initSAdManager(this);

        PurchaseHelper.INSTANCE.setOnPayment(new PurchaseHelper.OnPaymentListener() {
            @Override
            public void successPayment() {

            }

            @Override
            public void failurePayment() {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the screen stops mid-recording, startStopRecord toggles the recording off and the
        // dialog view is refreshed, so no recording keeps running in the background.
        if (recorderPresenter.IsRecord()) {
            recorderPresenter.startStopRecord();
            dialog.refreshView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus change, so the purchase check is repeated each time the screen
        // gains or loses focus.
        disableAds();

        // fxAdapter is null until the showFxList callback has run, hence the check before
        // refreshing the list.
        if (fxAdapter != null)
            fxAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. Recording toggles only if the result is non-empty, has
        // one result per permission and every result is granted. For example, two permissions with
        // one denied leaves granted false and does nothing; a cancelled request with an empty
        // result is skipped by the length check.
        if (requestCode == 0) {
            if (grantResults.length >= 1 && grantResults.length == permissions.length) {
                boolean granted = true;
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    Log.d("PermissionsResult", "ok");
                    recorderPresenter.startStopRecord();
                }
            }
        }
    }

    private void clickListenerFx() {
        // A free effect, or any effect once purchased, is applied and its name shown as the title.
        // A locked one posts ADS_LOCKED and records BLOCK_FX as the current source, leaving the
        // selected effect unchanged.
        AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
            final Effect effect = (Effect) parent.getItemAtPosition(position);
            if (effect.isFree() || PreferencesHelper.Companion.getInstance(this).isPurchase()) {
                effectPresenter.selectFx(effect.getSettingsFx());
                titleFx.setText(effect.getName());
            } else {
                AdsHelper.INSTANCE.postEvent(ADS_LOCKED);
                PreferencesHelper.Companion.getInstance(this).setCurrentSource(BLOCK_FX);
            }
        };
        fxList.setOnItemClickListener(listener);
    }

    public void initRecView() {
        rec = findViewById(R.id.rec);
        indicatorRec = findViewById(R.id.indicatorRec);
        toolbar = findViewById(R.id.toolbar);
        recVoice = findViewById(R.id.recVoice);
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_rec_voice_layout);
        animation_cancel = AnimationUtils.loadAnimation(this, R.anim.anim_rec_voice_cancel_layout);
        AnimButtonRec();
    }

    public void initPlayView() {
        playerVoice = findViewById(R.id.playerVoice);
        play = findViewById(R.id.play);
        duration = findViewById(R.id.duration);
        currentDuration = findViewById(R.id.currentDuration);
        progressDuration = findViewById(R.id.seekBar);
        fxList = findViewById(R.id.list_fx);
        titleFx = findViewById(R.id.titleFX);
        nameFx = findViewById(R.id.nameFX);

        // Only user drags seek the player; progress set from code arrives with fromUser false and
        // is ignored, so it does not seek playback.
        progressDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    playerPresenter.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void AnimButtonRec() {
        animButtonRec = findViewById(R.id.animButton);
    }

    /**
     * Click handler wired from the layout by its View parameter. When checkPermissionsAndStart
     * returns false, nothing toggles here; onRequestPermissionsResult can still start recording
     * once every permission is granted.
     */
    public void startStopRecord(View view) {
        if (recorderPresenter.checkPermissionsAndStart()) {
            recorderPresenter.startStopRecord();
        }
    }

    public void PlayPauseButton(View view) {
        playerPresenter.PlayPause();
    }

    /**
     * PlayPause toggles, so it is called only while playing; otherwise it would start playback
     * instead of pausing it.
     */
    private void pausePlayback() {
        if (playerPresenter.isPlaying()) {
            playerPresenter.PlayPause();
        }
    }

    public void BackFxButton(View view) {
        effectPresenter.backFx();
    }

    public void ForwardFxButton(View view) {
        effectPresenter.forwardFx();
    }

    /**
     * The cancel dialog is shown first and then playback is paused, so audio does not keep playing
     * under the dialog.
     */
    public void CancelButton(View view) {
        dialog.cancelDialog();
        pausePlayback();
    }

    public void SaveButton(View view) {
        dialog.saveDialog();
        pausePlayback();

    }

    /**
     * Only logs the premium event and records PREMIUM as the current source; no purchase screen is
     * opened from this method.
     */
    public void Premium(View view) {
        AdsHelper.INSTANCE.postEvent(ADS_PREMIUM);
        PreferencesHelper.Companion.getInstance(this).setCurrentSource(PREMIUM);
    }

    /**
     * With no recorded file, TracksActivity opens at once. Otherwise playback is paused and the
     * intent is handed to the dialog's cancelDialog instead of being started here.
     */
    public void Tracks(View view) {
        if (recorderPresenter.isFileNull()) {
            startActivity(new Intent(this, TracksActivity.class));
        } else {
            Intent intent = new Intent(this, TracksActivity.class);
            pausePlayback();
            dialog.cancelDialog(intent);
        }
    }

    /**
     * Same branching as Tracks: with a recorded file present, the settings intent goes through
     * cancelDialog rather than being started here.
     */
    public void Settings(View view) {
        if (recorderPresenter.isFileNull()) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            Intent intent = new Intent(this, SettingsActivity.class);
            pausePlayback();
            dialog.cancelDialog(intent);
        }

    }

    public void showFxList() {
        // The adapter is created inside the loadFxList callback, so it exists only after the
        // presenter has delivered the effect list.
        effectPresenter.loadFxList(effects -> {
            fxAdapter = new FxAdapter(this, R.layout.list_fx_adapter, effects);
            fxList.setAdapter(fxAdapter);
        });
    }

    /**
     * Acts only when purchased: it hides the premium button and sets bottom padding of 45 and 125
     * pixels on the recorder and player layouts. Nothing is restored when isPurchase is false.
     */
    private void disableAds() {
        if (PreferencesHelper.Companion.getInstance(this).isPurchase()) {
            final ImageButton buttonPremium = findViewById(R.id.premium);
            final LinearLayout recorder = findViewById(R.id.recorder);
            final LinearLayout player = findViewById(R.id.player);

            buttonPremium.setVisibility(View.GONE);
            recorder.setPadding(0, 0, 0, 45);
            player.setPadding(0, 0, 0, 125);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, so START_SESSION and
        // INIT_BALANCE are logged on every return, while END_SESSION is logged once, in onDestroy.
        AdsHelper.INSTANCE.logEvent(START_SESSION);
        AdsHelper.INSTANCE.logEvent(INIT_BALANCE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsHelper.INSTANCE.logEvent(END_SESSION);
    }

}
