package com.velnorel.base.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.model.BisDictModel;
import com.velnorel.common.utils.CollectionsUtils;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsRequest;
import com.zx.datamodels.common.request.QiNiuTokenRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.bean.entity.UserReport;
import com.zx.datamodels.user.request.PhoneLoginRequest;
import com.zx.datamodels.user.request.RegisterRequest;
import com.zx.datamodels.user.request.ResetPasswordRequest;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;
import com.zx.datamodels.user.request.VCodeCheckRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 用户账户相关请求<BR>
 */
public class UserApiClient extends BaseApiClient {

	/**
	 * 获取七牛token
	 * @param context
	 * @param bucket
	 * @param keys
	 * @param responseListener
	 */
	public static void getQiNiuToken(Context context,final String bucket, List<String> keys,
			ResponseListener<DataResponse<List<String>>> responseListener) {
		if (!CollectionsUtils.isEmpty(keys)) {
			QiNiuTokenRequest request = new QiNiuTokenRequest();
			request.setBucket(bucket);
			request.setKeys(keys);
			post(request, "7niu/token", context, null, responseListener);
		}
	}
	
	/**
	 * 获取七牛token
	 * @param context
	 * @param bucket
	 * @param key
	 * @param responseListener
	 */
	public static void getQiNiuToken(Context context,final String bucket, String key,
			ResponseListener<DataResponse<List<String>>> responseListener) {
		if (!TextUtils.isEmpty(key)) {
			List<String> keys = new ArrayList<String>();
			keys.add(key);
			getQiNiuToken( context,bucket, keys, responseListener);
		}
	}

	/**
	 * 手机号码验证接口
	 * 
	 * @param context
	 * @param phone
	 * @param responseListener
	 */
	public static void checkPhoneStatus(Context context, String phone, ResponseListener<Response> responseListener) {
		IDRequest reqParam = new IDRequest();
		reqParam.setIdText(phone);
		post(reqParam, "register/check/phone", context, null, responseListener);
	}

	/**
	 * 用户名验证接口
	 * 
	 * @param context
	 * @param userName
	 * @param responseListener
	 */
	public static void checkUserName(Context context, String userName, ResponseListener<Response> responseListener) {
		IDRequest request = new IDRequest();
		request.setIdText(userName);
		post(request, "account/check/username", context, null, responseListener);
	}

	/**
	 * 
	 * 获取随机验证码
	 * 
	 * @param context
	 * @param phone
	 * @param type
	 * @param responseListener
	 */
	public static void getCaptcha(Context context, String phone,int type, ResponseListener<Response> responseListener) {
		TypeIDRequest request = new TypeIDRequest();
		request.setIdText(phone);
		request.setType(type);
		post(request, "verification/send", context, null, responseListener);
	}

	/**
	 * 手机号验证的时候用
	 * 
	 * @param context
	 * @param phone
	 * @param vCode
	 * @param responseListener
	 */
	public static void checkCaptcha(Context context, String phone, String vCode,
			ResponseListener<Response> responseListener) {
		VCodeCheckRequest request = new VCodeCheckRequest();
		request.setIdText(phone);
		request.setVCode(vCode);
		request.setType(0);
		post(request, "register/check/vcode", context, null, responseListener);
	}

	/**
	 * 手机号注册
	 * 
	 * @param context
	 * @param reqParam
	 * @param responseListener
	 */
	public static void registerWithPhone(Context context, RegisterRequest reqParam,
			ResponseListener<DataResponse<LoginResult>> responseListener) {
		post(reqParam, "register/phone", context, null, responseListener);
	}

	/**
	 * 玖州号登录
	 * 
	 * @param context
	 * @param userBH
	 * @param pwd
	 * @param responseListener
	 */
	public static void loginWithBH(Context context, String userBH, String pwd,
			ResponseListener<DataResponse<LoginResult>> responseListener) {
		PhoneLoginRequest request = new PhoneLoginRequest();
		request.setPhone(userBH);
		request.setPwd(pwd);
		post(request, "login/user_bh", context, null, responseListener);
	}

	/**
	 * 带密码登录
	 * 
	 * @param context
	 * @param phone
	 * @param pwd
	 * @param responseListener
	 */
	public static void loginWithPwd(Context context, String phone, String pwd,
			ResponseListener<DataResponse<LoginResult>> responseListener) {
		PhoneLoginRequest request = new PhoneLoginRequest();
		request.setPhone(phone);
		request.setPwd(pwd);
		post(request, "login/phone", context, null, responseListener);
	}

	/**
	 * 重设密码（type = 1）
	 * 
	 * @param context
	 * @param phone
	 * @param captcha
	 * @param pwd
	 * @param responseListener
	 */
	public static void resetPassword(Context context, String phone, String captcha, String pwd,
			ResponseListener<DataResponse<LoginResult>> responseListener) {
		ResetPasswordRequest request = new ResetPasswordRequest();
		request.setIdText(phone);
		request.setVCode(captcha);
		request.setPassword(pwd);
		request.setType(1);
		post(request, "account/reset/password", context, null, responseListener);
	}

	/**
	 * 绑定手机（type = 2）
	 * 
	 * @param context
	 * @param phone
	 * @param captcha
	 * @param pwd
	 * @param responseListener
	 */
	public static void bindPhone(Context context, String phone, String captcha, String pwd,
			ResponseListener<Response> responseListener) {
		ResetPasswordRequest request = new ResetPasswordRequest();
		request.setIdText(phone);
		request.setVCode(captcha);
		request.setPassword(pwd);
		request.setType(2);
		post(request, "account/bind/phone", context, null, responseListener);
	}

	/**
	 * 注销
	 * 
	 * @param context
	 * @param responseListener
	 */
	public static void logout(Context context, ResponseListener<Response> responseListener) {
		post(null, "account/logout", context, null, responseListener);
	}

	/**
	 * 第三方登录
	 * 
	 * @param context
	 * @param config
	 * @param responseListener
	 */
	public static void loginThirdParty(Context context, ThirdPartyLoginRequest config,
			ResponseListener<DataResponse<LoginResult>> responseListener) {
		post(config, "login/third_party", context, null, responseListener);
	}

	/**
	 * 第三方注册
	 * 
	 * @param context
	 * @param config
	 * @param responseListener
	 */
	public static void regiserThirdParty(Context context, ThirdPartyLoginRequest config,
			ResponseListener<DataResponse<LoginResult>> responseListener) {
		post(config, "register/third_party", context, null, responseListener);
	}

	/**
	 * 根据用户id查询返回用户基本信息
	 * 
	 * @param context
	 * @param uid
	 * @param cachePolicy
	 * @param responseListener
	 */
	public static Request getUserInfoByUid(Context context, long uid, String cachePolicy,
			ResponseListener<DataResponse<BizUser>> responseListener) {
		IDRequest request = new IDRequest();
		request.setIdText(String.valueOf(uid));
		return post(request, "account/user_info", context, cachePolicy, responseListener, getCacheSuffix(uid + ""));
	}

	/**
	 * 更新用户信息
	 * 
	 * @param context
	 * @param request
	 * @param responseListener
	 */
	public static void updateUserInfo(Context context, UpdateUserInfoRequest request,
			ResponseListener<Response> responseListener) {
		post(request, "account/update/profile", context, null, responseListener);
	}

	/**
	 * 批量添加关注
	 * 
	 * @param context
	 * @param uids
	 * @param responseListener
	 */
	public static void followBatchUser(Context context, List<String> uids, ResponseListener<Response> responseListener) {
		IDsRequest request = new IDsRequest();
		request.setIds(uids);
		post(request, "follow/all", context, null, responseListener);
	}

	/**
	 * 添加关注
	 * 
	 * @param context
	 * @param uid
	 * @param responseListener
	 */
	public static void follow(Context context, long uid, ResponseListener<Response> responseListener) {
		IDRequest request = new IDRequest();
		request.setIdText(String.valueOf(uid));
		post(request, "follow", context, null, responseListener);
	}

	/**
	 * 取消关注
	 * 
	 * @param context
	 * @param uid
	 * @param responseListener
	 */
	public static void unfollow(Context context, long uid, ResponseListener<Response> responseListener) {
		IDRequest request = new IDRequest();
		request.setIdText(String.valueOf(uid));
		post(request, "follow/defollow", context, null, responseListener);
	}

	/**
	 * 用户签到
	 * 
	 * @param context
	 * @param responseListener
	 */
	public static void signIn(Context context, ResponseListener<Response> responseListener) {
		post(null, "credit/sign_in", context, null, responseListener);
	}

	/**
	 * 用户分享可获得的积分。
	 * 
	 * @param context
	 * @param shareType
	 * 
	 * @param responseListener
	 */
	public static void share(Context context, int shareType, ResponseListener<DataResponse<Integer>> responseListener) {
		TypeIDRequest reqParam = new TypeIDRequest();
		reqParam.setType(shareType);
		post(reqParam, "credit/share", context, null, responseListener);
	}

	/**
	 * 获取关注的标签
	 * 
	 * @param context
	 * @param responseListener
	 */
	public static void getTags(Context context, ResponseListener<DataResponse<List<String>>> responseListener) {
		post(null, "account/tags", context, null, responseListener);
	}

	/**
	 * 查询的关注和粉丝列表
	 * 
	 * @param context
	 * @param type
	 * @param keyword
	 * @param page
	 * @param pos
	 * @param uid
	 * @param cachePolicy
	 * @param responseListener
	 */
	public static void getFollowUserList(Context context, int type, String keyword, int page, String pos, long uid,
			String cachePolicy, ResponseListener<DataResponse<List<BizUser>>> responseListener) {
		SearchRequest request = new SearchRequest();
		request.setType(type);
		request.setIdText(String.valueOf(uid));
		if (!TextUtils.isEmpty(keyword)) {
			request.setSearchKey(keyword);
		}
		fillPagingRequestParams(request, page, pos);
		if (page == 0) {
			post(request, "follow/pull", context, cachePolicy, responseListener,
					getCacheSuffix(String.valueOf(uid), String.valueOf(type)));
		} else {
			post(request, "follow/pull", context, null, responseListener);
		}

	}

	/**
	 * 查询我的关注用户列表
	 * 
	 * @param context
	 * @param type
	 * @param page
	 * @param pos
	 * @param cachePolicy
	 * @param responseListener
	 */
	public static void getMyFollowUserList(Context context, int type, int page, String pos, String cachePolicy,
			ResponseListener<DataResponse<List<BizUser>>> responseListener) {
		TypeIDPagingRequest request = new TypeIDPagingRequest();
		request.setType(type);
		fillPagingRequestParams(request, page, pos);
		if (page == 0) {
			post(request, "follow/mine", context, cachePolicy, responseListener, getCacheSuffix(String.valueOf(type)));
		} else {
			post(request, "follow/mine", context, null, responseListener);
		}
	}

	/**
	 * 推荐用户
	 * 
	 * @param context
	 * @param page
	 * @param pos
	 * @param responseListener
	 */
	public static void getRecommendedUserList(Context context, int page, String pos,
			ResponseListener<DataResponse<List<BizUser>>> responseListener) {
		TypePagingRequest request = new TypePagingRequest();
		fillPagingRequestParams(request, page, pos);
		post(request, "account/recommended", context, null, responseListener);
	}

	/**
	 * 管理员移除帖子等内容。
	 * 
	 * @param context
	 * @param objType
	 * @param objId
	 * @param responseListener
	 */
	public static void removeContentByAdmin(Context context, int objType, long objId,
			ResponseListener<Response> responseListener) {
		TypeIDRequest request = new TypeIDRequest();
		request.setType(objType);
		request.setIdText(String.valueOf(objId));
		post(request, "admin/content/remove", context, null, responseListener);
	}

	/**
	 * 封用户
	 * 
	 * @param context
	 * @param objId
	 * @param type
	 * @param responseListener
	 */
	public static void silenceUser(Context context, long objId, int type, ResponseListener<Response> responseListener) {
		TypeIDRequest request = new TypeIDRequest();
		request.setIdText(String.valueOf(objId));
		request.setType(type);
		post(request, "admin/user/silence", context, null, responseListener);
	}

	/**
	 * 解封用户。
	 * 
	 * @param context
	 * @param objId
	 * @param responseListener
	 */
	public static void unsilenceUser(Context context, long objId, ResponseListener<Response> responseListener) {
		IDRequest request = new IDRequest();
		request.setIdText(String.valueOf(objId));
		post(request, "admin/user/un_silence", context, null, responseListener);
	}

	/**
	 * 举报帖子
	 * 
	 * @param context
	 * @param objType
	 * @param objId
	 * @param type
	 * @param responseListener
	 */
	public static void report(Context context, int objType, String objId, int type,
			ResponseListener<DataResponse<UserReport>> responseListener) {
		PostRequest request = new PostRequest();
		request.setObjType(objType);
		request.setObjId(objId);
		request.setType(type);
		post(request, "report/create", context, null, responseListener);
	}

	/**
	 * 交易市场列表
	 * 
	 * @param context
	 * @param cachePolicy
	 * @param responseListener
	 */
	public static void getMarketList(Context context, String cachePolicy,
			ResponseListener<DataResponse<List<Market>>> responseListener) {
		post(null, "market/pull", context, cachePolicy, responseListener);
	}

	/**
	 * 交易所列表
	 * 
	 * @param context
	 * @param cachePolicy
	 * @param responseListener
	 */
	public static void getExchangesList(Context context, String cachePolicy,
			ResponseListener<DataResponse<List<Exchange>>> responseListener) {
		post(null, "exchange/pull", context, cachePolicy, responseListener);
	}

	/**
	 * 发送请求获取字典数据
	 */
	public static void queryDict(Context context, String dictType, String cachePolicy,
			ResponseListener<DataResponse<List<BisDictModel>>> responseListener) {
		IDRequest request = new IDRequest();
		request.setIdText(dictType);
		post(request, "dict/query", context, cachePolicy, responseListener, getCacheSuffix(dictType));
	}
}
