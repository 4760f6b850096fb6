/*
 * Shows a merchant's profile page: a header with avatar, names, phone, deposit and certification
 * state, buyer and seller ratings and turnover figures, above two tabs of
 * TrusteeshipOfferListFragment offer lists. On the signed-in user's own page the header also shows
 * order-status badges. The merchant uid arrives through the "extra_uid" argument that newInstance
 * sets and initStatus reads, and every self-versus-other decision passes that uid to
 * UserPrefManager.isSelf. initHeadView binds the header views and initEvent routes their clicks to
 * onClick. initData and updateLoad start loadMerchantDetail and, on one's own page,
 * loadOrderSumamry; the callbacks store merchant and orderSummary and redraw the header. Broadcast
 * actions registered in addReceiver trigger the same loads again.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BooleanUtils;
import com.velnorel.base.utils.ByteUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.ActionButtonContainer;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.utils.TrusteeshipUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.OrderStatusSummary;
import com.zx.datamodels.store.entity.Product;
import com.zx.datamodels.user.bean.entity.User;

import io.rong.imkit.RongIM;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The base container makes one tab per title from initTab, asks getListFragment for each tab's
 * content and places the header from initHeadView above the tabs.
 */
public class TrusteeshipMerchantDetailFragment extends BaseTabContainerFragment<TrusteeshipOfferListFragment> {
    private static final String REFUND_BADGE_ID = "badge_refund";
    private static final String TO_COMMENT_BADGE_ID = "badge_to_comment";
    private static final String TO_CONFIRM_BADGE_ID = "badge_to_confirm";
    private static final String TO_DELIVER_BADGE_ID = "badge_to_deliver";
    private static final String UNPAY_BADGE_ID = "badge_unpay";
    /**
     * Resource id names of header views, resolved by name through findViewByIdInLibrary in
     * initHeadView.
     */
    private static final String READ_MORE_ORDER_TEXT = "see_all_orders_text";

    private TextView refundBadgeText;
    private TextView toCommentBadgeText;
    private TextView toConfirmBadgeText;
    private TextView toDeliverBadgeText;
    private TextView unpayBadgeText;
    private TextView readMoreOrderText;
    private View headView;
    private TextView costDepositTv;
    private TextView authStatusTv1;
    private TextView authStatusTv2;
    private PersonHeadImageView merchantHeadIv;
    private ForumTextView merchantNameTv;
    private TextView merchantPhoneTv;
    private ImageView merchantIdentityIv;
    private View orderMineView;
    private View orderMineDivider;
    private TextView readlNameTv;
    private RatingBar buyerRating;
    private RatingBar sellerRating;
    private TextView buyerRatingText;
    private TextView sellerRatingText;

    /**
     * Stores the merchant uid under "extra_uid", the same key initStatus reads back, so the uid
     * survives fragment re-creation through its arguments.
     */
    public static TrusteeshipMerchantDetailFragment newInstance(long uid) {
        TrusteeshipMerchantDetailFragment fragment = new TrusteeshipMerchantDetailFragment();
        Bundle args = new Bundle();
        args.putLong("extra_uid", uid);
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * Merchant user id for the whole page; it stays 0 when the fragment has no arguments.
     */
    private long uid;

    /**
     * Action button ids: buy and sale are used on one's own page, and chat, call and exchange on
     * another merchant's page.
     */
    private static final int ACTION_BTN_BUY = 100;

    private static final int ACTION_BTN_SALE = 101;

    private static final int ACTION_BTN_CHAT = 1000;

    private static final int ACTION_BTN_CALL = 1001;

    private static final int ACTION_BTN_EXCHANGE_INTR = 1002;

    @Override
    protected boolean initStatus() {
        super.initStatus();
        // The uid must be read here because the tabs, header, action buttons and loads all depend
        // on it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getLong("extra_uid");
        }
        return true;
    }

    @Override
    protected TrusteeshipOfferListFragment getListFragment(int position) {
        // position is the index of the title in initTab, so 0 is the sale tab and 1 is the
        // purchase tab, and uid selects whose offers are listed.
        TrusteeshipOfferListFragment fragment = TrusteeshipOfferListFragment.newInstance(position, uid);
        fragment.setOnCustomItemClickListener(new TrusteeshipOfferListFragment.OnCustomItemClickListener() {
            @Override
            public void onItemClick(ListView mListView, Product item) {
                // On one's own page an item opens the offer editor; on another merchant's page it
                // opens the product detail page, where an order can be placed.
                if (UserPrefManager.isSelf(getActivity(), uid)) {
                    // A null flag counts as not buying: null gives false, false gives true and
                    // true gives false.
                    boolean isBuy = item.getSaleBuyFlag() != null && !item.getSaleBuyFlag();
                    TrusteeshipEditOfferActivity.enterActivity(getActivity(), LongUtils.parseToLong(item.getProductId()), isBuy);
                } else {
                    TrusteeshipProductDetailWithPutOrderActivity.enterActivity(getActivity(), LongUtils.parseToLong(item.getProductId()));
                }
            }
        });
        return fragment;
    }

    @Override
    protected List<String> initTab() {
        List<String> titles = new ArrayList<>();
        // The order is fixed, sale first and purchase second, to match the positions
        // getListFragment receives; only the labels differ between one's own page and another
        // merchant's page.
        if (UserPrefManager.isSelf(getActivity(), uid)) {
            titles.add("我的出售");
            titles.add("我的求购");
        } else {
            titles.add("TA的出售");
            titles.add("TA的求购");
        }

        return titles;
    }

    @Override
    protected void initHeadView(FrameLayout headView) {
        //头部View
        getLayoutInflater().inflate(ResourceIdUtils.getLayoutId(getActivity(), "trusteeship_merchant_detail_headview_with_review_status"), headView, true);
        this.headView = headView;
        authStatusTv1 = (TextView) findViewByIdInLibrary(headView, "auth_status_tv1");
        authStatusTv2 = (TextView) findViewByIdInLibrary(headView, "auth_status_tv2");
        merchantHeadIv = (PersonHeadImageView) findViewByIdInLibrary(headView, "merchant_head_iv");
        merchantNameTv = (ForumTextView) findViewByIdInLibrary(headView, "trusteeship_merchant_name_tv");
        merchantIdentityIv = (ImageView) findViewByIdInLibrary(headView, "trusteeship_merchant_identity_iv");
        costDepositTv = (TextView) findViewByIdInLibrary(headView, "cost_deposit_tv");
        merchantPhoneTv = (TextView) findViewByIdInLibrary(headView, "merchant_phone_tv");
        abnormalOrderTv = findViewByIdInLibrary(headView, "trusteeship_order_refund_list");
        toPayView = findViewByIdInLibrary(headView, "trusteeship_order_to_pay_view");
        toDeliveryView = findViewByIdInLibrary(headView, "trusteeship_order_to_delivery_view");
        toConfirmView = findViewByIdInLibrary(headView, "trusteeship_order_to_confirm_view");
        toCommentView = findViewByIdInLibrary(headView, "trusteeship_order_to_comment_view");
        readlNameTv = (TextView) findViewByIdInLibrary(headView, "trusteeship_merchant_realname_tv");
        buyerRating = (RatingBar) findViewByIdInLibrary(headView, "trusteeship_buyer_rating_stars");
        sellerRating = (RatingBar) findViewByIdInLibrary(headView, "trusteeship_seller_rating_stars");
        orderMineView = findViewByIdInLibrary(headView, "trusteeship_order_mine");
        orderMineDivider = findViewByIdInLibrary(headView, "trusteeship_order_mine_divider");
        commentSummaryWrapper = findViewByIdInLibrary(headView, "trusteeship_comment_summary");
        clearingSummaryWrapper = findViewByIdInLibrary(headView, "trusteeship_clearing_summary");
        turnOverTv = (TextView) findViewByIdInLibrary("trusteeship_order_turn_over_tv");
        tradeCountTv = (TextView) findViewByIdInLibrary("trusteeship_trade_count_tv");
        rukuRateTv = (TextView) findViewByIdInLibrary("trusteeship_ruku_rate_tv");
        buyerRatingText = (TextView) findViewByIdInLibrary("trusteeship_buyer_rating_stars_text");
        sellerRatingText = (TextView) findViewByIdInLibrary("trusteeship_seller_rating_stars_text");
        unpayBadgeText = (TextView) findViewByIdInLibrary(headView, UNPAY_BADGE_ID);
        toDeliverBadgeText = (TextView) findViewByIdInLibrary(headView, TO_DELIVER_BADGE_ID);
        toConfirmBadgeText = (TextView) findViewByIdInLibrary(headView, TO_CONFIRM_BADGE_ID);
        toCommentBadgeText = (TextView) findViewByIdInLibrary(headView, TO_COMMENT_BADGE_ID);
        refundBadgeText = (TextView) findViewByIdInLibrary(headView, REFUND_BADGE_ID);
        readMoreOrderText = (TextView) findViewByIdInLibrary(headView, READ_MORE_ORDER_TEXT);
        // Kept final so the anonymous listener can use it; "see all orders" opens the order list
        // at index 0, while the single status views use 1 to 4 in onClick.
        final Context context = getActivity();
        if (readMoreOrderText != null) {
            readMoreOrderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrusteeshipOrderListActivity.enterActivity(context, 0);
                }
            });
        }
        // The own-orders row and its divider are hidden on other merchants' pages, which also
        // never load an order summary.
        if(!UserPrefManager.isSelf(getActivity(), uid)){
            orderMineView.setVisibility(View.GONE);
            orderMineDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // Each listener here is the fragment itself, so clicks land in onClick.
        // refreshMerchantInfo may later replace the listeners on the two auth status views with
        // its own.
        super.initEvent();
        authStatusTv1.setOnClickListener(this);
        authStatusTv2.setOnClickListener(this);
        merchantHeadIv.setOnClickListener(this);
        abnormalOrderTv.setOnClickListener(this);
        toPayView.setOnClickListener(this);
        toDeliveryView.setOnClickListener(this);
        toConfirmView.setOnClickListener(this);
        toCommentView.setOnClickListener(this);
        commentSummaryWrapper.setOnClickListener(this);
        clearingSummaryWrapper.setOnClickListener(this);
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Merchant or margin application broadcasts reload the merchant detail with a different
        // policy from the first load. Order changes reload the badges only on one's own page,
        // because only that page shows them.
        switch (intent.getAction()) {
            case "action_apply_trusteeship_merchant":
            case "action_apply_trusteeship_margins":
                //商户认证刷新
                loadMerchantDetail("network_only");
                break;
            case "action_trusteeship_order_changed":
                if (UserPrefManager.isSelf(getActivity(), uid)) {
                    loadOrderSumamry("cache_then_network_2");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_apply_trusteeship_merchant");
        filter.addAction("action_apply_trusteeship_margins");
        filter.addAction("action_trusteeship_order_changed");
    }

    @Override
    protected void initData() {
        super.initData();
        // Both loads call hideLoadingView in onFinish, so the loading view is hidden when the
        // first of the two requests finishes, whether or not it succeeded.
        showLoadingView();
        //刷新商户信息
        loadMerchantDetail("cache_then_network_2");
        if (UserPrefManager.isSelf(getActivity(), uid)) {
            //刷新订单信息
            loadOrderSumamry("cache_then_network_2");
        }

    }

    @Override
    protected void updateLoad() {
        showLoadingView();
        //刷新商户信息
        loadMerchantDetail("cache_then_network_2");
        if (UserPrefManager.isSelf(getActivity(), uid)) {
            //刷新订单信息
            loadOrderSumamry("cache_then_network_2");
        }
    }

    @Override
    protected void headScroll(boolean stop, int headViewScrollY) {
        // Requires the hosting activity to be TrusteeshipMerchantDetailActivity, or the cast
        // fails. The title shows the merchant's user name only after scrolling stops and a
        // merchant with a user has loaded; in every other case it shows the fixed title.
        if (stop && merchant != null && merchant.getUser() != null) {
            //已滚动后停止 设置toolbar title
            ((TrusteeshipMerchantDetailActivity) getActivity()).setToolbarTitle(merchant.getUser().getUserName());
        } else {
            //否则 设置toolbar title 为 "包托商"
            ((TrusteeshipMerchantDetailActivity) getActivity()).setToolbarTitle("包托商");
        }
    }

    @Override
    protected List<ActionButtonContainer.ActionButtonModel> initActionButton() {
        // The choice is made once when the buttons are built, so it depends only on uid, not on
        // the loaded merchant.
        if (UserPrefManager.isSelf(getActivity(), uid)) {
            return getSelfActionBtns();
        } else {
            return getActionBtns();
        }
    }

    private List<ActionButtonContainer.ActionButtonModel> getActionBtns() {
        List<ActionButtonContainer.ActionButtonModel> modelList = new ArrayList<>();
        ActionButtonContainer.ActionButtonModel chat = new ActionButtonContainer.ActionButtonModel();
        chat.setTitle(getString(ResourceIdUtils.getStringId(getActivity(), "chat")));
        chat.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
        chat.setId(ACTION_BTN_CHAT);
        chat.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until loadMerchantDetail has stored a merchant with a user. If
                // isLogin returns true, the chat opens at once; otherwise the listener's success
                // callback opens it after login.
                if (merchant != null && merchant.getUser() != null) {
                    final User user = merchant.getUser();
                    final String finalUserName = user.getUserName();
                    final String finalUid = LongUtils.parseToStr(user.getUserId());
                    boolean canNext = LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                        @Override
                        public void success(boolean register) {
                            RongIM.getInstance().startPrivateChat(getActivity(), String.valueOf(finalUid), finalUserName);
                        }
                    });
                    if (canNext) {
                        RongIM.getInstance().startPrivateChat(getActivity(), String.valueOf(finalUid), finalUserName);
                    }
                }
            }
        });
        modelList.add(chat);
        ActionButtonContainer.ActionButtonModel phone = new ActionButtonContainer.ActionButtonModel();
        phone.setTitle(getString(ResourceIdUtils.getStringId(getActivity(), "phone")));
        phone.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
        phone.setId(ACTION_BTN_CALL);
        phone.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the merchant's mobile number filled in,
                // so no call is placed without the user pressing call.
                if (merchant != null && merchant.getUser() != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + merchant.getMerchantMobile())));
                }
            }
        });
        modelList.add(phone);
        ActionButtonContainer.ActionButtonModel exchangeTypeIntr = new ActionButtonContainer.ActionButtonModel();
        exchangeTypeIntr.setTitle("交易方式");
        exchangeTypeIntr.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
        exchangeTypeIntr.setId(ACTION_BTN_EXCHANGE_INTR);
        exchangeTypeIntr.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity is found through an action name stored as a string resource;
                // extra_type 4 and extra_id 100013 are passed through unchanged.
                Intent intent = new Intent(getContext().getString(ResourceIdUtils.getStringId(getContext(), "base_action_WebInfoDetailActivity")));
                intent.putExtra("extra_type", 4);
                intent.putExtra("extra_id", 100013l);
                ActivityStartMananger.startActivity(getContext(), intent);
            }
        });
        modelList.add(exchangeTypeIntr);
        return modelList;
    }

    private List<ActionButtonContainer.ActionButtonModel> getSelfActionBtns() {
        List<ActionButtonContainer.ActionButtonModel> modelList = new ArrayList<>();
        ActionButtonContainer.ActionButtonModel buy = new ActionButtonContainer.ActionButtonModel();
        buy.setTitle("我要求购");
        buy.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
        buy.setId(ACTION_BTN_BUY);
        buy.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same login pattern as chat. On both paths, checkTrusteeshipSingleAuth
                // with code 10 must pass before the stock chooser opens with that same code; the
                // sale button repeats this with 11.
                boolean canNext = LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean register) {
                        if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 10)) {
                            TrusteeshipChooseStockActivity.enterActivity(getActivity(), 10);
                        }
                    }
                });
                if (canNext && TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 10)) {
                    TrusteeshipChooseStockActivity.enterActivity(getActivity(), 10);
                }
            }
        });
        modelList.add(buy);
        ActionButtonContainer.ActionButtonModel sale = new ActionButtonContainer.ActionButtonModel();
        sale.setTitle("我要出售");
        sale.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
        sale.setId(ACTION_BTN_SALE);
        sale.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canNext = LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean register) {
                        if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 11)) {
                            TrusteeshipChooseStockActivity.enterActivity(getActivity(), 11);
                        }
                    }
                });
                if (canNext && TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 11)) {
                    TrusteeshipChooseStockActivity.enterActivity(getActivity(), 11);
                }
            }
        });
        modelList.add(sale);
        return modelList;
    }


    /**
     * Latest merchant from loadMerchantDetail. It stays null until the first successful response,
     * and the header refresh, chat and phone actions and the toolbar title all check it first.
     */
    private Merchant merchant;

    /**
     * 刷新头部信息
     */
    private void refreshMerchantInfo() {
        // Returns before any data has loaded or once the fragment has no activity, since the
        // resource lookups below go through getActivity.
        if (merchant == null || merchant.getUser() == null || getActivity() == null) {
            return;
        }
        // The avatar thumbnail and the verified mark both come from the merchant's user, while the
        // real-name and phone views use the merchant's own fields.
        merchantHeadIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(merchant.getUser().getAvatar()), OwnUtils.isVerified(merchant.getUser()));
        merchantNameTv.setText(merchant.getUser().getUserName());
        readlNameTv.setText(merchant.getMerchantName());
        merchantPhoneTv.setText(merchant.getMerchantMobile());
        // Selected state marks passed reviews: the identity icon follows the merchant review, and
        // the deposit text follows the margin review.
        merchantIdentityIv.setSelected(BooleanUtils.parseToBoolean(merchant.isPassHSMerchantReview()));
        costDepositTv.setSelected(BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview()));
        // Ratings use a progress scale of 0 to 50 so one decimal survives: an average of 4.37
        // becomes 43.7, which the cast truncates to 43, while the text beside it rounds to "4.4".
        buyerRating.setMax(50);
        buyerRating.setProgress((int) (merchant.getBuyerReviewAvg() * 10));
        sellerRating.setMax(50);
        sellerRating.setProgress((int) (merchant.getSellerReviewAvg() * 10));
        buyerRatingText.setText(String.format("%.1f", merchant.getBuyerReviewAvg()));
        sellerRatingText.setText(String.format("%.1f", merchant.getSellerReviewAvg()));
        //成交额
        turnOverTv.setText(merchant.getSellerTurnoverStr());
        tradeCountTv.setText(merchant.getTradeCountStr());
        rukuRateTv.setText(merchant.getPassRateStr());
        // When the margin review has passed, the deposit text is the margin label followed by the
        // amount string; otherwise it is the unpaid-margin label.
        if (BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview())) {
            costDepositTv.setText(getString(ResourceIdUtils.getStringId(getActivity(), "trusteeship_margin")) + merchant.getHsMarginsAmountStr());
        } else {
            costDepositTv.setText(getString(ResourceIdUtils.getStringId(getActivity(), "trusteeship_unpaid_margin")));
        }
        // Re-enabled on every refresh because an earlier refresh may have disabled it; the
        // branches below then set its text, state and listener again.
        authStatusTv1.setEnabled(true);
        //如果是本人 显示审核按钮
        if (UserPrefManager.isSelf(getActivity(), uid)) {
            // Certified merchants branch on the margin balance. BigDecimal.ZERO.compareTo(amount)
            // returns -1 only when the amount is above zero, so 500 takes the balance branch,
            // while 0, a negative amount or null takes the no-balance branch.
            if (BooleanUtils.parseToBoolean(merchant.isPassHSMerchantReview())) {
                //已包托商认证
                if (merchant.getHostStockMarginsAmount() != null && BigDecimal.ZERO.compareTo(merchant.getHostStockMarginsAmount()) == -1) {
                    //保证金有余额
                    //判断保证金补缴状态 已审核才可以提供申请
                    if (BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview())) {
                        //审核完成 补缴状态
                        authStatusTv1.setText("申请补缴");
                        // This listener replaces the fragment-wide one from initEvent, so clicks
                        // open the margin application instead of reaching onClick.
                        authStatusTv1.setEnabled(true);
                        authStatusTv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrusteeshipApplyMarginsActivity.enterActivity(getActivity());
                            }
                        });
                    } else {
                        // While the top-up is under review, the button is disabled and keeps
                        // whatever listener it already had.
                        authStatusTv1.setText("补缴审核中");
                        authStatusTv1.setEnabled(false);
                    }
                    authStatusTv1.setVisibility(View.VISIBLE);
                    // The second button is shown only in the positive-balance case; every other
                    // branch hides it.
                    authStatusTv2.setText("申请退保证金");
                    authStatusTv2.setVisibility(View.VISIBLE);

                    // Asking for a margin refund only shows an informational dialog, and its
                    // button just dismisses it; no request is sent.
                    authStatusTv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogBuilderUtils.build(getActivity()).setMessage("申请退保证金，需要联系我们客服")
                                    .setPositiveButton("知道了",null).show();
                        }
                    });
                } else {
                    //保证金无余额
                    if (ByteUtils.parseToByte(merchant.getHostStockMarginsState()) == 2) {
                        //审核中
                        authStatusTv1.setText("保证金审核中");
                        // This branch follows the code's own comment: the secondary button is
                        // hidden and the primary one is disabled.
                        authStatusTv2.setVisibility(View.GONE);
                        authStatusTv1.setEnabled(false);
                    } else {
                        //非审核中 引导去缴纳保证金
                        authStatusTv1.setText("缴纳保证金");
                        authStatusTv2.setVisibility(View.GONE);
                        // Outside review, the primary button leads to the margin application page.
                        authStatusTv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrusteeshipApplyMarginsActivity.enterActivity(getActivity());
                            }
                        });
                    }
                }
            } else {
                //未包托商认证
                if (ByteUtils.parseToByte(merchant.getHostStockState()) == 2) {
                    //审核中
                    authStatusTv1.setText("认证审核中");
                    // Uncertified merchants follow the same pattern, using getHostStockState and
                    // the merchant certification page instead.
                    authStatusTv2.setVisibility(View.GONE);
                    authStatusTv1.setEnabled(false);
                } else {
                    //非审核中 引导去申请认证
                    authStatusTv1.setText("申请开通出售权");
                    authStatusTv2.setVisibility(View.GONE);
                    authStatusTv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrusteeshipMerchantAuthActivity.enterActivity(getActivity());
                        }
                    });
                }
            }
        } else {
            //不是本人 隐藏审核按钮
            authStatusTv1.setVisibility(View.GONE);
            // On other merchants' pages both status buttons are hidden, whatever the merchant's
            // state.
            authStatusTv2.setVisibility(View.GONE);
        }
    }

    private void loadOrderSumamry(String policy) {
        // The response callback stores orderSummary before calling refreshOrderSummary, which
        // reads it without a null check, so the refresh only ever runs after a successful load. A
        // failed response keeps the previous summary and badges.
        TrusteeshipApiClient.getOrderSummary(getActivity(), uid, policy, new ResponseListener<DataResponse<OrderStatusSummary>>() {
            @Override
            protected void onSuccess(DataResponse<OrderStatusSummary> response) {
                if (response.success()) {
                    orderSummary = response.getData();
                    refreshOrderSummary();
                    // After the badges change, onHeadViewRefresh notifies the container that the
                    // header content was updated.
                    onHeadViewRefresh();
                }
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });

    }


    /**
     * Badge counts for one's own page; null until loadOrderSumamry first succeeds.
     */
    private OrderStatusSummary orderSummary;
    private View abnormalOrderTv;
    private View toPayView;
    private View toDeliveryView;
    private View toConfirmView;
    private View toCommentView;
    private View commentSummaryWrapper;
    private View clearingSummaryWrapper;
    private TextView turnOverTv;
    private TextView tradeCountTv;
    private TextView rukuRateTv;

    private void refreshOrderSummary() {
        // Each badge shows its count when positive and is hidden otherwise: a toPayCount of 3
        // shows "3", and 0 hides the badge. The same rule is repeated for all five counts.
        if (orderSummary.getToPayCount() > 0) {
            unpayBadgeText.setText(String.valueOf(orderSummary.getToPayCount()));
            unpayBadgeText.setVisibility(View.VISIBLE);
        } else {
            unpayBadgeText.setVisibility(View.GONE);
        }
        if (orderSummary.getToDeliverCount() > 0) {
            toDeliverBadgeText.setText(String.valueOf(orderSummary.getToDeliverCount()));
            toDeliverBadgeText.setVisibility(View.VISIBLE);
        } else {
            toDeliverBadgeText.setVisibility(View.GONE);
        }
        if (orderSummary.getToConfirmCount() > 0) {
            toConfirmBadgeText.setText(String.valueOf(orderSummary.getToConfirmCount()));
            toConfirmBadgeText.setVisibility(View.VISIBLE);
        } else {
            toConfirmBadgeText.setVisibility(View.GONE);
        }
        if (orderSummary.getToCommentCount() > 0) {
            toCommentBadgeText.setText(String.valueOf(orderSummary.getToCommentCount()));
            toCommentBadgeText.setVisibility(View.VISIBLE);
        } else {
            toCommentBadgeText.setVisibility(View.GONE);
        }
        if (orderSummary.getToRefundCount() > 0) {
            refundBadgeText.setText(String.valueOf(orderSummary.getToRefundCount()));
            refundBadgeText.setVisibility(View.VISIBLE);
        } else {
            refundBadgeText.setVisibility(View.GONE);
        }
    }

    /**
     * 获取商户信息
     */
    private void loadMerchantDetail(String policy) {
        // Same flow as loadOrderSumamry: a successful response replaces merchant, redraws the
        // header and notifies the container, while a failed one leaves the last merchant on
        // screen.
        TrusteeshipApiClient.getMerchantDetail(getActivity(), uid, policy, new ResponseListener<DataResponse<Merchant>>() {

            @Override
            protected void onSuccess(DataResponse<Merchant> response) {
                if (response.success()) {
                    merchant = response.getData();
                    refreshMerchantInfo();
                    onHeadViewRefresh();
                }
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Separate ifs, each comparing against a different header field. Only views registered in
        // initEvent arrive here, and the two auth status views match no branch, so a click on one
        // that still has this listener does nothing.
        if (v == merchantHeadIv) {
            // The profile activity is found through an action name stored as a string resource,
            // and the uid goes under "extra_uid".
            Intent intent = new Intent(getString(ResourceIdUtils.getStringId(getActivity(), "base_action_UserProfilesActivity")));
            intent.putExtra("extra_uid", uid);
            ActivityStartMananger.startActivity(getActivity(), intent);
        }
        if (v == abnormalOrderTv) {
            // The abnormal-order and comment views pass the page uid, while the order-list views
            // open by list index alone.
            TrusteeshipAbnormalOrderActivity.enterActivity(getContext(), uid);
        }
        if (v == toPayView) {
            // Order list indices: 1 for to pay, 2 for to deliver, 3 for to confirm and 4 for to
            // comment, alongside 0 for "see all" in initHeadView.
            TrusteeshipOrderListActivity.enterActivity(getContext(), 1);
        }
        if (v == toDeliveryView) {
            TrusteeshipOrderListActivity.enterActivity(getContext(), 2);
        }
        if (v == toConfirmView) {
            TrusteeshipOrderListActivity.enterActivity(getContext(), 3);
        }
        if (v == toCommentView) {
            TrusteeshipOrderListActivity.enterActivity(getContext(), 4);
        }
        if (v == commentSummaryWrapper) {
            // Opens the comment list with 0 as its first argument and the page uid.
            TrusteeshipCommentListActivity.enterActivity(getContext(), 0, uid);
        }
        if (v == clearingSummaryWrapper) {
            TrusteeshipMerchantClearingActivity.enterActivity(getContext(), uid);
        }
    }
}
