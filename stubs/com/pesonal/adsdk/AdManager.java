// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): it shows no ads.
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdManager {
    private static AdManager instance;
    private final ArrayList<MoreAppData> moreApps = new ArrayList<>();

    public interface InterstitialCallback { void onAdClosed(); }
    public interface AdCloseListener { void onAdClosed(); }
    public interface NativeCallback { void onAdLoaded(); void onAdFailed(); }
    public interface NativeAdListener { void onAdLoaded(); void onAdFailed(); }
    public interface BannerCallback { void onAdLoaded(); void onAdFailed(); }
    public interface ResumeAdListener { void onAdShown(); void onAdFailed(); }

    public static AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void showInterstitialAd(Activity activity, InterstitialCallback callback) { callback.onAdClosed(); }
    public void showInterstitialAd(Activity activity, AdCloseListener listener) { listener.onAdClosed(); }

    public void showNativeAd(Activity activity, ViewGroup container, NativeCallback callback) { callback.onAdFailed(); }
    public void showNativeAd(Activity activity, ViewGroup container, NativeAdListener listener) { listener.onAdFailed(); }
    public void loadNativeAd(Activity activity, ViewGroup container, NativeAdListener listener) { listener.onAdFailed(); }
    public void showBannerAd(Activity activity, BannerCallback callback) { callback.onAdFailed(); }
    public void showResumeAd(Activity activity, ResumeAdListener listener) { listener.onAdFailed(); }

    public ArrayList<MoreAppData> getMoreApps() { return moreApps; }
}
