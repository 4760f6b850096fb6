/*
 * Builds fixed promotional share content for the app itself, varying only by channel. The
 * constructor composes the description once from the app name string resource. getShareModel then
 * fills a new ShareModel for each of the four channels listed by initShareChannel, using that
 * text, a constant logo image and a constant download link.
 */
package com.velnorel.base.common.share.provider;

import android.content.Context;

import com.velnorel.base.common.share.AShareDataProvider;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;
import com.velnorel.base.utils.ResourceIdUtils;

/**
 * @ClassName: ShareAppProvider
 * @Description: 分享APP
 */
public class ShareAppProvider extends AShareDataProvider {
    private String shareTitle = "邮币卡投资者的圈子";
    private String shareContent;

    public ShareAppProvider(Context context) {
        super(context);
        // Resolved once from the Context given here and kept in the field, so later calls reuse
        // this text rather than reading the resource again.
        shareContent ="「" + context.getString(ResourceIdUtils.getStringId(context,"base_app_name")) + "」集成国内几大「文交所大盘」，为文交所邮币卡投资者打造的移动资讯平台。";
    }

    @Override
    protected ShareModel getShareModel(EnumShareChannel viewType) {
        ShareModel shareModel = new ShareModel();
        switch (viewType) {
            case TYPE_QQ:
            case TYPE_WECHAT:
                shareModel.setImg("http://pic.share.example/common/logo.png");
                shareModel.setTitle(shareTitle);
                shareModel.setContent(shareContent);
                shareModel.setLink("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app");
                break;
            case TYPE_WXCIRCLE:
                shareModel.setImg("http://pic.share.example/common/logo.png");
                // For TYPE_WXCIRCLE the longer description goes into the title slot, and the
                // content is a single space instead of the short title.
                shareModel.setTitle(shareContent);
                shareModel.setContent(" ");
                shareModel.setLink("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app");
                break;
            case TYPE_SINA:
                // TYPE_SINA gets only content, with the download link appended as text after two
                // spaces; image, title and link stay unset.
                shareModel.setContent(shareContent + "  http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app");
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
