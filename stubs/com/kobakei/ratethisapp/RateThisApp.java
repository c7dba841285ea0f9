/*
 * Replacement for the RateThisApp library: counts launches and days since install and, once either
 * reaches the config's, asks the user to rate the app until they rate it or opt out.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateThisApp {
    private static final String PREFS = "rate_this_app";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static Config config = new Config(7, 10);

    public static final class Config {
        private final int days;
        private final int launches;
        private String url;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_time")) editor.putLong("install_time", System.currentTimeMillis());
        editor.putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    /**
     * Returns nothing here, while the library's showRateDialogIfNeeded returns whether it showed
     * the dialog.
     */
    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong("install_time", System.currentTimeMillis())) / DAY_MS;
        if (prefs.getBoolean("opt_out", false) || (days < config.days && prefs.getInt("launches", 0) < config.launches)) return;
        String url = config.url;
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean("opt_out", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong("install_time", System.currentTimeMillis()).putInt("launches", 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("opt_out", true).apply())
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
