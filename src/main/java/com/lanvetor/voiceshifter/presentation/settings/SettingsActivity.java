/*
 * Settings screen: tints the system bars, opens the privacy policy and terms of use addresses
 * taken from GDPRManager in an external viewer, logging an AdsHelper event for each, and leaves by
 * closing itself or by switching to TracksActivity. The public methods taking a View have the
 * signature Android needs for click handlers named in a layout's onClick attribute.
 */
package com.lanvetor.voiceshifter.presentation.settings;

import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.PRIVACY_POLICY_SETTINGS;
import static com.lanvetor.voiceshifter.ecosystems.ConstantsEventKt.TERMS_USE;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.eco.gdpr.GDPRManager;
import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.ecosystems.AdsHelper;
import com.lanvetor.voiceshifter.presentation.tracks.view.TracksActivity;

public class SettingsActivity extends AppCompatActivity {

    private Window window;
    private GDPRManager gdpr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.background));
        // The light status bar flag draws dark status icons so they stay visible on the white bar
        // set above.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        gdpr = new GDPRManager();
    }

    public void PrivacyPolicyClick(View view) {
        goToUrl(gdpr.getPrivacyUrl());
        AdsHelper.INSTANCE.logEvent(PRIVACY_POLICY_SETTINGS);
    }

    public void TermsOfUseClick(View view) {
        goToUrl(gdpr.getTosUrl());
        AdsHelper.INSTANCE.logEvent(TERMS_USE);
    }


    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it, usually a browser.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }


    public void Studio(View view) {
        finish();
    }

    public void Tracks(View view) {
        Intent tracks = new Intent(this, TracksActivity.class);
        startActivity(tracks);
        // Finishing after the start keeps this screen off the back stack behind the track list.
        finish();
    }

}
