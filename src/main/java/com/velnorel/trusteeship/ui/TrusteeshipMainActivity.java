/*
 * Hosts three pages (store, trusteeship info and records) in one container and switches between
 * them with a radio group, while also keeping an exchange filter that those pages can read. On
 * data load it fetches the exchange list, marks every exchange as selected and fills both
 * selection lists. It then enables the tabs and shows the page chosen by the "extra_type" extra.
 * Callers read the ids through getSelectedExchangeIdList and register a DataSetObserver through
 * registerDataSetObserver. When the filter screen returns a result, both lists are rebuilt and
 * every registered observer is notified. The tabs stay unclickable until the exchange list
 * arrives, so no page can open before ids exist.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.model.BisExchangeModel;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipMainActivity extends SwipeBackActivity implements DataChangeObserver {
    /**
     * These values are used both as the "extra_type" intent value and as curPage markers, so they
     * must stay distinct from each other and from 0.
     */
    private static final int TYPE_TRUSTEESHIP_STORE = 10; // 包托仓库
    private static final int TYPE_TRUSTEESHIP_INFO = 11; // 托管信息
    private static final int TYPE_TRUSTEESHIP_RECORDS = 12; // 托管记录

    /**
     * Set in initStatus and defaults to the store page; a value outside 10 to 12 falls to the
     * switch default after loading, so no page is shown.
     */
    private int type; // 跳转类型
    private RadioGroup mRadioGroup;
    private RadioButton trusteeshipStoreBtn;
    private RadioButton trusteeshipInfoBtn;
    private RadioButton trusteeshipRecordsBtn;
    /**
     * Starts at 0, which matches no page type, so the first call to any show method always
     * performs its transaction.
     */
    private int curPage;
    /**
     * The fragment that the next page switch detaches; it is null until the first page is shown.
     */
    private Fragment currentShowFragemnt;
    private TrusteeshipStoreMainFragment trusteeshipStoreFragment;
    private TrusteeshipMetaFragment trusteeshipMetaFragment;
    private TrusteeshipRecordsFragment trusteeshipRecordsFragment;

    /**
     * Holds every exchange model with its selection flag, including unselected ones, and is sent
     * to the filter screen as "extra_exchanges" so that screen can redisplay the current choice.
     */
    private ArrayList<BisExchangeModel> selectedExchangeModelList = new ArrayList<>();
    /**
     * String ids of the selected exchanges only, rebuilt in place rather than replaced so that a
     * reference handed out earlier stays current.
     */
    private List<String> selectedExchangeIdList = new ArrayList<>();

    private static final int REQUEST_CODE_EXCHANGE_FILTER = 1000;

    /**
     * Notified only after a filter result has rebuilt the selection lists.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Returns the live list, not a copy, so callers see the rebuilt contents after each filter
     * change.
     */
    public List<String> getSelectedExchangeIdList() {
        return selectedExchangeIdList;
    }

    /**
     * 进入文字包托主页面
     * @param context 上下文对象
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TrusteeshipMainActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * 进入文字包托主页面
     * @param context 上下文对象
     * @param type 类型，10表示包托仓库， 11 表示托管信息， 12 表示包托记录
     */
    public static void enterActivity(Context context, int type) {
        Intent intent = new Intent(context, TrusteeshipMainActivity.class);
        intent.putExtra("extra_type", type);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * 进入文字包托主页面
     * @param context 上下文对象
     * @param isAddFlag 是否添加flag
     */
    public static void enterActivity(Context context, boolean isAddFlag) {
        Intent intent = new Intent(context, TrusteeshipMainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity.
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_activity_main");
    }

    @Override
    protected boolean initStatus() {
        // A missing extra opens the store page.
        type = getIntent().getIntExtra("extra_type", TYPE_TRUSTEESHIP_STORE);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();

        // Item id 1 is the value the click listener below checks for.
        toolbar.addTextMenuItem(Menu.NONE, 1, 1, "文交所筛选");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // The filter screen is resolved from an action string resource, and its result
                    // comes back through onActivityResult under REQUEST_CODE_EXCHANGE_FILTER.
                    Intent intent = new Intent(getString(ResourceIdUtils.getStringId(mActivity, "base_action_ExchangeFilterActivity")));
                    intent.putExtra("extra_exchanges", selectedExchangeModelList);
                    ActivityStartMananger.startActivityForResult(mActivity, intent, REQUEST_CODE_EXCHANGE_FILTER);
                }
                return false;
            }
        });

        // Inflated with attachToRoot false so that addView2Toolbar can place it itself.
        View searchBtn = LayoutInflater.from(this).inflate(ResourceIdUtils.getLayoutId(mActivity,
                "trusteeship_include_search_btn"), toolbar, false);
        ((TextView) searchBtn.findViewById(ResourceIdUtils.getViewId(mActivity, "dialog_search_input"))).setHint("搜索包托信息");
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialogActivity.show(mActivity, FragmentTrusteeshipSearch.newInstance(),
                        getString(ResourceIdUtils.getStringId(mActivity, "trusteeship_search_trusteeship_hint")));
            }
        });
        toolbar.addView2Toolbar(searchBtn);
    }

    @Override
    protected void initView() {
        mRadioGroup = (RadioGroup) findViewByIdInLibrary("mRadioGroup");
        trusteeshipStoreBtn = (RadioButton) findViewByIdInLibrary("trusteeship_store_btn");
        trusteeshipInfoBtn = (RadioButton) findViewByIdInLibrary("trusteeship_info_btn");
        trusteeshipRecordsBtn = (RadioButton) findViewByIdInLibrary("trusteeship_records_btn");
        // The tabs are locked until loadExchangeList has filled the selection lists and re-enables
        // them.
        trusteeshipStoreBtn.setClickable(false);
        trusteeshipInfoBtn.setClickable(false);
        trusteeshipRecordsBtn.setClickable(false);
    }

    @Override
    protected void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids are looked up by resource name at run time, so they are compared through
                // ResourceIdUtils rather than as compile-time constants.
                if (checkedId == ResourceIdUtils.getViewId(mActivity, "trusteeship_store_btn")) {
                    showTrusteeshipStorePage();
                } else if (checkedId == ResourceIdUtils.getViewId(mActivity, "trusteeship_info_btn")){
                    showTrusteeshipInfoPage();
                } else if (checkedId == ResourceIdUtils.getViewId(mActivity, "trusteeship_records_btn")) {
                    showTrusteeshipRecordsPage();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadExchangeList();
    }

    /**
     * Each show method follows the same steps: detach the current fragment (which keeps its
     * instance but drops its view), add the target on first use or reattach it afterwards, commit,
     * and then record it. The curPage check makes a repeated selection of the same tab do nothing.
     */
    private void showTrusteeshipStorePage() {
        if (curPage != TYPE_TRUSTEESHIP_STORE) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentShowFragemnt != null) {
                transaction.detach(currentShowFragemnt);
            }
            if (trusteeshipStoreFragment == null) {
                trusteeshipStoreFragment = TrusteeshipStoreMainFragment.newInstance();
                transaction.add(ResourceIdUtils.getViewId(this, "container"), trusteeshipStoreFragment);
            } else {
                transaction.attach(trusteeshipStoreFragment);
            }
            // Allowing state loss avoids an IllegalStateException when this runs from the network
            // callback after the activity's state has been saved.
            transaction.commitAllowingStateLoss();
            currentShowFragemnt = trusteeshipStoreFragment;
            curPage = TYPE_TRUSTEESHIP_STORE;
        }
    }

    /**
     * Same detach, then add or attach, sequence as the store page, using the info fragment.
     */
    private void showTrusteeshipInfoPage() {
        if (curPage != TYPE_TRUSTEESHIP_INFO) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentShowFragemnt != null) {
                transaction.detach(currentShowFragemnt);
            }
            if (trusteeshipMetaFragment == null) {
                trusteeshipMetaFragment = TrusteeshipMetaFragment.newInstance();
                transaction.add(ResourceIdUtils.getViewId(this, "container"), trusteeshipMetaFragment);
            } else {
                transaction.attach(trusteeshipMetaFragment);
            }
            transaction.commitAllowingStateLoss();
            currentShowFragemnt = trusteeshipMetaFragment;
            curPage = TYPE_TRUSTEESHIP_INFO;
        }
    }

    /**
     * Same detach, then add or attach, sequence as the store page, using the records fragment.
     */
    private void showTrusteeshipRecordsPage() {
        if (curPage != TYPE_TRUSTEESHIP_RECORDS) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentShowFragemnt != null) {
                transaction.detach(currentShowFragemnt);
            }
            if (trusteeshipRecordsFragment == null) {
                trusteeshipRecordsFragment = TrusteeshipRecordsFragment.newInstance();
                transaction.add(ResourceIdUtils.getViewId(this, "container"), trusteeshipRecordsFragment);
            } else {
                transaction.attach(trusteeshipRecordsFragment);
            }
            transaction.commitAllowingStateLoss();
            currentShowFragemnt = trusteeshipRecordsFragment;
            curPage = TYPE_TRUSTEESHIP_RECORDS;
        }
    }

    private void loadExchangeList() {
        // The "cache_else_network" policy string is passed through to the API client unchanged.
        TrusteeshipApiClient.getBaoTuoExchangesList(this, "cache_else_network", new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                if (response.success()) {
                    List<Exchange> data = response.getData();
                    // With null data the method returns early: the tabs stay unclickable and no
                    // page is shown.
                    if (data != null) {
                        // Every exchange starts out selected; for example, three exchanges give
                        // three models flagged as selected and three ids.
                        for (int i = 0; i < data.size(); i++) {
                            BisExchangeModel bisExchangeModel = new BisExchangeModel();
                            bisExchangeModel.setExchange(data.get(i));
                            bisExchangeModel.setIsSelected(true);
                            selectedExchangeModelList.add(bisExchangeModel);
                            selectedExchangeIdList.add(IntegerUtils.parseToStr(data.get(i).getExchangeId()));
                        }
                        trusteeshipStoreBtn.setClickable(true);
                        trusteeshipInfoBtn.setClickable(true);
                        trusteeshipRecordsBtn.setClickable(true);
                    } else {
                        return;
                    }
                    // The initial page is shown directly rather than through the radio group
                    // listener.
                    switch (type) {
                        case TYPE_TRUSTEESHIP_STORE:
                            showTrusteeshipStorePage();
                            break;
                        case TYPE_TRUSTEESHIP_INFO:
                            showTrusteeshipInfoPage();
                            break;
                        case TYPE_TRUSTEESHIP_RECORDS:
                            showTrusteeshipRecordsPage();
                            break;
                        default: break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EXCHANGE_FILTER) {
            ArrayList<BisExchangeModel> exchangeList = (ArrayList) data.getSerializableExtra("result_exchanges");
            // A null or empty result keeps the previous selection unchanged.
            if (!CollectionsUtils.isEmpty(exchangeList)) {
                selectedExchangeIdList.clear();
                selectedExchangeModelList.clear();
                // All returned models are kept, but only the selected ones become ids; for
                // example, four models with two selected leave four models and two ids.
                selectedExchangeModelList.addAll(exchangeList);
                for (int i = 0; i < exchangeList.size(); i++) {
                    BisExchangeModel bisExchange = exchangeList.get(i);
                    if (bisExchange.isSelected()) {
                        selectedExchangeIdList.add(IntegerUtils.parseToStr(bisExchange.getExchange().getExchangeId()));
                    }
                }
                // Observers are told the ids changed so that they can reload with the new filter.
                mDataSetObservable.notifyChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
