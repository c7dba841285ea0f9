package com.bellatia.flashlight.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bellatia.flashlight.App;
import com.bellatia.flashlight.activities.SplashActivity;

/**
 * Shows an open ad when the app comes back to the foreground on a screen other than the splash,
 * and loads the next one ahead while the app is in use.
 */
public class OpenAdsHelper implements Application.ActivityLifecycleCallbacks {
    private int startedActivities = 0;

    public void setup(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Zero before this start means no activity was visible, so the app is coming to the
        // foreground.
        boolean backToForeground = startedActivities++ == 0;
        // The splash screen and pro users are skipped, but only after counting, so the stops below
        // stay paired.
        if (activity instanceof SplashActivity || App.get().proHelper().isPro()) return;
        // With no ad ready it only loads one, even on return to the foreground. Once one is shown,
        // the next starts loading.
        if (!OpenAds.isCanShowOpenAds()) OpenAds.initOpenAds(activity, () -> {});
        else if (backToForeground) OpenAds.showOpenAds(activity, () -> OpenAds.initOpenAds(activity, () -> {}));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Must pair with every onActivityStarted, or backToForeground fires at the wrong time.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
