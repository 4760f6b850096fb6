/*
 * Shows a grid of search categories and, once the host dialog reports a non-empty keyword, runs
 * one combined search and lays out its result sections in a scroll view. initView must run before
 * initData, because initData fills the injected grid's adapter. The host calls onKeywordChange on
 * each keyword edit; that call cancels any pending request, shows the loading view and starts
 * searchUser, whose listener hands a successful payload to refreshView. refreshView rebuilds the
 * result container from scratch, sorting sections by their order value and appending a header,
 * list and spacer for each non-empty section through addGridContainer. The keyword and the pending
 * request are the state these steps share.
 */
package com.velnorel.youbiquan.ui.search;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.R;
import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.baike.BaikeAdapter;
import com.velnorel.youbiquan.adapter.group.GroupCommonListAdapter;
import com.velnorel.youbiquan.adapter.information.InformationAdapter;
import com.velnorel.youbiquan.adapter.main.SearchCategoryAdapter;
import com.velnorel.youbiquan.adapter.market.CollectionAdapter;
import com.velnorel.youbiquan.adapter.notice.NoticeAdapter;
import com.velnorel.youbiquan.adapter.topic.TopicAdapter;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.adapter.user.NoButtonUserCommonListAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.search.widget.SearchBarView;
import com.velnorel.youbiquan.ui.trends.utils.TrendsListType;
import com.zx.datamodels.common.entity.ObjWithOrder;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.BizUserGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 全网搜
 */
public class FragmentGlobalSearch extends BaseFragment implements SearchDialogActivity.SearchAutoCompleteCallBack {
    /**
     * Shown for the failure and no-result cases, and hidden when results are drawn or the keyword
     * is cleared.
     */
    @ViewInject(R.id.alert)
    private PageAlertView mAlertView;

    /**
     * 搜索目录
     */
    @ViewInject(cc.quanhai2.jiuzhou.R.id.mGridLayout)
    private CustomContainerGridLayout mGridLayout;

    /**
     * Holds the search results: hidden while the keyword is empty and shown once a search starts.
     * It is also the guard in onKeywordChange, since it stays null until the views are injected.
     */
    @ViewInject(cc.quanhai2.jiuzhou.R.id.mScrollView)
    private ScrollView mScrollView;

    /**
     * Feeds the category grid; created in initView and filled once in initData.
     */
    private SearchCategoryAdapter mAdapter;
    /**
     * 搜索结果容器
     */
    @ViewInject(cc.quanhai2.jiuzhou.R.id.search_result_container)
    private LinearLayout searchResultContainer;

    /**
     * Last keyword that started a search, or the empty value after a clear. The more-button
     * listeners built in refreshView read this field when clicked, so they pass whatever keyword
     * is current at that moment.
     */
    private String keyword;

    /**
     * Most recent search request, kept only so the next keyword change can cancel it.
     */
    private Request mSearchRequest;

    public static FragmentGlobalSearch newInstance() {
        return new FragmentGlobalSearch();
    }

    @Override
    protected int getLayoutId() {
        return cc.quanhai2.jiuzhou.R.layout.fragment_global_search;
    }

    @Override
    protected void initView() {
        // Injection must come first: the annotated fields are null until it runs, and the next
        // lines use mGridLayout.
        ViewUtils.inject(this, mainView);
        mAdapter = new SearchCategoryAdapter(getActivity());
        mGridLayout.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        // Any touch on the results hides the soft keyboard; returning false leaves the event
        // unconsumed, so scrolling and taps on the results still work.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Builds ten category entries in display order. Each click logs the same analytics event
        // id with the entry's label, then opens a dedicated search fragment with a null keyword,
        // so that screen starts with no query.
        List<SearchCategoryAdapter.SearchCategoryModel> modelList = new ArrayList<SearchCategoryAdapter.SearchCategoryModel>();
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_market_btn, "行情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", "行情");
                SearchDialogActivity.push(getActivity(), FragmentCollectionsSearch.newInstance(null, true), getString(cc.quanhai2.jiuzhou.R.string.search_collections_hint));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.trusteeship_search_trusteeship_btn, "包托管", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", "包托管");
                // The integer passed to FragmentTrendsSearch selects the feed kind; 70, 100 and 99
                // here match the objType values that refreshView routes to its shared BizFeed
                // branch.
                SearchDialogActivity.push(getActivity(), FragmentTrendsSearch.newInstance(70, null, true), getString(R.string.search));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_spot_goods_btn, getString(R.string.spot_goods), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.spot_goods));
                SearchDialogActivity.push(getActivity(), FragmentTrendsSearch.newInstance(100, null, true), getString(R.string.search));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_user_btn, getString(R.string.user), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.user));
                SearchDialogActivity.push(getActivity(), FragmentUserSearch.newInstance(1, null, true), getString(cc.quanhai2.jiuzhou.R.string.search_user_hint));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_topic_btn, getString(R.string.topic), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.topic));
                SearchDialogActivity.push(getActivity(), FragmentTopicSearch.newInstance(1, 0, null, true), getString(cc.quanhai2.jiuzhou.R.string.search_topic_hint));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_trends_btn, getString(R.string.feed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.feed));
                SearchDialogActivity.push(getActivity(), FragmentTrendsSearch.newInstance(99, null, true), getString(R.string.search));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_group_btn, getString(R.string.group), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.group));
                SearchDialogActivity.push(getActivity(), FragmentGroupSearch.newInstance(null, true), getString(cc.quanhai2.jiuzhou.R.string.search_group_hint));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_information_btn, getString(R.string.information), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.information));
                SearchDialogActivity.push(getActivity(), FragmentInformationSearch.newInstance(null, true), getString(R.string.search));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_notice_btn, getString(R.string.notice), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.notice));
                SearchDialogActivity.push(getActivity(), FragmentNoticeSearch.newInstance(null, true), getString(R.string.search));
            }
        }));
        modelList.add(new SearchCategoryAdapter.SearchCategoryModel(cc.quanhai2.jiuzhou.R.drawable.search_goods_meta_btn, getString(R.string.baike), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getActivity(), "click_main_search_item_240", getString(R.string.baike));
                SearchDialogActivity.push(getActivity(), FragmentBaikeSearch.newInstance(), getString(R.string.baike));
            }
        }));

        // The adapter only receives the list; notifyDataSetChanged is what makes the grid draw it.
        mAdapter.addItems(modelList);
        mAdapter.notifyDataSetChanged();
    }

    private void searchUser(String keyword) {
        // Stores the request so onKeywordChange can cancel it if the keyword changes before a
        // reply arrives. The parameter shadows the field, but both hold the same text because
        // onKeywordChange sets the field first.
        mSearchRequest = YbqApiClient.searchGlobal(getActivity(), keyword, new ResponseListener<DataResponse<ZxSearchResultWithOrder>>() {

            @Override
            protected void onSuccess(DataResponse<ZxSearchResultWithOrder> response) {
                // A response that is not a success leaves the current sections as they are. A
                // failure in onFail clears them and shows an alert. The loading view is hidden in
                // onFinish either way.
                if (response.success()) {
                    ZxSearchResultWithOrder data = response.getData();
                    refreshView(data);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // On failure the previous sections are removed, so old results are not left
                // showing under the error alert.
                searchResultContainer.removeAllViews();
                mAlertView.show("搜索失败，请稍后重试", R.drawable.app_alert_common);
            }

            @Override
            protected void onFinish() {
                // Paired with showLoadingView in onKeywordChange.
                hideLoadingView();
            }
        });
    }

    private void refreshView(ZxSearchResultWithOrder data) {
        // Nothing happens for a null payload or a detached fragment; the getString and
        // getResources calls below need an attached activity.
        if (data != null && getActivity() != null) {
            searchResultContainer.removeAllViews();
            // Collects only the sections the server returned; a null section is skipped, so it is
            // neither sorted nor rendered.
            List<ObjWithOrder> results = new ArrayList<ObjWithOrder>();
            ObjWithOrder<List<GoodsMeta>> baikes = data.getBaikes();
            ObjWithOrder<List<com.zx.datamodels.content.bean.entity.Blog>> blogs = data.getBlogs();
            ObjWithOrder<List<BizFeed>> feeds = data.getFeeds();
            ObjWithOrder<List<BizUserGroup>> groups = data.getGroups();
            ObjWithOrder<List<com.zx.datamodels.content.bean.entity.Notice>> notices = data.getNotices();
            ObjWithOrder<List<MarketPriceDT>> stocks = data.getStocks();
            ObjWithOrder<List<com.zx.datamodels.content.bean.entity.Topic>> topics = data.getTopics();
            ObjWithOrder<List<BizUser>> users = data.getUsers();
            ObjWithOrder<List<BizFeed>> goods = data.getGoods();
            ObjWithOrder<List<BizFeed>> trusts = data.getTrusts();
            if (baikes != null) {
                results.add(baikes);
            }
            if (blogs != null) {
                results.add(blogs);
            }
            if (feeds != null) {
                results.add(feeds);
            }
            if (groups != null) {
                results.add(groups);
            }
            if (notices != null) {
                results.add(notices);
            }
            if (stocks != null) {
                results.add(stocks);
            }
            if (topics != null) {
                results.add(topics);
            }
            if (users != null) {
                results.add(users);
            }
            if (goods != null) {
                results.add(goods);
            }
            if (trusts != null) {
                results.add(trusts);
            }
            // If all ten sections are null, only the no-results alert is shown, and the container
            // stays empty after the clear above.
            if (results.size() == 0) {
                mAlertView.show("没有搜索到相关内容", R.drawable.app_alert_common);
            } else {

                // Sorts ascending by getOrder, which sets the on-screen order because sections are
                // appended in loop order. Example: orders 3, 1, 2 become 1, 2, 3. Collections.sort
                // is stable, so equal orders keep the insertion order of the checks above, with
                // baikes first.
                Collections.sort(results, new Comparator<ObjWithOrder>() {
                    @Override
                    public int compare(ObjWithOrder lhs, ObjWithOrder rhs) {
                        return lhs.getOrder() > rhs.getOrder() ? 1 : lhs.getOrder() < rhs.getOrder() ? -1 : 0;
                    }
                });

                // Counts sections that have a non-empty list. It is incremented before the switch,
                // so a non-empty section whose objType matches no case still counts, though it
                // adds no view.
                int tempCount = 0;
                for (int i = 0; i < results.size(); i++) {
                    ObjWithOrder objWithOrder = results.get(i);
                    // A section is drawn only when its data is a non-empty List; null, non-list
                    // and empty data are passed over without a header.
                    if (objWithOrder.getData() != null && objWithOrder.getData() instanceof List && !CollectionsUtils.isEmpty((List) objWithOrder.getData())) {
                        tempCount++;
                        String title = "";
                        CustomContainerGridLayout gridLayout = null;
                        // objType chooses the title, the full search screen that the header's more
                        // button opens, and the adapter. Every case follows the same order:
                        // addGridContainer appends the header and an empty grid, then the adapter
                        // is set, filled and notified.
                        switch (objWithOrder.getObjType()) {
                            case 1: {
                                List<MarketPriceDT> stockList = (List<MarketPriceDT>) objWithOrder.getData();
                                title = getResources().getString(R.string.markets);
                                // The more button appears only with three or more items: a list of
                                // 2 shows none, and a list of 3 shows it.
                                gridLayout = addGridContainer(title, stockList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentCollectionsSearch.newInstance(keyword, true), getString(cc.quanhai2.jiuzhou.R.string.search_collections_hint));
                                    }
                                });
                                CollectionAdapter adapter = new CollectionAdapter(getActivity(), 5);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(stockList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            case 2: {
                                title = getString(R.string.notice);
                                List<Notice> noticeList = (List<Notice>) objWithOrder.getData();
                                gridLayout = addGridContainer(title, noticeList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentNoticeSearch.newInstance(keyword, true), getString(R.string.search));
                                    }
                                });
                                NoticeAdapter adapter = new NoticeAdapter(getActivity(), 2);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(noticeList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            case 4: {
                                title = getString(R.string.information);
                                List<Blog> blogList = (List<Blog>) objWithOrder.getData();
                                gridLayout = addGridContainer(title, blogList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentInformationSearch.newInstance(keyword, true), getString(R.string.search));
                                    }
                                });
                                InformationAdapter adapter = new InformationAdapter(getActivity(), 3);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(blogList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            case 30: {
                                title = getString(R.string.group);
                                List<BizUserGroup> groupList = (List<BizUserGroup>) objWithOrder.getData();
                                gridLayout = addGridContainer(title, groupList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentGroupSearch.newInstance(keyword, true), getString(cc.quanhai2.jiuzhou.R.string.search_group_hint));
                                    }
                                });
                                GroupCommonListAdapter adapter = new GroupCommonListAdapter(getActivity(), 6);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(groupList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            case 40: {
                                title = getString(R.string.user);
                                List<BizUser> userList = (List<BizUser>) objWithOrder.getData();
                                gridLayout = addGridContainer(title, userList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentUserSearch.newInstance(1, keyword, true), getString(cc.quanhai2.jiuzhou.R.string.search_user_hint));
                                    }
                                });
                                NoButtonUserCommonListAdapter adapter = new NoButtonUserCommonListAdapter(getActivity(), 3);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(userList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            // Three objTypes share the BizFeed layout; only the title differs, and
                            // the objType itself is forwarded to FragmentTrendsSearch.
                            case 70:
                            case 99:
                            case 100: {
                                if (objWithOrder.getObjType() == 99) {
                                    title = getString(R.string.feed);
                                } else if (objWithOrder.getObjType() == 100) {
                                    title = getString(R.string.spot_goods);
                                } else if (objWithOrder.getObjType() == 70) {
                                    title = getString(R.string.trusteeship);
                                }
                                List<BizFeed> bizFeedList = (List<BizFeed>) objWithOrder.getData();
                                // The loop index is copied into a final local for the anonymous
                                // listener; at click time it reads this section's objType back
                                // from the sorted list.
                                final int finalI = i;
                                gridLayout = addGridContainer(title, bizFeedList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentTrendsSearch.newInstance(results.get(finalI).getObjType(), keyword, true), getString(cc.quanhai2.jiuzhou.R.string.search_collections_hint));
                                    }
                                });
                                // The list type combines two flags with bitwise OR, and the
                                // adapter is given the fragment's tipDialog.
                                TrendsAdapter adapter = new TrendsAdapter(getActivity(), (TrendsListType.TYPE_COMMON | TrendsListType.TYPE_SEARCH), tipDialog);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(bizFeedList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            case 90: {
                                title = getString(R.string.topic);
                                List<Topic> topicList = (List<com.zx.datamodels.content.bean.entity.Topic>) objWithOrder.getData();
                                gridLayout = addGridContainer(title, topicList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentTopicSearch.newInstance(1, 0, keyword, true), getString(cc.quanhai2.jiuzhou.R.string.search_topic_hint));
                                    }
                                });
                                TopicAdapter adapter = new TopicAdapter(getActivity(), 17, 0);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(topicList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            case 140: {
                                title = getString(R.string.baike);
                                List<GoodsMeta> goodsMetaList = (List<GoodsMeta>) objWithOrder.getData();
                                gridLayout = addGridContainer(title, goodsMetaList.size() >= 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchDialogActivity.push(getActivity(), FragmentBaikeSearch.newInstance(keyword, true), getString(cc.quanhai2.jiuzhou.R.string.search_baike_hint));
                                    }
                                });
                                BaikeAdapter adapter = new BaikeAdapter(getActivity(), 2);
                                gridLayout.setAdapter(adapter);
                                adapter.addItems(goodsMetaList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                // Reached only when at least one section was non-null. If none held a non-empty
                // list, the alert says nothing matched; otherwise any earlier alert is hidden.
                if (tempCount == 0) {
                    mAlertView.show("没有搜索到相关内容", R.drawable.app_alert_common);
                } else {
                    mAlertView.hide();
                }
            }

        }
    }

    /**
     * Builds one result section: a vertical LinearLayout holding a SearchBarView header with the
     * title and optional more button, a single-column grid for the items, and a 15dp spacer
     * painted in the page background colour. The section is appended to the end of
     * searchResultContainer, so the order of calls sets the display order. The empty grid is
     * returned so the caller can give it an adapter.
     */
    private CustomContainerGridLayout addGridContainer(String title, boolean isShowMoreBtn, View.OnClickListener listener) {
        LinearLayout itemView = new LinearLayout(getActivity());
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemView.setOrientation(LinearLayout.VERTICAL);

        SearchBarView searchBarView = new SearchBarView(getActivity());
        searchBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        searchBarView.refreshView(title, isShowMoreBtn, listener);
        itemView.addView(searchBarView);

        CustomContainerGridLayout gridLayout = new CustomContainerGridLayout(getActivity());
        // One column makes each item take a full row.
        gridLayout.setColumnCount(1);
        // horizontal orientation
        gridLayout.setOrientation(0);
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemView.addView(gridLayout);

        View v = new View(getActivity());
        // dip2px turns 15dp into pixels for the current screen density, so the gap looks the same
        // on every screen.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DipUtils.dip2px(getActivity(), 15.0F)));
        v.setBackgroundColor(getResources().getColor(R.color.page_bg));
        itemView.addView(v);
        searchResultContainer.addView(itemView);
        return gridLayout;
    }

    /**
     * Lets the host dialog read the keyword this fragment last searched for.
     */
    @Override
    public String getkeyword() {
        return keyword;
    }

    @Override
    public void onKeywordChange(String keyword) {
        // Before the views are injected, the scroll view is null and the change is ignored,
        // including the keyword update.
        if (mScrollView != null) {
            // Clearing the keyword resets the screen: the results are hidden, any pending request
            // is cancelled, the loader is hidden, and the sections and alert are cleared. Storing
            // the empty keyword means that retyping earlier text, such as ab to empty and back to
            // ab, searches again.
            if (TextUtils.isEmpty(keyword)) {
                mScrollView.setVisibility(View.GONE);
                if (mSearchRequest != null) {
                    mSearchRequest.cancel();
                }
                hideLoadingView();
                searchResultContainer.removeAllViews();
                mAlertView.hide();
                this.keyword = keyword;
            } else if (!keyword.equals(this.keyword)) {
                this.keyword = keyword;
                mScrollView.setVisibility(View.VISIBLE);
                showLoadingView();
                // The older request is cancelled before the new one starts; Volley does not
                // deliver a response for a cancelled request, so a slower reply for an earlier
                // keyword is not drawn over the new results.
                if (mSearchRequest != null) {
                    mSearchRequest.cancel();
                }
                searchUser(keyword);
            }
        }
    }

    @Override
    public void onSearch(String keyword) {
    }
}
