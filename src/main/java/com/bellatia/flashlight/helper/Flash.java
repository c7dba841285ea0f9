/*
 * Keeps one shared object that switches the camera torch on and off and tells registered listeners
 * each state change. play and stop set the flag and notify listeners first, then drive the torch
 * on the first camera ID, printing any failure. A torch callback from CameraManager also updates
 * the flag, but without notifying listeners. Two repeating patterns, a strobe and an SOS sequence,
 * run on Handlers; playMode calls clear before starting either, and clear cancels both and turns
 * the torch off.
 */
package com.bellatia.flashlight.helper;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import com.bellatia.flashlight.App;

import java.util.ArrayList;

public class Flash {
    private static Flash flash;

    private boolean isFlashSystemOn = false;
    private final CameraManager camManager;
    private final ArrayList<FlashCallback> flashCallbacks = new ArrayList<>();

    private Flash() {
        camManager = (CameraManager) App.get().getSystemService(Context.CAMERA_SERVICE);
        if (camManager != null) {
            // Keeps isFlashSystemOn in step with torch changes reported by the system, without
            // calling sendFlashCallback.
            camManager.registerTorchCallback(new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                    isFlashSystemOn = enabled;
                }
            }, null);
        }
    }

    public static Flash get() {
        // Created lazily on the first call; every later call returns the same object.
        if (flash == null) flash = new Flash();
        return flash;
    }

    public void addFlashListener(Flash.FlashCallback flashCallback) {
        flashCallbacks.add(flashCallback);
    }

    public void removeFlashListener(Flash.FlashCallback flashCallback) {
        flashCallbacks.remove(flashCallback);
    }

    private void sendFlashCallback(boolean flashOn) {
        // Listeners run synchronously, in the order they were added.
        for(FlashCallback flashCallback : flashCallbacks) flashCallback.flash(flashOn);
    }

    public boolean isFlashSystemOn() {
        return isFlashSystemOn;
    }

    public void setFlashSystemOn(boolean isFlashSystemOn) {
        this.isFlashSystemOn = isFlashSystemOn;
        sendFlashCallback(isFlashSystemOn);
    }

    public void play() {
        setFlashSystemOn(true);
        try {
            // Always targets the first listed camera; an empty list or a null camManager throws
            // here and is caught below.
            camManager.setTorchMode(camManager.getCameraIdList()[0], true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        setFlashSystemOn(false);
        try {
            camManager.setTorchMode(camManager.getCameraIdList()[0], false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int flick;
    private Runnable flickRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     */
    private final Handler flickHandler = new Handler();

    private int sos;
    private Runnable sosRunnable;
    // Durations in ms; 40 marks an "off" gap, other values are "on" pulses
    private final int[] sosTime = {60, 40, 60, 40, 60, 40, 300, 40, 300, 40, 300, 40, 300, 40, 60, 40, 60, 40, 1060};
    private final Handler sosHandler = new Handler();

    public void playMode(int progress) {
        clear();

        // 3030 selects SOS; any other value is a strobe whose off gap is 2000 - 10 * (5 +
        // progress) ms, so 180 gives 150 ms and 0 gives 1950 ms.
        if(progress == 3030) {
            sosEnable();
        } else {
            playFlashMode(2000 - 10 * (5 + progress));
        }
    }

    private void playFlashMode(int sleep) {
        flick = 0;
        flickRunnable = () -> {
            if(flick == 0) { play(); flick = 1; }
            else { stop(); flick = 0; }
            // The torch stays on for 25 ms, then off for the computed gap.
            flickHandler.postDelayed(flickRunnable, flick == 1 ? 25 : sleep);
        };
        flickHandler.post(flickRunnable);
    }

    private void sosEnable() {
        sos = 0;
        sosRunnable = () -> {
            // Each entry both picks the state and sets how long it is held before the next step;
            // the index wraps after the last of the 19 entries.
            if(sosTime[sos] == 40) stop();
            else play();
            sosHandler.postDelayed(sosRunnable, sosTime[sos]);
            if(++sos == sosTime.length) sos = 0;
        };
        // The first step waits sosTime[0], 60 ms, before running.
        sosHandler.postDelayed(sosRunnable, sosTime[sos]);
    }

    public void clear() {
        sosHandler.removeCallbacks(sosRunnable);
        flickHandler.removeCallbacks(flickRunnable);
        sosHandler.removeCallbacksAndMessages(null);
        flickHandler.removeCallbacksAndMessages(null);
        // stop also notifies listeners with false, even if nothing was playing.
        stop();
    }

    public interface FlashCallback {
        void flash(boolean flashOn);
    }
}
