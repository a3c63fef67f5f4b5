/*
 * Stand-in for the Appodeal ad SDK (an ad service, not rebuilt here): only the calls the app makes. It shows no
 * ads: a banner request reports that no banner loaded.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {

    private static BannerCallbacks bannerCallbacks;

    public static void setBannerViewId(int viewId) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static boolean show(Activity activity, int adTypes, String placement) {
        if (bannerCallbacks != null) {
            bannerCallbacks.onBannerFailedToLoad();
        }
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
