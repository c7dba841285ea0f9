/*
 * Static getters and setters over a private "settings" preferences file, opened once when the
 * class loads, for the flashlight mode (default 0) and the custom strobe value (default 180);
 * writes use apply.
 */
package com.bellatia.flashlight.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellatia.flashlight.App;

public class Settings {
    private static final SharedPreferences preferences = App.get().getSharedPreferences("settings", Context.MODE_PRIVATE);

    public static int getStrobeModeCustomValue() {
        return preferences.getInt("strobe_mode_custom_value", 180);
    }

    public static void setStrobeModeCustomValue(int strobeModeCustomValue) {
        preferences.edit().putInt("strobe_mode_custom_value", strobeModeCustomValue).apply();
    }

    public static int getMode() {
        return preferences.getInt("flashlight_mode", 0);
    }

    public static void setMode(int mode) {
        preferences.edit().putInt("flashlight_mode", mode).apply();
    }
}
