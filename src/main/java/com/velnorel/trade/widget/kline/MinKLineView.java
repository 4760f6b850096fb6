/*
 * Shows an intraday price chart above a volume bar chart and keeps the two in step. Callers fill
 * it through refreshXVals and then refreshData, while refreshMainLeftVals and refreshBarLeftVals
 * set the axis ranges and the limit-line labels. Every refresh is skipped while a highlight is
 * showing, so the picture stays frozen during inspection. Touches reach both charts through
 * dispatchTouchEvent. A long press turns on highlighting, marks the touched point in both charts
 * and shows its amount over the bars, and a timer started at gesture end clears all of it again.
 */
package com.velnorel.trade.widget.kline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trade.R;
import com.velnorel.trade.utils.kline.AdapterXAxisLineChart;
import com.zx.datamodels.quote.entity.MinK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * xVals, entityList, barMaxValue, cjlLimitLine and isShowHighlight are shared between the public
 * refresh methods and the gesture listener; the refresh methods only write them while no highlight
 * is shown.
 */
public class MinKLineView extends RelativeLayout {

    /**
     * Headroom factor for both value axes: a bar top of 1000 gives an axis maximum of 1100, so the
     * label at 1000 sits below the chart edge.
     */
    private static final float RATIO = 1.1f;

    /**
     * Upper chart holding the price line and the average line; its x label positions are handed
     * over in refreshXVals.
     */
    private AdapterXAxisLineChart lineChart;

    /**
     * Lower chart holding the volume bars plus a zero-valued transparent line, which is what
     * carries the highlight on this chart.
     */
    private CombinedChart barChart;

    private View loadingView;

    private LayoutInflater mLayoutInflater;

    private int lineColor;

    private int textColor;

    /**
     * Milliseconds between the end of a gesture and clearing the highlight; a new gesture inside
     * this window cancels the clear.
     */
    private static final int HIGHLIGHT_DURATION = 1200;

    private static final float LINE_WIDTH = 0.8f;

    private static final float LIMIT_LINE_WIDTH = 0.60f;

    private static final float AXIS_LINE_WIDTH = 0.60f;

    private static final int TEXTSIZE = 9;

    /**
     * Handler on the thread that creates the view; only the highlight-clearing runnable is posted
     * to it, so removing all its callbacks cancels exactly that clear.
     */
    private Handler mHandler = new Handler();

    /**
     * Set by a long press and reset by the delayed clear; while set, single taps are not forwarded
     * and every refresh method returns without changes.
     */
    private boolean isShowHighlight;

    private boolean isShowHighlight() {
        return isShowHighlight;
    }

    /**
     * Height on the bar chart's left axis where the selected amount label is drawn; it equals the
     * last highVal given to refreshBarLeftVals and is 0 before that call.
     */
    private long barMaxValue;

    /**
     * One label per x slot, with empty strings where no date label exists; its size is the number
     * of slots in both charts.
     */
    private ArrayList<String> xVals = new ArrayList<>();

    /**
     * Points currently drawn; a long press uses its size to skip an empty chart and to pick the
     * last index as a fallback.
     */
    private List<MinK> entityList = new ArrayList<>();

    private OnChartActionListener onChartActionListener;

    /**
     * Amount label of the selected point on the bar chart's left axis; replaced on each selection
     * and removed when the highlight clears or the bar axis labels are rebuilt.
     */
    private LimitLine cjlLimitLine;

    public void setOnChartActionListener(OnChartActionListener listener) {
        this.onChartActionListener = listener;
    }

    public MinKLineView(Context context) {
        this(context, null);
    }

    public MinKLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each event goes straight to both charts with the same coordinates. Both charts use
     * horizontal offsets of 2 and share xVals, so one x position falls on the same index in each
     * and they drag and highlight together.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //  触摸事件同时分发给两个图表
        if (barChart != null) {
            barChart.onTouchEvent(ev);
        }
        if (lineChart != null) {
            lineChart.onTouchEvent(ev);
        }
        // Reporting every event as consumed keeps the rest of each gesture coming to this view
        // instead of to other views.
        return true;
    }

    /**
     * Colors are read before any chart setup because the axis setup methods paint with them.
     */
    private void init() {
        lineColor = getResources().getColor(R.color.c_ddd);
        textColor = getResources().getColor(R.color.c_999);
        mLayoutInflater = LayoutInflater.from(getContext());
        // The inflated layout must contain the three ids looked up next, and the line chart id
        // must be an AdapterXAxisLineChart, or the cast throws.
        mLayoutInflater.inflate(R.layout.trade_market_mink_view, this);
        lineChart = (AdapterXAxisLineChart) findViewById(R.id.line_chart);
        barChart = (CombinedChart) findViewById(R.id.bar_chart);
        loadingView = findViewById(R.id.mink_loading_view);
        //初始化主图
        initChartBase(lineChart);
        // Only the line chart gets gesture and selection listeners; the bar chart's highlight is
        // set by hand from the line chart's long press.
        initMainLineChart(lineChart);
        //初始化指标图
        initChartBase(barChart);
        initBarChart();
    }

    /**
     * Bar chart uses fixed 2-pixel margins and hides all axis labels, since volume values are
     * shown only through limit-line labels.
     */
    private void initBarChart() {
        barChart.setViewPortOffsets(2, 2, 2, 2);
        // The placeholder line is drawn first, so the bars paint over it.
        barChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR
        });
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(true);//绘制x轴线
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(textColor);
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);
        xAxis.setAvoidFirstLastClipping(true);
        //居左y轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(true);//绘制y轴线
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(textColor);
        leftAxis.setAxisLineColor(lineColor);
        leftAxis.setGridColor(lineColor);
        // Volume is never negative, so both axes start at zero; refreshBarLeftVals sets the left
        // maximum.
        leftAxis.setAxisMinValue(0);
        //居右y轴
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(true);//绘制y轴线
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(textColor);
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setAxisMinValue(0);
        //图例
        Legend barLegend = barChart.getLegend();
        barLegend.setEnabled(false);
    }

    private void initMainLineChart(LineChart lineChart) {
        //文字高度 动态设置 offset
        float textHeight = Math.round(Utils.calcTextHeight(lineChart.getRendererXAxis().getPaintAxisLabels(), "Q"));
        // Bottom margin leaves room for the x labels: a rounded text height of 11 with an axis y
        // offset of 5 gives 5 * 2 + 11 = 21 pixels.
        lineChart.setViewPortOffsets(2, 5, 2,
                lineChart.getXAxis().getYOffset() * 2 + textHeight);
        //设置X轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setTextColor(textColor);
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setAvoidFirstLastClipping(true);
        //居左y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(textColor);
        leftAxis.setAxisLineColor(lineColor);
        leftAxis.setGridColor(lineColor);
        // Both y axes draw only their lines; price levels appear as limit lines added in
        // refreshMainLeftVals.
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(false);
        //居右y轴
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setTextColor(textColor);
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawLabels(false);
        //图例
        Legend mainChartLegend = lineChart.getLegend();
        mainChartLegend.setEnabled(false);
        //手势监听
        lineChart.setOnChartGestureListener(onChartGestureListener);
        // Selections the chart reports on its own go through selectValue, the same path a long
        // press uses.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                selectValue(e, dataSetIndex, h);
            }

            @Override
            public void onNothingSelected() {
                L.i("nothing");
            }
        });
    }

    /**
     * Notifies the listener first, then swaps the amount label. The new label sits at barMaxValue
     * on the left, opposite the maximum label on the right at the same height. The entry's data
     * must be the MinK that refreshData stores on each price entry.
     */
    private void selectValue(Entry e, int dataSetIndex, Highlight h) {
        if (onChartActionListener != null) {
            onChartActionListener.onSelectedValue(e, dataSetIndex, h);
        }
        //删除原来的，添加新的
        if (cjlLimitLine != null) {
            barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
        }
        Object data = e.getData();
        MinK m = (MinK) data;
        long amount = m.getAmount();
        cjlLimitLine = new LimitLine(barMaxValue, DoubleUtils.format(amount));
        // Zero width and a transparent color leave only the text of the label visible.
        cjlLimitLine.setLineWidth(0.0f);
        cjlLimitLine.setLineColor(Color.TRANSPARENT);
        cjlLimitLine.setTextSize(TEXTSIZE);
        cjlLimitLine.setTextColor(textColor);
        cjlLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        barChart.getAxisLeft().addLimitLine(cjlLimitLine);
    }

    /**
     * Settings shared by both charts: scaling and pinch are off while dragging stays on, and empty
     * no-data texts keep a chart without data blank.
     */
    private void initChartBase(BarLineChartBase chart) {
        chart.setDescription("");
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setDragEnabled(true);
        chart.setNoDataTextDescription("");
        chart.setNoDataText("");
    }

    /**
     * Runs the highlight life cycle: a long press starts it, gesture end schedules its clear, and
     * gesture start cancels a pending clear.
     */
    private OnChartGestureListener onChartGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // Touching again within HIGHLIGHT_DURATION drops the pending clear, so the highlight
            // stays on across repeated touches.
            mHandler.removeCallbacksAndMessages(null);
            //这里判断是否需要拦截TouchEvent
            if (isShowHighlight()) {
                //不允许父View拦截TouchEvent
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // The clear is scheduled only while highlighting, so ordinary drags post nothing.
            if (isShowHighlight()) {
                //允许父视图拦截Touch事件
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the state may have changed during the delay; this
                        // makes a second run of the clear do nothing.
                        if (isShowHighlight()) {
                            isShowHighlight = false;
                            // getParent() returns null once the view is detached, which can happen
                            // during the delay.
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            // Only the selected amount label goes; the maximum label added by
                            // refreshBarLeftVals stays.
                            if (cjlLimitLine != null) {
                                barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
                            }
                            // 取消高亮显示
                            LineData mainLineData = lineChart.getLineData();
                            List<ILineDataSet> dataSetList = mainLineData.getDataSets();
                            if (!CollectionsUtils.isEmpty(dataSetList)) {
                                ILineDataSet iLineDataSet = dataSetList.get(0);
                                // Only the first data set, the price line, is toggled; the average
                                // line never highlights.
                                iLineDataSet.setHighlightEnabled(false);
                            }
                            lineChart.invalidate();
                            LineData barChartLineData = barChart.getLineData();
                            // Highlighting on the bar chart runs through its placeholder line
                            // data, not through the bars.
                            barChartLineData.setHighlightEnabled(false);
                            barChart.invalidate();

                            if (onChartActionListener != null) {
                                onChartActionListener.cursorGone();
                            }
                        }
                    }
                }, HIGHLIGHT_DURATION);
            }
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            L.i("long-pressed");
            // Requires data, so both charts hold the data sets built in refreshData before they
            // are read below.
            if (!isShowHighlight && entityList.size() != 0) {
                // Stops the parent from intercepting the rest of the gesture, so finger movement
                // stays with the charts.
                getParent().requestDisallowInterceptTouchEvent(true);//不允许父视图拦截Touch事件
                isShowHighlight = true;
                // 显示高亮
                LineData mainLineData = lineChart.getLineData();
                List<ILineDataSet> dataSetList = mainLineData.getDataSets();
                if (!CollectionsUtils.isEmpty(dataSetList)) {
                    ILineDataSet iLineDataSet = dataSetList.get(0);
                    iLineDataSet.setHighlightEnabled(true);
                }
                lineChart.invalidate();
                LineData barChartLineData = barChart.getLineData();
                barChartLineData.setHighlightEnabled(true);
                barChart.invalidate();
                //手动高亮数据点
                // 判断是否是可显示的区域
                //1.获取此时点击的位置
                Entry entry = lineChart.getEntryByTouchPoint(me.getX(), me.getY());
                // Highlight at the touch point; both this and the entry are null when the touch
                // misses the plotted data.
                Highlight highlight = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (entry != null && highlight != null) {
                    lineChart.highlightValue(highlight);
                } else {
                    //超出边框，默认取最后一个点
                    int index = entityList.size() - 1;
                    // Fallback to the last drawn point. entityList and both charts' entries come
                    // from the same capped list in refreshData, so this index exists in each
                    // chart.
                    entry = lineChart.getEntriesAtIndex(index).get(0);
                    PointF position = lineChart.getPosition(entry, YAxis.AxisDependency.LEFT);
                    if (position != null) {
                        highlight = lineChart.getHighlightByTouchPoint(position.x, position.y);
                    }
                }
                if (highlight != null) {
                    lineChart.highlightValue(highlight);
                }
                //指标图
                Entry barEntry = barChart.getEntryByTouchPoint(me.getX(), me.getY());
                // The bar chart highlight is looked up separately from the same touch position,
                // with the same last-point fallback.
                Highlight barHighlight = barChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (barEntry != null && barHighlight != null) {
                    barChart.highlightValue(barHighlight);
                } else {
                    //超出边框，默认取最后一个点
                    int index = entityList.size() - 1;
                    barEntry = barChart.getEntriesAtIndex(index).get(0);
                    PointF position = barChart.getPosition(barEntry, YAxis.AxisDependency.LEFT);
                    if (position != null) {
                        barHighlight = barChart.getHighlightByTouchPoint(position.x, position.y);
                    }
                }
                if (barHighlight != null) {
                    barChart.highlightValue(barHighlight);
                }
                // The amount label and the listener follow the price line's entry; dataSetIndex 0
                // is that line.
                if (entry != null) {
                    selectValue(entry, 0, highlight);
                }
            }
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
            // Taps during a highlight are swallowed so they do not act on the page behind the
            // cursor.
            if (!isShowHighlight && onChartActionListener != null) {
                onChartActionListener.singleTap();
            }
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            L.i("onChartTranslate");
        }
    };

    /**
     * Builds one label per slot from 0 to amount - 1 by looking up the slot number as a map key.
     * Example: amount 3 with keys "0" and "2" gives xVals ["09:30", "", "11:30"] and label
     * positions [0, 2].
     */
    public void refreshXVals(int gap, int amount, Map<String, String> dateMap) {
        if (!isShowHighlight) {
            this.xVals.clear();
            List<Integer> lineChartXValues = new ArrayList<>();
            // With no map, xVals stays empty and the line chart gets no label positions, so a
            // following refreshData draws nothing.
            if (dateMap == null) {
                this.lineChart.setXAxisValue(lineChartXValues);
            } else {
                Set<Map.Entry<String, String>> entryList = dateMap.entrySet();
                for (int i = 0; i < amount; i++) {
                    int times = 0;
                    Iterator<Map.Entry<String, String>> iterator = entryList.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        // Keys must be plain decimal text equal to String.valueOf(i); a key such
                        // as "01" never matches slot 1.
                        if (!String.valueOf(i).equals(key)) {
                            continue;
                        }
                        xVals.add(entry.getValue());
                        int index = -1;
                        // The key already equals the decimal form of a non-negative slot, so
                        // parsing yields that slot; the check below only guards a failed parse.
                        try {
                            index = Integer.parseInt(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (index >= 0) {
                            lineChartXValues.add(index);
                        }
                        // The break keeps one label per slot even if several keys match.
                        times++;
                        break;
                    }
                    // Slots without a key still get an empty label, keeping xVals aligned with the
                    // slot index.
                    if (times == 0) {

                        xVals.add("");
                    }
                }
                this.lineChart.setXAxisValue(lineChartXValues);
            }

        }
    }

    /**
     * Sets the volume axis from 0 to highVal * RATIO and labels highVal on the right; for highVal
     * 1000, the axis ends at 1100 and the label sits at 1000.
     */
    public void refreshBarLeftVals(long highVal) {
        if (!isShowHighlight) {
            YAxis barLeftAxis = this.barChart.getAxisLeft();
            barLeftAxis.setAxisMaxValue(highVal * RATIO);
            barLeftAxis.setAxisMinValue(0);
            // 限制对象即最大值
            this.barMaxValue = highVal;
            // Clearing all limit lines also drops any selected amount label, which the next
            // selection re-adds at the new barMaxValue.
            barLeftAxis.removeAllLimitLines();
            LimitLine maxLimit = new LimitLine(highVal, DoubleUtils.format(highVal));
            maxLimit.setLineWidth(0);
            maxLimit.setLineColor(Color.TRANSPARENT);
            maxLimit.setTextSize(TEXTSIZE);
            maxLimit.setTextColor(textColor);
            // Right side for the maximum, so selectValue's left-side label at the same height does
            // not overlap it.
            maxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            barLeftAxis.addLimitLine(maxLimit);
        }
    }

    /**
     * Centers the price axis on centerVal with equal reach up and down. Example: center 10, high
     * 10.5, low 9.8 gives a reach of 0.5, limits 10.5 and 9.5, and an axis from 9.45 to 10.55
     * after RATIO.
     */
    public void refreshMainLeftVals(double centerVal, double highVal, double lowVal) {
        if (!isShowHighlight) {
            double absUp = Math.abs(highVal - centerVal);
            double absDown = Math.abs(centerVal - lowVal);
            // The larger distance from the center is used on both sides, keeping the center line
            // in the middle of the chart.
            double amount = Math.max(absUp, absDown);
            //求出上下限值
            double up = centerVal + amount;
            double down = centerVal - amount;
            //上下限增加范围
            amount = amount * RATIO;
            YAxis leftAxis = this.lineChart.getAxisLeft();
            leftAxis.setAxisMaxValue((float) (centerVal + amount));
            leftAxis.setAxisMinValue((float) (centerVal - amount));
            leftAxis.removeAllLimitLines();
            // 中心线
            LimitLine centerLimit = new LimitLine((float) centerVal, "");
            // Center line width is 1 pixel converted with DipUtils, drawn dashed in the axis
            // color.
            centerLimit.setLineWidth(DipUtils.px2DipF(getContext(), 1));
            centerLimit.enableDashedLine(5.0f, 5.0f, 0.0f);
            centerLimit.setTextSize(TEXTSIZE);
            centerLimit.setLineColor(lineColor);
            leftAxis.addLimitLine(centerLimit);
            //上限
            //涨幅比例显示
            double upRatio = (up - centerVal) / centerVal * 100;
            // Percentage change of the upper limit from the center: up 10.5 with center 10 gives
            // 5.
            LimitLine upLimit = new LimitLine((float) up, DoubleUtils.parseRatio(upRatio));
            upLimit.setLineWidth(0);
            upLimit.setLineColor(Color.TRANSPARENT);
            upLimit.setTextSize(TEXTSIZE);
            upLimit.setTextColor(getResources().getColor(R.color.red));
            //设置位置
            upLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            leftAxis.addLimitLine(upLimit);

            // Same height as the percentage label but on the left, showing the price itself.
            LimitLine upLimitPrice = new LimitLine((float) up, DoubleUtils.parsePrice(up));
            upLimitPrice.setLineWidth(0);
            upLimitPrice.setLineColor(Color.TRANSPARENT);
            upLimitPrice.setTextSize(TEXTSIZE);
            upLimitPrice.setTextColor(getResources().getColor(R.color.red));
            //设置位置
            upLimitPrice.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            leftAxis.addLimitLine(upLimitPrice);

            // 下限
            double downRatio = (down - centerVal) / centerVal * 100;
            // Mirror of the upper limit, so the ratio is the negated upper ratio, for example -5.
            LimitLine downLimit = new LimitLine((float) down, DoubleUtils.parseRatio(downRatio));
            downLimit.setLineWidth(0);
            downLimit.setLineColor(Color.TRANSPARENT);
            downLimit.setTextSize(TEXTSIZE);
            downLimit.setTextColor(getResources().getColor(R.color.green));
            //设置位置
            downLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            leftAxis.addLimitLine(downLimit);

            LimitLine downLimitPrice = new LimitLine((float) down, DoubleUtils.parsePrice(down));
            downLimitPrice.setLineWidth(0);
            downLimitPrice.setLineColor(Color.TRANSPARENT);
            downLimitPrice.setTextSize(TEXTSIZE);
            downLimitPrice.setTextColor(getResources().getColor(R.color.green));
            //设置位置
            downLimitPrice.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            leftAxis.addLimitLine(downLimitPrice);
        }
    }

    /**
     * Points past xVals.size() are dropped, so refreshXVals must run first. The caller's list is
     * left as it is. With xVals empty, every point is dropped.
     */
    public void refreshData(List<MinK> data) {
        // A null list changes nothing; an empty one clears both charts.
        if (!isShowHighlight && data != null) {
            // Points beyond the labeled slots are cut so every drawn point has an x label.
            if (data.size() > xVals.size()) {
                //只显示需要显示的数据，才有x值
                data = new ArrayList<MinK>(data.subList(0, xVals.size()));
            }
            // Copied so the long-press handlers see the same points the charts draw, independent
            // of later changes to the caller's list.
            this.entityList.clear();
            this.entityList.addAll(data);
            // Clears any touch tracking left over from the previous data before the data is
            // swapped.
            this.lineChart.resetTracking();
            this.barChart.resetTracking();
            //  处理主图折线数据
            List<ILineDataSet> lineDataSets = new ArrayList<>();
            if (!CollectionsUtils.isEmpty(data)) {
                ArrayList<Entry> lists_main = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // Each entry sits at x index i and carries its MinK, which selectValue reads
                    // back.
                    Entry entry = new Entry((float) data.get(i).getCurrentPrice(), i);
                    entry.setData(data.get(i));
                    lists_main.add(entry);
                }
                //设置主图线
                LineDataSet mainDataSet = new LineDataSet(lists_main, "");
                mainDataSet.setColor(getResources().getColor(R.color.k_line_color));
                mainDataSet.setLineWidth(LINE_WIDTH);
                mainDataSet.setDrawCubic(false);
                mainDataSet.setValueTextSize(TEXTSIZE);
                mainDataSet.setFillColor(getResources().getColor(R.color.k_line_color));
                // Fill opacity is 34 out of 255, a light shade under the price line.
                mainDataSet.setFillAlpha(34);
                mainDataSet.setDrawFilled(true);
                mainDataSet.setDrawValues(false);
                mainDataSet.setDrawCircles(false);
                mainDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                // Highlighting stays off until a long press turns it on.
                mainDataSet.setHighlightEnabled(false);
                mainDataSet.setHighLightColor(getResources().getColor(R.color.kline_highlight));
                lineDataSets.add(mainDataSet);
                //均价线，跳过均价为0的点
                ArrayList<Entry> avgList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // Points with a zero average price are left out, so the average line may start
                    // later than the price line.
                    if (data.get(i).getBalancePrice() != 0.0) {
                        avgList.add(new Entry((float) data.get(i).getBalancePrice(), i));
                    }
                }
                LineDataSet avg = new LineDataSet(avgList, "");
                avg.setLineWidth(LINE_WIDTH);
                avg.setColor(getResources().getColor(R.color.min_k_avg_line_color));
                avg.setDrawCubic(false);
                avg.setDrawValues(false);
                avg.setDrawCircles(false);
                avg.setHighlightEnabled(false);
                avg.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSets.add(avg);
            }
            // Built even with no data sets, so an empty list still replaces the previous chart
            // data.
            LineData lineData = new LineData(xVals, lineDataSets);
            // Old values are cleared first so no stale entries are drawn with the new labels.
            if (!lineChart.isEmpty()) {
                lineChart.clearValues();
            }
            lineChart.setData(lineData);
            // 设置指标数据
            int red = getResources().getColor(R.color.red);
            int green = getResources().getColor(R.color.green);
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            int[] xColors = new int[data.size()];
            for (int i = 0; i < data.size(); i++) {
                MinK minK = data.get(i);
                double range = minK.getShortWave();
                long factValue = minK.getAmount();
                // A positive shortWave colors the bar red; zero or negative colors it green, so a
                // flat minute shows green.
                if (range > 0.0) {
                    xColors[i] = red;
                } else {
                    xColors[i] = green;
                }
                barEntries.add(new BarEntry(factValue, i));
            }
            ArrayList<IBarDataSet> barDataSetList = new ArrayList<>();
            BarDataSet barDataSet = new BarDataSet(barEntries, "");
            barDataSet.setDrawValues(false);
            barDataSet.setColor(red);
            // The per-bar colors replace the single red set just before, one color for each entry
            // index.
            barDataSet.setColors(xColors);
            barDataSet.setHighlightEnabled(false);
            barDataSetList.add(barDataSet);
            BarData barData = new BarData(xVals, barDataSetList);
            barData.setValueTextSize(TEXTSIZE);
            //设置line data
            CombinedData combinedData = new CombinedData(xVals);
            // The placeholder line exists only with data; with an empty list the combined data
            // holds just the x labels.
            if (!CollectionsUtils.isEmpty(data)) {
                ArrayList<Entry> lineEntries = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // One zero-valued entry per slot gives the bar chart line data to highlight at
                    // every index.
                    lineEntries.add(new Entry(0, i));
                }
                LineDataSet holdPalceDataSet = new LineDataSet(lineEntries, "");
                holdPalceDataSet.setColor(getResources().getColor(R.color.transparent));
                holdPalceDataSet.setLineWidth(0.0f);
                holdPalceDataSet.setDrawCubic(true);
                holdPalceDataSet.setValueTextSize(TEXTSIZE);
                holdPalceDataSet.setDrawValues(false);
                holdPalceDataSet.setDrawCircles(false);
                holdPalceDataSet.setHighLightColor(getResources().getColor(R.color.kline_highlight));
                holdPalceDataSet.setHighlightEnabled(false);
                // Only the vertical highlight line shows on the bar chart, since the horizontal
                // one would sit at zero.
                holdPalceDataSet.setDrawHorizontalHighlightIndicator(false);
                holdPalceDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                LineData holdPalceLineData = new LineData(xVals, holdPalceDataSet);
                // Old bar values are cleared only when new data follows.
                if (!barChart.isEmpty()) {
                    barChart.clearValues();
                }
                combinedData.setData(holdPalceLineData);
                combinedData.setData(barData);
            }
            // Both charts are redrawn right after their data is replaced.
            barChart.setData(combinedData);
            //  手动刷新
            lineChart.invalidate();
            barChart.invalidate();
        }
    }

    /**
     * Loading indicator from the inflated layout; these two methods only change its visibility.
     */
    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
