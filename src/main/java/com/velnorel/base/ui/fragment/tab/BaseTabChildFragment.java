/*
 * Tab page that loads its content lazily: it reads its tab index from the arguments, loads on
 * creation only if it is the container's current tab, and otherwise loads on the first showPage.
 * isInit records that a load was started, and isNetworkExp that it started offline, so a later
 * showPage retries once connectivity returns.
 */
package com.velnorel.base.ui.fragment.tab;

import android.os.Bundle;
import android.widget.AbsListView;

import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.NetworkUtils;

public abstract class BaseTabChildFragment extends BaseFragment implements  ScrollTabHolder, OnHeaderViewResizeListener, IFragmentShowListener{

    protected ScrollTabHolder mScrollTabHolder;
    
    protected static final String CUR_PAGE = "cur_page";
    
    protected int curPage;
    
    protected boolean isInit;
    
    protected boolean isNetworkExp;
    
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	protected int getLoadingViewId() {
		return ResourceIdUtils.getViewId(getActivity(), "page_loading_view");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value,int pagePosition) {
		
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		
	}

	public boolean isShowing() {
		// Requires the parent to be a BaseTabContainerFragment; any other parent fails the cast.
		return curPage == ((BaseTabContainerFragment)getParentFragment()).getCurrentIndex();
	}
	
	@Override
	protected boolean initStatus() {
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments curPage keeps its default of 0.
			this.curPage = args.getInt(CUR_PAGE);
		}
		return true;
	}

	@Override
	protected void initData() {
		showLoadingView();
		//第一帧初始化数据
		if(curPage ==((BaseTabContainerFragment) getParentFragment())
				.getCurrentIndex()){
			loadContent();
		}
	}

	@Override
	public void showPage() {
		if(isInit){
			hideLoadingView();
			// Already loaded: reload only if the earlier attempt was offline and the device is now
			// connected.
			if(isNetworkExp && NetworkUtils.isConnected(getActivity())){
				loadContent();
			}
		}else{
			loadContent();
		}
	}

	@Override
	public void hidePage() {
		
	}
	
	protected void loadContent(){
		// When detached, nothing runs and isInit stays false, so the next showPage tries again.
		if(getActivity() != null){
			isInit = true;
			if(NetworkUtils.isNotConnected(getActivity())){
				isNetworkExp = true;
			}else{
				isNetworkExp = false;
			}
			loadData("network_else_cache");
		}
	}
	
	protected abstract void loadData(String cacheMode);
	
}
