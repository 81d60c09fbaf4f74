/*
 * Starts and binds VideoplayerService when created, then stores the bound service on the shared
 * PlaybackController singleton so that resumePlayback can call playVideo through it. After the
 * connection, playback resumes from the controller's stored position if the overlay permission was
 * granted earlier. It also resumes at once when checkOverlayPermission finds the permission, or
 * when the device runs API 22 or lower. A popupPending flag on the controller makes the connection
 * start playback, run the overlay check and close the screen. When the permission is missing, the
 * settings screen opens and onActivityResult resumes playback after a grant.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.FileUtils;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;

import playback.PlaybackController;

public abstract class BaseVideoActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance of this class and its subclasses;
     * resumePlayback treats any non-null value as proof that the service was started.
     */
    protected static Intent serviceIntent;
    PlaybackController playbackController = PlaybackController.getInstance();
    boolean permissionGranted = false;
    /**
     * Request code for the overlay-settings launch, matched again in onActivityResult.
     */
    int overlayRequestCode = 1;
    boolean serviceBound = false;

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            final VideoplayerService.LocalBinder binder = (VideoplayerService.LocalBinder)service;
            PlaybackController.getInstance().service = binder.getService();
            // permissionGranted is set only in onActivityResult, so a grant that came back before
            // the binder arrived is acted on here.
            if (permissionGranted) {
                resumePlayback();
            }
            // Pending popup: playback starts at position 0 with false, the overlay check may then
            // resume with true, and this screen closes.
            if (playbackController.popupPending) {
                playbackController.popupPending = false;
                playbackController.service.playVideo(0L, false);
                checkOverlayPermission(BaseVideoActivity.this, true);
                finish();
            }
        }

        public void onServiceDisconnected(final ComponentName name) {
            serviceBound = false;
        }
    };


    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both the request code and a fresh canDrawOverlays check must pass; the result code is
        // ignored, so leaving settings with Back after granting still counts.
        if (overlayRequestCode == requestCode && Settings.canDrawOverlays(this)) {
            permissionGranted = true;
            resumePlayback();
        }
    }

    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context context, boolean tryRequest) {
        // API 22 and below have no runtime overlay permission, so playback resumes without a
        // check.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            resumePlayback();
            return;
        }

        if (Settings.canDrawOverlays(context)) {
            resumePlayback();
        } else if(tryRequest) {

            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));

            startActivityForResult(intent, overlayRequestCode);
        }
    }

    public void bindPlayerService() {
        serviceIntent = new Intent(this, VideoplayerService.class);
        // If a plain startService throws, API 26 and up retry as a foreground service; older
        // versions try startService once more.
        try {
            startService(serviceIntent);
        }catch (java.lang.Exception ex){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            }else{
                startService(serviceIntent);
            }
        }
        // BIND_AUTO_CREATE delivers the binder to serviceConnection, which publishes the service
        // on the controller.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindPlayerService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when the controller holds a service reference.
        if (PlaybackController.getInstance().service != null) {
            unbindService(serviceConnection);
        }
    }

    public void resumePlayback() {
        if (serviceIntent != null) {
            PlaybackController.getInstance().service.playVideo(playbackController.position, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        FileUtils.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation in the toolbar just closes this screen.
        finish();
        return true;
    }



}
