/*
 * Shows the closing thank-you screen with a native banner ad and buttons to quit, return to the
 * first splash, rate, share or open the privacy page. Back does nothing, so the user leaves
 * through those buttons.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Utils.S_SplashUtils;
import com.pesonal.adsdk.AdsManager;

import common.AppUtils;

public class S_ThankyouActivity extends AppCompatActivity implements View.OnClickListener {


    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {

        Toast toast;

        switch (v.getId()) {
            case R.id.ty_yes:
                // Finishes this activity and all activities below it with the same affinity, which
                // closes the app's task.
                finishAffinity();
                break;

            case R.id.ty_no:
                // Goes back to the first splash as a new activity, and finish() keeps this screen
                // off the stack.
                startActivity(new Intent(this, S_FirstSplashActivity.class));
                finish();
                break;

            case R.id.ty_rate:
                S_SplashUtils.rateApp(this);
                break;

            case R.id.ty_share:
                S_SplashUtils.shareApp(this);
                break;

            case R.id.ty_privacy:

                // Same check as on the second splash: a connection plus a privacy policy URL.
                if (AppUtils.isNetworkAvailable(this) && AdsManager.getInstance(this).privacyPolicyUrl!=null) {
                    startActivity(new Intent(this, S_WebActivity.class));
                } else {
                    toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Here the window feature and fullscreen flag are set before super.onCreate, which is
        // still before setContentView as required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_thankyou);
        CardView cardView = findViewById(R.id.cv_bottom);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top);
        cardView.setAnimation(animation);




        // ll_adbanner is shown when the native banner fails and hidden once it loads.
        AdsManager.getInstance(this).showNativeBannerAd(this, findViewById(R.id.native_ad_container), new AdsManager.NativeAdListener() {
            @Override
            public void onAdFailed() {
                 findViewById(R.id.ll_adbanner).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                findViewById(R.id.ll_adbanner).setVisibility(View.GONE);
            }
        });


    }

}
