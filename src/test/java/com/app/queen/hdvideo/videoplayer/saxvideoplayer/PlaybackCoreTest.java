/*
 * Tests the shared PlaybackController singleton and a real VideoplayerService that every screen
 * binds to, using Robolectric. setUp clears the controller's public fields and the static recent
 * list. It then copies one test clip into two files under external Movies and makes them the app's
 * current folder. It also registers the service so a bindService call from any activity reaches
 * that one instance. Tests drive activities by clicks and menu listeners, then check the
 * controller, the service's SimpleExoPlayer, the overlay window and the saved recent list.
 * ExoPlayer reports on the main looper, so the helpers alternate idling that looper with short
 * sleeps.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_PlayVideoActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_VideoListActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_VideoSearchActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoHeader;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.TablayoutActivity.S_MainActivity11;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import playback.PlaybackController;
import playback.RecentVideoList;

@RunWith(RobolectricTestRunner.class)
public class PlaybackCoreTest {

    private MyApplication app;
    private VideoplayerService service;
    /**
     * The controller is a process-wide singleton, so its fields survive from one test to the next;
     * setUp resets every field the tests read.
     */
    private final PlaybackController pc = PlaybackController.getInstance();
    /**
     * Two copies of the same clip, so a two-item list exists for the next/previous buttons.
     */
    private File a, b;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the list loads before it is read
        // Clearing service to null lets the tests assert that opening a screen is what publishes a
        // service.
        pc.service = null;
        pc.currentVideo = null;
        pc.playlist = new ArrayList<>();
        pc.position = 0L;
        pc.popupPending = false;
        // The recent list is static and would otherwise keep entries from an earlier test.
        RecentVideoList.videos = new ArrayList<>();
        a = clip("a.mp4");
        b = clip("b.mp4");
        // The folder path is the files' shared parent, so both models belong to it.
        app.currentFolder = new VideoHeader("Movies", a.getParent(), new ArrayList<>(asList(model(a), model(b))));
        // The host's part: the bind of any screen reaches this real service.
        service = Robolectric.setupService(VideoplayerService.class);
        // Any bind to VideoplayerService is answered with this instance's binder, so each screen
        // and the controller end up on the same player.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoplayerService.class), service.onBind(null));
    }

    private static File clip(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        f.getParentFile().mkdirs();
        try (InputStream in = PlaybackCoreTest.class.getResourceAsStream("/clip.mp4")) {
            // REPLACE_EXISTING lets setUp copy over the files left by an earlier test.
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    private static VideoModel model(File f) {
        // Only the extension is stripped, so "b.mp4" becomes the title "b" that the recent-list
        // test expects.
        String title = f.getName().replace(".mp4", "");
        return new VideoModel(f.getName(), title, f.getPath(), "0:2", "Movies", "10 KB", "320x240", f.length(), "2024-01-01");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ExoPlayer loads on its own thread and reports on the main looper. */
    private static void waitReady(SimpleExoPlayer p) throws Exception {
        // At most 500 rounds, each advancing the looper 5 ms and sleeping 10 ms so ExoPlayer's
        // thread can post its state change; about five seconds of wall time before the assert
        // fails.
        for (int i = 0; i < 500 && p.getPlaybackState() != Player.STATE_READY; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(10);
        }
        assertEquals(Player.STATE_READY, p.getPlaybackState());
    }

    /** Lets the icon's 200 ms animation finish. */
    private static void settle() {
        // 300 ms leaves margin over the 200 ms animation so the drawable level is final when read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String playing(SimpleExoPlayer p) {
        // The current item's URI path, which is compared directly with java.io.File paths.
        return p.getCurrentMediaItem().playbackProperties.uri.getPath();
    }

    private static void layout(Activity act) {
        View decor = act.getWindow().getDecorView();
        // A RecyclerView has no child views until it has been measured and laid out, so getChildAt
        // would return null without this fixed 480x1600 pass.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
    }

    private static View row(Activity act, int list, int index) {
        layout(act);
        return ((RecyclerView) act.findViewById(list)).getChildAt(index);
    }

    private S_VideoListActivity openList() {
        S_VideoListActivity vl = Robolectric.buildActivity(S_VideoListActivity.class).setup().get();
        idle();
        return vl;
    }

    private S_PlayVideoActivity openPlayer() {
        S_PlayVideoActivity pv = Robolectric.buildActivity(S_PlayVideoActivity.class).setup().get();
        idle();
        return pv;
    }

    /** A screen's own way to start playing: playlist, current video, start position, play(position, false). */
    private void playing(File f, long position) {
        pc.service = service;
        pc.playlist = new ArrayList<>(asList(model(f)));
        pc.currentVideo = pc.playlist.get(0);
        service.playVideo(position, false);
    }

    /**
     * Reports whether any video renderer is disabled in the track selector's parameters; it is
     * used to check that the player screen shows the picture again after audio-only playback.
     */
    private boolean videoOff(SimpleExoPlayer p) {
        DefaultTrackSelector.Parameters params = ((DefaultTrackSelector) p.getTrackSelector()).getParameters();
        for (int i = 0; i < p.getRendererCount(); i++)
            if (p.getRendererType(i) == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO && params.getRendererDisabled(i))
                return true;
        return false;
    }

    @Test
    public void everyScreenStartsBindsAndPublishesTheOneService() throws Exception {
        // For each of the three screens, the class name is passed as the assert message, so a
        // failure names the screen.
        for (Class<? extends Activity> c : asList(S_MainActivity11.class, S_VideoListActivity.class, S_VideoSearchActivity.class)) {
            // Reset before each screen, so assertSame proves that this screen published the
            // service.
            pc.service = null;
            Activity act = Robolectric.buildActivity(c).setup().get();
            idle();
            Intent started = shadowOf(act).getNextStartedService();
            assertEquals(c.getSimpleName(), VideoplayerService.class.getName(), started.getComponent().getClassName());
            assertSame(c.getSimpleName(), service, pc.service);
        }
        // BaseVideoActivity, through the player screen: opened while an older service plays, it
        // publishes the bound one, and the screen's player is that service's player.
        VideoplayerService older = Robolectric.setupService(VideoplayerService.class);
        pc.service = older;
        pc.playlist = new ArrayList<>(asList(model(a), model(b)));
        pc.currentVideo = pc.playlist.get(0);
        older.playVideo(0L, false);
        S_PlayVideoActivity pv = openPlayer();
        assertEquals(VideoplayerService.class.getName(), shadowOf(pv).getNextStartedService().getComponent().getClassName());
        assertSame(service, pc.service);
        assertSame(service.getPlayer(), pc.getPlayer());
    }

    @Test
    public void tappedVideoPlaysAndThePlayerScreenDrivesIt() throws Exception {
        S_VideoListActivity vl = openList();
        View first = row(vl, R.id.recyclerView, 0);
        // The first row can hold either file depending on the list's order, so the expected path
        // is derived from the row's title.
        String title = ((TextView) first.findViewById(R.id.txt_row_title)).getText().toString();
        first.performClick();
        idle();
        Intent next = shadowOf(vl).getNextStartedActivity();
        assertEquals(S_PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        SimpleExoPlayer p = pc.getPlayer();
        assertSame(service.getPlayer(), p);
        waitReady(p);
        assertEquals(new File(a.getParent(), title + ".mp4").getPath(), playing(p));
        assertEquals(playing(p), pc.getCurrentPath());
        assertTrue(p.isPlaying());
        // A position under two seconds shows playback began near the start and not at a resumed
        // offset.
        assertTrue(p.getCurrentPosition() < 2000);

        S_PlayVideoActivity pv = Robolectric.buildActivity(S_PlayVideoActivity.class, next).setup().get();
        ImageView playPause = pv.findViewById(R.id.btnPlayPause);
        settle();
        assertEquals(1, playPause.getDrawable().getLevel()); // the pause bars
        playPause.performClick();
        settle();
        assertFalse(p.getPlayWhenReady());
        assertEquals(0, playPause.getDrawable().getLevel()); // the play triangle
        playPause.performClick();
        settle();
        assertTrue(p.getPlayWhenReady());
        assertEquals(1, playPause.getDrawable().getLevel());
        // A toggle pauses; the following play must leave the player playing again.
        pc.togglePlayback();
        pc.play();
        assertTrue(p.getPlayWhenReady());

        int first_ = pc.getCurrentIndex();
        // With two items this maps index 0 to 1 and 1 to 0, so the button chosen below always
        // moves toward the other video.
        int other = 1 - first_;
        pv.findViewById(other == 1 ? R.id.btn_skip_next : R.id.btn_skip_pre).performClick();
        assertEquals(other, pc.getCurrentIndex());
        waitReady(p);
        assertEquals(pc.playlist.get(other).getPath(), playing(p));
        assertEquals(playing(p), pc.getCurrentPath());
        assertTrue(p.getPlayWhenReady());
        // At the end of the list the button stays where it is.
        pv.findViewById(other == 1 ? R.id.btn_skip_next : R.id.btn_skip_pre).performClick();
        assertEquals(other, pc.getCurrentIndex());
        pv.findViewById(other == 1 ? R.id.btn_skip_pre : R.id.btn_skip_next).performClick();
        assertEquals(first_, pc.getCurrentIndex());
    }

    @Test
    public void playerScreenHandsThePlayingVideoToTheFloatingWindow() throws Exception {
        // The overlay permission is granted so the popup button can open its window.
        ShadowSettings.setCanDrawOverlays(true);
        playing(a, 0L);
        S_PlayVideoActivity pv = openPlayer();
        SimpleExoPlayer p = pc.getPlayer();
        waitReady(p);
        assertFalse(pc.isPopupActive());

        pv.findViewById(R.id.btn_popup).performClick();
        idle();
        assertTrue(pv.isFinishing());
        assertTrue(pc.isPopupActive());
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        View window = null;
        // Scans the window manager's added views for the one holding the popup player view; the
        // last match is kept.
        for (View v : wm.getViews()) if (v.findViewById(R.id.popup_player_view) != null) window = v;
        assertSame(p, ((PlayerView) window.findViewById(R.id.popup_player_view)).getPlayer());
        waitReady(p);
        assertEquals(a.getPath(), playing(p));
        assertTrue(p.getPlayWhenReady());

        // The screens' hide call removes the window; the sound goes on.
        service.releasePlayer();
        assertFalse(pc.isPopupActive());
        assertFalse(wm.getViews().contains(window));
        assertTrue(p.getPlayWhenReady());

        // Without the overlay permission no window is opened; the video still plays.
        ShadowSettings.setCanDrawOverlays(false);
        // The second argument asks for the popup; with the permission now withdrawn the call still
        // keeps the player playing.
        service.playVideo(0L, true);
        assertFalse(pc.isPopupActive());
        assertTrue(p.getPlayWhenReady());
    }

    @Test
    public void playAsAudioPlaysSoundWithoutAnyScreen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        S_VideoListActivity vl = openList();
        row(vl, R.id.recyclerView, 1).findViewById(R.id.iv_row_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu m = popup.getMenu();
        // The listener is invoked directly for the item titled "Play as audio", as a shown popup
        // is not clicked through its views here.
        for (int i = 0; i < m.size(); i++)
            if (m.getItem(i).getTitle().toString().equals("Play as audio"))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
        idle();

        // No activity started shows the sound plays without opening the player screen.
        assertNull(shadowOf(vl).getNextStartedActivity());
        SimpleExoPlayer p = pc.getPlayer();
        waitReady(p);
        assertTrue(p.isPlaying());
        assertEquals(pc.playlist.get(1).getPath(), playing(p));
        assertFalse(pc.isPopupActive());

        // The list's recent-play button then opens the player screen on that video, with its picture.
        vl.findViewById(R.id.ivrecentplay).performClick();
        // The player screen is built from the intent that the recent-play button started.
        Robolectric.buildActivity(S_PlayVideoActivity.class, shadowOf(vl).getNextStartedActivity()).setup();
        idle();
        assertEquals(pc.playlist.get(1).getPath(), playing(p));
        assertFalse(videoOff(p));
    }

    @Test
    public void recentListSavedByThePlayerScreenIsReadBackByTheMainScreen() throws Exception {
        playing(b, 0L);
        S_PlayVideoActivity pv = openPlayer();
        waitReady(pc.getPlayer());
        // the player screen's once-a-second tick records the video once it is ready
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The saved preference string holds the path of the video that was played.
        assertTrue(MyApplication.getPrefString(app, "recent_list").contains(b.getPath()));

        RecentVideoList.videos = new ArrayList<>();
        RecentVideoList.recentList = new ArrayList<>(); // a new process: only the saved list is left
        S_MainActivity11 ma = Robolectric.buildActivity(S_MainActivity11.class).setup().get();
        idle();
        // The first history row on the main screen comes from the saved preference alone.
        View recent = row(ma, R.id.rect_history, 0);
        assertEquals("b", ((TextView) recent.findViewById(R.id.txt_row_title)).getText().toString());
        playing(a, 0L);
        openPlayer();
        waitReady(pc.getPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String saved = MyApplication.getPrefString(app, "recent_list");
        // Playing a second video adds it without dropping the first.
        assertTrue(saved.contains(b.getPath()) && saved.contains(a.getPath()));
    }
}
