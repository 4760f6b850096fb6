/*
 * Shows a pull-to-refresh list of topics for one topic type and, in switch mode, acts as a picker
 * that hands the chosen topic back to its caller. Callers start it through enterActivity or
 * enterActivityForResult, which put the page mode and topic type into the intent. initStatus reads
 * both into fields that the later hooks branch on, so it has to run before them. The mode picks
 * the title, the adapter's list type and whether the header with the all-topics button is
 * attached. The first load, load-more and refresh all go through loadTopicList.
 */
package com.velnorel.youbiquan.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.adapter.topic.TopicAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.topic.utils.TopicListType;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListActivity extends ListBaseActivity {

	/**
	 * Intent extra key for the topic type; the page mode is stored under the literal key
	 * "extra_type", which initStatus reads back with the same string.
	 */
	public static final String TOPIC_TYPE = "topic_type";

	/**
	 * 常规模式
	 */
	public static final int TYPE_COMMON = 1;

	/**
	 * 切换模式
	 */
	public static final int TYPE_SWITCH = 2;

	/**
	 * 加载的话题类型
	 */
	private int topicType;

	/**
	 * 页面类型
	 */
	private int type;
	/**
	 * 区头
	 */
	private View headView;

	/**
	 * 全部话题
	 */
	private View allTopicBtn;

	/**
	 * 话题背景图片
	 */
	private ImageView topicImgIv;

	/**
	 * 提示
	 */
	private TextView topicPromptTv;

	/**
	 * Created in initView according to the mode; it backs the list, supplies the topic returned on
	 * item click and receives loaded pages through the response listener.
	 */
	private TopicAdapter mAdapter;

	/**
	 * 跳转到Activity
	 * 
	 * @param context
	 * @param type
	 * @param topicType
	 */
	public static void enterActivity(Context context, int type, int topicType) {
		// Both launchers write the same two extras, so a mode other than TYPE_SWITCH gets the
		// common title and adapter.
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra("extra_type", type);
		intent.putExtra(TOPIC_TYPE, topicType);
		ActivityStartMananger.startActivity(context, intent);
	}

	/**
	 * 跳转到Activity
	 * 
	 * @param activity
	 * @param type
	 * @param topicType
	 * @param requestCode
	 */
	public static void enterActivityForResult(Activity activity, int type, int topicType, int requestCode) {
		Intent intent = new Intent(activity, TopicListActivity.class);
		intent.putExtra("extra_type", type);
		intent.putExtra(TOPIC_TYPE, topicType);
		ActivityStartMananger.startActivityForResult(activity, intent, requestCode);
	}

	@Override
	protected boolean initStatus() {
		// A missing extra yields 0, which matches neither mode constant and is handled like
		// TYPE_COMMON in every branch below.
		type = getIntent().getIntExtra("extra_type", 0);
		topicType = getIntent().getIntExtra(TOPIC_TYPE, 0);
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topic_list;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		if (type == TYPE_SWITCH) {
			toolbar.setExtendsTitle("切换版块");
		} else {
			toolbar.setExtendsTitle("话题");
		}
	}

	@Override
	protected void initView() {
		super.initView();

		if (type == TYPE_SWITCH) {
			mAdapter = new TopicAdapter(this, TopicListType.TYPE_OPTIONS, topicType);
		} else {
			mAdapter = new TopicAdapter(this, TopicListType.TYPE_COMMON, topicType);
		}

		// Inflated in every mode so the field lookups here and the click listener in initEvent
		// always have views, but it is attached to the list only in switch mode.
		headView = LayoutInflater.from(this).inflate(R.layout.include_topic_list_head_view, null, false);

		topicImgIv = (ImageView) headView.findViewById(R.id.topic_img_iv);
		allTopicBtn = headView.findViewById(R.id.all_topic_btn);
		topicPromptTv = (TextView) headView.findViewById(R.id.topic_prompt_tv);

		if (type == TYPE_SWITCH) {
			mListView.addHeaderView(headView);
		}

		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void initEvent() {
		super.initEvent();

		allTopicBtn.setOnClickListener(this);

		mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 切换模式情况特殊处理
				if (type == TYPE_SWITCH) {
					// Returns the tapped topic under "extra_topic" with RESULT_OK and closes; in
					// common mode a tap does nothing here.
					Topic topic = mAdapter.getItem(position);

					Intent intent = new Intent();
					intent.putExtra("extra_topic", topic);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}

			}
		});
	}

	@Override
	protected void initData() {
		// 设置头样式

		switch (topicType) {
		// Picks the header image and prompt for the topic type; any other value keeps the layout's
		// defaults. The header is filled even when it is not attached.
		case 70:
			topicImgIv.setImageResource(R.drawable.topic_img_default_icon);
			topicPromptTv.setText("请选择一个包托管文交所");
			break;
		case 100:
			topicImgIv.setImageResource(R.drawable.topic_img_default_icon);
			topicPromptTv.setText("请选择一个现货版块");
			break;
		case 110:
			topicImgIv.setImageResource(R.drawable.topic_question_img_default);
			topicPromptTv.setText("请选择一个问题版块");
			break;
		case 120:
			topicImgIv.setImageResource(R.drawable.topic_img_default_icon);
			topicPromptTv.setText("请选择一个话题");
			break;
		default:
			break;
		}

		showLoadingView();

		loadTopicList();

	}

	@Override
	protected void loadMore() {
		super.loadMore();
		loadTopicList();
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadTopicList();
	}

	/**
	 * 加载话题列表
	 */
	private void loadTopicList() {
		// Sends the base class's page and pos with the topic type; the listener gets the adapter
		// plus the text and icon to show when no topics come back.
		YbqApiClient.getTopicList(this,
				null,
				topicType,
				page,
				pos,
				new CustomResponseListener<DataResponse<List<Topic>>>(mAdapter, "没有可选择的版块", com.velnorel.base.R.drawable.app_alert_common) {

				});

	}

	@Override
	public void onClick(View v) {
		if (v == allTopicBtn) {
			// Finishes with RESULT_OK but no extra, so the caller can tell this apart from a
			// picked topic, which carries "extra_topic".
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
