package com.bellatia.flashlight;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: launches the app as the phone's launcher does, runs the main looper through the splash
 * screen (closing its open ad, as a user would) and prints which activity is showing.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Activity activity = Phone.launch();
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        // 6 s covers the splash and its ad's load delay.
        activity = Phone.runFor(activity, Duration.ofSeconds(6));
        Dialog ad = ShadowDialog.getLatestDialog();
        // No ad shows for a pro user or when none was ready, and then nothing needs closing.
        if (ad != null && ad.isShowing()) {
            System.out.println("Open ad shown over " + activity.getClass().getSimpleName() + "; closing it");
            ad.dismiss();
            // Gives the splash 1 s to start the next activity once the ad is closed.
            activity = Phone.runFor(activity, Duration.ofSeconds(1));
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName());
    }
}
