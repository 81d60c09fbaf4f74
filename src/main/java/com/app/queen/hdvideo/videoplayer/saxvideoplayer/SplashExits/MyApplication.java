/*
 * Keeps a static reference to the running Application and a shared currentFolder field, and wraps
 * the private "app_prefs" preference file in static int and string helpers.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoHeader;

/** The app; it keeps the folder the user opened and the one preference store of the app. */
public class MyApplication extends Application {

    private static final String PREFS_NAME = "app_prefs";
    /**
     * Null until onCreate runs, so getInstance returns null if it is called earlier.
     */
    private static MyApplication instance;

    /**
     * Any screen can set or read this directly; it lives only in memory and is gone when the
     * process ends.
     */
    public VideoHeader currentFolder;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getPrefInt(Context context, String key) {
        // A missing key reads as 0 here and as "" in getPrefString, so an unset key looks the same
        // as one that holds those values.
        return prefs(context).getInt(key, 0);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
