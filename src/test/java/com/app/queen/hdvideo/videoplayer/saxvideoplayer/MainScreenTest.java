/*
 * Robolectric tests for the main library screen. They run against a test MediaStore provider that
 * answers from ROWS, and against real files written to the emulated external storage. setUp clears
 * shared state, makes AsyncTask work run inline and binds the playback service. Each test writes
 * videos, starts the activity, reads rows after a forced layout and drives taps, popup menus and
 * dialogs. The asserts cover folder grouping and sorting, folder and recent-item actions, the
 * view-type cycle, the main menu and the empty states.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_PlayVideoActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_VideoListActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_VideoSearchActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.TablayoutActivity.S_MainActivity11;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.MyApplication;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import playback.PlaybackController;
import playback.RecentVideoList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The host's MediaStore (test only): answers the main screen's video query from ROWS {path, bucket, title}. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows of path, bucket and title. They are static so a test can fill them before the
         * activity queries, and setUp clears them.
         */
        static final List<String[]> ROWS = new ArrayList<>();
        /**
         * The last cursor handed out, kept so a test can check that the screen closed it.
         */
        static Cursor last;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String[]> rows = new ArrayList<>(ROWS);
            // Rows come back in title order whatever sortOrder asks for, so tests choose titles to
            // control the query order.
            rows.sort((x, y) -> x[2].compareTo(y[2])); // sortOrder is the title
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] r : rows) {
                MatrixCursor.RowBuilder b = cursor.newRow();
                for (String col : projection) {
                    // Each requested column is filled by its name, and unknown columns get 0. The
                    // duration of 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s, which the
                    // screen shows as 1:2:5.
                    b.add(col.equals("_data") ? r[0] : col.equals("_display_name") ? new File(r[0]).getName()
                            : col.equals("bucket_display_name") ? r[1] : col.equals("title") ? r[2]
                            : col.equals("duration") ? (Object) 3725000 : col.equals("resolution") ? "640x360" : 0);
                }
            }
            return last = cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;
    private File root;
    private VideoplayerService service;
    private S_MainActivity11 a;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its parsed roots in a static cache. Clearing it makes share URIs
        // resolve against this test's storage directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear(); // an earlier test's storage dir
        // AsyncTask work then runs at once on the thread that submits it. Results still post to
        // the main looper, which idle() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaProvider.ROWS.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // The controller is a singleton whose fields can carry over between tests, so the service,
        // the current video and the popup flag are reset.
        PlaybackController pc = PlaybackController.getInstance();
        pc.service = null;
        pc.currentVideo = null;
        pc.popupPending = false;
        service = Robolectric.setupService(VideoplayerService.class);
        // Binding to VideoplayerService then returns this service's binder, so the screen drives
        // the same service instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoplayerService.class), service.onBind(null));
    }

    /**
     * Writes a 2048-byte file, which is listed as 2 KB, and adds its MediaStore row. A row added
     * without a file models a deleted video.
     */
    private File video(String rel, String bucket, String title) throws Exception {
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[2048]);
        MediaProvider.ROWS.add(new String[]{f.getPath(), bucket, title});
        return f;
    }

    private void start() {
        a = Robolectric.buildActivity(S_MainActivity11.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the given views in each shown row of a list, joined by "|". */
    private List<String> rows(int list, int... ids) {
        // The decor is measured and laid out at 480x2000 so the RecyclerView creates child views
        // for its rows. A list that is not VISIBLE yields no rows.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2000);
        RecyclerView rv = a.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
            out.add(String.join("|", texts));
        }
        return out;
    }

    private void click(int list, int row, int id) {
        rows(list);
        // An id of 0 taps the whole row instead of a view inside it.
        View v = ((RecyclerView) a.findViewById(list)).getChildAt(row);
        (id == 0 ? v : v.findViewById(id)).performClick();
        idle();
    }

    private String next() {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one such as the
        // share chooser, and null when nothing started. The intent is consumed.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    private String playing() {
        // The URI of the service player's current media item, that is, the path playback was
        // started with.
        return service.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private void recentMenu(int row, String title) {
        click(R.id.rect_history, row, R.id.iv_row_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu m = popup.getMenu();
        // Menu items are matched by their shown title and clicked through the popup's listener.
        for (int i = 0; i < m.size(); i++)
            if (m.getItem(i).getTitle().toString().equals(title))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
        idle();
    }

    private void mainMenu(int id) {
        a.findViewById(R.id.iv_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm(String input) {
        // A null input leaves the text field alone, for confirmation dialogs that have none.
        if (input != null) dialog().getInputEditText().setText(input);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    // The scan lists the existing video files' folders, with their counts, in the saved sort.
    @Test
    public void libraryScanShowsFoldersInSavedSort() throws Exception {
        video("Camera/a.mp4", "Camera", "a");
        video("Movies/b.mp4", "Movies", "b");
        video("Movies/c.MKV", "Movies", "c");
        // A row whose file does not exist, which the scan must leave out.
        MediaProvider.ROWS.add(new String[]{new File(root, "Gone/d.mp4").getPath(), "Gone", "d"});
        // Saved sort type 3 orders Movies, with two videos, before Camera.
        MyApplication.setPrefInt(app, "sort_type", 3);
        start();
        assertEquals(asList("Movies|2 Videos", "Camera|1 Videos"), rows(R.id.rv_folderList, R.id.tv_folder_title, R.id.tv_folder_count));
        assertEquals(View.GONE, a.findViewById(R.id.txt_nodata_folder).getVisibility());
        // The scan must close the provider cursor it read.
        assertTrue(MediaProvider.last.isClosed());
    }

    // Open, play, rename and delete a folder.
    @Test
    public void folderActions() throws Exception {
        File a1 = video("Movies/a.mp4", "Movies", "a");
        File b1 = video("Movies/b.mp4", "Movies", "b");
        File notes = new File(root, "Movies/notes.txt");
        // A text file and a .part file sit beside the videos but have no MediaStore row. Deleting
        // the folder must keep them.
        Files.write(notes.toPath(), new byte[1]);
        File part = new File(root, "Movies/clip.mp4.part");
        Files.write(part.toPath(), new byte[1]);
        video("Camera/c.avi", "Camera", "c");
        start();

        click(R.id.rv_folderList, 0, 0);
        assertEquals(S_VideoListActivity.class.getName(), next());
        assertEquals("Movies", MyApplication.getInstance().currentFolder.getTitle());

        click(R.id.rv_folderList, 0, R.id.tv_folder_play);
        assertEquals(S_PlayVideoActivity.class.getName(), next());
        // Folder play starts the folder's first video, a.mp4.
        assertEquals(a1.getPath(), playing());

        click(R.id.rv_folderList, 1, R.id.tv_folder_rename);
        assertEquals("Camera", dialog().getInputEditText().getText().toString());
        // Renaming moves the directory, so the video now lives under Clips and Camera is gone. The
        // row is renamed in place.
        confirm("Clips");
        assertTrue(new File(root, "Clips/c.avi").exists());
        assertFalse(new File(root, "Camera").exists());
        assertEquals(asList("Movies", "Clips"), rows(R.id.rv_folderList, R.id.tv_folder_title));

        click(R.id.rv_folderList, 0, R.id.tv_folder_delete);
        assertEquals("Are you sure you want to delete Movies ?", dialog().getContentView().getText().toString());
        // Delete removes only the folder's listed videos, and the folder leaves the list.
        confirm(null);
        assertFalse(a1.exists() || b1.exists());
        assertTrue(notes.exists() && part.exists());
        assertEquals(asList("Clips"), rows(R.id.rv_folderList, R.id.tv_folder_title));
    }

    // The recent list, newest first, and its tap and item menu.
    @Test
    public void recentVideos() throws Exception {
        File a1 = video("Movies/a.mp4", "Movies", "a");
        File c1 = video("Camera/c.avi", "Camera", "c");
        List<VideoModel> saved = new ArrayList<>();
        // The entries are saved in the order a, gone, c. The screen drops the missing file and
        // shows the rest reversed, c before a.
        for (File f : asList(a1, new File(root, "gone.mp4"), c1))
            saved.add(new VideoModel(f.getName(), f.getName().substring(0, 1), f.getPath(), "1:5", "x", "2 KB", "640x360", 2048, "2024-01-02"));
        MyApplication.setPrefString(app, "recent_list", new Gson().toJson(saved));
        start();
        assertEquals(asList("c|1:5|2 KB", "a|1:5|2 KB"), rows(R.id.rect_history, R.id.txt_row_title, R.id.txt_row_duration, R.id.txt_row_size));

        click(R.id.rect_history, 0, 0);
        assertEquals(S_PlayVideoActivity.class.getName(), next());
        assertEquals(c1.getPath(), playing());
        recentMenu(1, "Play");
        assertEquals(S_PlayVideoActivity.class.getName(), next());
        assertEquals(a1.getPath(), playing());

        // Play as audio and Play Popup start no activity, and the service switches to the chosen
        // file. The popup case runs with overlay permission granted.
        recentMenu(0, "Play as audio");
        assertNull(next());
        assertEquals(c1.getPath(), playing());
        ShadowSettings.setCanDrawOverlays(true);
        recentMenu(1, "Play Popup");
        assertNull(next());
        assertTrue(a1.getPath().equals(playing()) && PlaybackController.getInstance().isPopupActive());

        recentMenu(0, "Details");
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.txtVideoTitle, R.id.txtDuration, R.id.txtFileSize_value, R.id.txtResolution,
                R.id.txtFormat_value, R.id.txtDate, R.id.txtLocation_value})
            shown.add(((TextView) info.findViewById(id)).getText().toString());
        // The format is the file extension. The other fields come from the saved entry and its
        // path.
        assertEquals(asList("c", "1:5", "2 KB", "640x360", "avi", "2024-01-02", c1.getPath()), shown);
        info.findViewById(R.id.iv_detail_close).performClick();
        assertFalse(info.isShowing());

        recentMenu(0, "Share");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI whose path ends in the file's folder and name.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Camera/c.avi"));

        recentMenu(0, "Rename");
        // The typed name keeps the old extension, and the recent row shows the new title.
        confirm("holiday");
        assertTrue(new File(root, "Camera/holiday.avi").exists());
        assertFalse(c1.exists());
        assertEquals(asList("holiday", "a"), rows(R.id.rect_history, R.id.txt_row_title));

        recentMenu(1, "Delete Last Play");
        // Delete Last Play removes the entry from the shown list and from the saved recent_list
        // preference.
        confirm(null);
        assertEquals(asList("holiday"), rows(R.id.rect_history, R.id.txt_row_title));
        String stored = MyApplication.getPrefString(app, "recent_list");
        assertTrue(stored.contains("holiday.avi") && !stored.contains("a.mp4"));
    }

    // The view-type button and the main menu.
    @Test
    public void viewTypeAndMainMenu() throws Exception {
        // Titles a to d make the query order Zoo, Camera, movies, which differs from name order.
        // The lowercase movies bucket checks that name sorting ignores case.
        video("Zoo/z.mp4", "Zoo", "a");
        video("Camera/b.mp4", "Camera", "b");
        video("Camera/c.mp4", "Camera", "c");
        video("Movies/m.mp4", "movies", "d");
        start();
        ImageView viewType = a.findViewById(R.id.iv_list_grid);
        RecyclerView folders = a.findViewById(R.id.rv_folderList);
        // Each view-type tap advances through 0, 1 and 2 and wraps back to 0, saving view_type.
        // Only type 2 uses two grid columns.
        int[][] cycle = {{R.drawable.a_title, 1}, {R.drawable.a_list, 1}, {R.drawable.a_grid, 2}, {R.drawable.a_title, 1}};
        for (int i = 0; i < cycle.length; i++) {
            if (i > 0) viewType.performClick();
            assertEquals(cycle[i][0], shadowOf(viewType.getDrawable()).getCreatedFromResId());
            assertEquals(i, MyApplication.getPrefInt(app, "view_type"));
            assertEquals(cycle[i][1], ((GridLayoutManager) folders.getLayoutManager()).getSpanCount());
        }
        mainMenu(R.id.m_gridview);
        assertEquals(2, ((GridLayoutManager) folders.getLayoutManager()).getSpanCount());
        assertEquals(2, MyApplication.getPrefInt(app, "view_type"));

        assertEquals(asList("Zoo", "Camera", "movies"), rows(R.id.rv_folderList, R.id.tv_folder_title));
        mainMenu(R.id.m_name);
        // Name sort ignores case: Camera, movies, Zoo.
        assertEquals(asList("Camera", "movies", "Zoo"), rows(R.id.rv_folderList, R.id.tv_folder_title));
        mainMenu(R.id.m_amount);
        // Count sort puts Camera, with two videos, first.
        assertEquals(asList("Camera", "Zoo", "movies"), rows(R.id.rv_folderList, R.id.tv_folder_title));
        mainMenu(R.id.m_reverseall);
        // Reverse flips the shown order and saves sort type 4.
        assertEquals(asList("movies", "Zoo", "Camera"), rows(R.id.rv_folderList, R.id.tv_folder_title));
        assertEquals(4, MyApplication.getPrefInt(app, "sort_type"));

        mainMenu(R.id.m_lastplay);
        assertEquals("No video played yet", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        click(R.id.rv_folderList, 0, R.id.tv_folder_play);
        // Consumes the player start from the folder play, so the next check sees only the menu's
        // start.
        next();
        mainMenu(R.id.m_lastplay);
        assertEquals(S_PlayVideoActivity.class.getName(), next());

        video("New/n.mp4", "New", "e");
        // Refresh queries the provider again and picks up the folder added after start.
        mainMenu(R.id.m_refresh);
        assertTrue(rows(R.id.rv_folderList, R.id.tv_folder_title).contains("New"));
    }

    // Search opens the search screen, back leaves.
    @Test
    public void searchAndBack() {
        start();
        a.findViewById(R.id.img_sq).performClick();
        assertEquals(S_VideoSearchActivity.class.getName(), next());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    // Rules: folders are keyed by bucket name without case; non-video files count no video;
    // a missing bucket groups under ""; durations read h:m:s.
    @Test
    public void groupingByBucketAndExtension() throws Exception {
        // A/Camera and B/camera merge into one camera folder because buckets are compared without
        // case.
        video("A/Camera/x.mp4", "Camera", "1");
        video("B/camera/y.ts", "camera", "2");
        video("Docs/readme.txt", "Docs", "3");
        video("Loose/z.wmv", null, "4");
        start();
        // Titles 1 to 4 fix the order. readme.txt yields a folder with 0 videos, and the null
        // bucket shows as an empty title.
        assertEquals(asList("camera|2 Videos", "Docs|0 Videos", "|1 Videos"),
                rows(R.id.rv_folderList, R.id.tv_folder_title, R.id.tv_folder_count));
        assertEquals("1:2:5", RecentVideoList.folders.get(0).getVideoList().get(0).getDuration());
        // A folder without a listed video plays, deletes and renames nothing.
        for (int id : new int[]{R.id.tv_folder_play, R.id.tv_folder_delete, R.id.tv_folder_rename})
            click(R.id.rv_folderList, 1, id);
        assertNull(next());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    // The sort task is started on the main thread and sorts a copy, so the rows shown while it
    // runs stay whole.
    @Test
    public void sortStartsOnMainThreadAndKeepsShownRows() throws Exception {
        video("Zoo/z.mp4", "Zoo", "a");
        video("Camera/b.mp4", "Camera", "b");
        start();
        List<Runnable> work = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // The executor now only records whether each task was submitted on the main thread and
        // queues it, so the test chooses when and where each task runs.
        ShadowPausedAsyncTask.overrideExecutor(r -> { onMain.add(Looper.getMainLooper().isCurrentThread()); work.add(r); });
        mainMenu(R.id.m_refresh);
        // The first queued task runs on a separate thread and the second on the test thread, with
        // idles in between to deliver their results.
        Thread t = new Thread(work.remove(0));
        t.start();
        t.join();
        idle();
        work.remove(0).run();
        idle();
        mainMenu(R.id.m_name);
        work.remove(0).run();
        // Right after the name sort task runs, the shown rows are still in the old, whole order.
        // The new order appears only once the main looper delivers the result.
        assertEquals(asList("Zoo", "Camera"), rows(R.id.rv_folderList, R.id.tv_folder_title));
        idle();
        assertEquals(asList("Camera", "Zoo"), rows(R.id.rv_folderList, R.id.tv_folder_title));
        // Three submissions, each made from the main thread.
        assertEquals(asList(true, true, true), onMain);
    }

    // Rules: nothing on disk and nothing played shows both empty views.
    @Test
    public void emptyLibraryAndNoRecent() {
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_nodata_folder).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_folderList).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_noVideo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rect_history).getVisibility());
    }

    // Rules: a folder rename onto a taken name fails and says so.
    @Test
    public void folderRenameOntoExistingFolderFails() throws Exception {
        // Clips already exists with a file in it, so renaming Movies onto it must fail.
        File a1 = video("Movies/a.mp4", "Movies", "a");
        new File(root, "Clips").mkdirs();
        Files.write(new File(root, "Clips/k.mp4").toPath(), new byte[1]);
        start();
        click(R.id.rv_folderList, 0, R.id.tv_folder_rename);
        confirm("Clips");
        assertEquals("Cann't rename folder with this name..!", ShadowToast.getTextOfLatestToast());
        assertTrue(a1.exists());
        // The video and its row stay as they were.
        assertEquals(asList("Movies"), rows(R.id.rv_folderList, R.id.tv_folder_title));
    }
}
