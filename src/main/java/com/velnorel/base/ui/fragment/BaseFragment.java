/*
 * Base for fragments that inflate their layout once and reuse it whenever the view is recreated.
 * onCreateView inflates getLayoutId only while mainView is null, sets up the named toolbar, and
 * then runs initView, initNavigationBar, initEvent and initData in that order. It also calls
 * onCreateViewProxy on every pass, flagged true only for the first. onCreate registers a local
 * broadcast receiver for the actions that subclasses add in addReceiver and routes each matching
 * intent to doReceiver. onDestroy unregisters that receiver, and onStart/onStop start and stop the
 * loading animations.
 */
package com.velnorel.base.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.LoadingImageView;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.base.widget.toolbar.CustomToolbar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * The view is kept across onDestroyView so the next onCreateView returns the same instance
	 * instead of inflating again.
	 */
	protected View mainView;

	/**
	 * 公用的返回按钮View
	 */
	protected CustomToolbar toolbar;

	protected boolean isFragmentAdded;

	protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			doReceiver(intent);
		}
	};

	private IntentFilter filter;
	protected LocalBroadcastManager localBroadcast;
	protected TipsBaseDialog tipDialog;
	protected LoadingImageView filterChooseLoadingView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册广播接收器
		localBroadcast = LocalBroadcastManager.getInstance(getActivity());
		filter = new IntentFilter();
		// Subclasses add their actions here, before the filter is registered on the next line.
		addReceiver(filter);
		localBroadcast.registerReceiver(receiver, filter);
		tipDialog = new TipsBaseDialog(getActivity());
	}

	protected void createBackView() {
		if (null != toolbar) {
			// The icon is resolved by drawable name, and tapping it finishes the host activity.
			toolbar.setNavigationIcon(ResourceIdUtils.getDrawableId(getActivity(), "app_titlebar_back"));
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		boolean isFirstCreateView = false;

		if (mainView == null) {
			isFirstCreateView = true;
		}
		if (isFirstCreateView) {
			int layoutId = getLayoutId();
			// A non-positive id skips both inflation and the toolbar lookup.
			if (layoutId > 0) {
				// The layout is inflated with no parent so the same view can be attached to a new
				// container later, which means the XML root's layout params are not applied.
				mainView = inflater.inflate(layoutId, null);
				toolbar = (CustomToolbar) findViewByIdInLibrary("navigationBar");
				if (toolbar != null) {
					if (hideTitleBar()) {
						toolbar.setVisibility(View.GONE);
					} else {
						toolbar.setVisibility(View.VISIBLE);
					}
				}
			}

			// Returning false here skips the loading-view lookup, the init hooks,
			// onCreateViewProxy and isFragmentAdded. Because mainView is now set, later
			// onCreateView calls never retry those hooks.
			if (!initStatus()) {
				return mainView;
			}

			mLoadingView = mainView.findViewById(getLoadingViewId());
			initView();
			initNavigationBar();
			initEvent();
			initData();
		}
		// This runs on every view creation that reaches it, with true only on the first.
		onCreateViewProxy(isFirstCreateView);

		isFragmentAdded = true;

		return mainView;
	}

	protected boolean hideTitleBar() {
		return false;
	}

	protected int getLoadingViewId() {
		return ResourceIdUtils.getViewId(getActivity(), "loading_view");
	}

	protected boolean initStatus() {

		return true;
	}

	protected void initNavigationBar() {
	}

	protected void initView() {
	}

	protected void initEvent() {

	}

	protected void initData() {

	}

	protected abstract int getLayoutId();

	protected void onCreateViewProxy(boolean firstCreate) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// The shared loading view is restarted only if it is still visible, while
		// filterChooseLoadingView is started whenever it exists.
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			if (mLoadingView instanceof LoadingImageView) {
				((LoadingImageView) mLoadingView).start();
			}
		}
		if (filterChooseLoadingView != null) {
			filterChooseLoadingView.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The animation is stopped regardless of visibility.
		if (mLoadingView != null) {
			if (mLoadingView instanceof LoadingImageView) {
				((LoadingImageView) mLoadingView).stop();
			}
		}
		if (filterChooseLoadingView != null) {
			filterChooseLoadingView.stop();
		}
	}

	/**
	 * 加载动画
	 */
	protected View mLoadingView;

	protected void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			if (mLoadingView instanceof LoadingImageView) {
				((LoadingImageView) mLoadingView).start();
			}
		}
	}
	
	protected void hideLoadingView() {
		if (mLoadingView != null) {
			// This only hides the view. The animation keeps its state until onStop stops it.
			mLoadingView.setVisibility(View.GONE);
		}
	}

	protected void showLoadingView(LoadingImageView loadingView) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
		}
	}

	protected void hideLoadingView(LoadingImageView loadingView) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	protected void addReceiver(IntentFilter filter) {
	}

	protected void doReceiver(Intent intent) {
	}

	public void showKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks the input method to show for this specific view.
		imm.showSoftInput(view, 0);
	}

	/**
	 * 输入法切换
	 * 
	 */
	protected void showKeyBoard() {
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// This toggles rather than shows, so a keyboard that is already visible may be hidden
			// instead.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** 隐藏键盘 */
	protected void hideKeyBoard() {
		if (getActivity() != null) {
			// The window token comes from the currently focused view, so nothing happens when no
			// view has focus.
			View localView = getActivity().getCurrentFocus();
			if (localView != null) {
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localView.getWindowToken(), 0);
			}
		}
	}
	
	protected View findViewByIdInLibrary(String idStr) {
		// The id is looked up by resource name, and the result is null before mainView exists.
		return mainView == null ? null : mainView.findViewById(ResourceIdUtils.getViewId(getActivity(), idStr));
	}

	protected View findViewByIdInLibrary(View parent, String idStr) {
		return parent == null ? null : parent.findViewById(ResourceIdUtils.getViewId(getActivity(), idStr));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (localBroadcast != null) {
			localBroadcast.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroyView() {
		// Detach the reused main view from its old parent
		if (mainView != null && mainView.getParent() != null) {
			((ViewGroup) mainView.getParent()).removeView(mainView);
		}
		super.onDestroyView();

		// This is cleared after the view is detached, mirroring the true set at the end of
		// onCreateView.
		isFragmentAdded = false;
	}
}
