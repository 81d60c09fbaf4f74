/*
 * Runs the first full-screen splash. On create it animates the header and buttons, asks for
 * storage and camera runtime permissions, and opens the system screens for modifying settings and
 * drawing overlays when those are not yet allowed. Each resume preloads an interstitial ad and
 * registers a connectivity receiver, which onPause removes. loadAds shows a native ad and fills a
 * three-column grid from the ad manager's app list, or shows the no-internet layout when that list
 * is empty. Tapping get-started shows the interstitial and moves on to the second splash once it
 * closes.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AppListAdapter;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Receiver.S_NetworkChangeReceiver;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Utils.S_SplashUtils;
import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppItem;
import com.pesonal.adsdk.NativeAdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;
import common.AppUtils;

public class S_FirstSplashActivity extends AppCompatActivity implements View.OnClickListener {

    private S_NetworkChangeReceiver networkReceiver;
    private RecyclerView appListView;
    private androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager;

    private AppListAdapter appAdapter;
    private LinearLayout noInternetLayout;

    /**
     * On Android 6.0 and later, adds the permission to the list when it is not granted. It returns
     * false only when the permission is missing and the system says no rationale should be shown,
     * which covers both a first request and a permanent denial. On older versions, or when the
     * permission is granted, it returns true and adds nothing.
     */
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Builds one request for whichever of the three permissions are still missing and sends it
     * with code 1111, which onRequestPermissionsResult checks. When all three are granted, nothing
     * is requested.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> errorPermissions = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                errorPermissions.add("Read Storage");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                errorPermissions.add("Write Storage");

            if (!addPermissionIfMissing(permissionsList, Manifest.permission.CAMERA))
                errorPermissions.add("Camera");
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1111);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1111) {
            // The map starts with every permission marked granted, so permissions left out of the
            // request because they were already granted pass the check; the loop then overwrites
            // the ones the user answered. Example: if only CAMERA was requested and denied,
            // storage stays granted, camera reads denied, and the toast and finish follow.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with all requested permissions
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check that storage and camera permissions were granted
            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // If any one of the three is denied, a long toast is shown and the splash closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            // Any other request code is passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back is ignored; the splash is left through get-started, which opens the second splash and
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features are requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_first_splash);

        findViewById(R.id.sh_acc_name).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));
        findViewById(R.id.iv_share).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));
        findViewById(R.id.iv_getstart).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));

        // The gift icon pulses after 600 ms: alpha goes from 0.3 to 1.0 over 500 ms and reverses,
        // repeating forever.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
                anim.setDuration(500);
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                findViewById(R.id.iv_gift).startAnimation(anim);
            }
        }, 600);

        // requestPermissions returns at once, so the settings checks below run without waiting for
        // the user's answer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }

        // When the app may not change system settings, the write-settings screen for this package
        // is opened with request code 1.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1);
        }

        // Likewise, if drawing overlays is not allowed, the overlay-permission screen for this
        // package is opened, also with request code 1, so both screens can be started one after
        // the other.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            }
            startActivityForResult(intent, 1);
        }

        noInternetLayout = findViewById(R.id.no_internet);
        appListView = findViewById(R.id.rvApplist);
        appListView.setHasFixedSize(true);

        // Three columns, vertical scrolling, not reversed.
        layoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, 3, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        // Each resume preloads the interstitial that get-started shows later; both load callbacks
        // are empty, so the screen does not react to load success or failure.
        super.onResume();
        /**
         * Check network connectivity on Activity resume
         */
        NativeAdManager.getInstance(this).loadInterstitialAd(this, new NativeAdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });
        // A new receiver is registered on every resume and removed in onPause, so it is active
        // only while the screen is visible.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    public void loadAds() {
        NativeAdManager nativeAdManager = NativeAdManager.getInstance(this);
        // The native ad is placed in the native_ad_container frame; its callbacks are empty, so
        // nothing here reacts to success or failure.
        nativeAdManager.showNativeAd(this, (FrameLayout) findViewById(R.id.native_ad_container), new NativeAdManager.NativeAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });
        // The grid uses the same general app list that the gift dialog reads.
        ArrayList<AppItem> overviewList = NativeAdManager.getInstance(this).getAppList();
        showAppList(overviewList);
    }


    private void showAppList(ArrayList<AppItem> list) {
        // An empty list hides the grid and shows the no-internet layout; a non-empty list gets a
        // fresh adapter each call.
        if (list.size() > 0) {
            appListView.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            appAdapter = new AppListAdapter(this, R.layout.s_applist_item_1, list, -1, -2);
            appListView.setAdapter(appAdapter);
            appListView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        } else {
            appListView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_getstart:
                // Navigation happens only in onAdClosed: once the interstitial is closed, the
                // second splash starts and this activity finishes.
                NativeAdManager.getInstance(this).showInterstitialAd(this, new NativeAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {

                        Intent intent = new Intent(S_FirstSplashActivity.this, S_SecondSplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case R.id.iv_refresh:
                // Refresh reloads the native ad and grid only when AppUtils reports a connection;
                // otherwise a toast is shown.
                if (AppUtils.isNetworkAvailable(S_FirstSplashActivity.this)) {
                    loadAds();
                } else {
                    Toast.makeText(this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_gift:
                // The dialog is opened only for a non-empty list, so list.get(0) inside it always
                // has an item.
                if (NativeAdManager.getInstance(this).getAppList().size() > 0) {
                    showMoreAppsDialog(NativeAdManager.getInstance(this).getAppList());
                } else {
                    Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_share:
                // Sharing is delegated to S_SplashUtils.
                S_SplashUtils.shareApp(this);
                break;
        }
    }

    private void showMoreAppsDialog(final ArrayList<AppItem> appList) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        // Not cancelable, so only the close icon or the download button dismiss it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.s_dialog_more_app);
        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ArrayList<AppItem> list = new ArrayList<>();
        // Copies up to the first six apps; with three in the list, indexes 3 to 5 throw, the
        // exceptions are swallowed, and three items remain.
        for (int i = 0; i < 6; i++) {
            try {
                list.add(appList.get(i));
            } catch (Exception e) {
            }
        }

        final TextView install = dialog.findViewById(R.id.tv_install);

        // Shuffling puts a random app at position 0, the only one displayed.
        Collections.shuffle(list);
        Glide.with(S_FirstSplashActivity.this).load(list.get(0).getIcon()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon)));
        ((RatingBar) dialog.findViewById(R.id.rt_stars)).setRating(Float.parseFloat(list.get(0).getRating()));
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(list.get(0).getName().split(",")[0]);
        // A name such as "A,B" displays "A" and makes the button open "B" as a link (Visit Now!);
        // a name without a comma shows Open Now! or Install Now! from the installed flag.
        install.setText(list.get(0).getName().split(",").length > 1 ? "Visit Now!" : list.get(0).isInstalled() ? "Open Now!" : "Install Now!");
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(0).getName().split(",").length > 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(0).getName().split(",")[1])));
                } else {
                    // An installed app is launched through its launch intent, which is skipped if
                    // null; an app that is not installed opens the store address from AppUtils.
                    if (AppUtils.isAppInstalled(S_FirstSplashActivity.this, list.get(0).getPackageName())) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(list.get(0).getPackageName());
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl(list.get(0).getPackageName()))));
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so these two calls must stay matched.
        unregisterReceiver(networkReceiver);
    }
}
