/*
 * Stateless static helpers: they parse and format paths and sizes, build a share intent through
 * FileProvider, and log refused permissions.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.kxUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;

import java.io.File;
import java.text.DecimalFormat;

/** File helpers: extension, share intent, readable size, permission results. */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Logs each requested permission that was refused. */
    public static void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter of the two arrays, so mismatched lengths cannot go out of bounds.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "request " + requestCode + ": permission denied " + permissions[i]);
            }
        }
    }

    /** The text after the last dot of the file name ("mp4" for "/a/clip.mp4"), or "" when none. */
    public static String getFileExtension(String path) {
        // getName drops the folders first, so a dot in a folder name does not count: "/a.b/clip"
        // gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", and ".hidden" gives "hidden".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static Intent getShareIntent(Context context, VideoModel video) {
        // The authority is the package name plus ".provider" and has to match a provider declared
        // for the app; getUriForFile throws IllegalArgumentException for a file outside that
        // provider's paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(video.getPath()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the app the user picks open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** "512 B", "1.5 KB", "1.5 MB", "2 GB" (1024 steps). */
    public static String formatFileSize(long size) {
        // Zero and negative sizes stop here, before log10 would be taken of a value that is not
        // positive.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The group is the floor of the size's base-1024 logarithm, capped at the TB index: 1536
        // gives about 1.058, so group 1 and 1536 / 1024 = 1.5, printed as "1.5 KB".
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
