package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.sleeptimer;

import android.content.Context;

/** The sleep timer manager, handed to the player screen. */
public class SleepTimerManager {

    public static SleepTimerManager getInstance(Context context) {
        return new SleepTimerManager();
    }
}
