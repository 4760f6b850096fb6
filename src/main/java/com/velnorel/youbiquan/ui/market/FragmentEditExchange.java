package com.velnorel.youbiquan.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.common.drag.DragTableViewFragment;
import com.velnorel.base.common.drag.ViewAttr;
import com.velnorel.base.model.BisExchangeModel;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.market.ExchangeController;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.market.utils.ExchangeUtils;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of the notices' followed exchanges, shown over FragmentNoticesMain: the followed ones
 * (between the fixed 全部 and the app's own notices, as the tabs show them) in a grid that a long
 * press reorders and, while editing, a tap removes from; the others below, where a tap adds one.
 * Outside editing a tap on a followed exchange selects its tab. 完成 saves the order
 * (pref_exchange_ids, and exchange/follow when logged in), broadcasts action_exchange_order_change
 * and closes the editor.
 */
public class FragmentEditExchange extends DragTableViewFragment<BisExchangeModel> {

    private static final String EXTRA_EXCHANGES = "extra_exchanges";
    private static final String EXTRA_SELECTED_ID = "extra_selected_id";

    /**
     * The host's own list, so exchanges it loads later are seen here too.
     */
    private ArrayList<Exchange> allExchanges;
    private int selectedId;

    private ExchangeController mController;
    private TextView editBtn;
    private GridLayout unfollowedContainer;
    private List<BisExchangeModel> unfollowedExchanges = new ArrayList<>();
    private boolean isChanged;

    /**
     * @param selectedId the exchange of the host's current tab (0 for 全部, -1 for none)
     */
    public static FragmentEditExchange newInstance(ArrayList<Exchange> exchanges, int selectedId) {
        FragmentEditExchange fragment = new FragmentEditExchange();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_EXCHANGES, exchanges);
        args.putInt(EXTRA_SELECTED_ID, selectedId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called before the editor is shown again. A fragment its host removed has no activity, so
     * the lists are rebuilt when its view comes back (onCreateViewProxy).
     */
    public void updateData(int selectedId) {
        this.selectedId = selectedId;
        if (mController != null && getActivity() != null) {
            refreshData();
        }
    }

    /**
     * The view is kept while the editor is away; shown again, it starts from the stored order and
     * unsaved changes are dropped.
     */
    @Override
    protected void onCreateViewProxy(boolean firstCreate) {
        if (!firstCreate && mController != null) {
            refreshData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_markets;
    }

    @Override
    protected boolean initStatus() {
        Bundle args = getArguments();
        if (args != null) {
            allExchanges = (ArrayList<Exchange>) args.getSerializable(EXTRA_EXCHANGES);
            selectedId = args.getInt(EXTRA_SELECTED_ID, -1);
        }
        if (allExchanges == null) {
            allExchanges = new ArrayList<>();
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        editBtn = (TextView) mainView.findViewById(R.id.edit_btn);
        unfollowedContainer = (GridLayout) mainView.findViewById(R.id.unfollowed_container);

        BG_OFFSET = DipUtils.dip2px(getActivity(), 5);
        dragTableLayout.initSize(screenWidth, 56, 8, 10);
        mController = new ExchangeController(this);
        dragTableLayout.setController(mController);
        refreshData();
    }

    @Override
    protected void initEvent() {
        editBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                if (mController.isEditing()) {
                    save();
                } else {
                    setEditing(true);
                }
                break;
        }
    }

    private String getFollowedExchangeIds() {
        if (UserPrefManager.isLogin(getActivity())) {
            return UserPrefManager.getStringValue(getActivity(), "pref_exchange_ids");
        } else {
            return CommonStatusPrefManager.getStringValue(getActivity(), "pref_exchange_ids");
        }
    }

    private void refreshData() {
        String followedExchangeIds = getFollowedExchangeIds();
        List<BisExchangeModel> followedExchanges = ExchangeUtils.getNoticeFollowedExchanges(getActivity(), allExchanges,
                followedExchangeIds);
        for (BisExchangeModel model : followedExchanges) {
            model.setIsSelected(getExchangeId(model) == selectedId);
        }
        unfollowedExchanges.clear();
        unfollowedExchanges.addAll(ExchangeUtils.getUnfollowedExchanges(getActivity(), allExchanges, followedExchangeIds));
        isChanged = false;
        mController.setEditing(false);
        mController.notifyDataSetChanged(followedExchanges);
        refreshUnfollowedContainer();
        refreshEditBtn();
    }

    private int getExchangeId(BisExchangeModel model) {
        return IntegerUtils.parseToInt(model.getExchange().getExchangeId());
    }

    private void setEditing(boolean isEditing) {
        mController.setEditing(isEditing);
        mController.notifyDataSetChanged();
        refreshEditBtn();
    }

    private void refreshEditBtn() {
        editBtn.setText(mController.isEditing() ? "完成" : "编辑");
    }

    /**
     * One chip per exchange not followed; a tap moves it to the end of the followed ones.
     */
    private void refreshUnfollowedContainer() {
        unfollowedContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int itemWidth = (screenWidth - unfollowedContainer.getPaddingLeft() - unfollowedContainer.getPaddingRight())
                / unfollowedContainer.getColumnCount();
        for (int i = 0; i < unfollowedExchanges.size(); i++) {
            final BisExchangeModel model = unfollowedExchanges.get(i);
            View itemView = inflater.inflate(R.layout.app_row_market_simple_item, unfollowedContainer, false);
            TextView exchangeNameTv = (TextView) itemView.findViewById(R.id.market_name);
            exchangeNameTv.setText(model.getExchange().getShortName());
            exchangeNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addExchange(model);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = itemWidth;
            itemView.setLayoutParams(lp);
            unfollowedContainer.addView(itemView);
        }
    }

    private void addExchange(BisExchangeModel model) {
        unfollowedExchanges.remove(model);
        List<BisExchangeModel> followedExchanges = new ArrayList<>(mController.getEntityList());
        // The app's own notices stay last.
        int index = followedExchanges.size();
        if (index > 0 && followedExchanges.get(index - 1).isIgnored()) {
            index--;
        }
        followedExchanges.add(index, model);
        isChanged = true;
        mController.setEditing(true);
        mController.notifyDataSetChanged(followedExchanges);
        refreshUnfollowedContainer();
        refreshEditBtn();
    }

    private void removeExchange(BisExchangeModel model) {
        model.setIsSelected(false);
        mController.removeItem(model);
        unfollowedExchanges.add(model);
        isChanged = true;
        refreshUnfollowedContainer();
    }

    /**
     * Unchanged, it only closes. Logged in, the order goes to the server first and is kept only if
     * the server took it; a guest's is kept on the device alone.
     */
    private void save() {
        if (!isChanged) {
            setEditing(false);
            closeEditWindow();
            return;
        }
        final StringBuilder ids = new StringBuilder();
        for (BisExchangeModel model : mController.getEntityList()) {
            if (!model.isIgnored()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(getExchangeId(model));
            }
        }
        if (UserPrefManager.isLogin(getActivity())) {
            tipDialog.showLoadingDialog("保存中..");
            YbqApiClient.updateExchangesOrder(getActivity(), ids.toString(), new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response response) {
                    if (response.success()) {
                        tipDialog.cancel();
                        applyOrder(ids.toString());
                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    tipDialog.showNetError();
                }
            });
        } else {
            applyOrder(ids.toString());
        }
    }

    /**
     * The host keeps its current tab when that exchange is still followed, and goes to its first
     * tab (0) otherwise.
     */
    private void applyOrder(String exchangeIds) {
        if (getActivity() == null) {
            return;
        }
        if (UserPrefManager.isLogin(getActivity())) {
            UserPrefManager.saveStringInfo(getActivity(), "pref_exchange_ids", exchangeIds);
        } else {
            CommonStatusPrefManager.saveStringInfo(getActivity(), "pref_exchange_ids", exchangeIds);
        }
        int selectedExchange = 0;
        for (BisExchangeModel model : mController.getEntityList()) {
            if (getExchangeId(model) == selectedId) {
                selectedExchange = selectedId;
                break;
            }
        }
        Intent intent = new Intent("action_exchange_order_change");
        intent.putExtra("tag_exchange_ids", exchangeIds);
        intent.putExtra("tag_exchange_selected_exchange", selectedExchange);
        localBroadcast.sendBroadcast(intent);
        isChanged = false;
        setEditing(false);
        closeEditWindow();
    }

    private void closeEditWindow() {
        Fragment parent = getParentFragment();
        if (parent instanceof IContainEditFragment) {
            ((IContainEditFragment) parent).closeEditWindow();
        }
    }

    @Override
    protected View setWindowView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.drag_market_item, null);
    }

    @Override
    protected void refreshWindowView(View windowView, ViewAttr<BisExchangeModel> viewAttr,
                                     WindowManager.LayoutParams layoutParams) {
        // The floating copy is the cell plus BG_OFFSET on each side.
        layoutParams.width = viewAttr.getView().getWidth() + BG_OFFSET * 2;
        layoutParams.height = dragTableLayout.itemHeight + BG_OFFSET * 2;
        ((TextView) windowView.findViewById(R.id.market_name)).setText(
                viewAttr.getModel().getExchange().getShortName());
        windowView.findViewById(R.id.del_iv).setVisibility(View.GONE);
        windowView.findViewById(R.id.cjje_tv).setVisibility(View.GONE);
        windowView.findViewById(R.id.zdf_tv).setVisibility(View.GONE);
    }

    /**
     * A moved exchange counts as a change, and the grid turns to editing so it can be saved.
     */
    @Override
    protected void listChanged(int from, int to) {
        isChanged = true;
        setEditing(true);
    }

    @Override
    protected void clickItem(int position, View view) {
        BisExchangeModel model = mController.getItem(position);
        if (mController.isEditing()) {
            // The same rule as the delete mark: never the fixed entries, never the last exchange.
            if (!model.isIgnored() && mController.getValidCount() > 1) {
                removeExchange(model);
            }
        } else {
            // Only the tab changes: no ids, so the host does not rebuild its pages.
            Intent intent = new Intent("action_exchange_order_change");
            intent.putExtra("tag_exchange_selected_exchange", getExchangeId(model));
            localBroadcast.sendBroadcast(intent);
            closeEditWindow();
        }
    }

    @Override
    protected void pressedChangeBackground(View view) {
    }

    @Override
    protected void touchUpChangeBackground(View view) {
    }
}
