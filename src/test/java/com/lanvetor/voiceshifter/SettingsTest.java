/*
 * Opens the settings screen from the studio and checks where its buttons lead. The privacy policy
 * and terms open in a viewer at the addresses the consent manager gives, each logged. The studio
 * and tracks buttons close the screen, and the tracks button first starts the tracks screen.
 */
package com.lanvetor.voiceshifter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eco.gdpr.GDPRManager;
import com.lanvetor.voiceshifter.presentation.settings.SettingsActivity;
import com.lanvetor.voiceshifter.presentation.tracks.view.TracksActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

    private SettingsActivity openSettings() {
        click(studio, R.id.settings);
        // Robolectric does not start the next activity itself, so the screen is built from the
        // intent the studio fired.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(studio).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensThePrivacyPolicyAndTermsOfUse() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.privacy_policy);
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(new GDPRManager().getPrivacyUrl(), privacy.getDataString());
        assertTrue(logged("privacy_policy_settings"));

        click(settings, R.id.terms_of_use);
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(new GDPRManager().getTosUrl(), terms.getDataString());
        assertTrue(logged("terms_use"));
    }

    @Test
    public void goesBackToTheStudioOrOnToTheTracks() {
        SettingsActivity settings = openSettings();
        // Back to the studio starts nothing new; the settings screen just finishes.
        click(settings, R.id.studio);
        assertTrue(settings.isFinishing());

        settings = openSettings();
        click(settings, R.id.tracks);
        assertEquals(TracksActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
