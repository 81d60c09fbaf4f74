/*
 * Tests the player screen with Robolectric, over the real service's SimpleExoPlayer. Before each
 * test a service is started and bound, and a folder of two clips is set up, "one" of thirty
 * seconds and "two". The first list row is then clicked, and the player activity is built from the
 * intent that click started. Tests act through views, seek bar listeners, dispatched touch events
 * and dialogs. They check player state, drawables, preferences, requested orientation and written
 * files. Time advances through tick, which idles the main looper in 10 ms steps. Each step also
 * sleeps briefly so ExoPlayer's own thread can post progress.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.app.queen.hdvideo.videoplayer.saxvideoplayer.R.drawable.*;
import static com.app.queen.hdvideo.videoplayer.saxvideoplayer.R.id.*;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.*;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.*;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil.ActivityHelper;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import com.google.android.exoplayer2.*;
import com.google.android.exoplayer2.ui.*;
import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import playback.PlaybackController;

/** The player screen, opened from a folder list, over the real service's player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * A process-wide singleton; openFromFolder resets its service so the new screen publishes the
     * freshly started one.
     */
    PlaybackController pc = PlaybackController.getInstance();
    File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
    SimpleExoPlayer player;
    S_PlayVideoActivity a;
    /**
     * Kept so tests can pause and resume the same activity instance.
     */
    org.robolectric.android.controller.ActivityController<S_PlayVideoActivity> c;

    /**
     * Copies a clip resource into Movies and returns its model; Files.copy without a replace
     * option throws if the target already exists. The duration text "00:30" is set even for the
     * second clip.
     */
    VideoModel video(String title, String res) throws Exception {
        dir.mkdirs();
        File f = new File(dir, title + ".mp4");
        Files.copy(getClass().getResourceAsStream(res), f.toPath());
        return new VideoModel(title + ".mp4", title, f.getPath(), "00:30", "Movies", "2 KB", "16x16", f.length(), "2024");
    }

    /** No codecs here: ExoPlayer enables no renderer and plays on its own clock. */
    @Before
    public void openFromFolder() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pc.service = null;
        // A static flag that would otherwise carry an earlier test's repeat setting into this one.
        S_PlayVideoActivity.repeatOn = false;
        VideoplayerService svc = Robolectric.setupService(VideoplayerService.class);
        player = svc.getPlayer();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoplayerService.class), svc.onBind(null));
        // "one" is the thirty-second clip and comes first, so row 0 opens it.
        MyApplication.getInstance().currentFolder = new VideoHeader("Movies", dir.getPath(), new ArrayList<>(Arrays.asList(video("one", "/clip30s.mp4"), video("two", "/clip.mp4"))));
        S_VideoListActivity list = Robolectric.buildActivity(S_VideoListActivity.class).setup().get();
        layout(list);
        ((RecyclerView) list.findViewById(recyclerView)).getChildAt(0).performClick();
        // The activity controller is stored as well, so lifecycle calls can be driven later.
        a = (c = Robolectric.buildActivity(S_PlayVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup()).get();
        ready();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void tick(long ms) throws Exception {
        // One 10 ms looper step per loop, so tick(1100) runs 110 steps; the 1 ms sleep gives the
        // player thread time to report.
        for (long t = 0; t < ms; t += 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(1); }
    }

    void ready() throws Exception {
        // Each round is a single 10 ms step, so at most 300 steps pass before the assert. The
        // extra 1.1 s afterwards lets the screen's once-a-second updater run at least once.
        for (int i = 0; i < 300 && player.getPlaybackState() != Player.STATE_READY; i++) tick(10);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        tick(1100);
    }

    static void layout(Activity x) {
        idle();
        View d = x.getWindow().getDecorView();
        // ORing EXACTLY with the size builds an exact measure spec, as EXACTLY sets only the high
        // mode bits. The 470 px height is the one the gesture arithmetic in the tests uses.
        d.measure(MeasureSpec.EXACTLY | 320, MeasureSpec.EXACTLY | 470);
        d.layout(0, 0, 320, 470);
    }

    long pos() { return player.getCurrentPosition(); }
    View v(int id) { return a.findViewById(id); }
    int vis(int id) { return v(id).getVisibility(); }
    void click(int id) { v(id).performClick(); idle(); }
    String text(int id) { return text(v(id)); }
    static String text(View t) { return ((TextView) t).getText().toString(); }
    /**
     * The resource id the drawable was created from, compared with R.drawable ids.
     */
    int icon(int id) { return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId(); }
    boolean playing(String name) { return player.getCurrentMediaItem().playbackProperties.uri.getPath().endsWith("/" + name); }
    /**
     * Events are built with down time and event time 0 and delivered to the control view, which
     * handles the gestures.
     */
    void touch(int action, float x, float y) { v(player_control_view).dispatchTouchEvent(obtain(0, 0, action, x, y, 0)); }
    /**
     * Starts at y 300 and makes a short 10 px move to begin the gesture; the final y then sets the
     * amount, measured from 300.
     */
    void drag(float x, float y) { touch(ACTION_DOWN, x, 300); touch(ACTION_MOVE, x, 290); touch(ACTION_MOVE, x, y); }
    /**
     * A mostly horizontal stroke; the 10 px vertical change is far smaller than the horizontal
     * distance.
     */
    void swipe(float x0, float x1) { touch(ACTION_DOWN, x0, 200); touch(ACTION_UP, x1, 210); }

    /**
     * Pauses first if playing, then replays a seek bar drag to ms. The position is then exact and
     * does not move before the skip and swipe checks read it.
     */
    void pauseAt(int ms) {
        if (player.getPlayWhenReady()) click(btnPlayPause);
        SeekBar seek = (SeekBar) v(seek_song);
        var l = shadowOf(seek).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(seek);
        seek.setProgress(ms);
        l.onStopTrackingTouch(seek);
    }

    @Test
    public void playbackControlsFollowThePlayer() throws Exception {
        assertEquals("one", text(tvname));
        assertSame(player, ((PlayerView) v(player_view)).getPlayer());
        assertTrue(MyApplication.getPrefString(app, "recent_list").contains("\"videoTitle\":\"one\""));
        SeekBar seek = (SeekBar) v(seek_song);
        // The seek bar's range is the clip length in milliseconds.
        assertEquals(30000, seek.getMax());
        int was = seek.getProgress();
        tick(2000);
        // Two seconds of ticks must move the bar by at least one second, showing the updater runs.
        assertTrue(seek.getProgress() >= was + 1000);
        ImageView playPause = (ImageView) v(btnPlayPause);
        assertEquals(1, playPause.getDrawable().getLevel());
        // The first click pauses (on is false) and the second resumes.
        for (boolean on : new boolean[]{false, true}) {
            click(btnPlayPause);
            tick(300);
            assertEquals(on, player.getPlayWhenReady());
            assertEquals(on ? 1 : 0, playPause.getDrawable().getLevel());
        }
        var drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // While the thumb is held, the updater must not overwrite it, so the progress still reads
        // 20000 a second later.
        seek.setProgress(20000);
        tick(1000);
        assertEquals(20000, seek.getProgress());
        drag.onStopTrackingTouch(seek);
        // Releasing the thumb seeks the player; 100 ms of tolerance covers playback after the
        // seek.
        assertEquals(20000, pos(), 100);
        tick(2000);
        assertTrue(seek.getProgress() > 21000);
        pauseAt(15000);
        int[] skips = {btn_skip_pre_10s, btn_skip_pre_10s, btn_skip_next_10s, btn_skip_next_10s, btn_skip_next_10s};
        // From 15000, back 10 s gives 5000, and again clamps at 0. Forward gives 10000, then
        // 20000. A third forward step leaves 20000, since 30000 would reach the end of the
        // thirty-second clip.
        long[] at = {5000, 0, 10000, 20000, 20000};
        for (int i = 0; i < 5; i++) {
            click(skips[i]);
            assertEquals(at[i], pos());
        }
        layout(a);
        RecyclerView rows = (RecyclerView) v(recyclerView_playlist);
        // The row of the playing video is drawn in a highlight colour.
        assertEquals(0xFFFF8E01, ((TextView) rows.getChildAt(0)).getCurrentTextColor());
        assertEquals("two", text(rows.getChildAt(1)));
        click(btn_skip_next);
        ready();
        assertTrue(playing("two.mp4"));
        assertEquals("two", text(tvname));
        // The recent list records "one" before "two".
        assertTrue(MyApplication.getPrefString(app, "recent_list").matches(".*\"one\".*\"two\".*"));
        click(btn_skip_pre);
        ready();
        assertEquals("one", text(tvname));
        layout(a);
        // Tapping a playlist row plays that video and closes the playlist panel.
        rows.getChildAt(1).performClick();
        assertTrue(playing("two.mp4"));
        assertEquals(GONE, vis(ll_playlist));
        // The repeat button cycles repeat mode 0, 1, 0, and each mode has its own icon.
        for (int mode : new int[]{0, 1, 0}) {
            assertEquals(mode, player.getRepeatMode());
            assertEquals(mode == 0 ? video_loop : aa_repeaton, icon(btn_repeatModemy));
            click(btn_repeatModemy);
        }
        click(ivBack);
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingAndReturningKeepsPauseRepeatAndTheUpdater() throws Exception {
        // Repeat is switched on and playback paused before leaving, so a pause and resume must
        // keep both.
        click(btn_repeatModemy);
        click(btnPlayPause);
        c.pause();
        assertFalse(player.getPlayWhenReady());
        c.resume();
        assertFalse(player.getPlayWhenReady());
        assertEquals(1, player.getRepeatMode());
        assertEquals(aa_repeaton, icon(btn_repeatModemy));
        // Playing when the screen is left, the player is paused and then resumes with the screen.
        click(btnPlayPause);
        c.pause();
        assertFalse(player.getPlayWhenReady());
        c.resume();
        assertTrue(player.getPlayWhenReady());
        SeekBar seek = (SeekBar) v(seek_song);
        int was = seek.getProgress();
        tick(2000);
        // The progress updater keeps working after the resume.
        assertTrue(seek.getProgress() >= was + 1000);
    }

    @Test
    public void singleVideoPausesAndReplaysOnceEnded() throws Exception {
        // Removing the second entry leaves a one-video playlist.
        pc.playlist.remove(1);
        click(btnPlayPause);
        long at = pos();
        click(btnPlayPause);
        assertTrue(player.getPlayWhenReady());
        assertTrue(pos() >= at);
        player.seekTo(29800);
        // After seeking 200 ms before the end, up to 100 ticks are allowed for the player to reach
        // ENDED.
        for (int i = 0; i < 100 && player.getPlaybackState() != Player.STATE_ENDED; i++) tick(10);
        click(btnPlayPause);
        assertTrue(player.getPlayWhenReady());
        // Play at the end restarts from the start, so the position is under a second.
        assertTrue(pos() < 1000);
    }

    @Test
    public void controlsAutoHideLockAndRotate() throws Exception {
        PlayerControlView pcv = (PlayerControlView) v(player_control_view);
        // Controls start hidden.
        assertEquals(GONE, vis(toolbar));
        click(layout_all_control_container);
        assertEquals(VISIBLE, vis(toolbar));
        // Still visible after 2.5 s and gone by 3.5 s, so the auto-hide delay falls between the
        // two.
        tick(2500);
        assertEquals(VISIBLE, vis(toolbar));
        tick(1000);
        assertEquals(GONE, vis(toolbar));
        assertFalse(pcv.isVisible());
        click(layout_all_control_container);
        // Locking hides the toolbar, shows the unlock button and fixes the orientation.
        click(btnLock);
        tick(600);
        assertEquals(GONE, vis(toolbar));
        assertEquals(VISIBLE, vis(btnEnableAllControl));
        assertEquals(7, a.getRequestedOrientation());
        for (int i = 0; i < 35; i++) { tick(100); Thread.sleep(100); } // idle while the video plays
        assertEquals(GONE, vis(btnEnableAllControl));
        // While locked, tapping the screen does not bring the toolbar back.
        click(layout_all_control_container);
        assertEquals(GONE, vis(toolbar));
        click(btnEnableAllControl);
        assertEquals(GONE, vis(btnEnableAllControl));
        assertEquals(VISIBLE, vis(toolbar));
        // Unlocking brings the toolbar back and changes the requested orientation.
        assertEquals(10, a.getRequestedOrientation());
        int[] cycle = {7, 6, 10};
        int[] art = {ic_lock_portrait, ic_lock_landscape, ic_auto_rotate};
        // Each press moves one step through the cycle, setting the orientation and the matching
        // icon. The orientation is also stored in ActivityHelper.
        for (int i = 0; i < 3; i++) {
            click(btn_btnRotation);
            assertEquals(cycle[i], a.getRequestedOrientation());
            assertEquals(art[i], icon(btn_btnRotation));
            assertEquals(cycle[i], ActivityHelper.getInstance(app).getOrientation());
        }
        click(btn_CloseList);
        assertEquals(GONE, vis(ll_playlist));
    }

    @Test
    public void gesturesSetBrightnessVolumeAndSeek() throws Exception {
        Settings.System.putInt(a.getContentResolver(), "screen_brightness", 128);
        drag(50, 253); // 47 px up on a 470 px screen: +30%
        assertEquals(VISIBLE, vis(brightness_slider_container));
        // The drag adds 30 points to the starting system brightness of 128, giving 80%; the window
        // attribute then holds 0.8.
        assertEquals("80%", text(brigtness_perc_center_text));
        assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(video_ic_player_brightness_high, icon(iv_brightness_touch));
        touch(ACTION_UP, 50, 253);
        // Lifting the finger hides the slider.
        assertEquals(GONE, vis(brightness_slider_container));
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A 94 px drag upward, from 300 to 206.
        drag(250, 206);
        assertEquals("93%", text(tv_vol_centerText));
        assertEquals(video_volume, icon(img_volumeCenter));
        // 5 + 15 * 94 * 3 / 470 = 14, then the volume bar sets 93 / 6.66 = 13
        assertEquals(13, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume gesture changes the stream volume, not the player's own volume.
        assertEquals(1f, player.getVolume(), 0f);
        pauseAt(10000);
        // 200 px to the right adds 7 s, so 10000 becomes 17000. The two 200 px swipes to the left
        // then go to 10000 and 3000.
        swipe(60, 260);
        assertEquals(17000, pos());
        swipe(260, 60);
        swipe(260, 60);
        assertEquals(3000, pos());
    }

    @Test
    public void speedDialogSetsPlayerSpeed() throws Exception {
        assertEquals("1.00x", text(tvspeed));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // A stored progress of 150 is loaded when the dialog opens; 4 ^ (1.5 - 1) gives 2.00x.
        prefs.edit().putInt("PLAYSPEED", 150).commit();
        click(ll_speed);
        Dialog d = ShadowDialog.getLatestDialog();
        SeekBar bar = d.findViewById(seekbar_playback);
        TextView value = d.findViewById(value_playback);
        assertEquals(150, bar.getProgress());
        assertEquals("2.00x", text(value));
        int[] progress = {50, 0, 200};
        String[] speed = {"0.50", "0.25", "4.00"}; // 4 ^ (progress / 100 - 1)
        for (int i = 0; i < 3; i++) {
            bar.setProgress(progress[i]);
            assertEquals(speed[i] + "x", text(value));
            assertEquals(speed[i] + "x", text(tvspeed));
            assertEquals(Float.parseFloat(speed[i]), player.getPlaybackParameters().speed, 0.001f);
            // Each change is saved as the raw progress, not as the speed.
            assertEquals(progress[i], prefs.getInt("PLAYSPEED", -1));
        }
        // The reset icon closes the dialog. The last speed, 4.00x, is then restored after a pause
        // and resume.
        d.findViewById(reset_playback_icon).performClick();
        assertFalse(d.isShowing());
        c.pause();
        c.resume();
        assertEquals(4f, player.getPlaybackParameters().speed, 0.001f);
        assertEquals("4.00x", text(tvspeed));
    }

    @Test
    public void muteNightModeAndInfo() {
        for (float volume : new float[]{0f, 1f}) {
            // Mute sets the player volume to 0, and a second press sets it back to 1.
            click(btn_muteunmute);
            assertEquals(volume, player.getVolume(), 0f);
            assertEquals(volume == 0 ? mute_press : mute_unpress, icon(btn_muteunmute));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(VISIBLE, vis(overlay)); // the screen starts dimmed
        for (int dim : new int[]{GONE, VISIBLE}) {
            click(btn_nightmode);
            assertEquals(dim, vis(overlay));
            // NIGHTMODE holds 1 while the overlay is gone and 0 while it is shown.
            assertEquals(dim == GONE ? 1 : 0, prefs.getInt("NIGHTMODE", -1));
            assertEquals(dim == GONE ? ic_night_mode_on : ic_night, icon(btn_nightmode));
        }
        prefs.edit().putInt("NIGHTMODE", 1).commit(); // dimming turned off earlier
        // A second screen, built with no intent, reads NIGHTMODE 1 and starts without the overlay;
        // its speed label reads 1.00x.
        S_PlayVideoActivity b = Robolectric.buildActivity(S_PlayVideoActivity.class).setup().get();
        assertEquals(GONE, b.findViewById(overlay).getVisibility());
        assertEquals("1.00x", text(b.findViewById(tvspeed)));
        // This acts on the first screen, through the field a.
        click(btn_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("one", text(info.findViewById(txtVideoTitle)));
        assertEquals("mp4", text(info.findViewById(txtFormat_value)));
        assertEquals(new File(dir, "one.mp4").getPath(), text(info.findViewById(txtLocation_value)));
    }

    @Test
    public void screenshotPreviewSaveShareAndClose() throws Exception {
        // Reflection reaches FileProvider's static cache of path roots, which would otherwise
        // outlive a test.
        java.lang.reflect.Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear(); // an earlier test's roots
        ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        // Every media source reports 60 s. The create listener captures the shadow, so the sound
        // started by a screenshot can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> sound[0] = shadow);
        // Registers a 17x13 frame at the current position, in microseconds, for the metadata
        // retriever. The preview's height of 13 then shows that this frame was used.
        Runnable frame = () -> ShadowMediaMetadataRetriever.addFrame(new File(dir, "one.mp4").getPath(), pos() * 1000, Bitmap.createBitmap(17, 13, Bitmap.Config.ARGB_8888));
        frame.run();
        click(btn_screenshot);
        // Taking a screenshot pauses playback.
        assertFalse(player.getPlayWhenReady());
        assertEquals(13, ((ImageView) v(di_ss)).getDrawable().getIntrinsicHeight());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        assertEquals(VISIBLE, vis(ss_layout));
        click(tv_ss_save);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HD Video Player").listFiles();
        // The saved name has an eight-digit and a six-digit group and a .jpg extension.
        assertTrue(saved[0].getName().matches("Screenshort_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(saved[0].length() > 0);
        assertEquals("Save  Sucessfully", ShadowToast.getTextOfLatestToast());
        assertEquals(GONE, vis(ss_layout));
        // Saving closes the preview and resumes playback.
        assertTrue(player.getPlayWhenReady());
        frame.run(); // the frame where the video now is
        click(btn_screenshot);
        click(tv_ss_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://" + a.getPackageName() + ".provider/"));
        click(btn_screenshot);
        click(iv_ss_close);
        assertEquals(GONE, vis(ss_layout));
        for (File s : saved[0].getParentFile().listFiles()) s.delete();
        saved[0].getParentFile().delete();
        saved[0].getParentFile().createNewFile(); // a file where the folder should be
        click(btn_screenshot);
        click(tv_ss_share);
        // With a plain file in place of the folder, sharing starts no activity and reports the
        // failure in a toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Screenshot not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupHandsVideoToServiceWindow() throws Exception {
        click(btn_popup);
        // Without the overlay permission the popup button opens the system screen that grants it.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        long at = pc.position;
        click(btn_popup);
        assertTrue(pc.isPopupActive());
        assertTrue(a.isFinishing());
        // The popup continues from the position the controller held, within 100 ms.
        assertEquals(at, pos(), 100);
    }

    @Test
    public void gestureLimitsAndLandscapeLock() throws Exception {
        Settings.System.putInt(a.getContentResolver(), "screen_brightness", 128);
        // A drag downward to the bottom edge stops at 1%, not at zero, and shows the
        // low-brightness icon.
        drag(50, 460);
        assertEquals("1%", text(brigtness_perc_center_text));
        assertEquals(video_ic_player_brightness_low, icon(iv_brightness_touch));
        drag(250, 460);
        // At 0% volume the player's own volume is also set to 0, and the muted icon is shown.
        assertEquals("0%", text(tv_vol_centerText));
        assertEquals(video_volume_off, icon(img_volumeCenter));
        assertEquals(0f, player.getVolume(), 0f);
        pauseAt(5000);
        swipe(60, 210); // 150 px: too short
        swipe(260, 60); // back past 0: ignored
        assertEquals(5000, pos());
        pauseAt(25000);
        swipe(60, 260); // forward past the end: ignored
        assertEquals(25000, pos());
        // In landscape, locking requests a landscape orientation and shows the landscape lock
        // icon.
        RuntimeEnvironment.setQualifiers("+land");
        click(layout_all_control_container);
        click(btnLock);
        assertEquals(6, a.getRequestedOrientation());
        assertEquals(ic_lock_landscape, icon(btn_btnRotation));
    }
}
