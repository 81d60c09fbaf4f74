/*
 * Lists the videos of the application's current folder and turns list taps and item-menu choices
 * into work on the shared PlaybackController and its bound VideoplayerService. onCreate builds the
 * views and runs LoadVideosTask, which hands off to SortVideosTask with the saved sort type; it
 * then starts and binds the player service. Play requests that arrive before the service connects
 * are parked in playOnConnect and replayed by onServiceConnected. Popup playback goes through
 * checkOverlayPermission, which either resumes playback in the service or asks for the overlay
 * permission and continues in onActivityResult. Delete and rename change files on disk, then push
 * a copy of the list through updateVideoList into the static RecentVideoList.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.ActivityHelper;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.FileUtils;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import com.pesonal.adsdk.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import playback.PlaybackController;
import playback.RecentVideoList;

import adapters.VideoAdapter;

import storage.FileMover;

/**
 * As the ItemListener, this activity receives onVideoClick and onItemMenu with a row position that
 * every handler here uses as an index into videoList.
 */
public class S_VideoListActivity extends AppCompatActivity implements VideoAdapter.ItemListener {
    private VideoAdapter adapter;

    private LinearLayoutManager layoutManager;
    private ImageView backButton, recentPlayButton;
    private RecyclerView recyclerView;
    private TextView noDataView, folderNameView;

    /**
     * Holds the instance getInstance returned when the class loaded; the code below mixes this
     * field with fresh getInstance calls.
     */
    public static PlaybackController playbackManager = PlaybackController.getInstance();
    private MyApplication app;
    ProgressDialog progressDialog;
    /**
     * Set true by resumePlayback when no service is connected yet, or by onActivityResult after
     * the overlay grant; onServiceConnected reads it to resume playback once the service arrives.
     */
    boolean overlayPermissionGranted = false;
    /**
     * The list the screen works on. LoadVideosTask and SortVideosTask replace the field with new
     * list objects, so a reference handed out earlier, such as the controller's playlist, can
     * still point at an older list.
     */
    ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * The video of the last item-menu action; renameFile reads it, so renameVideo must set it
     * before the input dialog calls back.
     */
    private VideoModel selectedVideo;
    /**
     * Null until startPlayerService runs; resumePlayback checks it before asking the service to
     * play.
     */
    protected Intent serviceIntent;

    boolean serviceBound = false;
    // A play tap that came before the service connected; onServiceConnected runs it.
    Runnable playOnConnect;

    /**
     * Fills the info layout from the model's getters as they are; the format row is derived from
     * the extension of the file path rather than a stored field, and the close icon dismisses the
     * dialog.
     */
    private void showVideoInfoDialog(VideoModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.ss_dialogue_video_info, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        ImageView ivClose = view.findViewById(R.id.iv_detail_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvTitle = view.findViewById(R.id.txtVideoTitle);
        tvTitle.setText(item.getVideoTitle());
        TextView tvDuration = view.findViewById(R.id.txtDuration);
        tvDuration.setText(item.getDuration());
        TextView tvFileSize = view.findViewById(R.id.txtFileSize_value);
        tvFileSize.setText(item.getFileSize());
        TextView tvResolution = view.findViewById(R.id.txtResolution);
        tvResolution.setText(item.getResolution());

        TextView fileFormat = view.findViewById(R.id.txtFormat_value);
        fileFormat.setText(FileUtils.getFileExtension(item.getPath()));

        TextView tvDate = view.findViewById(R.id.txtDate);
        tvDate.setText(item.getDate_added());
        TextView tvLocation = view.findViewById(R.id.txtLocation_value);
        tvLocation.setText(item.getPath());
        dialog.show();


    }

    /**
     * On success the row is removed from videoList and updateVideoList copies the shorter list
     * into RecentVideoList, which the adapter then shows.
     */
    private void deleteVideo(int position, MaterialDialog materialDialog, DialogAction action) {
        File file = new File(videoList.get(position).getPath());
        // The list changes only when the file existed and was actually deleted. The empty view is
        // updated either way.
        if (file.exists() && file.delete()) {
            videoList.remove(position);
            updateVideoList(videoList);
            adapter.notifyDataSetChanged();
        }
        // Shows the list when rows remain and the empty-state text after the last one is gone; the
        // early return keeps the second pair of calls from undoing the first.
        if (this.videoList.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.noDataView.setVisibility(View.GONE);
            return;
        }
        this.recyclerView.setVisibility(View.GONE);
        this.noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * On connection the service is stored in the controller, then a parked play request runs, then
     * playback resumes if the permission came earlier, then a pending popup is handled, in that
     * order.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag changes; the controller keeps its service reference.
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoplayerService.LocalBinder binder = (VideoplayerService.LocalBinder) service;
            // Every play path here checks the controller's service for null, so this assignment is
            // what lets them reach the player instead of parking in playOnConnect.
            PlaybackController.getInstance().service = binder.getService();
            if (playOnConnect != null) {
                // The parked request re-enters its original method, which now finds a service and
                // plays; clearing it afterwards keeps a reconnect from playing it again.
                playOnConnect.run();
                playOnConnect = null;
            }

            if (overlayPermissionGranted) {
                resumePlayback();
            }

            // popupPending is cleared before playback starts, so a later reconnect does not open
            // the same video again. After asking for the overlay, this screen closes.
            if (playbackManager.popupPending) {
                playbackManager.popupPending = false;

                // Starts the current video from position 0 before the overlay check, which, when
                // the permission is already granted, also calls resumePlayback.
                playbackManager.service.playVideo(0L, false);
                checkOverlayPermission(S_VideoListActivity.this, true);

                finish();
            }
        }
    };


    /**
     * Starts the service so it outlives the binding, then binds with BIND_AUTO_CREATE; the
     * connection callback arrives later on the main thread.
     */
    public void startPlayerService() {
        this.serviceIntent = new Intent(this, VideoplayerService.class);
        try {
            startService(this.serviceIntent);
        } catch (Exception e) {
            // If the plain start throws, Android O and newer retry as a foreground service start;
            // older versions try startService again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(this.serviceIntent);
            } else {
                startService(this.serviceIntent);
            }
        }
        // Binding runs whatever the start calls did, and onDestroy unbinds this same connection.
        bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onVideoClick(int position, View view) {
        // Points the controller at this list and row from position 0, then takes one of three
        // routes: the overlay check when popup playback is active, a parked retry when no service
        // is connected, or direct playback with the player screen.
        PlaybackController.getInstance().playlist = this.videoList;
        PlaybackController.getInstance().currentVideo = this.videoList.get(position);
        PlaybackController.getInstance().position = 0L;
        // When the controller reports no current source for the chosen video, nothing plays and no
        // retry is parked.
        if (PlaybackController.getInstance().getCurrentSource() == null) {
            return;
        }

        if (PlaybackController.getInstance().isPopupActive()) {
            checkOverlayPermission(this, true);
        } else if (PlaybackController.getInstance().service == null) {
            // Re-runs this whole method on connection, so the controller fields are set again from
            // the same row.
            this.playOnConnect = () -> onVideoClick(position, view);
        } else {
            PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
            Intent intent = new Intent(this, S_PlayVideoActivity.class);

            // The player screen opens only when the interstitial callback reports the ad closed;
            // playback has already been started in the service by then.
            AdManager.getInstance(this).showInterstitialAd(this, new AdManager.InterstitialCallback() {
                @Override
                public void onAdClosed() {
                    startActivity(intent);
                }
            });

            // releasePlayer runs as soon as the ad call returns, before onAdClosed opens the
            // player screen.
            if (PlaybackController.getInstance().service != null) {
                PlaybackController.getInstance().service.releasePlayer();
            }
        }
    }

    @Override
    public void onItemMenu(final int position, View view) {
        // Matches the clicked item by its title text, ignoring case, so the titles in
        // video_list_menu must read as these strings; a title with no match does nothing, and true
        // is returned either way, marking the click handled.
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.video_list_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().toString().equalsIgnoreCase("Play")) {
                    S_VideoListActivity.this.playVideo(position);
                } else if (item.getTitle().toString().equalsIgnoreCase("Play as audio")) {
                    S_VideoListActivity.this.playAsAudio(position);
                } else if (item.getTitle().toString().equalsIgnoreCase("Play Popup")) {
                    S_VideoListActivity.this.playPopup(position);
                } else if (item.getTitle().toString().equalsIgnoreCase("Rename")) {
                    S_VideoListActivity.this.renameVideo(position);
                } else if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                    S_VideoListActivity.this.confirmDelete(position);
                } else if (item.getTitle().toString().equalsIgnoreCase("Share")) {
                    S_VideoListActivity.this.shareVideo(position);
                } else if (item.getTitle().toString().equalsIgnoreCase("Details")) {
                    S_VideoListActivity.this.showDetails(position);
                }
                return true;
            }
        });
        popup.show();
    }

    public void confirmDelete(final int position) {
        // The message is the confirm string, a space, the title and " ?"; only the positive button
        // reaches deleteVideo, with the same position.
        selectedVideo = this.videoList.get(position);
        new MaterialDialog.Builder(this)
                .title(getString(R.string.delete_video))
                .content(getString(R.string.confirm) + " " + this.selectedVideo.getVideoTitle() + " ?")
                .positiveText(getString(R.string.confirm_delete))
                .negativeText(getString(R.string.confirm_cancel)).onPositive((dialog, which) -> deleteVideo(position, dialog, which)).onNegative((dialog, which) -> dialog.dismiss()).show();

    }

    public void showDetails(final int position) {
        selectedVideo = this.videoList.get(position);
        showVideoInfoDialog(this.videoList.get(position));
    }

    public void playAsAudio(final int position) {
        selectedVideo = this.videoList.get(position);
        // Without a service the request is parked, and selectedVideo is set again when it runs.
        if (PlaybackController.getInstance().service == null) {
            this.playOnConnect = () -> playAsAudio(position);
            return;
        }
        // Audio mode is switched on before playback starts. Unlike playVideo, position is not
        // reset to 0 here.
        ActivityHelper.getInstance(this).setAudioOnly(true);
        PlaybackController.getInstance().playlist = this.videoList;
        PlaybackController.getInstance().currentVideo = this.selectedVideo;
        PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
    }

    /**
     * Same routes as onVideoClick but with no interstitial: the player screen starts at once after
     * playVideo, then releasePlayer runs.
     */
    public void playVideo(int position) {
        PlaybackController.getInstance().playlist = this.videoList;
        PlaybackController.getInstance().currentVideo = this.videoList.get(position);
        PlaybackController.getInstance().position = 0L;
        if (PlaybackController.getInstance().getCurrentSource() == null) {
            return;
        }

        if (PlaybackController.getInstance().isPopupActive()) {
            checkOverlayPermission(this, true);
        } else if (PlaybackController.getInstance().service == null) {
            this.playOnConnect = () -> playVideo(position);
        } else {
            PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
            startActivity(new Intent(this, S_PlayVideoActivity.class));
            if (PlaybackController.getInstance().service != null) {
                PlaybackController.getInstance().service.releasePlayer();
            }
        }
    }

    public void playPopup(final int position) {
        // Sets only the video and playlist; there is no service null check because the play call
        // happens in resumePlayback, which falls back to overlayPermissionGranted when the service
        // is missing.
        selectedVideo = this.videoList.get(position);
        PlaybackController.getInstance().currentVideo = this.selectedVideo;
        PlaybackController.getInstance().playlist = this.videoList;
        // Popup playback keeps the current position and depends on the overlay permission.
        checkOverlayPermission(this, true);
    }

    public void renameVideo(final int position) {
        selectedVideo = this.videoList.get(position);
        // Prefills the current title; the false argument is MaterialDialog's allow-empty flag, so
        // the positive button stays disabled for empty text. On success the model already holds
        // its new title and path, so refreshing the list is enough.
        new MaterialDialog.Builder(this).positiveText("Rename").negativeText("Cancel").title("Rename").input("Enter New Name", this.selectedVideo.getVideoTitle(), false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (S_VideoListActivity.this.renameFile(S_VideoListActivity.this, input.toString())) {
                    S_VideoListActivity.this.updateVideoList(S_VideoListActivity.this.videoList);
                    S_VideoListActivity.this.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(S_VideoListActivity.this, "Rename failed", Toast.LENGTH_SHORT).show();
                }
            }
        }).build().show();
    }

    public void shareVideo(int position) {
        selectedVideo = this.videoList.get(position);
        // The chooser wraps whatever intent FileUtils.getShareIntent builds for the selected
        // video, titled with action_share.
        startActivity(Intent.createChooser(FileUtils.getShareIntent(this, this.selectedVideo), getString(R.string.action_share)));
    }

    /**
     * Moves selectedVideo's file to newName plus its old extension in the same folder; for
     * example, with path /x/clip.mp4 and an extension of mp4, input holiday targets
     * /x/holiday.mp4. A missing source file returns false without trying.
     */
    public boolean renameFile(Context context, String newName) {
        Uri files = MediaStore.Files.getContentUri("external");
        boolean success = false;
        try {
            File file = new File(selectedVideo.getPath());
            if (file.exists()) {
                File folder = file.getParentFile();
                String extension = FileUtils.getFileExtension(selectedVideo.getPath());
                File renamedFile = new File(folder, newName + "." + extension);

                success = FileMover.moveFile(context, file, renamedFile);
                if (success) {
                    // Drops the MediaStore row whose _data column equals the old path, then asks
                    // the scanner to index the new path, so the media library lists the file under
                    // its new name.
                    context.getContentResolver().delete(files, "_data=?", new String[]{file.getPath()});
                    scanMediaFiles(context, new String[]{renamedFile.getAbsolutePath()});

                    // The model is changed in place, so every list holding this object, videoList
                    // included, sees the new title and path.
                    selectedVideo.setVideoTitle(newName);
                    selectedVideo.setPath(renamedFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // Exceptions are printed, and the method returns success as it stood when the
            // exception was thrown.
            e.printStackTrace();
        }
        return success;
    }


    public void scanMediaFiles(Context context, String[] paths) {
        // Fire-and-forget scan with no MIME types and no completion listener, passing the
        // application context rather than the activity.
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }


    /**
     * Handled sort types: 1 by title, 3 by size text with the greatest first, 4 reverses the
     * current order; any other value leaves the order alone but still hands the list to the
     * adapter.
     */
    public void sortVideos(int sortType) {
        new SortVideosTask(sortType).execute();
    }

    class SortVideosTask extends AsyncTask<Void, Void, Void> {
        ArrayList<VideoModel> sortedVideos;
        int sortType;

        SortVideosTask(int sortType) {
            this.sortType = sortType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            switch (this.sortType) {
                case 1:
                    // Titles are sorted ignoring case, then each sorted title pulls matching
                    // videos out of videoList into sortedVideos; titles b, A, c come out as A, b,
                    // c. Removing a matched entry keeps a later equal title from picking the same
                    // object again.
                    this.sortedVideos = new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (int x = 0; x < S_VideoListActivity.this.videoList.size(); x++) {
                        names.add(S_VideoListActivity.this.videoList.get(x).getVideoTitle());
                    }
                    Collections.sort(names, String::compareToIgnoreCase);
                    for (int i = 0; i < names.size(); i++) {
                        for (int j = 0; j < S_VideoListActivity.this.videoList.size(); j++) {
                            if (names.get(i).toLowerCase().equals(S_VideoListActivity.this.videoList.get(j).getVideoTitle().toLowerCase())) {
                                this.sortedVideos.add(S_VideoListActivity.this.videoList.get(j));
                                S_VideoListActivity.this.videoList.remove(j);
                            }
                        }
                    }
                    // videoList is emptied and then pointed at sortedVideos, so the field now
                    // refers to a new list.
                    S_VideoListActivity.this.videoList.clear();
                    S_VideoListActivity.this.videoList = this.sortedVideos;
                    break;
                case 3:
                    // Same matching scheme over getFileSize compared ignoring case, so the order
                    // follows the text of the size; the reverse afterwards puts the greatest text
                    // first.
                    this.sortedVideos = new ArrayList<>();
                    ArrayList<String> sizes = new ArrayList<>();
                    for (int i = 0; i < S_VideoListActivity.this.videoList.size(); i++) {
                        sizes.add(S_VideoListActivity.this.videoList.get(i).getFileSize());
                    }
                    Collections.sort(sizes, String::compareToIgnoreCase);
                    for (int i = 0; i < sizes.size(); i++) {
                        for (int j = 0; j < S_VideoListActivity.this.videoList.size(); j++) {
                            if (sizes.get(i).equalsIgnoreCase(S_VideoListActivity.this.videoList.get(j).getFileSize().toLowerCase())) {
                                this.sortedVideos.add(S_VideoListActivity.this.videoList.get(j));
                                S_VideoListActivity.this.videoList.remove(j);
                            }
                        }
                    }
                    S_VideoListActivity.this.videoList.clear();
                    S_VideoListActivity.this.videoList = this.sortedVideos;
                    Collections.reverse(S_VideoListActivity.this.videoList);
                    break;
                case 4:
                    // Only reverses whatever order videoList has now, so applying it twice
                    // restores that order.
                    Collections.reverse(S_VideoListActivity.this.videoList);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // In the load path this is where the adapter receives videoList, and it runs after
            // every sort type.
            S_VideoListActivity.this.adapter.setVideos(S_VideoListActivity.this.videoList);
            S_VideoListActivity.this.progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only if it is not already up; when started from
            // LoadVideosTask.onPostExecute, the load's dialog is still showing.
            if (!S_VideoListActivity.this.progressDialog.isShowing()) {
                S_VideoListActivity.this.progressDialog.show();
            }
        }
    }

    /**
     * All its work runs on the main thread in onPreExecute and onPostExecute; the background step
     * returns at once.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        LoadVideosTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Visibility follows the loaded list before sorting; sortVideos then fills the
            // adapter.
            S_VideoListActivity.this.recyclerView.setVisibility(S_VideoListActivity.this.videoList.isEmpty() ? View.GONE : View.VISIBLE);
            S_VideoListActivity.this.noDataView.setVisibility(S_VideoListActivity.this.videoList.isEmpty() ? View.VISIBLE : View.GONE);
            // The sort type comes from the sort_type preference; execute runs
            // SortVideosTask.onPreExecute at once on this thread, before the dismiss on the next
            // line.
            sortVideos(MyApplication.getPrefInt(S_VideoListActivity.this, "sort_type"));
            S_VideoListActivity.this.progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (S_VideoListActivity.this.progressDialog.isShowing()) {
                S_VideoListActivity.this.progressDialog.dismiss();
            }
            S_VideoListActivity.this.progressDialog.show();
            // A fresh list is filled from app.currentFolder, so later removals here leave the
            // folder's own list object unchanged.
            S_VideoListActivity.this.videoList = new ArrayList<>();
            S_VideoListActivity.this.videoList.addAll(S_VideoListActivity.this.app.currentFolder.getVideoList());
            S_VideoListActivity.this.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * GridLayoutManager is vertical, with no reversed layout. Columns 1, 2 and 3 give that many
     * spans. Any other value keeps the previous manager.
     */
    public void setLayoutColumns(int columns) {
        switch (columns) {
            case 1:
                this.layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
                break;
            case 2:
                this.layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                break;
            case 3:
                this.layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
                break;
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    @SuppressLint({"NewApi"})
    public void checkOverlayPermission(Context context, boolean askPermission) {
        // Up to Android 5.1 overlays need no runtime grant, so playback resumes directly. Later
        // versions resume when the grant already exists; otherwise, only if askPermission is true,
        // the system overlay settings for this package open and the flow continues in
        // onActivityResult.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            resumePlayback();
        } else if (Settings.canDrawOverlays(context)) {
            resumePlayback();
        } else if (askPermission) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), this.overlayRequestCode);
        }
    }

    /**
     * Request code matched in onActivityResult to recognise the return from overlay settings.
     */
    int overlayRequestCode = 1;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is read from Settings.canDrawOverlays; resultCode is not consulted.
        if (this.overlayRequestCode == requestCode && Settings.canDrawOverlays(this)) {
            overlayPermissionGranted = true;
            resumePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks ActivityHelper to keep the screen on while this screen is used.
        ActivityHelper.getInstance(this).setKeepScreenOn(true);
        setContentView(R.layout.ss_activity_folder_detail_video_list);

        // Native Ad
        AdManager.getInstance(this).showNativeAd(this, findViewById(R.id.native_ad_container), new AdManager.NativeCallback() {
            @Override public void onAdLoaded() {}
            @Override public void onAdFailed() {}
        });

        this.app = MyApplication.getInstance();
        // The progress dialog must exist before LoadVideosTask runs, since its onPreExecute shows
        // it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait..!");
        this.folderNameView = (TextView) findViewById(R.id.tv_folderName);
        this.folderNameView.setText(this.app.currentFolder.getTitle());
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.noDataView = (TextView) findViewById(R.id.txt_nodata);
        this.recyclerView.setHasFixedSize(true);
        // The adapter is created before setLayoutColumns, which attaches it to the RecyclerView.
        this.adapter = new VideoAdapter(this, this);
        setLayoutColumns(1);
        new LoadVideosTask().execute();
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.recentPlayButton = (ImageView) findViewById(R.id.ivrecentplay);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S_VideoListActivity.this.onBackPressed();
            }
        });
        this.recentPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the player only when a service is connected and a video has been chosen;
                // otherwise the no_video_playing message is shown.
                if (playbackManager.service == null || playbackManager.currentVideo == null) {
                    Toast.makeText(S_VideoListActivity.this, S_VideoListActivity.this.getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(S_VideoListActivity.this, S_PlayVideoActivity.class);
                S_VideoListActivity.this.startActivity(intent);
                S_VideoListActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
            }
        });
        // The service is started and bound last, after the views and load task are set up; play
        // taps before the connection are parked.
        startPlayerService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always binds. The service was also started, so it keeps playing after this.
        unbindService(this.serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A banner is requested on every resume.
        AdManager.getInstance(this).showBannerAd(this, new AdManager.BannerCallback() {
            @Override public void onAdLoaded() {}
            @Override public void onAdFailed() {}
        });
    }

    public void resumePlayback() {
        // This does nothing until startPlayerService has created serviceIntent. Before the service
        // connects, the flag has onServiceConnected resume instead.
        if (PlaybackController.getInstance().service == null) {
            overlayPermissionGranted = true;
        } else if (this.serviceIntent != null) {
            PlaybackController.getInstance().service.playVideo(playbackManager.position, true);
        }
    }

    public void updateVideoList(ArrayList<VideoModel> videos) {
        // Null becomes an empty list. The input is copied before the static RecentVideoList.videos
        // is cleared, so passing that same list in would still keep its contents; the adapter is
        // then given the static list, not videoList.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        ArrayList<VideoModel> result = new ArrayList<>(videos);
        if (RecentVideoList.videos.size() != 0) {
            RecentVideoList.videos.clear();
        }
        RecentVideoList.videos.addAll(result);
        this.adapter.setVideos(RecentVideoList.videos);
        this.adapter.notifyDataSetChanged();
    }
}
