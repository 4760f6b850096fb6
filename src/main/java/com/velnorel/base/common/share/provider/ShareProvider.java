/*
 * Passes caller-supplied title, content, image and link unchanged to TYPE_WECHAT and TYPE_QQ, the
 * only two channels initShareChannel offers.
 */
package com.velnorel.base.common.share.provider;

import android.content.Context;

import com.velnorel.base.common.share.AShareDataProvider;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;

public class ShareProvider extends AShareDataProvider {
    private String shareTitle;
    private String shareContent;
    private String imgUrl;
    private String linkUrl;

    /**
     * Values are stored exactly as given, nulls included; unlike the other providers, no default
     * image or link is applied.
     */
    public ShareProvider(Context context, String shareTitle, String shareContent, String imgUrl, String linkUrl) {
        super(context);
            this.shareTitle =shareTitle;
            this.shareContent=shareContent;
            this.imgUrl = imgUrl;
            this.linkUrl = linkUrl;
    }
    @Override
    protected ShareModel getShareModel(EnumShareChannel viewType) {
        ShareModel shareModel = new ShareModel();
        // Any channel other than the two handled falls through the switch and yields an empty
        // ShareModel rather than null.
        switch (viewType) {
            case TYPE_QQ:
            case TYPE_WECHAT:
                shareModel.setImg(imgUrl);
                shareModel.setTitle(shareTitle);
                shareModel.setContent(shareContent);
                shareModel.setLink(linkUrl);
                break;
        }
        return shareModel;
    }
    @Override
    protected EnumShareChannel[] initShareChannel() {
        return new EnumShareChannel[]{
                EnumShareChannel.TYPE_WECHAT,
                EnumShareChannel.TYPE_QQ
          };
    }

}
