/*
 * Draws a daily K-line as two stacked combined charts: price candles with MA5, MA10 and MA20 lines
 * on top, and volume bars underneath. A caller loads KData with addItems or updateItems and then
 * calls refreshData, which rebuilds both charts from entityList over one shared xVals label list.
 * Every touch is sent to both charts, so they pan and zoom together. A long press turns on a
 * crosshair that shows the MA values and a volume label, and this mode is cleared 1200 ms after
 * the gesture ends. Zooming out to near the minimum, or dragging to the left edge, calls
 * OnChartControlListener once; it is not called again until finishPaging clears isRefreshing.
 */
package com.velnorel.trade.widget.kline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trade.R;
import com.velnorel.trade.utils.kline.CustomCombinedChart;
import com.velnorel.trade.utils.kline.KLineUtils;
import com.zx.datamodels.quote.entity.KData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 日k线
 */
public class DayKLineView extends RelativeLayout {

    /**
     * Serves as the default page size for the first zoom, and as the minimum number of x labels
     * that refreshData pads to.
     */
    private static final int MIN_SHOW_PAGE_SIZE = 80;//默认显示80个坐标
    private static final float RATIO = 1.1f;
    private static final float AXIS_LINE_WIDTH = 0.4f;
    private static final float LINE_WIDTH = 0.8f;
    private static final int TEXTSIZE = 9;//字体大小
    /**
     * Time in milliseconds that the crosshair stays visible after the finger lifts.
     */
    private static final int HIGHLIGHT_DURATION = 1200;//高亮时间

    private LayoutInflater mLayoutInflater;
    private CustomCombinedChart candleChart;
    private CustomCombinedChart barChart;
    private TextView ma5Tv;
    private TextView ma10Tv;
    private TextView ma20Tv;
    private TextView cjlTv;
    private View loadingView;

    /**
     * Transparent limit line on the bar chart's left axis that only carries the selected bar's
     * volume as its label; it is replaced on every selection.
     */
    private LimitLine cjlLimitLine;
    /**
     * Transparent limit line whose label shows the largest volume in the visible range;
     * refreshBarLeftVals replaces it.
     */
    private LimitLine maxCjlLimitLine;

    private int textColor;//字体颜色值
    private int lineColor;//线的颜色值

    /**
     * Number of entries meant to fit on one screen; calculateScale uses it when preSize is 0.
     */
    private int pageShowSize = MIN_SHOW_PAGE_SIZE;//每页显示的数量
    //X轴数据
    private ArrayList<String> xVals = new ArrayList<>();
    /**
     * Source data; the position of an item in this list is its x index in both charts.
     */
    private List<KData> entityList = new ArrayList<>();
    /**
     * Kept separate from mHandler, so the removeCallbacksAndMessages call at gesture start does
     * not cancel the delayed refresh steps.
     */
    private Handler refreshDataHandler = new Handler();
    /**
     * Entry count before the latest add or update; 0 means not yet recorded. refreshData reads it
     * through calculateScale and then resets it.
     */
    private int preSize;//上一屏数据的size
    /**
     * Scale and translation from the previous gesture callback, used to tell the direction of
     * motion.
     */
    private float preScaleX;
    private float preTransX;
    /**
     * Set when a paging callback fires, so it fires only once; finishPaging clears it.
     */
    private boolean isRefreshing;
    /**
     * True while the long-press crosshair is shown; dragging is disabled during that time.
     */
    private boolean isShowHighlight;

    /**
     * 是否有按下事件
     */
    private boolean isPressed;

    /**
     * 事件操作监听器
     */
    private OnChartActionListener onChartActionListener;
    private OnChartControlListener onChartControlListener;

    /**
     * Holds the delayed crosshair-clear task; every new gesture start empties it.
     */
    private Handler mHandler = new Handler();

    /**
     * The one- and two-argument constructors chain into this one, so init runs exactly once for
     * each instance.
     */
    public DayKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 完成分页加载
     */
    public void finishPaging() {
        // Must be called once more data has loaded; until then, scaleToMin and dragToEdge are not
        // called again.
        isRefreshing = false;
    }

    /**
     * Returns the backing list itself, so changes made through it change what the next refreshData
     * plots.
     */
    public List<KData> getEntityList() {
        return entityList;
    }

    public void setOnChartActionListener(OnChartActionListener onChartActionListener) {
        this.onChartActionListener = onChartActionListener;
    }

    public void setOnChartControlListener(OnChartControlListener onChartControlListener) {
        this.onChartControlListener = onChartControlListener;

    }

    public DayKLineView(Context context) {
        this(context, null);
    }

    public DayKLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes each event to both charts, which keeps the candle and volume viewports in step.
     * Returning true consumes the event here, so the child charts never receive it through normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (barChart != null) {
            barChart.onTouchEvent(ev);
        }
        if (candleChart != null) {
            candleChart.onTouchEvent(ev);
        }
        //使子图的触屏监听均无效，避免事件混乱
        return true;
    }

    /**
     * The colors must be read before the chart setup methods run, because those methods apply
     * textColor and lineColor.
     */
    private void init() {
        lineColor = getResources().getColor(R.color.c_ddd);
        textColor = getResources().getColor(R.color.c_999);

        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.trade_market_dayk_view, this);
        candleChart = (CustomCombinedChart) findViewById(R.id.candle_chart);
        barChart = (CustomCombinedChart) findViewById(R.id.bar_chart);
        ma5Tv = (TextView) findViewById(R.id.ma5_tv);
        ma10Tv = (TextView) findViewById(R.id.ma10_tv);
        ma20Tv = (TextView) findViewById(R.id.ma20_tv);
        cjlTv = (TextView) findViewById(R.id.cjl_tv);
        loadingView = findViewById(R.id.dayk_loading_view);

        //蜡烛图
        initchartBase(candleChart);
        initCandleChart(candleChart);
        //成交量
        initchartBase(barChart);
        initBarChart(barChart);
    }

    /**
     * 初始化成交量图表
     *
     * @param combinedChart
     */
    private void initBarChart(CombinedChart combinedChart) {
        // The volume chart has no visible labels, so it only needs small equal margins.
        combinedChart.setViewPortOffsets(2, 2, 2, 2);

        // The invisible placeholder line is drawn first, and the bars are drawn over it.
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR});
        combinedChart.setAutoScaleMinMaxEnabled(true);
        //引入x轴
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setTextColor(textColor);
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);//网格线颜色
        // Labels are turned off, so no space is reserved for them under the bars.
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        //左侧
        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(textColor);//设置字的颜色
        leftAxis.setGridColor(lineColor);
        leftAxis.setAxisLineColor(lineColor);
        // Both axes start at 0, so a bar's height is proportional to its volume.
        leftAxis.setAxisMinValue(0f);
        //右侧
        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(textColor);
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setAxisMinValue(0f);

        combinedChart.getLegend().setEnabled(false);
    }

    /**
     * 初始化蜡烛图表
     *
     * @param combinedChart
     */
    private void initCandleChart(CombinedChart combinedChart) {
        // Measures the height of one line of label text ("Q" serves as sample text) and reserves
        // space for it at the bottom. The bottom offset equals twice the axis y offset plus that
        // height.
        float labelHeight = Math.round(Utils.calcTextHeight(combinedChart.getRendererXAxis().getPaintAxisLabels(), "Q"));
        combinedChart.setViewPortOffsets(2, 5, 2, combinedChart.getXAxis().getYOffset() * 2 + labelHeight);

        // Candles are drawn first, so the MA lines stay visible on top of them.
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE});
        combinedChart.setAutoScaleMinMaxEnabled(true);
        //X轴
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setSpaceBetweenLabels(20);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);//网格线颜色
        xAxis.setTextColor(textColor);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setAvoidFirstLastClipping(true);//重叠Label的优化

        //左侧
        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setTextColor(textColor);//设置字的颜色
        leftAxis.setAxisLineColor(lineColor);
        leftAxis.setGridColor(lineColor);//网格线颜色
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        //右侧
        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setTextColor(textColor);//设置字的颜色
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);//网格线颜色
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawLabels(true);
        // Only two price labels are requested, and the axis is not forced to use exactly that
        // count.
        rightAxis.setLabelCount(2, false);

        // 隐藏图例
        combinedChart.getLegend().setEnabled(false);
        // Only the candle chart gets gesture and selection listeners; the bar chart receives the
        // same touches but reports nothing.
        combinedChart.setOnChartGestureListener(onChartGestureListener);
        combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                selectValue(e, dataSetIndex, h);
            }

            @Override
            public void onNothingSelected() {
                // Nothing is cleared here; the crosshair is removed only by the delayed task in
                // onChartGestureEnd.
                L.i("nothing");
            }
        });
    }

    private OnChartGestureListener onChartGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            L.i("gesture-start");
            isPressed = true;
            // Drops a pending crosshair-clear task, so touching again within 1200 ms keeps the
            // crosshair on screen.
            mHandler.removeCallbacksAndMessages(null);
            if (isShowHighlight) {//正在长按模式，禁止父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Turns automatic y-range fitting back on, since a single tap switches it off.
            candleChart.setAutoScaleMinMaxEnabled(true);
            barChart.setAutoScaleMinMaxEnabled(true);
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            L.i("gesture-end");

            isPressed = false;

            // Runs only in crosshair mode. It waits HIGHLIGHT_DURATION ms, then restores dragging,
            // turns highlighting off, removes the volume label and hides the cursor.
            if (isShowHighlight) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the task runs, because the mode may have ended in the
                        // meantime.
                        if (isShowHighlight) {
                            isShowHighlight = false;
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }

                            if (cjlLimitLine != null) {
                                barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
                            }
                            CandleData candleData = candleChart.getCandleData();
                            if (candleData != null) {
                                candleData.setHighlightEnabled(false);
                            }
                            candleChart.setDragEnabled(true);
                            candleChart.invalidate();

                            LineData lineData = barChart.getLineData();
                            lineData.setHighlightEnabled(false);
                            barChart.setDragEnabled(true);
                            barChart.invalidate();
                            if (onChartActionListener != null) {
                                onChartActionListener.cursorGone();
                                hideMAValues();
                            }
                        }
                    }
                }, HIGHLIGHT_DURATION);
            }
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            L.i("long-pressed" + isPressed);
            // Ignores long presses outside an active gesture, and also ignores repeats while the
            // crosshair is already shown.
            if (!isPressed || isShowHighlight) {
                return;
            }

            // With no data there is no entry to fall back on, so the crosshair is not shown.
            if (entityList.size() == 0) {
                return;
            }

            // 长按时禁止父控件拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);

            isShowHighlight = true;
            CandleData candleData = candleChart.getCandleData();
            if (candleData != null) {
                candleData.setHighlightEnabled(true);
            }
            candleChart.invalidate();

            //禁止拖拽
            candleChart.setDragEnabled(false);

            LineData lineData = barChart.getLineData();
            // Only line data is allowed to highlight on the bar chart, because the bar set has
            // highlighting off. The vertical indicator there therefore comes from the transparent
            // placeholder line.
            lineData.setHighlightEnabled(true);

            //禁止拖拽
            barChart.setDragEnabled(false);

            barChart.invalidate();

            Highlight candleHightLight = null;
            // First tries the entry under the finger. If none is found, it uses the last entry:
            // with 120 items, index 119 is converted to a pixel position and highlighted there.
            Entry candleEntry = candleChart.getEntryByTouchPoint(me.getX(), me.getY());

            candleHightLight = candleChart.getHighlightByTouchPoint(me.getX(), me.getY());
            if (candleEntry != null && candleHightLight != null) {
                candleChart.highlightValue(candleHightLight);
            } else {
                //触摸点取不到数据时，使用最后一条数据
                int index = entityList.size() - 1;
                candleEntry = candleChart.getEntriesAtIndex(index).get(0);
                PointF pixel = candleChart.getPosition(candleEntry, YAxis.AxisDependency.LEFT);
                if (pixel != null) {
                    candleHightLight = candleChart.getHighlightByTouchPoint(pixel.x, pixel.y);
                }
            }
            if (candleHightLight != null) {
                candleChart.highlightValue(candleHightLight);
            }

            // Same lookup for the volume chart, so both charts mark the same x position.
            Entry barEntry = barChart.getEntryByTouchPoint(me.getX(), me.getY());
            Highlight highlight = barChart.getHighlightByTouchPoint(me.getX(), me.getY());
            if (barEntry != null && highlight != null) {
                barChart.highlightValue(highlight);
            } else {
                //触摸点取不到数据时，使用最后一条数据
                int index = entityList.size() - 1;
                Entry entry = barChart.getEntriesAtIndex(index).get(0);
                PointF pixel = barChart.getPosition(entry, YAxis.AxisDependency.LEFT);
                if (pixel != null) {
                    highlight = barChart.getHighlightByTouchPoint(pixel.x, pixel.y);
                }
            }
            if (highlight != null) {
                barChart.highlightValue(highlight);
            }

            // Updates the MA labels and the volume label for the chosen candle; the candle data
            // set is passed as index 0.
            if (candleEntry != null) {
                selectValue(candleEntry, 0, candleHightLight);
            }
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
        }

        // A tap counts as a click only while no crosshair is shown.
        @Override
        public void onChartSingleTapped(MotionEvent me) {
            //未显示光标时响应单击
            if (!isShowHighlight && onChartActionListener != null) {
                onChartActionListener.singleTap();
            }

            //取消自适应最大最小值
            candleChart.setAutoScaleMinMaxEnabled(false);
            barChart.setAutoScaleMinMaxEnabled(false);
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            L.i("fling");
        }

        // Counts as reaching minimum zoom when the scale is below 1.2, is not exactly 1, and is
        // shrinking. For example, a previous scale of 1.5 and a current scale of 1.1 calls
        // scaleToMin, but only if no paging is pending.
        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            float curScaleX = candleChart.getViewPortHandler().getScaleX();
            L.i("onChartScale==>" + candleChart.isFullyZoomedOut() + "-" + curScaleX + "-" + scaleX);
            if ((curScaleX < 1.2) && (curScaleX != 1) && (preScaleX > curScaleX)) {//缩小到接近最小比例时视为缩放最小
                if (!isRefreshing) {
                    L.i("scale最小");
                    isRefreshing = true;
                    if (onChartControlListener != null) {
                        onChartControlListener.scaleToMin();
                    }
                }
            }
            preScaleX = curScaleX;
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            // A translation of 0 means the left end of the data is in view. Reaching it from a
            // nonzero value less than 1000 px away, for example from -40 to 0, counts as dragging
            // to the edge. Any other move refreshes the visible-max volume label.
            float curTransX = candleChart.getViewPortHandler().getTransX();
            if ((curTransX == 0) && (preTransX != 0) && (Math.abs(curTransX - preTransX) < 1000)) {
                //滑动到边缘
                if (!isRefreshing) {
                    L.i("translate滑动到边缘");
                    isRefreshing = true;
                    if (onChartControlListener != null) {
                        onChartControlListener.dragToEdge();
                    }
                }
            } else {
                refreshBarLeftVals();
            }
            preTransX = curTransX;
        }
    };

    /**
     * Tells the listener about the selection, then replaces any previous volume label. That label
     * is placed at the visible maximum volume, and its text is the selected entry's own volume,
     * anchored LEFT_BOTTOM.
     */
    private void selectValue(Entry e, int dataSetIndex, Highlight h) {
        if (onChartActionListener != null) {
            onChartActionListener.onSelectedValue(e, dataSetIndex, h);
        }
        if (cjlLimitLine != null) {
            barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
        }

        // Only entries that carry a KData, as the candle entries built in refreshData do, update
        // the MA and volume labels.
        if (e.getData() != null && e.getData() instanceof KData) {
            showMAValues(((KData) e.getData()));
        }

        if (e.getData() != null && e.getData() instanceof KData) {
            long volume = ((KData) e.getData()).getTotalAmount();
            long max = KLineUtils.getDayKCjlMax(entityList, barChart.getLowestVisibleXIndex(), barChart.getHighestVisibleXIndex());

            cjlLimitLine = new LimitLine(max, DoubleUtils.format(volume));
            cjlLimitLine.setLineWidth(0);
            cjlLimitLine.setLineColor(Color.TRANSPARENT);
            cjlLimitLine.setTextSize(TEXTSIZE);
            cjlLimitLine.setTextColor(textColor);
            cjlLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            barChart.getAxisLeft().addLimitLine(cjlLimitLine);
        }
    }

    /**
     * Shows the three MA values of the selected day; hideMAValues hides them again when the
     * crosshair clears.
     */
    private void showMAValues(KData kData) {
        ma5Tv.setText("MA5: " + DoubleUtils.parsePrice(kData.getMa5()));
        ma10Tv.setText("MA10: " + DoubleUtils.parsePrice(kData.getMa10()));
        ma20Tv.setText("MA20: " + DoubleUtils.parsePrice(kData.getMa20()));
        ma5Tv.setVisibility(VISIBLE);
        ma10Tv.setVisibility(VISIBLE);
        ma20Tv.setVisibility(VISIBLE);
    }

    private void hideMAValues() {
        ma5Tv.setVisibility(GONE);
        ma10Tv.setVisibility(GONE);
        ma20Tv.setVisibility(GONE);
    }

    /**
     * Applies the settings both charts share. With Y scaling and pinch zoom turned off, a pinch
     * only stretches the time axis. Empty description and no-data texts keep an empty chart blank.
     */
    private void initchartBase(BarLineChartBase baseChart) {
        //默认文字
        baseChart.setDescription("");
        //禁止Y轴缩放
        baseChart.setScaleYEnabled(false);
        baseChart.setPinchZoom(false);
        //设置背景
        baseChart.setBackgroundColor(Color.WHITE);
        // 设置无背景网格线
        baseChart.setDrawGridBackground(false);
        //允许拖拽
        baseChart.setDragEnabled(true);
        //无数据文字
        baseChart.setNoDataTextDescription("");
        baseChart.setNoDataText("");

        baseChart.setDoubleTapToZoomEnabled(false);//取消双击效果
    }

    /**
     * Fills xVals with one slot for each index from 0 up to the largest key, leaving gaps blank.
     * For example, {0:"a", 3:"b"} gives ["a", "", "", "b"]. An empty map gives an empty list, and
     * keys below 0 are skipped.
     */
    public void refreshXVals(TreeMap<Integer, String> dateMap) {
        xVals.clear();
        Set<Map.Entry<Integer, String>> entrieSet = dateMap.entrySet();
        int size = 0;
        // The map is sorted, so the last key visited is the largest one, and it sets the length.
        for (Iterator<Map.Entry<Integer, String>> it = entrieSet.iterator(); it.hasNext(); ) {
            Map.Entry<Integer, String> next = it.next();
            Integer key = next.getKey();
            if (!it.hasNext()) {
                size = key + 1;
            }
        }

        for (int i = 0; i < size; i++) {
            boolean existFlag = false;
            for (Iterator<Map.Entry<Integer, String>> it = entrieSet.iterator(); it.hasNext(); ) {
                Map.Entry<Integer, String> next = it.next();
                Integer key = next.getKey();
                if (i == key) {
                    xVals.add(next.getValue());
                    existFlag = true;
                    break;
                }
            }
            if (!existFlag) {
                xVals.add("");
            }
        }
    }

    /**
     * A value of 0 is ignored, so the default of 80 stays in place.
     */
    public void setPageShowSize(int pageShowSize) {
        if (pageShowSize != 0) {
            this.pageShowSize = pageShowSize;
        }
    }

    /**
     * Keeps the volume axis starting at 0 and replaces the max-volume label, using the value
     * KLineUtils.getDayKCjlMax returns for the visible index range. Nothing is labelled while the
     * bar chart has no data.
     */
    public void refreshBarLeftVals() {
        YAxis barLeftAxis = barChart.getAxisLeft();
        barLeftAxis.setAxisMinValue(0f);
        if (barChart.getData() != null) {
            if (maxCjlLimitLine != null) {
                barLeftAxis.removeLimitLine(maxCjlLimitLine);
            }
            long volumeMax = KLineUtils.getDayKCjlMax(entityList, barChart.getLowestVisibleXIndex(), barChart.getHighestVisibleXIndex());

            maxCjlLimitLine = new LimitLine(volumeMax, DoubleUtils.format(volumeMax));
            maxCjlLimitLine.setLineWidth(0);
            maxCjlLimitLine.setLineColor(Color.TRANSPARENT);
            maxCjlLimitLine.setTextSize(TEXTSIZE);
            maxCjlLimitLine.setTextColor(textColor);
            maxCjlLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            barLeftAxis.addLimitLine(maxCjlLimitLine);
        }
    }

    /**
     * 刷新蜡烛图左侧的标注值
     *
     * @param max 最大值
     * @param min 最小值
     */
    public void refreshLeftVals(double max, double min) {
        // 计算最大值与最小值中心点坐标
        double centerVal = min + (max - min) / 2;
        // 计算最大值与最小值和中心值的最大差值
        double maxDecreaseVal = Math.max(Math.abs(max - centerVal), Math.abs(centerVal - min));
        // 以中心点为基础， 上下扩张最大差值
        double recMax = centerVal + maxDecreaseVal;
        double recMin = centerVal - maxDecreaseVal;
        // 使用自动计算Y轴Max与Min，不需要重绘标签
        double decVal = maxDecreaseVal * RATIO;
    }

    /**
     * Inserts a page at the given position, for example at index 0 to put earlier days in front.
     * An empty list changes nothing. preSize keeps the count from before the first change since
     * the last refresh.
     */
    public void addItems(int index, List<KData> list) {
        if (!CollectionsUtils.isEmpty(list)) {
            if (preSize == 0) {
                preSize = entityList.size();
            }
            entityList.addAll(index, list);
        }
    }

    /**
     * Replaces all data. An empty list leaves the current data untouched.
     */
    public void updateItems(List<KData> list) {
        if (!CollectionsUtils.isEmpty(list)) {
            if (preSize == 0) {
                preSize = entityList.size();
            }
            entityList.clear();
            entityList.addAll(list);
        }
    }

    /**
     * Gives the x zoom factor for the next refresh, never below 1. With preSize 0, 200 entries and
     * a page size of 80, it returns 2.5. After paging from 100 to 200 entries it returns 2.0,
     * which keeps bars the same width as before.
     */
    private float calculateScale() {
        float scale;
        if (preSize == 0) {
            scale = (float) entityList.size() / (float) (pageShowSize);
        } else {
            scale = (float) entityList.size() / (float) preSize;
        }
        if (scale < 1) {
            scale = 1;
        }
        return scale;
    }

    /**
     * Rebuilds both charts from entityList, zooms them, and moves the left edge of both views to x
     * index position. The volume label and auto scroll are restored later by delayed tasks.
     */
    public void refreshData(final int position) {
        //去除高亮部分
        candleChart.resetTracking();
        barChart.resetTracking();

        // Labels are rebuilt from the entry dates, which overwrites whatever refreshXVals set.
        xVals.clear();
        ArrayList<CandleEntry> yVals1 = new ArrayList<>();

        ArrayList<Entry> ma5Entries = new ArrayList<>();
        ArrayList<Entry> ma10Entries = new ArrayList<>();
        ArrayList<Entry> ma20Entries = new ArrayList<>();

        KData k;
        for (int i = 0; i < entityList.size(); i++) {
            k = entityList.get(i);
            // Zero MA values are skipped, so each line starts only where its average exists.
            if (k.getMa5() != 0) {
                ma5Entries.add(new Entry((float) k.getMa5(), i));
            }
            if (k.getMa10() != 0) {
                ma10Entries.add(new Entry((float) k.getMa10(), i));
            }
            if (k.getMa20() != 0) {
                ma20Entries.add(new Entry((float) k.getMa20(), i));
            }
            CandleEntry candleEntry = new CandleEntry(i, (float) k.getHighPrice(), (float) k.getLowPrice(), (float) k.getOpenPrice(), (float) k.getCurrentPrice());
            candleEntry.setData(k);
            yVals1.add(candleEntry);
            xVals.add(TimeFormatUtils.formatDateStr(k.getDate()));
        }

        // Pads the labels to 80, so a short history keeps the same bar width. For example, 30
        // entries get 50 blank labels after them.
        if (xVals.size() < MIN_SHOW_PAGE_SIZE) {//不足80个数据时补空字符串
            int emptyCount = MIN_SHOW_PAGE_SIZE - xVals.size();
            for (int i = 0; i < emptyCount; i++) {
                xVals.add("");
            }
        }

        // 蜡烛图表
        CandleDataSet candleSet = new CandleDataSet(yVals1, "");
        candleSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleSet.setShadowWidth(0.7f);//设置蜡烛影线宽度
        // 颜色
        candleSet.setDecreasingColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.FALL));//设置开盘价高于收盘价的颜色
        candleSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleSet.setIncreasingColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.RISE));//设置开盘价低于收盘价的颜色
        candleSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleSet.setNeutralColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.REMAIN));//设置开盘价与收盘价相同的颜色
        candleSet.setDrawHighlightIndicators(true);
        candleSet.setShadowColorSameAsCandle(true);
        candleSet.setDrawValues(false);
        candleSet.setHighLightColor(getResources().getColor(R.color.kline_highlight));//设置十字线或指示线的颜色；
        // Highlighting stays off until a long press turns it on.
        candleSet.setHighlightEnabled(false);
        CandleData candleData = new CandleData(xVals, candleSet);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        LineDataSet ma5DataSet = new LineDataSet(ma5Entries, "");
        //设置线
        ma5DataSet.setColor(getResources().getColor(R.color.kline_ma5));
        ma5DataSet.setLineWidth(LINE_WIDTH);
        ma5DataSet.setDrawCubic(true);
        ma5DataSet.setValueTextSize(10f);
        //不显示数值和圆点
        ma5DataSet.setDrawValues(false);
        ma5DataSet.setDrawCircles(false);
        ma5DataSet.setHighlightEnabled(false);//设置十字线或指示线是否被允许显示
        ma5DataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSets.add(ma5DataSet);

        LineDataSet ma10DataSet = new LineDataSet(ma10Entries, "");
        //设置线
        ma10DataSet.setLineWidth(LINE_WIDTH);
        ma10DataSet.setColor(getResources().getColor(R.color.kline_ma10));
        ma10DataSet.setDrawCubic(true);
        ma10DataSet.setValueTextSize(10f);
        //不显示数值和圆点
        ma10DataSet.setDrawValues(false);
        ma10DataSet.setDrawCircles(false);
        ma10DataSet.setHighlightEnabled(false);//设置十字线或指示线是否被允许显示
        ma10DataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSets.add(ma10DataSet);

        LineDataSet ma20DataSet = new LineDataSet(ma20Entries, "");
        //设置线
        ma20DataSet.setLineWidth(LINE_WIDTH);
        ma20DataSet.setColor(getResources().getColor(R.color.kline_ma20));
        ma20DataSet.setDrawCubic(true);
        ma20DataSet.setValueTextSize(10f);
        //不显示数值和圆点
        ma20DataSet.setDrawValues(false);
        ma20DataSet.setDrawCircles(false);
        ma20DataSet.setHighlightEnabled(false);//设置十字线或指示线是否被允许显示
        ma20DataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSets.add(ma20DataSet);

        LineData lineData = new LineData(xVals, lineDataSets);

        CombinedData candleCombinedData = new CombinedData(xVals);
        candleCombinedData.setData(candleData);
        candleCombinedData.setData(lineData);

        // A positive wave rate gives a red bar. Zero or a negative rate gives a green bar.
        int red = getResources().getColor(R.color.red);
        int green = getResources().getColor(R.color.green);

        // 柱状图表
        ArrayList<BarEntry> yVals3 = new ArrayList<>();
        int[] volColors = new int[entityList.size()];
        for (int i = 0; i < entityList.size(); i++) {
            KData k1 = entityList.get(i);
            if (k1.getWaveRate() > 0) {
                volColors[i] = red;
            } else {
                volColors[i] = green;
            }
            yVals3.add(new BarEntry(k1.getTotalAmount(), i));
        }

        BarDataSet barSet = new BarDataSet(yVals3, "");
        barSet.setDrawValues(false);
        barSet.setColor(red);
        // The per-bar colors replace the single color set just above.
        barSet.setColors(volColors);
        barSet.setHighlightEnabled(false);//设置十字线或指示线是否被允许显示

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barSet);
        BarData barData = new BarData(xVals, dataSets);
        barData.setValueTextSize(10f);

        CombinedData barCombinedData = new CombinedData(xVals);
        // An invisible line of zeros, one point per entry, gives the volume chart line data that
        // can carry the vertical crosshair.
        ArrayList<Entry> holdPlaceEntries = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            holdPlaceEntries.add(new Entry(0, i));
        }

        LineDataSet holdPlaceSet = new LineDataSet(holdPlaceEntries, "");
        //设置线
        holdPlaceSet.setColor(getResources().getColor(R.color.transparent));
        holdPlaceSet.setLineWidth(0);
        holdPlaceSet.setDrawCubic(true);
        holdPlaceSet.setValueTextSize(10f);
        //不显示数值和圆点
        holdPlaceSet.setDrawValues(false);
        holdPlaceSet.setDrawCircles(false);
        holdPlaceSet.setHighLightColor(getResources().getColor(R.color.kline_highlight));//设置十字线或指示线的颜色；
        holdPlaceSet.setHighlightEnabled(false);//设置十字线或指示线是否被允许显示
        // Only the vertical part of the crosshair is drawn on the volume chart.
        holdPlaceSet.setDrawHorizontalHighlightIndicator(false);
        holdPlaceSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        LineData holdPlaceLineData = new LineData(xVals, holdPlaceSet);

        barCombinedData.setData(holdPlaceLineData);
        barCombinedData.setData(barData);

        candleChart.setData(candleCombinedData);
        barChart.setData(barCombinedData);

        //不允许自动滚动
        candleChart.setIsAutoScroll(false);
        barChart.setIsAutoScroll(false);
        // The scale must be read before preSize is reset. After the reset, the next add or update
        // records a fresh count.
        float scale = calculateScale();
        preSize = 0;
        candleChart.zoom(scale, 1f, 0, 0); // 注：该方法会重绘，使用请注意
        barChart.zoom(scale, 1f, 0, 0); // 注：该方法会重绘，使用请注意

        candleChart.invalidate();
        barChart.invalidate();
        // Both charts move to the same index, so candles and bars stay lined up.
        candleChart.moveViewToX(position);
        barChart.moveViewToX(position);

        // 300毫秒等待绘制完整后更新
        refreshDataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshBarLeftVals();


                barChart.zoom(1f, 1f, 0, 0); // 注：该方法会重绘，使用请注意
            }
        }, 300);
        // 600毫秒等待绘制完整后更新
        refreshDataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                candleChart.setIsAutoScroll(true);
                barChart.setIsAutoScroll(true);
            }
        }, 600);

    }

    /**
     * 显示加载等待view
     */
    public void showLoadingView() {
        // A null check is made, because the layout may not contain the loading view.
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏加载等待view
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

}
