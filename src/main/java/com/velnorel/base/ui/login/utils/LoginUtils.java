/*
 * Gates actions behind login: one shared instance reads the stored login state and, when the user
 * is logged out, opens LoginActivity with a chosen transition and listens for that screen's local
 * broadcasts. A success or cancel broadcast goes to the most recent listener, and the receiver is
 * then removed. onActivityResult reports back with the login state read again, and destroy removes
 * the receiver explicitly.
 */
package com.velnorel.base.ui.login.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;

/**
 *  判断登录
 */
public class LoginUtils{
	/**弹出效果： 从底部 */
	public static final int TYPE_SLIDE_BOTTOM=100;
	/**弹出效果： 从右侧 */
	public static final int TYPE_SLIDE_RIGHT=101;
    /**弹出效果： 渐隐渐出 */
    public static final int TYPE_FADE_IN_FADE_OUT=102;
	/**
	 * 登录监听
	 */
	public static abstract class OnLoginListener{
		/**登录成功监听*/
		public void success (boolean reg) {};

		/**登录页面取消*/
		public void cancel() {};
		
		/**登录页面返回(不确定是否登录了)*/
		public void back(boolean isLogin) {};
	}
	
	/**
	 * Created lazily by getInstance, so every caller shares the listener and registration flag
	 * below.
	 */
	private static LoginUtils instance;
	/**
	 * Tracks whether the receiver is registered with LocalBroadcastManager, so isLogin registers
	 * it at most once until unRegister clears the flag.
	 */
	private boolean isRegisted;
	/**
	 * Replaced on every isLogin call that finds the user logged out, even by null, so only the
	 * latest caller gets callbacks.
	 */
	private OnLoginListener mOnLoginListener;

	/**消息广播接收器  */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters itself after either action, so each login screen delivers
			// one result; a later isLogin with a listener has to register it again.
			if ("action_login_success".equals(intent.getAction())) {
				//登录成功
				if (mOnLoginListener != null) {
					// A broadcast without the is_register extra reports false.
					mOnLoginListener.success(intent.getBooleanExtra("is_register", false));
				}
				unRegister(context);
			} else if ("action_login_cancel".equals(intent.getAction())) {
				//登录取消
				if (mOnLoginListener != null) {
					mOnLoginListener.cancel();
				}
				unRegister(context);
			}
		}
	};
	
	
	private LoginUtils() {
	}
	
	/**
	 * Double-checked creation: the lock is taken only while the instance is still null.
	 */
	public static LoginUtils getInstance() {
		if (instance == null) {
			synchronized (LoginUtils.class) {
				if (instance == null) {
					instance = new LoginUtils();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 	（默认从右侧弹出）判断是否已登录，若没登录则跳转到登录界面 
	 * @param context
	 * @return true-已登录 ；false-未登录
	 */
	public boolean isLogin(Context context) {
		return isLogin(context,null,TYPE_SLIDE_RIGHT,0);
	}
	/**
	 * 判断是否已登录，若没登录则跳转到登录界面   
	 * @param context
	 * @param type 弹出效果
	 * @return true-已登录 ；false-未登录
	 */
	public boolean isLogin(Context context, int type) {
		return isLogin(context,null,type,0);
	}
	
	/** 
	 * （默认从右侧弹出）判断是否已登录，若没登录则跳转到登录界面   
	 * @param context
	 * @param listener 登录状态监听
	 * @return true-已登录 ；false-未登录
	 */
	public boolean isLogin(Context context, OnLoginListener listener) {
		return isLogin(context,listener,TYPE_SLIDE_RIGHT,0);
	}

	/** 
	 * 判断是否已登录，若没登录则跳转到登录界面
	 * @param context
	 * @return true-已登录 ；false-未登录
	 */
	public boolean isLogin(Context context, OnLoginListener listener, int type) {
		return isLogin(context, listener, type,0);
	}

	/** 
	 * 判断是否已登录，若没登录则弹出登录界面
	 * @param context
	 * @param type 弹出效果
	 * @param requestCode onActivityResult 中的requestCode
	 * @return true-已登录 ；false-未登录
	 */
	public boolean isLogin(Context context, OnLoginListener listener, int type, int requestCode) {
		// When the user is already logged in, this returns true at once and leaves the listener
		// and receiver untouched.
		boolean isLogin = UserPrefManager.isLogin(context);
		if (isLogin) {// 已登录
			return true;
		} else {
			mOnLoginListener = listener;
			// 未登录，弹出登录界面
			if (listener != null && !isRegisted) {
				registBroadcast(context);
				isRegisted = true;
			}

			Intent intent = new  Intent(context, LoginActivity.class);
			intent.putExtra("finish_type", type);
			// Example: requestCode 5 from an Activity uses startActivityForResult, so the caller
			// can forward its result to onActivityResult; requestCode 0 or a non-Activity context
			// starts the screen plainly.
			if (requestCode > 0 && context instanceof Activity){
				ActivityStartMananger.startActivityForResult((Activity)context, intent, requestCode);
			} else {
				ActivityStartMananger.startActivity(context, intent);
			}
			// Transitions can only be overridden on an Activity; a type other than the three
			// constants makes no override call, and the exit animation is app_anim_remain in each
			// case.
			if (context instanceof Activity) {
				if (type == TYPE_SLIDE_BOTTOM) {
					((Activity) context).overridePendingTransition(ResourceIdUtils.getAnimId(context, "app_slide_in_bottom"), ResourceIdUtils.getAnimId(context, "app_anim_remain"));
				} else if (type == TYPE_FADE_IN_FADE_OUT) {
					((Activity) context).overridePendingTransition(ResourceIdUtils.getAnimId(context, "abc_fade_in"), ResourceIdUtils.getAnimId(context, "app_anim_remain"));
				} else if (type == TYPE_SLIDE_RIGHT) {
					((Activity) context).overridePendingTransition(ResourceIdUtils.getAnimId(context,"app_slide_right_in"), ResourceIdUtils.getAnimId(context, "app_anim_remain"));
				}

			}
			return false;
		}
	}

	/**
	 * 	注销广播接收器
	 */
	private void unRegister(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		isRegisted = false;
	}
	
	/**
	 * Removes the receiver and clears the flag, for when the caller goes away before any broadcast
	 * arrives.
	 */
	public void destroy(Context context) {
		unRegister(context);
	}
	
	private void registBroadcast(Context context) {
		IntentFilter filter = new IntentFilter("action_login_success");
		filter.addAction("action_login_cancel");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	/**
	 * Reports back() with the login state read fresh from UserPrefManager, because the login
	 * screen's return does not say whether login happened; nothing happens without a stored
	 * listener.
	 */
	public void onActivityResult(Activity context) {
		if (mOnLoginListener != null) {
			mOnLoginListener.back(UserPrefManager.isLogin(context));
		}
	}
}
