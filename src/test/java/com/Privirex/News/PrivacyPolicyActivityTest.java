/*
 * Checks that PrivacyPolicyActivity loads its own policyUrl field into the WebView on creation and
 * that the back image finishes the activity.
 */
package com.Privirex.News;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyAndBackClosesIt() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The shadow records the last URL passed to the WebView, so this reads what the activity
        // asked for without any network.
        assertEquals(activity.policyUrl, shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
