/*
 * The trusteeship store screen has four tabs and two action buttons. Tabs 0 to 2 are product lists
 * built with their position, and tab 3 is the deal history. Both buttons follow the same path:
 * ensure the user is logged in, check single authorization for the type, then open
 * TrusteeshipChooseStockActivity with that type. The buy button uses type 10 and the sale button
 * uses type 11.
 */
package com.velnorel.trusteeship.ui;

import android.view.View;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.ActionButtonContainer;
import com.velnorel.trusteeship.utils.TrusteeshipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 托管商城的主题界面
 * 全部和求购、出售、成交
 */
public class TrusteeshipStoreMainFragment extends BaseTabContainerFragment<PagingListByTabFragment> {
    /**
     * These ids tell the two action buttons apart inside the ActionButtonContainer.
     */
    private static final int ACTION_BTN_BUY = 100;
    private static final int ACTION_BTN_SALE = 101;

    public static TrusteeshipStoreMainFragment newInstance() {
        return new TrusteeshipStoreMainFragment();
    }

    @Override
    protected PagingListByTabFragment getListFragment(int position) {
        // The positions follow initTab: 0 is "全部", 1 is "求购", 2 is "出售" and 3 is "成交". Any
        // position of 3 or higher gives the deal history, which always reports page 3.
        return position < 3 ? TrusteeshipStoreProductListFragment.newInstance(position) : TrusteeshipStoreDealHistoryFragment.newInstance();
    }

    @Override
    protected List<String> initTab() {
        List<String> titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("求购");
        titleList.add("出售");
        titleList.add("成交");
        return titleList;
    }

    @Override
    public boolean getScrollHeadViewEnable() {
        return false;
    }

    @Override
    protected List<ActionButtonContainer.ActionButtonModel> initActionButton() {
        List<ActionButtonContainer.ActionButtonModel> modelList=new ArrayList<>();
        ActionButtonContainer.ActionButtonModel buyModel=new ActionButtonContainer.ActionButtonModel();
        buyModel.setTitle("我要求购");
        buyModel.setColor(ResourceIdUtils.getColorId(getActivity(),"c_666"));
        buyModel.setId(ACTION_BTN_BUY);
        buyModel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authorization check and screen opening appear on both paths. They run
                // directly when isLogin returns true, and from the listener's success callback
                // when it does not. Either way, opening needs checkTrusteeshipSingleAuth for type
                // 10 to pass.
                if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isRegister) {
                        if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 10)) {
                            TrusteeshipChooseStockActivity.enterActivity(getActivity(), 10);
                        }
                    }
                })) {
                    if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 10)) {
                        TrusteeshipChooseStockActivity.enterActivity(getActivity(), 10);
                    }
                }

            }
        });
        modelList.add(buyModel);
        ActionButtonContainer.ActionButtonModel saleModel=new ActionButtonContainer.ActionButtonModel();
        saleModel.setTitle("我要出售");
        saleModel.setColor(ResourceIdUtils.getColorId(getActivity(),"c_666"));
        saleModel.setId(ACTION_BTN_SALE);
        saleModel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the buy button, but with type 11 for both the authorization check
                // and the stock chooser.
                if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isRegister) {
                        if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 11)) {
                            TrusteeshipChooseStockActivity.enterActivity(getActivity(), 11);
                        }
                    }
                })) {
                    if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(), 11)) {
                        TrusteeshipChooseStockActivity.enterActivity(getActivity(), 11);
                    }
                }
            }
        });
        modelList.add(saleModel);
        return modelList;
    }
}
