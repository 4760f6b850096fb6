/*
 * Builds the list of share buttons for the share dialog and supplies the data for each share. A
 * subclass chooses the channels to offer in initShareChannel and the content for each channel in
 * getShareModel. getShareChannel turns the channel array into one ShareViewModel per entry, each
 * with an icon, a label and its channel. The buttons live in btnModels, which is rebuilt on every
 * call, so every call returns the same list object.
 */
package com.velnorel.base.common.share;

import android.content.Context;

import com.velnorel.base.common.share.model.ShareModel;
import com.velnorel.base.common.share.model.ShareViewModel;
import com.velnorel.base.utils.ResourceIdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装组件中的分享数据，在省去分享数据模型的同时，让调用者只需要 传递相应的数据就行。
 */
public abstract class AShareDataProvider
{
    /**
     * Filled only by the add*Btn methods, in the order getShareChannel meets the channels, and
     * cleared at the start of each getShareChannel call.
     */
    protected List<ShareViewModel> btnModels = new ArrayList<ShareViewModel>();

    protected Context context;

    public AShareDataProvider(Context context)
    {
        this.context = context;
    }

    /**
     *
     * @Description 分享框标题
     * @return
     */
    protected String getShareTitle()
    {
        // Subclasses may override this to change the dialog title; ShareHelper reads it each time
        // it refreshes the dialog.
        return "分享到";
    }

    /**
     *
     * @Description 初始化分享数据列表
     * @return
     */
    public List<ShareViewModel> getShareChannel()
    {
        // Clearing first stops repeated calls from piling up buttons: two calls with the same two
        // channels still leave two entries, not four.
        btnModels.clear();
        EnumShareChannel[] shareChannels = initShareChannel();
    	
        // A null array means no channels, so the caller gets null and the list stays empty; an
        // empty array instead returns the empty list.
        if(shareChannels == null)
        {
        	return null;
        }
        
        // Buttons follow the array order, and a channel listed twice gets two buttons.
        for(int i = 0; i < shareChannels.length; i++)
        {
        	switch(shareChannels[i])
        	{
        	case TYPE_WECHAT:
        		addWeixinBtn();
        		break;
        		
        	case TYPE_WXCIRCLE:
        		addCircleBtn();
        		break;
        		
        	case TYPE_SINA:
        		addSinaBtn();
        		break;
        		
        	case TYPE_QQ:
        		addQQBtn();
        		break;
        	}
        }
        
        // Returns the field itself, so a later call rebuilds the list a caller may still hold.
        return btnModels;
    }

    /**
     *
     * @Description 添加微信按钮
     */
    protected void addWeixinBtn()
    {
        ShareViewModel shareModel = new ShareViewModel();
        shareModel.setImgRes(ResourceIdUtils.getDrawableId(context, "app_selector_share_wechat"));
        shareModel.setName("微信");
        shareModel.setType(EnumShareChannel.TYPE_WECHAT);
        btnModels.add(shareModel);
    }

    /**
     *
     * @Description 添加微信朋友圈按钮
     */
    protected void addCircleBtn()
    {
        ShareViewModel shareModel = new ShareViewModel();
        shareModel.setImgRes(ResourceIdUtils.getDrawableId(context, "app_selector_share_wxcircle"));
        shareModel.setName("朋友圈");
        shareModel.setType(EnumShareChannel.TYPE_WXCIRCLE);
        btnModels.add(shareModel);
    }

    /**
     *
     * @Description 添加新浪微博按钮
     */
    protected void addSinaBtn()
    {
        ShareViewModel shareModel = new ShareViewModel();
        shareModel.setImgRes(ResourceIdUtils.getDrawableId(context, "app_selector_share_sina"));
        shareModel.setName("新浪微博");
        shareModel.setType(EnumShareChannel.TYPE_SINA);
        btnModels.add(shareModel);
    }

    /**
     *
     * @Description 添加QQ分享按钮
     */
    protected void addQQBtn()
    {
        ShareViewModel shareModel = new ShareViewModel();
        shareModel.setImgRes(ResourceIdUtils.getDrawableId(context, "app_selector_share_qq"));
        shareModel.setName("QQ");
        shareModel.setType(EnumShareChannel.TYPE_QQ);
        btnModels.add(shareModel);
    }
    
    /**
     * 
     * @Description 生成对应类型的分享数据
     * @param type
     * @return
     */
    protected abstract ShareModel getShareModel(EnumShareChannel type);
    
    /**
     * 
     * @Description 设置分享平台
     * @return
     */
    protected abstract EnumShareChannel[] initShareChannel();
}
