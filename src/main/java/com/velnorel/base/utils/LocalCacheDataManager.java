/*
 * Manages on-disk data the app can clear: temp-directory files, the image loader and Volley
 * caches, and per-account preferences and cookies. totalAppCache measures the same two caches that
 * deleteAppCache clears. It sums file sizes recursively through caculateCacheSize.
 */
package com.velnorel.base.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.extend.VolleyClient;
import com.android.volley.toolbox.DiskBasedCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.common.utils.AndroidUtils;

import java.io.File;

public class LocalCacheDataManager {

    private LocalCacheDataManager() {

    }
    
    public static void clearTempFile(Context context){
        File tempFile = YbqStorageUtils.getTempDir(context);
        // The guard keeps deleteAllFiles to an existing directory.
        if(tempFile.exists() && tempFile.isDirectory()){
            StorageUtils.deleteAllFiles(tempFile);
        }
    }
    
    public static File cearteTempFile(Context context){
        // Only builds a File; nothing is created on disk. The name is the current time in
        // milliseconds, so two calls within the same millisecond return the same path.
        return new File(YbqStorageUtils.getTempDir(context), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 清除缓存
     */
    public static void deleteAppCache(Activity context) {
        // Clears the disk caches only.
        ImageLoader.getInstance().clearDiskCache();
        DiskBasedCache volleyCache = VolleyClient.getInstance().getCache();
        if (volleyCache != null) {
            volleyCache.clear();
        }
    }

    /**
     * 退出账号
     */
    public static void clearForAccountQuit(Context context) {
        // 清空sharedPreference
        UserPrefManager.clear(context);
        // 清空cookie
        AndroidUtils.clearCookies(context);
    }

    /**
     * 所有缓存的大小
     */
    public static long totalAppCache(Activity context) {
        long totalSize = 0;
        // 计算 ImageLoader 图片缓存占用的存储空间
        if (context != null) {
            File dir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
            if (dir != null) {
                totalSize += caculateCacheSize(dir);
            }
            // 计算 volley 缓存占用的存储空间
            File volleyCacheFile = VolleyClient.getInstance().getCacheFile(context);
            // Counted only when it is a directory. The image directory is only null-checked, so if
            // it were a plain file its length would still count.
            if (volleyCacheFile != null && volleyCacheFile.isDirectory()) {
                totalSize += caculateCacheSize(volleyCacheFile);
            }
        }
        return totalSize;
    }

    /**
     * For example, a directory holding 10-byte and 20-byte files plus a subdirectory with a 5-byte
     * file gives 35. When listFiles returns null, that directory counts as 0.
     */
    private static long caculateCacheSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    size += caculateCacheSize(files[i]);
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }

}
