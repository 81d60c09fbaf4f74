/*
 * Surface view that shows a live preview from an android.hardware.Camera. It registers itself as
 * its holder's callback. surfaceCreated attaches the camera to the new surface and starts the
 * preview, and each surfaceChanged stops the preview and reattaches it through restartPreview.
 * setCamera swaps the camera used by later restarts without touching the running preview.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder = getHolder();

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        this.holder.addCallback(this);
        // Older API levels need the push-buffer type for camera preview; later versions set it on
        // their own.
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void restartPreview(Camera camera) {
        // Skipped while no surface exists; surfaceCreated starts the preview in that case.
        if (this.holder.getSurface() != null) {
            try {
                // A failing stopPreview, for example when no preview is running, is ignored so the
                // restart goes on.
                this.camera.stopPreview();
            } catch (Exception unused) {
            }
            // The new camera replaces the old one before it is attached; surfaceChanged passes the
            // current camera, which just restarts it.
            setCamera(camera);
            try {
                this.camera.setPreviewDisplay(this.holder);
                this.camera.startPreview();
            } catch (Exception e) {
                Log.d("View", "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        restartPreview(this.camera);
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (this.camera != null) {
                this.camera.setPreviewDisplay(surfaceHolder);
                this.camera.startPreview();
            }
        } catch (IOException e) {
            Log.d("View", "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
