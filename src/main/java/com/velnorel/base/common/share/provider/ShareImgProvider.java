/*
 * Shares a single image. TYPE_WXCIRCLE gets the image with a constant download link. The other
 * three channels get the image with the app name as content and no title or link.
 */
package com.velnorel.base.common.share.provider;

import android.content.Context;

import com.velnorel.base.common.share.AShareDataProvider;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;
import com.velnorel.base.utils.ResourceIdUtils;

/**
 * @Package: com.velnorel.base.common.share.provider
 * @ClassName: ShareImgProvider
 * @Description: 分享图片或短文字
 */

public class ShareImgProvider extends AShareDataProvider {
    private String imgUrl;
    public ShareImgProvider(Context context, String imgUrl) {
        super(context);
        this.imgUrl = imgUrl;
    }

    @Override
    public ShareModel getShareModel(EnumShareChannel viewType) {
        ShareModel model = new ShareModel();
        switch (viewType){
            case TYPE_WXCIRCLE:
                model.setImg(imgUrl);
                // Only the circle channel carries a link here; the other channels rely on the
                // image and the app name.
                model.setLink("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app");
                break;
            case TYPE_WECHAT:
            case TYPE_QQ:
            case TYPE_SINA:
                model.setImg(imgUrl);
                // The app name is read from resources on every call, using the Context held by the
                // base class.
                model.setContent(context.getString(ResourceIdUtils.getStringId(context,"base_app_name")));
                break;
        }
        return model;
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
