/*
 * Robolectric tests of the torch. They cover taps on the main screen and on the home-screen widget
 * switching the camera's torch, the SOS and strobe patterns over time, flash listeners, and
 * exiting on a second back press. setUp gives the shadow camera manager a camera with id 0, whose
 * torch mode the tests read, and saves mode 0 so each test starts from the same mode. run and back
 * are also used by the other test classes: run advances the main looper by a set time, and back
 * sends a full back key press and lets it take effect.
 */
package com.bellatia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bellatia.flashlight.activities.MainActivity;
import com.bellatia.flashlight.helper.Flash;
import com.bellatia.flashlight.helper.Settings;
import com.bellatia.flashlight.widgets.FlashlightWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    private ShadowCameraManager camera;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        camera = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        Settings.setMode(0);
    }

    /**
     * idleFor runs every message that falls due within the given time and moves the fake clock by
     * that much; with 0 it runs only what is due now.
     */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void back(Activity activity) {
        // Both down and up are sent, because an activity handles back when the key comes up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(0);
    }

    private boolean widgetShowsOn(int id) {
        View view = widgets.getViewFor(id);
        return view.findViewById(R.id.img_flashlight_on).getVisibility() == View.VISIBLE
                && view.findViewById(R.id.img_flashlight_off).getVisibility() == View.GONE;
    }

    @Test
    public void torchTapSwitchesTorchAndWidgets() {
        int widget = widgets.createWidget(FlashlightWidget.class, R.layout.flashlight_widget);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_flashlight).performClick();
        assertTrue(camera.getTorchMode("0"));
        assertEquals(1, Settings.getMode());
        assertTrue(widgetShowsOn(widget));
        main.findViewById(R.id.img_flashlight).performClick();
        assertFalse(camera.getTorchMode("0"));
        assertFalse(widgetShowsOn(widget));
    }

    @Test
    public void sosRunsUntilTorchTap() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_sos).performClick();
        assertEquals(3030, Settings.getMode());
        // The checks sample the pattern at 60, 120 and 500 ms after the tap: on, then off, then on
        // again during a dash.
        run(60);
        assertTrue(camera.getTorchMode("0"));
        run(60);
        assertFalse(camera.getTorchMode("0"));
        run(380);
        assertTrue("a dash stays on", camera.getTorchMode("0"));
        main.findViewById(R.id.img_flashlight).performClick();
        assertEquals(0, Settings.getMode());
        // Two more seconds pass after the tap ends SOS, to show that no later step of the pattern
        // turns the torch back on.
        run(2000);
        assertFalse(camera.getTorchMode("0"));
    }

    @Test
    public void widgetIconsSwitchTorch() {
        int id = widgets.createWidget(FlashlightWidget.class, R.layout.flashlight_widget);
        widgets.getViewFor(id).findViewById(R.id.img_flashlight_off).performClick();
        // The widget click goes out as a pending intent, which is handled only once the looper
        // runs.
        run(0);
        assertEquals(1, Settings.getMode());
        assertTrue(camera.getTorchMode("0"));
        assertTrue(widgetShowsOn(id));
        widgets.getViewFor(id).findViewById(R.id.img_flashlight_on).performClick();
        run(0);
        assertEquals(0, Settings.getMode());
        assertFalse(camera.getTorchMode("0"));
        assertFalse(widgetShowsOn(id));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(main);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // After three seconds the first press no longer counts, so the next press only warns again
        // and the third one exits.
        run(3000);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void strobeSwitchesAndListenersHear() {
        List<Boolean> heard = new ArrayList<>();
        // Records each state the flash reports, in order, for the comparison at the end.
        Flash.FlashCallback listener = heard::add;
        Flash.get().addFlashListener(listener);
        Flash.get().playMode(0);
        run(0);
        assertTrue(camera.getTorchMode("0"));
        // The strobe switches on at once, is off by 25 ms and is on again by 1975 ms.
        run(25);
        assertFalse(camera.getTorchMode("0"));
        run(1950);
        assertTrue(camera.getTorchMode("0"));
        Flash.get().clear();
        Flash.get().removeFlashListener(listener);
        assertEquals(List.of(false, true, false, true, false), heard);
    }
}
