/*
 * Shows one topic's page: a header with a blurred background, avatar, name, description and
 * author, followed by a paged list of discussion feeds. A topic id, a topic type and a
 * switch-topic flag come in through the intent. A non-zero id loads feeds by that id, while an id
 * of 0 loads them by type. The first load reads the cache before the network, and pull-to-refresh,
 * send/delete broadcasts and a topic switch reload through the network-first path. The toolbar
 * starts transparent and fades to orange as the header scrolls away. An empty-result alert is
 * added to or removed from the list footer as loads finish. The send button opens the composer
 * when a topic is loaded, or else a topic search for the current type.
 */
package com.velnorel.youbiquan.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.ActionButtonContainer;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.images.FastBlur;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.search.FragmentTopicSearch;
import com.velnorel.youbiquan.ui.trends.utils.TrendsListType;
import com.velnorel.youbiquan.widget.text.EnumHashTagType;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.BizTopic;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends ListBaseActivity {

	private static final String EXTRA_IS_SWITCH_TOPIC = "extra_is_switch_topic";

	/**
	 * 点击评论
	 */
	private static final int ACTION_BTN_COMMENT = 1;

	/**
	 * 点击分享
	 */
	private static final int ACTION_BTN_SHARE = 2;

	/**
	 * 点击删除
	 */
	private static final int ACTION_BTN_DELETE = 3;

	/**
	 * 拖拽多少时开始显示标题栏
	 */
	private static final int PULL_UP_START_SHOW_TITLEBAR_OFFSET = 50;

	/**
	 * 切换话题请求code
	 */
	private static final int REQUEST_CODE_SWITCH_TOPIC = 1;

	/**
	 * When this is 0, feeds are listed by topicType instead of by topic.
	 */
	private long topicId;

	private int topicType;

	private boolean isShowSwitchTopic;

	private ImageView topicBgIv;

	private View topicTopLayout;

	private ImageView topicImg;

	private int defaultImg;

	private TextView topicNameTv;

	private TextView topicIntrTv;

	private TextView userNameTv;

	private int screenWidth;

	private View headView;

	private TrendsAdapter mAdapter;

	private BizTopic bizTopic;

	private TextView discussCountTv;

	private DisplayImageOptions mTopicBgOptions;

	/**
	 * The alpha last applied to the toolbar, in the 0–243 range, so it can stop updating once
	 * fully faded in.
	 */
	private int toolbarAlpha;

	private View sendBtn;

	/**
	 * Tracks whether mAlertView is currently attached as a list footer, so it is added and removed
	 * only once each.
	 */
	private boolean isAddFooterView;

	/**
	 * Shows the switch-topic menu and starts without FLAG_ACTIVITY_NEW_TASK.
	 */
	public final static void enterActivity(Context c, int topicType, long topicId) {
		enterActivity(c, topicType, topicId, true);
	}

	public final static void enterActivity(Context c, int topicType, long topicId, boolean isShowSwitchTopic) {
		enterActivity(c, topicType, topicId, isShowSwitchTopic, false);
	}

	/**
	 * @param c
	 * @param topicType
	 * @param topicId
	 * @param isShowSwitchTopic
	 * @param isAddFlag         是否添加flag {@link Intent#FLAG_ACTIVITY_NEW_TASK}
	 */
	public final static void enterActivity(Context c, int topicType, long topicId, boolean isShowSwitchTopic,
	                                       boolean isAddFlag) {
		Intent intent = new Intent(c, TopicDetailActivity.class);
		intent.putExtra("extra_obj_type", topicType);
		intent.putExtra("extra_topic_id", topicId);
		intent.putExtra(EXTRA_IS_SWITCH_TOPIC, isShowSwitchTopic);
		// Android needs FLAG_ACTIVITY_NEW_TASK when the context passed in is not an Activity.
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(c, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topic_detail;
	}

	@Override
	protected boolean initStatus() {
		topicId = getIntent().getLongExtra("extra_topic_id", 0);
		topicType = getIntent().getIntExtra("extra_obj_type", 0);
		isShowSwitchTopic = getIntent().getBooleanExtra(EXTRA_IS_SWITCH_TOPIC, true);
		// The page is rejected only when both id and type are non-positive; an id of 0 with a
		// positive type is accepted and loads by type.
		if (topicId <= 0 && topicType <= 0) {
			ToastUtils.showMsgByShort(this, "话题不存在或者已被删除");
			// Returning false, together with the delayed finish, stops the page from setting
			// itself up for an unusable topic.
			ActivityDelayActionUtils.delayFinish(this);
			return false;
		} else {
			// question topics use their own default image
			if (topicType == 110) {
				defaultImg = R.drawable.topic_question_img_default;
			} else {
				defaultImg = R.drawable.topic_img_default_icon;
			}
			// The screen width is read here because initHeadView uses it to size the header
			// height.
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			mTopicBgOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
					.showImageForEmptyUri(defaultImg).showImageOnLoading(defaultImg).showImageOnFail(defaultImg).build();
			return true;
		}

	}

	@Override
	protected void initNavigationBar() {
		toolbar.setNavigationIcon(R.drawable.titlebar_back_with_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (isShowSwitchTopic) {
			// The switch-topic menu item reuses the ACTION_BTN_COMMENT id, and the click check
			// below matches that id.
			toolbar.addTextMenuItem(Menu.NONE, ACTION_BTN_COMMENT, 1, "切换版块", true);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == ACTION_BTN_COMMENT) {
						UmengEvent.s(mActivity, "click_topic_switch_220", OwnUtils.getTopicTypeName(topicType));
						// The chosen topic comes back through onActivityResult under
						// REQUEST_CODE_SWITCH_TOPIC.
						TopicListActivity.enterActivityForResult(mActivity, 2, topicType, REQUEST_CODE_SWITCH_TOPIC);
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void initView() {
		super.initView();
		sendBtn = findViewById(R.id.send_btn);
		mAlertView = new PageAlertView(this);
		mAlertView.setPadding(0, DipUtils.dip2px(TopicDetailActivity.this, 30), 0, 0);
		// tipDialog and mListView come from the ListBaseActivity base class and are ready after
		// super.initView().
		mAdapter = new TrendsAdapter(this, TrendsListType.TYPE_COMMON, tipDialog);
		headView = LayoutInflater.from(this).inflate(R.layout.include_topic_detail_head_view, null, false);
		discussCountTv = (TextView) headView.findViewById(R.id.discuss_count_tv);
		mListView.setHeadPullEnabled(false);
		// The header is added before setAdapter and is not selectable.
		mListView.addHeaderView(headView, null, false);
		initHeadView();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		sendBtn.setOnClickListener(this);
		// The pre-draw listener runs once, when the send button has its measured height.
		sendBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself first, so the padding is set only once.
				sendBtn.getViewTreeObserver().removeOnPreDrawListener(this);
				// Bottom padding equal to the send button's height lets the last feed scroll above
				// the button. With clipToPadding off, rows still draw under the padding while they
				// scroll.
				mListView.setPadding(0, 0, 0, sendBtn.getHeight());
				mListView.setClipToPadding(false);
				return true;
			}
		});
		mListView.addCustomScrollListener(new PullRefreshListView.CustomScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				handleNavigationBarAlpha();
			}
		});
	}

	private void initHeadView() {
		topicTopLayout = headView.findViewById(R.id.topic_top_layout);
		topicBgIv = (ImageView) headView.findViewById(R.id.topic_bg_iv);
		topicImg = (ImageView) headView.findViewById(R.id.topic_img_iv);
		topicNameTv = (TextView) headView.findViewById(R.id.topic_name_tv);
		topicIntrTv = (TextView) headView.findViewById(R.id.topic_intr_tv);
		userNameTv = (TextView) headView.findViewById(R.id.uname_tv);
		LinearLayout.LayoutParams wallpaperLp = (LinearLayout.LayoutParams) topicTopLayout.getLayoutParams();
		// The header height is a fixed ratio of the screen width, e.g. a width of 1000 px gives a
		// height of 740 px.
		wallpaperLp.height = (int) (screenWidth * 0.7407407F);
		topicTopLayout.setLayoutParams(wallpaperLp);
	}

	private void initActionButton() {
		List<ActionButtonContainer.ActionButtonModel> modelList = new ArrayList<>();
		ActionButtonContainer.ActionButtonModel commentModel = new ActionButtonContainer.ActionButtonModel();
		if (bizTopic == null || IntegerUtils.parseToInt(bizTopic.getFeedsNum()) == 0) {
			commentModel.setTitle("讨论");
		} else {
			commentModel.setTitle(" (" + OwnUtils.getFormatDigits(bizTopic.getFeedsNum()) + ")");
		}
		commentModel.setId(ACTION_BTN_COMMENT);
		commentModel.setIcon(R.drawable.post_comment_icon);
		commentModel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topicType != 0) {
					if (topicId != 0 && bizTopic != null && bizTopic.getTopic() != null) {
						SendActivity.enterActivity(mActivity, topicType, bizTopic.getTopic());
					} else {
						SearchDialogActivity.show(mActivity, FragmentTopicSearch.newInstance(2, topicType),
								OwnUtils.getSearchTopicTypeHint(topicType));
					}
				}
			}
		});
		modelList.add(commentModel);
	}

	private void handleNavigationBarAlpha() {
		L.i("firstVisiblePosition: " + mListView.getFirstVisiblePosition());
		// Alpha changes only while a header row is still the first visible position; after that
		// the toolbar keeps its last alpha.
		if (mListView.getFirstVisiblePosition() <= mListView.getHeaderViewsCount() - 1) {
			int top = mListView.getChildAt(0).getTop();
			L.i("top: " + top);
			// Alpha grows with scroll distance past the 50 px offset, measured in units of the
			// navigation bar height. For example, with a 150 px bar and top = -125, scale = (125 -
			// 50) / 150 = 0.5 and alpha = 128. With that alpha the divider gets 128 * 3 / 16 = 24
			// and the title gets 0.5.
			float scale = (float) (Math.abs(top) - PULL_UP_START_SHOW_TITLEBAR_OFFSET) / getResources()
					.getDimensionPixelSize(com.velnorel.base.R.dimen.navigationbar_height);
			int alpha = (int) (scale * 256);
			// Alpha is capped at 243 and floored at 0, so small scrolls within the offset keep the
			// toolbar transparent.
			if (alpha > 243) {
				alpha = 243;
			}
			if (alpha < 0) {
				alpha = 0;
			}
			// Once both the stored alpha and the new alpha reach the 243 cap, further scrolling
			// skips the redraw work.
			if (toolbarAlpha < 243 || alpha < 243) {
				toolbar.setDividerLineColor(ColorUtils.setAlphaComponent(Color.WHITE, alpha * 3 / 16));
				if (toolbar.getTitleLayout() != null)
					ViewCompat.setAlpha(toolbar.getTitleLayout(), alpha / 256F);
				toolbar.setBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.orange),
						alpha));
				toolbarAlpha = alpha;
			}
		}
	}

	@Override
	protected void initData() {
		showLoadingView();
		// Both requests use the cache-first mode on first open, so cached content can show before
		// the network answer arrives.
		loadTrendsByTopic("cache_then_network_2");
		loadTopicDetail("cache_then_network_2");
	}

	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
			case "action_send_trends_success":
			case "action_delete_trends_success":
				// The null check skips the reload if a broadcast arrives before initView has
				// created the adapter.
				if (mAdapter != null) {
					updateLoad();
				}
				break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter filter) {
		filter.addAction("action_send_trends_success");
		filter.addAction("action_delete_trends_success");
		return true;
	}

	private void loadTopicDetail(String cacheType) {
		YbqApiClient.getTopicDetail(this, topicType, topicId, cacheType, new ResponseListener<DataResponse<BizTopic>>
				() {
			@Override
			protected void onSuccess(DataResponse<BizTopic> data) {
				if (data.success()) {
					bizTopic = data.getData();
					refreshTopicView();
				} else {
					ToastUtils.showMsgByShort(mActivity, data.getMsg());
					ActivityDelayActionUtils.delayFinish(mActivity);
				}
			}
		});
	}

	private void refreshTopicView() {
		if (bizTopic != null && bizTopic.getTopic() != null) {
			if (IntegerUtils.parseToInt(bizTopic.getFeedsNum()) == 0) {
				discussCountTv.setText("全部讨论");
			} else {
				discussCountTv.setText("全部讨论 (" + OwnUtils.getFormatDigits(bizTopic.getFeedsNum()) + ")");
			}
			Topic topic = bizTopic.getTopic();
			// The title is set here but hidden (alpha 0) so that handleNavigationBarAlpha can fade
			// it in while the header scrolls out.
			toolbar.setExtendsTitle(EnumHashTagType.TOPIC.getStartString() + bizTopic.getTopic().getTopicContent()
					+ EnumHashTagType.TOPIC.getEndString(), mListView);
			ViewCompat.setAlpha(toolbar.getTitleLayout(), 0F);
			toolbar.setDividerLineColor(getResources().getColor(R.color.transparent));
			// When the topic has an avatar, a server-side blurred URL is used as the background.
			// Without one, the default drawable is blurred locally with radius 12.
			if (!TextUtils.isEmpty(topic.getTopicAvatar())) {
				ImageLoader.getInstance().displayImage(OwnUtils.getBlurUrl(topic.getTopicAvatar()), topicBgIv,
						mTopicBgOptions);
			} else {
				Bitmap blurBitmap = FastBlur.doBlur(BitmapFactory.decodeResource(getResources(), defaultImg), 12,
						false);
				topicBgIv.setImageBitmap(blurBitmap);
			}
			ImageLoader.getInstance().displayImage(OwnUtils.getTopicThumbnaiAvatar(topic.getTopicAvatar()), topicImg,
					DisplayImageOptionsUtil.getTopicImgOptions(defaultImg));
			topicNameTv.setText(EnumHashTagType.TOPIC.getStartString() + topic.getTopicContent() + EnumHashTagType
					.TOPIC.getEndString());
			if (!TextUtils.isEmpty(topic.getTopicDesc())) {
				topicIntrTv.setVisibility(View.VISIBLE);
				// Html.fromHtml turns the four &nbsp; entities into leading non-breaking spaces,
				// which indent the description.
				topicIntrTv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + topic.getTopicDesc()));
			} else {
				topicIntrTv.setVisibility(View.GONE);
			}
			userNameTv.setText(topic.getAuthorName());
		}
	}

	private void loadTrendsByTopic(String cacheType) {
		// A non-zero topicId loads feeds of that one topic; 0 loads feeds of every topic of the
		// current type.
		if (topicId != 0) {
			loadTrendsByTopicId(cacheType);
		} else {
			loadTrendsByTopicType(cacheType);
		}
	}

	private void loadTrendsByTopicType(String cacheType) {
		YbqApiClient.getTrendsListByTopicType(this, topicType, page, pos, cacheType, new CustomResponseListener
				<DataResponse<List<BizFeed>>>(mAdapter, "还没有相关讨论", com.velnorel.base.R.drawable.app_alert_common) {
			@Override
			public void onFinish() {
				super.onFinish();
				// The alert view goes into the footer when the empty state is shown and comes out
				// when content exists. The flag stops it from being added twice or removed when
				// absent.
				if (mAlertView.isShow() && !isAddFooterView) {
					mListView.addFooterView(mAlertView, null, false);
					isAddFooterView = true;
				} else if (!mAlertView.isShow() && isAddFooterView) {
					mListView.removeFooterView(mAlertView);
					isAddFooterView = false;
				}
			}
		});
	}

	private void loadTrendsByTopicId(String cacheType) {
		YbqApiClient.getTrendsListByTopicId(this, topicId, page, pos, cacheType, new CustomResponseListener
				<DataResponse<List<BizFeed>>>(mAdapter, "还没有相关讨论", com.velnorel.base.R.drawable.app_alert_common) {
			@Override
			public void onFinish() {
				super.onFinish();
				if (mAlertView.isShow() && !isAddFooterView) {
					mListView.addFooterView(mAlertView, null, false);
					isAddFooterView = true;
				} else if (!mAlertView.isShow() && isAddFooterView) {
					mListView.removeFooterView(mAlertView);
					isAddFooterView = false;
				}
			}
		});
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		// A null cache type is passed for later pages, which differs from the modes used for the
		// first load and for refresh.
		loadTrendsByTopic(null);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		// The refresh mode goes to the network first, falling back to cache, and reloads both the
		// feed list and the header detail.
		loadTrendsByTopic("network_else_cache");
		loadTopicDetail("network_else_cache");
	}

	@Override
	public void onClick(View v) {
		if (v == sendBtn) {
			// Nothing happens when topicType is 0. With a topic id and a loaded topic the composer
			// opens for that topic; otherwise a topic search for the current type opens.
			if (topicType != 0) {
				if (topicId != 0 && bizTopic != null && bizTopic.getTopic() != null) {
					SendActivity.enterActivity(mActivity, topicType, bizTopic.getTopic());
				} else {
					SearchDialogActivity.show(mActivity, FragmentTopicSearch.newInstance(2, topicType),
							OwnUtils.getSearchTopicTypeHint(topicType));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SWITCH_TOPIC) {
				if (data != null) {
					Topic topic = (Topic) data.getSerializableExtra("extra_topic");
					if (topic != null) {
						// The picked topic replaces both id and type before reloading the list and
						// the header.
						topicId = LongUtils.parseToLong(topic.getTopicId());
						topicType = IntegerUtils.parseToInt(topic.getTopicType());
						updateLoad();
					} else {
						// With no topic returned, the id is cleared but the type kept, so the
						// reload lists feeds by type.
						topicId = 0;
						updateLoad();
					}
				} else {
					topicId = 0;
					updateLoad();
				}
			}
		}
	}
}
