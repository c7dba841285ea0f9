/*
 * Robolectric tests of the screen torch and the camera view opened from main. The screen torch
 * must light the window in its saved colour and brightness, then restore the window on exit. The
 * camera view must open only after the camera permission is granted. The tests read the window
 * attributes, the screen torch's shared preferences and the fragment manager.
 */
package com.bellatia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.bellatia.flashlight.activities.MainActivity;
import com.bellatia.flashlight.fragments.CameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * Reads the colour of a plain colour background; a view with any other background fails the
     * cast.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void screenTorchLitInSavedSettingsThenRestored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = main.getSharedPreferences("ScreenTorchFragment", Context.MODE_PRIVATE);
        // Brightness is saved as a percentage: 40 here becomes a window brightness of 0.4, and 80
        // later becomes 0.8.
        prefs.edit().putInt("brightness_torch", 40).putInt("background_torch", Color.RED).apply();
        // Kept to check that leaving the screen torch puts the window brightness back.
        float before = main.getWindow().getAttributes().screenBrightness;
        main.findViewById(R.id.bt_screen_torch).performClick();
        FlashTest.run(300);
        assertEquals(Color.RED, color(main.findViewById(R.id.background)));
        assertEquals(0.4f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        ((SeekBar) main.findViewById(R.id.sb_torch)).setProgress(80);
        // Moving the seek bar applies the brightness to the window and saves it at once, with no
        // looper run.
        assertEquals(0.8f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(80, prefs.getInt("brightness_torch", 0));
        View slider = main.findViewById(R.id.colorSlider);
        long now = SystemClock.uptimeMillis();
        // A touch at the slider's middle picks a new colour that is saved and painted at once; the
        // test checks only that it differs from red.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 1, 0));
        assertNotEquals(Color.RED, prefs.getInt("background_torch", Color.RED));
        assertEquals(prefs.getInt("background_torch", 0), color(main.findViewById(R.id.background)));

        View panel = main.findViewById(R.id.cv_screen_torch_option);
        // The options panel starts pushed down; its button slides it up to 0, and the first back
        // slides it away again instead of leaving the screen.
        assertTrue(panel.getTranslationY() > 0);
        main.findViewById(R.id.bt_option_screen_torch).performClick();
        FlashTest.run(600);
        assertEquals(0f, panel.getTranslationY(), 0f);
        FlashTest.back(main);
        FlashTest.run(300);
        assertTrue(panel.getTranslationY() > 0);
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        FlashTest.back(main);
        assertEquals(0, main.getSupportFragmentManager().getFragments().size());
        assertEquals(before, main.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void cameraOpensOnlyOnceGranted() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The permission result is passed in by hand because Robolectric shows no dialog; after a
        // denial no fragment is added.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        FlashTest.run(0);
        assertEquals(0, main.getSupportFragmentManager().getFragments().size());

        main.findViewById(R.id.bt_camera).performClick();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        FlashTest.run(0);
        CameraFragment fragment = (CameraFragment) main.getSupportFragmentManager().getFragments().get(0);
        SurfaceView surface = main.findViewById(R.id.sv_camera);
        // Robolectric's fake surface holder never creates a surface, so each callback the fragment
        // registered is told of one by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The fragment's private camera field is read by reflection to check its preview and its
        // release.
        Camera camera = ReflectionHelpers.getField(fragment, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        FlashTest.back(main);
        // Back pops the fragment, and destroying its view releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }
}
