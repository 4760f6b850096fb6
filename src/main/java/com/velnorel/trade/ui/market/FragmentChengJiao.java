/*
 * Shows a trade-size breakdown as a pie chart plus a grid list of eight rows, four red and four
 * green. initView configures the chart and attaches the grid adapter; initData then fills both.
 * Colors are looked up by resource name at runtime. Pie slices are random values from 20 up to
 * 120, drawn again on each initData call. Every list row carries the amount 8282 and the ratio
 * "18%".
 */
package com.velnorel.trade.ui.market;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.market.MarketCjAdapter;
import com.velnorel.trade.model.MarketCjModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentChengJiao extends BaseFragment {

	/**
	 * The pie runs red 1 to 4 and then green 4 down to 1, so the two green 1 and red 1 extremes
	 * sit next to each other around the circle; the list below orders greens ascending instead.
	 */
	private String[] pieChartColorAry = new String[] { "cj_red_1", "cj_red_2", "cj_red_3", "cj_red_4", "cj_green_4", "cj_green_3", "cj_green_2", "cj_green_1" };
	private String[] listColorAry = new String[] { "cj_red_1", "cj_red_2", "cj_red_3", "cj_red_4", "cj_green_1", "cj_green_2", "cj_green_3", "cj_green_4" };
	/**
	 * Four size labels repeat for the red half and the green half; index i pairs with
	 * listColorAry[i].
	 */
	private String[] listLabelAry = new String[] { "特大", "大单", "中单", "小单", "特大", "大单", "中单", "小单" };

	@ViewInject("pieChart")
	private PieChart mPieChart;

	@ViewInject("cj_data_container")
	private CustomContainerGridLayout cjDataContainer;
	private MarketCjAdapter mAdapter;

	public static FragmentChengJiao newInstance() {
		return new FragmentChengJiao();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_fragment_cheng_jiao;
	}

	@Override
	protected void initView() {
		ViewInjectUtils.inject(this, mainView);


		mPieChart.setDrawHoleEnabled(false);
		mPieChart.setRotationEnabled(false);
		mPieChart.setDrawCenterText(false);
		mPieChart.setHighlightPerTapEnabled(false);
		mPieChart.setDescription("");
		mPieChart.setExtraOffsets(0, 0, 0, 0);

		// An angle of 270 starts the first slice at the top of the circle instead of at three
		// o'clock.
		mPieChart.setRotationAngle(270);

		mAdapter = new MarketCjAdapter(getActivity());
		cjDataContainer.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		// 初始化饼状图
		initPieChart();
		// 初始化cjList
		initCjList();
	}

	private void initCjList() {
		List<MarketCjModel> list = new ArrayList<MarketCjModel>();
		for (int i = 0; i < listColorAry.length; i++) {
			MarketCjModel cjModel = new MarketCjModel();
			// The color name is turned into a resource id at runtime, so a name without a matching
			// color resource fails here.
			cjModel.setColor(getResources().getColor(ResourceIdUtils.getColorId(getActivity(), listColorAry[i])));
			cjModel.setLabel(listLabelAry[i]);
			cjModel.setAmount(8282L);
			cjModel.setRatio("18%");
			list.add(cjModel);
		}
		mAdapter.addItems(list);
		mAdapter.notifyDataSetChanged();
	}

	private void initPieChart() {
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int i = 0; i < pieChartColorAry.length; i++) {
			colors.add(getResources().getColor(ResourceIdUtils.getColorId(getActivity(), pieChartColorAry[i])));
			// Math.random() yields [0, 1), so each slice value falls in [20, 120).
			yVals.add(new Entry((float) (Math.random() * 100) + 20, i));
			xVals.add("");
		}
		PieDataSet pieDataSet = new PieDataSet(yVals, "");
		pieDataSet.setSliceSpace(0f);
		pieDataSet.setHighlightEnabled(false);
		pieDataSet.setColors(colors);
		// This PieData constructor takes one x label per entry, so eight empty strings keep the
		// counts equal without showing labels.
		PieData data = new PieData(xVals, pieDataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		// Values are not drawn, so the formatter, text size and color above have no visible effect
		// unless this is turned on.
		data.setDrawValues(false);
		mPieChart.setData(data);
		mPieChart.getLegend().setEnabled(false);
		mPieChart.invalidate();
	}
}
