package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.ActivityHelper;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import playback.PlaybackController;

/**
 * Owns the one player of the app and publishes it through PlaybackController. It can also show
 * the playing video in a floating window over other apps (the popup).
 */
public class VideoplayerService extends Service {

    private static final String CHANNEL_ID = "video_playback";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;
    private WindowManager windowManager;
    private PlayerView popupView;
    private View popupWindow;

    public class LocalBinder extends Binder {
        public VideoplayerService getService() {
            return VideoplayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Plays the controller's current video from {@code position}. With {@code popup} and the
     * overlay permission the video shows in a floating window. When ActivityHelper's audio-only
     * flag is set, no window is shown and the flag is cleared; a screen that later shows the
     * player shows the picture.
     */
    public void playVideo(long position, boolean popup) {
        VideoModel video = PlaybackController.getInstance().getCurrentSource();
        if (video == null) {
            return;
        }
        ActivityHelper helper = ActivityHelper.getInstance(this);
        boolean audioOnly = helper.isAudioOnly();
        if (audioOnly) {
            helper.setAudioOnly(false);
        }
        player.setMediaItem(MediaItem.fromUri(video.getPath()));
        player.seekTo(position);
        player.prepare();
        player.setPlayWhenReady(true);
        PlaybackController.getInstance().position = position;

        if (audioOnly) {
            releasePlayer();
        } else if (popup && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            showPopup();
        }
    }

    private void showPopup() {
        if (popupView != null) {
            return;
        }
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        int width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        popupWindow = LayoutInflater.from(this).inflate(R.layout.ss_popup_player, null);
        popupView = popupWindow.findViewById(R.id.popup_player_view);
        popupView.setPlayer(player);
        // The window's close control pauses and removes it, so row taps open the player screen again.
        popupWindow.findViewById(R.id.popup_close).setOnClickListener(v -> {
            player.setPlayWhenReady(false);
            releasePlayer();
        });
        windowManager.addView(popupWindow, params);
    }

    /** Removes the popup window; the player itself keeps playing. */
    public void releasePlayer() {
        if (popupView != null) {
            popupView.setPlayer(null);
            windowManager.removeView(popupWindow);
            popupView = null;
            popupWindow = null;
        }
    }

    public boolean isPopupActive() {
        return popupView != null;
    }

    /** Prepares the player again, e.g. after an error left it idle. */
    public void prepare() {
        player.prepare();
    }

    /** Keeps the controller's position in step with the player. */
    public void refresh() {
        PlaybackController.getInstance().position = player.getCurrentPosition();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        player.release();
        if (PlaybackController.getInstance().service == this) {
            PlaybackController.getInstance().service = null;
        }
        super.onDestroy();
    }
}
