/*
 * Runs the second splash screen: it animates the buttons, shows a native ad and fills a horizontal
 * row of promoted apps from AdsManager's more-apps list, then routes taps on start, more, privacy,
 * rate and share. The ad frame, the more-apps row and the no-internet layout share their
 * visibility, so the no-internet view appears only when neither of the other two is shown. Views
 * are looked up in initViews, after onCreate sets the layout and before any ad or list code
 * touches them. Each onResume registers a network receiver, and the next onPause unregisters it.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.MoreAppsAdapter;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_HomeActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Receiver.S_NetworkChangeReceiver;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Utils.S_SplashUtils;
import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AdsManager;
import com.pesonal.adsdk.MoreAppData;

import java.util.ArrayList;
import java.util.Collections;

import common.AppUtils;
import com.bumptech.glide.request.RequestOptions;

public class S_SecondSplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * noInternetLayout is a fallback for when the ad frame and moreAppsLayout are both hidden.
     * showMoreApps and the native ad callbacks toggle the three together.
     */
    private LinearLayout noInternetLayout, moreAppsLayout;
    private RecyclerView appsRecycler;
    private MoreAppsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * A new receiver is created on each onResume and unregistered in onPause. Unregistering a
     * receiver that was never registered throws, so this pairing must be kept.
     */
    private S_NetworkChangeReceiver networkReceiver;


    /**
     * Shuffles the list passed in, in place, then either shows it in the row or hides the row when
     * the list is empty.
     */
    private void showMoreApps(ArrayList<MoreAppData> apps) {

        Collections.shuffle(apps);

        if (apps.size()>0) {
            moreAppsLayout.setVisibility(View.VISIBLE);

            // Each item is a little under a third of the screen wide, so three full items and part
            // of the next are visible. For example, on a 1080-pixel screen, 1080 / 3.2 = 337.5,
            // which is truncated to 337.
            int width = (int) (getResources().getDisplayMetrics().widthPixels / 3.2);

            adapter = new MoreAppsAdapter(this, R.layout.s_applist_item_1, apps, width, ViewGroup.LayoutParams.WRAP_CONTENT);

            appsRecycler.setAdapter(adapter);

        } else {
            moreAppsLayout.setVisibility(View.GONE);
            // With no apps to show, the no-internet view takes the space unless the ad frame is
            // already visible.
            if (findViewById(R.id.fl_ad).getVisibility() == View.VISIBLE) {
                noInternetLayout.setVisibility(View.GONE);
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }


        }
    }

    private void initViews() {

        noInternetLayout = findViewById(R.id.no_internet);

        moreAppsLayout = findViewById(R.id.ll_moreapps);
        appsRecycler = findViewById(R.id.rv_splash_apps);
        appsRecycler.setHasFixedSize(true);
        // A span count of 1 in a HORIZONTAL grid lays every item out in a single scrolling line.
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);

        appsRecycler.setLayoutManager(layoutManager);

    }

    /**
     * Builds a full-screen translucent dialog that features one app picked at random from the
     * first six entries. The dialog is not cancelable, so only its close button or the action
     * button dismisses it.
     */
    private void showMoreAppsDialog(ArrayList<MoreAppData> listAppsData) {

        final Dialog dialog = new Dialog(S_SecondSplashActivity.this, android.R.style.Theme_Translucent);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.s_dialog_more_app);

        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ArrayList<MoreAppData> listLimitApps = new ArrayList<>();
        // Takes at most six entries. Indexes past the end throw and are skipped, so a list of four
        // yields four entries.
        for (int i = 0; i < 6; i++) {
            try {
                listLimitApps.add(listAppsData.get(i));
            } catch (Exception ignored) {
            }
        }

        final TextView txtInstall = dialog.findViewById(R.id.tv_install);

        // Shuffling the copy moves a random entry (one of up to six) to index 0, and index 0 is
        // the only entry the dialog reads.
        Collections.shuffle(listLimitApps);

        Glide.with(this).load(listLimitApps.get(0).getIconUrl())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon)));


        ((RatingBar) dialog.findViewById(R.id.rt_stars)).setRating(Float.parseFloat(listLimitApps.get(0).getRating()));

        // an entry of the form "name,url" opens the url instead of the store page
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText((listLimitApps.get(0).getAppName().split(","))[0]);

        // A name containing a comma gets "Visit Now!". Otherwise the label follows isInstalled(),
        // while the click handler below re-checks installation through AppUtils.
        txtInstall.setText((listLimitApps.get(0).getAppName().split(",")).length > 1 ? "Visit Now!" : listLimitApps.get(0).isInstalled() ? "Open Now!" : "Install Now!");

        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the text between the first and second comma is used as the URL; anything
                // after a second comma is dropped.
                if (listLimitApps.get(0).getAppName().split(",").length > 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(listLimitApps.get(0).getAppName().split(",")[1])));
                } else {
                    if (AppUtils.isAppInstalled(S_SecondSplashActivity.this, listLimitApps.get(0).getPackageName())) {

                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(listLimitApps.get(0).getPackageName());
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity. In that case nothing opens, but the dialog still closes.
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }

                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl(listLimitApps.get(0).getPackageName()))));
                    }
                }

                dialog.dismiss();


            }
        });

        dialog.show();

    }

    /**
     * Requests a native ad into native_ad_container, then fills the more-apps row. Each callback,
     * and showMoreApps, sets the no-internet visibility from the current state of the other two
     * views.
     */
    public void loadNativeAd() {
        AdsManager.getInstance(this).showNativeAd(this, findViewById(R.id.native_ad_container), new AdsManager.NativeAdListener() {
            @Override
            public void onAdFailed() {
                findViewById(R.id.fl_ad).setVisibility(View.GONE);
                noInternetLayout.setVisibility(moreAppsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                findViewById(R.id.fl_ad).setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
            }
        });

        showMoreApps(AdsManager.getInstance(this).getMoreApps());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the exit screen started in onBackPressed. When it returns RESULT_OK,
        // this activity passes RESULT_OK on to its own caller and closes.
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When online, back shows an interstitial and opens the exit screen once the ad closes.
        // When offline, it goes straight to the thank-you screen and finishes this one.
        if (AppUtils.isNetworkAvailable(this)) {
            AdsManager.getInstance(this).showInterstitialAd(this, new AdsManager.InterstitialAdListener() {
                @Override
                public void onAdClosed() {
                    Intent in = new Intent(S_SecondSplashActivity.this, S_ExitActivity.class);
                    startActivityForResult(in, 3);
                }
            });

        } else {
            startActivity(new Intent(this, S_ThankyouActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Toast toast;
        switch (v.getId()) {
            case R.id.iv_start:
                // Home opens only from onAdClosed, so navigation waits for the interstitial
                // listener, and this activity stays on the back stack.
                AdsManager.getInstance(this).showInterstitialAd(this, new AdsManager.InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(S_SecondSplashActivity.this, S_HomeActivity.class));
                    }
                });
                break;


            case R.id.iv_more:
                // An empty more-apps list is treated as no connection, which keeps the dialog from
                // being built with no entries.
                if (AdsManager.getInstance(this).getMoreApps().size() > 0) {
                    showMoreAppsDialog(AdsManager.getInstance(this).getMoreApps());
                } else {
                    toast = Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.iv_privacy:

                // Opening the web screen needs both a connection and a privacy policy URL from
                // AdsManager.
                if (AppUtils.isNetworkAvailable(this) && AdsManager.getInstance(this).privacyPolicyUrl!=null) {
                    startActivity(new Intent(this, S_WebActivity.class));
                } else {
                    toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.iv_rate:
                S_SplashUtils.rateApp(this);
                break;

            case R.id.iv_share:
                S_SplashUtils.shareApp(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which comes two lines
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_second_splash);

        findViewById(R.id.iv_android).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right_1));

        findViewById(R.id.sh_app_name).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));
        findViewById(R.id.iv_start).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left_1));

        findViewById(R.id.ll_rate).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left_1));
        findViewById(R.id.ll_more).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left_2));
        findViewById(R.id.ll_share).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left_3));
        findViewById(R.id.ll_privacy).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left_4));

        // Selecting the TextView is what lets a marquee scroll run, if the layout sets one.
        findViewById(R.id.txtappname).setSelected(true);

        // Has to come after setContentView, because it looks up views from that layout.
        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration made in onResume.
        unregisterReceiver(networkReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preload results are ignored, since both callbacks are empty.
        AdsManager.getInstance(this).preloadAds(this, new AdsManager.PreloadListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed() {
            }
        });


        // Each resume registers a fresh receiver for connectivity changes, and it stays registered
        // until the next pause.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


    }
}
