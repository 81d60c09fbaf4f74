/*
 * Drives the splash, first-splash, second-splash, exit and thank-you screens under Robolectric,
 * checking which screen, external intent, dialog or toast each button, server callback or network
 * change leads to. Tests seed the app lists and privacy url held by the ad manager singletons
 * before starting a screen, and reset() restores them after every test. Helpers start an activity,
 * drain the main looper so posted work runs, and then read back started intents, the latest dialog
 * and the latest toast. Connectivity is changed by clearing the active network and by sending the
 * connectivity broadcast that the list screens are tested against.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_HomeActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities.*;
import com.pesonal.adsdk.*;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {
    /**
     * Toast text the tests expect both when there is nothing to show (empty app list, null privacy
     * url) and when the device is offline.
     */
    static final String OFFLINE = "Please Check Internet Connection";
    /**
     * Robolectric's application for this test; system services and both ad manager singletons are
     * looked up through it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The ad server answering the splash as a test chooses (the stand-in always answers onSuccess). */
    public static class ServerSplash extends S_SplashScreen {
        /**
         * Set by initAds so a test can fire onUpdate, onRedirect or onReload by hand; null until
         * the activity has been created.
         */
        SplashAdsCallback callback;
        /**
         * Stays -1 until initAds runs, then holds the version code the splash passed in.
         */
        int versionCode = -1;
        /**
         * Turns true once the redirect dialog's install button reaches openRedirectApp.
         */
        boolean redirected;

        /**
         * Only records its arguments and never calls super, so no callback fires on its own and
         * the splash waits for the test to drive it.
         */
        @Override
        public void initAds(Activity activity, int versionCode, SplashAdsCallback callback) {
            this.versionCode = versionCode;
            this.callback = callback;
        }

        /**
         * Replaced so the redirect button can be observed without launching anything.
         */
        @Override
        public void openRedirectApp(Activity activity) {
            redirected = true;
        }
    }

    /**
     * The managers are reached through getInstance and outlive each activity, and internetRequired
     * is static, so all of them must be restored here; otherwise an app or flag seeded by one test
     * would change the screens of the next.
     */
    @After
    public void reset() {
        NativeAdManager.getInstance(app).getAppList().clear();
        NativeAdManager.getInstance(app).getExitAppList().clear();
        AdsManager.getInstance(app).getMoreApps().clear();
        AdsManager.getInstance(app).privacyPolicyUrl = null;
        ADS_SplashActivity.internetRequired = false;
    }

    /**
     * Runs the tasks already queued on the main looper so posted work is done before the test
     * reads state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears the active network so connectivity checks see no connection for the rest of the test.
     */
    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Sends the connectivity broadcast and drains the looper so any receiver the screen registered
     * has run before assertions.
     */
    void networkUp() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Creates, starts and resumes the activity, drains the looper, then drops intents launched
     * during start-up so next() returns only what the test's own actions start.
     */
    static <T extends Activity> T start(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /**
     * Drains the looper after the click so posted effects of the click are visible.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null; each call consumes one.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Consumes one started intent and checks that its component is class c.
     */
    static void assertOpens(Activity a, Class<?> c) {
        Intent i = next(a);
        assertNotNull("nothing started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    /**
     * Consumes one started intent and checks it is ACTION_VIEW for exactly this url, as used for
     * store pages and app links.
     */
    static void assertView(Activity a, String url) {
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    /**
     * Builds the store details address expected for a package, with the package name appended
     * after id=.
     */
    static String store(String pkg) {
        return "https://play.google.com/store/apps/details?id=" + pkg;
    }

    /** Lays the screen out and returns the names shown by the list's rows. */
    static List<String> rows(Activity a, int listId) {
        // Measuring and laying out at a fixed 480 by 800 size makes the RecyclerView attach its
        // rows; getChildCount counts only attached rows, so only those that fit in that height are
        // read.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
        RecyclerView list = a.findViewById(listId);
        List<String> names = new ArrayList<>();
        // Each row is read through its tv_app_name text, so the result is the names the adapter
        // bound.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.tv_app_name));
        return names;
    }

    static Dialog dialog() {
        // Fails if the latest dialog has already been dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Expects an ACTION_SEND wrapped in a chooser whose text is the store page of this app's own
     * package.
     */
    static void assertShareChooser(Activity a) {
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(store(a.getPackageName()), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Splash

    @Test
    public void splash_fromLauncherShowsLogoAndNameThenOpensFirstSplash() {
        // Starting from the launch intent matches a start from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        S_SplashScreen s = Robolectric.buildActivity(S_SplashScreen.class, launch).setup().get();
        idle();
        assertEquals(app.getString(R.string.app_name), text(s.getWindow().getDecorView(), R.id.iv_text_appname));
        assertNotNull(((android.widget.ImageView) s.findViewById(R.id.iv_logo)).getDrawable());
        // With the real initAds the splash moves on to the first splash and finishes once the
        // looper is drained.
        assertOpens(s, S_FirstSplashActivity.class);
        assertTrue(s.isFinishing());
    }

    @Test
    public void splash_sendsVersionCode_offlineWithInternetRequiredStays_backIgnored() throws Exception {
        // Creating the activity is enough for initAds to have captured the version code, which
        // must match the installed package info.
        ServerSplash server = Robolectric.buildActivity(ServerSplash.class).setup().get();
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, server.versionCode);

        // Set before the second splash starts; reset() clears it again.
        ADS_SplashActivity.internetRequired = true;
        offline();
        S_SplashScreen s = Robolectric.buildActivity(S_SplashScreen.class).setup().get();
        idle();
        assertEquals("Please enable internet connection to further proceed!", ShadowToast.getTextOfLatestToast());
        // While offline with internet required no screen is started, and back does not finish the
        // activity.
        assertNull(next(s));
        s.onBackPressed();
        assertFalse(s.isFinishing());
    }

    @Test
    public void splash_updateRedirectAndReloadAnswers() {
        ServerSplash s = Robolectric.buildActivity(ServerSplash.class).setup().get();
        // Firing the captured callback by hand plays each server answer in turn: update, then
        // redirect, then reload.
        s.callback.onUpdate("https://example.com/new");
        View v = dialog().getWindow().getDecorView();
        assertEquals("Update our new app now and enjoy", text(v, R.id.txt_title));
        assertEquals("Update Now", text(v, R.id.update));
        // The update button opens the url given to onUpdate.
        v.findViewById(R.id.update).performClick();
        assertView(s, "https://example.com/new");

        s.callback.onRedirect("https://example.com/other");
        v = dialog().getWindow().getDecorView();
        assertEquals("Install our new app now and enjoy", text(v, R.id.txt_title));
        assertEquals("Install Now", text(v, R.id.update));
        // On the redirect dialog the same button calls openRedirectApp instead of opening a url.
        v.findViewById(R.id.update).performClick();
        assertTrue(s.redirected);

        // Reload starts the splash activity afresh and finishes the current one.
        s.callback.onReload();
        assertOpens(s, S_SplashScreen.class);
        assertTrue(s.isFinishing());
    }

    // First splash

    @Test
    public void firstSplash_asksPermissionsAndSettings_deniedClosesWithToast() {
        // Marking the write-settings op as errored makes that permission look ungranted, so the
        // screen should send the user to its settings page.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        S_FirstSplashActivity a = Robolectric.buildActivity(S_FirstSplashActivity.class).setup().get();
        idle();
        assertEquals(1111, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        List<String> screens = new ArrayList<>();
        // Collects the actions of every started intent; the check below needs only both settings
        // actions among them, in any order.
        for (Intent i; (i = next(a)) != null; ) screens.add(i.getAction());
        assertTrue(screens.toString(), screens.containsAll(Arrays.asList(Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)));

        // One denied permission in the result is enough for the closing toast and finish.
        a.onRequestPermissionsResult(1111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstSplash_networkUpShowsAppGrid_rowOpensStorePage() {
        NativeAdManager.getInstance(app).getAppList().add(new AppItem("Alpha", "com.example.alpha", null, "4", false));
        // The part after the comma is a link; only the part before it is shown, so this entry
        // appears as Beta.
        NativeAdManager.getInstance(app).getAppList().add(new AppItem("Beta,https://example.com/b", "com.example.beta", null, "3", false));
        S_FirstSplashActivity a = start(S_FirstSplashActivity.class);
        // The grid is filled only after the connectivity broadcast, which also hides no_internet.
        networkUp();
        assertEquals(View.GONE, a.findViewById(R.id.no_internet).getVisibility());
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(a, R.id.rvApplist));
        ((RecyclerView) a.findViewById(R.id.rvApplist)).getChildAt(0).performClick();
        assertView(a, store("com.example.alpha"));
    }

    @Test
    public void firstSplash_emptyListShowsNoInternet_refreshOfflineToasts() {
        S_FirstSplashActivity a = start(S_FirstSplashActivity.class);
        // With an empty list a refresh keeps no_internet shown and the grid hidden; once offline
        // the refresh only toasts.
        click(a, R.id.iv_refresh);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_internet).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rvApplist).getVisibility());
        offline();
        click(a, R.id.iv_refresh);
        assertEquals("No Internet Connection Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstSplash_shareAndGetStarted() {
        S_FirstSplashActivity a = start(S_FirstSplashActivity.class);
        click(a, R.id.iv_share);
        assertShareChooser(a);
        // Get started moves to the second splash and finishes the first.
        click(a, R.id.iv_getstart);
        assertOpens(a, S_SecondSplashActivity.class);
        assertTrue(a.isFinishing());
    }

    // More-apps dialog (each screen has its own copy)

    @Test
    public void moreApps_firstSplash_linkEntryVisitsLink() {
        // The name carries a link, so the dialog shows only Title, labels the button Visit Now!
        // and opens the link instead of the store.
        NativeAdManager.getInstance(app).getAppList().add(new AppItem("Title,https://example.com/t", "com.example.t", null, "4.5", false));
        S_FirstSplashActivity a = start(S_FirstSplashActivity.class);
        click(a, R.id.iv_gift);
        Dialog d = dialog();
        View v = d.getWindow().getDecorView();
        assertEquals("Title", text(v, R.id.tv_dialog_app_name));
        assertEquals("Visit Now!", text(v, R.id.tv_install));
        // The rating string "4.5" is parsed into the star bar; the delta allows for float
        // rounding.
        assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.rt_stars)).getRating(), 0.01f);
        v.findViewById(R.id.btn_dialog_download).performClick();
        assertView(a, "https://example.com/t");
        assertFalse(d.isShowing());
    }

    @Test
    public void moreApps_secondSplash_installedAppOpens_closeDismisses() {
        String self = app.getPackageName();
        // This app's own package with the installed flag gives Open Now!, and opening it starts
        // this app's launcher screen, the splash.
        AdsManager.getInstance(app).getMoreApps().add(new MoreAppData("Mine", self, null, "5", true));
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        click(a, R.id.iv_more);
        View v = dialog().getWindow().getDecorView();
        assertEquals("Open Now!", text(v, R.id.tv_install));
        v.findViewById(R.id.btn_dialog_download).performClick();
        assertOpens(a, S_SplashScreen.class);

        // A second dialog checks that the close icon dismisses it.
        click(a, R.id.iv_more);
        Dialog d = dialog();
        d.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void moreApps_exit_otherAppOpensStorePage_emptyListToasts() {
        S_ExitActivity a = start(S_ExitActivity.class);
        // With the app list empty the gift button only toasts and shows no dialog.
        click(a, R.id.iv_gift);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        NativeAdManager.getInstance(app).getAppList().add(new AppItem("Other", "com.example.other", null, "2", false));
        click(a, R.id.iv_gift);
        View v = dialog().getWindow().getDecorView();
        // A non-installed app without a link gets Install Now! and its store page.
        assertEquals("Install Now!", text(v, R.id.tv_install));
        v.findViewById(R.id.btn_dialog_download).performClick();
        assertView(a, store("com.example.other"));
    }

    @Test
    public void moreApps_picksAtRandomAmongTheFirstSix() {
        // Seven apps are seeded but only the first six may be picked.
        for (int i = 1; i <= 7; i++) NativeAdManager.getInstance(app).getAppList().add(new AppItem("App" + i, "com.example.a" + i, null, "3", false));
        S_FirstSplashActivity a = start(S_FirstSplashActivity.class);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            click(a, R.id.iv_gift);
            Dialog d = dialog();
            shown.add(text(d.getWindow().getDecorView(), R.id.tv_dialog_app_name));
            // Dismissing each dialog keeps the next dialog() check tied to the next click.
            d.dismiss();
        }
        // App7 must never show, and 40 random picks among six must give more than one name, so a
        // fixed choice would fail.
        assertFalse(shown.contains("App7"));
        assertTrue(shown.toString(), shown.size() > 1);
    }

    // Second splash

    @Test
    public void secondSplash_startOpensHome() {
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        click(a, R.id.iv_start);
        assertOpens(a, S_HomeActivity.class);
    }

    @Test
    public void secondSplash_networkUpShowsAppsStripElseNoInternet() {
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        // With no more-apps entries a network-up broadcast still hides the ad frame and the strip
        // and shows no_internet.
        networkUp();
        assertEquals(View.GONE, a.findViewById(R.id.fl_ad).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_moreapps).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_internet).getVisibility());

        AdsManager.getInstance(app).getMoreApps().add(new MoreAppData("Gamma", "com.example.g", null, "4", false));
        // The new activity is started after seeding so its strip reads the Gamma entry.
        a = start(S_SecondSplashActivity.class);
        networkUp();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_moreapps).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.no_internet).getVisibility());
        assertEquals(Collections.singletonList("Gamma"), rows(a, R.id.rv_splash_apps));
    }

    @Test
    public void secondSplash_privacyOpensWebScreenShowingPolicyUrl() {
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        // With a null privacy url the button only toasts and starts nothing.
        click(a, R.id.iv_privacy);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        AdsManager.getInstance(app).privacyPolicyUrl = "https://example.com/privacy";
        click(a, R.id.iv_privacy);
        Intent web = next(a);
        assertEquals(S_WebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen shows the SDK's privacy url
        S_WebActivity w = Robolectric.buildActivity(S_WebActivity.class, web).setup().get();
        // The WebView is expected as the first child of the content frame, that is, set directly
        // as the content view.
        WebView view = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void secondSplash_rateOpensStorePage_shareOpensChooser() {
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        click(a, R.id.iv_rate);
        assertView(a, store(a.getPackageName()));
        click(a, R.id.iv_share);
        assertShareChooser(a);
    }

    @Test
    public void secondSplash_backOnlineOpensExit_offlineOpensThankYou() {
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        // Online, back starts the exit screen for a result with request code 3 instead of
        // finishing.
        a.onBackPressed();
        org.robolectric.shadows.ShadowActivity.IntentForResult exit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(S_ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(3, exit.requestCode);

        offline();
        // Offline, back skips the exit screen, opens thank-you and finishes the second splash.
        a.onBackPressed();
        assertOpens(a, S_ThankyouActivity.class);
        assertTrue(a.isFinishing());
    }

    // Exit screen

    @Test
    public void exit_refreshFillsGridFromExitList_offlineToasts_backIgnored() {
        // The exit grid is filled from the exit list, not from the main app list.
        NativeAdManager.getInstance(app).getExitAppList().add(new AppItem("Delta", "com.example.d", null, "4", false));
        S_ExitActivity a = start(S_ExitActivity.class);
        click(a, R.id.iv_refresh);
        assertEquals(Collections.singletonList("Delta"), rows(a, R.id.rvApplist));
        // Back is ignored here, so the screen stays until exit_yes is pressed.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        offline();
        click(a, R.id.iv_refresh);
        assertEquals("No Internet Connection Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exit_yesOpensThankYouAndCloses() {
        S_ExitActivity a = start(S_ExitActivity.class);
        click(a, R.id.exit_yes);
        assertOpens(a, S_ThankyouActivity.class);
        assertTrue(a.isFinishing());
    }

    // Thank-you screen

    @Test
    public void thankYou_bannerFallback_noReturnsToFirstSplash_yesClosesAll() {
        S_ThankyouActivity a = start(S_ThankyouActivity.class);
        // The banner container is expected visible right after start.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_adbanner).getVisibility());
        // No returns to the first splash and finishes; yes only finishes.
        click(a, R.id.ty_no);
        assertOpens(a, S_FirstSplashActivity.class);
        assertTrue(a.isFinishing());

        a = start(S_ThankyouActivity.class);
        click(a, R.id.ty_yes);
        assertTrue(a.isFinishing());
    }

    @Test
    public void thankYou_rateShareAndPrivacy() {
        S_ThankyouActivity a = start(S_ThankyouActivity.class);
        click(a, R.id.ty_rate);
        assertView(a, store(a.getPackageName()));
        click(a, R.id.ty_share);
        assertShareChooser(a);
        // Going offline before the url is set makes the toast come from the lost connection, not
        // from a missing url.
        offline();
        AdsManager.getInstance(app).privacyPolicyUrl = "https://example.com/privacy";
        click(a, R.id.ty_privacy);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }
}
