/*
 * A search field filters the shared video list through the adapter's filter on each text change.
 * Taps and menu actions write the chosen list and item into the PlaybackController singleton. The
 * handlers then either start playback on the service and open S_PlayVideoActivity after an
 * interstitial, or hand off to the overlay check when a popup is active. If the binder has not
 * arrived yet, they park themselves in playOnConnect. The overlay check, onActivityResult and
 * onServiceConnected share the overlayRequested flag. That flag makes a resume wait until the
 * service exists.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.ActivityHelper;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.FileUtils;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import com.pesonal.adsdk.AdsManager;

import java.util.ArrayList;

import adapters.VideoListAdapter;
import playback.PlaybackController;
import playback.RecentVideoList;

/**
 * Search screen. It lists RecentVideoList.allVideos and filters them as the user types. Item taps go
 * to the player screen, popup playback, audio playback, share or details. It starts and binds
 * VideoplayerService itself in onCreate.
 */
public class S_VideoSearchActivity extends AppCompatActivity {

    /**
     * Static, so these references stay set after the screen is gone; onCreate reassigns the
     * recycler view, the list and the empty view on each creation.
     */
    public static RecyclerView videoRecyclerView;
    public static ArrayList<VideoModel> videoList = new ArrayList<>();
    public static PlaybackController playbackController = PlaybackController.getInstance();
    public static ImageView emptyView;

    protected Intent serviceIntent;
    ImageView backButton;
    RelativeLayout searchLayout;

    ImageView searchIcon, clearButton;
    EditText searchEditText;
    LinearLayoutManager layoutManager;
    /**
     * In this class it is only ever set to true, by resumePlayback while the service is null and
     * by onActivityResult after a grant.
     */
    boolean overlayRequested = false;
    boolean serviceBound = false, searchPending = false, searchReady = false;
    // A play tap that came before the service connected; onServiceConnected runs it.
    Runnable playOnConnect;

    public VideoListAdapter adapter;

    private MyApplication myApplication;



    /**
     * Publishes the bound service on the shared PlaybackController first, because resumePlayback
     * and the item handlers call playVideo through that reference.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            VideoplayerService.LocalBinder binder = (VideoplayerService.LocalBinder) service;
            PlaybackController.getInstance().service = binder.getService();
            // Runs the parked tap after the service is published, so the tap's own service check
            // now passes; clearing it afterwards makes it fire once.
            if (playOnConnect != null) {
                playOnConnect.run();
                playOnConnect = null;
            }
            if (overlayRequested) {
                resumePlayback();
            }
            // Pending popup: playback starts at 0 with false, the overlay check may resume with
            // true, and this screen closes.
            if (playbackController.popupPending) {
                playbackController.popupPending = false;
                playbackController.service.playVideo(0L, false);
                checkOverlayPermission(S_VideoSearchActivity.this, true);
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    public void startVideoService() {
        serviceIntent = new Intent(this, VideoplayerService.class);
        try {
            // If a plain startService throws, API 26 and up retry as a foreground service; older
            // versions try startService again.
            startService(serviceIntent);
        }catch (java.lang.Exception ex){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            }else{
                startService(serviceIntent);
            }
        }
        // BIND_AUTO_CREATE delivers the binder to serviceConnection.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Column counts 1, 2 and 3 map to vertical grids of that many columns. Other values keep the
     * previous layoutManager, which is null before any matching call.
     */
    public void setLayoutColumns(int columns) {
        switch (columns) {
            case 1:
                layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
                break;
            case 2:
                layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                break;
            case 3:
                layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
                break;
        }
        // onCreate calls this with 1, so the manager is set before the adapter is attached.
        videoRecyclerView.setLayoutManager(layoutManager);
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

            // The outcome returns through onActivityResult with this request code.
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    /**
     * Resumes from the stored position with true as the second argument; the item taps pass false.
     * serviceIntent is set in startVideoService, so calls made before onCreate reaches that point
     * do nothing. Before the service connects, overlayRequested has onServiceConnected resume.
     */
    public void resumePlayback() {
        if (PlaybackController.getInstance().service == null) {
            overlayRequested = true;
        } else if (serviceIntent != null) {
            PlaybackController.getInstance().service.playVideo(playbackController.position, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both the request code and a fresh canDrawOverlays check must pass; the result code is
        // ignored.
        if (overlayRequestCode == requestCode && Settings.canDrawOverlays(this)) {
            overlayRequested = true;
            resumePlayback();
        }
    }

    /**
     * Request code for the overlay-settings screen, compared in onActivityResult.
     */
    int overlayRequestCode = 1;



    /**
     * Fills a details dialog from the model's getters; the format row shows the extension that
     * FileUtils takes from the path.
     */
    private void showVideoInfo(VideoModel videoModel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.ss_dialogue_video_info, null);
        builder.setView(inflate);
        final AlertDialog dialog = builder.create();
        inflate.findViewById(R.id.iv_detail_close).setOnClickListener(view -> dialog.dismiss());
        ((TextView) inflate.findViewById(R.id.txtVideoTitle)).setText(videoModel.getVideoTitle());
        ((TextView) inflate.findViewById(R.id.txtDuration)).setText(videoModel.getDuration());
        ((TextView) inflate.findViewById(R.id.txtFileSize_value)).setText(videoModel.getFileSize());
        ((TextView) inflate.findViewById(R.id.txtResolution)).setText(videoModel.getResolution());
        ((TextView) inflate.findViewById(R.id.txtFormat_value)).setText(FileUtils.getFileExtension(videoModel.getPath()));
        ((TextView) inflate.findViewById(R.id.txtDate)).setText(videoModel.getDate_added());
        ((TextView) inflate.findViewById(R.id.txtLocation_value)).setText(videoModel.getPath());
        dialog.show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_activity_search_video);

        // A native ad loads into native_ad_container; both callbacks are empty, so neither a load
        // nor a failure changes this screen.
        AdsManager adsManager = AdsManager.getInstance(this);
        adsManager.showNativeAd(this,(ViewGroup) findViewById(R.id.native_ad_container), new AdsManager.NativeAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

        // This is the same list object as RecentVideoList.allVideos, not a copy, so changes through
        // either reference show in both.
        videoList = RecentVideoList.allVideos;
        backButton = findViewById(R.id.img_back);
        searchLayout = findViewById(R.id.img_search);
        searchIcon = findViewById(R.id.img_sq);
        searchEditText = findViewById(R.id.edit_text);
        clearButton = findViewById(R.id.img_close);
        videoRecyclerView = findViewById(R.id.recycler_view);
        videoRecyclerView.setHasFixedSize(true);
        emptyView = findViewById(R.id.empty);
        backButton.setOnClickListener(view -> finish());
        myApplication = MyApplication.getInstance();
        // The service is started and bound before the adapter exists; taps that arrive before the
        // connection wait in playOnConnect.
        startVideoService();

        clearButton.setOnClickListener(view -> {
            // setText fires onTextChanged, which refilters with an empty query and shows the clear
            // button, so hiding it must come after this line.
            searchEditText.setText("");
            clearButton.setVisibility(View.GONE);
            adapter.clearList();
            videoRecyclerView.setVisibility(View.GONE);

        });




        // Hidden at start; no line of this class sets the list VISIBLE again.
        videoRecyclerView.setVisibility(View.GONE);
        setLayoutColumns(1);
        adapter = new VideoListAdapter(this, new VideoListAdapter.VideoItemListener() {
            @Override
            public void onMenuClick(int position, View v,ArrayList<VideoModel> videos) {

                PopupMenu popupMenu = new PopupMenu(S_VideoSearchActivity.this, v);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.searchvideo_list_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Actions are chosen by exact, case-insensitive title text, so renaming a
                        // menu title changes the behaviour; an unmatched title does nothing but
                        // still consumes the click.
                        if (item.getTitle().toString().equalsIgnoreCase("Play")) {
                            playItem(position,videos);
                        } else if (item.getTitle().toString().equalsIgnoreCase("Play as audio")) {
                            playAsAudio(position,videos);
                        } else if (item.getTitle().toString().equalsIgnoreCase("Play Popup")) {
                            playPopup(position,videos);
                        } else if (item.getTitle().toString().equalsIgnoreCase("Share")) {
                            shareVideo(position,videos);
                        } else if (item.getTitle().toString().equalsIgnoreCase("Details")) {
                            showDetails(position,videos);
                        }
                        return true;
                    }
                });
                popupMenu.show();

            }

            @Override
            public void onItemClick(int position, View v,ArrayList<VideoModel> videos) {

                // The tapped list becomes the playlist and the position resets to 0; a null
                // current source returns after these fields have already been changed.
                PlaybackController.getInstance().playlist = videos;
                PlaybackController.getInstance().currentVideo = videos.get(position);
                PlaybackController.getInstance().position = 0L;
                if (PlaybackController.getInstance().getCurrentSource() == null) {
                    return;
                }
                if (PlaybackController.getInstance().service == null) {
                    // With no service yet, the whole tap replays from onServiceConnected; a second
                    // tap before the connection replaces this one.
                    playOnConnect = () -> onItemClick(position, v, videos);
                } else if (!PlaybackController.getInstance().isPopupActive()) {
                    // Playback starts with false, and the player screen opens only in the
                    // interstitial's close callback, carrying the tapped index as int_pos.
                    PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
                    Intent i = new Intent(S_VideoSearchActivity.this, S_PlayVideoActivity.class);
                    i.putExtra("int_pos", position);
                    AdsManager.getInstance(S_VideoSearchActivity.this).showInterstitialAd(S_VideoSearchActivity.this, new AdsManager.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(i);
                        }
                    });

                    if (PlaybackController.getInstance().service != null) {
                        // releasePlayer is called in this same handler, after playVideo and after
                        // the ad was requested.
                        PlaybackController.getInstance().service.releasePlayer();
                    }
                } else {
                    // While a popup is active, the tap goes only through the overlay check; with
                    // the permission, resumePlayback calls playVideo(0, true), since the position
                    // was just reset.
                    checkOverlayPermission(S_VideoSearchActivity.this, true);
                }

            }

            public void showDetails(int position,ArrayList<VideoModel> videos) {
                showVideoInfo(videos.get(position));
            }

            // Unlike the play handlers, this one keeps the stored position and opens no screen;
            // audio mode is switched on in ActivityHelper before playVideo.
            public void playAsAudio(int position,ArrayList<VideoModel> videos) {
                if (PlaybackController.getInstance().service == null) {
                    playOnConnect = () -> playAsAudio(position, videos);
                    return;
                }
                ActivityHelper.getInstance(S_VideoSearchActivity.this).setAudioOnly(true);
                PlaybackController.getInstance().playlist = videos;
                PlaybackController.getInstance().currentVideo = videos.get(position);
                PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
            }

            // Same steps as onItemClick, reached through the menu's Play entry.
            public void playItem(int position, ArrayList<VideoModel> videos) {

                PlaybackController.getInstance().playlist = videos;
                PlaybackController.getInstance().currentVideo = videos.get(position);
                PlaybackController.getInstance().position = 0L;
                if (PlaybackController.getInstance().getCurrentSource() == null) {
                    return;
                }
                if (PlaybackController.getInstance().service == null) {
                    playOnConnect = () -> playItem(position, videos);
                } else if (!PlaybackController.getInstance().isPopupActive()) {
                    PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
                    Intent i = new Intent(S_VideoSearchActivity.this, S_PlayVideoActivity.class);
                    i.putExtra("int_pos", position);

                    AdsManager.getInstance(S_VideoSearchActivity.this).showInterstitialAd(S_VideoSearchActivity.this, new AdsManager.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(i);
                        }
                    });

                    if (PlaybackController.getInstance().service != null) {
                        PlaybackController.getInstance().service.releasePlayer();
                    }
                } else {
                    checkOverlayPermission(S_VideoSearchActivity.this, true);
                }
            }

            // Sets the selection without resetting the position, so the overlay check resumes
            // wherever the controller's position stands; before the connection, resumePlayback
            // waits through overlayRequested.
            public void playPopup(int position, ArrayList<VideoModel> videos) {

                PlaybackController.getInstance().currentVideo = videos.get(position);
                PlaybackController.getInstance().playlist = videos;

                checkOverlayPermission(S_VideoSearchActivity.this, true);
            }

            public void shareVideo(int position,ArrayList<VideoModel> videos) {
                // Wraps the FileUtils share intent for the chosen video in a system chooser.
                startActivity(Intent.createChooser(FileUtils.getShareIntent(S_VideoSearchActivity.this, videos.get(position)), getString(R.string.action_share)));

            }
        });
        Log.e("pppp_search", "onCreate: " + videoList.size());
        adapter.setVideoList(videoList);

        videoRecyclerView.setAdapter(adapter);


        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit, even deleting down to an empty field, refilters and shows the clear
                // button; the other two watcher callbacks are empty.
                adapter.getFilter().filter(charSequence);
                clearButton.setVisibility(View.VISIBLE);
            }
        });



    }

    @Override
    protected void onDestroy() {
        // Calls unbindService without checking for a service first, because onCreate binds every
        // time.
        super.onDestroy();
        // onCreate always binds. The service was also started, so it keeps playing after this.
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager adsManager = AdsManager.getInstance(this);
        // A resume ad is requested on every onResume, including the first one that follows
        // onCreate; both callbacks are empty.
        adsManager.showResumeAd(this,new AdsManager.ResumeAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });
    }


}
