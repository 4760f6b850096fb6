/*
 * Shows one trusteeship product in detail: a header with its price, validity, remark, quantity and
 * merchant, above two tabs listing that merchant's sale and buy offers. The product id arrives in
 * the arguments bundle, and initData loads the product by that id. Only once the product arrives
 * are the tabs built, the header filled and the action buttons possibly shown, so initTab and
 * getListFragment depend on the loaded product. Tapping an offer opens the editor for the user's
 * own offers; for anyone else's, it swaps the header to that offer while keeping the current
 * merchant. Visitors get buttons to chat, dial the merchant or read the trade rules.
 */
package com.velnorel.trusteeship.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BooleanUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.ActionButtonContainer;
import com.velnorel.base.widget.roundimg.RoundedImageView;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.Product;
import com.zx.datamodels.store.entity.ProductAvailability;
import com.zx.datamodels.user.bean.entity.User;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 包托详情
 */
public class TrusteeshipProductDetailFragment extends BaseTabContainerFragment<TrusteeshipOfferListFragment> {

	/**
	 * Ids for the three buttons built in initActionButton, one set on each button model.
	 */
	private static final int ACTION_BTN_CHAT = 1000; // 聊天

	private static final int ACTION_BTN_CALL = 1001; // 电话

	private static final int ACTION_BTN_EXCHANGE_INTR = 1002; // 交易方式

	private View trusteeshipMerchantBtn;

	private TextView trusteeshipPriceLabelTv; // 出售价或求购价标签

	private TextView trusteeshipStockNameTv; // 股票名称

	private TextView trusteeshipOfferTv; // 出售的价格

	private TextView trusteeshipSymbolTv; // 人民币符号

	private TextView marketNameTv; // 市场名称

	private TextView deadlineTv; // 有效期

	private View remarkLayout; // 备注

	private TextView remarkTv; // 备注

	private RoundedImageView merchantAvatar; // 商户头像

	private TextView merchantNameTv; // 商户名称

	private ImageView merchantIdentityIv; // 身份信息

	private TextView costDepositTv; // 保证金

	private View phoneLayout; // 查看电话

	private TextView merchantPhoneTv; // 电话

	private View trusteeshipQuantityLayout; // 数量布局
	
	private TextView trusteeshipQuantityTv; // 包托数量
	
	/**
	 * Product shown in the header; null until loadProductDetail succeeds, and replaced by a tapped
	 * offer in getListFragment's listener.
	 */
	private Product product;

	/**
	 * Read from the "extra_product_id" argument in initStatus; stays 0 when no arguments were set.
	 */
	private long productId; // 包托产品ID
	
	private View headView;

	/**
	 * Stores the id in the arguments bundle, which initStatus reads back, so it survives the
	 * fragment being recreated.
	 */
	public static TrusteeshipProductDetailFragment newInstance(long productId) {
		TrusteeshipProductDetailFragment fragment = new TrusteeshipProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("extra_product_id", productId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected boolean initStatus() {
		super.initStatus();
		Bundle bundle = getArguments();
		if (bundle != null) {
			productId = bundle.getLong("extra_product_id");
		}
		// Returns true whether or not a bundle was present.
		return true;
	}

	/**
	 * Buttons stay hidden for the user's own products, because refreshHeadView only ever sets the
	 * container VISIBLE and never back to GONE.
	 */
	@Override
	protected void initView() {
		super.initView();
		// 初始化时先隐藏操作按钮，依赖本人信息
		getActionButtonContainer().setVisibility(View.GONE);		
	}

	@Override
	protected TrusteeshipOfferListFragment getListFragment(int position) {
		// Dereferences product's merchant and user without null checks, so this must only run
		// after a product has loaded; the merchant's user id tells each list whose offers to show,
		// and position is the tab index from initTab.
		TrusteeshipOfferListFragment fragment = TrusteeshipOfferListFragment.newInstance(position, product.getMerchant().getUser().getUserId());
		fragment.setOnCustomItemClickListener(new TrusteeshipOfferListFragment.OnCustomItemClickListener() {
			@Override
			public void onItemClick(ListView listView, Product product) {
				// 判断是否进入编辑，或者显示详情
				long uid = 0;
				// uid stays 0 when the current product lacks a merchant or user, and isSelf is
				// then asked about 0.
				if (TrusteeshipProductDetailFragment.this.product != null
						&& TrusteeshipProductDetailFragment.this.product.getMerchant() != null
						&& TrusteeshipProductDetailFragment.this.product.getMerchant().getUser() != null) {
					uid = TrusteeshipProductDetailFragment.this.product.getMerchant().getUser().getUserId();
				}
				if (UserPrefManager.isSelf(getActivity(), uid)) {
					// true means a buy request; it is set only when the tapped offer's flag is
					// explicitly false, so a null flag opens the editor as a sale, matching
					// refreshHeadView's price label.
					boolean saleBuyFlag = false; // 是否为求购
					if (product.getSaleBuyFlag() != null && !product.getSaleBuyFlag()) {
						saleBuyFlag = true;
					} 
					TrusteeshipEditOfferActivity.enterActivity(getActivity(), product.getProductId(), saleBuyFlag);
				} else {
					// 更新头布局信息为当前选中信息
					if (TrusteeshipProductDetailFragment.this.product != null) {
						// Copies the current merchant onto the tapped offer before it replaces
						// product, so the header's merchant section and the chat and phone buttons
						// keep using the same merchant; if no product is loaded, nothing is
						// replaced and refreshHeadView returns early.
						product.setMerchant(TrusteeshipProductDetailFragment.this.product.getMerchant());
						TrusteeshipProductDetailFragment.this.product = product;
					}
					refreshHeadView();
					// Scrolls the list back to the top so the updated header comes into view.
					listView.smoothScrollToPosition(0);
				}
			}
		});
		return fragment;
	}

	@Override
	protected List<String> initTab() {
		// Returns null before the product has loaded; loadProductDetail calls initTab again once
		// it has one.
		if (product == null) {
			return null;
		}
		// Labels depend on whether the merchant is the logged-in user; a missing merchant or user
		// falls to the "TA" labels.
		List<String> tabs = new ArrayList<String>();
		// 自己的求购和出售与TA不一样
		if (product.getMerchant() != null && product.getMerchant().getUser() != null
				&& UserPrefManager.isSelf(getActivity(), product.getMerchant().getUser().getUserId())) {
			tabs.add("我的出售");
			tabs.add("我的求购");			
		} else {
			tabs.add("TA的出售");
			tabs.add("TA的求购");
		}
		return tabs;
	}

	@Override
	protected void initHeadView(FrameLayout headView) {
		// The layout and every view below are looked up by string name, so each name must match
		// the layout resource.
		getLayoutInflater().inflate(ResourceIdUtils.getLayoutId(getActivity(), "trusteeship_product_detail_headview"), headView, true);
		this.headView = headView;
		trusteeshipStockNameTv = (TextView) findViewByIdInLibrary("trusteeship_product_name_tv");
		trusteeshipOfferTv = (TextView) findViewByIdInLibrary("trusteeship_product_price_tv");
		trusteeshipSymbolTv = (TextView) findViewByIdInLibrary("trusteeship_symbol_tv");
		trusteeshipPriceLabelTv = (TextView) findViewByIdInLibrary("trusteeship_price_label");
		marketNameTv = (TextView) findViewByIdInLibrary("market_name_tv");
		deadlineTv = (TextView) findViewByIdInLibrary("deadline_tv");
		remarkLayout = findViewByIdInLibrary("remark_layout");
		remarkTv = (TextView) findViewByIdInLibrary("remark_tv");
		merchantAvatar = (RoundedImageView) findViewByIdInLibrary("merchant_head_iv");
		merchantNameTv = (TextView) findViewByIdInLibrary("trusteeship_merchant_name_tv");
		merchantIdentityIv = (ImageView) findViewByIdInLibrary("trusteeship_merchant_identity_iv");
		costDepositTv = (TextView) findViewByIdInLibrary("cost_deposit_tv");
		phoneLayout = findViewByIdInLibrary("phone_layout");
		merchantPhoneTv = (TextView) findViewByIdInLibrary("merchant_phone_tv");
		trusteeshipMerchantBtn = findViewByIdInLibrary("trusteeship_merchant_layout");
		trusteeshipQuantityLayout = findViewByIdInLibrary("trusteeship_quantity_layout");
		trusteeshipQuantityTv = (TextView) findViewByIdInLibrary("trusteeship_quantity_tv");
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Only the merchant row is routed to this fragment's onClick; the action buttons carry
		// their own listeners.
		trusteeshipMerchantBtn.setOnClickListener(this);
	}

	@Override
	protected void headScroll(boolean headHide, int dy) {
		// When the header scrolls out of view the title becomes the product name, otherwise a
		// fixed default; the cast requires the host activity to be
		// TrusteeshipProductDetailActivity.
		if (headHide && this.product != null && this.product.getProductDesc() != null) {
			// 显示产品名称作为标题
			((TrusteeshipProductDetailActivity) getActivity()).setToolbarTitle(this.product.getProductDesc().getName());
		} else {
			// 显示默认标题
			((TrusteeshipProductDetailActivity) getActivity()).setToolbarTitle("包托管");
		}
	}

	@Override
	protected void initData() {
		// 进入时首先从缓存取数据，然后从网络刷新，缓存没有就从网络取
		showLoadingView();
		// The policy string is passed unchanged to TrusteeshipApiClient.
		this.loadProductDetail("cache_then_network_2");
	}
	
	private void loadProductDetail(String cachPolicy) {
		// Requests the product by productId, which is 0 if no argument was given.
		TrusteeshipApiClient.getTrusteeshipProductDetail(getActivity(), productId, cachPolicy, new ResponseListener<DataResponse<Product>>() {
			@Override
			protected void onSuccess(DataResponse<Product> response) {
				// The getActivity check skips all UI work once the fragment is detached; tabs are
				// rebuilt first, because that creates list fragments that read product, then the
				// header is filled and the base class is told it changed.
				if (response.success()) {
					product = response.getData();
					if (product != null && getActivity() != null) {
						refreshTabs(initTab(), 0); // 刷新tab
						refreshHeadView();
						onHeadViewRefresh();
					}
				} else {
					// Code 20 means the product was deleted: a toast is shown and the activity
					// finishes after a delay; other failure codes show nothing.
					if (response.getCode() == 20) {
						ToastUtils.showMsgByShort(getActivity(), "该包托信息已删除");
						// 信息已删除，则退出
						ActivityDelayActionUtils.delayFinish(getActivity());	
					}
				}
			}
			@Override
			protected void onFinish() {
				// Runs for success and failure alike, so the loading view always goes away.
				hideLoadingView();
			}
		});
	}

	/**
	 * 刷新头部视图
	 */
	private void refreshHeadView() {
		// Returns early until a product exists, which lets the offer listener call this safely
		// before the first load.
		if (product == null) {
			return;
		}
		if (product.getProductDesc() != null) {
			trusteeshipStockNameTv.setText(product.getProductDesc().getName());
			marketNameTv.setText(product.getProductDesc().getTitle());
		}

		// Only an explicit false flag is a buy request and gets the orange label, price and
		// symbol; null or true shows the sale label in blue.
		if (product.getSaleBuyFlag() != null && !product.getSaleBuyFlag()) {

			// 设置显示求购价

			trusteeshipPriceLabelTv.setText("求购价");

			int color = getActivity().getResources().getColor(ResourceIdUtils.getColorId(getActivity(), "orange"));

			trusteeshipOfferTv.setTextColor(color);

			trusteeshipPriceLabelTv.setTextColor(color);

			trusteeshipSymbolTv.setTextColor(color);

		} else {

			// 设置默认显示出售价

			trusteeshipPriceLabelTv.setText("出售价");

			int color = getActivity().getResources().getColor(ResourceIdUtils.getColorId(getActivity(), "blue"));

			trusteeshipOfferTv.setTextColor(color);

			trusteeshipPriceLabelTv.setTextColor(color);

			trusteeshipSymbolTv.setTextColor(color);

		}

		// When availability is null, the price, deadline, remark and quantity views keep whatever
		// text they already held, for example from a previously shown offer.
		ProductAvailability productAvailability = product.getProductAvailability();

		if (productAvailability != null) {
			trusteeshipOfferTv.setText(DoubleUtils.parsePrice(productAvailability.getProductPrice()));
			deadlineTv.setText(productAvailability.getDateAvailableStr());
			if (!TextUtils.isEmpty(productAvailability.getRemark())) {
				remarkTv.setText(productAvailability.getRemark());
				remarkLayout.setVisibility(View.VISIBLE);
			} else {
				remarkLayout.setVisibility(View.GONE);
			}
			if (productAvailability.getQuantity() == null) {
				trusteeshipQuantityLayout.setVisibility(View.GONE);
			} else {
				trusteeshipQuantityLayout.setVisibility(View.VISIBLE);
				// "- -" is the fallback text passed to IntegerUtils.parseToStr.
				trusteeshipQuantityTv.setText(IntegerUtils.parseToStr(productAvailability.getQuantity(), "- -"));
			}
		}

		Merchant merchant = product.getMerchant();

		if (merchant != null) {
			if (merchant.getUser() != null) {
				// 如果不是自己，则显示操作按钮
				if (!UserPrefManager.isSelf(getActivity(), LongUtils.parseToLong(merchant.getUser().getUserId()))) {
					getActionButtonContainer().setVisibility(View.VISIBLE);
				} 
				ImageLoader.getInstance().displayImage(OwnUtils.getAvatarThumbnaiUrl(merchant.getUser().getAvatar()),
						merchantAvatar, DisplayImageOptionsUtil.getPersonImageOptions(getActivity()));
				merchantNameTv.setText(merchant.getUser().getUserName());
			}

			// The selected state on both views reflects the merchant's identity and margin review
			// results, each passed through BooleanUtils.parseToBoolean.
			merchantIdentityIv.setSelected(BooleanUtils.parseToBoolean(merchant.isPassHSMerchantReview()));

			costDepositTv.setSelected(BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview()));

			// A reviewed margin shows the "trusteeship_margin" string followed by the amount
			// string; otherwise only the unpaid-margin string is shown.
			if (BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview())) {

				costDepositTv.setText(getString(ResourceIdUtils.getStringId(getActivity(), "trusteeship_margin")) + merchant.getHsMarginsAmountStr());

			} else {
			
				costDepositTv.setText(getString(ResourceIdUtils.getStringId(getActivity(), "trusteeship_unpaid_margin"))); 
			
			}

			// A null or empty mobile hides the whole phone row.
			if (!TextUtils.isEmpty(merchant.getMerchantMobile())) {
				merchantPhoneTv.setText(merchant.getMerchantMobile());
				phoneLayout.setVisibility(View.VISIBLE);
			} else {
				phoneLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected List<ActionButtonContainer.ActionButtonModel> initActionButton() {
		// Builds three buttons in order, chat, phone and trade method, all in the "c_666" color.
		List<ActionButtonContainer.ActionButtonModel> list = new ArrayList<ActionButtonContainer.ActionButtonModel>();
		ActionButtonContainer.ActionButtonModel actionButtonModel = new ActionButtonContainer.ActionButtonModel();
		actionButtonModel.setTitle(getString(ResourceIdUtils.getStringId(getActivity(), "chat")));
		actionButtonModel.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
		actionButtonModel.setId(ACTION_BTN_CHAT);
		actionButtonModel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (product != null && product.getMerchant() != null && product.getMerchant().getUser() != null) {
					User user = product.getMerchant().getUser();
					final String finalUserName = user.getUserName();
					final String finalUid = LongUtils.parseToStr(user.getUserId());
					// When isLogin returns true the chat starts at once; otherwise the listener's
					// success callback opens the same private chat, with the merchant user's id
					// and name captured as finals.
					if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
						@Override
						public void success(boolean isRegister) {
							RongIM.getInstance().startPrivateChat(getActivity(), String.valueOf(finalUid), finalUserName);
						}
					})) {
						RongIM.getInstance().startPrivateChat(getActivity(), String.valueOf(finalUid), finalUserName);
					}
				}
			}
		});
		list.add(actionButtonModel);
		actionButtonModel = new ActionButtonContainer.ActionButtonModel();
		actionButtonModel.setTitle(getString(ResourceIdUtils.getStringId(getActivity(), "phone")));
		actionButtonModel.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
		actionButtonModel.setId(ACTION_BTN_CALL);
		actionButtonModel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (product != null && product.getMerchant() != null && product.getMerchant().getUser() != null) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + product.getMerchant().getMerchantMobile())));
				}
			}
		});
		list.add(actionButtonModel);
		actionButtonModel = new ActionButtonContainer.ActionButtonModel();
		actionButtonModel.setTitle("交易方式");
		actionButtonModel.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
		actionButtonModel.setId(ACTION_BTN_EXCHANGE_INTR);
		actionButtonModel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action string is looked up by resource name, and extras "extra_type" 4 and
				// "extra_id" 100013L go as-is to the activity that handles it.
				Intent intent = new Intent(getContext().getString(ResourceIdUtils.getStringId(getContext(), "base_action_WebInfoDetailActivity")));
				intent.putExtra("extra_type", 4);
				intent.putExtra("extra_id", 100013L);	
				ActivityStartMananger.startActivity(getContext(), intent);
			}
		});
		list.add(actionButtonModel);
		return list;
	}

	@Override
	public void onClick(View v) {
		// Only the merchant row is handled here; it opens the merchant detail page using the
		// merchant's user id.
		if (v == trusteeshipMerchantBtn) {
			if (product != null && product.getMerchant() != null) {
				TrusteeshipMerchantDetailActivity.enterActivity(getActivity(), LongUtils.parseToLong(product.getMerchant().getUserId()));
			}
		}
	}

}
