package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.sleeptimer;

import android.content.Context;

/** The sleep timer helper, handed to the player screen. */
public class SleepTimerHelper {

    public static SleepTimerHelper getInstance(Context context) {
        return new SleepTimerHelper();
    }
}
