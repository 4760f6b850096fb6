/*
 * Maps an integer object type plus a string id to a screen to open. handlePush serves notification
 * taps: it passes true as the last argument to every enterActivity call, adds
 * FLAG_ACTIVITY_NEW_TASK to the intents it builds itself, and falls back to launchApp on unknown
 * types or any exception. handleCommon uses the same type table without that flag, switches
 * MainActivity tabs in place, adds types 210 and 220, and silently ignores unknown types and
 * failures. In both methods a non-numeric id parses to 0 and still opens the detail screen.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.trusteeship.ui.TrusteeshipMainActivity;
import com.velnorel.trusteeship.ui.TrusteeshipProductDetailWithPutOrderActivity;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.baike.BaikeActivity;
import com.velnorel.youbiquan.ui.fund.FundDetailActivity;
import com.velnorel.youbiquan.ui.fund.FundListActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.group.GroupListActivity;
import com.velnorel.youbiquan.ui.information.InformationsMainActivity;
import com.velnorel.youbiquan.ui.market.CollectionDetailActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.notice.NoticesActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.subscription.SubscribeCalendarActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;

public class CustomJumpManager {

	/**
	 * 处理推送的跳转
	 * 
	 * @param context
	 * @param objType
	 * @param objId
	 */
	public static void handlePush(final Context context, int objType,String objId) {
		// Any exception that escapes a case ends in launchApp, so the tap still opens the app.
		try{
			switch (objType) {
			case 1:
				// With no id the main screen opens on the market tab; NEW_TASK lets the start
				// succeed from a non-Activity context.
				if (TextUtils.isEmpty(objId)) {
					Intent intent=new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("extra_select_tag", "market");
					context.startActivity(intent);
				}else {
					// The id must have two dash-separated parts, group then collection: "3-abc"
					// gives groupId 3 and collection id "abc"; any other number of parts opens
					// nothing.
					String[] ids = objId.split("-");
					if (ids != null && ids.length == 2) {
						int groupId = 0;
						try {
							groupId = Integer.parseInt(ids[0]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						CollectionDetailActivity.enterActivity(context, ids[1],
								groupId, null, true);
					}
				}
				break;
			case 2:
				if (TextUtils.isEmpty(objId)) {
					// With no id the notices list opens instead of a detail page.
					NoticesActivity.enterActivity(context, true);
				} else {
					// A failed parse leaves id 0, and the detail screen is still opened with it.
					long id = 0;
					try {
						id = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Type 2 is passed as the detail screen's first argument, as 4 and 140 are
					// below, so one screen serves three kinds.
					WebInfoDetailActivity.enterActivity(context, 2, id, true);
				}
				break;
			case 4:
				if (TextUtils.isEmpty(objId)) {
					InformationsMainActivity.enterActivity(context, true);
				} else {
					long id = 0;
					try {
						id = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					WebInfoDetailActivity.enterActivity(context, 4, id, true);
				}
				break;
			// The four topic types share one branch; objType is forwarded unchanged, and a missing
			// id is sent as 0.
			case 70:
			case 100:
			case 110:
			case 120:
				if (TextUtils.isEmpty(objId)) {
					TopicDetailActivity.enterActivity(context, objType, 0, true,
							true);
				}else {
					long topicId = 0;
					try {
						topicId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TopicDetailActivity.enterActivity(context, objType, topicId, true,
							true);
				}
				break;
			case 80:
				// objId is ignored for this type.
				SubscribeCalendarActivity.enterActivity(context, true);
				break;
			case 99:
			case 991:
				if (TextUtils.isEmpty(objId)) {
					Intent intent=new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("extra_select_tag", "trends");
					context.startActivity(intent);
				}else {
					// Both 99 and 991 open the trends detail with the fixed type 1, whatever
					// objType was.
					long id = 0;
					try {
						id = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 跳到动态详情
					TrendsDetailActivity.enterActivity(context, 1, id, true);
				}
				break;
			case 50:
				// When isLogin returns true the screen opens at once; otherwise only the
				// listener's success callback opens it, reading the user id at that point.
				if(LoginUtils.getInstance().isLogin(context, new LoginUtils.OnLoginListener() {
					@Override
					public void success(boolean isNewUser) {
						long userId=UserPrefManager.getUserId(context);
						ElectiveCollectionsActivity.enterActivity(context, userId, true);
					}
				})){
					long userId=UserPrefManager.getUserId(context);
					ElectiveCollectionsActivity.enterActivity(context, userId, true);
				}
				break;
			case 40:
				// With no user id this type opens nothing and, unlike unknown types, does not
				// launch the app.
				if (!TextUtils.isEmpty(objId)) {
					long userId = 0;
					try {
						userId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					UserProfilesActivity.enterActivity(context, userId,true);
				}
				break;
			case 30:
				if (TextUtils.isEmpty(objId)) {
					GroupListActivity.enterActivity(context, true);
				}else {
					long groupId = 0;
					try {
						groupId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GroupDetailActivity.enterActivity(context, groupId,true);
				}
				break;
			case 20:
				if (TextUtils.isEmpty(objId)) {
					FundListActivity.enterActivity(context, true);
				}else {
					long crowdfundingId = 0;
					try {
						crowdfundingId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// FundDetailActivity gets null and false before the push flag; handleCommon
					// calls the shorter overload with only null.
					FundDetailActivity.enterActivity(context, crowdfundingId, null, false, true);
				}
				break;
			case 10:
				// objId is passed as a raw string, unlike the numeric types.
				CommonBrowserActivity.enterActivity(context, 0, "", objId,true);
				break;
			case 140:
				if (TextUtils.isEmpty(objId)) {
					BaikeActivity.enterActivity(context, true);
				}else {
					long baikeId = 0;
					try {
						baikeId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					WebInfoDetailActivity.enterActivity(context, 140, baikeId, true);
				}
				break;
			case 150:
				if (TextUtils.isEmpty(objId)) {
					TrusteeshipMainActivity.enterActivity(context, true);
				}else {
					long productId = 0;
					try {
						productId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TrusteeshipProductDetailWithPutOrderActivity.enterActivity(context, productId, true);
				}
				break;	
			default:
				// Unrecognised types still open the app rather than nothing.
				launchApp(context);
				break;
			}
		}catch(Exception e){
			launchApp(context);
		}
	}
	
	/**
	 * 启动程序
	 * @param context
	 */
	private static void launchApp(Context context){
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// then nothing is started.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent != null) {
			launchIntent.setPackage(null);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
	}

	/**
	 * 通用模块对应处理
	 * 
	 * @param context
	 * @param objType
	 * @param objId
	 */
	public static void handleCommon(final Context context, int objType,String objId) {
		// Each case has its own try with an empty catch, so a failure in one type ends silently
		// with no fallback.
		switch (objType) {
		case 1:
			try{
				if (TextUtils.isEmpty(objId)) {
					// With no id the market tab is selected only when context is a MainActivity;
					// from any other context nothing happens.
					if (context instanceof MainActivity) {
							Context con=(MainActivity)context;
							((MainActivity)con).changeTab("market");
					}
				}else {
					// Uses the same "group-collection" id format as handlePush, but opens without
					// the push flag.
					String[] ids = objId.split("-");
					if (ids != null && ids.length == 2) {
						int groupId = 0;
						try {
							groupId = Integer.parseInt(ids[0]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						CollectionDetailActivity.enterActivity(context, ids[1],
								groupId, null);
					}
				}
			}catch(Exception e){

			}
			break;
		case 2:
			try{
				if (TextUtils.isEmpty(objId)) {
					NoticesActivity.enterActivity(context);
				} else {
					long id = 0;
					try {
						id = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					WebInfoDetailActivity.enterActivity(context, 2, id);
				}
			}catch(Exception e){

			}
			break;
		case 4:
			try{
				if (TextUtils.isEmpty(objId)) {
					InformationsMainActivity.enterActivity(context);
				} else {
					long id = 0;
					try {
						id = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					WebInfoDetailActivity.enterActivity(context, 4, id);
				}
			}catch(Exception e){

			}
			break;
		case 70:
		case 100:
		case 110:
		case 120:
			try{
				if (TextUtils.isEmpty(objId)) {
					// A missing id is sent as topic 0, as in handlePush.
					TopicDetailActivity.enterActivity(context, objType, 0);
				}else {
					long topicId = 0;
					try {
						topicId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TopicDetailActivity.enterActivity(context, objType, topicId);
				}
			}catch(Exception e){

			}
			break;
		case 80:
			try{
				SubscribeCalendarActivity.enterActivity(context);
			}catch(Exception e){

			}
			break;
		case 99:
		case 991:
			try{
				if (TextUtils.isEmpty(objId)) {
					// Same rule as type 1, but this selects the trends tab.
					if (context instanceof MainActivity) {
						Context con=(MainActivity)context;
						((MainActivity)con).changeTab("trends");
					}
				}else {
					long id = 0;
					try {
						id = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 跳到动态详情
					TrendsDetailActivity.enterActivity(context, 1, id);
				}
			}catch(Exception e){

			}
			break;
		case 50:
			try{
				// Same login gate as in handlePush, without the push flag.
				if(LoginUtils.getInstance().isLogin(context, new LoginUtils.OnLoginListener() {
					@Override
					public void success(boolean isNewUser) {
						long userId=UserPrefManager.getUserId(context);
						ElectiveCollectionsActivity.enterActivity(context, userId);
					}
				})){
					long userId=UserPrefManager.getUserId(context);
					ElectiveCollectionsActivity.enterActivity(context, userId);
				}
			}catch (Exception e){

			}
			break;
		case 40:
			try {
				if (!TextUtils.isEmpty(objId)) {
					long userId = 0;
					try {
						userId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					UserProfilesActivity.enterActivity(context, userId);
				}
			}catch (Exception e){

			}
			break;
		case 30:
			try {
				if (TextUtils.isEmpty(objId)) {
					GroupListActivity.enterActivity(context);
				}else {
					long groupId = 0;
					try {
						groupId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GroupDetailActivity.enterActivity(context, groupId);
				}
			}catch (Exception e){

			}
			break;
		case 20:
			try {
				if (TextUtils.isEmpty(objId)) {
					FundListActivity.enterActivity(context);
				}else {
					long crowdfundingId = 0;
					try {
						crowdfundingId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					FundDetailActivity.enterActivity(context, crowdfundingId, null);
				}
			}catch (Exception e){

			}
			break;
		case 10:
			try {
				// Unlike most cases, an empty objId still opens the browser screen here.
				CommonBrowserActivity.enterActivity(context, 0, "", objId);
			}catch (Exception e){

			}
			break;
		case 140:
			try {
				if (TextUtils.isEmpty(objId)) {
					BaikeActivity.enterActivity(context);
				}else {
					long baikeId = 0;
					try {
						baikeId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					WebInfoDetailActivity.enterActivity(context, 140, baikeId);
				}
			}catch (Exception e){

			}
			break;
		case 150:
			try {
				if (TextUtils.isEmpty(objId)) {
					TrusteeshipMainActivity.enterActivity(context);
				}else {
					long productId = 0;
					try {
						productId = Long.parseLong(objId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TrusteeshipProductDetailWithPutOrderActivity.enterActivity(context, productId);
				}
			}catch (Exception e){

			}
			break;
		case 210:
			try{
				// objId is appended unencoded as the uin query value; if no app handles the
				// scheme, startActivity throws and the catch drops the error.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin="+objId;
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}catch (Exception e){

			}
			break;
		case 220:
			try{
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+objId)));
			}catch (Exception e){

			}
			break;
		default:
			break;
		}
	}
}
