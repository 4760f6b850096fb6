/*
 * Collects a star rating and a written review for one order and posts them to the server. A caller
 * opens it through enterActivity, which puts the order id, product id and product name into the
 * intent; initStatus reads them back before initView injects the views and wires the buttons.
 * Confirm checks for a nonzero rating and nonempty text, shows a loading view and calls
 * postRating. On response code 0 it shows a success tip, then after 500 ms sends the local
 * order-changed broadcast that the order detail and order list screens listen for, and finishes.
 * Once the background image view has been measured, a one-time pre-draw hook scales the backdrop
 * bitmap to its width.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BitmapUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.BizOrder;

public class TrusteeshipOrderCommentActivity extends BaseActivity {

	@ViewInject("trusteeship_order_comment_confirm")
	private TextView confirmButton;
	@ViewInject("trusteeship_order_comment_page_bg")
	private ImageView pageBgIv;
	@ViewInject("trusteeship_order_comment_star")
	private RatingBar ratingBar;
	@ViewInject("trusteeship_order_product_name")
	private TextView productNameTv;
	@ViewInject("trusteeship_order_comment_content_tv")
	private EditText commentContentTv;
	/**
	 * Filled from the intent in initStatus, defaulting to 0 when the extra is missing; it is the
	 * only order key sent with the rating.
	 */
	private Long orderId;
	private Long orderProductId;
	private String orderProductName;
	private Handler mHandler = new Handler();
	@ViewInject("trusteeship_order_comment_close_btn")
	private ImageView closeBtn;

	@Override
	public void onClick(View v) {

	}

	/**
	 * Starts the screen with request code 0 so the caller can get an onActivityResult call; the
	 * three extra keys must match the ones initStatus reads.
	 */
	public static void enterActivity(Activity context, Long orderId,
			Long ordeProductId, String productName) {
		Intent intent = new Intent(context,
				TrusteeshipOrderCommentActivity.class);
		intent.putExtra("extra_order_id", orderId);
		intent.putExtra("extra_order_product_id", ordeProductId);
		intent.putExtra("extra_order_product_name", productName);
		ActivityStartMananger.startActivityForResult(context, intent, 0);

	}

	@Override
	protected int getLayoutId() {
		return ResourceIdUtils.getLayoutId(this,
				"trusteeship_order_comment");
	}

	@Override
	protected boolean initStatus() {
		orderId = getIntent().getLongExtra("extra_order_id", 0l);
		orderProductId = getIntent().getLongExtra("extra_order_product_id", 0l);
		orderProductName = getIntent().getStringExtra(
				"extra_order_product_name");
		return true;
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this,
				"trusteeship_order_comment")));
		createBackView();
	}

	@Override
	protected void initView() {
		// Injection has to run first, because every listener and setText call below uses the
		// injected fields.
		ViewInjectUtils.inject(this);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		productNameTv.setText(orderProductName);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String comment = commentContentTv.getText().toString();
				float rate = ratingBar.getRating();
				// RatingBar reports 0 when no star is chosen. Each failed check shows a fail tip
				// (no rating under half a star, no empty text) and returns before any request is
				// made.
				if (rate == 0) {
					tipDialog.showFail("评价分数不能少于半颗星哦");
					return;
				}
				if (StringUtils.isEmpty(comment)) {
					tipDialog.showFail("评价内容不能为空哦");
					return;
				}
				// The loading view shown here is hidden again in the listener's onFinish.
				showLoadingView();
				TrusteeshipApiClient.postRating(TrusteeshipOrderCommentActivity.this, orderId,comment,rate, new ResponseListener<Response>() {

					@Override
					protected void onFinish() {
						hideLoadingView();
					}

					@Override
					protected void onSuccess(Response response) {
						// Code 0 means the rating was accepted; any other code shows the server's
						// message in an "operation failed" dialog whose OK button only dismisses
						// it.
						if (response.getCode() == 0) {
							tipDialog.showSuccess("评价成功");
							// The 500 ms delay lets the success tip be seen before the screen
							// closes. The broadcast goes through LocalBroadcastManager, so only
							// receivers in this app that registered for
							// action_trusteeship_order_changed reload.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									LocalBroadcastManager.getInstance(
											TrusteeshipOrderCommentActivity.this)
											.sendBroadcast(
													new Intent(
															"action_trusteeship_order_changed"));
									finish();

								}
							}, 500);
						} else {
							DialogBuilderUtils
									.build(TrusteeshipOrderCommentActivity.this)
									.setTitle("操作失败")
									.setMessage(response.getMsg())
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
						}
					}

				});


			}

		});
		hideKeyBoard();
		pageBgIv.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// The listener removes itself first so the decode and scaling run only
						// once, on the first draw after layout, when getWidth already returns the
						// measured width.
						pageBgIv.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						int width = pageBgIv.getWidth();
						Bitmap scaledBitmap = BitmapFactory.decodeResource(
								getResources(),
								R.drawable.trusteeship_post_category_bg);
						Bitmap destBitmap = BitmapUtils
								.zoomImageByWidth(scaledBitmap, width);
						// Only destBitmap is handed to the view; the full-size decode is recycled
						// right after zoomImageByWidth has used it.
						scaledBitmap.recycle();
						pageBgIv.setImageBitmap(destBitmap);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								Animation slideInAnimation = AnimationUtils
										.loadAnimation(mActivity,
												R.anim.app_slide_in_bottom);
								slideInAnimation
										.setInterpolator(new OvershootInterpolator());
								slideInAnimation
										.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {

											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {

											}

											@Override
											public void onAnimationEnd(
													Animation animation) {

											}

										});

							}
						}, 200);
						// Returning true lets this first frame go ahead and draw.
						return true;
					}
				});
	}

	@Override
	protected void initEvent() {
		
	}

	/**
	 * Hides the loading view only when a non-null order is passed; a null order leaves it as it
	 * is.
	 */
	protected void refreshView(BizOrder bizOrder) {
		if (bizOrder != null) {
			
			hideLoadingView();
		}
	}
	
	

}
