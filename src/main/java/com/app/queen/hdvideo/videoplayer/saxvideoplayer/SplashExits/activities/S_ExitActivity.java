/*
 * Shows a full-screen exit screen that lists promoted apps in a three-column grid and has a
 * confirm button that leads to a thank-you screen. A connectivity receiver is created and
 * registered on each resume and removed on each pause. loadApps reads the exit app list from the
 * ad manager singleton, and showAppList shows either the grid or a no-internet layout, depending
 * on whether that list is empty. Clicks are routed through onClick: refresh reloads only when a
 * network is available, and the pulsing gift icon opens a dialog promoting one random app taken
 * from the first six of the general app list.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppItem;
import com.pesonal.adsdk.NativeAdManager;

import java.util.ArrayList;
import java.util.Collections;

import com.bumptech.glide.request.RequestOptions;
import common.AppUtils;

public class S_ExitActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView appListView;
    private AppListAdapter appAdapter;
    private LinearLayout noInternetLayout;
    /**
     * Created anew in each onResume and unregistered in onPause, so it is only registered while
     * the screen is in the foreground.
     */
    private S_NetworkChangeReceiver networkReceiver;

    /**
     * Left empty so the back key does nothing; the screen is left through the exit confirmation,
     * which starts the thank-you screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and full-screen flag must be set before setContentView, because window
        // features can only be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_exit);
        findViewById(R.id.sh_app_name).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));
        findViewById(R.id.btn_exit).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));

        // After a 600 ms delay the gift icon starts pulsing: following a 20 ms start offset its
        // alpha goes from 0.3 to 1.0 over 500 ms, then reverses, and this repeats forever.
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

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * Check network connectivity on Activity resume
         */
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    private void initViews() {
        noInternetLayout = findViewById(R.id.no_internet);
        appListView = findViewById(R.id.rvApplist);
        appListView.setHasFixedSize(true);
        androidx.recyclerview.widget.GridLayoutManager layoutManager;
         // Three columns, vertical scrolling, not reversed.
         layoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, 3, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(layoutManager);
    }

    public void loadApps() {
        // Uses the exit-specific list, unlike the gift dialog, which reads the general app list.
        ArrayList<AppItem> overviewList = NativeAdManager.getInstance(this).getExitAppList();
        showAppList(overviewList);
    }

    private void showAppList(ArrayList<AppItem> list) {
        // An empty list hides the grid and shows the no-internet layout, which serves as the empty
        // state; each non-empty call replaces the adapter with a new one.
        if (list.size() > 0) {
            appListView.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            appAdapter = new AppListAdapter(this, R.layout.s_applist_item_1, list, -1, -2);
            appListView.setAdapter(appAdapter);
        } else {
            appListView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_yes:
                Intent intent = new Intent(this, S_ThankyouActivity.class);
                startActivity(intent);
                // Finishing removes the exit screen from the back stack once the thank-you screen
                // is started.
                finish();
                break;
            case R.id.iv_refresh:
                // Refresh reloads only when AppUtils reports a connection; otherwise a toast is
                // shown and the grid is left as it is.
                if (AppUtils.isNetworkAvailable(S_ExitActivity.this)) {
                    loadApps();
                } else {
                    Toast.makeText(this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_gift:
                // The dialog is opened only for a non-empty list, which guarantees that
                // list.get(0) inside it has an item.
                if (NativeAdManager.getInstance(this).getAppList().size() > 0) {
                    showMoreAppsDialog(NativeAdManager.getInstance(this).getAppList());
                } else {
                    Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void showMoreAppsDialog(final ArrayList<AppItem> appList) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        // Not cancelable, so back and outside taps do not close it; only the close icon or the
        // download button dismiss it.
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
        // Copies up to the first six apps. For a list of four, indexes 4 and 5 throw, the
        // exceptions are swallowed, and four items remain.
        for (int i = 0; i < 6; i++) {
            try {
                list.add(appList.get(i));
            } catch (Exception e) {
            }
        }

        final TextView install = dialog.findViewById(R.id.tv_install);

        // Shuffling puts a random app at position 0, which is the only one the dialog shows.
        Collections.shuffle(list);
        Glide.with(S_ExitActivity.this).load(list.get(0).getIcon()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon)));
        ((RatingBar) dialog.findViewById(R.id.rt_stars)).setRating(Float.parseFloat(list.get(0).getRating()));
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(list.get(0).getName().split(",")[0]);
        // A name containing a comma, such as "A,B", displays only "A" and is treated as a link to
        // "B" (Visit Now!); otherwise the label depends on the installed flag.
        install.setText(list.get(0).getName().split(",").length > 1 ? "Visit Now!" : list.get(0).isInstalled() ? "Open Now!" : "Install Now!");
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(0).getName().split(",").length > 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(0).getName().split(",")[1])));
                } else {
                    // An installed app is opened through its launch intent, and nothing happens if
                    // it has none; an app that is not installed opens the store address built by
                    // AppUtils.
                    if (AppUtils.isAppInstalled(S_ExitActivity.this, list.get(0).getPackageName())) {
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
        // Matches the registration made in onResume; unregistering a receiver that is not
        // registered throws, so the two calls must stay paired.
        unregisterReceiver(networkReceiver);
    }
}
