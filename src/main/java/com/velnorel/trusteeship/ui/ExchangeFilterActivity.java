/*
 * Loads the store-enabled exchanges with TrusteeshipApiClient.getBaoTuoExchangesList and lists
 * their names in a multiple-choice ListView, keeping one BisExchangeModel per row at the same
 * index. initStatus reads the passed-in checks into a map by exchange id before the data loads, so
 * showExchanges can look each exchange up when it builds the rows. On confirm, the ListView's
 * checked positions are copied back into the models and the whole list is returned.
 */
package com.velnorel.trusteeship.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.model.BisExchangeModel;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文交所筛选: lists the exchanges with the store enabled, each with a check mark, and returns them
 * all under "result_exchanges" (ArrayList of BisExchangeModel, isSelected = checked) when the
 * user confirms. Started for a result by the action base_action_ExchangeFilterActivity; the
 * "extra_exchanges" it gets (the same kind of list) gives the current checks, and an exchange
 * not in it starts checked.
 */
public class ExchangeFilterActivity extends SwipeBackActivity {

    /**
     * Id of the 确定 text item added to the toolbar; a click on it calls confirm.
     */
    private static final int MENU_ID_CONFIRM = 1;

    private ListView mListView;

    private ArrayAdapter<String> mAdapter;

    /** The loaded exchanges, in list order. */
    private final ArrayList<BisExchangeModel> exchangeModels = new ArrayList<>();

    /** Exchange id -> checked, from extra_exchanges. */
    private final Map<Integer, Boolean> initialChecks = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_new_activity_exchange_filter");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean initStatus() {
        // The extra is cast to a List without a type check, and a model with no exchange is
        // skipped because it has no id to key on.
        List<BisExchangeModel> given = (List<BisExchangeModel>) getIntent().getSerializableExtra("extra_exchanges");
        if (given != null) {
            for (BisExchangeModel model : given) {
                if (model.getExchange() != null) {
                    initialChecks.put(model.getExchange().getExchangeId(), model.isSelected());
                }
            }
        }
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("文交所筛选");
        createBackView();
        toolbar.addTextMenuItem(Menu.NONE, MENU_ID_CONFIRM, 1, "确定");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_ID_CONFIRM) {
                    confirm();
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewByIdInLibrary("listView");
        // CHOICE_MODE_MULTIPLE makes the ListView keep a checked state per position, which
        // showExchanges sets and confirm reads back.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new ArrayAdapter<>(this, ResourceIdUtils.getLayoutId(this, "trusteeship_new_row_exchange_filter_item"));
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingView();
        // The loading view shown just before the call is hidden again in onFinish.
        TrusteeshipApiClient.getBaoTuoExchangesList(this, "cache_else_network", new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                if (response.success()) {
                    showExchanges(response.getData());
                } else {
                    // A failed response shows its message and leaves the list as it was.
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });
    }

    private void showExchanges(List<Exchange> exchanges) {
        // Both lists are cleared first, so if this runs again the model at index i and the name at
        // index i still belong to the same exchange.
        exchangeModels.clear();
        mAdapter.clear();
        if (exchanges != null) {
            for (Exchange exchange : exchanges) {
                BisExchangeModel model = new BisExchangeModel();
                model.setExchange(exchange);
                Boolean checked = initialChecks.get(exchange.getExchangeId());
                // A missing entry or a true entry checks the row, and only an explicit false
                // leaves it unchecked. For example, if extra_exchanges holds exchange 7 as
                // unselected, exchange 7 starts unchecked and every other exchange starts checked.
                model.setIsSelected(checked == null || checked);
                exchangeModels.add(model);
                mAdapter.add(exchange.getName());
            }
        }
        // Checks are set only after every name is in the adapter, since the ListView keys them by
        // position.
        for (int i = 0; i < exchangeModels.size(); i++) {
            mListView.setItemChecked(i, exchangeModels.get(i).isSelected());
        }
    }

    /**
     * Returns every loaded exchange with its check; with none loaded the result is empty and the
     * caller keeps its filter.
     */
    private void confirm() {
        for (int i = 0; i < exchangeModels.size(); i++) {
            // Copies the user's checks into the models; index i lines up because rows and models
            // were added together.
            exchangeModels.get(i).setIsSelected(mListView.isItemChecked(i));
        }
        Intent data = new Intent();
        // The ArrayList of models is put as the serializable extra, so the caller gets back the
        // same model type it passed in.
        data.putExtra("result_exchanges", exchangeModels);
        setResult(RESULT_OK, data);
        finish();
    }
}
