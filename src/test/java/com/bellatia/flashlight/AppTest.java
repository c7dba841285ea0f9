/*
 * Robolectric tests of start-up, ads, buying pro and the rate prompt. Phone plays the launcher and
 * follows started activities. FlashTest.run moves the main looper past the stub ad network's
 * one-second load delay. PlayStore.setBought fixes what the stub store answers, and tearDown sets
 * it back to not bought so a purchase can't carry into the next test.
 */
package com.bellatia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bellatia.flashlight.activities.MainActivity;
import com.bellatia.flashlight.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import billing.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void tearDown() {
        PlayStore.setBought(false);
    }

    @Test
    public void splashShowsOpenAdThenMain() {
        Activity splash = Phone.launch();
        assertTrue(splash instanceof SplashActivity);
        // One second covers the ad's 1000 ms load, so the open ad is up while the progress bar is
        // past half.
        FlashTest.run(1000);
        assertTrue(((ProgressBar) splash.findViewById(R.id.pb_loading)).getProgress() > 50);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Main must not start while the ad shows; closing the ad lets runFor reach main.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ad.dismiss();
        assertTrue(Phone.runFor(splash, Duration.ofMillis(500)) instanceof MainActivity);
    }

    @Test
    public void proGoesStraightToMain() {
        PlayStore.setBought(true);
        // The pro helper asks the store only in init, so init runs again to pick up the bought
        // answer.
        App.get().proHelper().init();
        assertTrue(Phone.runFor(Phone.launch(), Duration.ZERO) instanceof MainActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buyingProDropsButtonAndBanner() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlashTest.run(1000);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
        // The stub store first answers not bought, so this tap gives no toast and starts nothing.
        main.findViewById(R.id.bt_pro).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        PlayStore.setBought(true);
        main.findViewById(R.id.bt_pro).performClick();
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        // After a successful purchase main starts a fresh activity, which runFor brings up.
        Activity relaunched = Phone.runFor(main, Duration.ofSeconds(2));
        assertNotSame(main, relaunched);
        assertEquals(View.GONE, relaunched.findViewById(R.id.bt_pro).getVisibility());
        assertEquals(0, ((ViewGroup) relaunched.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void comingBackToForegroundShowsOpenAd() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FlashTest.run(1000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        FlashTest.run(1000);
        // Stopping main takes OpenAdsHelper's started count back to zero, so restarting counts as
        // coming back to the foreground and shows the loaded ad.
        main.pause().stop();
        // Cleared so the check below sees only a dialog shown on return.
        ShadowDialog.reset();
        main.restart().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratePromptOnThirdLaunchOpensStore() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog passes button clicks on through a handler message, so the looper must run
        // before the started intent is read.
        FlashTest.run(0);
        assertEquals("https://play.google.com/store/apps/details?id=com.bellatia.flashlight",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
