/*
 * Builds Universal Image Loader display options for each kind of image in the app. Most builders
 * look up a drawable by name through ResourceIdUtils and use it as the placeholder while loading,
 * for an empty URI and on failure, with memory and disk caching on. The person and simple options
 * are kept in static fields after the first call. Every other builder makes a new options object
 * on each call. The normal and topic options also decode bitmaps as RGB_565, which uses two bytes
 * per pixel and has no alpha channel.
 */
package com.velnorel.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionsUtil {
    /**
     * Null until the first call to getPersonImageOptions, which stores the built options here. The
     * field is public, so callers can also read it directly or replace it.
     */
    public static DisplayImageOptions personOptions;

    public static DisplayImageOptions getDashboardImageOptions(Context c) {
        // The drawable is looked up by name on each call, so each call also builds a new options
        // object.
        int appDashboardDefaultIcon = ResourceIdUtils.getDrawableId(c, "app_dashboard_default_icon");
        DisplayImageOptions dashboardOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(appDashboardDefaultIcon)
                .showImageOnLoading(appDashboardDefaultIcon)
                .showImageOnFail(appDashboardDefaultIcon)
                .build();
        return dashboardOptions;
    }

    public static DisplayImageOptions getPersonImageOptions(Context c) {
        // Only the first call looks up the placeholder. Later calls return the stored options and
        // ignore their Context.
        if (personOptions == null) {
            int appGenericAvatarDefault = ResourceIdUtils.getDrawableId(c, "app_generic_avatar_default");
            personOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .showImageForEmptyUri(appGenericAvatarDefault)
                    .showImageOnLoading(appGenericAvatarDefault)
                    .showImageOnFail(appGenericAvatarDefault)
                    .build();
        }
        return personOptions;
    }

    public static DisplayImageOptions getAppIconImageOptions(Context c) {
        // This one uses the app icon drawable as its placeholder.
        int appDefault = ResourceIdUtils.getDrawableId(c, "app_youbiquan_icon");
        DisplayImageOptions appIconOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(appDefault)
                .showImageOnLoading(appDefault)
                .showImageOnFail(appDefault)
                .build();
        return appIconOptions;
    }

    public static DisplayImageOptions getWallpaperOptions(Context c) {
        int appProfilesWallpaperDefault = ResourceIdUtils.getDrawableId(c, "app_profiles_wallpaper_default");
        DisplayImageOptions wallpaperOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(appProfilesWallpaperDefault)
                .showImageOnLoading(appProfilesWallpaperDefault)
                .showImageOnFail(appProfilesWallpaperDefault)
                .build();
        return wallpaperOptions;
    }

    public static DisplayImageOptions getNormalImageOptions() {
        // There is no named resource here. New solid colour drawables serve as the placeholders,
        // so no Context is needed.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(0xffeeeeee))
                .showImageForEmptyUri(new ColorDrawable(0xffeeeeee))
                .showImageOnFail(new ColorDrawable(0xffeeeeee))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    public static DisplayImageOptions getGroupLogoOptions(Context c) {
        int appGroupDefaultImgRound = ResourceIdUtils.getDrawableId(c, "app_group_default_img_round");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(appGroupDefaultImgRound)
                .showImageOnLoading(appGroupDefaultImgRound)
                .showImageOnFail(appGroupDefaultImgRound)
                .build();
        return options;
    }

    public static DisplayImageOptions getTrusteeshipMerchantAvatarOptions(Context c) {
        // Uses the square form of the generic avatar as the placeholder.
        int trusteeshipMerchantDefaultImg = ResourceIdUtils.getDrawableId(c, "app_generic_avatar_default_square");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(trusteeshipMerchantDefaultImg)
                .showImageOnLoading(trusteeshipMerchantDefaultImg)
                .showImageOnFail(trusteeshipMerchantDefaultImg)
                .build();
        return options;
    }

    /**
     * defaultImg is a drawable resource id from the caller and serves as all three placeholders.
     */
    public static DisplayImageOptions getTopicImgOptions(int defaultImg){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    public static DisplayImageOptions getSquareGroupLogoOptions(Context c) {
        // The square counterpart of getGroupLogoOptions, using the square group drawable.
        int appGroupDefaultImgSquare = ResourceIdUtils.getDrawableId(c, "app_group_default_img_square");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(appGroupDefaultImgSquare)
                .showImageOnLoading(appGroupDefaultImgSquare)
                .showImageOnFail(appGroupDefaultImgSquare)
                .build();
        return options;
    }

    //Common Options
    private static DisplayImageOptions simpleImageOptions;

    /**
     * Built once and then reused. It sets no placeholder, and resetViewBeforeLoading clears the
     * target view before loading so an old image does not stay visible in a reused view.
     */
    public static DisplayImageOptions getSimpleImageOptions() {
        if (simpleImageOptions == null) {
            simpleImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();
        }
        return simpleImageOptions;
    }
}
