package com.velnorel.base.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage helpers: its state, the album folder that saved pictures go to, and deleting
 * folder contents.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * True when external storage is mounted, and writable if requireWriteAccess is set.
     */
    public static boolean hasExternalStorage(boolean requireWriteAccess) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return !requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * The camera album folder (DCIM/Camera on external storage), created when missing, so
     * pictures saved there show in the gallery.
     */
    public static File albumDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() || dir.isFile()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes everything inside dir, sub-folders included; dir itself stays. A plain file is
     * deleted.
     */
    public static void deleteAllFiles(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteAllFiles(child);
                }
                child.delete();
            }
        }
    }
}
