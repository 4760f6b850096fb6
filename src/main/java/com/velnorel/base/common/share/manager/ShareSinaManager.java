/*
 * Sends a ShareModel to Sina Weibo through the Umeng social service and reports start, success or
 * failure to the registered listener. share fills the one SinaShareContent from the model's
 * non-empty fields, sets it as the share media and posts it. Code 200 from onComplete means
 * success and any other code means failure; no cancel is ever reported.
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
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.velnorel.base.common.share.AShareManager;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;

/**
 * 
 * @Description: 新浪分享管理
 */
public class ShareSinaManager extends AShareManager
{
	private Context context;

	private UMSocialService mController;
	
	private SinaShareContent sinaContent;

	public ShareSinaManager(Context context)
	{
		// Unlike the other managers, this one keeps the context as passed, so an activity given
		// here stays referenced for as long as the manager lives.
		this.context = context;

		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		sinaContent = new SinaShareContent();

		// The media is set here and again in share, both times with the same sinaContent object
		// that share fills in place.
		mController.setShareMedia(sinaContent);
	}

	@Override
	public void share(ShareModel shareModel)
	{
		if (shareModel != null)
		{
			// 当标题不为空时，加入标题信息
			if (!TextUtils.isEmpty(shareModel.getTitle()))
			{
				// Empty fields are skipped, not cleared, so values from an earlier share on this
				// manager stay for any field the new model leaves empty.
				sinaContent.setTitle(shareModel.getTitle());
			}
			// 当分享内容信息不为空时，加入信息
			if (!TextUtils.isEmpty(shareModel.getContent()))
			{
				sinaContent.setShareContent(shareModel.getContent());
			}
			// 当分享链接不为空时，加入链接
			if (!TextUtils.isEmpty(shareModel.getLink()))
			{
				sinaContent.setTargetUrl(shareModel.getLink());
			}
			// 当分享图片不为空时，加入图片
			if (!TextUtils.isEmpty(shareModel.getImg()))
			{
				// 判断是否网络图片
				if (shareModel.getImg().startsWith("http"))
				{
					// A string starting with http is treated as a URL; anything else is decoded as
					// a local file path, and decodeFile gives null if that fails.
					sinaContent.setShareImage(new UMImage(context, shareModel.getImg()));
				}
				else
				{
					sinaContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(shareModel.getImg())));
				}
			}

			mController.setShareMedia(sinaContent);

			mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener()
			{

				@Override
				public void onStart()
				{
					// 开始分享时
					if (shareListener != null)
					{
						shareListener.shareStart(EnumShareChannel.TYPE_SINA);
					}
				}

				/**
				 * 完成回调
				 */
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
				{

					// Only 200 counts as success; every other code goes to shareFail.
					if (eCode != 200)
					{
						// 分享失败
						if (shareListener != null)
						{
							shareListener.shareFail(EnumShareChannel.TYPE_SINA);
						}

					}
					else
					{
						// 分享成功
						if (shareListener != null)
						{
							shareListener.shareSuccess(EnumShareChannel.TYPE_SINA);
						}
					}
				}
			});
		}
	}

}
