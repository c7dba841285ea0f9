/*
 * Turns the screen into a light source by filling a view with a saved color and overriding the
 * window brightness with a saved level. Both values live in a private SharedPreferences file named
 * after this class and are written back on every change from the brightness seek bar or the color
 * slider. An options panel holding those controls is slid off screen at start and toggled by a
 * button, a cancel button and the back key. The brightness captured when the view is created is
 * put back, and keep-screen-on is cleared, in onDestroy.
 */
package com.bellatia.flashlight.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.bellatia.flashlight.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class ScreenTorchFragment extends BaseFragment {

    private View background;
    /**
     * Window brightness as it was before this fragment changed it; clearBright writes it back.
     */
    private float defaultBright;

    public static ScreenTorchFragment newInstance() {
        Bundle args = new Bundle();
        ScreenTorchFragment fragment = new ScreenTorchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screen_torch;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        defaultBright = activity.getWindow().getAttributes().screenBrightness;

        background = view.findViewById(R.id.background);
        background.setBackgroundColor(getBackground());

        // Stored level is divided by 100 for the window field, so the default 100 gives 1.0f and
        // 50 gives 0.5f.
        setBright(getBrightnessValue() / 100f);

        SeekBar sbTorch = view.findViewById(R.id.sb_torch);
        // Set before the listener is attached, so this initial value does not trigger a write back
        // to preferences.
        sbTorch.setProgress(getBrightnessValue());
        sbTorch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every tick is saved first, so the level survives the fragment being recreated.
                setBrightnessValue(progress);
                setBright(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Options panel starts hidden below the screen
        View cvScreenTorchOption = view.findViewById(R.id.cv_screen_torch_option);
        // Posting waits until the panel is laid out, so getWidth returns its real size instead of
        // 0; a width of 400 px moves it 600 px down.
        cvScreenTorchOption.post(() -> { cvScreenTorchOption.animate().translationY(cvScreenTorchOption.getWidth() * 1.5f).setDuration(250).start(); });

        view.findViewById(R.id.bt_option_screen_torch).setOnClickListener(v -> {
            // A positive offset means the panel is hidden, so the button slides it up to 0 over
            // 500 ms, or hides it again over 250 ms.
            if(cvScreenTorchOption.getTranslationY() > 0) cvScreenTorchOption.animate().translationY(0).setDuration(500).start();
            else cvScreenTorchOption.animate().translationY(cvScreenTorchOption.getWidth() * 1.5f).setDuration(250).start();
        });

        view.findViewById(R.id.bt_cancel).setOnClickListener(v -> cvScreenTorchOption.animate().translationY(cvScreenTorchOption.getWidth() * 1.5f).setDuration(250).start());

        ColorSeekBar colorSlider = view.findViewById(R.id.colorSlider);
        colorSlider.setColor(getBackground());
        colorSlider.setOnColorChangeListener((colorBarPosition, alphaBarPosition, color) -> {
            setBackground(color);
            background.setBackgroundColor(color);
        });

        // The root view must hold focus to receive the key events handled by the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // Only the key release is handled; the press returns false and passes through.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // With the panel fully shown, back only hides it; otherwise back goes to the
                    // activity. Both paths consume the event.
                    if(cvScreenTorchOption.getTranslationY() == 0) cvScreenTorchOption.animate().translationY(cvScreenTorchOption.getWidth() * 1.5f).setDuration(250).start();
                    else activity.onBackPressed();
                    return true;
                }
            }
            return false;
        });
    }

    private void setBright(float value) {
        // Keep-screen-on is added on every brightness change and removed only in clearBright.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = value;
        activity.getWindow().setAttributes(layoutParams);
    }

    private void clearBright() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = defaultBright;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Only persists the color; the caller updates the view itself.
     */
    private void setBackground(int color) {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = activity.getSharedPreferences(ScreenTorchFragment.class.getSimpleName(), Context.MODE_PRIVATE).edit();
        editor.putInt("background_torch", color).apply();
    }

    private int getBackground() {
        SharedPreferences prefs = activity.getSharedPreferences(ScreenTorchFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        // A near-white color is used until the user picks one.
        return prefs.getInt("background_torch", Color.parseColor("#FAFAFA"));
    }

    @Override
    public void onDestroy() {
        // Runs before super so the window still has this fragment's override and flag to undo.
        clearBright();

        super.onDestroy();
    }

    private int getBrightnessValue() {
        SharedPreferences prefs = activity.getSharedPreferences(ScreenTorchFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to 100, which setBright turns into full brightness 1.0f.
        return prefs.getInt("brightness_torch", 100);
    }

    private void setBrightnessValue(int brightness) {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = activity.getSharedPreferences(ScreenTorchFragment.class.getSimpleName(), Context.MODE_PRIVATE).edit();
        editor.putInt("brightness_torch", brightness).apply();
    }
}
