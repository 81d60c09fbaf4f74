/*
 * Runs full-screen video playback on top of the shared PlaybackController singleton, attaching its
 * ExoPlayer to a PlayerView and a PlayerControlView and driving it through overlay buttons,
 * dialogs and touch gestures. onCreate hands off to onCreateWithServices, which finds the views
 * and then calls initPlayerViews, setupListeners and initDisplay in that order; each later step
 * reads fields the earlier ones assign. A self-reposting Runnable, controlsUpdater, polls the
 * player about once a second. It auto-hides idle controls and syncs the title, play icon, seek
 * bar, recent list and playlist scroll; onPause removes it, and onResume and track changes queue
 * it again. Vertical drags on the control view change brightness or volume, horizontal swipes seek
 * by seven seconds, and preferences keep night mode, speed and the recent list between runs.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.ActivityHelper;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.FileUtils;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.sleeptimer.SleepTimerHelper;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.sleeptimer.SleepTimerManager;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.sleeptimer.SleepTimerSettings;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import playback.PlaybackController;
import playback.RecentVideoList;

import playlist.PlaylistAdapter;

import controls.ScreenLockHelper;

/**
 * Registered as the touch listener of playerControlView, so onTouch handles the gestures; the
 * OnClickListener method is empty, and each button gets its own listener in setupListeners
 * instead.
 */
public class S_PlayVideoActivity extends BaseVideoActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Static, so the choice outlives this activity instance; toggleRepeat flips it, and
     * onCreateWithServices and onResume push it to the shared player as REPEAT_MODE_ONE or
     * REPEAT_MODE_OFF.
     */
    public static boolean repeatOn = false;
    /**
     * Compared with the controller's video by reference, not with equals, so a new VideoModel
     * object for the same file still counts as a change in controlsUpdater.
     */
    private VideoModel currentVideo = new VideoModel();

    int videoScale;
    LinearLayout centerBtnLeft;
    LinearLayout centerBtnRight;
    ImageView ivBack, btnPlayPause, btnNightMode, btnInfo, btnSkipPre10s, btnSkipNext10s, btnSkipNext, btnSkipPre, btnRotation, btnMuteUnmute, btnLock, btnPopup, btnScreenshot, btnEnableAllControl;
    ImageView btnRepeatMode;
    private AudioManager audioManager;
    TextView tvName;
    SeekBar speedSeekBar;
    /**
     * Speed seek bar progress, stored under the PLAYSPEED preference with a default of 100. Speed
     * is 4 to the power of (progress/100 − 1): 100 gives 1x, 150 gives 2x, 50 gives 0.5x.
     */
    public int playSpeedProgress;
    TextView tvSpeed;
    LinearLayout toolbar, layoutBtnBot, layoutBtnBotSeekbar, bottomBar;
    /**
     * While true, taps and the idle timer never bring the control bars back; only
     * btnEnableAllControl is shown, and enableAllControls clears the flag.
     */
    boolean locked = false;
    RelativeLayout rlMain, rlPlayerRoot, rlMainLayout;
    RelativeLayout layoutSkipPre10s, layoutSkipNext10s;
    RelativeLayout layoutAllControlContainer;
    LinearLayout llPlaylist, btnCloseList, ll_speed;
    RecyclerView recyclerPlaylist;
    PlaylistAdapter playlistAdapter;
    /**
     * screenWidthPx comes from the default display in initDisplay, and onTouch splits touches at
     * half of it into the brightness side and the volume side.
     */
    private int currentIndex = -999, screenWidthPx, screenHeight;
    /**
     * Last getPlayWhenReady() value the activity has seen; controlsUpdater compares it on each
     * tick to notice play or pause changes made elsewhere, such as through the service, and then
     * refreshes the title and button icon.
     */
    private boolean isPlaying;
    /**
     * Process-wide singleton shared with the playback service; getPlayer() can return null, so
     * some methods test it before use.
     */
    PlaybackController playbackController = PlaybackController.getInstance();
    /**
     * Used as the play/pause button's Drawable; calls to showPlay and showPause switch the icon it
     * draws.
     */
    ScreenLockHelper screenLockHelper = new ScreenLockHelper();

    private boolean finishingActivity = false;
    /**
     * Captured in onPause before the player is paused, and read in onResume to decide whether
     * play() is called again.
     */
    private boolean playingBeforePause;
    Runnable controlsUpdater;

    boolean captureInProgress = false;
    /**
     * True while overlayView is visible; toggleNightMode and onCreateWithServices keep it in step
     * with the NIGHTMODE preference.
     */
    private boolean nightMode = false;
    private PlayerView playerView;
    /**
     * Set true by updateOrientationIcon whenever the orientation falls in one of its three icon
     * groups; onResume uses it to choose how to set the play button and then resets it to false.
     */
    private boolean orientationIconShown;

    private int playbackStateCode;
    Shader gradient;
    private SeekBar seekSong;
    LinearLayout ssLayout;
    ImageView ivSsClose;
    ImageView diSs;
    TextView tvSsShare;
    TextView tvSsSave;
    private int savedVolume;


    /**
     * Adds 7000 to getCurrentPosition() and passes the result to seekTo() only when it does not
     * exceed getDuration().
     * Within 7000 of the end, nothing happens; the position does not jump to the end.
     */
    private void seekForward() {
        SimpleExoPlayer playerVideo = this.playbackController.getPlayer();
        if (playerVideo != null) {
            long currentPosition = (int) playerVideo.getCurrentPosition() + 7000;
            if (currentPosition <= this.playbackController.getPlayer().getDuration()) {
                this.playbackController.getPlayer().seekTo(currentPosition);
            }
        }
    }

    /**
     * Does nothing while playerControlView is still null. Showing makes the five control groups
     * visible first and then slides them in; hiding slides them out while they are still visible
     * and removes them half a second later. Each call loads new animation objects.
     */
    private void showControls(boolean show) {
        if (this.playerControlView != null) {
            if (show) {
                this.playerControlView.show();
                this.toolbar.setVisibility(View.VISIBLE);
                this.centerBtnLeft.setVisibility(View.VISIBLE);
                this.centerBtnRight.setVisibility(View.VISIBLE);
                this.layoutBtnBotSeekbar.setVisibility(View.VISIBLE);
                this.bottomBar.setVisibility(View.VISIBLE);
                this.toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));
                this.centerBtnLeft.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
                this.centerBtnRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
                this.layoutBtnBotSeekbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top));
                this.bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top));
                return;
            }
            this.toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_up));
            this.centerBtnLeft.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_back));
            this.centerBtnRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_back));
            this.layoutBtnBotSeekbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_down));
            this.bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_down));
            // hide the bars once the slide-out animations have finished
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    S_PlayVideoActivity.this.toolbar.setVisibility(View.GONE);
                    S_PlayVideoActivity.this.centerBtnLeft.setVisibility(View.GONE);
                    S_PlayVideoActivity.this.centerBtnRight.setVisibility(View.GONE);
                    S_PlayVideoActivity.this.layoutBtnBotSeekbar.setVisibility(View.GONE);
                    S_PlayVideoActivity.this.bottomBar.setVisibility(View.GONE);
                    S_PlayVideoActivity.this.playerControlView.hide();
                }
            }, 500);
        }
    }

    /**
     * Sticky immersive mode: status and navigation bars are hidden, the layout flags let content
     * extend under them, and a swipe from a screen edge brings the bars back only briefly.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * resizeMode is set to RESIZE_MODE_FIT in onCreateWithServices before initPlayerViews hands it
     * to the PlayerView, so that assignment has to stay ahead of the call.
     */
    int resizeMode;
    Point screenSize;
    /**
     * Must run after initPlayerViews, whose fields ll_speed, btnNightMode, overlayView, tvSpeed
     * and audioManager it uses. Besides wiring the buttons, it fills the playlist and starts the
     * controlsUpdater loop.
     */
    private void setupListeners() {
        this.ll_speed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog rereads the stored progress each time it opens, so it shows the last
                // saved speed, even one saved by an earlier instance of this activity.
                S_PlayVideoActivity.this.playSpeedProgress = PreferenceManager.getDefaultSharedPreferences(S_PlayVideoActivity.this).getInt("PLAYSPEED", 100);
                S_PlayVideoActivity.this.showControls(false);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog; the reset icon's listener is the only place that dismisses it.
                final Dialog dialog = new Dialog(S_PlayVideoActivity.this, R.style.CustomDialog1);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.ss_dialog_speed_playback);
                S_PlayVideoActivity.this.speedSeekBar = (SeekBar) dialog.findViewById(R.id.seekbar_playback);
                // The progress is set before the change listener is attached below, so opening the
                // dialog neither writes PLAYSPEED nor changes the player speed. A stored 0 puts
                // the thumb at 100.
                if (S_PlayVideoActivity.this.playSpeedProgress == 0) {
                    S_PlayVideoActivity.this.speedSeekBar.setProgress(100);
                } else {
                    S_PlayVideoActivity.this.speedSeekBar.setProgress(S_PlayVideoActivity.this.playSpeedProgress);
                }
                final TextView valueText = (TextView) dialog.findViewById(R.id.value_playback);
                // Example: a stored progress of 50 gives 4 to the power of −0.5, shown as "0.50x".
                valueText.setText(S_PlayVideoActivity.this.formatSpeed((float) Math.pow(4.0d, S_PlayVideoActivity.this.playSpeedProgress / 100.0f - 1.0f)));
                S_PlayVideoActivity.this.speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // progress 0..200 maps to speeds 0.25x..4x, 100 being normal speed
                        double exponent = progress / 100.0f - 1.0f;
                        valueText.setText(S_PlayVideoActivity.this.formatSpeed((float) Math.pow(4.0d, exponent)));
                        // commit() writes synchronously, once per progress change, so a single
                        // drag of the thumb writes the preference many times.
                        PreferenceManager.getDefaultSharedPreferences(S_PlayVideoActivity.this).edit().putInt("PLAYSPEED", progress).commit();
                        // onResume puts this progress back, so it follows the chosen speed.
                        S_PlayVideoActivity.this.playSpeedProgress = progress;
                        if (S_PlayVideoActivity.this.playSpeedProgress == 1.0f) {
                            S_PlayVideoActivity.this.tvSpeed.setText("Speed");
                        }
                        S_PlayVideoActivity.this.tvSpeed.setText(S_PlayVideoActivity.this.formatSpeed((float) Math.pow(4.0d, exponent)));
                        // The one-argument PlaybackParameters keeps pitch at its normal value, so
                        // only the speed changes. Example: progress 200 gives 4 to the power of 1,
                        // a speed of 4x.
                        S_PlayVideoActivity.this.playbackController.getPlayer().setPlaybackParameters(new PlaybackParameters((float) Math.pow(4.0d, exponent)));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                ((ImageView) dialog.findViewById(R.id.reset_playback_icon)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        S_PlayVideoActivity.this.speedSeekBar.setProgress(S_PlayVideoActivity.this.speedSeekBar.getProgress());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        this.btnNightMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                S_PlayVideoActivity.this.toggleNightMode();
            }
        });
        this.gradient = new LinearGradient(0.0f, 0.0f, 0.0f, 100.0f, Color.parseColor("#FF8E01"), Color.parseColor("#FF5800"), Shader.TileMode.CLAMP);

        this.btnInfo = (ImageView) findViewById(R.id.btn_info);
        this.btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the controller's current video rather than the activity's cached
                // currentVideo, so the dialog describes what the controller holds even before the
                // first READY tick has updated the cache.
                VideoModel video = S_PlayVideoActivity.this.playbackController.currentVideo;
                if (video != null) {
                    S_PlayVideoActivity.this.showVideoInfo(video);
                }
            }
        });
        this.btnMuteUnmute = (ImageView) findViewById(R.id.btn_muteunmute);
        this.btnMuteUnmute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the player's own volume is toggled, between exactly 0 and 1; the device's
                // music stream volume is left alone, and unmuting always restores full player
                // volume.
                if (S_PlayVideoActivity.this.playbackController.getPlayer().getVolume() == 0.0f) {
                    S_PlayVideoActivity.this.playbackController.getPlayer().setVolume(1.0f);
                    S_PlayVideoActivity.this.btnMuteUnmute.setImageDrawable(S_PlayVideoActivity.this.getDrawable(R.drawable.mute_unpress));
                    return;
                }
                S_PlayVideoActivity.this.playbackController.getPlayer().setVolume(0.0f);
                S_PlayVideoActivity.this.btnMuteUnmute.setImageDrawable(S_PlayVideoActivity.this.getDrawable(R.drawable.mute_press));
            }
        });

        this.btnRepeatMode = (ImageView) findViewById(R.id.btn_repeatModemy);
        // Without a player, setup stops here: the rotation, popup, lock, skip, play and screenshot
        // buttons, the seek bar, the playlist and the updater loop are then never set up.
        if (this.playbackController.getPlayer() == null) {
            return;
        }
        this.btnRepeatMode.setOnClickListener(view -> toggleRepeat(view));

        this.playbackController.getPlayer().addAnalyticsListener(new AnalyticsListener() {

            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {
                S_PlayVideoActivity.this.playbackStateCode = state;
            }
        });
        this.btnRotation = (ImageView) findViewById(R.id.btn_btnRotation);
        this.btnRotation.setOnClickListener(view -> toggleOrientation(view));

        // Reapplies the orientation saved through ActivityHelper. setOrientation ends in
        // updateOrientationIcon, which uses audioManager, btnMuteUnmute and the player, so this
        // call has to follow initPlayerViews and the mute button lookup above.
        this.setOrientation(ActivityHelper.getInstance(this).getOrientation());

        this.rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        this.btnPopup = (ImageView) findViewById(R.id.btn_popup);
        this.btnPopup.setOnClickListener(view -> openPopup(view));
        this.btnEnableAllControl = (ImageView) findViewById(R.id.btnEnableAllControl);
        this.btnEnableAllControl.setOnClickListener(view -> enableAllControls(view));
        this.layoutSkipPre10s = (RelativeLayout) findViewById(R.id.layout_skip_pre_10s);
        this.layoutSkipNext10s = (RelativeLayout) findViewById(R.id.layout_skip_next_10s);
        this.seekSong = (SeekBar) findViewById(R.id.seek_song);

        this.seekSong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag counts as activity; the loop's own progress updates must not keep
                // the controls from auto-hiding.
                if (fromUser) {
                    S_PlayVideoActivity.this.recordActivity();
                }
                String tag;
                // In STATE_READY only a log line is written. Otherwise, while playWhenReady is
                // true, the button is set to the play icon, and when isPlaying is also true
                // screenshotPending is cleared.
                if (S_PlayVideoActivity.this.playbackController.getPlayer().getPlaybackState() == Player.STATE_READY) {
                    tag = "pol_aa";
                } else {
                    Log.e("pol_aa1", "onProgressChanged: --------");
                    if (S_PlayVideoActivity.this.playbackController.getPlayer().getPlayWhenReady()) {
                        Log.e("pol_aa--", "onProgressChanged: -------");
                        if (S_PlayVideoActivity.this.isPlaying) {
                            Log.e("pol_aa--p", "onProgressChanged: -------" + S_PlayVideoActivity.this.screenshotPending);
                            S_PlayVideoActivity.this.screenLockHelper.showPlay(true);
                            S_PlayVideoActivity.this.screenshotPending = false;
                            return;
                        }
                        Log.e("pol_aa1---p", "onProgressChanged: -------");
                        S_PlayVideoActivity.this.screenLockHelper.showPlay(true);
                        return;
                    }
                    tag = "pol_aa1---";
                }
                Log.e(tag, "onProgressChanged: -------");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                S_PlayVideoActivity.this.playbackController.seeking = true;
                // Resetting the idle timestamp here and again on release keeps the three-second
                // auto-hide from removing the seek bar in the middle of a drag.
                S_PlayVideoActivity.this.recordActivity();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's progress is the value passed to seekTo(). Its maximum is set from
                // getDuration() in controlsUpdater.
                S_PlayVideoActivity.this.playbackController.getPlayer().seekTo(seekBar.getProgress());
                S_PlayVideoActivity.this.playbackController.seeking = false;
                S_PlayVideoActivity.this.seekSong.setProgress(seekBar.getProgress());
                S_PlayVideoActivity.this.recordActivity();
            }
        });
        this.layoutBtnBot = (LinearLayout) findViewById(R.id.layout_btn_bot);

        this.btnPlayPause = (ImageView) findViewById(R.id.btnPlayPause);
        // The helper object is itself the button's image, so later showPlay and showPause calls
        // change this view without another setImageDrawable.
        this.btnPlayPause.setImageDrawable(this.screenLockHelper);
        // A playlist of exactly one video is prepared through the service here; further down, the
        // same case rewinds to 0 and toggles playback.
        if (this.playbackController.playlist.size() == 1) {
            this.isPlaying = !this.playbackController.getPlayer().getPlayWhenReady();
            PlaybackController.getInstance().service.prepare();
        }
        // The initial icon follows playWhenReady: pause while it is true, play otherwise.
        if (this.playbackController.getPlayer().getPlayWhenReady()) {
            this.screenLockHelper.showPause(true);
        } else {
            this.screenLockHelper.showPlay(true);
        }
        this.btnPlayPause.setOnClickListener(view -> togglePlayPause(view));

        this.flMain = (FrameLayout) findViewById(R.id.flmain);
        this.btnScreenshot = (ImageView) findViewById(R.id.btn_screenshot);
        this.btnScreenshot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is raised before capturing, so the next play/pause press only clears it
                // and skips its ended-video restart.
                S_PlayVideoActivity.this.screenshotPending = true;
                S_PlayVideoActivity.this.captureScreenshot();
            }
        });

        this.btnSkipPre10s = (ImageView) findViewById(R.id.btn_skip_pre_10s);
        this.btnSkipPre10s.setOnClickListener(view -> skipPrev10(view));

        this.btnSkipNext10s = (ImageView) findViewById(R.id.btn_skip_next_10s);
        this.btnSkipNext10s.setOnClickListener(view -> skipNext10(view));

        this.btnSkipNext = (ImageView) findViewById(R.id.btn_skip_next);
        this.btnSkipNext.setOnClickListener(view -> nextTrack(view));

        this.btnSkipPre = (ImageView) findViewById(R.id.btn_skip_pre);
        this.btnSkipPre.setOnClickListener(view -> prevTrack(view));

        this.llPlaylist = (LinearLayout) findViewById(R.id.ll_playlist);
        this.btnLock = (ImageView) findViewById(R.id.btnLock);
        this.btnLock.setOnClickListener(view -> toggleLock(view));

        Log.e("pol_mglobe", "initControlView: " + this.playbackController.playlist.size());
        if (this.playbackController.playlist.size() == 1) {
            // With a one-item playlist, each run of this setup starts the video again from
            // position 0 rather than from where it last stopped.
            this.playbackController.getPlayer().seekTo(0);
            this.screenLockHelper.showPlay(true);
            if (this.playbackController.getPlayer() != null) {
                Log.e("pol_111", "initControlView: video_in");
                this.isPlaying = !this.playbackController.getPlayer().getPlayWhenReady();
                this.playbackController.togglePlayback();
            }
        }
        this.layoutAllControlContainer = (RelativeLayout) findViewById(R.id.layout_all_control_container);
        // runs every second: auto-hides the controls and keeps title, seek bar and playlist in sync
        this.controlsUpdater = new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {
                // The service's refresh runs on every tick, whether the controls are idle, shown
                // or locked.
                PlaybackController.getInstance().service.refresh();
                // lastTouchTime starts at 0, so the first tick, 100 ms after setup, already counts
                // as idle unless recordActivity ran before it. showControls(false) is called again
                // on each later idle tick, restarting its slide-out animations.
                if (System.currentTimeMillis() - S_PlayVideoActivity.this.lastTouchTime > 3000) {
                    if (!S_PlayVideoActivity.this.locked) {
                        S_PlayVideoActivity.this.showControls(false);
                    } else if (S_PlayVideoActivity.this.btnEnableAllControl != null) {
                        S_PlayVideoActivity.this.btnEnableAllControl.setVisibility(View.GONE);
                    }
                }
                // The next tick is queued before the sync work below, so the loop keeps going when
                // the player or the current video is null and the rest of the tick is skipped.
                S_PlayVideoActivity.this.layoutAllControlContainer.postDelayed(this, 1000);
                if (S_PlayVideoActivity.this.playbackController.getPlayer() != null) {
                    PlaybackController controller = S_PlayVideoActivity.this.playbackController;
                    if (controller.currentVideo != null) {
                        // A mismatch means play or pause changed somewhere other than this loop,
                        // for example through the service or the play button.
                        if (controller.getPlayer().getPlayWhenReady() != S_PlayVideoActivity.this.isPlaying) {
                            S_PlayVideoActivity.this.isPlaying = S_PlayVideoActivity.this.playbackController.getPlayer().getPlayWhenReady();
                            S_PlayVideoActivity.this.tvName.setText("" + S_PlayVideoActivity.this.playbackController.currentVideo.getVideoTitle());
                            if (S_PlayVideoActivity.this.isPlaying) {
                                S_PlayVideoActivity.this.screenLockHelper.showPause(false);
                            } else {
                                S_PlayVideoActivity.this.screenLockHelper.showPlay(true);
                            }
                        }

                        if (S_PlayVideoActivity.this.seekSong != null) {
                            long position = S_PlayVideoActivity.this.playbackController.getPlayer().getCurrentPosition();
                            // The cached currentVideo starts as a fresh VideoModel, so it differs
                            // from the controller's video on the first tick. Title, icon, recent
                            // list and seek bar maximum are refreshed only while it differs and
                            // getPlaybackState() is STATE_READY. On other ticks only the progress moves.
                            if (S_PlayVideoActivity.this.currentVideo != controller.currentVideo && controller.getPlayer().getPlaybackState() == Player.STATE_READY) {
                                S_PlayVideoActivity.this.tvName.setText("" + S_PlayVideoActivity.this.playbackController.currentVideo.getVideoTitle());
                                S_PlayVideoActivity.this.currentVideo = S_PlayVideoActivity.this.playbackController.currentVideo;
                                S_PlayVideoActivity.this.isPlaying = S_PlayVideoActivity.this.playbackController.getPlayer().getPlayWhenReady();
                                if (S_PlayVideoActivity.this.isPlaying) {
                                    S_PlayVideoActivity.this.screenLockHelper.showPause(true);
                                } else {
                                    S_PlayVideoActivity.this.screenLockHelper.showPlay(true);
                                }
                                S_PlayVideoActivity.this.addToRecent(S_PlayVideoActivity.this.currentVideo);
                                long totalDuration = S_PlayVideoActivity.this.playbackController.getPlayer().getDuration();
                                // The seek bar then works in milliseconds: a 95,000 ms video gives
                                // a maximum of 95000, and the else branch moves the progress to
                                // the current position in the same unit.
                                S_PlayVideoActivity.this.seekSong.setMax((int) totalDuration);
                            } else {
                                // While the user holds the seek bar, the controller's seeking flag
                                // keeps this loop from moving the thumb under the finger;
                                // releasing the bar clears it.
                                if (!S_PlayVideoActivity.this.playbackController.seeking) {
                                    S_PlayVideoActivity.this.seekSong.setProgress((int) position);
                                }
                            }
                        }
                        // currentIndex starts at -999, which no valid index equals, so the first
                        // pass always takes this branch. The bounds check keeps a negative or
                        // out-of-range index from reaching scrollToPosition.
                        if (S_PlayVideoActivity.this.currentIndex != S_PlayVideoActivity.this.playbackController.getCurrentIndex()) {
                            S_PlayVideoActivity.this.currentIndex = S_PlayVideoActivity.this.playbackController.getCurrentIndex();
                            if (S_PlayVideoActivity.this.currentIndex >= 0 && S_PlayVideoActivity.this.currentIndex < S_PlayVideoActivity.this.playbackController.playlist.size()) {
                                S_PlayVideoActivity.this.recyclerPlaylist.scrollToPosition(S_PlayVideoActivity.this.currentIndex);
                            }
                        }
                    }
                }
            }
        };
        // The first tick runs after 100 ms; afterwards the loop reposts itself every second.
        this.layoutAllControlContainer.postDelayed(this.controlsUpdater, 100);
        this.layoutAllControlContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                S_PlayVideoActivity.this.toggleControls();
            }
        });
        this.recyclerPlaylist = (RecyclerView) findViewById(R.id.recyclerView_playlist);
        this.recyclerPlaylist.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The close callback only hides the playlist panel; the adapter decides when to call it.
        this.playlistAdapter = new PlaylistAdapter(this, new PlaylistAdapter.OnPlaylistCloseListener() {
            public void onClose() {
                S_PlayVideoActivity.this.llPlaylist.setVisibility(View.GONE);
            }
        });
        this.recyclerPlaylist.setAdapter(this.playlistAdapter);
        // The adapter is filled from the controller's playlist, whose size also bounds the scroll
        // index below and in controlsUpdater.
        this.playlistAdapter.setItems(this.playbackController.playlist);
        // Runs once here, before the loop's first tick 100 ms later, so the playlist opens
        // scrolled to the current item; after this the loop scrolls only when the index changes.
        if (this.currentIndex != this.playbackController.getCurrentIndex()) {
            this.currentIndex = this.playbackController.getCurrentIndex();
            if (this.currentIndex >= 0 && this.currentIndex < this.playbackController.playlist.size()) {
                this.recyclerPlaylist.scrollToPosition(this.currentIndex);
            }
        }
        this.btnCloseList = (LinearLayout) findViewById(R.id.btn_CloseList);
        this.btnCloseList.setOnClickListener(view -> hidePlaylist(view));

        // Sets the skip layouts for the orientation the activity starts in; onConfigurationChanged
        // repeats this on later changes.
        updateNavigationArrows(getOrientation());
    }

    /**
     * Binds the controller's player to both the control view and the video view, and sets this
     * activity as the control view's touch listener. When getPlayer() is null it returns once the
     * audio manager and player view are found, before the screenshot, brightness, volume, night
     * mode and speed views are looked up.
     */
    @SuppressLint("WrongConstant")
    private void initPlayerViews() {
        this.playerControlView = (PlayerControlView) findViewById(R.id.player_control_view);
        this.playerControlView.setOnTouchListener(this);
        this.playerControlView.setPlayer(this.playbackController.getPlayer());
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.playerView = findViewById(R.id.player_view);
        this.playerView.requestFocus();
        if (this.playbackController.getPlayer() == null) {
            return;
        }
        this.playerView.setPlayer(this.playbackController.getPlayer());
        this.playerView.setResizeMode(this.resizeMode);
        this.ssLayout = (LinearLayout) findViewById(R.id.ss_layout);
        this.ivSsClose = (ImageView) findViewById(R.id.iv_ss_close);
        // Closing the preview only hides it; nothing is written, and screenshotBitmap keeps the
        // frame until the next capture.
        this.ivSsClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                S_PlayVideoActivity.this.ssLayout.setVisibility(View.GONE);
            }
        });
        this.diSs = (ImageView) findViewById(R.id.di_ss);
        this.tvSsShare = (TextView) findViewById(R.id.tv_ss_share);
        this.tvSsShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An IOException from saveScreenshot is only logged; the preview panel closes
                // either way.
                try {
                    S_PlayVideoActivity.this.saveScreenshot(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                S_PlayVideoActivity.this.ssLayout.setVisibility(View.GONE);
            }
        });
        this.tvSsSave = (TextView) findViewById(R.id.tv_ss_save);
        this.tvSsSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    S_PlayVideoActivity.this.saveScreenshot(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                S_PlayVideoActivity.this.ssLayout.setVisibility(View.GONE);
            }
        });
        this.brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brigtness_touch);
        // Hides the thumb; mutate() gives this seek bar its own drawable state, so the alpha
        // change does not reach other views sharing the same thumb resource.
        this.brightnessSeekBar.getThumb().mutate().setAlpha(0);
        float systemBrightness = 0.0f;
        try {
            // The system setting is on a 0..255 scale; if it cannot be read, the bar starts from
            // 0.
            systemBrightness = (float) Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Converts the 0..255 value to a 0..100 progress: 128 gives 50.
        this.brightnessSeekBar.setProgress((int) (((int) systemBrightness) / 2.55d));
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ContentResolver contentResolver = S_PlayVideoActivity.this.getContentResolver();
                // Maps progress back to 0..255, so 50 becomes 127. Writing the system setting
                // needs the WRITE_SETTINGS grant, and putInt throws a SecurityException without
                // it.
                int brightness = (int) (progress * 2.55d);
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                WindowManager.LayoutParams layoutParams = S_PlayVideoActivity.this.getWindow().getAttributes();
                // The window override is on a 0..1 scale, so 127 becomes about 0.498; it applies
                // to this window only while it is shown.
                layoutParams.screenBrightness = ((float) brightness) / 255.0f;
                S_PlayVideoActivity.this.getWindow().setAttributes(layoutParams);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.brightnessPercText = (TextView) findViewById(R.id.brigtness_perc_center_text);
        this.volumeCenterIcon = (ImageView) findViewById(R.id.img_volumeCenter);
        this.volumeCenterText = (TextView) findViewById(R.id.tv_vol_centerText);
        this.volumeSeekBar = (SeekBar) findViewById(R.id.seek_volume_touch);
        this.volumeSeekBar.getThumb().mutate().setAlpha(0);
        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 6.66 to get a stream step: 100 gives 15 and 50 gives 7.
                // The mute icon follows getVolume(), not the stream volume.
                S_PlayVideoActivity.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (progress / 6.66d), 0);
                double volume = S_PlayVideoActivity.this.playbackController.getPlayer().getVolume();
                S_PlayVideoActivity.this.btnMuteUnmute.setImageDrawable(S_PlayVideoActivity.this.getDrawable(volume == 0.0d
                        ? R.drawable.mute_press
                        : R.drawable.mute_unpress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.brightnessSliderContainer = (LinearLayout) findViewById(R.id.brightness_slider_container);
        this.ivBrightness = (ImageView) findViewById(R.id.iv_brightness_touch);
        this.lvContainerCenterVolume = (LinearLayout) findViewById(R.id.lv_containerCenter_volume);
        this.rlPlayerRoot = (RelativeLayout) findViewById(R.id.rl_player_root);
        this.rlMainLayout = (RelativeLayout) findViewById(R.id.rlmain);
        this.btnNightMode = (ImageView) findViewById(R.id.btn_nightmode);
        // overlayView is the view that night mode shows and hides.
        this.overlayView = findViewById(R.id.overlay);
        this.ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
        this.tvSpeed = (TextView) findViewById(R.id.tvspeed);
    }

    /**
     * REPEAT_MODE_ONE loops the current item; the new mode goes to the shared player, and the
     * static flag lets a later activity instance restore it.
     */
    private void toggleRepeat(View view) {
        int repeatMode;
        if (repeatOn) {
            this.btnRepeatMode.setImageResource(R.drawable.video_loop);
            repeatMode = Player.REPEAT_MODE_OFF;
        } else {
            this.btnRepeatMode.setImageResource(R.drawable.aa_repeaton);
            repeatMode = Player.REPEAT_MODE_ONE;
        }
        repeatOn = repeatMode != Player.REPEAT_MODE_OFF;
        this.playbackController.getPlayer().setRepeatMode(repeatMode);
    }

    /**
     * Cycles the requested orientation: portrait or sensor portrait goes to sensor landscape;
     * landscape or sensor landscape goes to full sensor; sensor or full sensor goes to sensor
     * portrait. Any other value, such as unspecified, is left as is, and the press only
     * refreshes the icon.
     */
    private void toggleOrientation(View view) {
        int currentOrientation = getRequestedOrientation();
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        updateOrientationIcon(getRequestedOrientation());
    }

    private void hidePlaylist(View view) {
        this.llPlaylist.setVisibility(View.GONE);
    }

    /**
     * requestAllow is true, so a missing overlay permission opens the system settings screen
     * instead of doing nothing.
     */
    private void openPopup(View view) {
        checkOverlayPermission(this, true);
    }

    /**
     * Undoes toggleLock: with locked cleared, toggleControls shows the bars and queues their hide,
     * and the orientation returns to full sensor with its icon and saved value updated.
     */
    private void enableAllControls(View view) {
        this.btnEnableAllControl.setVisibility(View.GONE);
        this.locked = false;
        toggleControls();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        updateOrientationIcon(getRequestedOrientation());
    }

    /**
     * recordActivity restarts the idle timer, so the controls stay up for three more seconds after
     * a press.
     */
    private void togglePlayPause(View view) {
        recordActivity();
        if (this.playbackController.getPlayer() != null) {
            this.isPlaying = !this.playbackController.getPlayer().getPlayWhenReady();
            this.playbackController.togglePlayback();
            this.screenLockHelper.showPlay(true);
            this.screenLockHelper.showPause(true);
            Log.e("pol---", "initControlView: aaaaaaaa" + this.screenshotPending);
            if (this.screenshotPending) {
                Log.e("pol--1", "initControlView: 111" + this.screenshotPending);
                this.screenshotPending = false;
            } else if (this.playbackController.playlist.size() == 1 && this.playbackController.getPlayer().getPlaybackState() == Player.STATE_ENDED) {
                // A single video that has ended starts again from the beginning.
                this.playbackController.getPlayer().seekTo(0);
                this.screenLockHelper.showPlay(true);
                if (this.playbackController.getPlayer() != null) {
                    Log.e("pol_111", "initControlView: video_in");
                    this.isPlaying = !this.playbackController.getPlayer().getPlayWhenReady();
                    this.playbackController.togglePlayback();
                }
            }
        } else {
            Log.e("pol---11", "initControlView: aaaaaaaa");
        }
    }

    /**
     * Clamps at the start: at 4,000 ms the target 4,000 − 10,000 becomes 0. Unlike seekBackward,
     * this does jump to the beginning.
     */
    private void skipPrev10(View view) {
        long currentPos = this.playbackController.getPlayer().getCurrentPosition();
        long newPos = currentPos - 10000;
        if (newPos < 0) {
            newPos = 0;
        }
        this.playbackController.getPlayer().seekTo(newPos);
    }

    /**
     * The target must be strictly below getDuration(): at 85,000 ms in a 90,000 ms video, 95,000
     * fails the test and nothing happens.
     */
    private void skipNext10(View view) {
        long currentPos = this.playbackController.getPlayer().getCurrentPosition() + 10000;
        if (currentPos < this.playbackController.getPlayer().getDuration()) {
            this.playbackController.getPlayer().seekTo(currentPos);
        }
    }

    /**
     * The updater is restarted so the new item's title and seek bar sync about 100 ms later
     * instead of up to a second; removeCallbacks first keeps a second copy of the loop from
     * running alongside.
     */
    private void nextTrack(View view) {
        this.playbackController.playNext();
        this.layoutAllControlContainer.removeCallbacks(this.controlsUpdater);
        this.layoutAllControlContainer.postDelayed(this.controlsUpdater, 100);
    }

    /**
     * Same restart of the updater as in nextTrack, after moving to the previous item.
     */
    private void prevTrack(View view) {
        this.playbackController.playPrevious();
        this.layoutAllControlContainer.removeCallbacks(this.controlsUpdater);
        this.layoutAllControlContainer.postDelayed(this.controlsUpdater, 100);
    }

    /**
     * Locking pins the orientation to the sensor variant of the current configuration: landscape
     * becomes sensor landscape, and portrait becomes sensor portrait. The screen can still flip
     * within that axis but cannot rotate away. enableAllControls returns to full sensor.
     */
    private void toggleLock(View view) {
        // Both views are only found once setup gets past its early returns; without them a lock
        // press does nothing.
        if (this.layoutAllControlContainer != null && this.btnEnableAllControl != null) {
            this.locked = true;
            showControls(false);
            this.btnEnableAllControl.setVisibility(View.VISIBLE);
            // getOrientation gives Configuration constants while setRequestedOrientation takes
            // ActivityInfo constants; this branch translates one set into the other.
            int orientation = getOrientation();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            updateOrientationIcon(getRequestedOrientation());
        }
    }

    /**
     * Writes the captured frame as a JPEG at quality 100 into a folder named after the app at the
     * external storage root, asks the media scanner to index it, and then either shares the file
     * or confirms the save.
     */
    private void saveScreenshot(boolean share) throws IOException {
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        // If mkdirs() fails, opening the stream below throws and the catch shows the failure
        // toast.
        myDir.mkdirs();
        // Names have one-second resolution, so two saves within the same second map to the same
        // file and the later one overwrites it.
        String fileName = "Screenshort_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File file = new File(myDir, fileName);
        String url = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fileName;
        // A failure while writing is told to the user, and nothing is saved or shared.
        try {
            FileOutputStream out = new FileOutputStream(file);
            // If no frame was captured, screenshotBitmap is null, and the exception that follows
            // lands in the same catch.
            this.screenshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Screenshot not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        if (share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            // From Android M on, the file is shared through a FileProvider URI whose authority is
            // the package name plus ".provider", which has to match a provider declared for the
            // app.
            intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FileProvider.getUriForFile(this, getPackageName() + ".provider", file) : Uri.parse(url));
            startActivity(Intent.createChooser(intent, "Share Image using"));
        } else {
            Toast.makeText(this, "Save  Sucessfully", Toast.LENGTH_SHORT).show();
            // The save branch toggles playback again after the pause made in captureScreenshot and
            // refreshes the icon; the share branch leaves playback as it is.
            this.playbackController.togglePlayback();
            this.screenLockHelper.showPlay(true);
            this.screenLockHelper.showPause(true);
        }
    }

    /**
     * The path comparison ignores case, so one path written in different letter case counts as the
     * same video and is moved to the end.
     */
    private void addToRecent(VideoModel video) {
        for (int i = 0; i < RecentVideoList.recentList.size(); i++) {
            if (RecentVideoList.recentList.get(i).getPath().toLowerCase().equals(video.getPath().toLowerCase())) {
                RecentVideoList.recentList.remove(i);
            }
        }
        // A full list of ten drops its oldest entry at index 0 before the new one is added, so it
        // stays at ten.
        if (RecentVideoList.recentList.size() >= 10) {
            RecentVideoList.recentList.remove(0);
        }
        RecentVideoList.recentList.add(video);
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        builder.serializeNulls();
        // The recent list keeps the last ten videos, the newest last. It is saved as a JSON
        // string under "recent_list", which the main screen reads back into recentList.
        String recentListJson = builder.create().toJson(new GsonBuilder().create().toJsonTree(RecentVideoList.recentList).getAsJsonArray());
        MyApplication.setPrefString(this, "recent_list", recentListJson);
    }

    /**
     * Applies a requested orientation and then updates the icon and the saved value in one step.
     */
    private void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
        updateOrientationIcon(orientation);
    }

    /**
     * Each unlocked tap shows the bars and queues a separate hide 3 s later, and queued hides stay
     * pending after later taps. When locked, a tap only shows the unlock button.
     */
    private void toggleControls() {
        recordActivity();
        if (!this.locked) {
            showControls(true);
            this.layoutAllControlContainer.postDelayed(new Runnable() {
                public void run() {
                    S_PlayVideoActivity.this.showControls(false);
                }
            }, 3000);
        } else if (this.btnEnableAllControl != null) {
            this.btnEnableAllControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * NIGHTMODE is stored as 1 when the overlay is hidden and 0 when it is shown, which is how
     * onCreateWithServices reads it back.
     */
    private void toggleNightMode() {
        SharedPreferences.Editor editor;
        if (this.nightMode) {
            this.nightMode = false;
            this.btnNightMode.setImageResource(R.drawable.ic_night_mode_on);
            this.overlayView.setVisibility(View.GONE);
            editor = PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("NIGHTMODE", 1);
        } else {
            this.nightMode = true;
            this.btnNightMode.setImageResource(R.drawable.ic_night);
            this.overlayView.setVisibility(View.VISIBLE);
            editor = PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("NIGHTMODE", 0);
        }
        editor.commit();
    }

    /**
     * Besides setting the icon, this re-applies the current stream volume, syncs the mute icon
     * with getVolume(), and saves the orientation through ActivityHelper. Values outside the three groups
     * leave the icon unchanged but are still saved. Needs audioManager, btnMuteUnmute and a
     * player.
     */
    private void updateOrientationIcon(int orientation) {
        if (this.btnRotation != null) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                this.btnRotation.setImageResource(R.drawable.ic_lock_landscape);
                this.orientationIconShown = true;
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                this.btnRotation.setImageResource(R.drawable.ic_lock_portrait);
                this.orientationIconShown = true;
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                this.btnRotation.setImageResource(R.drawable.ic_auto_rotate);
                this.orientationIconShown = true;
            }
        }
        Log.e("pol_pol", "updateScreenOrientationIco: " + this.orientationIconShown);
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("pol_aaa_", "initControlView: " + this.savedVolume);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
        Log.e("pol_aaa_1", "initControlView: " + this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (this.playbackController.getPlayer().getVolume() == 0.0d) {
            this.btnMuteUnmute.setImageDrawable(getDrawable(R.drawable.mute_press));
        } else {
            this.btnMuteUnmute.setImageDrawable(getDrawable(R.drawable.mute_unpress));
        }
        ActivityHelper.getInstance(this).saveOrientation(orientation);
    }

    /**
     * Fields come straight from the VideoModel getters, except the format, which FileUtils derives
     * from the file path. The close icon dismisses the dialog; back and outside taps keep the
     * AlertDialog defaults.
     */
    private void showVideoInfo(VideoModel video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.ss_dialogue_video_info, null);
        builder.setView(inflate);
        AlertDialog dialog = builder.create();
        ((ImageView) inflate.findViewById(R.id.iv_detail_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) inflate.findViewById(R.id.txtVideoTitle)).setText(video.getVideoTitle());
        ((TextView) inflate.findViewById(R.id.txtDuration)).setText(video.getDuration());
        ((TextView) inflate.findViewById(R.id.txtFileSize_value)).setText(video.getFileSize());
        ((TextView) inflate.findViewById(R.id.txtResolution)).setText(video.getResolution());
        ((TextView) inflate.findViewById(R.id.txtFormat_value)).setText(FileUtils.getFileExtension(video.getPath()));
        ((TextView) inflate.findViewById(R.id.txtDate)).setText(video.getDate_added());
        ((TextView) inflate.findViewById(R.id.txtLocation_value)).setText(video.getPath());
        dialog.show();
    }

    /**
     * controlsUpdater hides the controls once more than 3,000 ms have passed since this timestamp.
     */
    private void recordActivity() {
        this.lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Portrait and landscape both make the 10-second skip layouts visible; any other value, such
     * as ORIENTATION_UNDEFINED, leaves them as they are.
     */
    private void updateNavigationArrows(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.layoutSkipPre10s != null) {
                this.layoutSkipPre10s.setVisibility(View.VISIBLE);
            }
            if (this.layoutSkipNext10s != null) {
                this.layoutSkipNext10s.setVisibility(View.VISIBLE);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.layoutSkipPre10s != null) {
                this.layoutSkipPre10s.setVisibility(View.VISIBLE);
            }
            if (this.layoutSkipNext10s != null) {
                this.layoutSkipNext10s.setVisibility(View.VISIBLE);
            }
        }
    }

    private long lastTouchTime;
    View overlayView;
    public int nightModeState;

    /**
     * Returns a Configuration.ORIENTATION_* value for the current resources, not the ActivityInfo
     * value that getRequestedOrientation returns.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Runs once from onCreateWithServices. onTouch uses screenWidthPx, from Display.getSize, for
     * the left and right split, and screenHeightF, from DisplayMetrics, to scale vertical drags.
     */
    private void initDisplay() {
        this.display = getWindowManager().getDefaultDisplay();
        this.displaySize = new Point();
        this.display.getSize(this.displaySize);
        this.screenWidthPx = this.displaySize.x;
        this.screenHeight = this.displaySize.y;
        initScreenMetrics();
    }

    private float screenWidthF;
    private float screenHeightF;


    private Display display;
    private Point displaySize;

    private void initScreenMetrics() {
        this.screenWidthF = getResources().getDisplayMetrics().widthPixels;
        this.screenHeightF = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns a new Point filled by Display.getSize; onCreateWithServices stores it in screenSize.
     */
    private Point getDisplaySize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        defaultDisplay.getSize(outPoint);
        return outPoint;
    }

    /**
     * Counterpart of seekForward. It does nothing while getCurrentPosition() is below 7000, rather than going to 0.
     */
    private void seekBackward() {
        SimpleExoPlayer player = this.playbackController.getPlayer();
        int newPosition = ((int) player.getCurrentPosition()) - 7000;
        if (((int) player.getCurrentPosition()) - 7000 >= 0) {
            this.playbackController.getPlayer().seekTo(newPosition);
        }
    }

    /**
     * startX and startY hold the ACTION_DOWN point, the origin for the 80 px test and for the drag
     * distances in onTouch.
     */
    private float startY;
    private float startX;
    /**
     * Signed distances from the down point, rounded up, recomputed on each ACTION_MOVE.
     */
    private long deltaY;
    private long deltaX;
    /**
     * Brightness at the start of a drag, on the 0..255 scale.
     */
    private float startBrightness;

    /**
     * Music stream volume, in device steps, at the start of a volume drag.
     */
    private int startVolume;
    PlayerControlView playerControlView;

    /**
     * volumeDragging and brightnessDragging select one drag mode per gesture; only ACTION_DOWN
     * clears them.
     */
    private boolean volumeDragging;
    private boolean brightnessDragging;
    /**
     * rightSideTouch and leftSideTouch record which half of the screen the gesture began on.
     */
    private boolean rightSideTouch;
    private boolean leftSideTouch;
    private SeekBar brightnessSeekBar;
    private LinearLayout brightnessSliderContainer;
    private ImageView ivBrightness;
    private SeekBar volumeSeekBar;
    private TextView volumeCenterText;
    private ImageView volumeCenterIcon;
    private TextView brightnessPercText;
    private LinearLayout lvContainerCenterVolume;
    private long touchDownTime;
    private float downX;
    private float upX;
    private float downY;

    private float upY;

    FrameLayout flMain;
    /**
     * Raised by onResume and by the screenshot button, cleared by togglePlayPause and by the seek
     * bar listener; while raised, the next play/pause press skips its ended-video restart.
     */
    private boolean screenshotPending;

    /**
     * Last frame from captureScreenshot; saveScreenshot writes this bitmap, and the next capture
     * replaces it.
     */
    private Bitmap screenshotBitmap;


    /**
     * The toolbar's up action behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }


    /**
     * Up to Android 5.1 the overlay permission needs no runtime grant, so the popup starts at
     * once. Later versions check canDrawOverlays; without it, and with requestAllow, the settings
     * page for this package opens, and onActivityResult checks again when the user returns.
     */
    @Override
    @SuppressLint({"NewApi"})
    public void checkOverlayPermission(Context context, boolean requestAllow) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            resumePlayback();
        } else if (Settings.canDrawOverlays(context)) {
            resumePlayback();
        } else if (requestAllow) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), this.overlayRequestCode);
        }
    }


    @Override
    public void resumePlayback() {
        // Hands the position to the popup through the service, then finishes. finishingActivity
        // tells onStop not to toggle playback on the way out.
        PlaybackController.getInstance().service.playVideo(this.playbackController.position, true);
        this.finishingActivity = true;
        finish();
    }

    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    int overlayRequestCode = 1;

    /**
     * Pauses playback, decodes a frame from the current file at the player's position, plays a
     * shutter sound, and shows the frame in the preview panel with its Share and Save actions.
     */
    @SuppressLint({"WrongConstant"})
    public void captureScreenshot() {
        this.captureInProgress = false;
        // When getPlayWhenReady() is true, setPlayWhenReady(false) is called before the frame is grabbed. The save branch of
        // saveScreenshot toggles playback again afterwards.
        if (this.playbackController.getPlayer() != null && this.playbackController.getPlayer().getPlayWhenReady()) {
            this.playbackController.getPlayer().setPlayWhenReady(false);
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(this.playbackController.getCurrentPath());
        // The frame is decoded from the file at getCurrentPath, separately from the player. The
        // time is getCurrentPosition() converted from milliseconds to microseconds: 12500 becomes 12,500,000. With
        // the default option, getFrameAtTime returns the nearest sync frame, which can differ from
        // the frame on screen.
        this.screenshotBitmap = mediaMetadataRetriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(this.playbackController.getPlayer().getCurrentPosition()));
        try {
            // In newer SDKs release() declares IOException, hence the try; a failure here is only
            // logged.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaPlayer sound = MediaPlayer.create(this, R.raw.ss_sound);
        // The sound player releases itself when playback completes, so nothing else has to keep or
        // free it.
        sound.setOnCompletionListener(mp -> mp.release());
        sound.start();
        this.diSs.setImageBitmap(this.screenshotBitmap);
        showControls(false);
        this.ssLayout.setVisibility(View.VISIBLE);
        // The immersive flags are applied again once the preview panel is on screen.
        hideSystemUi();
    }

    /**
     * Called only from onCreate. The steps keep a fixed order: content view, view lookups,
     * resizeMode, then initPlayerViews, setupListeners and initDisplay, and last the night mode,
     * repeat and speed state that need the views those steps found.
     */
    public void onCreateWithServices(Bundle savedInstanceState, SleepTimerSettings sleepTimerSettings, SharedPreferences sleepTimerPrefs, SleepTimerHelper sleepTimerHelper, SleepTimerManager sleepTimerManager) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the framework rejects it once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ss_activity_play_video);
        this.orientationIconShown = false;
        ((AspectRatioFrameLayout) findViewById(R.id.aabb)).setAspectRatio(1.0f);
        this.videoScale = 3;
        this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        this.screenSize = getDisplaySize();
        this.ivBack = (ImageView) findViewById(R.id.ivBack);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                S_PlayVideoActivity.this.onBackPressed();
            }
        });
        this.tvName = (TextView) findViewById(R.id.tvname);
        // Selecting the title lets a marquee-ellipsized TextView scroll long names.
        this.tvName.setSelected(true);
        this.toolbar = (LinearLayout) findViewById(R.id.toolbar);
        this.centerBtnLeft = (LinearLayout) findViewById(R.id.center_btn_left);
        this.centerBtnRight = (LinearLayout) findViewById(R.id.center_btn_right);
        this.layoutBtnBotSeekbar = (LinearLayout) findViewById(R.id.layout_btn_bot_seekbar);
        this.bottomBar = (LinearLayout) findViewById(R.id.layout_btn_bot);
        initPlayerViews();
        setupListeners();
        initDisplay();
        this.nightModeState = PreferenceManager.getDefaultSharedPreferences(this).getInt("NIGHTMODE", 0);
        // The block below turns night mode over, so it starts from the opposite of the stored
        // state: a stored 1 (overlay hidden) hides it again, the default 0 shows it.
        this.nightMode = this.nightModeState == 1;
        if (this.nightMode) {
            this.nightMode = false;
            this.btnNightMode.setImageResource(R.drawable.ic_night_mode_on);
            this.overlayView.setVisibility(View.GONE);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("NIGHTMODE", 1).commit();
        } else {
            this.nightMode = true;
            this.btnNightMode.setImageResource(R.drawable.ic_night);
            this.overlayView.setVisibility(View.VISIBLE);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("NIGHTMODE", 0).commit();
        }
        // Pushes the static repeatOn flag to the shared player so a new activity instance keeps
        // the last repeat mode.
        if (!repeatOn) {
            this.btnRepeatMode.setImageResource(R.drawable.video_loop);
            this.playbackController.getPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
        } else {
            this.btnRepeatMode.setImageResource(R.drawable.aa_repeaton);
            this.playbackController.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
        }
        // Only loaded here; onResume turns it into the speed label.
        this.playSpeedProgress = PreferenceManager.getDefaultSharedPreferences(this).getInt("PLAYSPEED", 100);
        ((AspectRatioFrameLayout) findViewById(R.id.aabb)).setAspectRatio(0.0f);
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * resultCode is ignored; the overlay permission is checked directly, so granting it on the
     * settings page hands playback to the popup.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.overlayRequestCode == requestCode && Settings.canDrawOverlays(this)) {
            resumePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Called only for changes this activity is declared to handle itself; otherwise the activity
     * is recreated and the whole setup runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNavigationArrows(newConfig.orientation);
    }

    /**
     * Final, and delegates to onCreateWithServices, which calls super.onCreate; that is why the
     * missing-super lint check is suppressed.
     */
    @Override
    @SuppressLint({"MissingSuperCall"})
    public final void onCreate(Bundle savedInstanceState) {
        onCreateWithServices(savedInstanceState, SleepTimerSettings.getInstance(this), PreferenceManager.getDefaultSharedPreferences(this), SleepTimerHelper.getInstance(this), SleepTimerManager.getInstance(this));
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("SleepTimerPrefs", Context.MODE_MULTI_PROCESS);
        // Defaults playback_pause to true and max_minutes to 60, each written only when its key is
        // missing, so values already saved are kept.
        if (!sharedPrefs.contains("playback_pause")) {
            sharedPrefs.edit().putBoolean("playback_pause", true).commit();
        }
        if (!sharedPrefs.contains("max_minutes")) {
            sharedPrefs.edit().putInt("max_minutes", 60).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions from the controller are swallowed so the lifecycle continues. Playback that
        // runs is paused here, and onResume starts it again.
        try {
            this.playingBeforePause = this.playbackController.getPlayer().getPlayWhenReady();
            this.playbackController.getPlayer().setPlayWhenReady(false);
        } catch (Exception e) {
        }
        // The loop stops while the activity is in the background; the null check covers setup
        // having returned before the container was found.
        if (this.layoutAllControlContainer != null) {
            this.layoutAllControlContainer.removeCallbacks(this.controlsUpdater);
        }
    }

    /**
     * Reverses onPause: playback restarts if it was running, the updater is queued again, and
     * repeat mode and the speed label are restored from stored state.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.playingBeforePause) {
                this.playbackController.play();
            }
        } catch (Exception e) {
        }
        // The updater loop that onPause removed runs again.
        if (this.layoutAllControlContainer != null) {
            this.layoutAllControlContainer.removeCallbacks(this.controlsUpdater);
            this.layoutAllControlContainer.postDelayed(this.controlsUpdater, 100);
        }
        this.screenshotPending = true;
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
        // If updateOrientationIcon ran since the last resume, the icon is left as it is here;
        // otherwise the background-play setting decides between the pause and the play icon.
        if (this.orientationIconShown) {
            Log.e("pol_pol_na", "onResume: " + this.orientationIconShown);
        } else if (ActivityHelper.getInstance(this).isBackgroundPlayEnabled()) {
            Log.e("pol_pol_na_", "onResume: " + this.orientationIconShown);
            this.screenLockHelper.showPause(false);
        } else {
            Log.e("pol_pol_1na", "onResume: " + this.orientationIconShown);
            this.screenLockHelper.showPlay(true);
        }
        // With background play off and that flag raised, the pause icon is shown when isPlaying is
        // true, and play() is called when it is false.
        if (!ActivityHelper.getInstance(this).isBackgroundPlayEnabled()) {
            if (this.orientationIconShown) {
                if (this.isPlaying) {
                    Log.e("pol_pol_n_", "onResume: " + this.orientationIconShown);
                    this.screenLockHelper.showPause(true);
                } else {
                    this.playbackController.play();
                    Log.e("pol_pol_n1_", "onResume: " + this.orientationIconShown);
                }
            }
        } else {
            Log.e("pol_pol_n2_", "onResume: " + this.orientationIconShown);
        }
        // Volume and brightness indicators left on screen by a gesture cut short when leaving the
        // screen are hidden on return.
        if (this.lvContainerCenterVolume.getVisibility() == View.VISIBLE) {
            this.lvContainerCenterVolume.setVisibility(View.GONE);
        }
        if (this.brightnessSliderContainer.getVisibility() == View.VISIBLE) {
            this.brightnessSliderContainer.setVisibility(View.GONE);
        }
        if (!repeatOn) {
            this.btnRepeatMode.setImageResource(R.drawable.video_loop);
            this.playbackController.getPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
        } else {
            this.btnRepeatMode.setImageResource(R.drawable.aa_repeaton);
            this.playbackController.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
        }
        // speedSeekBar is assigned only once the speed dialog has been opened, so before that this
        // call throws and the exception is swallowed.
        try {
            this.speedSeekBar.setProgress(this.playSpeedProgress);
        } catch (Exception e) {
        }
        // Example: progress 125 gives 4 to the power of 0.25, about 1.414, shown as "1.41x".
        float speed = (float) Math.pow(4.0d, (double) ((((float) this.playSpeedProgress) / 100.0f) - 1.0f));
        this.tvSpeed.setText("" + formatSpeed(speed));
        // Clearing the flag means the check above only sees orientation updates made between two
        // resumes.
        this.orientationIconShown = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is toggled on stop only when four things hold: background play is off, the
        // activity is not leaving for the popup, a player exists, and getPlayWhenReady() is true.
        // finishingActivity is set by resumePlayback and cleared right after, so it affects only
        // this one stop.
        if (!ActivityHelper.getInstance(this).isBackgroundPlayEnabled() && !this.finishingActivity && this.playbackController.getPlayer() != null && this.playbackController.getPlayer().getPlayWhenReady()) {
            this.playbackController.togglePlayback();
        }
        this.finishingActivity = false;
    }

    /**
     * Returns true for every event, which consumes the gesture so the control view's own touch
     * handling does not run. A drag mode is chosen once per gesture, and a release after a wide
     * horizontal swipe seeks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // swipe direction on release, later reused as the volume percentage
        int i = 0;
        if (action == MotionEvent.ACTION_DOWN) {
            this.touchDownTime = Calendar.getInstance().getTimeInMillis();
            this.downX = event.getX();
            this.downY = event.getY();
            this.startX = x;
            this.startY = y;
            this.volumeDragging = false;
            this.brightnessDragging = false;
            // left half of the screen controls brightness, right half controls volume
            if (event.getX() < ((float) (this.screenWidthPx / 2)) || event.getX() <= ((float) (this.screenWidthPx / 2))) {
                this.leftSideTouch = true;
                this.rightSideTouch = false;
            } else {
                this.leftSideTouch = false;
                this.rightSideTouch = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            this.upX = event.getX();
            this.upY = event.getY();
            float diffX = this.downX - this.upX;
            float diffY = this.downY - this.upY;
            // Lifting the finger hides both indicators, whether or not a drag happened.
            this.brightnessSliderContainer.setVisibility(View.GONE);
            this.lvContainerCenterVolume.setVisibility(View.GONE);
            // A release counts as a swipe only when horizontal travel beats vertical travel and
            // exceeds 160 px. Down at x 600 and up at 400 gives diffX 200, a leftward swipe that
            // seeks back 7 s; a rightward swipe seeks forward.
            if (!(Math.abs(diffX) <= Math.abs(diffY)) && Math.abs(diffX) > 160.0f) {
                if (diffX > 0.0f) {
                    i = 1;
                } else if (diffX != 0.0f) {
                    i = -1;
                }
                if (i >= 0 && i > 0) {
                    seekBackward();
                } else {
                    seekForward();
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            this.deltaX = (long) Math.ceil((double) (event.getX() - this.downX));
            this.deltaY = (long) Math.ceil((double) (event.getY() - this.downY));
            float dY = y - this.startY;
            float dX = Math.abs(x - this.startX);
            float absDY = Math.abs(dY);
            // The mode is decided once per gesture, only while the finger is still within 80 px of
            // the down point and moving more vertically than horizontally; after that the flags
            // stay set until the next ACTION_DOWN.
            if (!this.volumeDragging && !this.brightnessDragging && dX <= 80.0f && absDY <= 80.0f && Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
                if (this.leftSideTouch) {
                    this.brightnessDragging = true;
                    float currentBrightness = getWindow().getAttributes().screenBrightness;
                    // A negative window brightness means no override is set and the system value
                    // applies, so the start comes from the 0..255 system setting; an override is
                    // scaled from 0..1 up to 0..255.
                    if (currentBrightness < 0.0f) {
                        try {
                            this.startBrightness = (float) Settings.System.getInt(getContentResolver(), "screen_brightness");
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.startBrightness = currentBrightness * 255.0f;
                    }
                } else if (this.rightSideTouch) {
                    this.volumeDragging = true;
                    this.startVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
            if (this.brightnessDragging) {
                dY = -dY;
                // A drag of a third of the screen height spans the full range: on a 2,000 px tall
                // screen, moving up 500 px gives 500 × 255 × 3 / 2000 = 191 steps.
                int changeBrightness = (int) (dY * 255.0f * 3.0f / this.screenHeightF);
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                float change = (float) changeBrightness;
                float base = this.startBrightness;
                // Clamps the window value to at most 1 and holds the bottom at 0.01.
                if ((base + change) / 255.0f >= 1.0f) {
                    layout.screenBrightness = 1.0f;
                } else if ((base + change) / 255.0f <= 0.0f) {
                    layout.screenBrightness = 0.01f;
                } else {
                    layout.screenBrightness = (base + change) / 255.0f;
                }
                this.brightnessSliderContainer.setVisibility(View.VISIBLE);
                getWindow().setAttributes(layout);
                // The percentage uses the same scale: starting at 128, about 50%, and moving up
                // 500 px on a 2,000 px screen adds 75, giving 125, which is clamped to 100.
                int brightnessBuffer = (int) (this.startBrightness * 100.0f / 255.0f + dY * 3.0f * 100.0f / this.screenHeightF);
                if (brightnessBuffer > 100) {
                    brightnessBuffer = 100;
                } else if (brightnessBuffer < 1) {
                    brightnessBuffer = 1;
                }
                this.brightnessSeekBar.setProgress(brightnessBuffer);
                this.brightnessPercText.setText(brightnessBuffer + "%");
                if (brightnessBuffer <= 1) {
                    this.ivBrightness.setImageResource(R.drawable.video_ic_player_brightness_low);
                } else {
                    this.ivBrightness.setImageResource(R.drawable.video_ic_player_brightness_high);
                }
            }
            if (this.volumeDragging) {
                this.lvContainerCenterVolume.setVisibility(View.VISIBLE);
                float upwardDY = -dY;
                int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // With a maximum of 15 steps, a start of 5 and an upward drag of 400 px on a 2,000
                // px screen, the change is 15 × 400 × 3 / 2000 = 9, so the stream is set to 14.
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.startVolume + (int) (maxVolume * upwardDY * 3.0f / this.screenHeightF), 0);
                // The same drag as a percentage: 5 × 100 / 15 is 33 in integer division, plus 60,
                // gives 93.
                int volumePercent = (int) (this.startVolume * 100 / maxVolume + upwardDY * 3.0f * 100.0f / this.screenHeightF);
                // A negative percentage leaves i at 0, so the muted icon is shown.
                if (volumePercent > 100) {
                    i = 100;
                } else if (volumePercent >= 0) {
                    i = volumePercent;
                }
                if (i < 1) {
                    this.volumeCenterIcon.setImageResource(R.drawable.video_volume_off);
                } else if (i >= 1) {
                    this.volumeCenterIcon.setImageResource(R.drawable.video_volume);
                }
                this.playbackController.getPlayer().setVolume(i);
                this.volumeCenterText.setText(i + "%");
                this.volumeSeekBar.setProgress(i);
            }
        }
        return true;
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale; with two
     * decimals, 0.25 prints as "0.25x".
     */
    public String formatSpeed(float speed) {
        return String.format(Locale.US, "%.2fx", speed);
    }
}
