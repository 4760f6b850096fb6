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
import com.velnorel.base.model.BisMarketModel;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.market.MarketController;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.market.utils.MarketUtils;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Market;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of the market tab's followed markets, shown over FragmentCollectionsMain: the followed
 * ones (after the fixed 全部) in a grid that a long press reorders and, while editing, a tap
 * removes from; the others below, where a tap adds one. Outside editing a tap on a followed market
 * selects its tab. 完成 saves the order (pref_market_ids, and market/follow when logged in),
 * broadcasts action_market_order_change and closes the editor.
 */
public class FragmentEditMarkets extends DragTableViewFragment<BisMarketModel> {

    private static final String EXTRA_MARKETS = "extra_markets";
    private static final String EXTRA_SELECTED_ID = "extra_selected_id";

    /**
     * The host's own list, so markets it loads later are seen here too.
     */
    private ArrayList<Market> allMarkets;
    private int selectedId;

    private MarketController mController;
    private TextView editBtn;
    private GridLayout unfollowedContainer;
    private List<BisMarketModel> unfollowedMarkets = new ArrayList<>();
    private boolean isChanged;

    /**
     * @param selectedId the market of the host's current tab (-1 for 全部)
     */
    public static FragmentEditMarkets newInstance(ArrayList<Market> markets, int selectedId) {
        FragmentEditMarkets fragment = new FragmentEditMarkets();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MARKETS, markets);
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
            allMarkets = (ArrayList<Market>) args.getSerializable(EXTRA_MARKETS);
            selectedId = args.getInt(EXTRA_SELECTED_ID, -1);
        }
        if (allMarkets == null) {
            allMarkets = new ArrayList<>();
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
        mController = new MarketController(this);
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

    private String getFollowedMarketIds() {
        if (UserPrefManager.isLogin(getActivity())) {
            return UserPrefManager.getStringValue(getActivity(), "pref_market_ids");
        } else {
            return CommonStatusPrefManager.getStringValue(getActivity(), "pref_market_ids");
        }
    }

    private void refreshData() {
        String followedMarketIds = getFollowedMarketIds();
        List<BisMarketModel> followedMarkets = MarketUtils.getCollectionsFollowedMarkets(getActivity(), allMarkets,
                followedMarketIds);
        for (BisMarketModel model : followedMarkets) {
            model.setIsSelected(getMarketId(model) == selectedId);
        }
        unfollowedMarkets.clear();
        unfollowedMarkets.addAll(MarketUtils.getUnfollowedMarkets(getActivity(), allMarkets, followedMarketIds));
        isChanged = false;
        mController.setEditing(false);
        mController.notifyDataSetChanged(followedMarkets);
        refreshUnfollowedContainer();
        refreshEditBtn();
    }

    private int getMarketId(BisMarketModel model) {
        return IntegerUtils.parseToInt(model.getMarketPriceHD().getMarketInfo().getMarketId());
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
     * One chip per market not followed; a tap moves it to the end of the followed ones.
     */
    private void refreshUnfollowedContainer() {
        unfollowedContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int itemWidth = (screenWidth - unfollowedContainer.getPaddingLeft() - unfollowedContainer.getPaddingRight())
                / unfollowedContainer.getColumnCount();
        for (int i = 0; i < unfollowedMarkets.size(); i++) {
            final BisMarketModel model = unfollowedMarkets.get(i);
            View itemView = inflater.inflate(R.layout.app_row_market_simple_item, unfollowedContainer, false);
            TextView marketNameTv = (TextView) itemView.findViewById(R.id.market_name);
            marketNameTv.setText(model.getMarketPriceHD().getMarketInfo().getShortName());
            marketNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMarket(model);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = itemWidth;
            itemView.setLayoutParams(lp);
            unfollowedContainer.addView(itemView);
        }
    }

    private void addMarket(BisMarketModel model) {
        unfollowedMarkets.remove(model);
        List<BisMarketModel> followedMarkets = new ArrayList<>(mController.getEntityList());
        followedMarkets.add(model);
        isChanged = true;
        mController.setEditing(true);
        mController.notifyDataSetChanged(followedMarkets);
        refreshUnfollowedContainer();
        refreshEditBtn();
    }

    private void removeMarket(BisMarketModel model) {
        model.setIsSelected(false);
        mController.removeItem(model);
        unfollowedMarkets.add(model);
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
        for (BisMarketModel model : mController.getEntityList()) {
            if (!model.isIgnored()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(getMarketId(model));
            }
        }
        if (UserPrefManager.isLogin(getActivity())) {
            tipDialog.showLoadingDialog("保存中..");
            YbqApiClient.updateMarketsOrder(getActivity(), ids.toString(), new ResponseListener<Response>() {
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
     * The host keeps its current tab when that market is still followed, and goes to its first
     * tab (0) otherwise.
     */
    private void applyOrder(String marketIds) {
        if (getActivity() == null) {
            return;
        }
        if (UserPrefManager.isLogin(getActivity())) {
            UserPrefManager.saveStringInfo(getActivity(), "pref_market_ids", marketIds);
        } else {
            CommonStatusPrefManager.saveStringInfo(getActivity(), "pref_market_ids", marketIds);
        }
        int selectedMarket = 0;
        for (BisMarketModel model : mController.getEntityList()) {
            if (getMarketId(model) == selectedId) {
                selectedMarket = selectedId;
                break;
            }
        }
        Intent intent = new Intent("action_market_order_change");
        intent.putExtra("tag_market_ids", marketIds);
        intent.putExtra("tag_market_selected_market", selectedMarket);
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
    protected void refreshWindowView(View windowView, ViewAttr<BisMarketModel> viewAttr,
                                     WindowManager.LayoutParams layoutParams) {
        // The floating copy is the cell plus BG_OFFSET on each side.
        layoutParams.width = viewAttr.getView().getWidth() + BG_OFFSET * 2;
        layoutParams.height = dragTableLayout.itemHeight + BG_OFFSET * 2;
        ((TextView) windowView.findViewById(R.id.market_name)).setText(
                viewAttr.getModel().getMarketPriceHD().getMarketInfo().getShortName());
        windowView.findViewById(R.id.del_iv).setVisibility(View.GONE);
        windowView.findViewById(R.id.cjje_tv).setVisibility(View.GONE);
        windowView.findViewById(R.id.zdf_tv).setVisibility(View.GONE);
    }

    /**
     * A moved market counts as a change, and the grid turns to editing so it can be saved.
     */
    @Override
    protected void listChanged(int from, int to) {
        isChanged = true;
        setEditing(true);
    }

    @Override
    protected void clickItem(int position, View view) {
        BisMarketModel model = mController.getItem(position);
        if (mController.isEditing()) {
            // The same rule as the delete mark: never 全部, never the last market.
            if (!model.isIgnored() && mController.getValidCount() > 1) {
                removeMarket(model);
            }
        } else {
            // Only the tab changes: no ids, so the host does not rebuild its pages.
            Intent intent = new Intent("action_market_order_change");
            intent.putExtra("tag_market_selected_market", getMarketId(model));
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
