/*
 * Sets up and shows the share dialog, then runs a share on the channel the user picks or the
 * caller names. setShareDataProvider must come first: it builds the dialog once, fills it with
 * buttons from the provider's channels and creates the ShareViewFactory, and without that factory
 * shareWithDialog only shows a toast. Each share gets a new manager from ShareManagerUtils, gives
 * it the registered listener and passes it the provider's ShareModel for that channel.
 */
package com.velnorel.base.common.share;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.base.common.share.view.ShareViewFactory;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.dialog.ShareDialog;

/**
 * 分享入口，调用该类开始组装分享dialog， 并准备好所有的分享数据
 */
public class ShareHelper 
{
	private EnumShareType type;

	private Context context;

	private ShareViewFactory shareViewFactory;

	private ShareDialog mDialog;

	private LinearLayout container;
	
	private TextView titleTv;

	// 是否初始化
	private boolean isInit;

	// 数据提供者
	private AShareDataProvider modelProvider;
	
	/**
	 * Holds only the manager of the latest share, because each doShare replaces it.
	 */
	private AShareManager shareManager;

	private AShareManager.OnShareListener mListenter;
	
	public void registerShareListener(AShareManager.OnShareListener listener)
	{
		this.mListenter = listener;
	}
	
	public void unRegisterShareListener()
	{
		// Only the latest manager is detached, and the stored listener is dropped too, so later
		// shares start with none.
		if(shareManager != null)
			shareManager.unRegisterShareListener();
		this.mListenter = null;
	}

	/**
	 * 
	 * @Description 设置分享所需要的数据提供者
	 * @param provider
	 */
	public void setShareDataProvider(AShareDataProvider provider)
	{
		this.modelProvider = provider;
        // getShareChannel rebuilds the provider's button list. When it returns null the dialog is
        // never built and shareWithDialog later refuses. The provider must not be null, since it
        // is called right away.
        if (modelProvider.getShareChannel() != null)
        {
        	updateShareView(provider);
        }
	}
	
	public AShareDataProvider getShareDataProvider()
	{
		return modelProvider;
	}

    /**
     *
     * @param context
     * @param shareType
     */
	public ShareHelper(Context context, EnumShareType shareType)
	{
        this.context = context;

		this.type = shareType;
	}

	private void initDialog(Context context)
	{
		// Makes sure the dialog and its views are created once per helper; later provider changes
		// reuse them.
		if (!isInit)
		{
			// 初始化dialog对象
			mDialog = new ShareDialog(context);
			// dialog中添加布局，并且设置mDialog
			mDialog.setContentView(ResourceIdUtils.getLayoutId(context, 
                    "app_widget_dialog_share"));
			// 获取布局中的控件
			container = (LinearLayout)mDialog.findViewById(
                    ResourceIdUtils.getViewId(context, "dialog_content"));
			titleTv = (TextView)mDialog.findViewById(
                    ResourceIdUtils.getViewId(context, "share_title"));
			
			View mCancel = mDialog.findViewById
                    (ResourceIdUtils.getViewId(context, "share_cancel"));
			mCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mDialog.dismiss();

				}
			});
			isInit = true;
		}
	}

	/**
	 * 
	 * @Description 更新分享按钮
	 * @param provider
	 */
	private void updateShareView(AShareDataProvider provider)
	{
        initDialog(context);

        titleTv.setText(provider.getShareTitle());
        // 获取按钮工厂
        shareViewFactory = new ShareViewFactory(context);
        /* 获取需要展示的页面View并且加入到container中 */
        if (container != null)
        {
            container.removeAllViews();
            // This calls getShareChannel again, which rebuilds the provider's list before the
            // factory turns it into the button view.
            View ll = shareViewFactory.factoryShareView(type, provider.getShareChannel());
            container.addView(ll);
        }
	}

	/**
	 * 
	 * @Description 显示分享选择框并分享
	 */
	public void shareWithDialog()
	{
		// shareViewFactory is set only by updateShareView, so this check also catches a provider
		// whose channel array was null.
		if(modelProvider == null || shareViewFactory == null)
		{
			ToastUtils.showMsgByShort(context, "数据丢失，不支持分享");
			
			return;
		}
		
		// The listener is set again on each call; a click closes the dialog before the share
		// starts.
		shareViewFactory.setOnShareViewClickListener(new ShareViewFactory.OnShareViewClickListener()
		{

			@Override
			public void onClick(Context context, EnumShareChannel type, EnumShareType id)
			{
				mDialog.dismiss();
				doShare(type);
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * 
	 * @Description 指定平台分享，需已登录
	 * @param channelType
	 */
	public void share(EnumShareChannel channelType)
	{
		// Without a login the call returns silently, with no toast and no listener callback.
		if(!(LoginUtils.getInstance().isLogin(context)))
		{
			return;
		}
		
		doShare(channelType);
	}
	
	private void doShare(EnumShareChannel type)
	{
		// A new manager is made for each share; a null result skips the share and the listener
		// hears nothing.
		shareManager = ShareManagerUtils.getShareManager(context, type);

		if(shareManager != null)
		{
			shareManager.registerShareListener(mListenter);

			// The model is requested at share time; if it is null, the manager's share does
			// nothing.
			shareManager.share(modelProvider.getShareModel(type));
		}
	}
}
