/*
 * Application subclass that, in onCreate, stores itself behind a static accessor and creates the
 * BuyProHelper that activities read through proHelper(). It also starts Flash, Firebase Analytics
 * and the open-ad setup.
 */
package com.bellatia.flashlight;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bellatia.flashlight.ads.BuyProHelper;
import com.bellatia.flashlight.ads.OpenAdsHelper;
import com.bellatia.flashlight.helper.Flash;

public class App extends Application {
    private static App app;

    public static App get() {
        return app;
    }

    private BuyProHelper buyProHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the helpers below are created, so App.get() already returns this
        // instance while they run.
        app = this;

        Flash.get();

        buyProHelper = new BuyProHelper();
        buyProHelper.init();

        FirebaseAnalytics.getInstance(this);

        new OpenAdsHelper().setup(this);
    }

    public BuyProHelper proHelper() {
        return buyProHelper;
    }
}
