package com.bellatia.flashlight.ads;

import android.app.Activity;

import com.bellatia.flashlight.App;
import com.bellatia.flashlight.R;

import adnetwork.AdNetwork;

public class BannerAds {
    /**
     * Puts a banner at the bottom of the main screen for a user who isn't pro.
     */
    public static void loadBannerAds(Activity activity) {
        // Pro is checked only here, at load; a banner already added stays after pro is bought.
        if (App.get().proHelper().isPro()) return;
        AdNetwork.loadBanner(activity.findViewById(R.id.banner_container));
    }
}
