/*
 * Title bar of a home-page channel that shows the term's title and optional icon on the left and,
 * for known term types, a "更多" link on the right. refreshView picks the right side and the click
 * action by comparing the term type against TermItemTypeDef values. Each known type logs a Umeng
 * event and opens its own screen. The click listener goes on the whole bar, not the right button,
 * and is replaced or cleared on every refresh, so one instance can be refreshed with different
 * terms.
 */
package com.velnorel.youbiquan.ui.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.trusteeship.ui.TrusteeshipMainActivity;
import com.velnorel.youbiquan.ui.group.GroupListActivity;
import com.velnorel.youbiquan.ui.information.InformationsMainActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.constants.TermItemTypeDef;

/**
 * 首页频道条目
 * 
 */
public class MainTermBarView extends RelativeLayout {

	private LayoutInflater mInflater;

	private View termBar, termLeftBtn, termRightBtn;

	private TextView termLeftTv, termRightTv;
	private ImageView termLeftIv, termRightIv;

	public MainTermBarView(Context context) {
		super(context);
		init();
	}

	public MainTermBarView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public MainTermBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		// Full width and content height for bars built in code. Params passed by a parent's
		// addView, as during XML inflation, replace these.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mInflater = LayoutInflater.from(getContext());
		// Inflating with attachToRoot true adds the layout's views under this RelativeLayout, so
		// the lookups below search this bar's own children.
		termBar = mInflater.inflate(R.layout.main_term_title_bar, this, true);

		termLeftBtn = termBar.findViewById(R.id.term_left_btn);
		termRightBtn = termBar.findViewById(R.id.term_right_btn);
		termLeftTv = (TextView) termBar.findViewById(R.id.term_left_tv);
		termRightTv = (TextView) termBar.findViewById(R.id.term_right_tv);
		termLeftIv = (ImageView) termBar.findViewById(R.id.term_left_icon);
		termRightIv = (ImageView) termBar.findViewById(R.id.term_right_icon);
	}

	public void refreshView(Term term) {
		// A null term leaves the bar exactly as the previous refresh set it.
		if (term != null) {
			termRightBtn.setVisibility(View.VISIBLE);
			// Calling equals on the constant means a null term type matches no branch and falls
			// through to the hide case.
			if (TermItemTypeDef.GROUP.getValue().equals(term.getTermType())) {
				termRightTv.setVisibility(View.VISIBLE);
				termRightTv.setText("更多");
				termRightIv
						.setImageResource(R.drawable.main_group_more_arrow);

				// Set on the bar itself, so a tap anywhere on it, not only on the right button,
				// opens the group list.
				setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UmengEvent.s(getContext(),
								"click_main_more_group_btn_210");
						GroupListActivity.enterActivity(getContext());
					}
				});
			} else if (TermItemTypeDef.TOPIC.getValue().equals(
					term.getTermType())) {
				termRightTv.setVisibility(View.VISIBLE);
				termRightTv.setText("更多");
				termRightIv
						.setImageResource(R.drawable.main_group_more_arrow);

				setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UmengEvent.s(getContext(),
								"click_main_more_blog_btn_211");
						InformationsMainActivity.enterActivity(getContext());
					}
				});
			} else if (TermItemTypeDef.TRUSTEESHIP.getValue().equals(
					term.getTermType())) {
				termRightTv.setVisibility(View.VISIBLE);
				termRightTv.setText("更多");
				termRightIv
						.setImageResource(R.drawable.main_group_more_arrow);

				setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UmengEvent.s(getContext(),
								"click_main_more_trusteeship_btn_220");
						// This type opens a topic detail screen with fixed arguments rather than a
						// list screen.
						TopicDetailActivity.enterActivity(getContext(),
								70, 0L);
					}
				});
			} else if (TermItemTypeDef.BAO_TUOGUAN.getValue().equals(
					term.getTermType())) {
				termRightTv.setVisibility(View.VISIBLE);
				termRightTv.setText("更多");
				termRightIv
						.setImageResource(R.drawable.main_group_more_arrow);

				setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UmengEvent.s(getContext(),
								"click_main_more_trusteeship_product_btn_255");
						TrusteeshipMainActivity.enterActivity(getContext());
					}
				});
			} else {
				// termRightBtn is shown again at the start of each refresh, so hiding it here
				// lasts only until a known type is refreshed into the same view.
				termRightBtn.setVisibility(View.GONE);
				// Clearing the listener stops a reused bar from still opening the page of the type
				// it showed before.
				setOnClickListener(null);
			}

			termLeftTv.setText(term.getTitle());
			// TextUtils.isEmpty covers both null and empty, so the icon is hidden unless a URL is
			// present. When a URL is present, the shared ImageLoader fetches and shows the image
			// asynchronously.
			if (!TextUtils.isEmpty(term.getIcon())) {
				ImageLoader.getInstance().displayImage(term.getIcon(),
						termLeftIv, DisplayImageOptionsUtil.getSimpleImageOptions());
				termLeftIv.setVisibility(View.VISIBLE);
			} else {
				termLeftIv.setVisibility(View.GONE);
			}
		}
	}
}
