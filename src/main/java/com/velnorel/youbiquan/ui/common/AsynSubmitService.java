/*
 * Publishes a feed post or a comment with pictures in the background. Each local image is uploaded
 * in turn with UploadManager, and then the request is sent with the comma-joined URLs.
 * onStartCommand starts one submission or queues the intent. startUploadFile fetches upload
 * tokens, uploadSingleFile walks the images by index, and postContent picks sendComment or
 * sendTrends by type. The success and failure handlers update notification 0, broadcast the
 * outcome locally, and then start the next queued intent or stop the service. All per-submission
 * state sits in fields, so submissions run one after another.
 */
package com.velnorel.youbiquan.ui.common;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.utils.BitmapUtils;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AsynSubmitService extends Service {
	/**
	 * Intent extra keys: the serialized Request, the ArrayList of local image paths, the
	 * submission type, and a flag added to every outcome broadcast.
	 */
	public final static String EXTRA_REQUEST = "extra_request";
	public final static String EXTRA_IMGS = "extra_imgs";
	public final static String EXTRA_IS_ASYN = "extra_is_asyn";
	public final static String EXTRA_TYPE = "extra_type";

	private Request request;
	private List<String> imgs = new ArrayList<String>();
	private UploadManager mUploadManager; // 七牛上传图片

	/**
	 * keyList and tokenList are index-aligned with imgs: the image at position i uploads under
	 * keyList[i] using tokenList[i].
	 */
	private List<String> keyList = new ArrayList<String>();
	private List<String> tokenList = new ArrayList<String>();

	/**
	 * URLs of images uploaded so far in image order, comma-joined; two successful uploads give
	 * "url1,url2".
	 */
	private StringBuilder resultUrls = new StringBuilder();

	// Only one submission runs at a time; later ones wait here in arrival order.
	private List<Intent> pendingIntents = new ArrayList<Intent>();
	private boolean submitting;
	/**
	 * Start id of the newest start request. stopSelf(lastStartId) stops the service only if no
	 * later start has arrived, and replayed queued intents pass this id back unchanged.
	 */
	private int lastStartId;

	private LocalBroadcastManager localBroadcastManager;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuild;

	/**
	 * 2 sends a comment; any other value, default 1, sends a feed post.
	 */
	private int type;

	@Override
	public void onCreate() {
		super.onCreate();
		mUploadManager = new UploadManager();
		localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuild = new NotificationCompat.Builder(getBaseContext());

		notificationBuild.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.small_logo_icon).setAutoCancel(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		// A null intent carries nothing to submit, so the service just stops.
		if (intent == null) {
			stopSelf();
		} else if (submitting) {
			pendingIntents.add(intent);
		} else {
			type = intent.getIntExtra(EXTRA_TYPE, 1);
			request = (Request) intent.getSerializableExtra(EXTRA_REQUEST);
			@SuppressWarnings("unchecked")
			ArrayList<String> extraImgs = (ArrayList<String>) intent.getSerializableExtra(EXTRA_IMGS);
			// An intent without images goes straight to finishSubmission, which starts the next
			// queued intent or stops the service.
			if (CollectionsUtils.isEmpty(extraImgs)) {
				finishSubmission();
			} else {
				imgs.clear();
				imgs.addAll(extraImgs);
				// Set before the upload starts, so any intent arriving meanwhile is queued instead
				// of overwriting the fields.
				submitting = true;
				startUploadFile();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Clears the busy flag, then stops or replays the oldest queued intent through onStartCommand.
	 * That intent may itself finish at once and recurse here again.
	 */
	private void finishSubmission() {
		submitting = false;
		if (pendingIntents.isEmpty()) {
			stopSelf(lastStartId);
		} else {
			onStartCommand(pendingIntents.remove(0), 0, lastStartId);
		}
	}

	// 开始上传文件
	private void startUploadFile() {
		showSendingNotification();
		// A post's keys and picture URLs are its own; the service may still hold the last post's.
		keyList.clear();
		resultUrls.setLength(0);
		for (int i = 0; i < imgs.size(); i++) {
			// One unique key per image, including images later skipped as missing, so indices stay
			// aligned with imgs and the token list.
			keyList.add("feed/" + AndroidUtils.getUniqueID() + ".jpg");
		}
		UserApiClient.getQiNiuToken(AsynSubmitService.this, "youbiquan", keyList,
				new ResponseListener<DataResponse<List<String>>>() {

					@Override
					protected void onSuccess(DataResponse<List<String>> response) {
						// Tokens are taken in keyList order. An unsuccessful or empty answer fails
						// the submission before any upload.
						if (response.success() && !CollectionsUtils.isEmpty(response.getData())) {
							tokenList.clear();
							tokenList.addAll(response.getData());
							uploadSingleFile(0);

						} else {
							showSubmitFailNotification(response.getMsg());

						}
					}

					@Override
					protected void onFail(VolleyError error) {
						showSubmitFailNotification("上传图片失败");
					}
				});
	}

	private void showSendingNotification() {
		if (type == 2) {
			localBroadcastManager.sendBroadcast(new Intent("action_send_comments_start"));
		} else {
			localBroadcastManager.sendBroadcast(new Intent("action_send_trends_start"));
		}
		notificationBuild.setTicker("正在发布..").setContentTitle(getResources().getString(R.string.app_name)).setContentText("正在发布..");
		// Id 0 is shared by the sending, success and failure notices, so each one replaces the one
		// before.
		notificationManager.notify(0, notificationBuild.build());
	}

	private void showSubmitSuccessNotification() {

		notificationBuild.setTicker("发布成功").setContentTitle(getResources().getString(R.string.app_name)).setContentText("发布成功");
		notificationManager.notify(0, notificationBuild.build());

		// The next waiting submission starts at once. The success notice stays for 2 seconds, then
		// is cleared and the service stops, unless another submission runs by then. A failure
		// notice is left in place unless another follows.
		submitting = false;
		if (!pendingIntents.isEmpty()) {
			onStartCommand(pendingIntents.remove(0), 0, lastStartId);
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// submitting is true here only if a queued submission has started; that submission
				// now owns notification 0 and stops the service itself.
				if (!submitting) {
					notificationManager.cancel(0);
					finishSubmission();
				}
			}
		}, 2000);
	}

	private void showSubmitFailNotification(String failMsg) {
		// Null or empty messages, as passed on network errors, fall back to a generic failure
		// text.
		if (TextUtils.isEmpty(failMsg)) {
			failMsg = "发布失败";
		}
		if (type == 2) {
			Intent intent = new Intent("action_send_comments_fail");
			intent.putExtra("extra_fail_msg", failMsg);
			intent.putExtra(EXTRA_IS_ASYN, true);
			localBroadcastManager.sendBroadcast(intent);
		} else {
			Intent intent = new Intent("action_send_trends_fail");
			intent.putExtra("extra_fail_msg", failMsg);
			intent.putExtra(EXTRA_IS_ASYN, true);
			localBroadcastManager.sendBroadcast(intent);
		}

		notificationBuild.setTicker(failMsg).setContentTitle(getResources().getString(R.string.app_name)).setContentText(failMsg);
		notificationManager.notify(0, notificationBuild.build());
		// Ends this submission without retrying it and moves on to the next queued intent or
		// stops.
		finishSubmission();
	}

	/**
	 * Uploads one image at a time, and each completion calls the next index, so the URLs keep
	 * image order. A missing path or a directory is skipped without a URL, and the last index,
	 * uploaded or skipped, triggers postContent. With three paths where the second is missing:
	 * index 0 uploads, 1 is skipped, 2 uploads, and the request is sent with two URLs.
	 */
	private void uploadSingleFile(final int index) {
		File file = new File(imgs.get(index));
		if (file.exists() && !file.isDirectory()) {// 过滤掉不存在的图片
			String imgPath = imgs.get(index);
			byte[] data = BitmapUtils.scaleBitmapToByte(imgPath);
			mUploadManager.put(data, keyList.get(index), tokenList.get(index), new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject res) {
					L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
					if (info.isOK()) {
						String url = "http://pic.imagehost.example/" + key;
						if (!TextUtils.isEmpty(resultUrls)) {
							resultUrls.append(",");
						}
						resultUrls.append(url);
						if (index == imgs.size() - 1) {
							// 已经上传完成,那上传内容
							postContent();
						} else {
							uploadSingleFile(index + 1);
						}
					} else {
						// A failed upload stops the chain; images already uploaded stay, but
						// nothing is posted.
						showSubmitFailNotification("上传图片失败");
					}
				}
			}, null);
		} else {
			if (index == imgs.size() - 1) {
				postContent();
			} else {
				uploadSingleFile(index + 1);
			}
		}
	}

	// 图片上传完之后,需要上传文字内容
	private void postContent() {
		if (type == 2) {
			sendComment();
		} else {
			sendTrends();
		}
	}

	// 评论上传图片,需要重新替换一下图片URL
	private void sendComment() {
		// The request must be a PostRequest; its images field is replaced with the joined URLs of
		// the uploaded pictures.
		final PostRequest postRequest = (PostRequest) request;
		postRequest.setImages(resultUrls.toString());
		YbqApiClient.postComment(this, postRequest, new ResponseListener<Response>() {

			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					Intent intent = new Intent("action_send_comments_success");
					// Object type and id tell receivers which item the comment belongs to.
					intent.putExtra("extra_obj_type", postRequest.getObjType());
					intent.putExtra("extra_obj_id", postRequest.getObjId());
					intent.putExtra(EXTRA_IS_ASYN, true);
					localBroadcastManager.sendBroadcast(intent);
					showSubmitSuccessNotification();

				} else {
					showSubmitFailNotification(response.getMsg());
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				showSubmitFailNotification(null);
			}
		});
	}

	// 发布动态需要重新替换一下图片的URL
	private void sendTrends() {
		final PostRequest postRequest = (PostRequest) request;
		// Same replacement as for comments: the post's images become the joined uploaded URLs.
		postRequest.setImages(resultUrls.toString());
		YbqApiClient.postTrends(getBaseContext(), postRequest, new ResponseListener<Response>() {

			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					Intent intent = new Intent("action_send_trends_success");
					intent.putExtra(EXTRA_IS_ASYN, true);
					localBroadcastManager.sendBroadcast(intent);
					showSubmitSuccessNotification();
				} else {
					showSubmitFailNotification(response.getMsg());
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				showSubmitFailNotification(null);
			}
		});
	}
}
