/*
 * Maps a share channel to a new manager for it. Nothing is cached, so each call returns a fresh
 * object with no listener.
 */
package com.velnorel.base.common.share;

import android.content.Context;

import com.velnorel.base.common.share.manager.ShareQQManager;
import com.velnorel.base.common.share.manager.ShareSinaManager;
import com.velnorel.base.common.share.manager.ShareWeiXinCircleManager;
import com.velnorel.base.common.share.manager.ShareWeiXinManager;

/**
 * 分享管理工具
 */
public class ShareManagerUtils
{
	/**
	 * 
	* @Description: 获得指定类型的分享管理器
	* @param context 上下文
	* @param type 分享类型
	* @return AShareManager
	 */
	public static AShareManager getShareManager(Context context, EnumShareChannel type)
	{
		AShareManager shareManager = null;
		
		// A null type throws NullPointerException in the switch. A constant with no case leaves
		// null, which ShareHelper treats as nothing to share.
		switch (type)
		{
		case TYPE_WECHAT:
			
			shareManager = new ShareWeiXinManager(context);
			break;
			
		case TYPE_WXCIRCLE:
			
			shareManager = new ShareWeiXinCircleManager(context);
			break;
			
		case TYPE_SINA:
			
			shareManager = new ShareSinaManager(context);
			break;
			
		case TYPE_QQ:
			
			shareManager = new ShareQQManager(context);
			break;
		}
		
		return shareManager;
	}
}
