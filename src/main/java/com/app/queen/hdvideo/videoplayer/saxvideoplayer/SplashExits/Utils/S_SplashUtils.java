/*
 * Two static helpers build the store address for this app's own package through AppUtils and start
 * an Activity with it: one opens the address, the other shares it as plain text.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;

import common.AppUtils;

public class S_SplashUtils {

    /**
     * Opens this app's store page.
     */
    public static void rateApp(Activity activity) {
        // startActivity throws ActivityNotFoundException when no installed app handles the view
        // intent.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl(activity.getPackageName()))));
    }

    /**
     * Opens a share chooser with this app's store link.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getStoreUrl(activity.getPackageName()));
        // The chooser always shows a picker titled with action_share, even when the user has a
        // default app set.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
    }
}
