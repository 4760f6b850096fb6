/*
 * Shows a trusteeship product, fetched by the id passed in the intent, together with its
 * merchant's profile, and lets a logged-in user place a single-item order on it. initStatus reads
 * the id and requests the detail. A code-0 response stores the product in mProduct and fills the
 * product and merchant views. mProduct is shared state: the quantity watcher, the toolbar compare
 * item and the click handler all do nothing until it is set. Placing an order runs in order: a
 * rights check, quantity validation, a confirmation dialog and the submit request. After a 300 ms
 * delay it closes this page and opens the new order's detail.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BooleanUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.utils.TrusteeshipUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderItem;
import com.zx.datamodels.store.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页（底部带下单按钮）
 */
public class TrusteeshipProductDetailWithPutOrderActivity extends SwipeBackActivity {
	/**
	 * The annotated view fields are bound by ViewInjectUtils.inject, using the resource names in
	 * their annotations, and are null until initView has run.
	 */
	@ViewInject("merchant_top_info_layout")
	private View merchantTopInfoLayout;
	@ViewInject("trusteeship_merchant_name_tv")
	private ForumTextView merchantNameTv;
	@ViewInject("merchant_head_iv")
	private PersonHeadImageView merchantHeadIv;
	@ViewInject("trusteeship_merchant_realname_tv")
	private TextView realNameTv;
	@ViewInject("merchant_phone_tv")
	private TextView merchantPhoneTv;
	@ViewInject("trusteeship_merchant_identity_iv")
	private ImageView merchantIdentityIv;
	@ViewInject("cost_deposit_tv")
	private TextView costDepositTv;
	@ViewInject("trusteeship_buyer_rating_stars")
	private RatingBar buyerRating;
	@ViewInject("trusteeship_seller_rating_stars")
	private RatingBar sellerRating;
	@ViewInject("trusteeship_buyer_rating_stars_text")
	private TextView buyerRatingText;
	@ViewInject("trusteeship_seller_rating_stars_text")
	private TextView sellerRatingText;
	@ViewInject("trusteeship_order_turn_over_tv")
	private TextView turnOverTv;
	@ViewInject("trusteeship_trade_count_tv")
	private TextView tradeCountTv;
	@ViewInject("trusteeship_ruku_rate_tv")
	private TextView rukuRateTv;
	@ViewInject("trusteeship_comment_summary")
	private View commentSummaryView;
	@ViewInject("remark_tv")
	private TextView remarkTv;
	@ViewInject("trusteeship_product_price_tv")
	private TextView priceTv;
	@ViewInject("trusteeship_product_price_total_tv")
	private TextView totalPriceTv;
	@ViewInject("trusteeship_price_label")
	private TextView priceLabel;
	@ViewInject("trusteeship_symbol_tv")
	private TextView symbolTv;
	@ViewInject("trusteeship_product_buy_quantity_label")
	private TextView quantityLabel;
	@ViewInject("trusteeship_product_name_tv")
	private TextView productNameTv;
	@ViewInject("market_name_tv")
	private TextView marketNameTv;
	@ViewInject("deadline_tv")
	private TextView validDateTv;
	@ViewInject("trusteeship_quantity_tv")
	private TextView quantityTv;
	@ViewInject("trusteeship_order_buy_quantity")
	private EditText buyQuantity;
	@ViewInject("trusteeship_product_detail_put_order")
	private TextView putOrder;
	@ViewInject("trusteeship_clearing_history_wrapper")
	private View clearingHistoryWrapper;
	@ViewInject("trusteeship_transaction_type_tv")
	private TextView transationTypeTv;
	/**
	 * Stays null until a detail response with code 0 arrives, so every handler that reads it
	 * checks for null first.
	 */
	private Product mProduct;
	/**
	 * Used only to delay closing this page and opening the order detail after a successful submit.
	 */
	private Handler mHandler = new Handler();
	private long productId;

	/**
	 * Puts the id under "extra_product_id", the key initStatus reads back.
	 */
	public static void enterActivity(Context mContext, long productMetaId) {
		Intent intent = new Intent(mContext, TrusteeshipProductDetailWithPutOrderActivity.class);
		intent.putExtra("extra_product_id", productMetaId);
		ActivityStartMananger.startActivity(mContext, intent);
	}

	/**
	 * Same as the two-argument overload, but can add FLAG_ACTIVITY_NEW_TASK, which Android needs
	 * when the given context is not an Activity.
	 */
	public static void enterActivity(Context mContext, long productMetaId, boolean isNewTask) {
		Intent intent = new Intent(mContext, TrusteeshipProductDetailWithPutOrderActivity.class);
		intent.putExtra("extra_product_id", productMetaId);
		if (isNewTask)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityStartMananger.startActivity(mContext, intent);
	}

	@Override
	protected int getLayoutId() {
		// The layout is looked up by its resource name at runtime instead of through an R
		// constant.
		return ResourceIdUtils.getLayoutId(this, "trusteeship_product_detail_with_put_order");
	}

	@Override
	protected void initView() {
		ViewInjectUtils.inject(this);
	}

	@Override
	protected boolean initStatus() {
		// A missing extra yields 0, and the detail request is still sent with that id.
		productId = getIntent().getLongExtra("extra_product_id", 0);
		// Only onSuccess is handled, so a non-zero code or a failed request leaves mProduct null
		// and the page unfilled.
		TrusteeshipApiClient.getTrusteeshipProductDetail(this, productId, null, new ResponseListener<DataResponse<Product>>() {
			@Override
			protected void onSuccess(DataResponse<Product> response) {
				if (response.getCode() == 0) {
					mProduct = response.getData();
					refreshView(response.getData());
					// A product without a merchant is fine here, because refreshMerchantInfo
					// returns early on null.
					refreshMerchantInfo(response.getData().getMerchant());
				}
			}
		});

		// Returns at once, before the response has arrived.
		return true;
	}

	@Override
	protected void initEvent() {
		// The three views share this activity's onClick, which tells them apart by reference.
		buyQuantity.addTextChangedListener(buyQuantityChangeListener);
		commentSummaryView.setOnClickListener(this);
		putOrder.setOnClickListener(this);
		merchantTopInfoLayout.setOnClickListener(this);
	}

	private TextWatcher buyQuantityChangeListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Integer quantity = getQuantity();
			if (quantity != null && mProduct != null) {
				// Recomputed on each edit, e.g. quantity 3 at price 12.5 gives 37.5, shown as
				// "37.50". When getQuantity returns null, the previous total stays on screen.
				double totalMoney = quantity * mProduct.getProductAvailability().getProductPrice();
				totalPriceTv.setText(String.format("%.2f", totalMoney));
			}
		}
	};

	/**
	 * Returns the entered quantity, or null when the field is empty, not a valid int, or the value is not positive.
	 */
	public Integer getQuantity() {
		String correntQuantity = buyQuantity.getText().toString();
		if (!StringUtils.isEmpty(correntQuantity)) {
			Integer quantity;
			try {
				// Digits beyond the int range also throw here, so "99999999999" yields null just
				// like "abc".
				quantity = Integer.valueOf(correntQuantity);
			} catch (NumberFormatException e) {
				return null;
			}
			if (quantity <= 0) {
				quantity = null;
			}
			return quantity;
		} else {
			return null;
		}
	}

	/**
	 * Fills the product section; a null product leaves every view as it was.
	 */
	protected void refreshView(Product product) {
		if (product != null) {
			clearingHistoryWrapper.setVisibility(View.GONE);
			this.mProduct = product;
			productNameTv.setText(mProduct.getProductDesc().getName());
			marketNameTv.setText(mProduct.getProductDesc().getTitle());
			validDateTv.setText(mProduct.getProductAvailability().getDateAvailableStr());
			remarkTv.setText(mProduct.getProductAvailability().getRemark());
			transationTypeTv.setText(mProduct.getTransactionTypeDesc());
			// A missing available quantity is shown as "- -" instead of a number.
			if (mProduct.getProductAvailability().getQuantity() == null) {
				quantityTv.setText("- -");
			} else {
				quantityTv.setText(String.valueOf(mProduct.getProductAvailability().getQuantity()));
			}

			// A product with no quantity or no transaction type gets a disabled order button and
			// quantity field, so the order flow in onClick never runs for it.
			if (mProduct.getProductAvailability().getQuantity() == null || mProduct.getTransactionType() == null) {
				putOrder.setEnabled(false);
				putOrder.setText("该商品不支持交易");
				buyQuantity.setEnabled(false);
			}

			// A true flag marks a sale offer: the user enters an amount to buy and sees the
			// selling price in blue. A false flag marks a buy offer: the user enters an amount to
			// sell and sees the buying price in orange.
			if (mProduct.getSaleBuyFlag().equals(true)) {
				quantityLabel.setText("我的求购量:");
				priceLabel.setText("出售价:");
				int blue = getResources().getColor(R.color.blue);
				priceTv.setTextColor(blue);
				symbolTv.setTextColor(blue);
				priceLabel.setTextColor(blue);
			} else {
				quantityLabel.setText("我的出售量:");
				priceLabel.setText("求购价:");
				int orange = getResources().getColor(R.color.orange);
				priceTv.setTextColor(orange);
				symbolTv.setTextColor(orange);
				priceLabel.setTextColor(orange);
			}

			// The unit price is shown as String.valueOf gives it, without the two-decimal rounding
			// used for the total.
			priceTv.setText(String.valueOf(mProduct.getProductAvailability().getProductPrice()));
		}
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship")));
		createBackView();
		// Menu item id 1 is the price-compare entry handled by the switch below.
		toolbar.addTextMenuItem(Menu.NONE, 1, 1, "比价");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 1:
					// Before the product has loaded, tapping the compare item does nothing.
					if (mProduct != null)
						TrusteeshipOfferListByProductActivity.enterActivity(TrusteeshipProductDetailWithPutOrderActivity.this,
								mProduct.getProductMeta());
					break;
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}

	private void refreshMerchantInfo(Merchant merchant) {
		// Without a merchant or its user the merchant section is left unfilled.
		if (merchant == null || merchant.getUser() == null || this == null) {
			return;
		}

		merchantHeadIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(merchant.getUser().getAvatar()),
				OwnUtils.isVerified(merchant.getUser()));
		merchantNameTv.setText(merchant.getUser().getUserName());
		// Falls back to the user name when the merchant has no merchant name.
		realNameTv.setText(merchant.getMerchantName() == null ? merchant.getUser().getUserName() : merchant.getMerchantName());
		merchantPhoneTv.setText(merchant.getMerchantMobile());
		// The selected state of these two views reflects whether the merchant review and the
		// margin review were passed.
		merchantIdentityIv.setSelected(BooleanUtils.parseToBoolean(merchant.isPassHSMerchantReview()));
		costDepositTv.setSelected(BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview()));
		// Ratings use a 0 to 50 scale so averages show to tenths of a star. An average of 4.37
		// gives progress 43 after the int cast truncates, while the text below rounds it to "4.4".
		buyerRating.setMax(50);
		buyerRating.setProgress((int) (merchant.getBuyerReviewAvg() * 10));
		sellerRating.setMax(50);
		sellerRating.setProgress((int) (merchant.getSellerReviewAvg() * 10));
		buyerRatingText.setText(String.format("%.1f", merchant.getBuyerReviewAvg()));
		sellerRatingText.setText(String.format("%.1f", merchant.getSellerReviewAvg()));
		turnOverTv.setText(merchant.getSellerTurnoverStr());
		tradeCountTv.setText(merchant.getTradeCountStr());
		rukuRateTv.setText(merchant.getPassRateStr());
		// With the margin review passed, the deposit text is the margin label plus the amount;
		// otherwise it is the unpaid-margin label alone.
		if (BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview())) {
			costDepositTv.setText(getString(ResourceIdUtils.getStringId(this, "trusteeship_margin")) + merchant.getHsMarginsAmountStr());
		} else {
			costDepositTv.setText(getString(ResourceIdUtils.getStringId(this, "trusteeship_unpaid_margin")));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == putOrder) {
			// If isLogin returns false or the product has not loaded, this method does nothing
			// further.
			if (LoginUtils.getInstance().isLogin(this) && mProduct != null) {
				// An order on a sale offer (flag true) buys, so it needs the buying right (10); one on
				// a buy offer sells, so it needs the selling right (11). If the check fails, the
				// order flow stops here.
				if ((mProduct.getSaleBuyFlag().equals(false) && !TrusteeshipUtils.checkTrusteeshipSingleAuth(this, 11))
						|| (mProduct.getSaleBuyFlag().equals(true) && !TrusteeshipUtils.checkTrusteeshipSingleAuth(this, 10))) {
					// 没有对应的权限
				} else {
					final Integer quantity = getQuantity();
					// The quantity must lie between 1 and the available amount: with 20 available,
					// "25" or "0" shows the error dialog, while "20" goes on.
					if (quantity == null || quantity <= 0 || quantity > mProduct.getProductAvailability().getQuantity()) {
						DialogBuilderUtils.build(this).setMessage("请填写正确的数量").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
							}
						}).show();
					} else {
						// The confirmation text depends on two things: whether the transaction
						// type is the guarantee type, and whether the user is buying or selling.
						// That gives four possible messages.
						String message = null;
						if (mProduct.getTransactionType().equals(Order.OrderTypeDef.YOUBIQUAN_GURANTEE)) {
							if (mProduct.getSaleBuyFlag().equals(true)) {
								message = getResources().getString(R.string.trusteeship_buyer_put_order_alert);
							} else {
								message = getResources().getString(R.string.trusteeship_seller_put_order_alert);
							}
						} else {
							if (mProduct.getSaleBuyFlag().equals(true)) {
								message = getResources().getString(R.string.trusteeship_buyer_put_order_alert_pay_yourself);
							} else {
								message = getResources().getString(R.string.trusteeship_seller_put_order_alert_pay_yourself);
							}
						}
						DialogBuilderUtils.build(this).setMessage(message)
								.setPositiveButton("确定下单", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// The order holds one item: this product's id and the
										// validated quantity, which is captured as final by this
										// listener.
										List<OrderItem> orderItems = new ArrayList<OrderItem>();
										OrderItem orderItem = new OrderItem(mProduct.getProductId(), quantity);
										orderItems.add(orderItem);

										// The loading dialog opens before the request; onFinish
										// hides the loading view whatever the outcome.
										tipDialog.showLoadingDialog("提交订单中..");
										TrusteeshipApiClient.putOrder(TrusteeshipProductDetailWithPutOrderActivity.this, orderItems,
												new ResponseListener<DataResponse<BizOrder>>() {
													@Override
													protected void onSuccess(final DataResponse<BizOrder> response) {
														// Code 1 shows the server's message as a failure and
														// code 0 counts as success; any other code only
														// hides the loading view.
														if (response.getCode() == 1) {
															tipDialog.showFail(response.getMsg());
														} else if (response.getCode() == 0) {
															tipDialog.showSuccess("订单提交成功");
															// The 300 ms delay gives the success tip time to
															// show before this page closes and the detail for
															// the new order id opens.
															mHandler.postDelayed(new Runnable() {
																@Override
																public void run() {
																	finish();
																	TrusteeshipOrderDetailActivity.enterActivity(
																			TrusteeshipProductDetailWithPutOrderActivity.this, response
																					.getData().getOrder().getOrderId());
																}
															}, 300);
														}
													}

													@Override
													protected void onFail(VolleyError error) {
														// Called on a network or transport error instead of
														// onSuccess.
														tipDialog.showNetError();
													}

													@Override
													protected void onFinish() {
														hideLoadingView();
													}
												});
									}
								}).setNegativeButton("取消", null).show();
					}
				}
			}
		} else if (v == commentSummaryView && mProduct != null && mProduct.getMerchant() != null) {
			// Opens the comment list with 0 and the merchant's user id.
			TrusteeshipCommentListActivity.enterActivity(this, 0, mProduct.getMerchant().getUserId());
		} else if (v == merchantTopInfoLayout && mProduct != null && mProduct.getMerchant() != null) {
			// Opens the merchant detail with the merchant's user id converted to a long.
			TrusteeshipMerchantDetailActivity.enterActivity(this, LongUtils.parseToLong(mProduct.getMerchant().getUserId()));
		}
	}

	/**
	 * Replaces the title that initNavigationBar set from the "trusteeship" string resource.
	 */
	public void setToolbarTitle(String title) {
		toolbar.setExtendsTitle(title);
	}
}
