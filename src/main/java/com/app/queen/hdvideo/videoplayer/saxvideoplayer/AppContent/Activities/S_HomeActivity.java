/*
 * A home menu with five tiles. Two open other screens (S_MainActivity11 and the chat-room list)
 * after an interstitial ad closes, and the others rate the app, share it, or show a dialog for one
 * app picked at random from the ad manager's more-apps list. A native ad loads into a container
 * whose row rel1 is shown or hidden by the result. Two shimmer animations start at creation, and
 * each resume asks the ad manager for a resume ad.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.TablayoutActivity.S_MainActivity11;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Utils.S_SplashUtils;
import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.MoreAppData;

import common.AppUtils;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.Collections;

import com.bumptech.glide.request.RequestOptions;

public class S_HomeActivity extends AppCompatActivity {
    RelativeLayout startLayout, videoChatLayout, rateLayout, moreLayout, shareLayout;
    private ShimmerLayout homeShimmer, rateShimmer;

    @Override
    public void onBackPressed() {
        // Calls super, so the back key closes this screen as usual.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s__home);
        // rel1 stays visible only when the native ad loads, so a failed ad leaves no empty row.
        AdManager.getInstance(S_HomeActivity.this).loadNativeAd(S_HomeActivity.this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.NativeAdListener() {
            @Override
            public void onAdLoaded() {
                ((RelativeLayout) findViewById(R.id.rel1)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {
                ((RelativeLayout) findViewById(R.id.rel1)).setVisibility(View.GONE);
            }
        });
        homeShimmer = (ShimmerLayout) findViewById(R.id.shimmer_home);
        rateShimmer = (ShimmerLayout) findViewById(R.id.shimmer_rate);
        homeShimmer.startShimmerAnimation();
        rateShimmer.startShimmerAnimation();
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        startLayout = (RelativeLayout) findViewById(R.id.LL_start);
        videoChatLayout = (RelativeLayout) findViewById(R.id.LL_videoChat);
        rateLayout = (RelativeLayout) findViewById(R.id.LL_rate);
        moreLayout = (RelativeLayout) findViewById(R.id.LL_More);
        shareLayout = (RelativeLayout) findViewById(R.id.LL_Share);

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen starts only when the interstitial reports it closed.
                AdManager.getInstance(S_HomeActivity.this).showInterstitialAd(S_HomeActivity.this, new AdManager.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        Intent i = new Intent(S_HomeActivity.this, S_MainActivity11.class);
                        startActivity(i);
                    }
                });
            }
        });

        videoChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance(S_HomeActivity.this).showInterstitialAd(S_HomeActivity.this, new AdManager.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        Intent i = new Intent(S_HomeActivity.this, S_ChatRoomAdapter.class);
                        startActivity(i);
                    }
                });
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S_SplashUtils.rateApp(S_HomeActivity.this);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog needs at least one entry, because it reads index 0; an empty list
                // shows the connection toast.
                if (AdManager.getInstance(S_HomeActivity.this).getMoreApps().size() > 0) {
                    showMoreAppsDialog(AdManager.getInstance(S_HomeActivity.this).getMoreApps());
                } else {
                    Toast.makeText(S_HomeActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S_SplashUtils.shareApp(S_HomeActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance(this).showResumeAd(this, new AdManager.ResumeAdListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdFailed() {

            }
        });
    }

    /**
     * Copies up to the first six apps, shuffles them and shows the first. For example, with four
     * apps indexes 4 and 5 throw and are skipped, leaving four to shuffle, and one of those is
     * shown.
     */
    private void showMoreAppsDialog(ArrayList<MoreAppData> appList) {
        Dialog dialog = new Dialog(S_HomeActivity.this, android.R.style.Theme_Translucent);
        // Not cancelable, so only the close icon or the download button dismisses it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.s_dialog_more_app);
        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final ArrayList<MoreAppData> randomDialogList = new ArrayList<>();

        // The try/catch absorbs the IndexOutOfBoundsException for lists shorter than six, so the
        // copy stops growing at the list's size.
        for (int i = 0; i < 6; i++) {
            try {
                randomDialogList.add(appList.get(i));
            } catch (Exception e) {
            }

        }
        TextView btnInstall = (TextView) dialog.findViewById(R.id.tv_install);

        Collections.shuffle(randomDialogList);

        Glide.with(S_HomeActivity.this).load(randomDialogList.get(0).getAppIcon()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon));
        ((RatingBar) dialog.findViewById(R.id.rt_stars)).setRating(Float.parseFloat(randomDialogList.get(0).getRating()));
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(randomDialogList.get(0).getAppName().split(",")[0]);

        // The label is chosen in order: a comma in the name gives Visit, then the entry's
        // installed flag gives Open, otherwise Install.
        if (randomDialogList.get(0).getAppName().split(",").length > 1) {
            btnInstall.setText("Visit Now!");
        } else if (randomDialogList.get(0).isInstalled()) {
            btnInstall.setText("Open Now!");
        } else {
            btnInstall.setText("Install Now!");
        }
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The click repeats the comma test and opens the text after the comma. The
                // installed check here asks AppUtils at click time instead of reading the entry's
                // flag used for the label.
                if (randomDialogList.get(0).getAppName().split(",").length > 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(randomDialogList.get(0).getAppName().split(",")[1])));
                } else if (AppUtils.isAppInstalled(S_HomeActivity.this, randomDialogList.get(0).getAppPackage())) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(randomDialogList.get(0).getAppPackage());

                    // If the package has no launch intent, nothing starts, but the dialog is still
                    // dismissed below.
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    }
                } else {
                    // The store page address is built by AppUtils.getStoreUrl from the package
                    // name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl(randomDialogList.get(0).getAppPackage()))));
                }
                // Runs after every branch, so any press of the download button closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
