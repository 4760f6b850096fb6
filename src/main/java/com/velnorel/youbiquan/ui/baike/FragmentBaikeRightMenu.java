/*
 * Builds the drawer filter for the category on screen. notifyData stores the category id and
 * children, clears the selection, and rebuilds the views. A three-column top grid goes in
 * categoryLayout1. Picking a top entry either takes its id directly, when it has no children, or
 * takes its locate and builds a second grid of children in categoryLayout2, where a pick sets the
 * id. Confirm sends selectedCateId and selectedCateLocate to BaikeActivity.reloadData. Reset
 * clears or re-derives them and also reloads.
 */
package com.velnorel.youbiquan.ui.baike;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.adapter.baike.BaikeCategoryAdapter;
import com.zx.datamodels.goods.bean.entity.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

public class FragmentBaikeRightMenu extends BaseFragment {

	/**
	 * A category id equal to this labels the top header "地区" instead of "分类" and preselects the
	 * first top entry.
	 */
	private static final int YOUPIAO_CATE = 3;

	@ViewInject(R.id.category_layout_1)
	private LinearLayout categoryLayout1;

	@ViewInject(R.id.category_layout_2)
	private LinearLayout categoryLayout2;

	@ViewInject(com.velnorel.trade.R.id.reset_btn)
	private View resetBtn;

	@ViewInject(com.velnorel.base.R.id.sure_btn)
	private View sureBtn;

	/**
	 * Right-hand header texts that show the chosen top and child names. They stay null until
	 * refreshView or refreshChildCategory builds a header.
	 */
	private TextView rightTv;
	private TextView childRightTv;

	private LayoutInflater mInflater;

	private int cateId;

	private BaikeCategoryAdapter goodsCateAdapter;

	/**
	 * The child-grid adapter is null whenever no top entry with children has been chosen since the
	 * last notifyData. Reset uses this to pick its branch.
	 */
	private BaikeCategoryAdapter childGoodsCateAdapter;

	private List<GoodsCategory> mGoodsCategoryList = new ArrayList<GoodsCategory>();

	private int selectedCateId;
	private String selectedCateLocate;

	public static FragmentBaikeRightMenu newInstance() {
		return new FragmentBaikeRightMenu();
	}

	/**
	 * Called on every page change. Resetting the selection and both adapters means no choice
	 * carries over between categories. It relies on initStatus and initView having set mInflater
	 * and the injected layouts.
	 */
	public void notifyData(int cateId, List<GoodsCategory> goodsCategoryList) {
		this.cateId = cateId;
		selectedCateId = 0;
		selectedCateLocate = null;
		goodsCateAdapter = null;
		childGoodsCateAdapter = null;
		mGoodsCategoryList.clear();
		if (!CollectionsUtils.isEmpty(goodsCategoryList)) {
			mGoodsCategoryList.addAll(goodsCategoryList);
		}
		refreshView();
	}

	private void refreshView() {
		categoryLayout1.removeAllViews();
		categoryLayout2.removeAllViews();
		// An empty list leaves both sections blank and both adapters null.
		if (mGoodsCategoryList.size() > 0) {
			View cateTitleBar = mInflater.inflate(R.layout.main_term_title_bar,
					null);
			cateTitleBar.findViewById(R.id.term_left_icon).setVisibility(
					View.GONE);
			cateTitleBar.findViewById(R.id.term_right_icon).setVisibility(
					View.GONE);
			TextView leftTv = (TextView) cateTitleBar
					.findViewById(R.id.term_left_tv);
			rightTv = (TextView) cateTitleBar.findViewById(R.id.term_right_tv);
			rightTv.setTextColor(getResources().getColor(R.color.orange));

			// The label is chosen by the category id. For example, id 3 shows "地区" and any other
			// id shows "分类".
			if (cateId == YOUPIAO_CATE) {
				leftTv.setText("地区");
			} else {
				leftTv.setText("分类");
			}
			categoryLayout1.addView(cateTitleBar);
			CustomContainerGridLayout goodsContainer = new CustomContainerGridLayout(
					getActivity());
			goodsContainer.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			goodsContainer.setColumnCount(3);
			goodsContainer.setOrientation(LinearLayout.HORIZONTAL);
			goodsCateAdapter = new BaikeCategoryAdapter(getActivity());
			goodsContainer.setAdapter(goodsCateAdapter);
			goodsContainer
					.setOnItemClickListener(new CustomContainerGridLayout.OnItemClickListener() {

						@Override
						public void onItemClick(int position) {
							refreshChildCategory(position);
						}

					});
			goodsCateAdapter.addItems(mGoodsCategoryList);
			goodsCateAdapter.notifyDataSetChanged();
			categoryLayout1.addView(goodsContainer);
			// Preselecting entry 0 sets the filter straight away. If that entry has children,
			// selectedCateLocate is set; otherwise selectedCateId is set.
			if (cateId == YOUPIAO_CATE) {
				refreshChildCategory(0);
			}
		}
	}

	/**
	 * 刷新子分类
	 */
	private void refreshChildCategory(int position) {
		// Marks the chosen top entry and shows its name in the header.
		rightTv.setText(mGoodsCategoryList.get(position).getCateName());
		goodsCateAdapter.setCurCheckedPos(position);
		goodsCateAdapter.notifyDataSetChanged();
		List<GoodsCategory> childCategories = mGoodsCategoryList
				.get(position).getChildCategories();
		// A leaf category filters by its own id with no locate. A parent filters by its locate
		// with id 0 until a child is picked, and its children are laid out as a new grid.
		if (CollectionsUtils.isEmpty(childCategories)) {
			selectedCateId = IntegerUtils.parseToInt(mGoodsCategoryList
					.get(position).getCateId());
			selectedCateLocate = null;
		} else {
			selectedCateId = 0;
			selectedCateLocate = mGoodsCategoryList.get(position).getCateLocate();
			categoryLayout2.removeAllViews();
			View cateTitleBar = mInflater.inflate(R.layout.main_term_title_bar,
					null);
			cateTitleBar.findViewById(R.id.term_left_icon).setVisibility(
					View.GONE);
			cateTitleBar.findViewById(R.id.term_right_icon).setVisibility(
					View.GONE);
			TextView leftTv = (TextView) cateTitleBar
					.findViewById(R.id.term_left_tv);
			childRightTv = (TextView) cateTitleBar
					.findViewById(R.id.term_right_tv);
			childRightTv.setTextColor(getResources().getColor(R.color.orange));
			leftTv.setText("分类");
			categoryLayout2.addView(cateTitleBar);

			CustomContainerGridLayout goodsContainer = new CustomContainerGridLayout(
					getActivity());
			goodsContainer.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			goodsContainer.setColumnCount(3);
			goodsContainer.setOrientation(LinearLayout.HORIZONTAL);
			childGoodsCateAdapter = new BaikeCategoryAdapter(getActivity());
			goodsContainer.setAdapter(childGoodsCateAdapter);
			goodsContainer
					.setOnItemClickListener(new CustomContainerGridLayout.OnItemClickListener() {

						@Override
						public void onItemClick(int position) {
							// A child pick sets the id and keeps the parent's locate, so both
							// reach reloadData.
							childRightTv.setText(childGoodsCateAdapter
									.getItem(position).getCateName());
							selectedCateId = IntegerUtils
									.parseToInt(childGoodsCateAdapter
											.getItem(position).getCateId());
							childGoodsCateAdapter.setCurCheckedPos(position);
							childGoodsCateAdapter.notifyDataSetChanged();
						}
					});
			childGoodsCateAdapter.addItems(childCategories);
			childGoodsCateAdapter.notifyDataSetChanged();
			categoryLayout2.addView(goodsContainer);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_baike_right_menu;
	}

	@Override
	protected boolean initStatus() {
		mInflater = LayoutInflater.from(getActivity());

		return true;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this, mainView);
	}

	@Override
	protected void initEvent() {
		resetBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.velnorel.base.R.id.sure_btn:
			((BaikeActivity) getActivity()).reloadData(selectedCateId, selectedCateLocate);
			break;
		case com.velnorel.trade.R.id.reset_btn:
			// After clearing, if a child grid exists, top entry 0 is re-chosen through
			// refreshChildCategory. That sets the id or locate from entry 0 again, so the reload
			// may not send 0 and null. Otherwise the top grid is unmarked.
			selectedCateId = 0;
			selectedCateLocate = null;
			if (goodsCateAdapter != null) {
				if (childGoodsCateAdapter != null) {
					goodsCateAdapter.setCurCheckedPos(0);
					refreshChildCategory(0);
				} else {
					goodsCateAdapter.setCurCheckedPos(-1);
				}
				goodsCateAdapter.notifyDataSetChanged();
			}
			if (childGoodsCateAdapter != null) {
				childGoodsCateAdapter.setCurCheckedPos(-1);
				childGoodsCateAdapter.notifyDataSetChanged();
			}
			// The header text is cleared even if refreshChildCategory just wrote entry 0's name
			// into it.
			if (rightTv != null) {
				rightTv.setText("");
			}
			((BaikeActivity) getActivity()).reloadData(selectedCateId, selectedCateLocate);
			break;
		default:
			break;
		}
	}

}
