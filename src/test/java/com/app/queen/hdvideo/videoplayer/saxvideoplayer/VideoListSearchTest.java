/*
 * Drives the folder video list and the search screen under Robolectric, through their rows, row
 * popup menus, dialogs and the playback service they bind to. setUp resets the shared
 * PlaybackController and RecentVideoList state, answers MediaStore queries from Store, runs
 * AsyncTasks inline and makes each bindService to VideoplayerService return the binder of the one
 * service instance the tests inspect. openFolder must put the folder into MyApplication before the
 * list activity is built. rows lays out the window so the RecyclerView has children to read. menu,
 * started and playing then read what a tap did: the popup titles, the next launched screen and the
 * service player's current item.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.*;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.*;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.TablayoutActivity.S_MainActivity11;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import playback.PlaybackController;
import playback.RecentVideoList;

/** The folder video list (S_VideoListActivity) and search (S_VideoSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideoListSearchTest {
    /** Host stand-in for MediaStore: answers the main screen's scan with these rows. */
    public static class Store extends ContentProvider {
        /**
         * Rows that each query returns. Only the main-screen search test sets them, before it
         * builds the main screen whose scan reads them.
         */
        static List<VideoModel> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a cursor holding exactly the requested columns and ignores the selection,
         * arguments and sort order, so every query gets all rows in list order. _data,
         * _display_name and title come from the model, duration is fixed at 61000 and any other
         * column gets "x". The search test expects scanned rows to show a duration of 1:1, not the
         * 1:0n text that video() builds, so the duration shown there comes from this column.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (VideoModel v : rows) {
                List<Object> r = new ArrayList<>();
                for (String col : p) r.add(col.equals("_data") ? v.getPath() : col.equals("_display_name") ? v.getName()
                        : col.equals("title") ? v.getVideoTitle() : col.equals("duration") ? 61000 : "x");
                c.addRow(r);
            }
            return c;
        }
        /**
         * The other provider operations do nothing and report null or 0.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Class name that started() returns when the player screen is launched.
     */
    static final String PV = S_PlayVideoActivity.class.getName();
    Application app;
    VideoplayerService svc;
    /**
     * Process-wide singleton, so setUp clears the fields a previous test may have left set.
     */
    PlaybackController pc = PlaybackController.getInstance();
    /**
     * The last folder name "x" matches the header name openFolder passes, and the "/x/clip.mp4"
     * ending the share test expects.
     */
    File dir = new File(Environment.getExternalStorageDirectory(), "Movies/x");

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Emptying FileProvider's static cache makes the share URI map against this test's storage
        // directory, not the directory a previous test cached.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // an earlier test's storage dir
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Each AsyncTask runs synchronously on the thread that executes it. One test replaces this
        // with a queue so it can run each task itself.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Content queries to the MediaStore authority reach Store instead of the real media
        // database.
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        pc.service = null; pc.currentVideo = null; pc.position = 0; pc.popupPending = false;
        RecentVideoList.videos.clear();
        // A fresh list, because the search screen filters this list and some tests add videos to
        // it directly.
        RecentVideoList.allVideos = new ArrayList<>();
        svc = Robolectric.setupService(VideoplayerService.class);
        // Any bindService to this component is handed svc's binder, so the activities drive the
        // same player that playing() and isPopupActive() read.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoplayerService.class), svc.onBind(null));
        // The folder must exist before video() writes files into it.
        dir.mkdirs();
    }

    /**
     * Writes a real file of `bytes` zero bytes, so rename and delete act on the disk. For bytes 12
     * the duration text is "1:02" (12 % 10 = 2) and the size text is "12 B".
     */
    VideoModel video(String title, int bytes) throws Exception {
        File f = new File(dir, title + ".mp4");
        Files.write(f.toPath(), new byte[bytes]);
        return new VideoModel(title + ".mp4", title, f.getPath(), "1:0" + bytes % 10, "x", bytes + " B", "16x16", bytes, "2024-01-01");
    }

    /**
     * Runs every task queued on the main looper.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void await(BooleanSupplier done) throws Exception {
        // Polls for up to about 5 s (500 rounds of 10 ms) because search filtering may finish off
        // the main thread. The assert then fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { idle(); Thread.sleep(10); }
        assertTrue(done.getAsBoolean());
    }

    S_VideoListActivity openFolder(VideoModel... videos) {
        // A resizable copy, since the fixed-size list from asList could not shrink when a row is
        // deleted.
        MyApplication.getInstance().currentFolder = new VideoHeader("x", dir.getPath(), new ArrayList<>(asList(videos)));
        S_VideoListActivity a = Robolectric.buildActivity(S_VideoListActivity.class).setup().get();
        // Runs the loading work the activity posted during setup.
        idle();
        return a;
    }

    /** The shown rows: "title|duration|size". */
    static List<String> rows(Activity a, int id) {
        View d = a.getWindow().getDecorView();
        // Without an explicit measure and layout, Robolectric lays out no RecyclerView children
        // and the list reads as empty. 480x1600 px leaves room for every row these tests use.
        d.measure(exactly(480), exactly(1600));
        d.layout(0, 0, 480, 1600);
        RecyclerView rv = a.findViewById(id);
        List<String> out = new ArrayList<>();
        // A hidden list reads as empty even if it still holds children.
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            out.add(text(r, R.id.txt_row_title) + "|" + text(r, R.id.txt_row_duration) + "|" + text(r, R.id.txt_row_size));
        }
        return out;
    }

    static int exactly(int px) { return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Calls rows first so the list is laid out before getChildAt.
     */
    static View row(Activity a, int id, int i) { rows(a, id); return ((RecyclerView) a.findViewById(id)).getChildAt(i); }

    /** Taps the row's menu item with this title; returns the menu's titles. */
    static List<String> menu(View row, String title) {
        row.findViewById(R.id.iv_row_menu).performClick();
        // Robolectric keeps the popup that the menu icon just showed.
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < m.getMenu().size(); i++) {
            titles.add(m.getMenu().getItem(i).getTitle().toString());
            // Fires the click listener directly on the matching item but keeps looping, so the
            // full title list is still returned. If no title matches, nothing is tapped.
            if (titles.get(i).equals(title)) shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().getItem(i));
        }
        // Runs any work that the menu action posted.
        idle();
        return titles;
    }

    /**
     * Throws if the player has no current item, so tests that expect none check
     * getCurrentMediaItem() directly.
     */
    String playing() { return svc.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString(); }

    /**
     * Consumes the next started intent. It gives the class name for an explicit intent, the action
     * (such as the chooser) for an implicit one, and null when nothing was started.
     */
    static String started(Activity a) { Intent i = shadowOf(a).getNextStartedActivity(); return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName(); }

    static String dialogText(int id) { return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString(); }

    @Test
    public void folderListShowsSortedRowsBackAndRecentPlay() throws Exception {
        // Sort type 1 gives these titles in alphabetical order: Alpha, mid, zeta.
        MyApplication.setPrefInt(app, "sort_type", 1);
        S_VideoListActivity a = openFolder(video("zeta", 3), video("Alpha", 12), video("mid", 5));
        assertEquals("x", ((TextView) a.findViewById(R.id.tv_folderName)).getText().toString());
        // Durations end in bytes % 10, so 12 bytes gives 1:02 and 3 bytes gives 1:03.
        assertEquals(asList("Alpha|1:02|12 B", "mid|1:05|5 B", "zeta|1:03|3 B"), rows(a, R.id.recyclerView));
        assertEquals(View.GONE, a.findViewById(R.id.txt_nodata).getVisibility());

        a.findViewById(R.id.ivrecentplay).performClick();
        // With no current video, recent play only toasts and launches nothing.
        assertEquals("No video played yet", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
        row(a, R.id.recyclerView, 1).performClick();
        // Discards the player-screen launch from the row tap, so the next check sees only the one
        // from recent play.
        shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.ivrecentplay).performClick();
        assertEquals(PV, started(a));

        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rowTapPlaysFromStartThenPopupPathWhilePopupShows() throws Exception {
        VideoModel one = video("one", 1), two = video("two", 2);
        S_VideoListActivity a = openFolder(one, two);
        // A leftover position, to show that a row tap restarts from 0.
        pc.position = 9000;
        row(a, R.id.recyclerView, 1).performClick();
        assertEquals(PV, started(a));
        assertSame(two, pc.currentVideo);
        assertEquals(two.getPath(), playing());
        assertEquals(0, pc.position);

        // With overlay permission granted, playVideo can open the popup window.
        ShadowSettings.setCanDrawOverlays(true);
        svc.playVideo(0, true);
        assertTrue(pc.isPopupActive());
        row(a, R.id.recyclerView, 0).performClick();
        // While the popup shows, a row tap swaps the popup's video and opens no screen.
        assertNull(started(a));
        assertTrue(one.getPath().equals(playing()) && pc.isPopupActive());

        // The window's close control pauses and removes it; the next tap opens the player screen.
        ShadowWindowManagerImpl wm = Shadow.extract(svc.getSystemService(Context.WINDOW_SERVICE));
        View window = null;
        // Finds the popup among the window manager's views by its close control.
        for (View v : wm.getViews()) if (v.findViewById(R.id.popup_close) != null) window = v;
        window.findViewById(R.id.popup_close).performClick();
        assertFalse(pc.isPopupActive() || wm.getViews().contains(window) || svc.getPlayer().getPlayWhenReady());
        row(a, R.id.recyclerView, 0).performClick();
        assertEquals(PV, started(a));
    }

    @Test
    public void loadTaskOffMainThreadAndTapsBeforeServiceConnectsPlayOnConnect() throws Exception {
        List<Runnable> bg = new ArrayList<>();
        // Queues AsyncTasks instead of running them, so the test chooses where each one runs.
        ShadowPausedAsyncTask.overrideExecutor(bg::add);
        ComponentName cn = new ComponentName(app, VideoplayerService.class);
        shadowOf(app).declareComponentUnbindable(cn); // the connection is handed over below
        VideoModel one = video("one", 1);
        S_VideoListActivity a = openFolder(one);
        Thread load = new Thread(bg.remove(0)); // as Android runs it: off the main thread
        load.start();
        load.join();
        idle();
        bg.remove(0).run(); // the sort
        idle();
        menu(row(a, R.id.recyclerView, 0), "Play as audio");
        menu(row(a, R.id.recyclerView, 0), "Play");
        row(a, R.id.recyclerView, 0).performClick();
        assertNull(started(a));
        // The connection is delivered only now. After it, exactly one player screen opens for the
        // video tapped before the connection, since started would otherwise have returned a launch
        // earlier.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(cn, svc.onBind(null));
        assertEquals(PV, started(a));
        assertEquals(one.getPath(), playing());

        pc.service = null; // the search screen is tapped before its connection too
        // The search screen filters RecentVideoList.allVideos.
        RecentVideoList.allVideos.add(video("two", 2));
        S_VideoSearchActivity s = Robolectric.buildActivity(S_VideoSearchActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.edit_text)).setText("two");
        await(() -> rows(s, R.id.recycler_view).size() == 1);
        menu(row(s, R.id.recycler_view, 0), "Play as audio");
        menu(row(s, R.id.recycler_view, 0), "Play");
        ShadowSettings.setCanDrawOverlays(true);
        menu(row(s, R.id.recycler_view, 0), "Play Popup");
        row(s, R.id.recycler_view, 0).performClick();
        assertNull(started(s));
        // The second recorded connection belongs to the search screen.
        shadowOf(app).getBoundServiceConnections().get(1).onServiceConnected(cn, svc.onBind(null));
        assertEquals(PV, started(s));
        // The pending requests end with both the player screen opened and the popup active.
        assertTrue(playing().endsWith("/two.mp4") && pc.isPopupActive());
    }

    @Test
    public void overlaySettingsAnswerStartsPopupOnlyWhenAllowed() throws Exception {
        VideoModel one = video("one", 1);
        S_VideoListActivity a = openFolder(one);
        menu(row(a, R.id.recyclerView, 0), "Play Popup");
        // Without overlay permission, Play Popup asks the system settings screen for a result.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // While permission is still denied, the answer plays nothing and leaves the screen open.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing() || pc.isPopupActive() || svc.getPlayer().getCurrentMediaItem() != null);

        menu(row(a, R.id.recyclerView, 0), "Play Popup");
        settings = shadowOf(a).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        // The same RESULT_CANCELED code now starts the popup, so the activity goes by the
        // permission check, not by the result code.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(one.getPath().equals(playing()) && pc.isPopupActive());
    }

    @Test
    public void rowMenuPlaysRenamesDeletesSharesAndShowsDetails() throws Exception {
        VideoModel clip = video("clip", 4), other = video("other", 7), recent = video("recent", 9);
        // This video's file must survive the deletes below, although it sits in the shared recent
        // list.
        RecentVideoList.videos.add(recent); // the shared list still holds another folder's video
        S_VideoListActivity a = openFolder(clip, other);
        int rv = R.id.recyclerView;

        // Folder rows offer seven actions. Search rows offer five, without Rename and Delete.
        assertEquals(asList("Play", "Play as audio", "Play Popup", "Rename", "Delete", "Share", "Details"), menu(row(a, rv, 0), "Play"));
        assertEquals(PV, started(a));
        assertEquals(clip.getPath(), playing());
        menu(row(a, rv, 1), "Play as audio");
        // Play as audio switches the service's video without opening a screen.
        assertTrue(other.getPath().equals(playing()) && started(a) == null);
        ShadowSettings.setCanDrawOverlays(true);
        menu(row(a, rv, 0), "Play Popup");
        assertTrue(clip.getPath().equals(playing()) && pc.isPopupActive());

        menu(row(a, rv, 0), "Details");
        assertEquals("clip", dialogText(R.id.txtVideoTitle));
        // The format is the file extension.
        assertEquals("mp4", dialogText(R.id.txtFormat_value));
        assertEquals(clip.getPath(), dialogText(R.id.txtLocation_value));

        menu(row(a, rv, 0), "Share");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith("content://") && stream.getPath().endsWith("/x/clip.mp4"));

        menu(row(a, rv, 0), "Rename");
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Only the base name is typed, and the .mp4 extension is kept on disk.
        rename.getInputEditText().setText("trip");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(new File(dir, "trip.mp4").exists());
        assertFalse(new File(dir, "clip.mp4").exists());
        assertTrue(rows(a, rv).get(0).startsWith("trip|"));

        menu(row(a, rv, 0), "Delete");
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete trip ?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(new File(dir, "trip.mp4").exists());
        // Deleting in this folder leaves the recent list's other-folder file alone.
        assertTrue(new File(recent.getPath()).exists());
        assertEquals(1, rows(a, rv).size());
        menu(row(a, rv, 0), "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(new File(other.getPath()).exists());
        // Once the last row is deleted, the empty-folder text replaces the list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, a.findViewById(rv).getVisibility());
    }

    @Test
    public void searchFromMainScreenFindsScannedVideos() throws Exception {
        // Rows the main screen's MediaStore scan will find.
        Store.rows = asList(video("Clip", 1), video("Trip", 2), video("holiday clip", 3));
        S_MainActivity11 main = Robolectric.buildActivity(S_MainActivity11.class).setup().get();
        idle();
        main.findViewById(R.id.img_sq).performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(S_VideoSearchActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent so that any extras the main screen put in it are
        // delivered.
        S_VideoSearchActivity s = Robolectric.buildActivity(S_VideoSearchActivity.class, open).setup().get();
        idle();
        int rv = R.id.recycler_view;
        EditText edit = s.findViewById(R.id.edit_text);
        View close = s.findViewById(R.id.img_close);

        // Matching ignores case: "CLIP" finds "Clip" and "holiday clip" but not "Trip".
        edit.setText("CLIP");
        await(() -> rows(s, rv).size() == 2);
        assertEquals(asList("Clip|1:1|1 B", "holiday clip|1:1|3 B"), rows(s, rv));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Gives a filter still running off the main thread time to post before the looper runs.
        Thread.sleep(100);
        idle();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        // An empty query hides the list and the clear control.
        assertEquals(View.GONE, s.findViewById(rv).getVisibility());

        edit.setText("trip");
        await(() -> rows(s, rv).size() == 1);
        row(s, rv, 0).performClick();
        assertEquals(PV, started(s));
        // A row tap makes that video the current one.
        assertEquals("Trip", pc.currentVideo.getVideoTitle());
        assertTrue(playing().endsWith("/Trip.mp4"));

        edit.setText("clip");
        await(() -> rows(s, rv).size() == 2);
        assertEquals(asList("Play", "Play as audio", "Play Popup", "Share", "Details"), menu(row(s, rv, 1), "Details"));
        assertEquals("holiday clip", dialogText(R.id.txtVideoTitle));
        menu(row(s, rv, 1), "Play as audio");
        assertTrue(playing().endsWith("/holiday clip.mp4") && started(s) == null);
        menu(row(s, rv, 0), "Play");
        assertEquals(PV, started(s));
        assertTrue(playing().endsWith("/Clip.mp4"));
        ShadowSettings.setCanDrawOverlays(true);
        menu(row(s, rv, 1), "Play Popup");
        assertTrue(playing().endsWith("/holiday clip.mp4") && pc.isPopupActive());
        menu(row(s, rv, 0), "Share");
        // Share launches a chooser, so started() returns its action.
        assertEquals(Intent.ACTION_CHOOSER, started(s));

        s.findViewById(R.id.img_back).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void titleFilterIgnoresCaseAndShowsEmptyViewWhenNothingMatches() throws Exception {
        RecentVideoList.allVideos.addAll(asList(video("Sea Trip", 1), video("seaside", 2), video("road", 3)));
        S_VideoSearchActivity s = Robolectric.buildActivity(S_VideoSearchActivity.class).setup().get();
        EditText edit = s.findViewById(R.id.edit_text);
        edit.setText("sEa");
        // "sEa" matches "Sea Trip" and "seaside" regardless of case, but not "road".
        await(() -> rows(s, R.id.recycler_view).size() == 2);
        assertEquals(View.GONE, s.findViewById(R.id.empty).getVisibility());
        edit.setText("zz");
        // When no title matches, the empty view shows.
        await(() -> s.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sortTypesBySizeTextReversedReverseOrAsScannedAndEmptyFolder() throws Exception {
        VideoModel a = video("a", 5), b = video("b", 30), c = video("c", 200);
        int[] types = {3, 4, 0};
        // Type 3 turns input b,a,c (30, 5, 200 bytes) into a,b,c. Type 4 reverses input a,c,b into
        // b,c,a. Type 0 keeps a,c,b as given. The input orders are chosen so each result differs
        // from the input.
        String[] expected = {"a,b,c", "b,c,a", "a,c,b"};
        for (int t = 0; t < types.length; t++) {
            MyApplication.setPrefInt(app, "sort_type", types[t]);
            S_VideoListActivity l = openFolder(types[t] == 3 ? new VideoModel[]{b, a, c} : new VideoModel[]{a, c, b});
            List<String> titles = new ArrayList<>();
            for (String r : rows(l, R.id.recyclerView)) titles.add(r.split("\\|")[0]);
            assertEquals(expected[t], String.join(",", titles));
        }
        // Opening a folder with no videos shows the no-data text and no rows.
        S_VideoListActivity empty = openFolder();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_nodata).getVisibility());
        assertTrue(rows(empty, R.id.recyclerView).isEmpty());
    }
}
