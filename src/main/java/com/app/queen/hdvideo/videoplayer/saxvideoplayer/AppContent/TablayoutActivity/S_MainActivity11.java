/*
 * Shows a main screen with the device's video folders, built from a MediaStore scan, and a list of
 * recently played videos, read back from a saved JSON preference. It routes taps on either list to
 * playback, rename, delete, share and details actions. onCreate binds the views and creates both
 * adapters, loads the recents, scans videos into the static RecentVideoList.folders, and runs a
 * sort task that publishes the result to the folder adapter; onResume repeats the scan, sort and
 * recent load. Playback goes through the PlaybackController singleton: a handler sets its
 * playlist, current video and position, then either asks for the overlay permission when a popup
 * is active, or has the bound service play and opens the player screen once an interstitial ad
 * closes. The service reference reaches the controller only through the service connection, so the
 * play handlers return early until VideoplayerService has connected.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.TablayoutActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_PlayVideoActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_VideoListActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_VideoSearchActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoHeader;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.ActivityHelper;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.FileUtils;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import com.pesonal.adsdk.AdsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.GsonBuilder;

import playback.PlaybackController;
import playback.RecentVideoList;

import adapters.FolderAdapter;
import adapters.RecentAdapter;

import storage.FileMover;

/**
 * onClick handles the back and menu views by their ids; all other interaction goes through
 * anonymous listeners built in initViews.
 */
public class S_MainActivity11 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Gets its list in SortVideosTask.onPostExecute, together with the static
     * RecentVideoList.folders. Positions the adapter reports are used as indexes into that static
     * list.
     */
    FolderAdapter folderAdapter;
    /**
     * Gets recentVideos from loadRecentVideos and deleteVideo. Positions it reports are indexes
     * into recentVideos.
     */
    RecentAdapter recentAdapter;

    /**
     * Its icon names the current folder layout, and each tap moves the layout one step along the
     * view_type cycle.
     */
    ImageView viewTypeButton;
    /**
     * The only place in this class that hands the running service to PlaybackController. Every
     * play path below checks that reference, so they stay inert until this callback has run.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only when VideoplayerService returns its LocalBinder from onBind.
            VideoplayerService.LocalBinder localBinder = (VideoplayerService.LocalBinder) iBinder;
            PlaybackController.getInstance().service = localBinder.getService();
            // True only after onActivityResult has seen the overlay permission, so a connection
            // made after that grant resumes playback at the controller's saved position.
            if (overlayPermissionGranted) {
                S_MainActivity11.this.resumePlayback();
            }
            // popupPending is cleared before anything else, so a later reconnection does not
            // replay it. Playback restarts from position 0, the overlay check runs with a prompt,
            // and this screen closes.
            if (playbackController.popupPending) {
                playbackController.popupPending = false;
                playbackController.service.playVideo(0L, false);
                checkOverlayPermission(S_MainActivity11.this, true);
                S_MainActivity11.this.finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only this flag is cleared. The controller keeps its service reference, and onDestroy
            // decides whether to unbind from that reference.
            serviceBound = false;
        }
    };
    /**
     * Written only by onActivityResult and read by onServiceConnected.
     */
    boolean overlayPermissionGranted = false;
    /**
     * The request code of the overlay settings screen, which onActivityResult matches.
     */
    int overlayRequestCode = 1;

    /**
     * layoutManager is replaced on each setViewType call. recentLayoutManager is a one-column grid
     * that is never changed.
     */
    LinearLayoutManager layoutManager, recentLayoutManager;
    /**
     * Holds RecentVideoList.recentList in reverse order. loadRecentVideos replaces it with a new
     * list, and the play handlers hand this same object to the controller as the playlist.
     */
    ArrayList<VideoModel> recentVideos = new ArrayList<>();
    FrameLayout folderListContainer;
    private LinearLayout recentEmptyView;
    RecyclerView folderRecyclerView;
    private ImageView searchIcon;
    private RecyclerView recentRecyclerView;
    TextView noFolderView;
    /**
     * Shared by LoadVideosTask and SortVideosTask. Whichever of them finishes first can dismiss
     * it.
     */
    ProgressDialog loadingDialog;
    MyApplication app;
    /**
     * Shown and dismissed within one run of the view-type click handler.
     */
    private ProgressDialog viewDialog;

    /**
     * Stays null until startPlayerService runs. resumePlayback treats a non-null value as the sign
     * that the service was started.
     */
    protected Intent serviceIntent;
    boolean serviceBound = false;

    /**
     * Must run after setContentView and before loadRecentVideos or any sort task, since both of
     * those call methods on the adapters created here. It finds the views, sets the folder layout
     * from the saved view_type, wires search, folder and recent listeners, and attaches the
     * adapters.
     */
    private void initViews() {
        searchIcon = findViewById(R.id.img_sq);
        recentEmptyView = findViewById(R.id.lin_noVideo);

        recentRecyclerView = findViewById(R.id.rect_history);
        recentRecyclerView.setHasFixedSize(true);
        // A one-column vertical grid, so the recent list looks like a plain vertical list.
        recentLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recentRecyclerView.setLayoutManager(recentLayoutManager);

        folderListContainer = findViewById(R.id.fl_folderList);
        folderRecyclerView = findViewById(R.id.rv_folderList);
        viewTypeButton = (ImageView) findViewById(R.id.iv_list_grid);
        folderRecyclerView.setHasFixedSize(true);
        // Runs before the adapter is attached. A stored value other than 1 or 2 gives the
        // one-column layout.
        setViewType(MyApplication.getPrefInt(this, "view_type"));
        noFolderView = findViewById(R.id.txt_nodata_folder);

        // The search screen opens only from the ad's close callback.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.getInstance(S_MainActivity11.this).showInterstitialAd(S_MainActivity11.this, new AdsManager.AdCloseCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(S_MainActivity11.this, S_VideoSearchActivity.class));
                    }
                });
            }
        });


        // Each position it receives indexes RecentVideoList.folders, which must be the same list
        // the adapter shows. SortVideosTask.onPostExecute sets both together.
        folderAdapter = new FolderAdapter(this, new FolderAdapter.FolderListener() {
            @Override
            public void onFolderClick(int position, View v) {
                // Stored on the application object before the list screen is started.
                app.currentFolder = RecentVideoList.folders.get(position);
                final Intent intent = new Intent(S_MainActivity11.this, S_VideoListActivity.class);

                AdsManager.getInstance(S_MainActivity11.this).showInterstitialAd(S_MainActivity11.this, new AdsManager.AdCloseCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(intent);
                    }
                });

                // Runs at once, before the ad callback starts the activity.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
            }

            @Override
            public void onFolderPlay(int position) {
                // The folder's own list becomes the playlist, playback starts at its first video
                // at position 0, and an empty folder plays nothing.
                if (RecentVideoList.folders.get(position).getVideoList().isEmpty())
                    return;
                // The folder's video list becomes the controller's playlist as it is returned by
                // getVideoList, with no copy made here.
                PlaybackController.getInstance().playlist = RecentVideoList.folders.get(position).getVideoList();
                PlaybackController.getInstance().currentVideo = RecentVideoList.folders.get(position).getVideoList().get(0);
                PlaybackController.getInstance().position = 0L;

                // Without a source or a connected service, nothing is played and no screen opens.
                if (PlaybackController.getInstance().getCurrentSource() == null || PlaybackController.getInstance().service == null)
                    return;

                // With a popup active, the overlay check (with prompt) decides whether playback
                // resumes. In that case no player screen is opened here.
                if (PlaybackController.getInstance().isPopupActive())
                    checkOverlayPermission(S_MainActivity11.this, true);
                else {
                    // The service starts playing at position 0 first. releasePlayer is then called
                    // right after the ad is requested, without waiting for onAdClosed.
                    PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
                    final Intent intent = new Intent(S_MainActivity11.this, S_PlayVideoActivity.class);

                    AdsManager.getInstance(S_MainActivity11.this).showInterstitialAd(S_MainActivity11.this, new AdsManager.AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            startActivity(intent);
                        }
                    });

                    if (PlaybackController.getInstance().service != null)
                        PlaybackController.getInstance().service.releasePlayer();
                }
            }


            @Override
            public void onFolderDelete(final int pos) {
                // deleteFolder needs a first video, so an empty folder is left as it is.
                if (RecentVideoList.folders.get(pos).getVideoList().isEmpty())
                    return;
                // Only the positive button deletes anything. The folder title is put into the
                // question text.
                new MaterialDialog.Builder(S_MainActivity11.this)
                        .title(getString(R.string.delete_video))
                        .content("Are you sure you want to delete " + RecentVideoList.folders.get(pos).getTitle() + " ?")
                        .positiveText(getString(R.string.confirm_delete))
                        .negativeText(getString(R.string.confirm_cancel))
                        .onPositive((dialog, which) -> deleteFolder(pos, dialog, which))
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .show();
            }

            // The directory is taken to be the parent of the folder's first video. Only files in
            // it whose names end in one of the listed video extensions are deleted, and
            // subdirectories are not entered. The header is then dropped from the static list and
            // the views are switched between the list and the empty text.
            private void deleteFolder(int pos, MaterialDialog dialog, DialogAction which) {
                File toBeDeleted = new File(RecentVideoList.folders.get(pos).getVideoList().get(0).getPath());
                File parentDirectory = toBeDeleted.getParentFile();
                File dir = new File(String.valueOf(parentDirectory));
                if (dir.isDirectory()) {
                    // dir.list() returns bare names. The extension test below therefore runs on a
                    // name-only File, and the delete rebuilds the full path with new File(dir,
                    // name).
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        File file = new File(children[i]);
                        // Matched on the name's ending, so names such as "clip.mp4.part" are kept.
                        if ((file.toString().toLowerCase()).endsWith(".mp4") || (file.toString().toLowerCase()).endsWith(".mkv")
                                || (file.toString().toLowerCase()).endsWith(".flv") ||
                                (file.toString().toLowerCase()).endsWith(".vob") || (file.toString().toLowerCase()).endsWith(".ogv")
                                || (file.toString().toLowerCase()).endsWith(".ogg") ||
                                (file.toString().toLowerCase()).endsWith(".avi") || (file.toString().toLowerCase()).endsWith(".ts")
                                || (file.toString().toLowerCase()).endsWith(".mts") ||
                                (file.toString().toLowerCase()).endsWith(".m2ts") || (file.toString().toLowerCase()).endsWith(".wmv")) {
                            new File(dir, children[i]).delete();
                        }
                    }
                }
                // The header is removed whatever delete returned, since its boolean result is not
                // read.
                RecentVideoList.folders.remove(pos);
                folderAdapter.notifyDataSetChanged();

                // With the last folder gone, the "no folder" text replaces the list.
                if (RecentVideoList.folders.size() > 0) {
                    folderRecyclerView.setVisibility(View.VISIBLE);
                    noFolderView.setVisibility(View.GONE);
                } else {
                    folderRecyclerView.setVisibility(View.GONE);
                    noFolderView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFolderRename(final int pos) {
                // The rename below needs a first video, so an empty folder is left as it is.
                if (RecentVideoList.folders.get(pos).getVideoList().isEmpty())
                    return;
                // The input is prefilled with the current title. The false argument is
                // allowEmptyInput, so the dialog will not accept an empty name.
                new MaterialDialog.Builder(S_MainActivity11.this)
                        .positiveText("Rename")
                        .negativeText("Cancel")
                        .title("Rename")
                        .input("Enter New Name", RecentVideoList.folders.get(pos).getTitle(), false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog,final CharSequence input) {
                                // The directory to rename is the parent of the first video, which
                                // is why the empty-folder guard above is needed.
                                File firstVideoFile = new File(RecentVideoList.folders.get(pos).
                                        getVideoList().get(0).getPath());
                                Log.e("pol_a", "onInput: " + RecentVideoList.folders.get(pos).getVideoList().get(0).getPath());
                                File parentDirectory = firstVideoFile.getParentFile();
                                File dir = new File(parentDirectory.toString());
                                // The new path is the parent of the old directory plus the input.
                                // For "/storage/emulated/0/Movies" the split gives "", "storage",
                                // "emulated", "0", "Movies"; the loop appends all but the last,
                                // each followed by "/", giving "/storage/emulated/0/", and an
                                // input of "Trips" makes "/storage/emulated/0/Trips".
                                String[] segments = parentDirectory.toString().split("/");
                                StringBuilder newDirPath = new StringBuilder();
                                for (int i = 0; i < segments.length - 1; i++) {
                                    newDirPath.append(segments[i]).append("/");
                                }
                                newDirPath.append(input.toString());
                                File path = new File(newDirPath.toString());
                                // Everything that follows, including the header and path updates,
                                // runs only when renameTo reports success. Otherwise only the
                                // toast is shown.
                                if (dir.renameTo(path)) {
                                    // Asks the media scanner to pick up the directory under its
                                    // new path.
                                    Intent folderScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    folderScanIntent.setData(Uri.fromFile(path));
                                    sendBroadcast(folderScanIntent);

                                    // The header is changed in place, so the adapter shows the new
                                    // title after the notify at the end.
                                    RecentVideoList.folders.get(pos).setPath(path.toString());
                                    RecentVideoList.folders.get(pos).setTitle(input.toString());
                                    Log.e("pol_d", "onInput: " + input.toString());
                                    ArrayList<VideoModel> folderOld =
                                            RecentVideoList.folders.get(pos).getVideoList();
                                    // Each copy sits in a try whose exceptions are swallowed. The
                                    // scan broadcast and the path rewrite below therefore run for
                                    // every video, whether or not its copy worked.
                                    for (int i = 0; i < folderOld.size(); i++) {
                                        try {
                                            InputStream inputStream = new FileInputStream((dir.toString()) + "/" +
                                                    new File(folderOld.get(i).getPath()).getName());
                                            OutputStream outputStream = new FileOutputStream((path.toString())
                                                    + "/" + new File(folderOld.get(i).getPath()).getName());
                                            // Copies in 1024-byte chunks until read returns -1,
                                            // writing only the bytes actually read.
                                            byte[] buffer = new byte[1024];
                                            int length;
                                            while ((length = inputStream.read(buffer)) != -1) {
                                                outputStream.write(buffer, 0, length);
                                            }
                                            inputStream.close();
                                            outputStream.flush();
                                            outputStream.close();
                                            new File((dir.toString()) + "/" + new File(folderOld.get(i).getName()).getName()).delete();
                                        } catch (Exception e) {
                                        }
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        scanIntent.setData(Uri.fromFile(new File
                                                ((path.toString()) + "/" + new File(folderOld.get(i).
                                                        getName()).getName())));
                                        sendBroadcast(scanIntent);
                                        String oldPath =
                                                folderOld.get(i).getPath();
                                        Log.e("pol_b", "onInput: " + oldPath);
                                        // String.replace swaps every occurrence of the old
                                        // directory string. For example,
                                        // "/storage/emulated/0/Movies/a.mp4" becomes
                                        // "/storage/emulated/0/Trips/a.mp4".
                                        String newPath = oldPath.replace(dir.toString(), path.toString());
                                        Log.e("pol_c", "onInput: " + newPath);
                                        folderOld.get(i).setPath(newPath);
                                    }
                                    // This is the same list object that was just edited, set back
                                    // on the header.
                                    RecentVideoList.folders.get(pos).setVideoList(folderOld);

                                    // listFiles returns null when the old path is no longer a
                                    // readable directory, and the null check skips the loop in
                                    // that case. Otherwise each leftover file is copied to the new
                                    // directory, deleted from the old one, and scanned, from the
                                    // last entry to the first.
                                    File[] remainingFiles = new File(dir.toString()).listFiles();
                                    if (remainingFiles != null) {
                                        for (int i = remainingFiles.length - 1; i >= 0; i--) {
                                            String remainingPath = remainingFiles[i].toString();
                                            try {
                                                InputStream inputStream = new FileInputStream((dir.toString()) + "/" + new File(remainingPath).getName());
                                                OutputStream outputStream = new FileOutputStream((path.toString())
                                                        + "/" + new File(remainingPath).getName());
                                                byte[] buffer = new byte[1024];
                                                int length;
                                                while ((length = inputStream.read(buffer)) != -1) {
                                                    outputStream.write(buffer, 0, length);
                                                }
                                                inputStream.close();
                                                outputStream.flush();
                                                outputStream.close();
                                                new File((dir.toString()) + "/" + new File(remainingPath).getName()).delete();
                                            } catch (Exception e) {
                                            }
                                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            scanIntent.setData(Uri.fromFile(new File
                                                    ((path.toString()) + "/" + new File(remainingPath).getName())));
                                            sendBroadcast(scanIntent);
                                        }
                                    }
                                    // One notify covers both the title change and the path
                                    // changes.
                                    folderAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(S_MainActivity11.this, "Cann't rename folder with this name..!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .build()
                        .show();
            }
        });


        //recent
        recentAdapter = new RecentAdapter(this, new RecentAdapter.RecentVideoListener() {
            @Override
            public void onItemMenu(final int position, View v) {

                // Menu items are matched by their shown title, ignoring case. A title changed in
                // the menu resource or translated into another language will no longer reach its
                // handler.
                PopupMenu popup = new PopupMenu(S_MainActivity11.this, v);
                popup.getMenuInflater().inflate(R.menu.recent_video_list_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().toString().equalsIgnoreCase("Play"))
                            playVideo(position);
                        else if (item.getTitle().toString().equalsIgnoreCase("Play as audio")) {
                            playAsAudio(position);
                        } else if (item.getTitle().toString().equalsIgnoreCase("Play Popup")) {
                            playPopup(position);
                        } else if (item.getTitle().toString().equalsIgnoreCase("Rename"))
                            renameVideo(position);
                        else if (item.getTitle().toString().equalsIgnoreCase("Delete Last Play"))
                            confirmDelete(position);
                        else if (item.getTitle().toString().equalsIgnoreCase("Share"))
                            shareVideo(position);
                        else if (item.getTitle().toString().equalsIgnoreCase("Details"))
                            showDetails(position);

                        // Returns true for any item, including ones no branch matched.
                        return true;
                    }
                });
                popup.show();
            }

            // Same as playVideo below. Because recentVideos itself becomes the playlist, later
            // removals from it also change the controller's playlist, until loadRecentVideos swaps
            // in a new list.
            @Override
            public void onVideoClick(int position, View v) {

                PlaybackController.getInstance().playlist = recentVideos;
                PlaybackController.getInstance().currentVideo = recentVideos.get(position);
                PlaybackController.getInstance().position = 0L;

                if (PlaybackController.getInstance().getCurrentSource() == null || PlaybackController.getInstance().service == null)
                    return;

                if (PlaybackController.getInstance().isPopupActive())
                    checkOverlayPermission(S_MainActivity11.this, true);
                else {

                    PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
                    final Intent intent = new Intent(S_MainActivity11.this, S_PlayVideoActivity.class);
                    AdsManager.getInstance(S_MainActivity11.this).showInterstitialAd(S_MainActivity11.this, new AdsManager.AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            startActivity(intent);
                        }
                    });

                    if (PlaybackController.getInstance().service != null)
                        PlaybackController.getInstance().service.releasePlayer();
                }
            }

            // The "Play" menu entry. It sets the history list as the playlist, starts at 0 and, as
            // onVideoClick does, waits for the ad to close before opening the player.
            public void playVideo(int position) {
                PlaybackController.getInstance().playlist = recentVideos;
                PlaybackController.getInstance().currentVideo = recentVideos.get(position);
                PlaybackController.getInstance().position = 0L;

                if (PlaybackController.getInstance().getCurrentSource() == null || PlaybackController.getInstance().service == null)
                    return;

                if (PlaybackController.getInstance().isPopupActive())
                    checkOverlayPermission(S_MainActivity11.this, true);
                else {

                    PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
                    final Intent intent = new Intent(S_MainActivity11.this, S_PlayVideoActivity.class);
                    AdsManager.getInstance(S_MainActivity11.this).showInterstitialAd(S_MainActivity11.this, new AdsManager.AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            startActivity(intent);
                        }
                    });

                    if (PlaybackController.getInstance().service != null)
                        PlaybackController.getInstance().service.releasePlayer();
                }
            }

            // The position is not reset here, so the popup starts from whatever position the
            // controller already holds. Only the overlay check decides whether playback resumes.
            public void playPopup(int position) {
                PlaybackController.getInstance().currentVideo = recentVideos.get(position);
                PlaybackController.getInstance().playlist = recentVideos;
                checkOverlayPermission(S_MainActivity11.this, true);
            }

            // Turns on audio-only mode in ActivityHelper before playing. The controller's current
            // position is kept, not reset to 0.
            public void playAsAudio(int position) {

                ActivityHelper.getInstance(S_MainActivity11.this).setAudioOnly(true);
                PlaybackController.getInstance().playlist = recentVideos;
                PlaybackController.getInstance().currentVideo = recentVideos.get(position);
                PlaybackController.getInstance().service.playVideo(PlaybackController.getInstance().position, false);
            }

            // The input starts empty. The list is refreshed only when renameVideoFile reports
            // success, because that method changes the model's title and path only on success.
            public void renameVideo(final int position) {
                new MaterialDialog.Builder(S_MainActivity11.this)
                        .positiveText("Rename")
                        .negativeText("Cancel")
                        .title("Rename")
                        .input("Enter New Name", "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                boolean success = renameVideoFile(S_MainActivity11.this, input.toString(), recentVideos.get(position));
                                if (success)
                                    recentAdapter.notifyDataSetChanged();
                            }
                        })
                        .build()
                        .show();

            }

            // Removes the entry from the play history only. The video file is not touched.
            public void confirmDelete(final int position) {
                new MaterialDialog.Builder(S_MainActivity11.this)
                        .title(getString(R.string.delete_video))
                        .content(getString(R.string.confirm) + " " + recentVideos.get(position).getVideoTitle() + " from LastPlay?")
                        .positiveText(getString(R.string.confirm_delete))
                        .negativeText(getString(R.string.confirm_cancel))
                        .onPositive((dialog, which) -> {
                            deleteVideo(position, dialog, which);
                        })
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .show();
            }

            // Finds the first history entry whose path matches the chosen video's path ignoring
            // case, removes it from both lists, and saves the history. If no entry matches,
            // nothing is removed or saved, but the adapter and views are still refreshed.
            private void deleteVideo(int position, MaterialDialog dialog, DialogAction which) {
                for (int i = 0; i < RecentVideoList.recentList.size(); i++) {
                    if (RecentVideoList.recentList.get(i).getPath().toLowerCase()
                            .equals(recentVideos.get(position).getPath().toLowerCase())) {
                        RecentVideoList.recentList.remove(i);
                        // Removal by index is valid because position came from the adapter that
                        // shows recentVideos.
                        recentVideos.remove(position);
                        GsonBuilder jsonBuilder = new GsonBuilder();
                        // Final, transient and static fields are left out and null fields are
                        // written. loadRecentVideos reads this array back by keys such as path and
                        // videoTitle, so those keys must match VideoModel's field names.
                        jsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
                        jsonBuilder.serializeNulls();
                        String data = jsonBuilder.create().toJson(new GsonBuilder().create().toJsonTree(RecentVideoList.recentList).getAsJsonArray());

                        // Overwrites the whole saved history in a single write.
                        MyApplication.setPrefString(S_MainActivity11.this, "recent_list", data);
                        break;
                    }
                }
                recentAdapter.setVideos(recentVideos);
                if (recentVideos.size() > 0) {
                    recentRecyclerView.setVisibility(View.VISIBLE);
                    recentEmptyView.setVisibility(View.GONE);
                } else {
                    recentRecyclerView.setVisibility(View.GONE);
                    recentEmptyView.setVisibility(View.VISIBLE);
                }

            }

            // Builds the share intent through FileUtils and shows it in a system chooser titled
            // with the share action string.
            public void shareVideo(int position) {
                startActivity(Intent.createChooser(FileUtils.getShareIntent(S_MainActivity11.this, recentVideos.get(position)), S_MainActivity11.this.getString(R.string.action_share)));

            }

            public void showDetails(int position) {
                showVideoDetails(recentVideos.get(position));
            }
        });
        folderRecyclerView.setAdapter(folderAdapter);
        recentRecyclerView.setAdapter(recentAdapter);
        // Sets the starting icon from the saved value: 1 shows the list icon, 2 the grid icon, and
        // any other value the title icon. These match the icons the click handler sets for the
        // same modes.
        int savedViewType = MyApplication.getPrefInt(this, "view_type");
        Log.e("polllll", "bindView: "+savedViewType);
        if (savedViewType == 1)
            viewTypeButton.setImageResource(R.drawable.a_list);
        else if (savedViewType == 2)
            viewTypeButton.setImageResource(R.drawable.a_grid);
        else
            viewTypeButton.setImageResource(R.drawable.a_title);
        // Cycles the layout 1 to 2 to 3 to 1, saving each new value before applying it. A stored
        // value other than 1 or 2 moves to 1, so a first tap with no saved value gives the list
        // layout.
        viewTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog = new ProgressDialog(S_MainActivity11.this);
                viewDialog.setMessage("Please wait..!");
                viewDialog.show();
                int viewType = MyApplication.getPrefInt(S_MainActivity11.this, "view_type");
                if (viewType == 1) {
                    viewTypeButton.setImageResource(R.drawable.a_grid);
                    MyApplication.setPrefInt(S_MainActivity11.this, "view_type", 2);
                    setViewType(2);
                    if (viewDialog == null) {
                        return;
                    }
                } else if (viewType == 2) {
                    viewTypeButton.setImageResource(R.drawable.a_title);
                    MyApplication.setPrefInt(S_MainActivity11.this, "view_type", 3);
                    setViewType(3);
                    if (viewDialog == null) {
                        return;
                    }
                } else {
                    viewTypeButton.setImageResource(R.drawable.a_list);
                    MyApplication.setPrefInt(S_MainActivity11.this, "view_type", 1);
                    setViewType(1);
                    if (viewDialog == null) {
                        return;
                    }
                }
                viewDialog.dismiss();
            }
        });
    }

    /**
     * Fills the info dialog from the model's stored strings. The format is the extension FileUtils
     * takes from the path, and the location field shows the full path. Only the close icon
     * dismisses the dialog from inside the layout.
     */
    private void showVideoDetails(VideoModel video) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.ss_dialogue_video_info, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        ImageView videoDialogClose = dialogView.findViewById(R.id.iv_detail_close);
        videoDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        TextView txtVideoTitle = dialogView.findViewById(R.id.txtVideoTitle);
        txtVideoTitle.setText(video.getVideoTitle());

        TextView txtDuration = dialogView.findViewById(R.id.txtDuration);
        txtDuration.setText(video.getDuration());

        TextView txtFileSize = dialogView.findViewById(R.id.txtFileSize_value);
        txtFileSize.setText(video.getFileSize());

        TextView txtResolution = dialogView.findViewById(R.id.txtResolution);
        txtResolution.setText(video.getResolution());

        TextView txtFormat = dialogView.findViewById(R.id.txtFormat_value);
        String extension = FileUtils.getFileExtension(video.getPath());
        txtFormat.setText(extension);

        TextView txtDate = dialogView.findViewById(R.id.txtDate);
        txtDate.setText(video.getDate_added());

        TextView txtDateAdded = dialogView.findViewById(R.id.txtLocation_value);
        txtDateAdded.setText(video.getPath());
        alertDialog.show();
    }

    /**
     * Shared across loop iterations in loadVideos. It is set when a row joins an existing header
     * and reset after each row in that branch.
     */
    boolean headerFound = false;

    /**
     * Shows a fresh loading dialog, then, from the worker thread, queues the saved sort onto the
     * main thread. onPostExecute can run before that sort task has finished.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog replaces the field each time, so an earlier dialog object is no longer
            // reachable from here.
            loadingDialog = new ProgressDialog(S_MainActivity11.this);
            loadingDialog.setMessage("Please wait..!");
            loadingDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Posted to the main thread: a task must be started there.
            runOnUiThread(() -> sortVideos(MyApplication.getPrefInt(S_MainActivity11.this, "sort_type")));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread when called from onCreate, onResume or refresh. It replaces the
     * static lists with empty ones and reads every external video row sorted by MediaStore title.
     * Rows whose file does not exist are skipped. The rest are grouped into headers keyed by
     * bucket name, ignoring case, so two directories with the same bucket name share one header.
     */
    private void loadVideos() {
        RecentVideoList.folders = new ArrayList<>();
        RecentVideoList.allVideos = new ArrayList<>();
        // DATA gives the file path used for the existence check, the size and the folder name.
        // BUCKET_DISPLAY_NAME is the grouping key.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media.TITLE , MediaStore.Video.Media.RESOLUTION, MediaStore.MediaColumns.DATE_MODIFIED};
        String sortOrder = MediaStore.Video.Media.TITLE;
        String name;
        String displayName;
        String resolution;
        int duration = 0;
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // A null bucket name becomes "", so every such row joins one header and the
                // equalsIgnoreCase check never gets a null.
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)) == null
                        ? "" : cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String videoTitle=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                resolution=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

                // The date comes from the file's own lastModified, formatted as yyyy-MM-dd.
                java.util.Date modifiedDate = new java.util.Date(new File(videoPath).lastModified());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date= simpleDateFormat.format(modifiedDate);

                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    String durationText = formatDuration(duration);
                    File parentDir = videoFile.getParentFile();
                    // Used only when the parent directory does not exist.
                    String folderName = "Unknow Folder";
                    if (parentDir.exists())
                        folderName = parentDir.getName();
                    long fileSize = videoFile.length();
                    File file = new File(videoPath);

                    // The test is a substring match on the lowercased full path, so a listed
                    // extension anywhere in it, a directory name included, qualifies the file.
                    if ((file.toString().toLowerCase()).contains(".mp4") || (file.toString().toLowerCase()).contains(".mkv")
                            || (file.toString().toLowerCase()).contains(".flv") ||
                            (file.toString().toLowerCase()).contains(".vob") || (file.toString().toLowerCase()).contains(".ogv")
                            || (file.toString().toLowerCase()).contains(".ogg") ||
                            (file.toString().toLowerCase()).contains(".avi") ||
                            (file.toString().toLowerCase()).contains(".ts") ||
                            (file.toString().toLowerCase()).contains(".mts") ||
                            (file.toString().toLowerCase()).contains(".m2ts") ||
                            (file.toString().toLowerCase()).contains(".wmv")) {
                        RecentVideoList.allVideos.add(new VideoModel(name, videoTitle, videoPath, durationText, folderName,
                                FileUtils.formatFileSize(fileSize),
                                resolution, fileSize,date));
                    }

                    // The first qualifying row creates the first header. A header is added even
                    // when its video list stays empty, which is why the folder handlers check for
                    // an empty list.
                    if (RecentVideoList.folders.size() == 0) {
                        ArrayList<VideoModel> videoList = new ArrayList<>();

                        File candidateFile = new File(videoPath);
                        if ((candidateFile.toString().toLowerCase()).contains(".mp4") || (candidateFile.toString().toLowerCase()).contains(".mkv")
                                || (candidateFile.toString().toLowerCase()).contains(".flv") ||
                                (candidateFile.toString().toLowerCase()).contains(".vob") || (candidateFile.toString().toLowerCase()).contains(".ogv")
                                || (candidateFile.toString().toLowerCase()).contains(".ogg") ||
                                (candidateFile.toString().toLowerCase()).contains(".avi") || (candidateFile.toString().toLowerCase()).contains(".ts")
                                || (candidateFile.toString().toLowerCase()).contains(".mts") ||
                                (candidateFile.toString().toLowerCase()).contains(".m2ts") || (candidateFile.toString().toLowerCase()).contains(".wmv")) {
                            videoList.add(new VideoModel(name, videoTitle, videoPath, durationText, folderName, FileUtils.formatFileSize(fileSize),
                                    resolution, fileSize,date));

                        }
                        RecentVideoList.folders.add(new VideoHeader(displayName, videoFile.getParent(), videoList));
                    } else {
                        for (int i = 0; i < RecentVideoList.folders.size(); i++) {

                            // Rebuilds the matching header with this row's parent as its path, so
                            // a header's path ends up as the directory of the last video added to
                            // it.
                            if (RecentVideoList.folders.get(i).getTitle().equalsIgnoreCase(displayName)) {
                                ArrayList<VideoModel> folderVideos = RecentVideoList.folders.get(i).getVideoList();
                                if (folderVideos == null)
                                    folderVideos = new ArrayList<>();
                                File candidateFile = new File(videoPath);
                                if ((candidateFile.toString().toLowerCase()).contains(".mp4") || (candidateFile.toString().toLowerCase()).contains(".mkv")
                                        || (candidateFile.toString().toLowerCase()).contains(".flv") ||
                                        (candidateFile.toString().toLowerCase()).contains(".vob") || (candidateFile.toString().toLowerCase()).contains(".ogv")
                                        || (candidateFile.toString().toLowerCase()).contains(".ogg") ||
                                        (candidateFile.toString().toLowerCase()).contains(".avi") || (candidateFile.toString().toLowerCase()).contains(".ts")
                                        || (candidateFile.toString().toLowerCase()).contains(".mts") ||
                                        (candidateFile.toString().toLowerCase()).contains(".m2ts") || (candidateFile.toString().toLowerCase()).contains(".wmv")) {
                                    folderVideos.add(new VideoModel(name, videoTitle, videoPath, durationText, folderName, FileUtils.formatFileSize(fileSize),
                                            resolution, fileSize,date));
                                }
                                RecentVideoList.folders.set(i, new VideoHeader(displayName, videoFile.getParent(), folderVideos));
                                headerFound = true;
                            }
                        }

                        // No header had this bucket name, so a new one is appended in scan order.
                        if (!headerFound) {
                            ArrayList<VideoModel> videoList = new ArrayList<>();

                            File candidateFile = new File(videoPath);
                            if ((candidateFile.toString().toLowerCase()).contains(".mp4") || (candidateFile.toString().toLowerCase()).contains(".mkv")
                                    || (candidateFile.toString().toLowerCase()).contains(".flv") ||
                                    (candidateFile.toString().toLowerCase()).contains(".vob") || (candidateFile.toString().toLowerCase()).contains(".ogv")
                                    || (candidateFile.toString().toLowerCase()).contains(".ogg") ||
                                    (candidateFile.toString().toLowerCase()).contains(".avi") || (candidateFile.toString().toLowerCase()).contains(".ts")
                                    || (candidateFile.toString().toLowerCase()).contains(".mts") ||
                                    (candidateFile.toString().toLowerCase()).contains(".m2ts") || (candidateFile.toString().toLowerCase()).contains(".wmv")) {
                                videoList.add(new VideoModel(name, videoTitle, videoPath, durationText, folderName, FileUtils.formatFileSize(fileSize),
                                        resolution, fileSize,date));
                            }
                            RecentVideoList.folders.add(new VideoHeader(displayName, videoFile.getParent(), videoList));
                        }
                        // Cleared so the next row starts its search with no match recorded.
                        headerFound = false;
                    }
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop and also when the query returned rows but
        // moveToFirst failed.
        if (cursor != null)
            cursor.close();
    }

    /**
     * Converts milliseconds to h:m:s, or m:s under an hour, without zero padding. For 3725000 ms:
     * hours 1, minutes 62 - 60 = 2, seconds 3725 - 3720 = 5, giving "1:2:5". For 65000 ms there
     * are no hours, so the result is "1:5".
     */
    private String formatDuration(int duration) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - (TimeUnit.MILLISECONDS.toHours(duration) * 60);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
        String time = (TimeUnit.MILLISECONDS.toHours(duration) == 0) ?
                "" + minutes + ":" + seconds :
                "" + TimeUnit.MILLISECONDS.toHours(duration) + ":" + minutes + ":" + seconds;
        return time;
    }


    /**
     * Parses the saved "recent_list" preference into RecentVideoList.recentList, keeping only
     * entries whose file still exists. It then shows them newest-last reversed in recentVideos. If
     * the text does not parse as a JSON array, the list is hidden, the empty view is shown, and
     * recentList keeps its previous contents.
     */
    private void loadRecentVideos() {
        String recentJson = MyApplication.getPrefString(this, "recent_list");

        VideoModel recentVideo;
        try {
            JSONArray recentJsonArray = new JSONArray(recentJson);
            RecentVideoList.recentList = new ArrayList<>();
            for (int i = 0; i < recentJsonArray.length(); i++) {
                recentVideo = new VideoModel();
                // Each key is read in its own try, so a missing or mistyped field gives a default
                // for that field alone and does not drop the entry.
                try {
                    String name = recentJsonArray.getJSONObject(i).getString("name");
                    recentVideo.setName(name);
                } catch (Exception e) {
                    recentVideo.setName("");

                }
                try {
                    String path = recentJsonArray.getJSONObject(i).getString("path");
                    recentVideo.setPath(path);
                } catch (Exception e) {
                    recentVideo.setPath("");
                }
                try {
                    String duration = recentJsonArray.getJSONObject(i).getString("duration");
                    recentVideo.setDuration(duration);
                } catch (Exception e) {
                    recentVideo.setDuration("");
                }

                try {
                    String videoTitle = recentJsonArray.getJSONObject(i).getString("videoTitle");
                    recentVideo.setVideoTitle(videoTitle);
                } catch (Exception e) {
                    recentVideo.setVideoTitle("");
                }

                try {
                    String folderName = recentJsonArray.getJSONObject(i).getString("folderName");
                    recentVideo.setFolderName(folderName);
                } catch (Exception e) {
                    recentVideo.setFolderName("");
                }

                try {
                    String fileSize = recentJsonArray.getJSONObject(i).getString("fileSize");
                    recentVideo.setFileSize(fileSize);
                } catch (Exception e) {
                    recentVideo.setFileSize("");
                }

                try {
                    String resolution = recentJsonArray.getJSONObject(i).getString("resolution");
                    recentVideo.setResolution(resolution);
                } catch (Exception e) {
                    recentVideo.setResolution("");
                }

                try {
                    // Read as a long despite the key's name, with 0 as the fallback.
                    long fileSizeAsFloat = recentJsonArray.getJSONObject(i).getLong("fileSizeAsFloat");
                    recentVideo.setFileSizeAsFloat(fileSizeAsFloat);
                } catch (Exception e) {
                    recentVideo.setFileSizeAsFloat(0);
                }

                try {
                    String date = recentJsonArray.getJSONObject(i).getString("date_added");
                    recentVideo.setDate_added(date);
                } catch (Exception e) {
                    recentVideo.setDate_added("");
                }
                // An entry whose path is missing or whose file has gone is left out, so the
                // history shrinks silently. The saved preference is not rewritten here.
                File recentFile = new File(recentVideo.getPath());
                if (recentFile.exists())
                    RecentVideoList.recentList.add(recentVideo);
            }

            // A new list is made rather than cleared. A playlist the controller already holds
            // keeps the old entries.
            recentVideos = new ArrayList<>();
            Log.e("pol_aqw", "getRecentData: " + RecentVideoList.recentList.size());
            recentVideos.addAll(RecentVideoList.recentList);
            // Reversed, so the last saved entry is shown first.
            Collections.reverse(recentVideos);
            recentAdapter.setVideos(recentVideos);

            if (recentVideos.size() > 0) {
                recentRecyclerView.setVisibility(View.VISIBLE);
                recentEmptyView.setVisibility(View.GONE);
            } else {

                recentRecyclerView.setVisibility(View.GONE);
                recentEmptyView.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            recentRecyclerView.setVisibility(View.GONE);
            recentEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rescans MediaStore, then re-sorts with the saved sort type through LoadVideosTask.
     */
    private void refreshVideos() {
        loadVideos();
        new LoadVideosTask().execute();
    }

    /**
     * The listener is set before the menu is inflated. This works because items are matched by id
     * only when clicked. View items save view_type and relayout, sort items save sort_type and
     * sort, "last play" reopens the player, and refresh rescans.
     */
    private void showMainMenu(View anchor) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), anchor);

        // Set a listener for item clicks
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    // Unlike the toggle button, these three cases do not change the toggle's icon.
                    case R.id.m_listview:
                        MyApplication.setPrefInt(S_MainActivity11.this, "view_type", 1);
                        setViewType(1);
                        return true;
                    case R.id.m_gridview:
                        MyApplication.setPrefInt(S_MainActivity11.this, "view_type", 2);
                        setViewType(2);
                        return true;
                    case R.id.m_titleview:
                        MyApplication.setPrefInt(S_MainActivity11.this, "view_type", 3);
                        setViewType(3);
                        return true;

                    case R.id.m_name:
                        MyApplication.setPrefInt(S_MainActivity11.this, "sort_type", 1);
                        sortVideos(1);
                        return true;

                    // There is no menu entry that saves sort type 2.
                    case R.id.m_amount:
                        MyApplication.setPrefInt(S_MainActivity11.this, "sort_type", 3);
                        sortVideos(3);
                        return true;

                    // Reverses the order currently shown, so choosing it twice restores the
                    // previous order. After a rescan, the saved type 4 reverses the fresh
                    // MediaStore order.
                    case R.id.m_reverseall:
                        MyApplication.setPrefInt(S_MainActivity11.this, "sort_type", 4);
                        sortVideos(4);
                        return true;

                    case R.id.m_lastplay:
                        // Needs both a connected service and a current video. Otherwise only a
                        // toast is shown.
                        if (playbackController.service == null || playbackController.currentVideo == null) {
                            Toast.makeText(S_MainActivity11.this, getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        final Intent intent = new Intent(S_MainActivity11.this, S_PlayVideoActivity.class);

                        AdsManager.getInstance(S_MainActivity11.this).showInterstitialAd(S_MainActivity11.this, new AdsManager.AdCloseCallback() {
                            @Override
                            public void onAdClosed() {
                                startActivity(intent);
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
                        return true;

                    // Rescans and re-sorts without reloading the recent list.
                    case R.id.m_refresh:
                        refreshVideos();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
        popup.show();
    }


    /**
     * Keeps the original extension and directory and replaces only the base name. If
     * getFileExtension gives mp4, "/Movies/a.mp4" with input "b" becomes "/Movies/b.mp4". It
     * returns false when the file is missing, the move fails or anything throws.
     */
    public boolean renameVideoFile(Context context, String filename, VideoModel video) {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        boolean isSuccess = false;
        try {
            String originalFileName = video.getPath();
            File currentFile = new File(originalFileName);
            if (currentFile.exists()) {
                File parentFile = currentFile.getParentFile();
                String extension = FileUtils.getFileExtension(video.getPath());
                File newFile = new File(parentFile, filename + "." + extension);
                // Models in recentVideos are the same objects as in RecentVideoList.recentList, so
                // the title and path updates below show up there too, but the saved preference is
                // not rewritten here.
                isSuccess = FileMover.moveFile(context, currentFile, newFile);
                if (isSuccess) {
                    // Removes the MediaStore row for the old path, then scans the new file so it
                    // gets a fresh row.
                    context.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{currentFile.getPath()});
                    MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{newFile.getAbsolutePath()}, null, null);
                    video.setVideoTitle(filename);
                    video.setPath(newFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Starts the service so it outlives this binding, then binds with BIND_AUTO_CREATE. The result
     * arrives later in serviceConnection. On Android O and above, a plain startService from the
     * background throws, and the catch then retries with startForegroundService.
     */
    public void startPlayerService() {
        serviceIntent = new Intent(this, VideoplayerService.class);
        try {
            startService(serviceIntent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(serviceIntent);
            else
                startService(serviceIntent);
        }
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Plays from the controller's saved position with the second argument true. It does nothing
     * until startPlayerService has set serviceIntent.
     */
    public void resumePlayback() {
        if (serviceIntent != null)
            PlaybackController.getInstance().service.playVideo(playbackController.position, true);
    }


    /**
     * Settings.canDrawOverlays needs API 23, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen answers RESULT_CANCELED either way, so the permission itself is read.
        if (overlayRequestCode == requestCode && Settings.canDrawOverlays(this)) {
            overlayPermissionGranted = true;
            resumePlayback();
        }
    }

    /**
     * Reorders a copy of the static RecentVideoList.folders off the main thread and puts it in
     * place on the main thread. Type 1 sorts by name, 3 by count, 4 reverses. Any other value
     * leaves the order unchanged but still refreshes the adapter and views.
     */
    class SortVideosTask extends AsyncTask<Void, Void, Void> {

        int sortType;
        ArrayList<VideoHeader> sortedFolders;
        // Copied where the task is made, on the main thread, so loadVideos and the shown list
        // never meet the sort.
        ArrayList<VideoHeader> folders = new ArrayList<>(RecentVideoList.folders);

        /**
         * Only types 1, 3 and 4 change the order. Any other value just republishes the copied
         * list.
         */
        SortVideosTask(int sortType) {
            this.sortType = sortType;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            switch (sortType) {
                // by name
                case 1:
                    // Collects the titles, sorts them ignoring case, then moves each header whose
                    // lowercased title equals a key into sortedFolders. For titles Movies, camera
                    // and Download the keys become camera, Download, Movies, and the headers
                    // follow that order.
                    sortedFolders = new ArrayList<>();
                    ArrayList<String> sortingKeys_name = new ArrayList<>();
                    for (int i = 0; i < folders.size(); i++) {
                        sortingKeys_name.add(folders.get(i).getTitle());
                    }
                    Collections.sort(sortingKeys_name, String::compareToIgnoreCase);

                    for (int i = 0; i < sortingKeys_name.size(); i++) {
                        for (int j = 0; j < folders.size(); j++) {

                            if (sortingKeys_name.get(i).toLowerCase().equals(folders.get(j).getTitle().toLowerCase())) {
                                sortedFolders.add(folders.get(j));
                                folders.remove(j);
                            }
                        }
                    }
                    // clear() empties only this task's copy. folders then points to the new list.
                    folders.clear();
                    folders = sortedFolders;
                    break;

                // by number of videos, largest first
                case 3:
                    // Sorts the video counts ascending, moves headers in that order, then reverses
                    // the result. Counts 2, 5 and 1 give keys 1, 2, 5 and a final order of 5, 2,
                    // 1.
                    sortedFolders = new ArrayList<>();
                    ArrayList<Integer> sortingKeys_amount = new ArrayList<>();
                    for (int i = 0; i < folders.size(); i++) {
                        sortingKeys_amount.add(folders.get(i).getVideoList().size());
                    }
                    Collections.sort(sortingKeys_amount);

                    for (int i = 0; i < sortingKeys_amount.size(); i++) {
                        for (int j = 0; j < folders.size(); j++) {

                            if (sortingKeys_amount.get(i).equals(folders.get(j).getVideoList().size())) {
                                sortedFolders.add(folders.get(j));
                                folders.remove(j);
                            }
                        }
                    }
                    folders.clear();
                    folders = sortedFolders;
                    Collections.reverse(folders);
                    break;

                // reverse current order
                case 4:
                    Collections.reverse(folders);
                    break;
            }
            return null;
        }

        /**
         * Runs on the main thread, replacing the static list and the adapter's list at the same
         * time, so the positions the folder listener receives match what is shown.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            RecentVideoList.folders = folders;
            folderAdapter.setFolderList(RecentVideoList.folders);

            if (RecentVideoList.folders.size() > 0) {
                folderRecyclerView.setVisibility(View.VISIBLE);
                noFolderView.setVisibility(View.GONE);
            } else {
                folderRecyclerView.setVisibility(View.GONE);
                noFolderView.setVisibility(View.VISIBLE);
            }
            // Dismisses the shared dialog, which may belong to LoadVideosTask.
            loadingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Reuses the shared dialog if one exists, creating it only when no load has run yet,
            // and shows it only if it is not already up.
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(S_MainActivity11.this);
                loadingDialog.setMessage("Please wait..!");
            }

            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
    }

    /**
     * AsyncTask.execute has to be called on the main thread, which is why LoadVideosTask posts
     * this call there.
     */
    public void sortVideos(int sortType) {
        new SortVideosTask(sortType).execute();
    }

    /**
     * 1 and 3 both give one column and 2 gives two. Any other value (no saved view type yet) is
     * the title view the button shows for it. A new manager is built each time because
     * a LayoutManager serves one RecyclerView.
     */
    public void setViewType(int viewType) {
        switch (viewType) {
            case 1:
                layoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
                break;
            case 2:
                layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
                break;
            default:
                layoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
                break;
        }
        // Must run after folderRecyclerView has been found in initViews.
        folderRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Up to API 22 the overlay permission comes with installation, so playback resumes directly.
     * Later versions resume only when the permission is already granted. Otherwise, with
     * userPrompt, this app's overlay settings page opens, and the answer comes back through
     * onActivityResult.
     */
    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context context, boolean userPrompt) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            resumePlayback();
        } else {
            if (Settings.canDrawOverlays(context)) {
                resumePlayback();
            } else if (userPrompt) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())), overlayRequestCode);
            }
        }
    }


    /**
     * Set once when the class loads. Read by the service connection, the last-play menu entry and
     * resumePlayback.
     */
    public static PlaybackController playbackController = PlaybackController.getInstance();

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation closes this screen instead of going to a parent activity.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids other than back and menu are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_menu:
                showMainMenu(v);
                break;
        }

    }

    /**
     * The order matters: initViews creates the adapters that loadRecentVideos and the sort task
     * call into, and the scan has to fill RecentVideoList.folders before LoadVideosTask queues the
     * sort.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_activity_main11);


        AdsManager.getInstance(this).showNativeAd(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdsManager.NativeAdCallback() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        app = MyApplication.getInstance();
        initViews();
        loadRecentVideos();
        loadVideos();
        // onPreExecute runs inside execute on this thread, so the loading dialog is already
        // showing when the check below dismisses it. The sort task's onPreExecute, which runs
        // later, shows it again.
        new LoadVideosTask().execute();
        folderListContainer.setVisibility(View.VISIBLE);
        // Starting the service last means the play handlers work only after this bind completes.
        startPlayerService();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when the controller holds a service, which onServiceConnected sets.
        if (PlaybackController.getInstance().service != null)
            unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        // Runs right after onCreate too, so the first launch scans MediaStore and sorts twice.
        // Each return to this screen rescans, re-sorts and reloads the history, which picks up
        // changes made on other screens.
        super.onResume();
        loadVideos();
        new LoadVideosTask().execute();
        loadRecentVideos();
        AdsManager.getInstance(this).resumeAds(this, new AdsManager.ResumeAdCallback() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

    }
}
