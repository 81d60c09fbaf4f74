/*
 * Robolectric tests for the home screen, the chat room and the chat player. A loopback HTTP server
 * answers the chat list and video requests and logs each hit. waitFor polls that log while idling
 * the main looper, so background requests and their posted results finish before the asserts run.
 * Clicks go through the real views, and the started activity is read from the shadow. Static state
 * (the more-apps list, API_URL and the chat player) is reset after each test.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.*;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.TablayoutActivity.S_MainActivity11;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.MoreAppData;
import com.sun.net.httpserver.HttpServer;
import common.AppUtils;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeChatTest {
    static final String OFFLINE = "Please Check Internet Connection";
    HttpServer server;
    /**
     * Synchronized because the server handler adds to it on its own thread while the test thread
     * polls it.
     */
    final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        // These are process-wide statics, so without this reset one test's more-apps entries, list
        // address or player would carry into the next test.
        AdManager.getInstance(null).getMoreApps().clear();
        AppUtils.API_URL = "";
        if (S_ChatPlayVideoActivity.player != null) S_ChatPlayVideoActivity.player.release();
        if (server != null) server.stop(0);
    }

    /** Serves body at every path and records "METHOD path". */
    String serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the returned
        // base address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count after UTF-8 encoding rather than the string length, so
            // a non-ASCII body still gets a correct header.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // Returns and consumes the started intent, or null when the click started nothing, so each
        // call sees only its own click's start.
        return shadowOf(a).getNextStartedActivity();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Idling inside the loop delivers the main-thread callbacks posted by background work.
        // After ten seconds the final assertTrue fails instead of hanging.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10); }
        assertTrue(done.getAsBoolean());
    }

    static int iconOf(Activity a, int id) {
        // Gives the drawable resource id that the ImageView's current image was created from, so
        // icon swaps can be checked.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    S_HomeActivity home() { return Robolectric.buildActivity(S_HomeActivity.class).setup().get(); }

    // The home screen
    @Test
    public void homeButtonsOpenScreensStoreShareAndMoreApps() {
        S_HomeActivity a = home();
        assertEquals(View.GONE, a.findViewById(R.id.rel1).getVisibility()); // the native ad failed
        assertEquals(true, ReflectionHelpers.getField(a.findViewById(R.id.shimmer_home), "isAnimationStarted"));
        assertEquals(true, ReflectionHelpers.getField(a.findViewById(R.id.shimmer_rate), "isAnimationStarted"));
        assertEquals(S_MainActivity11.class.getName(), click(a, R.id.LL_start).getComponent().getClassName());
        assertEquals(S_ChatRoomAdapter.class.getName(), click(a, R.id.LL_videoChat).getComponent().getClassName());
        Intent rate = click(a, R.id.LL_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(AppUtils.getStoreUrl(a.getPackageName()), rate.getDataString());
        Intent share = click(a, R.id.LL_Share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // With the more-apps list empty, More starts nothing and shows the connection toast. Once
        // one entry is added, the same button opens the app dialog.
        assertNull(click(a, R.id.LL_More));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        AdManager.getInstance(a).getMoreApps().add(new MoreAppData("Cool App", "com.example.cool", null, "4.5", false));
        click(a, R.id.LL_More);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Cool App", ((TextView) d.findViewById(R.id.tv_dialog_app_name)).getText().toString());
        assertEquals("Install Now!", ((TextView) d.findViewById(R.id.tv_install)).getText().toString());
        assertEquals(4.5f, ((RatingBar) d.findViewById(R.id.rt_stars)).getRating(), 0.01f);
        // For an entry that is not installed, download opens the store page for its package and
        // dismisses the dialog.
        d.findViewById(R.id.btn_dialog_download).performClick();
        assertEquals(AppUtils.getStoreUrl("com.example.cool"), shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());

        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreAppsButtonPrefersUrlInNameThenInstalledState() {
        S_HomeActivity a = home();
        List<MoreAppData> apps = AdManager.getInstance(a).getMoreApps();
        // A name holding a comma is split: the part before it is the shown name, and the part
        // after it is the link opened instead of the store page.
        apps.add(new MoreAppData("Site,https://example.com/app", "com.example.site", null, "3", false));
        click(a, R.id.LL_More);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Site", ((TextView) d.findViewById(R.id.tv_dialog_app_name)).getText().toString());
        assertEquals("Visit Now!", ((TextView) d.findViewById(R.id.tv_install)).getText().toString());
        d.findViewById(R.id.btn_dialog_download).performClick();
        assertEquals("https://example.com/app", shadowOf(a).getNextStartedActivity().getDataString());

        // installed, but with no launcher entry: nothing starts and the dialog still closes
        apps.clear();
        apps.add(new MoreAppData("Mine", "com.example.mine", null, "5", true));
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.mine";
        // With the package registered as installed in the package manager, the dialog offers Open
        // Now!.
        shadowOf(a.getPackageManager()).installPackage(pi);
        click(a, R.id.LL_More);
        d = ShadowDialog.getLatestDialog();
        assertEquals("Open Now!", ((TextView) d.findViewById(R.id.tv_install)).getText().toString());
        d.findViewById(R.id.btn_dialog_download).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(d.isShowing());
    }

    // The chat room
    @Test
    public void chatRoomFetchesListAndEachCardOpensARandomVideo() throws Exception {
        // The server answers every path with two video URLs, and API_URL points the chat room at
        // its /list path.
        AppUtils.API_URL = serve("{\"data\":[\"http://localhost/a.mp4\",\"http://localhost/b.mp4\"]}") + "/list";
        S_ChatRoomAdapter a = Robolectric.buildActivity(S_ChatRoomAdapter.class).setup().get();
        waitFor(() -> hits.contains("GET /list"));
        Intent[] first = new Intent[1];
        // Card taps start nothing until the list response is parsed, so the first tap is retried
        // until it returns an intent.
        waitFor(() -> (first[0] = click(a, R.id.card_atm1)) != null); // once the response is in
        Set<String> seen = new HashSet<>();
        int[] cards = {R.id.card_atm1, R.id.card_atm2, R.id.card_atm3, R.id.card_atm4, R.id.card_atm5, R.id.card_atm6, R.id.card_atm7};
        // Thirty-five taps over seven cards. Every tap opens the chat player with a Random extra
        // taken from the list, and across all of them both URLs must appear.
        for (int n = 0; n < 5; n++) {
            for (int id : cards) {
                Intent i = click(a, id);
                assertEquals(S_ChatPlayVideoActivity.class.getName(), i.getComponent().getClassName());
                seen.add(i.getStringExtra("Random"));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("http://localhost/a.mp4", "http://localhost/b.mp4")), seen);

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes a card tap start nothing and show the connection
        // toast, even with the list already loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(a, R.id.card_atm3));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void chatRoomWithoutListShowsConnectionToast() {
        // API_URL unset: the request fails and the list stays empty
        S_ChatRoomAdapter a = Robolectric.buildActivity(S_ChatRoomAdapter.class).setup().get();
        assertNull(click(a, R.id.card_atm1));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    // The chat player
    static void addCamera(int id, int facing) {
        // Registers a camera with the given id and facing in ShadowCamera's camera list.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    static Camera cameraOf(S_ChatPlayVideoActivity a) {
        // Reads the activity's private camera field, which holds the open camera, or null after a
        // pause.
        return ReflectionHelpers.getField(a, "camera");
    }

    @Test
    public void chatPlayerShowsCameraPlaysVideoAndHandlesButtons() throws Exception {
        // The back camera is id 0 and the front camera is id 1, so opening the front camera shows
        // as last opened id 1.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        String url = serve("not a video") + "/v.mp4";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), S_ChatPlayVideoActivity.class).putExtra("Random", url);
        S_ChatPlayVideoActivity a = Robolectric.buildActivity(S_ChatPlayVideoActivity.class, in).setup().get();

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera front = cameraOf(a);
        assertEquals(90, shadowOf(front).getDisplayOrientation());
        assertTrue(shadowOf(front).isPreviewing());
        LinearLayout preview = a.findViewById(R.id.cPreview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        // The preview box is 30% of the screen width, truncated, and its height is (w/2)*3 with
        // integer division. A 480-pixel-wide screen gives w = 144 and a height of 72*3 = 216,
        // while an odd w such as 97 gives 48*3 = 144.
        int w = (int) (a.getResources().getDisplayMetrics().widthPixels * 0.3);
        assertEquals(w, preview.getLayoutParams().width);
        assertEquals((w / 2) * 3, preview.getLayoutParams().height);

        SimpleExoPlayer p = S_ChatPlayVideoActivity.player;
        assertSame(p, ((PlayerView) a.findViewById(R.id.video_view)).getPlayer());
        // The body is not playable. Waiting for GET /v.mp4 only proves that the player really
        // requested the Random URL.
        assertEquals(url, p.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(p.getPlayWhenReady());
        waitFor(() -> hits.contains("GET /v.mp4"));

        // Each swipe releases the open camera before opening the one with the other facing.
        click(a, R.id.swipe); // front -> back
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(cameraOf(a)).getDisplayOrientation());
        click(a, R.id.swipe); // back -> front
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Hiding removes the CameraPreview from its box and swaps which of the visible and
        // unvisible buttons shows. Showing adds the preview back.
        click(a, R.id.visible);
        assertEquals(0, preview.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.unvisible).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.visible).getVisibility());
        click(a, R.id.unvisible);
        assertEquals(1, preview.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.visible).getVisibility());

        // Two taps on unmute flip its icon to mute and back.
        click(a, R.id.unmute);
        assertEquals(R.drawable.mute, iconOf(a, R.id.unmute));
        click(a, R.id.unmute);
        assertEquals(R.drawable.unmute, iconOf(a, R.id.unmute));

        // The speaker button keeps the volume it had before silencing: 0.6 goes to 0, and the
        // second tap restores 0.6, with the icon silent and then speaker.
        p.setVolume(0.6f);
        click(a, R.id.speaker);
        assertEquals(0f, p.getVolume(), 0f);
        assertEquals(R.drawable.silent, iconOf(a, R.id.speaker));
        click(a, R.id.speaker);
        assertEquals(0.6f, p.getVolume(), 0f);
        assertEquals(R.drawable.speaker, iconOf(a, R.id.speaker));

        // Back does not close the chat. Only the disconnect button stops the player, leaving it
        // idle, and finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        click(a, R.id.disconect);
        assertEquals(Player.STATE_IDLE, p.getPlaybackState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void swipeNeedsTwoCamerasAndResumeReopensCameraOne() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), S_ChatPlayVideoActivity.class).putExtra("Random", serve("x") + "/v.mp4");
        org.robolectric.android.controller.ActivityController<S_ChatPlayVideoActivity> c =
                Robolectric.buildActivity(S_ChatPlayVideoActivity.class, in).setup();
        S_ChatPlayVideoActivity a = c.get();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId()); // a single camera has id 0
        Camera only = cameraOf(a);
        click(a, R.id.swipe); // a single camera stays open
        assertSame(only, cameraOf(a));
        assertFalse(shadowOf(only).isReleased());
        SimpleExoPlayer old = S_ChatPlayVideoActivity.player;
        c.pause().resume(); // the only camera again; the old player is released
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(true, ReflectionHelpers.getField(old, "playerReleased"));

        // With a second camera added mid-test, the swipe now releases the open camera and, as
        // asserted, reopens id 0.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera back = cameraOf(a);
        click(a, R.id.swipe);
        assertTrue(shadowOf(back).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        c.pause(); // frees the camera
        assertNull(cameraOf(a));
        c.resume(); // camera 1 again, whichever was in use
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNotNull(cameraOf(a));
    }
}
