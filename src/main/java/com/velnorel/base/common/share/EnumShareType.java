/*
 * Names the kinds of content a share can come from, each with a number from getValue; ShareHelper
 * passes the chosen kind on to ShareViewFactory.
 */
package com.velnorel.base.common.share;

/**
 * 分享类型
 */
public enum EnumShareType
{
	SHARE_TYPE_APP
	{
        @Override
        public int getValue()
        {
            return 0;
        }
	},
	
	SHARE_TYPE_WEBVIEW
	{
        @Override
        public int getValue()
        {
            return 1;
        }
	},
	
	SHARE_TYPE_IMAGE
	{
        @Override
        public int getValue()
        {
            return 2;
        }
	},
	
	SHARE_TYPE_NOTICE
	{
        @Override
        public int getValue()
        {
            return 3;
        }
	},
	
	SHARE_TYPE_BLOG
	{
        @Override
        public int getValue()
        {
            return 4;
        }
	},
	
	SHARE_TYPE_STOCK
	{
        @Override
        public int getValue()
        {
            return 5;
        }
	},
	
	SHARE_TYPE_FEED
	{
        @Override
        public int getValue()
        {
            return 6;
        }
	},
	
	/**
	 * Values are set per constant, not by ordinal: this one returns 0 like SHARE_TYPE_APP, so
	 * getValue alone cannot tell the two apart, and SHARE_TYPE_BAIKE_GOODS below returns 7.
	 */
	SHARE_TYPE_CLEARING
	{
		@Override
		public int getValue()
		{
			return 0;
		}
	},

    SHARE_TYPE_BAIKE_GOODS
    {
        @Override
        public int getValue()
        {
            return 7;
        }
    };
	
	public abstract int getValue();
}
