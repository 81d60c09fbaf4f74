// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): no ad server, initAds answers onSuccess.
package com.pesonal.adsdk;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class ADS_SplashActivity extends AppCompatActivity {
    public static boolean internetRequired = false;

    public void initAds(Activity activity, int versionCode, SplashAdsCallback callback) {
        callback.onSuccess();
    }

    // No ad server here, so there is no redirect app to open.
    public void openRedirectApp(Activity activity) {
    }
}
