/*
 * Plays a remote video full-screen while the device camera's live preview shows in a small inset,
 * with buttons to switch cameras, hide the inset, toggle a mute icon, silence the video and leave
 * the screen. onCreate builds the data source factory, opens a camera, sizes the inset and wires
 * the buttons. onResume then builds a fresh player for the URL passed in the "Random" extra, and
 * reopens the camera if onPause freed it. The player and the running activity are kept in static
 * fields, so they are shared beyond a single instance.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.util.Util;

public class S_ChatPlayVideoActivity extends Activity {

    /**
     * Passed to the data source factory as its TransferListener, so it is told about the bytes
     * each read moves; the cast on the factory line relies on DefaultBandwidthMeter implementing
     * that interface.
     */
    private BandwidthMeter bandwidthMeter;
    private DefaultDataSourceFactory mediaSourceFactory;
    private DefaultTrackSelector trackSelector;
    private PlayerView playerView;
    private boolean ready;
    ImageView swipeButton;
    ImageView unmuteButton;
    ImageView speakerButton;
    ImageView disconnectButton;
    ImageView visibleButton;
    ImageView unvisibleButton;
    /**
     * Read from the "Random" intent extra in onCreate and parsed into the media item each time
     * startPlayer runs.
     */
    String videoUrl;


    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Tells openCamera which facing to switch away from: true makes the next swipe look for a back
     * camera. The find methods set it to the facing they return. It starts true even though
     * onCreate opens an id without checking which way that camera faces.
     */
    private boolean useFrontCamera = true;
    private LinearLayout previewContainer;

    /**
     * Holds the player volume taken just before the speaker button silences playback, so the next
     * press can restore it.
     */
    public float savedVolume;

    private Context context;

    /**
     * This is static, so the player reference outlives this instance. startPlayer releases it and
     * replaces it on every onResume.
     */
    public static SimpleExoPlayer player;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance of this
     * screen exists.
     */
    public static Activity currentActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.ss_activity_videoplayer);
        context=S_ChatPlayVideoActivity.this;
        videoUrl=getIntent().getStringExtra("Random");

        bandwidthMeter = new DefaultBandwidthMeter();
        // The user agent combines the app's details with the "mediaPlayerSample" label; every
        // media request in startPlayer goes through this factory.
        mediaSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        ready = true;

        // Camera id 1 is opened directly (id 0 on a device with a single camera), without checking
        // which way it faces. The preview is rotated 90 degrees for display.
        camera = Camera.open(Camera.getNumberOfCameras() > 1 ? 1 : 0);
        camera.setDisplayOrientation(90);

        previewContainer = (LinearLayout) findViewById(R.id.cPreview);

        // Must run after previewContainer is found, because it reads and replaces that view's
        // layout params.
        updatePreviewSize();

        // One CameraPreview view is kept for the activity's life; camera switches and resumes hand
        // it a new Camera through restartPreview instead of building a new view.
        cameraPreview = new CameraPreview(context, camera);
        previewContainer.addView(cameraPreview);


        swipeButton = (ImageView) findViewById(R.id.swipe);
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a single-camera device a tap does nothing. Otherwise the current camera is
                // released first, so openCamera can open the other one.
                if (Camera.getNumberOfCameras() > 1) {
                    releaseCamera();
                    openCamera();
                }
            }
        });

        // The preview starts only after the preview view has been added to its container.
        camera.startPreview();

        unmuteButton = (ImageView) findViewById(R.id.unmute);
        disconnectButton = (ImageView) findViewById(R.id.disconect);
        speakerButton = (ImageView) findViewById(R.id.speaker);
        visibleButton = (ImageView) findViewById(R.id.visible);
        unvisibleButton = (ImageView) findViewById(R.id.unvisible);


        visibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding removes the preview view from the layout instead of changing its
                // visibility; the unvisible button adds the same view back.
                previewContainer.removeView(cameraPreview);

                unvisibleButton.setVisibility(View.VISIBLE);
                visibleButton.setVisibility(View.GONE);
            }
        });

        unvisibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewContainer.addView(cameraPreview);

                visibleButton.setVisibility(View.VISIBLE);
                unvisibleButton.setVisibility(View.GONE);
            }
        });

        unmuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This only flips the flag and the icon; nothing here changes player or microphone
                // audio.
                if (isMuted) {
                    isMuted = false;
                    unmuteButton.setImageResource(R.drawable.unmute);
                }else {
                    isMuted = true;
                    unmuteButton.setImageResource(R.drawable.mute);
                }
            }
        });


        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static player may be null if no resume has built one yet.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                finish();
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press stores the current volume and sets 0; the next restores it. For
                // example, 0.8 becomes 0.0, then 0.8 again.
                if (isSilent) {
                    isSilent = false;
                    player.setVolume(savedVolume);
                    speakerButton.setImageResource(R.drawable.speaker);
                }else{
                    savedVolume = player.getVolume();
                    isSilent = true;
                    player.setVolume(0.0f);
                    speakerButton.setImageResource(R.drawable.silent);
                }

            }
        });
    }


    /**
     * The inset is 30% of the screen width and 1.5 times as tall, using integer division. For
     * example, a 1080 px screen gives 324 wide and 162 * 3 = 486 high, and a width of 325 also
     * gives 486 because 325 / 2 truncates to 162.
     */
    private void updatePreviewSize() {
        ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        double percentage = 0.3;
        int fixedWidth = (int) (screenWidth * percentage);
        int fixedHeight = (fixedWidth / 2) * 3;
        params.width = fixedWidth;
        params.height = fixedHeight;
        previewContainer.setLayoutParams(params);
    }


    /**
     * Scans camera ids in order and returns the first front-facing one, marking the front camera
     * as in use. It returns -1 if there is none and then leaves the flag unchanged.
     */
    private int findFrontCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                useFrontCamera = true;
                return i;
            }
        }
        return -1; // No front camera found
    }

    /**
     * Mirror of findFrontCameraId for back-facing cameras; it sets the flag to false only when a
     * match is found.
     */
    private int findBackCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                useFrontCamera = false;
                return i;
            }
        }
        return -1; // No back camera found
    }

    /**
     * This is called from onResume, so a new player and track selector are built on each resume
     * and stored in the static field. The previous player is released first.
     */
    private void startPlayer() {
        playerView = (PlayerView) findViewById(R.id.video_view);
        playerView.requestFocus();
        trackSelector = new DefaultTrackSelector(this);
        // The static field can still hold a player built by an earlier resume or instance; that
        // player is released before being replaced.
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        // Playback starts by itself as soon as prepare has loaded enough media.
        player.setPlayWhenReady(true);
        // Every callback is empty, so state changes and playback errors have no effect on this
        // screen.
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }
        });
        // Depends on mediaSourceFactory and videoUrl from onCreate, so onCreate must run before
        // this; the progressive source reads the URL as a single file.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
        player.prepare(mediaSource);
    }


    /**
     * Stops the preview and frees the camera, if one is open. The video player is left as it is.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            // The preview callback is cleared before release so no frame is delivered to a freed
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void openCamera() {
        // If the other facing has no camera, camera stays null after releaseCamera and the preview
        // is not restarted until onResume reopens a camera.
        if (useFrontCamera) {
            int backCameraId = findBackCameraId();
            if (backCameraId >= 0) {
                camera = Camera.open(backCameraId);
                camera.setDisplayOrientation(90);
                cameraPreview.restartPreview(camera);

            }
        } else {
            int frontCameraId = findFrontCameraId();
            if (frontCameraId >= 0) {
                camera = Camera.open(frontCameraId);
                camera.setDisplayOrientation(90);
                cameraPreview.restartPreview(camera);

            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The camera is freed on every pause; onResume reopens one because the field is then null.
        releaseCamera();
        // After the camera is freed, setPlayWhenReady(false) is called on the view's player. Any
        // exception from that call is ignored.
        try {
            playerView.getPlayer().setPlayWhenReady(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so each return to
        // the screen rebuilds and restarts the player from the beginning.
        startPlayer();
        // After onPause the camera is null, so it is reopened at id 1 (id 0 on a device with a single
        // camera) whichever camera was in use. On the first resume, onCreate has already opened it.
        if (camera == null) {
            camera = Camera.open(Camera.getNumberOfCameras() > 1 ? 1 : 0);
            camera.setDisplayOrientation(90);
            cameraPreview.restartPreview(camera);
            Log.d("nu", "null");
        } else {
            Log.d("nu", "no null");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the activity reference is cleared; the static player is left as it is.
        currentActivity = null;
    }

    /**
     * Empty body: the back key does nothing, so only the disconnect button's finish leaves this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * isMuted is toggled by the unmute button and isSilent by the speaker button; both start
     * false.
     */
    Boolean isMuted = false;
    Boolean isSilent = false;
}
