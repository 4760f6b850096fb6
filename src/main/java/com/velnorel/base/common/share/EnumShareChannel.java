/*
 * Lists the four share channels, and getValue gives each a fixed number from 0 to 3 in declaration
 * order; the switches in ShareManagerUtils and AShareDataProvider choose a manager or a button by
 * constant.
 */
package com.velnorel.base.common.share;

/**
 * 1、分享到微信<br>
 * 2、分享到微信朋友圈<br>
 * 3、分享到新浪微博<br>
 * 4、分享到QQ<br>
 */
public enum EnumShareChannel
{
	TYPE_WECHAT
	{
        @Override
        public int getValue()
        {
            return 0;
        }
	},
	
	TYPE_WXCIRCLE
	{
        @Override
        public int getValue()
        {
            return 1;
        }
	},
	
	TYPE_SINA
	{
        @Override
        public int getValue()
        {
            return 2;
        }
	},
	
	TYPE_QQ
	{
        @Override
        public int getValue()
        {
            return 3;
        }
	};
	
	public abstract int getValue();
}
