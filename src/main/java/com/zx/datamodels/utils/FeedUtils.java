/*
 * Adjusts feeds for older app builds. postProcessFeeds edits each feed in place and returns the
 * same list it received.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Feed;

import java.util.List;

public class FeedUtils {

    /** 支持图片的版本号 */
    private static final int SUPPORT_IMAGE_VERSION = VersionUtils.getIntVersion("2.2");

    /**
     * Feed处理
     * @param bizFeeds
     * @param appVersion
     * @return
     */
    public static List<BizFeed> postProcessFeeds(List<BizFeed> bizFeeds, String appVersion) {
        // When no app version is given, every feed is returned untouched.
        if (!StringUtils.isEmpty(appVersion)) {
            // 如果是老版本的App，那么提示升级才能查看图片
            for (BizFeed fizFeed : bizFeeds) {
                Feed feed = fizFeed.getFeed();
                // Only feeds that carry images and come from a version below the threshold get the
                // upgrade notice; text-only feeds are left alone.
                if (!StringUtils.isEmpty(feed.getImages())
                        && VersionUtils.getIntVersion(appVersion) < SUPPORT_IMAGE_VERSION) {
                    if (StringUtils.isEmpty(feed.getFeedcontent())) {
                        feed.setFeedcontent("(升级最新版本才可以浏览图片哦～)");
                    } else {
                        // Existing text is kept, and the notice goes on a new line after a CRLF.
                        feed.setFeedcontent(feed.getFeedcontent() + "\r\n(升级最新版本才可以浏览图片哦～)");
                    }
                }
            }
        }

        return bizFeeds;
    }
}
