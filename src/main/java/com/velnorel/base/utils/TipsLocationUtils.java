/*
 * Chooses the image and on-screen position of guide tips, keyed by tip preference strings.
 * getTipDrawable resolves a drawable id by resource name, choosing a left or right variant by
 * whether the target view starts in the right half of the screen. getTipLoc takes that id with the
 * view's screen rectangle and returns the tip's top-left x and y, scaling its offsets by the
 * drawable's intrinsic width, so it needs the id getTipDrawable produced for the same key. Both
 * apply the same half-screen test to the view's left edge.
 */
package com.velnorel.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 引导Tips位置定位 Util
 */
public class TipsLocationUtils {

    /**
     * 是否为 圆形的 tips
     */
    public static boolean isTipCircle(String tipKey) {
        // True for the two keys that have left and right drawable variants;
        // tip_pref_customer_service is not circular.
        return "tip_pref_new_account".equals(tipKey) || "tip_pref_trusteeship".equals(tipKey);
    }

    /**
     * 获取引导 tips 的图片
     * 
     * @param activity
     * @param tipKey
     * @param viewLoc
     * @return
     */
    public static int getTipDrawable(Activity activity, String tipKey, int[] viewLoc) {
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Stays 0 for any key not listed, so an unknown key returns 0 rather than a resource id.
        // viewLoc[0] is the view's x, and a view starting exactly at half the screen width counts
        // as on the right.
        int resDrawable = 0;

        if ("tip_pref_customer_service".equals(tipKey)) {
            // 客服中心
            resDrawable = ResourceIdUtils.getDrawableId(activity, "app_tip_customer_service_icon");
        } else if ("tip_pref_new_account".equals(tipKey)) {
            // 新手开户
            if (viewLoc[0] >= screenWidth / 2) {
                // 如果元素位于右边
                resDrawable = ResourceIdUtils.getDrawableId(activity, "app_tip_new_account_icon_right");
            } else {
                // 如果元素位于左边
                resDrawable = ResourceIdUtils.getDrawableId(activity, "app_tip_new_account_icon_left");
            }
        } else if ("tip_pref_trusteeship".equals(tipKey)) {
            // 托管

            if (viewLoc[0] >= screenWidth / 2) {
                // 如果元素位于右边
                resDrawable = ResourceIdUtils.getDrawableId(activity, "app_tip_trusteeship_icon_right");
            } else {
                // 如果元素位于左边
                resDrawable = ResourceIdUtils.getDrawableId(activity, "app_tip_trusteeship_icon_left");
            }
        }
        return resDrawable;
    }

    /**
     * 获取引导Tips的所在位置, 坐标系相对于屏幕坐标原点
     */
    public static int[] getTipLoc(Activity activity, String tipKey, Rect viewLocRect, int resDrawable) {
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Loaded only to read its intrinsic width, which scales the horizontal offsets below.
        Drawable tipDrawable = activity.getResources().getDrawable(resDrawable);
        // An unknown key leaves the tip at 0, 0.
        int x = 0;
        int y = 0;

        if ("tip_pref_customer_service".equals(tipKey)) {
            // 客服中心, 位于父元素的下方
            // y = 父元素底部

            x = viewLocRect.left - tipDrawable.getIntrinsicWidth() * 215 / 323;
            // The tip hangs below the view, shifted left by 215/323 of the drawable width; with a
            // 323-pixel drawable and left at 500, x is 500 - 215 = 285. Multiplying before
            // dividing keeps integer division from rounding the ratio to zero.
            y = viewLocRect.bottom;

        } else if ("tip_pref_new_account".equals(tipKey)) {
            // 新手开户
            if (viewLocRect.left >= screenWidth / 2) {
                // 如果元素位于右边
                x = viewLocRect.left - tipDrawable.getIntrinsicWidth() * 293 / 323 + viewLocRect.width() / 7;
                // Right-side layout: start at the view's left edge, move back by 293/323 of the
                // drawable width, then forward by a seventh of the view width; y sits a seventh of
                // the view height above its bottom, so the tip overlaps the view.
                y = viewLocRect.bottom - viewLocRect.height() / 7;
            } else {
                // 如果元素位于左边
                x = viewLocRect.right - viewLocRect.width() / 7 - tipDrawable.getIntrinsicWidth() * 35 / 323;
                // Left-side layout anchors on the view's right edge instead, moving left by a
                // seventh of the view width and by 35/323 of the drawable width.
                y = viewLocRect.bottom - viewLocRect.height() / 7;
            }
        } else if ("tip_pref_trusteeship".equals(tipKey)) {
            // 托管
            if (viewLocRect.left >= screenWidth / 2) {
                // 如果元素位于右边
                x = viewLocRect.left - tipDrawable.getIntrinsicWidth() * 290 / 323 + viewLocRect.width() / 7;
                // Same shape as the new-account right-side case, with 290/323 as the drawable
                // fraction.
                y = viewLocRect.bottom - viewLocRect.height() / 7;
            } else {
                // 如果元素位于左边
                x = viewLocRect.right - tipDrawable.getIntrinsicWidth() * 38 / 323 - viewLocRect.width() / 7;
                // Same shape as the new-account left-side case, with 38/323 as the drawable
                // fraction.
                y = viewLocRect.bottom - viewLocRect.height() / 7;
            }
        }

        return new int[] { x, y };
    }
}
