package storage;

import android.content.Context;

import java.io.File;

/** Moves (renames) a file on disk. */
public class FileMover {

    /** Returns true when the file has been moved to {@code to}. */
    public static boolean moveFile(Context context, File from, File to) {
        return from.renameTo(to);
    }
}
