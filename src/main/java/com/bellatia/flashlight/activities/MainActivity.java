/*
 * Main screen of the app. A tap on the flashlight image switches the stored mode between 0 and 1,
 * and a tap on tv_sos switches it between 0 and 3030. update() then redraws both views from
 * Settings.getMode() and drives Flash to match. Other buttons open the screen-torch fragment, open
 * the camera fragment once CAMERA is granted, or start a pro purchase through the helper held by
 * App. Permission results are passed on to the pending request object. Back pops fragments first,
 * then needs a second press within 3000 ms to finish.
 */
package com.bellatia.flashlight.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.github.kayvannj.permission_utils.Func;
import com.github.kayvannj.permission_utils.PermissionUtil;
import com.kobakei.ratethisapp.RateThisApp;
import com.bellatia.flashlight.App;
import com.bellatia.flashlight.R;
import com.bellatia.flashlight.ads.BannerAds;
import com.bellatia.flashlight.fragments.BaseFragment;
import com.bellatia.flashlight.fragments.CameraFragment;
import com.bellatia.flashlight.fragments.ScreenTorchFragment;
import com.bellatia.flashlight.helper.Flash;
import com.bellatia.flashlight.helper.Settings;
import com.bellatia.flashlight.widgets.FlashlightWidget;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept between ask() and onRequestPermissionsResult so the system's answer reaches the library
     * request that made it; each camera tap replaces it.
     */
    public PermissionUtil.PermissionRequestObject mRequestObject;

    /**
     * Set by a back press when the fragment back stack is empty and cleared 3000 ms later; a
     * second press while it is true finishes the activity.
     */
    private Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlag();
        setContentView(R.layout.activity_main);

        BannerAds.loadBannerAds(this);
        // Applying the stored mode at once makes the image, the tv_sos styling and Flash match
        // Settings on every launch.
        update();

        initFlashlight();
        initPro();

        initRate();
    }

    private void initPro() {
        View bt = findViewById(R.id.bt_pro);
        // Pro users never see the buy button.
        bt.setVisibility(App.get().proHelper().isPro() ? View.GONE : View.VISIBLE);
        bt.setOnClickListener(view -> {
            // v is the purchase result: true shows a toast and relaunches MainActivity with
            // NEW_TASK and CLEAR_TOP; false does nothing.
            App.get().proHelper().buyPro(MainActivity.this, v -> {
                if(v) {
                    Toast.makeText(MainActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                    MainActivity.this.startActivity(new Intent(MainActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });
        });
    }

    private void initFlashlight() {
        findViewById(R.id.img_flashlight).setOnClickListener(view -> {
            // Any mode other than 0 becomes 0, so tapping the image while the mode is 3030 turns
            // it to 0, not 1.
            Settings.setMode(Settings.getMode() == 0 ? 1 : 0);
            update();
        });

        findViewById(R.id.tv_sos).setOnClickListener(view -> {
            // Likewise mode 1 jumps straight to 3030 here, and 3030 goes back to 0.
            Settings.setMode(Settings.getMode() == 3030 ? 0 : 3030);
            update();
        });

        findViewById(R.id.bt_screen_torch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFragment.add(MainActivity.this, ScreenTorchFragment.newInstance());
            }
        });

        findViewById(R.id.bt_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 12 goes to ask(); the Func runs only after CAMERA is granted, a
                // result that arrives through onRequestPermissionsResult below.
                mRequestObject = PermissionUtil.with(MainActivity.this).request(Manifest.permission.CAMERA)
                        .onAllGranted(new Func() {
                            @Override
                            protected void call() {
                                BaseFragment.add(MainActivity.this, CameraFragment.newInstance());
                            }
                        })
                        .ask(12);
            }
        });
    }

    private void update() {
        TextView tvSos = findViewById(R.id.tv_sos);
        ImageView imgFlashlight = findViewById(R.id.img_flashlight);

        // Three cases: 0 loads the off image and clears Flash; 1 loads the on image, clears Flash,
        // then plays; every other value highlights tv_sos and calls playMode(3030).
        if(Settings.getMode() == 0) {
            Glide.with(this).load(R.drawable.ic_off_flash).into(imgFlashlight);
            tvSos.setTextColor(Color.parseColor("#fafafa"));
            tvSos.setBackgroundResource(0);
            Flash.get().clear();
        } else if(Settings.getMode() == 1) {
            Glide.with(this).load(R.drawable.ic_on_flash).into(imgFlashlight);
            tvSos.setTextColor(Color.parseColor("#fafafa"));
            tvSos.setBackgroundResource(0);
            Flash.get().clear();
            Flash.get().play();
        } else {
            Glide.with(this).load(R.drawable.ic_off_flash).into(imgFlashlight);
            tvSos.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            tvSos.setBackgroundResource(R.drawable.bg_button_function_on);
            Flash.get().playMode(3030);
        }
        // This runs after every branch, so each mode change also refreshes the widget.
        FlashlightWidget.updateFullAppWidget(this);
    }

    private void setFlag() {
        // Any exception from the orientation request is swallowed so the remaining window setup
        // still runs.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar, which the
        // next line makes transparent; DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // setStatusBarColor to apply.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public void initRate() {
        RateThisApp.Config config = new RateThisApp.Config(1, 3);
        // The store link is built from the runtime package name rather than a fixed id.
        config.setUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        RateThisApp.init(config);
        // Monitor launch times and interval from installation
        RateThisApp.onCreate(this);
        try {
            // Any failure while showing the rating dialog is swallowed so it cannot break activity
            // creation.
            RateThisApp.showRateDialogIfNeeded(this);
        } catch (Exception e){

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This stays null until the camera button has been tapped once; before that, only the
        // superclass handles results.
        if (mRequestObject != null) {
            mRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // While fragments are on the back stack, back behaves normally; the exit prompt applies
        // only to the bare main screen.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if(isExit) {
                finish();
            } else {
                Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
                isExit = true;
                // A main-looper handler resets the flag after 3000 ms, so two presses more than 3
                // s apart each only show the toast.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 3000);
            }
        }
    }
}
