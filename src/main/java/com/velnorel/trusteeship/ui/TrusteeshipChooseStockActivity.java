/*
 * Lets the user pick one collectible from a flat list filled from the trusteeship API and hands
 * it, with the incoming type, to the offer-publishing screen. initData loads the full list. Each
 * change in the search box calls search, which cancels the previous request and starts either a
 * keyword query or a full load; updateLoad repeats whichever of the two matches the current
 * keyword. Both loaders flatten every market's product metas into entityList and refill the
 * adapter from it. The item click handler reads the chosen entry from entityList by position.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.adapter.TrusteeshipMetaAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.MarketHostStockProduct;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipChooseStockActivity extends ListBaseActivity {

    /**
     * Shows the empty-result or network-error state for keyword searches; a full load always hides
     * it when it finishes.
     */
    private PageAlertView mAlertView;

    private View clearBtn;
    private TextWatcher watcher;
    private EditText searchEt;
    private TrusteeshipMetaAdapter mAdapter;
    /**
     * Latest request from either loader, kept so search can cancel it before starting a new one.
     */
    private Request mSearchRequest;
    /**
     * Last trimmed text passed to search, null until the first search; it decides which loader
     * updateLoad and search use.
     */
    private String keyword;
    /**
     * Flattened metas from the latest successful response; cleared and refilled on each success,
     * never appended to.
     */
    private ArrayList<HostStockProductMeta> entityList = new ArrayList<>();

    /**
     * Read in initStatus and only forwarded to the next screen.
     */
    private int type;

    /**
     * Stores type under "extra_type", the same key initStatus reads back.
     */
    public static void enterActivity(Context context, int type){
        Intent intent = new Intent(context,TrusteeshipChooseStockActivity.class);
        intent.putExtra("extra_type",type);
        ActivityStartMananger.startActivity(context,intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trusteeship_activity_choose_stock;
    }

    @Override
    protected boolean initStatus() {
        // Falls back to 10 when the caller did not supply the extra.
        type = getIntent().getIntExtra("extra_type", 10);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(R.string.trusteeship_choose_collection));
        createBackView();
    }

    @Override
    protected void initView() {
        super.initView();
        mAlertView = (PageAlertView) findViewByIdInLibrary("alert");
        clearBtn = findViewByIdInLibrary("dialog_search_clear");
        searchEt = (EditText) findViewByIdInLibrary("search_et");
        searchEt.setHint("输入交易所、托管藏品");
        mAdapter = new TrusteeshipMetaAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected boolean isPaging() {
        // The whole result set arrives in one response, so the list does no paging.
        return false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        clearBtn.setOnClickListener(this);
        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: "  " hides the clear button and searches
                // with "", which loads the full list.
                if ("".equals(s.toString().trim())) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                // Runs on every keystroke; search skips repeated keywords, so only real changes
                // send a request.
                search(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        searchEt.addTextChangedListener(watcher);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted too, so an Enter key that reports no specific
                // action also submits.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // Empty text returns false and leaves the key to default handling; otherwise
                    // the watcher has usually searched this text already, so the main effect is
                    // closing the keyboard and consuming the action.
                    if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                        searchEt.clearFocus();
                        if(!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                            search(searchEt.getText().toString().trim());
                        }
                        hideKeyBoard();
                        return true;
                    }
                }
                return false;
            }
        });
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The next screen takes a list, so the single choice is wrapped in a one-element
                // list.
                ArrayList<HostStockProductMeta> list = new ArrayList<>();
                list.add(entityList.get(position));
                TrusteeshipPublishOfferActivity.enterActivity(mActivity, type,list);
            }
        });
    }

    private void search(String keyword) {
        // Identical trimmed keywords skip the reload and keep the in-flight request. For example,
        // "abc " after "abc" sends nothing. Because keyword starts as null, the first empty search
        // still loads everything.
        if (!keyword.equals(this.keyword)) {
            // Cancels the older query and hides its spinner first, so only one loading view is
            // shown and the older request is dropped.
            if (mSearchRequest != null) {
                mSearchRequest.cancel();
                hideLoadingView();
            }
            this.keyword = keyword;
            showLoadingView();
            // An empty keyword switches back to the full list instead of sending an empty query.
            if (!TextUtils.isEmpty(keyword)) {
                loadTrusteeships();
            } else {
                loadAllTrusteeships();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is always the full list; keyword is still null here.
        loadAllTrusteeships();
    }

    @Override
    protected void updateLoad() {
        // A reload repeats the current kind of query: keyword search when text is present, full
        // list otherwise.
        super.updateLoad();
        if (!TextUtils.isEmpty(keyword)) {
            loadTrusteeships();
        } else {
            loadAllTrusteeships();
        }
    }

    private void loadAllTrusteeships() {
        mSearchRequest = TrusteeshipApiClient.getAllTrusteeships(mActivity, null, new ResponseListener<DataResponse<List<MarketHostStockProduct>>>() {
            @Override
            protected void onSuccess(DataResponse<List<MarketHostStockProduct>> response) {
                // An unsuccessful response leaves the current list and adapter untouched.
                if (response.success()) {
                    List<MarketHostStockProduct> marketHostStockProductList = response.getData();
                    List<HostStockProductMeta> productMetaList = new ArrayList<HostStockProductMeta>();

                    //获取所有的藏品
                    if (!CollectionsUtils.isEmpty(marketHostStockProductList)) {
                        // Markets with a null or empty meta list add nothing; e.g. markets with 2
                        // and 0 metas give a 2-item list.
                        for (int i = 0; i < marketHostStockProductList.size(); i++) {
                            if (!CollectionsUtils.isEmpty(marketHostStockProductList.get(i).getHostStockProductMetas())) {
                                productMetaList.addAll(marketHostStockProductList.get(i).getHostStockProductMetas());
                            }
                        }
                    }

                    entityList.clear();
                    entityList.addAll(productMetaList);
                    mAdapter.clear();
                    mAdapter.addItems(entityList);

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
                // The alert is hidden even when the full list comes back empty or fails, so no
                // empty or error state is shown for it.
                mAlertView.hide();
            }
        });
    }

    private void loadTrusteeships() {
        // The keyword field is read when the request is built, after search has already updated
        // it.
        mSearchRequest = TrusteeshipApiClient.getTrusteeships(mActivity, 3, null, keyword, new ResponseListener<DataResponse<List<MarketHostStockProduct>>>() {
            @Override
            protected void onSuccess(DataResponse<List<MarketHostStockProduct>> response) {
                if (response.success()) {
                    List<MarketHostStockProduct> marketHostStockProductList = response.getData();

                    List<HostStockProductMeta> productMetaList = new ArrayList<HostStockProductMeta>();

                    if (!CollectionsUtils.isEmpty(marketHostStockProductList)) {
                        for (int i = 0; i < marketHostStockProductList.size(); i++) {
                            if (!CollectionsUtils.isEmpty(marketHostStockProductList.get(i).getHostStockProductMetas())) {
                                productMetaList.addAll(marketHostStockProductList.get(i).getHostStockProductMetas());
                            }
                        }
                    }

                    entityList.clear();
                    entityList.addAll(productMetaList);
                    mAdapter.clear();
                    mAdapter.addItems(entityList);

                    mAdapter.notifyDataSetChanged();

                    // Checked after the adapter refill, so the empty message matches the list now
                    // on screen.
                    if (CollectionsUtils.isEmpty(entityList)) {
                        mAlertView.show("没有相关藏品", R.drawable.app_alert_common);
                    } else {
                        mAlertView.hide();
                    }
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // The error state replaces the list only when nothing is shown; older results
                // otherwise stay visible.
                if (CollectionsUtils.isEmpty(entityList)) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.hide();
                }
            }

            @Override
            protected void onFinish() {
                // Only the spinner is handled here; the alert state is set by onSuccess and
                // onFail.
                hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires the watcher, which hides this button and searches with "",
        // reloading the full list.
        if(v == clearBtn){
            searchEt.setText("");
        }
    }
}
