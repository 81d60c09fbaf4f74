package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.sleeptimer;

import android.content.Context;

/** The sleep timer's settings, handed to the player screen. */
public class SleepTimerSettings {

    public static SleepTimerSettings getInstance(Context context) {
        return new SleepTimerSettings();
    }
}
