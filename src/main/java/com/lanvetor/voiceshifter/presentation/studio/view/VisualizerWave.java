/*
 * Animates three wave images from recorder amplitude: each wave has its own Runnable that reads
 * getAmplitude from a RecorderPresenter, animates the view's height to that value and reposts
 * itself on the Handler every 150, 100 or 200 ms. attachView must be called before initVisualizer,
 * and both before startUpdateView, since the activity, the handler and the wave views are null
 * until then. The presenter is a new instance made in the constructor, not the one held by
 * StudioActivity.
 */
package com.lanvetor.voiceshifter.presentation.studio.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.presentation.studio.presenter.RecorderPresenter;

public class VisualizerWave {

    private RecorderPresenter recorderPresenter;
    private StudioActivity studioActivity;
    private Handler handler;
    private boolean running;
    private ImageView waveYellow;
    private ImageView wavePink;
    private ImageView wavePurple;

    public VisualizerWave() {
        recorderPresenter = new RecorderPresenter();
        running = false;
    }

    public void attachView(StudioActivity studioActivity){
        this.studioActivity = studioActivity;
    }

    public void initVisualizer() {
        handler = new Handler();
        waveYellow = studioActivity.findViewById(R.id.waveYellow);
        wavePurple = studioActivity.findViewById(R.id.wavePurple);
        wavePink = studioActivity.findViewById(R.id.wavePink);
    }

    // Toggles the wave updates on and off; stopping also collapses the waves.
    public void startUpdateView() {
        // The running flag keeps each Runnable from being posted twice, which would drive two
        // loops for the same wave.
        if (!running) {
            handler.post(updateVisualizerPink);
            handler.post(updateVisualizerPurple);
            handler.post(updateVisualizerYellow);
            running = true;
        } else {
            handler.removeCallbacks(updateVisualizerPink);
            handler.removeCallbacks(updateVisualizerPurple);
            handler.removeCallbacks(updateVisualizerYellow);
            // After the callbacks are removed, all three waves are animated back to zero height.
            refreshView();
            running = false;
        }
    }

    private void refreshView() {
        animateViewHeight(wavePink, 0);
        animateViewHeight(wavePurple, 0);
        animateViewHeight(waveYellow, 0);
    }

    private Runnable updateVisualizerPink = new Runnable() {
        @Override
        public void run() {
            animateViewHeight(wavePink, recorderPresenter.getAmplitude(45));
            // Reposting itself keeps this loop alive until startUpdateView removes the callback.
            handler.postDelayed(this, 150);
        }
    };

    private Runnable updateVisualizerPurple = new Runnable() {
        @Override
        public void run() {
            animateViewHeight(wavePurple, recorderPresenter.getAmplitude(55));
            handler.postDelayed(this, 100);
        }
    };

    private Runnable updateVisualizerYellow = new Runnable() {
        @Override
        public void run() {
            animateViewHeight(waveYellow, recorderPresenter.getAmplitude(45));
            handler.postDelayed(this, 200);
        }
    };

    private void animateViewHeight(View v, int endHeight) {
        // Animates from the view's current measured height to endHeight, writing each frame's
        // value into its layout params; an endHeight of 0 collapses the view.
        ValueAnimator animator = ObjectAnimator.ofInt(v.getHeight(), endHeight);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            v.setLayoutParams(params);
        });
        animator.start();
    }

}
