// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): it shows no ads.
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class NativeAdManager {
    private static NativeAdManager instance;
    private final ArrayList<AppItem> appList = new ArrayList<>();
    private final ArrayList<AppItem> exitAppList = new ArrayList<>();

    public interface AdLoadListener { void onAdLoaded(); void onAdFailed(); }
    public interface NativeAdListener { void onAdLoaded(); void onAdFailed(); }
    public interface InterstitialAdListener { void onAdClosed(); }

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) instance = new NativeAdManager();
        return instance;
    }

    public void loadInterstitialAd(Activity activity, AdLoadListener listener) { listener.onAdFailed(); }
    public void showNativeAd(Activity activity, FrameLayout container, NativeAdListener listener) { listener.onAdFailed(); }
    public void showInterstitialAd(Activity activity, InterstitialAdListener listener) { listener.onAdClosed(); }

    public ArrayList<AppItem> getAppList() { return appList; }
    public ArrayList<AppItem> getExitAppList() { return exitAppList; }
}
