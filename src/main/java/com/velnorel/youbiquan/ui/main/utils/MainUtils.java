/*
 * Builds the home-screen section views from Term and TermItem data, one static factory per section
 * style, and returns each as a new detached LinearLayout for the caller to add. Every factory
 * returns null when the context is null or there is nothing to show. Most factories share one
 * pattern: a white vertical container with a 15dp top margin, a MainTermBarView header added only
 * when the term title is non-empty, and then one row per item. Row clicks usually log an analytics
 * event through UmengEvent and then route through CustomJumpManager.handleCommon using the item's
 * object type, parsed to int, and its object id. No state is kept between calls, so each call
 * builds fresh views.
 */
package com.velnorel.youbiquan.ui.main.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.trade.R;
import com.velnorel.trusteeship.ui.TrusteeshipEditOfferActivity;
import com.velnorel.youbiquan.adapter.main.MainGroupAdapter;
import com.velnorel.youbiquan.ui.main.widget.MainTermBarView;
import com.velnorel.youbiquan.ui.main.widget.PagerRecyclerView;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.widget.ShowGridImgView;
import com.velnorel.youbiquan.widget.text.EllipsizingTextView;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.List;

/**
 * Stateless holder of static view builders; every method creates new views from the given context
 * on each call.
 */
public class MainUtils {

	/**
	 * Returns a titled section holding a horizontal PagerRecyclerView of the term's items, or null
	 * when the activity or term is null or the term has no items.
	 */
	public static LinearLayout getGroupView(final Activity mContext, Term term) {
		LinearLayout mainGroupLayout = null;
		if (mContext != null && term != null && !CollectionsUtils.isEmpty(term.getTermItems())) {

			final List<TermItem> groups = term.getTermItems();

			mainGroupLayout = new LinearLayout(mContext);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 15dp top margin separates this section from the one above; the topic and
			// trusteeship builders use the same spacing.
			lParams.topMargin = DipUtils.dip2px(mContext, 15);
			mainGroupLayout.setLayoutParams(lParams);
			mainGroupLayout.setOrientation(LinearLayout.VERTICAL);
			mainGroupLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			// The header bar is added only for a non-empty title, so untitled sections start
			// directly with their list.
			if (!TextUtils.isEmpty(term.getTitle())) {
				MainTermBarView titleBar = new MainTermBarView(mContext);
				titleBar.refreshView(term);
				mainGroupLayout.addView(titleBar);
			}

			PagerRecyclerView mRecyclerView = new PagerRecyclerView(mContext);
			LinearLayout.LayoutParams rLParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mRecyclerView.setLayoutParams(rLParams);
			mRecyclerView.setFocusable(false);
			// Fixed size tells RecyclerView that adapter changes do not alter its own bounds, so
			// it can skip re-measuring on updates.
			mRecyclerView.setHasFixedSize(true);

			// 创建adapter
			MainGroupAdapter mAdapter = new MainGroupAdapter(mContext);
			// 给RecyclerView设置adapter
			// orientation 0: horizontal
			MainGroupLinearLayoutManager layoutManager = new MainGroupLinearLayoutManager(mContext, 0, false);
			// Orientation 0 passed to the layout manager above makes the list scroll horizontally.
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setAdapter(mAdapter);

			// The items are handed over only after the layout manager and adapter are attached,
			// and notifyDataSetChanged makes the RecyclerView bind them.
			mAdapter.updateGroups(groups);
			mAdapter.notifyDataSetChanged();

			mainGroupLayout.addView(mRecyclerView);

		}
		return mainGroupLayout;
	}

	/**
	 * Builds a grid of icon-and-title cells, where row is the number of cells per grid row. The
	 * row != 0 check guards the division and modulo below, and null is returned when that check
	 * fails or when the list is empty.
	 */
	public static LinearLayout getDashboardLayout(final Context mContext, List<TermItem> dashboardItems, int row) {
		LinearLayout mainDashboardLayout = null;

		if (mContext != null && !CollectionsUtils.isEmpty(dashboardItems) && row != 0) {

			LayoutInflater inflater = LayoutInflater.from(mContext);

			mainDashboardLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mainDashboardLayout.setLayoutParams(lParams);
			mainDashboardLayout.setOrientation(LinearLayout.VERTICAL);
			mainDashboardLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			// The number of grid rows is the item count divided by row, rounded up. For example, 7
			// items with row 4 gives 7 % 4 = 3, so rows = 1 + 1 = 2, while 8 items gives exactly
			// 2.
			int rows = 0;
			if (dashboardItems.size() % row == 0) {
				rows = dashboardItems.size() / row;
			} else {
				rows = (dashboardItems.size() / row) + 1;
			}

			// When the context is an Activity, the icon side is one ninth of the display width
			// (1080px gives 120px). Otherwise it stays 0, and the icons keep their layout size.
			int imageWidth = 0;
			if(mContext instanceof Activity){
				Activity a = (Activity) mContext;
				int width = a.getWindowManager().getDefaultDisplay().getWidth();
				imageWidth = width/9;
			}
			for (int i = 0; i < rows; i++) {

				LinearLayout rowLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams rLParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				rowLayout.setLayoutParams(rLParams);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);

				mainDashboardLayout.addView(rowLayout);

				// Every grid row is filled with exactly row cells so the columns line up. Cells
				// past the end of the list are made INVISIBLE rather than GONE so they still take
				// space; with 7 items and row 4, cell i=1, j=3 maps to index 7 and is hidden.
				for (int j = 0; j < row; j++) {
					final View dashboardItem = inflater.inflate(
							cc.quanhai2.jiuzhou.R.layout.main_term_dashboard_item, rowLayout,
							false);

					rowLayout.addView(dashboardItem);

					if (i * row + j >= dashboardItems.size()) {
						dashboardItem.setVisibility(View.INVISIBLE);
					} else {

						ImageView menuIv = (ImageView) dashboardItem.findViewById(cc.quanhai2.jiuzhou.R.id.menu_icon);
						if (imageWidth > 0) {
							// The cast requires the icon's parent in main_term_dashboard_item to
							// be a LinearLayout. The square size is then applied with CENTER_CROP
							// so the image fills it.
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuIv.getLayoutParams();
							lp.width = imageWidth;
							lp.height = imageWidth;
							menuIv.setLayoutParams(lp);
							menuIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						} else {
							menuIv.setScaleType(ImageView.ScaleType.CENTER);
						}

						TextView menuTitle = (TextView) dashboardItem.findViewById(cc.quanhai2.jiuzhou.R.id.menu_title);

						final TermItem item = dashboardItems.get(i * row + j);

						// A null entry leaves its cell visible with the layout's defaults and no
						// click handling.
						if(item != null){

							// The tag carries the item's object type on the cell view.
							dashboardItem.setTag(item.getObjType());
							ImageLoader.getInstance().displayImage(
									item.getItemImage(),
									menuIv,
									DisplayImageOptionsUtil
									.getDashboardImageOptions(mContext));
							menuTitle.setText(item.getItemName());
							dashboardItem.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									// The analytics event is sent only when the item has a name,
									// but navigation below happens either way.
									if(!TextUtils.isEmpty(item.getItemName())){
										UmengEvent.s(mContext, "click_main_dashboard_menu_210", item.getItemName());
									}
									
									// The object type string is converted with
									// IntegerUtils.parseToInt, and the jump manager picks the
									// destination from that type and the object id.
									CustomJumpManager.handleCommon(mContext, IntegerUtils.parseToInt(item.getObjType()), item.getObjId());
								}
							});

						}

					}
				}
			}
		}
		return mainDashboardLayout;
	}

	/**
	 * Builds a titled vertical list of article rows with an image, author and date. The title
	 * colour shows whether the item id is stored in CommonStatusPrefManager as read.
	 */
	public static LinearLayout getTopicView(final Context mContext, Term term) {
		LinearLayout topicLayout = null;

		if (mContext != null && term != null && !CollectionsUtils.isEmpty(term.getTermItems())) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			final List<TermItem> items = term.getTermItems();

			topicLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = DipUtils.dip2px(mContext, 15);
			topicLayout.setLayoutParams(lParams);
			topicLayout.setOrientation(LinearLayout.VERTICAL);
			topicLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));


			if (!TextUtils.isEmpty(term.getTitle())) {
				MainTermBarView titleBar = new MainTermBarView(mContext);
				titleBar.refreshView(term);
				topicLayout.addView(titleBar);
			}

			for (int i = 0; i < items.size(); i++) {

				final View menuItemLayout = inflater.inflate(
						cc.quanhai2.jiuzhou.R.layout.row_information_item, topicLayout,
						false);

				topicLayout.addView(menuItemLayout);

				ImageView topicImg = (ImageView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.topic_img);
				final TextView topicTitle = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.topic_title_tv);
				ForumTextView uNameTv = (ForumTextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.user_name_tv);
				TextView timeTv = (TextView) menuItemLayout.findViewById(R.id.time_tv);

				final TermItem item = items.get(i);
				topicTitle.setText(item.getItemName());

				// Without an image URL the thumbnail is set GONE, so the row collapses to text
				// only.
				if (!TextUtils.isEmpty(item.getItemImage())) {
					ImageLoader.getInstance().displayImage(
							item.getItemImage(),
							topicImg,
							DisplayImageOptionsUtil
							.getNormalImageOptions());
					topicImg.setVisibility(View.VISIBLE);
				} else {
					topicImg.setVisibility(View.GONE);
				}

				// The author is written only when non-empty; otherwise the layout's own text
				// stays.
				if (!TextUtils.isEmpty(item.getAuthorName())) {
					uNameTv.setText(item.getAuthorName());
				}

				timeTv.setText(item.getShowDate());

				// Ids already saved as read get the lighter c_999 colour, and unread ones get
				// c_333.
				if (CommonStatusPrefManager.containInformationId(mContext, item.getObjId())) {
					topicTitle.setTextColor(mContext.getResources().getColor(com.velnorel.base.R.color.c_999));
				} else {
					topicTitle.setTextColor(mContext.getResources().getColor(com.velnorel.base.R.color.c_333));
				}

				menuItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						UmengEvent.s(mContext, "click_choiceness_topic_210");

						// On click the id is saved and the title is greyed straight away, so the
						// row shows as read without rebuilding the section, and then the jump
						// runs.
						CommonStatusPrefManager.saveInformationId(mContext, item.getObjId());
						topicTitle.setTextColor(mContext.getResources().getColor(com.velnorel.base.R.color.c_999));
						CustomJumpManager.handleCommon(mContext, IntegerUtils.parseToInt(item.getObjType()), item.getObjId());
					}
				});

			}
		}
		return topicLayout;
	}

	/**
	 * Builds a titled feed of posts using the row_trends_item layout, with the quote, image grid
	 * and bis_layout parts hidden. Each row shows the author, time and up to three lines of
	 * content.
	 */
	public static LinearLayout getTrusteeshipView(final Context mContext, Term term) {
		LinearLayout topicLayout = null;

		if (mContext != null && term != null && !CollectionsUtils.isEmpty(term.getTermItems())) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			final List<TermItem> items = term.getTermItems();

			topicLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = DipUtils.dip2px(mContext, 15);
			topicLayout.setLayoutParams(lParams);
			topicLayout.setOrientation(LinearLayout.VERTICAL);
			topicLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));


			if (!TextUtils.isEmpty(term.getTitle())) {
				MainTermBarView titleBar = new MainTermBarView(mContext);
				titleBar.refreshView(term);
				topicLayout.addView(titleBar);
			}

			for (int i = 0; i < items.size(); i++) {

				final View menuItemLayout = inflater.inflate(
						cc.quanhai2.jiuzhou.R.layout.row_trends_item, topicLayout,
						false);

				topicLayout.addView(menuItemLayout);

				PersonHeadImageView headImg=(PersonHeadImageView)menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.avatar_iv);

				RowUserInfoView nameTv= ((RowUserInfoView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.mRowUserInfoView));

				TextView timeTv=(TextView)menuItemLayout.findViewById(R.id.time_tv);

				EllipsizingTextView content_tv=(EllipsizingTextView)menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.content_tv);

				ForumTextView quote_content_tv=(ForumTextView)menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.quote_content_tv);

				ShowGridImgView imgGrdiView=(ShowGridImgView)menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.img_gridView);

				View bisLayout = menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.bis_layout);

				View seeImgsView = menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.see_imgs_view);

				View divider = menuItemLayout.findViewById(com.velnorel.base.R.id.divider);

				quote_content_tv.setVisibility(View.GONE);
				imgGrdiView.setVisibility(View.GONE);
				bisLayout.setVisibility(View.GONE);
				// The divider height is forced to 1 pixel whatever the inflated layout sets.
				ViewGroup.LayoutParams mLayoutParams = divider.getLayoutParams();
				mLayoutParams.height = 1;
				divider.setLayoutParams(mLayoutParams);

				// The listener is cleared on the whole user-info view; only its name text and the
				// avatar get a listener below, and only when a user is present.
				nameTv.setOnClickListener(null);

				final TermItem item = items.get(i);
				
				// The see-images marker is INVISIBLE rather than GONE when there is no image, so
				// the row layout does not shift.
				if(TextUtils.isEmpty(item.getItemImage())){
					seeImgsView.setVisibility(View.INVISIBLE);
				} else {
					seeImgsView.setVisibility(View.VISIBLE);
				}

				//判断用户是否存在
				if (item.getUserEntity() != null) {
					// With a user, both the avatar and the name open that user's profile. Without
					// one, the default avatar is shown and both listeners are cleared.
					nameTv.setUser(item.getUserEntity());
					headImg.refreshHeadImg(
							OwnUtils.getAvatarThumbnaiUrl(item.getUserEntity().getAvatar()),
							OwnUtils.isVerified(item.getUserEntity()));

					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserProfilesActivity.enterActivity(mContext, item.getUserEntity().getUserId(), false);
						}
					};

					headImg.setOnClickListener(clickListener);
					nameTv.getUnameTv().setOnClickListener(clickListener);

				} else {
					nameTv.setUser(null);
					headImg.refreshHeadImg(com.velnorel.base.R.drawable.app_generic_avatar_default, false);
					headImg.setOnClickListener(null);
					nameTv.getUnameTv().setOnClickListener(null);
				}

				timeTv.setText(item.getShowDate());

				// Content is limited to three lines; TruncateAt.valueOf("END") resolves to
				// TruncateAt.END, so any overflow is cut with an ellipsis at the end.
				content_tv.setMaxLines(3);
				content_tv.setEllipsize(TextUtils.TruncateAt.valueOf("END")); // 设置结尾处的连接符
				content_tv.setVisibility(View.VISIBLE);
				// The text and the item's resource list are passed together to
				// EllipsizingTextView.setText.
				content_tv.setText(item.getItemName(), item.getResourceList());				

				menuItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The analytics event for a post click carries the object id.
						UmengEvent.s(mContext, "click_trusteeship_feed_220", item.getObjId());

						CustomJumpManager.handleCommon(mContext, IntegerUtils.parseToInt(item.getObjType()), item.getObjId());
					}
				});

			}
		}
		return topicLayout;
	}

	/**
	 * Builds a titled list of trade offers showing price, quantity, owner, product and market.
	 * Although the declared return type is View, the result is the container LinearLayout, or null
	 * when there is no context, term or item.
	 */
	public static View getBaoTuoGuanView(final Context mContext, Term term) {

		LinearLayout topicLayout = null;

		if (mContext != null && term != null && !CollectionsUtils.isEmpty(term.getTermItems())) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			final List<TermItem> items = term.getTermItems();

			topicLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = DipUtils.dip2px(mContext, 15);
			topicLayout.setLayoutParams(lParams);
			topicLayout.setOrientation(LinearLayout.VERTICAL);
			topicLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));


			if (!TextUtils.isEmpty(term.getTitle())) {
				MainTermBarView titleBar = new MainTermBarView(mContext);
				titleBar.refreshView(term);
				topicLayout.addView(titleBar);
			}

			for (int i = 0; i < items.size(); i++) {

				final View menuItemLayout = inflater.inflate(
						cc.quanhai2.jiuzhou.R.layout.row_main_trusteeship_item, topicLayout,
						false);

				topicLayout.addView(menuItemLayout);

				TextView trusteeshipPriceLabel = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.trusteeship_price_label);

				TextView trusteeshipSymbol = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.trusteeship_symbol_tv);

				TextView trusteeshipPrice = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.trusteeship_price_tv);

				TextView trusteeshipQuantity = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.trusteeship_quantity_tv);

				TextView userNameTv = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.user_name_tv);

				TextView productNameTv = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.product_name_tv);

				TextView exchangeNameTv = (TextView) menuItemLayout.findViewById(cc.quanhai2.jiuzhou.R.id.exchange_name_tv);

				View divider = menuItemLayout.findViewById(com.velnorel.base.R.id.divider);

				final TermItem item = items.get(i);

				trusteeshipPrice.setText(DoubleUtils.parsePrice(item.getPrice()));

				// The quantity goes through IntegerUtils.parseToStr with "- -" passed as the
				// fallback text.
				trusteeshipQuantity.setText(IntegerUtils.parseToStr(item.getAmount(), "- -"));

				if (item.getUserEntity() != null) {
					userNameTv.setText(item.getUserEntity().getUserName());
				}

				productNameTv.setText(item.getItemName());

				exchangeNameTv.setText(item.getMarketName());

				// Only the last row drops its divider, so the list has no trailing line.
				if (i == items.size() - 1) {
					divider.setVisibility(View.GONE);
				} else {
					divider.setVisibility(View.VISIBLE);
				}

				// A null sale flag is treated as a sale offer (blue, labelled 出售价). Only an
				// explicit false selects the orange 求购价 styling.
				if (item.getSaleFlag()==null||item.getSaleFlag()) {
					trusteeshipPrice.setTextColor(mContext.getResources().getColor(com.velnorel.base.R.color.blue));
					trusteeshipSymbol.setTextColor(mContext.getResources().getColor(com.velnorel.base.R.color.blue));
					trusteeshipPriceLabel.setTextColor(mContext.getResources().getColor(com.velnorel.base.R.color.blue));
					trusteeshipPriceLabel.setText("出售价");
				} else {
					trusteeshipPrice.setTextColor(mContext.getResources().getColor(cc.quanhai2.jiuzhou.R.color.orange));
					trusteeshipSymbol.setTextColor(mContext.getResources().getColor(cc.quanhai2.jiuzhou.R.color.orange));
					trusteeshipPriceLabel.setTextColor(mContext.getResources().getColor(cc.quanhai2.jiuzhou.R.color.orange));
					trusteeshipPriceLabel.setText("求购价");
				}

				menuItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						UmengEvent.s(mContext, "click_trusteeship_product_255", item.getObjId());

						// When the offer belongs to the signed-in user, the edit-offer screen
						// opens; all other offers go through the common jump.
						if (item.getUserEntity() != null && UserPrefManager.isSelf(mContext, LongUtils.parseToLong(item.getUserEntity().getUserId()))) {

							// productId stays 0 when the object id does not parse as a long,
							// because the exception is only printed.
							long productId = 0l;
							try {
								productId = Long.parseLong(item.getObjId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The second argument is true only for an explicit false sale flag,
							// matching the colour branch above, which also treats null as a sale.
							TrusteeshipEditOfferActivity.enterActivity(mContext, productId, item.getSaleFlag()!=null&&!item.getSaleFlag());
						} else {
							CustomJumpManager.handleCommon(mContext, IntegerUtils.parseToInt(item.getObjType()), item.getObjId());
						}

					}
				});

			}
		}
		return topicLayout;
	}
}
