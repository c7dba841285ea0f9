/*
 * Shows a live camera view. Once the layout's SurfaceView has a surface, the camera opens, turns
 * its preview upright and draws into that surface. When the surface goes away or the fragment's
 * view is destroyed, whichever comes first, the camera is stopped and freed.
 */
package com.bellatia.flashlight.fragments;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bellatia.flashlight.R;

/**
 * A live camera view: the back camera previews on a SurfaceView once its surface exists.
 */
public class CameraFragment extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Null while no camera is held, so a second call to release does nothing.
     */
    private Camera camera;

    public static CameraFragment newInstance() {
        Bundle args = new Bundle();
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SurfaceView) view.findViewById(R.id.sv_camera)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // The app is portrait only, the camera's sensor landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // A failure to open or start the camera is only printed, and the fragment stays shown.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onDestroyView() {
        // Both this and surfaceDestroyed call release, and the later call finds camera null and
        // returns.
        release();
        super.onDestroyView();
    }

    private void release() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
