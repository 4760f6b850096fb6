/*
 * Shares a web page whose data can change after construction. The main fields come from the
 * constructor or updateData. setWeixinCircleShareData can supply a separate set that only
 * TYPE_WXCIRCLE reads. getShareModel picks values per channel. It falls back from empty circle
 * values to the main ones, and from an empty image or title to defaults.
 */
package com.velnorel.base.common.share.provider;

import android.content.Context;
import android.text.TextUtils;

import com.velnorel.base.common.share.AShareDataProvider;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;
import com.velnorel.base.utils.ResourceIdUtils;

public class ShareWebProvider extends AShareDataProvider {
    private String img;
    private String title;
    private String content;
    private String link;
    /**
     * Circle overrides; each one that is null or empty falls back on its own to the matching main
     * field.
     */
    private String imgCircle;
    private String titleCircle;
    private String contentCircle;
    private String linkCircle;


    public ShareWebProvider(Context context, String img, String title, String content, String link) {
        super(context);
        this.img = img;
        this.title = title;
        this.content = content;
        this.link = link;

    }

    /**
     * Replaces all four main fields, nulls included, and leaves any circle overrides in place.
     */
    public void updateData(String img, String title, String content, String link) {
        this.img = img;
        this.title = title;
        this.content = content;
        this.link = link;
    }

    /**
     * Affects only the TYPE_WXCIRCLE layout; passing empty values makes each circle field fall
     * back to the main data again.
     */
    public void setWeixinCircleShareData(String img, String title, String content, String link) {
        context = context;
        this.imgCircle = img;
        this.titleCircle = title;
        this.contentCircle = content;
        this.linkCircle = link;
    }

    @Override
    public ShareModel getShareModel(EnumShareChannel viewType) {
        // The default logo link is written back into the field, so it stays after this call until
        // updateData replaces it.
        if (TextUtils.isEmpty(img)) {
            img = "http://pic.share.example/common/logo.png";
        }
        ShareModel shareModel = new ShareModel();
        switch (viewType) {
            case TYPE_WECHAT:
                shareModel.setImg(img);
                // An empty title is replaced by the app name for TYPE_WECHAT and TYPE_QQ; the
                // circle and TYPE_SINA paths use the title as it is.
                shareModel.setTitle(TextUtils.isEmpty(title) ? context.getString(ResourceIdUtils.getStringId(context, "base_app_name")) : title);
                shareModel.setContent(content);
                shareModel.setLink(link);
                break;
            case TYPE_QQ:
                shareModel.setImg(img);
                shareModel.setTitle(TextUtils.isEmpty(title) ? context.getString(ResourceIdUtils.getStringId(context, "base_app_name")) : title);
                shareModel.setContent(content);
                shareModel.setLink(link);
                break;
            case TYPE_WXCIRCLE:
                // circle-specific data falls back to the common share data
                String circleImg = TextUtils.isEmpty(imgCircle) ? img : imgCircle;
                shareModel.setImg(TextUtils.isEmpty(circleImg) ? "http://pic.share.example/common/logo.png" : circleImg);
                // Example: titleCircle empty and title "T" gives "T"; titleCircle "C" gives "C";
                // the other three fields choose the same way.
                shareModel.setTitle(TextUtils.isEmpty(titleCircle) ? title : titleCircle);
                shareModel.setContent(TextUtils.isEmpty(contentCircle) ? content : contentCircle);
                shareModel.setLink(TextUtils.isEmpty(linkCircle) ? link : linkCircle);
                break;
            case TYPE_SINA:
                shareModel.setImg(img);
                // TYPE_SINA joins title and link with one space as plain text, beside the image.
                shareModel.setContent(title + " " + link);
                break;
        }
        return shareModel;
    }

    @Override
    protected EnumShareChannel[] initShareChannel() {
        return new EnumShareChannel[]{
                EnumShareChannel.TYPE_WECHAT,
                EnumShareChannel.TYPE_WXCIRCLE,
                EnumShareChannel.TYPE_QQ,
                EnumShareChannel.TYPE_SINA};
    }
}
