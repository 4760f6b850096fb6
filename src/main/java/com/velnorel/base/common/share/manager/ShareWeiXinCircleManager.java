/*
 * Sends a ShareModel to WeChat Moments through the Umeng social service and reports to the
 * registered listener with two timing rules on top of the result code. If onComplete arrives less
 * than 500 ms after onStart, it is reported as a cancel whatever the code. onStart also posts a
 * shareCancel for 6 seconds later on mHandler. Otherwise code 200 means success and any other code
 * means failure.
 */
package com.velnorel.base.common.share.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.velnorel.base.common.share.AShareManager;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;

/**
 * 
 * @Description: 微信朋友圈分享管理类
 */
public class ShareWeiXinCircleManager extends AShareManager
{
	private Context context;

	/**
	 * Set in onStart only when a listener is registered. Otherwise it stays 0, so the time
	 * measured in onComplete is far above 500 and the quick-cancel rule never applies.
	 */
	private long startTime;

	private UMSocialService mController;

	private CircleShareContent circleContent;

	/**
	 * new Handler() binds to the Looper of the thread that builds this manager, so that thread
	 * must have one; the delayed cancel runs there.
	 */
	private Handler mHandler = new Handler();

	public ShareWeiXinCircleManager(Context context)
	{
		this.context = context.getApplicationContext();

		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		circleContent = new CircleShareContent();

		// The media is set only here; share fills circleContent in place without setting it again.
		mController.setShareMedia(circleContent);

	}

	@Override
	public void share(ShareModel shareModel)
	{

		if (shareModel != null)
		{
			// 当标题不为空时，加入标题信息
			if (!TextUtils.isEmpty(shareModel.getTitle()))
			{
				// Empty fields are skipped, not cleared, so earlier values on this manager stay
				// for any field the new model leaves empty.
				circleContent.setTitle(shareModel.getTitle());
			}
			// 当分享内容信息不为空时，加入信息
			if (!TextUtils.isEmpty(shareModel.getContent()))
			{
				circleContent.setShareContent(shareModel.getContent());
			}
			// 当分享链接不为空时，加入链接
			if (!TextUtils.isEmpty(shareModel.getLink()))
			{
				circleContent.setTargetUrl(shareModel.getLink());
			}

			// 当分享图片不为空时，加入图片
			if (!TextUtils.isEmpty(shareModel.getImg()))
			{
				// 判断是否网络图片
				if (shareModel.getImg().startsWith("http"))
				{
					// A string starting with http is used as a URL; anything else is decoded from
					// a local file path, and decodeFile gives null if that fails.
					circleContent.setShareImage(new UMImage(context, shareModel.getImg()));
				}
				else
				{
					circleContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(shareModel.getImg())));
				}
			}

			mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener()
			{

				@Override
				public void onStart()
				{
					// 开始分享时
					if (shareListener != null)
					{

						startTime = System.currentTimeMillis();
						// After shareStart, a cancel is posted for 6000 ms later. onComplete does
						// not remove it, so a listener still registered at that point gets
						// shareCancel even after a success or failure.
						shareListener.shareStart(EnumShareChannel.TYPE_WXCIRCLE);

						// 延时6秒后通知取消分享
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								// The listener is read when the delay ends, so unregistering
								// within the 6 seconds suppresses this cancel.
								if (shareListener != null)
								{
									shareListener.shareCancel(EnumShareChannel.TYPE_WXCIRCLE);
								}
							}
						}, 6000);
					}
				}

				/**
				 * 完成回调
				 */
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
				{

					// 开始后500毫秒内即完成，视为取消分享
					if ((System.currentTimeMillis() - startTime) < 500)
					{
						// For example, onStart at 1000 ms and onComplete at 1300 ms give 300 <
						// 500, so a cancel is reported and the code is ignored; at 1600 ms the
						// code decides.
						if (shareListener != null)
						{
							shareListener.shareCancel(EnumShareChannel.TYPE_WXCIRCLE);
						}
						return;
					}

					// Only 200 counts as success; every other code reports shareFail.
					if (eCode != 200)
					{
						// 分享失败
						if (shareListener != null)
						{
							shareListener.shareFail(EnumShareChannel.TYPE_WXCIRCLE);
						}
					}
					else
					{
						// 分享成功
						if (shareListener != null)
						{
							shareListener.shareSuccess(EnumShareChannel.TYPE_WXCIRCLE);
						}
					}
				}
			});
		}
	}
}
