/*
 * Hosts two offer list pages for one user, a sell tab and a buy tab, with labels that depend on
 * whether that user is the signed-in user. The user id travels from newInstance through the
 * arguments to initStatus, and then into each page that getListFragment builds.
 */
package com.velnorel.trusteeship.ui;

import android.os.Bundle;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOfferListTabFragment extends BaseTabContainerFragment<TrusteeshipOfferListFragment> {


    private TrusteeshipOfferListFragment trusteeshipOfferListFragment;
    /**
     * Only handed to pages created after it is set, so it must be set before the tabs are built.
     */
    private TrusteeshipOfferListFragment.OnCustomItemClickListener onCustomItemClickListener;
    private long uid;

    public void setOnCustomItemClickListener(TrusteeshipOfferListFragment.OnCustomItemClickListener onCustomItemClickListener) {
        this.onCustomItemClickListener = onCustomItemClickListener;
    }


    public TrusteeshipOfferListTabFragment() {
    }


    public static TrusteeshipOfferListTabFragment newInstance(long uid) {
        Bundle args = new Bundle();
        args.putLong("extra_uid",uid);
        TrusteeshipOfferListTabFragment fragment = new TrusteeshipOfferListTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected TrusteeshipOfferListFragment getListFragment(int position) {
        // The tab position becomes the page's cur_page, so position 0 lists sell offers and
        // position 1 lists buy offers.
        trusteeshipOfferListFragment = TrusteeshipOfferListFragment.newInstance(position,uid);
        if(onCustomItemClickListener != null){
            trusteeshipOfferListFragment.setOnCustomItemClickListener(onCustomItemClickListener);
        }
        return trusteeshipOfferListFragment;
    }

    @Override
    protected boolean initStatus() {
        super.initStatus();
        Bundle bundle = getArguments();
        if(bundle != null){
            uid = bundle.getLong("extra_uid");
        }

        return true;
    }

    @Override
    protected List<String> initTab() {
        // Exactly two labels, in the same order as the sell and buy pages.
        List<String> tabNames = new ArrayList<>();
        if(UserPrefManager.isSelf(getActivity(), uid)){
            tabNames.add("我的出售");
            tabNames.add("我的求购");
        }else{
            tabNames.add("TA的出售");
            tabNames.add("TA的求购");
        }
        return tabNames;
    }


}
