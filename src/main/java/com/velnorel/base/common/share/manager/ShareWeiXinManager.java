/*
 * Sends a ShareModel to WeChat chat through the Umeng social service and reports to the registered
 * listener. share fills the one WeiXinShareContent, set as the media in the constructor, from the
 * model's non-empty fields and posts it. onStart reports shareStart, and onComplete reports
 * success for code 200 and failure for any other code; shareCancel is never sent here.
 */
package com.velnorel.base.common.share.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.velnorel.base.common.share.AShareManager;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;

/**
 * 
 * @Description: 微信分享管理类
 */
public class ShareWeiXinManager extends AShareManager
{
	private Context context;

	private UMSocialService mController;

	private WeiXinShareContent weiXinContent;

	public ShareWeiXinManager(Context context)
	{
		// Storing the application context means this manager keeps no reference to the caller's
		// activity.
		this.context = context.getApplicationContext();

		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		weiXinContent = new WeiXinShareContent();
		// The media is set only here; share fills weiXinContent in place without setting it again.
		mController.setShareMedia(weiXinContent);
	}

	@Override
	public void share(ShareModel shareModel)
	{
		if (shareModel != null)
		{
			// 当标题不为空时，加入标题信息
			if (!TextUtils.isEmpty(shareModel.getTitle()))
			{
				// Empty fields are skipped, not cleared: a second share on this manager with an
				// empty title keeps the first title.
				weiXinContent.setTitle(shareModel.getTitle());
			}
			// 当分享内容信息不为空时，加入信息
			if (!TextUtils.isEmpty(shareModel.getContent()))
			{
				weiXinContent.setShareContent(shareModel.getContent());
			}
			// 当分享链接不为空时，加入链接
			if (!TextUtils.isEmpty(shareModel.getLink()))
			{
				weiXinContent.setTargetUrl(shareModel.getLink());
			}
			// 当分享图片不为空时，加入图片
			if (!TextUtils.isEmpty(shareModel.getImg()))
			{
				// 判断是否网络图片
				if (shareModel.getImg().startsWith("http"))
				{
					// A string starting with http is used as a URL; anything else is decoded from
					// a local file path, and decodeFile gives null if that fails.
					weiXinContent.setShareImage(new UMImage(context, shareModel.getImg()));
				}
				else
				{
					weiXinContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(shareModel.getImg())));
				}
			}

			mController.postShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener()
			{

				@Override
				public void onStart()
				{
					// 开始分享时
					if (shareListener != null)
					{
						shareListener.shareStart(EnumShareChannel.TYPE_WECHAT);
					}
				}

				/**
				 * 完成回调
				 */
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
				{

					// Only 200 counts as success; every other code reports shareFail.
					if (eCode != 200)
					{
						// 分享失败
						if (shareListener != null)
						{
							shareListener.shareFail(EnumShareChannel.TYPE_WECHAT);
						}

					}
					else
					{
						// 分享成功
						if (shareListener != null)
						{
							shareListener.shareSuccess(EnumShareChannel.TYPE_WECHAT);
						}
					}
				}
			});
		}

	}
}
