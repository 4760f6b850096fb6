/*
 * Searches and picks topics, with behaviour chosen by bit flags in type. Bit 2 sends the chosen
 * topic into SendActivity, bit 4 returns it as the activity result, and otherwise its detail
 * screen opens. In those picker modes, initData and an emptied keyword load the topic list without
 * a keyword, while normal searches go through doSearch; both paths use searchTopic, whose listener
 * can prepend a placeholder topic carrying the typed keyword. Tapping that id-less placeholder
 * calls createTopic, which on success routes the new topic through the same doAction path.
 */
package com.velnorel.youbiquan.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.adapter.topic.TopicAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.List;

public class FragmentTopicSearch extends BaseSearchFragment {
    /**
     * Kept so that a pending create can be cancelled on the next tap.
     */
    private Request createTopicRequest;
    private int type;
    /**
     * Topic category used for listing, creation and SendActivity; 0 is mapped to 120 only when
     * creating.
     */
    private int topicType;

    public static FragmentTopicSearch newInstance(int type, int objType) {
        FragmentTopicSearch fragment = new FragmentTopicSearch();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        args.putInt("extra_obj_type", objType);
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentTopicSearch newInstance(int type, int objType, String keyword, boolean isShowTitle) {
        FragmentTopicSearch fragment = new FragmentTopicSearch();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        args.putInt("extra_obj_type", objType);
        args.putString("extra_keyword", keyword);
        args.putBoolean("extra_is_show_title", isShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        Bundle args = getArguments();
        if (args != null) {
            // The defaults apply only when a key is missing. Both factories always write the two
            // ints, so a caller's 0 is kept; with no arguments at all, topicType stays 0.
            type = args.getInt("extra_type", 0);
            topicType = args.getInt("extra_obj_type", 120);
            keyword = args.getString("extra_keyword");
            isShowTitle = args.getBoolean("extra_is_show_title");
        }
        // Bit 0x10 is always added for the adapter. For example, a caller's 2 becomes 18, which
        // still selects the send path in doAction.
        type |= 0x10;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        initSearchAlert(R.drawable.search_topic_btn, getString(com.velnorel.base.R.string.topic));
        mAdapter = new TopicAdapter(getActivity(), type, topicType);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected String getTitle() {
        return getString(com.velnorel.base.R.string.topic);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = ((TopicAdapter) mAdapter).getItem(position);
                if (topic != null) {
                    // Any earlier create request is cancelled first, so its late response cannot
                    // trigger a second doAction.
                    if (createTopicRequest != null) {
                        createTopicRequest.cancel();
                    }

                    // A topic without an id is the placeholder row. It is created on the server
                    // unless bit 1 is set, in which case it goes to doAction unchanged.
                    if ((type & 1) == 0 && topic.getTopicId() == null) {
                        createTopic();
                    } else {
                        doAction(topic);
                    }

                }
            }
        });
    }


    private void createTopic() {
        tipDialog.showLoadingDialog("新建中..");
        // A local copy is used so the field is not changed; 0 falls back to 120 only for this
        // request.
        int topicType = this.topicType;
        if (this.topicType == 0) {
            topicType = 120;
        }
        createTopicRequest = YbqApiClient.createTopic(getActivity(), topicType, keyword, new ResponseListener<DataResponse<Topic>>() {
            @Override
            protected void onSuccess(DataResponse<Topic> response) {
                // On success the returned topic, not the placeholder, is passed on, so the next
                // screen receives the server's topic.
                if (response.success()) {
                    Topic topic = response.getData();
                    doAction(topic);
                    tipDialog.showSuccess("新建成功");
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    private void doAction(Topic topic) {
        // Bit 2 takes priority over bit 4: type 6 (2|4) opens SendActivity and never sets a
        // result.
        if ((type & 2) != 0) { //进入发布页面
            SendActivity.enterActivity(getActivity(), topicType, topic);
            ActivityDelayActionUtils.delayFinish(getActivity());
        } else if ((type & 4) != 0) { //把选中的话题返回给调用方
            Intent intent = new Intent();
            intent.putExtra("extra_topic", topic);
            getActivity().setResult(Activity.RESULT_OK, intent);
            ActivityDelayActionUtils.delayFinish(getActivity());
        } else {
            TopicDetailActivity.enterActivity(getActivity(), IntegerUtils.parseToInt(topic.getTopicType()), LongUtils.parseToLong(topic.getTopicId()));
        }

    }

    @Override
    protected void initData() {
        // In picker modes the list is shown and loaded at once with a null keyword, instead of
        // running the base initData.
        if ((type & 2) != 0 || (type & 4) != 0) {
            mListView.setVisibility(View.VISIBLE);
            showLoadingView();
            mSearchRequest = searchTopic(null);
        } else {
            super.initData();
        }
    }

    /**
     * The parameter shadows the keyword field. initData passes null, so no placeholder is offered,
     * while doSearch passes the current field.
     */
    private Request searchTopic(final String keyword) {

        return YbqApiClient.getTopicList(getActivity(), keyword, topicType, page, pos, new ListBaseFragment.CustomResponseListener<DataResponse<List<Topic>>>(mAdapter, "没有相关话题", com.velnorel.base.R.drawable.app_alert_common) {

            @Override
            public void onSuccess(DataResponse<List<Topic>> response) {
                if (response.success()) {
                    List<Topic> list = response.getData();
                    // Page 0 means a fresh result set, so old rows are cleared before the
                    // placeholder and new rows are added.
                    if (page == 0) {
                        mAdapter.clear();
                    }

                    // The placeholder is offered only on the first page, when the server reports
                    // no match, a keyword exists, the topic type allows creation and no title is
                    // shown. It is added before the list so that it sits at the top.
                    if (page == 0 && !response.isMatchSearching() && !TextUtils.isEmpty(keyword) && OwnUtils.isCanCreateTopic(topicType) && !isShowTitle) { //显示创建 按钮
                        Topic topic = new Topic();
                        topic.setTopicContent(keyword);
                        topic.setTopicType(topicType);
                        mAdapter.addItem(topic);
                    }

                    if (list != null) {
                        mAdapter.addItems(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    // The footer reflects whether the server reports the list as ended; pos then
                    // takes the response's start position for the next page request.
                    if (isPaging() && mFootView != null) {
                        if (response.isEnded()) {
                            mFootView.refreshMoreOverHideFoot();
                        } else {
                            mFootView.refreshMoreOver(false);
                        }
                    }
                    pos = response.getStartPos();
                }
            }
        });
    }

    @Override
    public void onKeywordChange(String keyword) {
        // In picker modes an emptied keyword reloads the list rather than delegating to the base
        // handling, and any in-flight search is cancelled so its results cannot overwrite the new
        // load.
        if (((type & 2) != 0 || (type & 4) != 0) && TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            mListView.setVisibility(View.VISIBLE);
            showLoadingView();
            // The null check covers calls that arrive before initView has built the adapter.
            if (mAdapter != null) {
                mAdapter.setSplitWords(keyword);
            }

            if (mSearchRequest != null) {
                mSearchRequest.cancel();
            }

            updateLoad();

        } else {
            super.onKeywordChange(keyword);
        }
    }

    @Override
    public Request doSearch() {
        // The current keyword field is passed, so a placeholder can appear when nothing matches.
        return searchTopic(keyword);
    }
}
