package com.bellatia.flashlight.ads;

import android.app.Activity;

import com.bellatia.flashlight.App;

import adnetwork.AdNetwork;

/**
 * Holds at most one loaded open ad until it is shown.
 */
public class OpenAds {
    private static AdNetwork.FullScreenAd openAd;

    public static void initOpenAds(Activity activity, Callback callback) {
        // Each call starts a new load, and its ad replaces one not yet shown.
        AdNetwork.loadFullScreenAd(ad -> {
            openAd = ad;
            callback.callback();
        });
    }

    /** True while a loaded ad waits to be shown to a user who isn't pro. */
    public static boolean isCanShowOpenAds() {
        return openAd != null && !App.get().proHelper().isPro();
    }

    /**
     * Shows the loaded ad full screen and calls back once it is closed, or at once when none can be shown.
     */
    public static void showOpenAds(Activity activity, Callback callback) {
        // The callback still runs, so a caller always goes on.
        if (!isCanShowOpenAds()) {
            callback.callback();
            return;
        }
        AdNetwork.FullScreenAd ad = openAd;
        // Cleared before showing, so one ad is never shown twice and isCanShowOpenAds stays false
        // until the next load.
        openAd = null;
        ad.show(activity, callback::callback);
    }
}
