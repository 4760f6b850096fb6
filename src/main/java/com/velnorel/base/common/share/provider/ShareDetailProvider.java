/*
 * Shares a detail page from caller-supplied title and content. The constructor stores them with a
 * type code and an optional link, keeping a default download link when that argument is empty.
 * getShareModel lays the values out per channel with a constant logo image.
 */
package com.velnorel.base.common.share.provider;

import android.content.Context;
import android.text.TextUtils;

import com.velnorel.base.common.share.AShareDataProvider;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;
import com.velnorel.common.utils.StringUtils;

/**
 * @ClassName: ShareDetailProvider
 * @Description: 详情页分享参数
 */
public class ShareDetailProvider extends AShareDataProvider {
    private String title;
    private String content;
    /**
     * Default link, replaced only when the constructor receives a non-empty link.
     */
    private String link  = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app";
    private String imgUrl = "http://pic.share.example/common/logo.png";
    /**
     * Read only on the TYPE_SINA path, where the value 99 decides whether the title is prefixed.
     */
    private int type;

    public ShareDetailProvider(Context context,int type,String title,String content,String link) {
        super(context);
        this.type=type;
        this.title=title;
        this.content=content;
        if(!TextUtils.isEmpty(link)){
            this.link=link;
        }
    }
    @Override
    protected ShareModel getShareModel(EnumShareChannel viewType) {
        ShareModel shareModel = new ShareModel();

        switch (viewType){
            case TYPE_WECHAT:
                shareModel.setImg(imgUrl);
                shareModel.setTitle(title);
                shareModel.setContent(content);
                shareModel.setLink(link);
                break;
            case TYPE_QQ:
                shareModel.setImg(imgUrl);
                shareModel.setTitle(title);
                shareModel.setContent(content);
                shareModel.setLink(link);
                break;
            case TYPE_WXCIRCLE:
                shareModel.setImg(imgUrl);
                // The circle layout shows only the title, so an empty title is replaced by the
                // content; the content slot itself is blanked to a single space.
                if(!TextUtils.isEmpty(title)){
                    shareModel.setTitle(title);
                }else{
                    shareModel.setTitle(content);
                }
                shareModel.setContent(" ");
                shareModel.setLink(link);
                break;
            case TYPE_SINA:
                shareModel.setImg(imgUrl);
                if(type==99){
                    // Builds title followed by StringUtils.cSubstring(content, 15), a space and
                    // the link; any other type drops the title and keeps the rest.
                    shareModel.setContent(title+StringUtils.cSubstring(content, 15) + " "+link);
                }else
                    shareModel.setContent(StringUtils.cSubstring(content, 15) + " "+link);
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
