package com.bellatia.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Does the phone's part for the start and the tests: starts the launcher activity from the
 * package's launch intent, and each activity that a showing one starts.
 */
public final class Phone {

    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts the launcher activity as the phone would.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            // Only an intent with a component works; without one this throws NullPointerException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start and resume, so the activity is showing.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, then starts what the activity started, if anything. */
    public static Activity runFor(Activity activity, Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // Only the first started activity is followed; any others stay queued.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? activity : start(next);
    }
}
