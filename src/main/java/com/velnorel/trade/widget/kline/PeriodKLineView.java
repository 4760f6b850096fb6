/*
 * A layout holding a close-price line chart above a combined chart of per-entry total amounts,
 * configured once in init. Callers supply data through refreshData and set axis ranges and labels
 * with refreshLeftVals, refreshBarLeftVals and refreshXVals; the x-label list is one shared list
 * rebuilt by both refreshData and refreshXVals. dispatchTouchEvent feeds every touch to both
 * charts, so they move together. A long press on the line chart turns on highlight cursors in both
 * charts, reports the selected entry and shows its amount as a label on the bar chart. When the
 * gesture ends, a delayed runnable clears all of that and calls cursorGone.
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
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trade.R;
import com.zx.datamodels.quote.entity.KData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeriodKLineView extends RelativeLayout {

    /**
     * Axis padding factor: a bar maximum of 5000 gives an axis top of 5500, so the maximum's label
     * sits below the top edge.
     */
    private static final float RATIO = 1.1f;
    private static final int TEXTSIZE = 9;
    private static final float LINE_WIDTH = 0.8f;
    /**
     * Milliseconds after a gesture ends before the highlight cursor is hidden.
     */
    private static final int HIGHLIGHT_DURATION = 1200;
    private static final float AXIS_LINE_WIDTH = 0.4f;
    /**
     * Fewer labels than this are padded with empty strings, so the x range always spans at least
     * 30 slots; 12 entries get 18 blank labels.
     */
    private static final int MIN_SHOW_PAGE_SIZE = 30;

    private LineChart lineChart;
    private CombinedChart barChart;
    private View loadingView;
    private LayoutInflater mLayoutInflater;
    /**
     * Runs the delayed hide-cursor runnable; gesture start clears all its pending callbacks, which
     * keeps a cursor visible while the user keeps touching.
     */
    private Handler mHandler = new Handler();

    /**
     * Set by refreshBarLeftVals and used by selectValue as the height of the selected-amount
     * label; it stays 0 until refreshBarLeftVals runs.
     */
    private long barMaxValue;
    /**
     * The selected-amount label currently on the bar chart's left axis, kept so it can be removed
     * before a new one is added or when the cursor hides.
     */
    private LimitLine cjlLimitLine;
    /**
     * True from a long press until the delayed hide runs; while true, the parent may not intercept
     * touches and single taps are not reported.
     */
    private boolean isShowHighlight;
    private OnChartActionListener onChartActionListener;

    /**
     * The same list instance is passed to every data object built in refreshData, and refreshXVals
     * clears and refills it in place.
     */
    private ArrayList<String> xVals = new ArrayList<>();
    /**
     * Copy of the last non-empty data; only its size is read, to block long presses with no data
     * and to find the last index.
     */
    private List<KData> entityList = new ArrayList<>();
    private int lineColor;
    private int textColor;

    /**
     * Attached only to the line chart, and drives the whole highlight-cursor lifecycle.
     */
    private OnChartGestureListener onChartGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            mHandler.removeCallbacksAndMessages(null);

            // While the cursor is shown, the parent is kept from taking over the drag so the
            // finger moves the cursor instead.
            if (isShowHighlight) {
                // 圖表自己嘗試處理事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // No timer is posted unless a cursor is showing.
            if (isShowHighlight) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because an earlier runnable may already have cleared the
                        // flag.
                        if (isShowHighlight) {
                            isShowHighlight = false;
                            // The view may have been detached from its parent by the time this
                            // delayed runnable runs.
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            // Leaves only the maximum label on the bar chart's axis.
                            if (cjlLimitLine != null) {
                                barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
                            }
                            // Line data is non-null here: the flag is only set by a long press
                            // with entityList non-empty, which requires refreshData to have set
                            // data.
                            LineData mainLineData = lineChart.getLineData();
                            List<ILineDataSet> dataSetList = mainLineData.getDataSets();
                            if (!CollectionsUtils.isEmpty(dataSetList)) {
                                ILineDataSet iLineDataSet = dataSetList.get(0);
                                iLineDataSet.setHighlightEnabled(false);
                            }
                            lineChart.invalidate();
                            // On the bar chart the cursor comes from the placeholder line, so
                            // disabling its highlight hides that cursor.
                            LineData lineData = barChart.getLineData();
                            lineData.setHighlightEnabled(false);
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
            // Ignored while a cursor is already shown, so a later long press doesn't restart the
            // selection.
            if (!isShowHighlight) {
                // An empty list means refreshData never set data, so the charts' data would be
                // null below.
                if (entityList.size() == 0) {
                    return;
                }
                // 圖表自己嘗試處理事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // refreshData creates both datasets with highlighting off, so it is enabled before
                // any value is highlighted.
                isShowHighlight = true;
                LineData mainLineData = lineChart.getLineData();
                List<ILineDataSet> dataSetList = mainLineData.getDataSets();
                if (!CollectionsUtils.isEmpty(dataSetList)) {
                    ILineDataSet iLineDataSet = dataSetList.get(0);
                    iLineDataSet.setHighlightEnabled(true);
                }
                lineChart.invalidate();
                LineData lineData = barChart.getLineData();
                lineData.setHighlightEnabled(true);
                barChart.invalidate();
                Entry entryByTouchPoint = lineChart.getEntryByTouchPoint(me.getX(), me.getY());
                Highlight highlightByTouchPoint = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (entryByTouchPoint != null && highlightByTouchPoint != null) {
                    lineChart.highlightValue(highlightByTouchPoint);
                } else {
                    // fall back to the last entry when nothing is under the touch point
                    int lastIndex = entityList.size() - 1;
                    // For 45 entries this asks for index 44; get(0) takes the entry of the single
                    // main dataset, and its pixel position is turned back into a highlight.
                    List<Entry> entriesAtIndex = lineChart.getEntriesAtIndex(lastIndex);
                    entryByTouchPoint = entriesAtIndex.get(0);
                    PointF pointF = lineChart.getPosition(entryByTouchPoint, YAxis.AxisDependency.LEFT);
                    if (pointF != null) {
                        float x = pointF.x;
                        float y = pointF.y;
                        highlightByTouchPoint = lineChart.getHighlightByTouchPoint(x, y);
                    }
                }
                if (highlightByTouchPoint != null) {
                    lineChart.highlightValue(highlightByTouchPoint);
                }

                // Same lookup on the bar chart, using the same touch coordinates, so both cursors
                // land on the same index.
                Entry entryByTouchPointOfBar = barChart.getEntryByTouchPoint(me.getX(), me.getY());
                Highlight highlightByTouchPointOfBar = barChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (entryByTouchPointOfBar != null && highlightByTouchPointOfBar != null) {
                    barChart.highlightValue(highlightByTouchPointOfBar);
                } else {
                    int lastIndex = entityList.size() - 1;
                    List<Entry> entriesAtIndex = barChart.getEntriesAtIndex(lastIndex);
                    entryByTouchPointOfBar = entriesAtIndex.get(0);
                    PointF pointF = barChart.getPosition(entryByTouchPointOfBar, YAxis.AxisDependency.LEFT);
                    if (pointF != null) {
                        float x = pointF.x;
                        float y = pointF.y;
                        highlightByTouchPointOfBar = barChart.getHighlightByTouchPoint(x, y);
                    }
                }
                if (highlightByTouchPointOfBar != null) {
                    barChart.highlightValue(highlightByTouchPointOfBar);
                }
                // The line chart's entry carries the KData that selectValue reads; dataSetIndex is
                // 0 because the line chart has one dataset.
                if (entryByTouchPoint != null) {
                    selectValue(entryByTouchPoint, 0, highlightByTouchPoint);
                }
            }
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
            // Taps while a cursor is shown are not forwarded.
            if (!isShowHighlight) {
                if (onChartActionListener != null) {
                    onChartActionListener.singleTap();
                }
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
     * May be null; every call site checks before notifying.
     */
    public void setOnChartActionListener(OnChartActionListener onChartActionListener) {
        this.onChartActionListener = onChartActionListener;
    }

    public PeriodKLineView(Context context) {
        this(context, null);
    }

    public PeriodKLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every instance inflates the layout and configures both charts.
     */
    public PeriodKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Skips normal child dispatch and sends each event to both charts, so a drag on either area
     * pans both and the line chart's gesture listener sees every touch; returning true keeps the
     * whole gesture stream coming to this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (barChart != null) {
            barChart.onTouchEvent(ev);
        }
        if (lineChart != null) {
            lineChart.onTouchEvent(ev);
        }
        return true;
    }

    /**
     * Colors are read first because the chart setup methods use lineColor and textColor, and the
     * layout must be inflated before the views are looked up.
     */
    private void init() {
        lineColor = getResources().getColor(R.color.c_ddd);
        textColor = getResources().getColor(R.color.c_999);
        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.trade_market_mink_view, this);
        lineChart = (LineChart) findViewById(R.id.line_chart);
        barChart = (CombinedChart) findViewById(R.id.bar_chart);
        loadingView = findViewById(R.id.mink_loading_view);

        initChartBase(lineChart);
        initMainLineChart(lineChart);
        initChartBase(barChart);
        initBarChart();
    }

    /**
     * Settings shared by both charts: dragging on, scaling and pinch zoom off, and empty no-data
     * text.
     */
    private void initChartBase(BarLineChartBase combinedChart) {
        combinedChart.setDescription("");
        combinedChart.setPinchZoom(false);
        combinedChart.setBackgroundColor(Color.WHITE);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setScaleEnabled(false);
        combinedChart.setDragEnabled(true);
        combinedChart.setNoDataTextDescription("");
        combinedChart.setNoDataText("");
    }

    /**
     * Both y axes start at 0, and labels are hidden; amounts appear only through limit-line
     * labels.
     */
    private void initBarChart() {
        barChart.setViewPortOffsets(2, 2, 2, 2);
        barChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR
        });
        //设置X轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(textColor);
        //设置坐标轴颜色
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);
        xAxis.setAvoidFirstLastClipping(true);
        //设置左侧Y轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(textColor);
        //设置坐标轴颜色
        leftAxis.setAxisLineColor(lineColor);
        leftAxis.setGridColor(lineColor);
        leftAxis.setAxisMinValue(0);
        //右侧Y轴
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(textColor);
        //设置坐标轴颜色
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setAxisMinValue(0);
        barChart.getLegend().setEnabled(false);
    }

    private void initMainLineChart(LineChart lineChart) {


        //X轴下方留出空间用于显示X坐标轴标签
        float xAxisLabelHeight = Math.round(Utils.calcTextHeight(lineChart.getRendererXAxis().getPaintAxisLabels
                (), "Q"));
        // The bottom offset reserves space for x labels: a "Q" text height of 11 px and an axis
        // offset of 5 give 11 + 10 = 21.
        lineChart.setViewPortOffsets(2, 5, 2, xAxisLabelHeight + lineChart.getXAxis().getYOffset() * 2);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setSpaceBetweenLabels(20);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setTextColor(textColor);
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setAvoidFirstLastClipping(true);


        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(textColor);
        leftAxis.setAxisLineColor(lineColor);
        leftAxis.setGridColor(lineColor);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setTextColor(textColor);
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawLabels(false);


        lineChart.getLegend().setEnabled(false);
        // Only the line chart gets the gesture listener; the bar chart receives touches only
        // through dispatchTouchEvent.
        lineChart.setOnChartGestureListener(onChartGestureListener);

        // Selections the line chart makes on its own also go through selectValue, keeping the
        // amount label in step.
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
     * Notifies the listener, then replaces the amount label; e.getData() must be a KData, which
     * holds for main-line entries but not for the bar chart's placeholder entries, which carry no
     * data.
     */
    private void selectValue(Entry e, int dataSetIndex, Highlight h) {
        if (onChartActionListener != null) {
            onChartActionListener.onSelectedValue(e, dataSetIndex, h);
        }
        if (cjlLimitLine != null) {
            barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
        }
        KData mink = (KData) e.getData();
        long totalAmount = mink.getTotalAmount();
        // Placed at barMaxValue with its label at the left, so it sits level with the maximum's
        // right-side label.
        cjlLimitLine = new LimitLine(barMaxValue, DoubleUtils.format(totalAmount));
        cjlLimitLine.setLineWidth(0);
        cjlLimitLine.setLineColor(Color.TRANSPARENT);
        cjlLimitLine.setTextSize(TEXTSIZE);
        cjlLimitLine.setTextColor(textColor);
        cjlLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        barChart.getAxisLeft().addLimitLine(cjlLimitLine);
    }

    /**
     * Rebuilds the x labels with amount slots: slot i takes the map value whose key is the decimal
     * string of i, otherwise "". With amount 4 and map {"0":"A","2":"B"} the labels become A, "",
     * B, "". Each slot scans the whole map.
     */
    public void refreshXVals(int gap, int amount, Map<String, String> dateMap) {
        xVals.clear();
        // A gap of 3 skips 2 labels, so every third label is drawn.
        lineChart.getXAxis().setLabelsToSkip(gap - 1);

        Set<Map.Entry<String, String>> entrySet = dateMap.entrySet();
        for (int i = 0; i < amount; i++) {
            // Used only as a found flag: 0 means no key matched and an empty label is added.
            int index = 0;
            for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> val = it.next();
                String key = val.getKey();
                if (String.valueOf(i).equals(key)) {
                    xVals.add(val.getValue());
                    index++;
                    break;
                }
            }
            if (index == 0) {
                xVals.add("");
            }
        }
    }

    /**
     * A maximum of 5000 gives an axis of 0 to 5500 and a label reading 5000 at 5000; the value is
     * saved for selectValue's label.
     */
    public void refreshBarLeftVals(long maxValue) {
        YAxis barLeftAxis = barChart.getAxisLeft();
        barLeftAxis.setAxisMaxValue(maxValue * RATIO);
        barLeftAxis.setAxisMinValue(0);
        barMaxValue = maxValue;
        // Also drops any selected-amount label, though cjlLimitLine still refers to it.
        barLeftAxis.removeAllLimitLines();
        LimitLine maxLimitLine = new LimitLine(maxValue, DoubleUtils.format(maxValue));
        maxLimitLine.setLineWidth(0);
        maxLimitLine.setLineColor(Color.TRANSPARENT);
        maxLimitLine.setTextSize(TEXTSIZE);
        maxLimitLine.setTextColor(textColor);
        maxLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        barLeftAxis.addLimitLine(maxLimitLine);
    }


    /**
     * Centers the price axis on the midpoint of the range. Max 12 and min 8 give center 10 and
     * half-range 2, labels at 12 and 8, and an axis of 7.8 to 12.2.
     */
    public void refreshLeftVals(double maxValue, double minValue) {
        double centerLine;
        double absDistance;
        // A flat range would make the axis zero-height, so a half-range of 1 is used: 10 and 10
        // give labels at 11 and 9 and an axis of 8.9 to 11.1.
        if (maxValue == minValue) {
            centerLine = maxValue;
            absDistance = 1;
        } else {
            centerLine = (maxValue - minValue) / 2 + minValue;
            double distanceOfTopToCenter = Math.abs(maxValue - centerLine);
            double distanceOfCenterToBottom = Math.abs(centerLine - minValue);
            absDistance = Math.max(distanceOfTopToCenter, distanceOfCenterToBottom);
        }
        // Label positions are taken before the 10% padding, so the labels mark the range and the
        // padding only widens the axis.
        double maxDisLine = centerLine + absDistance;
        double minDisLine = centerLine - absDistance;

        absDistance *= RATIO;

        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setAxisMaxValue((float) (centerLine + absDistance));
        axisLeft.setAxisMinValue((float) (centerLine - absDistance));

        axisLeft.removeAllLimitLines();
        // The high label is red and sits just below its line; the low label below is green and
        // sits just above its line, keeping both inside the chart.
        LimitLine hightest = new LimitLine((float) maxDisLine, DoubleUtils.parsePrice(maxDisLine));
        hightest.setLineWidth(0);
        hightest.setLineColor(Color.TRANSPARENT);
        hightest.setTextSize(TEXTSIZE);
        hightest.setTextColor(getResources().getColor(R.color.red));
        hightest.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        axisLeft.addLimitLine(hightest);

        LimitLine lowest = new LimitLine((float) minDisLine, DoubleUtils.parsePrice(minDisLine));
        lowest.setLineWidth(0);
        lowest.setLineColor(Color.TRANSPARENT);
        lowest.setTextSize(TEXTSIZE);
        lowest.setTextColor(getResources().getColor(R.color.green));
        lowest.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        axisLeft.addLimitLine(lowest);
    }


    /**
     * Null or empty input is ignored and the previous data stays on screen; otherwise entityList,
     * xVals and both charts' data are replaced.
     */
    public void refreshData(List<KData> minks) {
        if (CollectionsUtils.isEmpty(minks)) {
            return;
        }
        entityList.clear();
        entityList.addAll(minks);
        xVals.clear();
        lineChart.resetTracking();
        barChart.resetTracking();

        List<ILineDataSet> mainLineDataSet = new ArrayList<>();

        ArrayList<Entry> mainLineValues = new ArrayList<>();
        for (int i = 0; i < minks.size(); i++) {
            KData subMink = minks.get(i);
            // The x index is the list position, and the y value is the close price; the attached
            // KData is what selectValue later reads.
            Entry value = new Entry((float) subMink.getClosePrice(), i);
            value.setData(subMink);
            mainLineValues.add(value);
            xVals.add(TimeFormatUtils.formatDateStr(subMink.getDate()));
        }
        if (xVals.size() < MIN_SHOW_PAGE_SIZE) {
            int padding = MIN_SHOW_PAGE_SIZE - xVals.size();
            for (int i = 0; i < padding; i++) {
                xVals.add("");
            }
        }

        LineDataSet mainLineDataSetSet = new LineDataSet(mainLineValues, "");
        mainLineDataSetSet.setColor(getResources().getColor(R.color.k_line_color));
        mainLineDataSetSet.setCircleColor(getResources().getColor(R.color.k_line_color));
        mainLineDataSetSet.setLineWidth(LINE_WIDTH);
        mainLineDataSetSet.setDrawCubic(false);
        mainLineDataSetSet.setValueTextSize(TEXTSIZE);
        mainLineDataSetSet.setFillColor(getResources().getColor(R.color.k_line_color));
        mainLineDataSetSet.setFillAlpha(34);
        mainLineDataSetSet.setDrawFilled(true);
        mainLineDataSetSet.setDrawValues(false);
        // A single point has no segment to draw, so a circle marks it.
        if (minks.size() == 1) {
            mainLineDataSetSet.setDrawCircles(true);
        } else {
            mainLineDataSetSet.setDrawCircles(false);
        }
        mainLineDataSetSet.setDrawCircleHole(false);
        mainLineDataSetSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Highlighting stays off until a long press turns it on.
        mainLineDataSetSet.setHighlightEnabled(false);
        mainLineDataSetSet.setHighLightColor(getResources().getColor(R.color.kline_highlight));
        mainLineDataSet.add(mainLineDataSetSet);
        LineData lineData = new LineData(xVals, mainLineDataSet);
        lineChart.setData(lineData);

        // refresh BarChart data
        ArrayList<BarEntry> barDataSet = new ArrayList<>();
        int redColor = getResources().getColor(R.color.red);
        int greenColor = getResources().getColor(R.color.green);

        int[] colors = new int[minks.size()];
        for (int i = 0; i < minks.size(); i++) {
            KData mink = minks.get(i);
            // A positive wave rate gives a red bar; zero or negative gives a green one.
            if (mink.getWaveRate() > 0) {
                colors[i] = redColor;
            } else {
                colors[i] = greenColor;
            }
            // Bar height is the entry's total amount, at the same x index as the price point.
            barDataSet.add(new BarEntry(mink.getTotalAmount(), i));

        }

        BarDataSet bds = new BarDataSet(barDataSet, "");
        bds.setDrawValues(false);
        bds.setColor(redColor);
        bds.setColors(colors);
        bds.setHighlightEnabled(false);
        ArrayList<IBarDataSet> barIBarDataSet = new ArrayList<>();
        barIBarDataSet.add(bds);

        BarData barData = new BarData(xVals, barIBarDataSet);
        barData.setValueTextSize(TEXTSIZE);

        CombinedData cd = new CombinedData(xVals);
        // transparent placeholder line so the bar chart can show a highlight cursor
        ArrayList<Entry> holdingPlaceDataSet = new ArrayList<>();
        for (int i = 0; i < minks.size(); i++) {
            holdingPlaceDataSet.add(new Entry(0, i));
        }
        LineDataSet ldsHoldingPlace = new LineDataSet(holdingPlaceDataSet, "");
        ldsHoldingPlace.setColor(getResources().getColor(R.color.transparent));
        ldsHoldingPlace.setLineWidth(0);
        ldsHoldingPlace.setDrawCubic(true);
        ldsHoldingPlace.setValueTextSize(TEXTSIZE);
        ldsHoldingPlace.setDrawValues(false);
        ldsHoldingPlace.setDrawCircles(false);
        ldsHoldingPlace.setHighLightColor(getResources().getColor(R.color.kline_highlight));
        ldsHoldingPlace.setHighlightEnabled(false);
        // Only the vertical cursor line is drawn; a horizontal one would just mark the zero line.
        ldsHoldingPlace.setDrawHorizontalHighlightIndicator(false);
        ldsHoldingPlace.setAxisDependency(YAxis.AxisDependency.LEFT);
        LineData holdingLineData = new LineData(xVals, ldsHoldingPlace);
        // Both parts are set on the combined data so the chart holds bars and the cursor line
        // together.
        cd.setData(holdingLineData);
        cd.setData(barData);
        barChart.setData(cd);
        lineChart.invalidate();
        barChart.invalidate();
    }

    /**
     * Both loading methods do nothing if the layout lacks the loading view.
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
