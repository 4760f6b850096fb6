/*
 * Uses a layout that has a fixed head area: after the base views are set up, the FrameLayout named
 * app_layout_page_list_head is passed to initHeadView so subclasses can fill it.
 */
package com.velnorel.base.ui.fragment.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnorel.base.utils.ResourceIdUtils;

public abstract class PagingListByTabFragmentWithHead extends PagingListByTabFragment {

    private View headView;

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(getActivity(), "app_layout_page_list_with_head");
    }

    @Override
    protected void initView() {
        super.initView();
        ViewGroup headView = (FrameLayout) findViewByIdInLibrary("app_layout_page_list_head");
        initHeadView(headView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    protected abstract void initHeadView(ViewGroup headView);
}
