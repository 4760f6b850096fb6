/*
 * Shows one topic category's information list, with an optional top item shown as a clickable
 * image header above the list. Loading starts either from initData, when this fragment's page is
 * the host's current page, or from initContent, which on later calls reloads only if an earlier
 * load found no network and the device is back online. Each load asks YbqApiClient for both the
 * top item and the list; the top item adds or removes the header, and the list stays hidden until
 * its request finishes. updateLoad reloads both parts, and the deleted-item broadcast triggers it.
 */
package com.velnorel.youbiquan.ui.information;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.information.InformationAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Blog;

import java.util.List;

public class FragmentInformationList extends ListBaseFragment implements MainActivity.OnChangeListener {

    private static final String CUR_PAGE = "cur_page";

    private static final String TOPIC_CATEGORY = "topic_category";

    private int curPage;

    private InformationAdapter mAdapter;

    // 网络异常
    private boolean isNetworkExp;

    /**
     * Set by the first loadContent; after that, initContent reloads only after a network failure.
     */
    private boolean isInit;

    private View topicHeaderView;
    //顶部热点图片
    private ImageView topTopicIv;
    // 顶部热点
    private TextView topTopicTv;

    private Blog mTopTopic;

    /**
     * Category id parsed from the arguments; it stays 0 when the string is missing or is not a
     * number.
     */
    private int topicCategory;

    /**
     * Tracks whether topicHeaderView is attached to the list, so it is never added twice or
     * removed when it is absent.
     */
    private boolean isAddedHeader;

    public static FragmentInformationList newInstance(int curPage, String topicCateId) {
        FragmentInformationList fragment = new FragmentInformationList();
        Bundle bundle = new Bundle();
        bundle.putInt(CUR_PAGE, curPage);
        bundle.putString(TOPIC_CATEGORY, topicCateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            curPage = arguments.getInt(CUR_PAGE);
            String topicCategoryStr = arguments.getString(TOPIC_CATEGORY);
            try {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so both cases land in the catch.
                topicCategory = Integer.parseInt(topicCategoryStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information_list;
    }


    @Override
    protected int getLoadingViewId() {
        return com.velnorel.base.R.id.page_loading_view;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    public void initContent() {
        if (isInit) {
            // 验证网络异常情况
            hideLoadingView();
            // A reload happens only when the last load found no network and the device is
            // connected now; otherwise the loaded content stays as it is.
            if (isNetworkExp && NetworkUtils.isConnected(getActivity())) {
                // 加载数据
                loadContent();
            }
        } else {
            // 加载数据
            loadContent();
        }
    }

    private void loadContent() {
        isInit = true;
        if (getActivity() != null) {
            // The network state is recorded before the requests so that initContent can retry
            // later; the requests are sent either way.
            if (NetworkUtils.isNotConnected(getActivity())) {
                // 网络异常
                isNetworkExp = true;
            } else {
                isNetworkExp = false;
            }
            loadTopTopic("network_else_cache");
            loadTopicList("network_else_cache");
        }
    }

    /**
     * 加载顶部资讯
     */
    public void loadTopTopic(String cachePolicyType) {
        YbqApiClient.getInformationHeader(getActivity(), topicCategory, cachePolicyType, new ResponseListener<DataResponse<Blog>>() {
            @Override
            protected void onSuccess(DataResponse<Blog> response) {
                // A failed response leaves the current header untouched; a successful one with no
                // data removes it.
                if (response.success()) {
                    mTopTopic = response.getData();
                    refreshTopTopic();
                }
            }
        });
    }

    private void refreshTopTopic(){
        if (mTopTopic != null) {
            if (!isAddedHeader) {
                mListView.addHeaderView(topicHeaderView);
                isAddedHeader=true;
            }
            ImageLoader.getInstance().displayImage(mTopTopic.getBlogImage(), topTopicIv, DisplayImageOptionsUtil.getNormalImageOptions());
            topTopicTv.setText(mTopTopic.getBlogTitle());
        } else if (isAddedHeader) {
            mListView.removeHeaderView(topicHeaderView);
            isAddedHeader=false;
        }
    }

    /**
     * 加载热点列表
     */
    private void loadTopicList(String cachePolicyType) {
        // The list view becomes visible when onFinish runs, which undoes the GONE set in initData.
        YbqApiClient.getInformationList(getActivity(), topicCategory, page, pos, cachePolicyType, new CustomResponseListener<DataResponse<List<Blog>>>(mAdapter, "还没有资讯", com.velnorel.base.R.drawable.app_alert_common) {
            @Override
            public void onFinish() {
                super.onFinish();
                mListView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The header view is built here but is only attached to the list once a top item arrives.
        mAdapter = new InformationAdapter(getActivity(), 1);
        initTopicHeader();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingView();
        mListView.setVisibility(View.GONE);
        // The cast requires the host to be an InformationsMainActivity; fragments for other pages
        // load nothing here and wait for initContent.
        if (curPage == ((InformationsMainActivity) getActivity()).getCurrentPage()) {
            loadContent();
        }
    }


    private void initTopicHeader() {
        topicHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.include_top_information, null);
        topTopicIv = (ImageView) topicHeaderView.findViewById(R.id.topic_img);
        topTopicTv = (TextView) topicHeaderView.findViewById(R.id.topic_title_tv);
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Header height is 0.4545 of the screen width, so a 1080 px wide screen gives 490 px.
        AbsListView.LayoutParams topicHeaderLp = new AbsListView.LayoutParams(screenWidth, (int) (screenWidth * 0.4545454545454545f));
        topicHeaderView.setLayoutParams(topicHeaderLp);
        topicHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopTopic != null) {
                    // Falls back to the current time when the item has no modify date.
                    long updateTime = System.currentTimeMillis();
                    if (mTopTopic.getModifyDate() != null) {
                        updateTime = mTopTopic.getModifyDate().getTime();
                    }
                    WebInfoDetailActivity.enterActivity(getActivity(), 4, mTopTopic.getBlogId(), updateTime);
                }
            }
        });
    }
    @Override
    protected void doReceiver(Intent intent) {
        if ("action_delete_information_success".equals(intent.getAction())) {
            // 更新列表
            updateLoad();
        }
    }

    @Override
    protected void addReceiver(IntentFilter intentFilter) {
        // Registers the action that doReceiver answers with updateLoad.
        intentFilter.addAction("action_delete_information_success");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Passes null as the cache policy, while the first load and the refresh pass
        // network_else_cache.
        loadTopicList(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadTopTopic("network_else_cache");
        loadTopicList("network_else_cache");
    }

    @Override
    public void onChange(boolean needRefresh) {

    }

    @Override
    public void onTabClick() {
        // A single tap passes false and a double tap passes true to the same scroll helper.
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);
    }

    @Override
    public void onTabDoubleClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }
}
