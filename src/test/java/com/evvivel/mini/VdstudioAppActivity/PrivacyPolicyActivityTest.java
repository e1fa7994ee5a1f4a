/*
 * Robolectric test that the privacy screen loads the policy_url string in its web view and that
 * the back image closes the screen.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.evvivel.mini.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    @Test
    public void showsThePolicyPageAndTheBackImageCloses() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        // The shadow records the last URL the page was asked to load, without any network.
        assertEquals(activity.getString(R.string.policy_url), shadowOf(page).getLastLoadedUrl());
        activity.findViewById(R.id.imgback).performClick();
        assertTrue(activity.isFinishing());
    }
}
