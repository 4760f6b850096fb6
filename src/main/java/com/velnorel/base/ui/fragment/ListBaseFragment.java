/*
 * Provides an abstract list screen with pull-to-refresh and an optional load-more footer, whose
 * two inner response listeners share the fragment's page counter and pos cursor. Pulling to
 * refresh resets page and pos, and the footer's more action increments page; subclasses send the
 * request and pass in one of the listeners. On success a listener extracts a List from the
 * response by reflection, clears the adapter when page is 0, appends the items, shows or hides the
 * empty alert, updates the footer from isEnded and stores the response's start position in pos. On
 * failure it rolls page back by one and shows a network or server error only while the adapter is
 * empty.
 */
package com.velnorel.base.ui.fragment;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.FootView;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.base.widget.pullToRefresh.base.RefreshableListView;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.zx.datamodels.common.entity.ObjWithOrder;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 类表抽象页面基类
 */
public abstract class ListBaseFragment extends BaseFragment {
    /**
     * Zero-based page counter; the listeners treat page 0 as a replacement of the list rather than
     * an append.
     */
    protected  int page = 0;
    /**
     * Cursor taken from the last handled response's getStartPos; updateLoad sets it back to null.
     */
    protected  String pos;
    protected PullRefreshListView mListView;

    protected PageAlertView mAlertView;


    /**
     * Works only after initView has built the footer, which happens only when isPaging returns
     * true; otherwise the call does nothing.
     */
    public void setFootViewTextSize(int textSize) {
        if (mFootView != null) {
            mFootView.setFootViewTextSize(textSize);
        }
    }

    protected FootView mFootView;

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(getActivity(), "app_layout_list");
    }

    @Override
    protected void initView() {
      
        mAlertView = (PageAlertView) mainView
                .findViewById(getAlertViewId());

        mListView = (PullRefreshListView) mainView
                .findViewById(getListViewId());
        // initEvent dereferences mFootView under the same isPaging check, so a subclass must
        // return the same value both times.
        if(isPaging()){
        	mFootView = new FootView(getActivity(), mListView);
        	mListView.addFooterView(mFootView);
        }
        
    }

    protected int getListViewId(){
    	return ResourceIdUtils.getViewId(getActivity(), "listView");
    }
    
    protected int getAlertViewId() {
    	return ResourceIdUtils.getViewId(getActivity(), "alert");
	}

	@Override
    protected void initEvent() {
		if(isPaging()){
			mFootView.setOnMoreListener(new FootView.OnMoreListener() {
	            @Override
	            public void getMore() {
	                loadMore();
	            }
	        });
		}

        // Starting a pull-to-refresh resets paging through updateLoad; the finish callback does
        // nothing.
        mListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdateStart() {
                updateLoad();
            }

            @Override
            public void onUpdateFinish() {
            }
        });
    }

    protected boolean isPaging(){
    	return true;
    }
    
    /**
     * Only advances the counter; an override should increment before sending its request, because
     * the listeners read page when the response arrives.
     */
    protected void loadMore(){
    	page++;
    }
    
    /**
     * Resetting page to 0 makes the next successful response clear the adapter instead of
     * appending.
     */
    protected void updateLoad(){
    	page = 0;
        pos = null;
    }

    /**
     * Listener for responses whose list comes from a public getData method; alertStr and alertIcon
     * are shown when the first page comes back empty.
     */
    public abstract class CustomResponseListener<T extends DataResponse> extends ResponseListener<T> {
        private ListBaseAdapter mAdapter;

        private String alertStr;

        private int alertIcon;

        public CustomResponseListener(ListBaseAdapter adapter,String str,int icon) {
            mAdapter = adapter;
            this.alertStr = str;
            this.alertIcon = icon;
        }

        @Override
        public void onSuccess(T t) {
            if (t.success()) {
                Class<?> clazz = t.getClass();
                Object listResp = null;
                try {
                    // Takes the first public method named getData, whatever its parameters; if
                    // invoking it throws, the exception is printed and listResp stays null.
                    String methodName = "getData";
                    Method[] method = clazz.getMethods();
                    for (int i = 0; i < method.length; i++) {
                        Method m = method[i];
                        if (methodName.equals(m.getName())) {
                            listResp = m.invoke(t);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the data is not a List or there is no adapter, nothing is updated: not the
                // list, the footer, nor pos.
                if (listResp instanceof List && mAdapter != null) {
                    List list = (List)listResp;
                    // Example: after a refresh page is 0 and the old rows are cleared; with page 2
                    // the new rows are appended.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    if(mAlertView != null){
                    	// The empty alert appears only for an empty first page; an empty later
                    	// page just hides the alert.
                    	if(page == 0 && CollectionsUtils.isEmpty(list)){
                    		mAlertView.show(alertStr,alertIcon);
                    	}else{
                    		mAlertView.hide();
                    	}
                    }
                    if (list != null) {
                                mAdapter.addItems(list);
                                mAdapter.notifyDataSetChanged();
                    }
                    if(isPaging() && mFootView != null){
                    	// An ended result hides the footer; otherwise the footer is reset so the
                    	// user can request the next page.
                    	if (t.isEnded()) {
                            mFootView.refreshMoreOverHideFoot();
                        } else {
                            mFootView.refreshMoreOver(false);
                        }
                    }
                    pos = t.getStartPos();
                }
            } else {
                // A response that reports failure goes through the same error path, with a null
                // VolleyError.
                onFail(null);
            }
        }

        @Override
        public void onFail(VolleyError error) {
            // Error views appear only when no rows are shown, so a failed later page keeps the
            // existing rows visible; mAdapter is dereferenced here without a null check.
            if (mAlertView != null && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(getActivity())) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }
            // Undoes loadMore's increment so a retry asks for the same page: a failure with page 3
            // returns it to 2, and the next loadMore requests 3 again. Page 0 stays 0.
            if (page > 0) {
                page--;
            }
            if(mFootView != null && isPaging()){
            	 if (mAdapter.getCount() == 0) {
                     mFootView.refreshMoreOverHideFoot();
                 } else {
                     // With rows already shown, the footer offers a tap-to-reload retry instead of
                     // hiding.
                     mFootView.refreshMoreOver("点击重新加载", true);
                 }
            }
           
        }

        @Override
        public void onFinish() {
            // Runs after either outcome, ending the loading view and the pull-to-refresh
            // animation.
            hideLoadingView();
            if (mListView != null){
                mListView.stopUpdate();
            }
        }
    }

    /**
     * Same flow as CustomResponseListener, but the list sits one level deeper: field names a
     * getter on ZxSearchResultWithOrder that returns an ObjWithOrder, whose getData holds the
     * items.
     */
    public abstract class CustomSearchResponseListener<T extends DataResponse<ZxSearchResultWithOrder>>
            extends ResponseListener<T> {
        private ListBaseAdapter mAdapter;

        private String field;

        private int alertIcon;

        private String alertStr;

        public CustomSearchResponseListener(ListBaseAdapter adapter,String field,String str,int icon) {
            mAdapter = adapter;
            this.field = field;
            this.alertStr = str;
            this.alertIcon = icon;
        }

        @Override
        public void onSuccess(T t) {
            if (t.success()) {
                Object listResp = null;
                try {
                    ZxSearchResultWithOrder result = t.getData();
                    // field must match the method name exactly; a null field throws here, which
                    // the catch turns into a null listResp.
                    String methodName = this.field;
                    Method[] method = result.getClass().getMethods();
                    for (int i = 0; i < method.length; i++) {
                        Method m = method[i];
                        if (methodName.equals(m.getName())) {
                            listResp = m.invoke(result);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // instanceof is already false for null, so the null test adds nothing.
                if (listResp instanceof ObjWithOrder && listResp != null) {
                    Object data = ((ObjWithOrder)listResp).getData();
                    if (data instanceof List && mAdapter != null) {
                        List list = (List) data;
                        if (page == 0) {
                            mAdapter.clear();
                        }
                        if(mAlertView != null){
                        	if(page == 0 && CollectionsUtils.isEmpty(list)){
                        		mAlertView.show(alertStr,alertIcon);
                        	}else{
                        		mAlertView.hide();
                        	}
                        }
                        if (list != null) {
                                    mAdapter.addItems(list);
                                    mAdapter.notifyDataSetChanged();
                        }
                        if(isPaging() && mFootView != null){
                        	if (t.isEnded()) {
                                mFootView.refreshMoreOverHideFoot();
                            } else {
                                mFootView.refreshMoreOver(false);
                            }
                        }
                        pos = t.getStartPos();
                    }
                }
            } else {
                onFail(null);
            }
        }

        @Override
        public void onFail(VolleyError error) {
            if (mAlertView != null && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(getActivity())) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }
            if (page > 0) {
                page--;
            }
            if(mFootView != null && isPaging()){
           	 if (mAdapter.getCount() == 0) {
                    mFootView.refreshMoreOverHideFoot();
                } else {
                    mFootView.refreshMoreOver("点击重新加载", true);
                }
           }

        }

        @Override
        public void onFinish() {
            hideLoadingView();
            if (mListView != null) {
                mListView.stopUpdate();
            }

        }
    }
}
