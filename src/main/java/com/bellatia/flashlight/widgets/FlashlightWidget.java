/*
 * Home-screen widget that shows an on or off flashlight icon for each placed instance and turns
 * the torch on or off when tapped. Each redraw picks the icon from the saved mode in Settings and
 * points each icon at a broadcast back to this provider, carrying the mode to switch to. onReceive
 * handles that broadcast: mode 1 is saved and the torch lit, anything else saves mode 0 and clears
 * Flash; then every instance is redrawn.
 */
package com.bellatia.flashlight.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.bellatia.flashlight.App;
import com.bellatia.flashlight.R;
import com.bellatia.flashlight.helper.Flash;
import com.bellatia.flashlight.helper.Settings;

public class FlashlightWidget extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {}

    @Override
    public void onDisabled(Context context) {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches system widget broadcasts such as updates to onUpdate and the
        // other callbacks.
        super.onReceive(context, intent);

        // Intents without the extra read as -1, so system broadcasts reaching here also take the
        // off branch and stop the torch.
        if(intent.getIntExtra("flashlight_mode", -1) == 1) {
            Settings.setMode(1);
            // clear first cancels any running strobe or SOS so it cannot switch the torch back
            // off.
            Flash.get().clear();
            Flash.get().play();
        } else {
            Settings.setMode(0);
            Flash.get().clear();
        }

        updateFullAppWidget(context);
    }

    public static void updateFullAppWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, FlashlightWidget.class);
        // Redraws every placed instance so all of them show the new state.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int appWidgetId : appWidgetIds) updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.flashlight_widget);

        // Exactly one of the two icons is visible, which decides whether a tap sends mode 1 or
        // mode 0.
        if(Settings.getMode() == 1) {
            views.setViewVisibility(R.id.img_flashlight_off, View.GONE);
            views.setViewVisibility(R.id.img_flashlight_on, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.img_flashlight_off, View.VISIBLE);
            views.setViewVisibility(R.id.img_flashlight_on, View.GONE);
        }

        // Distinct request codes per widget so the on/off intents don't overwrite each other
        Intent onIntent = new Intent(App.get(), FlashlightWidget.class);
        onIntent.putExtra("flashlight_mode", 1);
        // A tap on the off icon sends mode 1. Request codes per widget are 9999*id+1 and +2, for
        // example 19999 and 20000 for id 2.
        views.setOnClickPendingIntent(R.id.img_flashlight_off, PendingIntent.getBroadcast(App.get(), (9999 * appWidgetId) + 1, onIntent, PendingIntent.FLAG_IMMUTABLE));

        // A tap on the on icon sends mode 0, which turns the torch off.
        Intent offIntent = new Intent(App.get(), FlashlightWidget.class);
        offIntent.putExtra("flashlight_mode", 0);
        views.setOnClickPendingIntent(R.id.img_flashlight_on, PendingIntent.getBroadcast(App.get(), (9999 * appWidgetId) + 2, offIntent, PendingIntent.FLAG_IMMUTABLE));

        // Pushes the full view set, replacing any earlier icons and click handlers on this
        // instance.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws only the instances the system asked for.
        for (int appWidgetId : appWidgetIds) updateAppWidget(context, appWidgetManager, appWidgetId);
    }
}
