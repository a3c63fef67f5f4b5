/*
 * Stand-in for the Appodeal ad SDK (an ad service, not rebuilt here): only the calls the app makes. It shows no
 * ads: a banner request reports that no banner loaded. It initializes once, keeping the app key and consent of
 * its first initialize; later calls change nothing.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public class Appodeal {

    private static BannerCallbacks bannerCallbacks;
    public static String appKey;
    public static boolean consent;

    public static void setBannerViewId(int viewId) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    /**
     * Unlike the Appodeal SDK, which displays a loaded ad, this stub shows nothing: it reports a
     * failed banner load to the callbacks and returns false.
     */
    public static boolean show(Activity activity, int adTypes, String placement) {
        if (bannerCallbacks != null) {
            bannerCallbacks.onBannerFailedToLoad();
        }
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return show(activity, adTypes, "default");
    }

    public static void onResume(Activity activity, int adTypes) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        if (Appodeal.appKey == null) {
            Appodeal.appKey = appKey;
            Appodeal.consent = consent;
        }
    }

    public static void setBannerAnimation(boolean animate) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void muteVideosIfCallsMuted(boolean mute) {
    }

    public static void disableNetwork(Context context, String network) {
    }
}
