/*
 * Splash screen that leads to MainActivity. Pro users go on at once; others wait for an open ad to
 * load, or for 5000 ms, while a progress bar fills. proceed() shows the ad only while isRunning is
 * true, which onCreate and onResume set and onPause clears; otherwise it starts MainActivity
 * directly. Launching MainActivity always finishes the splash.
 */
package com.bellatia.flashlight.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bellatia.flashlight.App;
import com.bellatia.flashlight.R;
import com.bellatia.flashlight.ads.Callback;
import com.bellatia.flashlight.ads.OpenAds;

public class SplashActivity extends AppCompatActivity {

    /**
     * Also set in onCreate, so it is true from the start and not only after the first onResume.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
        setContentView(R.layout.activity_splash);

        isRunning = true;

        // Pro users skip both the ad wait and the progress animation.
        if(App.get().proHelper().isPro()) {
            proceed();
        } else {
            Handler handler = new Handler();
            Runnable runnable = () -> {
                if (!isDestroyed()) proceed();
            };

            // Fallback: if the open ad has not loaded within 5000 ms, proceed anyway, unless the
            // user has left and the activity is destroyed. The load
            // callback removes this runnable so proceed does not run twice from these two paths.
            handler.postDelayed(runnable, 5000);
            OpenAds.initOpenAds(this, () -> {
                handler.removeCallbacks(runnable);
                if (!isDestroyed()) {
                    proceed();
                }
            });
            initLoading();
        }
    }

    private void initLoading() {
        ProgressBar pbLoading = findViewById(R.id.pb_loading);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed() && pbLoading != null) {
                    // One step every 10 ms up to 500 takes about 5000 ms, the same as the fallback
                    // delay in onCreate; the chain stops at 500 or once the activity is destroyed.
                    if (pbLoading.getProgress() < 500) {
                        pbLoading.setProgress(pbLoading.getProgress() + 1);
                        handler.postDelayed(this, 10);
                    }
                }
            }
        };
        handler.postDelayed(runnable, 10);
    }

    private void proceed() {
        // While the activity is in the background no ad is shown, and MainActivity is started at
        // once.
        if(isRunning){
            showOpenAdsThenLaunch();
        } else {
            launchMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    private void showOpenAdsThenLaunch() {
        // With no ad available, MainActivity opens immediately; otherwise it opens 400 ms after
        // the ad's callback fires on the main looper.
        if(OpenAds.isCanShowOpenAds()) {
            OpenAds.showOpenAds(this, new Callback() {
                @Override
                public void callback() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> launchMainActivity(), 400);
                }
            });
        } else {
            launchMainActivity();
        }
    }

    private void launchMainActivity() {
        // finish() follows the launch so the splash is not left behind MainActivity for back
        // navigation.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }
}
