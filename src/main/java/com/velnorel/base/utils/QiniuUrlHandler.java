package com.velnorel.base.utils;

import android.text.TextUtils;

/**
 * Builds thumbnail and blur URLs of pictures stored on Qiniu by appending Qiniu's image
 * processing query ("?imageView2/..." for thumbnails, "?imageMogr2/blur/..." for blur) to the
 * picture URL. Only http(s) URLs without a query of their own are changed; any other value,
 * null included, comes back as it is.
 */
public class QiniuUrlHandler {

    /**
     * The thumbnail modes of imageView2 that the app uses.
     */
    public enum SimpleZoomType {
        /** Scales to cover width x height and cuts the middle out (imageView2 mode 1). */
        CENTER_CROP(1),
        /** Scales to fit inside width x height, keeping the aspect ratio (imageView2 mode 2). */
        FIT_INSIDE(2);

        private final int mode;

        SimpleZoomType(int mode) {
            this.mode = mode;
        }
    }

    private QiniuUrlHandler() {
    }

    private static boolean canProcess(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))
                && url.indexOf('?') < 0;
    }

    /**
     * The thumbnail URL of url in the given mode and size in pixels, e.g.
     * "http://host/a.jpg?imageView2/1/w/120/h/120".
     */
    public static String getSimpleThumbnaiUrl(String url, SimpleZoomType type, int width, int height) {
        if (!canProcess(url)) {
            return url;
        }
        return url + "?imageView2/" + type.mode + "/w/" + width + "/h/" + height;
    }

    /** 60 x 60 crop, for comment pictures. */
    public static String getTinyThumbnaiUrl(String url) {
        return getSimpleThumbnaiUrl(url, SimpleZoomType.CENTER_CROP, 60, 60);
    }

    /** 120 x 120 crop, for avatars and group pictures. */
    public static String getSmallThumbnaiUrl(String url) {
        return getSimpleThumbnaiUrl(url, SimpleZoomType.CENTER_CROP, 120, 120);
    }

    /** 240 x 240 crop, for topic and merchant avatars and grid pictures. */
    public static String getMediumThumbnaiUrl(String url) {
        return getSimpleThumbnaiUrl(url, SimpleZoomType.CENTER_CROP, 240, 240);
    }

    /** Fits inside 480 x 480 keeping the ratio, for the single picture of a feed. */
    public static String getFeedSingleThumbnaiUrl(String url) {
        return getSimpleThumbnaiUrl(url, SimpleZoomType.FIT_INSIDE, 480, 480);
    }

    /** 240 x 180 crop, for the picture of an information (blog) row. */
    public static String getBlogImgThumbnaiUrl(String url) {
        return getSimpleThumbnaiUrl(url, SimpleZoomType.CENTER_CROP, 240, 180);
    }

    /** A strongly blurred copy, for wallpaper backgrounds. */
    public static String getBlurUrl(String url) {
        if (!canProcess(url)) {
            return url;
        }
        return url + "?imageMogr2/blur/50x30";
    }
}
