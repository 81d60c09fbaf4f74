/*
 * Reads and writes player flags in the private "player_settings" preference file, opened on the
 * application context. getInstance builds a new helper on every call, but all of them share that
 * one file, so a value written through one is seen by the others. Writes use apply(), which
 * updates the in-memory values at once and saves to disk later.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/** Player settings kept in preferences: background play, orientation, audio-only, keep screen on. */
public class ActivityHelper {

    private static final String PREFS_NAME = "player_settings";
    private final SharedPreferences prefs;

    private ActivityHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ActivityHelper getInstance(Context context) {
        return new ActivityHelper(context);
    }

    public boolean isBackgroundPlayEnabled() {
        return prefs.getBoolean("background_play", false);
    }

    public int getOrientation() {
        // Defaults to full-sensor rotation when no orientation has been saved.
        return prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public void saveOrientation(int orientation) {
        prefs.edit().putInt("orientation", orientation).apply();
    }

    public void setAudioOnly(boolean audioOnly) {
        // playVideo in the player service reads this flag and clears it, so it affects only a
        // single start.
        prefs.edit().putBoolean("audio_only", audioOnly).apply();
    }

    /** Read by the player service: the next video plays as sound only. */
    public boolean isAudioOnly() {
        return prefs.getBoolean("audio_only", false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        prefs.edit().putBoolean("keep_screen_on", keepScreenOn).apply();
    }
}
