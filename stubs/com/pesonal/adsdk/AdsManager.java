// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): it shows no ads.
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdsManager {
    private static AdsManager instance;
    public String privacyPolicyUrl;
    private final ArrayList<MoreAppData> moreApps = new ArrayList<>();

    public interface AdCloseCallback { void onAdClosed(); }
    public interface AdCloseListener { void onAdClosed(); }
    public interface InterstitialAdListener { void onAdClosed(); }
    public interface NativeAdCallback { void onAdLoaded(); void onAdFailed(); }
    public interface NativeAdListener { void onAdLoaded(); void onAdFailed(); }
    public interface ResumeAdCallback { void onAdLoaded(); void onAdFailed(); }
    public interface ResumeAdListener { void onAdLoaded(); void onAdFailed(); }
    public interface PreloadListener { void onLoaded(); void onFailed(); }

    public static AdsManager getInstance(Context context) {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public void showInterstitialAd(Activity activity, AdCloseCallback callback) { callback.onAdClosed(); }
    public void showInterstitialAd(Activity activity, AdCloseListener listener) { listener.onAdClosed(); }
    public void showInterstitialAd(Activity activity, InterstitialAdListener listener) { listener.onAdClosed(); }

    public void showNativeAd(Activity activity, ViewGroup container, NativeAdCallback callback) { callback.onAdFailed(); }
    public void showNativeAd(Activity activity, ViewGroup container, NativeAdListener listener) { listener.onAdFailed(); }
    public void showNativeBannerAd(Activity activity, View container, NativeAdListener listener) { listener.onAdFailed(); }

    public void resumeAds(Activity activity, ResumeAdCallback callback) { callback.onAdFailed(); }
    public void showResumeAd(Activity activity, ResumeAdListener listener) { listener.onAdFailed(); }
    public void preloadAds(Activity activity, PreloadListener listener) { listener.onFailed(); }

    public ArrayList<MoreAppData> getMoreApps() { return moreApps; }
}
