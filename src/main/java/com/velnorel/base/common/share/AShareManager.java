/*
 * Base for the per-channel share senders. A subclass posts a ShareModel in share and reports
 * progress to whatever OnShareListener is in shareListener at the moment each callback fires.
 */
package com.velnorel.base.common.share;

import com.velnorel.base.common.share.model.ShareModel;

/**
 * @Description:   分享管理器
 */
public abstract class AShareManager
{
	public interface OnShareListener
	{
		void shareStart(EnumShareChannel type);
		
		void shareFail(EnumShareChannel type);
		
		void shareSuccess(EnumShareChannel type);
		
		void shareCancel(EnumShareChannel type);
	}
	
	public OnShareListener shareListener;
	
	/**
	 * 
	* @Description:    分享
	* @param shareModel
	 */
	public abstract void share(ShareModel shareModel);
	
	/**
	 * 
	* @Description: 注册分享监听器
	* @param listener
	 */
	public void registerShareListener(OnShareListener listener)
	{
		this.shareListener = listener;
	}
	
	public void unRegisterShareListener()
	{
		// Callbacks from a share that is still running then find null and report nothing.
		this.shareListener = null;
	}
}
