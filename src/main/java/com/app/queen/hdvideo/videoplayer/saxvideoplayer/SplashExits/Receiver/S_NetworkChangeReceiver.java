/*
 * Receiver tied to one Activity that reacts to connectivity broadcasts by calling the loading
 * method that matches that Activity's class.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities.S_ExitActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities.S_FirstSplashActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities.S_SecondSplashActivity;

import common.AppUtils;

/**
 * When the network is up, calls the load method of the screen that registered it.
 */
public class S_NetworkChangeReceiver extends BroadcastReceiver {

    private final Activity activity;

    public S_NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores other actions and broadcasts that arrive with no network, so every reconnect
        // calls the load method again.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || !AppUtils.isNetworkAvailable(context)) {
            return;
        }
        // Only these three screen classes are handled; for any other Activity the broadcast does
        // nothing.
        if (activity instanceof S_FirstSplashActivity) {
            ((S_FirstSplashActivity) activity).loadAds();
        } else if (activity instanceof S_SecondSplashActivity) {
            ((S_SecondSplashActivity) activity).loadNativeAd();
        } else if (activity instanceof S_ExitActivity) {
            ((S_ExitActivity) activity).loadApps();
        }
    }
}
