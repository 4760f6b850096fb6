/*
 * Shows minute price data as a filled price line and an average line in a LineChart, with a volume
 * chart below it (a CombinedChart holding bars plus an invisible placeholder line). Every touch
 * event goes to both charts. A long press turns on the crosshair in both, adds the selected
 * point's volume as a label on the volume chart and notifies the listener. The end of the gesture
 * schedules the crosshair's removal after HIGHLIGHT_DURATION. refreshXVals must run before
 * refreshData, because refreshData cuts the data to the number of x labels and shares that label
 * list with all three chart data objects. Each refresh method does nothing while the crosshair is
 * showing.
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
import com.zx.datamodels.quote.entity.MinK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KLine5DayView extends RelativeLayout {

    /**
     * Axis headroom factor: the volume axis max becomes maxCjl × 1.1, and the price axis
     * half-range is widened by 1.1, so the top and bottom labels sit inside the plot.
     */
    private static final float RATIO = 1.1f;
    /**
     * 手势结束后十字线保留时长
     */
    private static final int HIGHLIGHT_DURATION = 1200;

    /**
     * Text size for every limit-line label and for dataset value text.
     */
    private static final int TEXTSIZE = 9;

    private static final float AXIS_LINE_WIDTH = 0.4f;
    private static final float LINE_WIDTH = 0.8f;

    /**
     * Created on the thread that builds the view; holds only the delayed clear task, which
     * onChartGestureStart cancels with removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler();
    private LayoutInflater mLayoutInflater;
    private LineChart lineChart;
    private CombinedChart barChart;
    /**
     * Labels shared by the price line data, the bar data, the placeholder line data and the
     * combined data; one entry per x slot, and its size caps how many points refreshData keeps.
     */
    private ArrayList<String> xVals = new ArrayList<String>();
    /**
     * Copy of the last accepted data; long press ignores the gesture when it is empty and uses its
     * last index as the fallback point.
     */
    private List<MinK> entityList = new ArrayList<MinK>();
    private int lineColor, xGridColor, textColor;
    /**
     * Height at which the selected-volume label is drawn; set by refreshBarLeftVals and 0 until
     * then.
     */
    private long barMaxValue;
    /**
     * The single selected-volume label on the volume chart's left axis; it is removed before a new
     * one is added, so at most one exists.
     */
    private LimitLine cjlLimitLine;
    /**
     * True from a long press until the delayed clear runs; while true, the refresh methods and
     * single taps are ignored and the parent is asked not to intercept touches.
     */
    private boolean isShowHighlight;
    private OnChartActionListener onChartActionListener;

    public KLine5DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnChartActionListener(OnChartActionListener onChartActionListener) {
        this.onChartActionListener = onChartActionListener;
    }

    public KLine5DayView(Context context) {
        this(context, null);
    }

    public KLine5DayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sends each event straight to both charts' onTouchEvent instead of the normal child dispatch,
     * so both charts drag together. Returning true claims every gesture for this view. The gesture
     * listener is attached only to the price chart, so callbacks fire once per gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (barChart != null)
            barChart.onTouchEvent(ev);
        if (lineChart != null)
            lineChart.onTouchEvent(ev);
        return true;
    }

    /**
     * Colors are read before the chart setup because the axis configuration below uses lineColor
     * and textColor. The layout must supply the two chart ids, or the casts and setup calls fail.
     */
    private void init() {
        lineColor = getResources().getColor(R.color.c_ddd);
        xGridColor = getResources().getColor(R.color.c_ddd);
        textColor = getResources().getColor(R.color.c_999);
        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.trade_market_mink_view, this);
        lineChart = (LineChart) findViewById(R.id.line_chart);
        barChart = (CombinedChart) findViewById(R.id.bar_chart);
        // The loading view may be absent; show and hide null-check it.
        loadingView = findViewById(R.id.mink_loading_view);

        //K线样式
        initChartBase(lineChart);
        initMainLineChart(lineChart);

        initChartBase(barChart);
        initBarChart();
    }

    /**
     * Uses small 2 px offsets with no labels on any axis. Draw order LINE then BAR paints the bars
     * over the transparent placeholder line. Both y axes start at 0 because volumes are
     * non-negative.
     */
    private void initBarChart() {
        barChart.setViewPortOffsets(2.0f, 2.0f, 2.0f, 2.0f);
        barChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR});
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(textColor);
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);
        xAxis.setAvoidFirstLastClipping(true);

        //左侧
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(textColor);
        leftAxis.setAxisLineColor(lineColor);
        leftAxis.setGridColor(lineColor);
        leftAxis.setAxisMinValue(0);

        //右侧
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(textColor);
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setAxisMinValue(0);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

    }

    /**
     * The bottom offset leaves room for the x labels: twice the axis yOffset plus the rounded
     * height of "Q". With a 4 px offset and an 11 px label height, the margin is 19 px.
     */
    private void initMainLineChart(LineChart lineChart) {
        float textHeight = Math.round(Utils.calcTextHeight(lineChart.getRendererXAxis().getPaintAxisLabels(), "Q"));
        lineChart.setViewPortOffsets(2.0f, 5, 2f, (2f * lineChart.getXAxis().getYOffset()) + textHeight);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisLineColor(lineColor);
        xAxis.setGridColor(lineColor);
        xAxis.setTextColor(textColor);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);

        //左侧YAxis
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(textColor);
        leftAxis.setAxisLineColor(lineColor);
        leftAxis.setGridColor(lineColor);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(false);

        //右侧YAxis
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setTextColor(textColor);
        rightAxis.setAxisLineColor(lineColor);
        rightAxis.setGridColor(lineColor);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawLabels(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        // Only the price chart gets gesture and selection listeners; the volume chart receives the
        // same events but reports nothing.
        lineChart.setOnChartGestureListener(onChartGestureListener);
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
     * Notifies the listener first, then replaces the volume label. It needs the entry's data to be
     * a MinK; refreshData attaches one to each price-line entry only.
     */
    private void selectValue(Entry e, int dataSetIndex, Highlight h) {
        if (null != onChartActionListener) {
            onChartActionListener.onSelectedValue(e, dataSetIndex, h);
        }
        if (cjlLimitLine != null)
            barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
        MinK priceBean = (MinK) e.getData();
        long cjl = priceBean.getAmount();
        // Drawn at the max-volume height so the label shares the top row with the max label.
        // LEFT_BOTTOM puts it opposite the max label's RIGHT_BOTTOM. Zero width and a transparent
        // color leave only the text.
        cjlLimitLine = new LimitLine(barMaxValue, DoubleUtils.format(cjl));
        cjlLimitLine.setLineWidth(0);
        cjlLimitLine.setLineColor(Color.TRANSPARENT);
        cjlLimitLine.setTextSize(TEXTSIZE);
        cjlLimitLine.setTextColor(textColor);
        cjlLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        barChart.getAxisLeft().addLimitLine(cjlLimitLine);
    }


    /**
     * Settings shared by both charts. Scaling and pinch are off and dragging is on, so the only
     * gestures are drags, taps and long presses. The empty no-data texts keep a blank chart blank.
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


    private OnChartGestureListener onChartGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // Cancels a pending delayed clear, so touching again within 1200 ms keeps the
            // crosshair.
            mHandler.removeCallbacksAndMessages(null);
            if (isShowHighlight) {
                // While the crosshair is shown, the parent is stopped from taking over the drag,
                // for example a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            if (isShowHighlight) {
                // Clearing runs only after HIGHLIGHT_DURATION. The steps undo the long press:
                // release the parent, drop the volume label, disable highlight on the price set
                // and placeholder set, redraw, and send cursorGone to the listener.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowHighlight) {
                            isShowHighlight = false;
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }

                            if (cjlLimitLine != null) {
                                barChart.getAxisLeft().removeLimitLine(cjlLimitLine);
                            }

                            LineData lineData = lineChart.getLineData();
                            List<ILineDataSet> lineDataSets = lineData.getDataSets();
                            if (!CollectionsUtils.isEmpty(lineDataSets)) {
                                ILineDataSet lineDataSet = lineDataSets.get(0);
                                lineDataSet.setHighlightEnabled(false);
                            }

                            lineChart.invalidate();

                            //bar
                            LineData barData = barChart.getLineData();
                            barData.setHighlightEnabled(false);
                            barChart.invalidate();

                            if (null != onChartActionListener) {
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
            // Ignored while the crosshair is already shown or before any data is set, since the
            // fallback below needs at least one index.
            if (!isShowHighlight) {
                if (entityList.size() == 0) {
                    return;
                }

                getParent().requestDisallowInterceptTouchEvent(true);
                isShowHighlight = true;

                LineData lineData = lineChart.getLineData();
                List<ILineDataSet> lineDataSets = lineData.getDataSets();
                if (!CollectionsUtils.isEmpty(lineDataSets)) {
                    ILineDataSet lineDataSet = lineDataSets.get(0);
                    // Only dataset 0, the price line, is enabled; the average line keeps highlight
                    // off, so the crosshair tracks price.
                    lineDataSet.setHighlightEnabled(true);
                }


                lineChart.invalidate();

                //bar
                LineData barData = barChart.getLineData();
                barData.setHighlightEnabled(true);
                barChart.invalidate();

                Entry entryByTouchPoint = lineChart.getEntryByTouchPoint(me.getX(), me.getY());
                Highlight highlightByTouchPoint = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (null == entryByTouchPoint || null == highlightByTouchPoint) {
                    //touchPoint拿不到就默认拿最后一个
                    int xIndex = entityList.size() - 1;
                    List<Entry> entriesAtIndex = lineChart.getEntriesAtIndex(xIndex);
                    entryByTouchPoint = entriesAtIndex.get(0);

                    PointF position = lineChart.getPosition(entryByTouchPoint, YAxis.AxisDependency.LEFT);
                    if (position != null) {
                        highlightByTouchPoint = lineChart.getHighlightByTouchPoint(position.x, position.y);
                    }
                } else {
                    lineChart.highlightValue(highlightByTouchPoint);
                }

                if (highlightByTouchPoint != null) {
                    lineChart.highlightValue(highlightByTouchPoint);
                }

                // Repeats the lookup for the volume chart. The same touch coordinates map to the
                // same x index because both charts share xVals and horizontal offsets.
                Entry barEntryByTouchPoint = barChart.getEntryByTouchPoint(me.getX(), me.getY());
                Highlight barHighlightByTouchPoint = barChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (null == barEntryByTouchPoint || null == barHighlightByTouchPoint) {
                    //touchPoint拿不到就默认拿最后一个
                    int xIndex = entityList.size() - 1;
                    List<Entry> entriesAtIndex = barChart.getEntriesAtIndex(xIndex);
                    barEntryByTouchPoint = entriesAtIndex.get(0);

                    PointF position = barChart.getPosition(barEntryByTouchPoint, YAxis.AxisDependency.LEFT);
                    if (position != null) {
                        barHighlightByTouchPoint = barChart.getHighlightByTouchPoint(position.x, position.y);
                    }
                } else {
                    barChart.highlightValue(barHighlightByTouchPoint);
                }

                if (barHighlightByTouchPoint != null) {
                    barChart.highlightValue(barHighlightByTouchPoint);
                }

                // Selection uses the price entry as dataset 0, so the listener and the volume
                // label get the MinK under the crosshair.
                if (null != entryByTouchPoint) {
                    selectValue(entryByTouchPoint, 0, highlightByTouchPoint);
                }

            }
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
            // Taps pass to the listener only when no crosshair is shown, so a tap during the 1200
            // ms window does nothing.
            if (!isShowHighlight) {
                if (null != onChartActionListener) {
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
     * Builds pointLength labels. Slot i gets the map value whose key equals the decimal string of
     * i, or "" when there is none. The search scans the whole map for each slot. hourBarSpace must
     * be at least 1: it sets labels-to-skip to hourBarSpace−1 and divides pointLength below, and 0
     * throws ArithmeticException.
     */
    public void refreshXVals(int hourBarSpace, int pointLength, Map<String, String> pointTimeMap) {
        if (!isShowHighlight) {
            xVals.clear();
            lineChart.getXAxis().setLabelsToSkip(hourBarSpace - 1);

            Set<Map.Entry<String, String>> entrieSet = pointTimeMap.entrySet();
            for (int i = 0; i < pointLength; i++) {
                // Counts whether slot i found a label; it is at most 1 because of the break.
                int removeFlag = 0;
                Iterator<Map.Entry<String, String>> it = entrieSet.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> temp = it.next();
                    String index = temp.getKey();
                    if (String.valueOf(i).equals(index)) {
                        xVals.add(temp.getValue());
                        removeFlag++;
                        break;
                    }
                }

                if (removeFlag == 0) {
                    //该位置没有时间标签，补空
                    xVals.add("");
                }

            }

            XAxis xAxis = lineChart.getXAxis();
            // All x limit lines are removed first, so repeated calls don't stack separators.
            xAxis.removeAllLimitLines();
            // Integer division counts whole label groups. With pointLength 1200 and hourBarSpace
            // 120 this gives 10. Skipping the first and last groups and taking even i leaves 2, 4,
            // 6 and 8, so vertical lines are drawn at x 240, 480, 720 and 960.
            int xAxisHourSpace = pointLength / hourBarSpace;
            for (int i = 0; i < xAxisHourSpace; i++) {
                if (i != 0 && i != xAxisHourSpace - 1) {
                    if (i % 2 == 0) {
                        LimitLine limitLine = new LimitLine(hourBarSpace * i);
                        // The line width is the dip value of one pixel, so the drawn line is about
                        // one physical pixel wide.
                        limitLine.setLineWidth(DipUtils.px2DipF(getContext(), 1));
                        limitLine.setTextSize(TEXTSIZE);
                        limitLine.setLineColor(xGridColor);
                        xAxis.addLimitLine(limitLine);
                    }
                }
            }
        }

    }

    //bar左侧
    public void refreshBarLeftVals(long maxCjl) {
        // Sets the axis to 0..maxCjl×1.1; with maxCjl 50000 the top is 55000. The max label is
        // placed at 50000 and barMaxValue is saved for the selection label. removeAllLimitLines
        // also drops any selection label.
        if (!isShowHighlight) {
            YAxis barChartYLeft = barChart.getAxisLeft();

            barChartYLeft.setAxisMaxValue(maxCjl * RATIO);
            barChartYLeft.setAxisMinValue(0);

            barMaxValue = maxCjl;
            barChartYLeft.removeAllLimitLines();
            LimitLine limitLine = new LimitLine(maxCjl, DoubleUtils.format(maxCjl));
            limitLine.setLineWidth(0);
            limitLine.setLineColor(Color.TRANSPARENT);
            limitLine.setTextSize(TEXTSIZE);
            limitLine.setTextColor(textColor);
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            barChartYLeft.addLimitLine(limitLine);
        }

    }


    /**
     * 刷新主图左侧最高/最低价参考线
     *
     * @param maxPrice 最高价
     * @param minPrice 最低价
     */
    public void refreshMainLeftVals(double maxPrice, double minPrice) {
        // Centers the price axis on the midpoint of the range and stretches it by RATIO. With max
        // 11 and min 9: base is 10, tempValue is 1, the labels sit at 11 and 9, and the axis spans
        // 8.9 to 11.1.
        if (!isShowHighlight) {
            // 基准价,取最高价与最低价的中间值
            double basePrice = (maxPrice - minPrice) / 2 + minPrice;
            // 调整上下两个side的时候 以距离基准价最大的那个side设置
            double tempValue = Math.max(Math.abs(maxPrice - basePrice), Math.abs(basePrice - minPrice));

            double maxValue = basePrice + tempValue;
            double minValue = basePrice - tempValue;
            // 坐标轴范围按比例1.1放大
            tempValue *= RATIO;

            YAxis leftAxis = lineChart.getAxisLeft();

            // 最大值/最小值
            leftAxis.setAxisMaxValue((float) (basePrice + tempValue));
            leftAxis.setAxisMinValue((float) (basePrice - tempValue));
            leftAxis.removeAllLimitLines();


            // The percent change is measured against the midpoint, not the minimum: in the example
            // above, (11−10)/10×100 gives 10 and (9−10)/10×100 gives −10. A midpoint of 0 makes
            // the division infinite or NaN.
            double highPriceRatio = (maxValue - basePrice) / basePrice * 100;
            LimitLine maxPriceRatio = new LimitLine((float) maxValue, DoubleUtils.parseRatio(highPriceRatio));
            maxPriceRatio.setLineWidth(0);
            maxPriceRatio.setLineColor(Color.TRANSPARENT);
            maxPriceRatio.setTextSize(TEXTSIZE);
            maxPriceRatio.setTextColor(getResources().getColor(R.color.red));
            // Each level gets two label-only lines at the same height: the ratio on the right and
            // the price on the left. BOTTOM keeps the top labels inside the plot and TOP keeps the
            // bottom labels inside.
            maxPriceRatio.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            leftAxis.addLimitLine(maxPriceRatio);

            LimitLine maxPrice2 = new LimitLine((float) maxValue, DoubleUtils.parsePrice(maxValue));
            maxPrice2.setLineWidth(0);
            maxPrice2.setLineColor(Color.TRANSPARENT);
            maxPrice2.setTextSize(TEXTSIZE);
            maxPrice2.setTextColor(getResources().getColor(R.color.red));
            maxPrice2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            leftAxis.addLimitLine(maxPrice2);

            double lowPriceRatio = (minValue - basePrice) / basePrice * 100;
            LimitLine minPriceRatio = new LimitLine((float) minValue, DoubleUtils.parseRatio(lowPriceRatio));
            minPriceRatio.setLineWidth(0);
            minPriceRatio.setLineColor(Color.TRANSPARENT);
            minPriceRatio.setTextSize(TEXTSIZE);
            minPriceRatio.setTextColor(getResources().getColor(R.color.green));
            minPriceRatio.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            leftAxis.addLimitLine(minPriceRatio);

            LimitLine minPrice2 = new LimitLine((float) minValue, DoubleUtils.parsePrice(minValue));
            minPrice2.setLineWidth(0);
            minPrice2.setLineColor(Color.TRANSPARENT);
            minPrice2.setTextSize(TEXTSIZE);
            minPrice2.setTextColor(getResources().getColor(R.color.green));
            minPrice2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            leftAxis.addLimitLine(minPrice2);
        }

    }
    public void refreshData(List<MinK> minks) {
        // Skips null or empty input, and skips any input while the crosshair is shown.
        if (!CollectionsUtils.isEmpty(minks) && !isShowHighlight) {

            // Cuts the caller's own list in place to xVals.size(); with 1200 labels and 1250
            // points, the first 1200 remain. The sublist is copied before clear because it is a
            // view over the same list. If refreshXVals hasn't run, xVals is empty and every point
            // is dropped.
            if (minks.size() > xVals.size()) {
                List<MinK> subMinks = new ArrayList<MinK>(minks.subList(0, xVals.size()));
                minks.clear();
                minks.addAll(subMinks);
            }

            entityList.clear();
            entityList.addAll(minks);
            // Resets the touch tracking of both charts before their data is replaced.
            lineChart.resetTracking();
            barChart.resetTracking();

            List<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();

            //line
            ArrayList<Entry> lineEntries = new ArrayList<Entry>();
            for (int i = 0; i < minks.size(); i++) {
                // The x index is the position in the list. The attached MinK lets selectValue and
                // listeners read the point under the crosshair.
                Entry entry = new Entry((float) minks.get(i).getCurrentPrice(), i);
                entry.setData(minks.get(i));
                lineEntries.add(entry);
            }

            LineDataSet dataSet = new LineDataSet(lineEntries, "");
            dataSet.setColor(getResources().getColor(R.color.k_line_color));
            dataSet.setLineWidth(LINE_WIDTH);
            dataSet.setDrawCubic(false);
            dataSet.setValueTextSize(TEXTSIZE);
            dataSet.setFillColor(getResources().getColor(R.color.k_line_color));
            dataSet.setFillAlpha(34);
            dataSet.setDrawFilled(true);
            dataSet.setDrawValues(false);
            dataSet.setDrawCircles(false);
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            // Highlight starts off; only a long press turns it on, so plain drags don't move a
            // crosshair.
            dataSet.setHighlightEnabled(false);
            dataSet.setHighLightColor(getResources().getColor(R.color.kline_highlight));
            lineDataSets.add(dataSet);

            //line-avg

            ArrayList<Entry> avgLineEntries = new ArrayList<Entry>();
            for (int i = 0; i < minks.size(); i++) {
                // Points with a zero average price get no entry. The rest keep their own index, so
                // the line joins across the gap instead of dropping to 0.
                if (minks.get(i).getBalancePrice() == 0)
                    continue;

                Entry entry = new Entry((float) minks.get(i).getBalancePrice(), i);
                avgLineEntries.add(entry);
            }
            LineDataSet avgLineDataSet = new LineDataSet(avgLineEntries, "");
            avgLineDataSet.setLineWidth(LINE_WIDTH);
            avgLineDataSet.setColor(getResources().getColor(R.color.min_k_avg_line_color));
            avgLineDataSet.setDrawCubic(false);
            avgLineDataSet.setDrawValues(false);
            avgLineDataSet.setDrawCircles(false);
            avgLineDataSet.setHighlightEnabled(false);
            avgLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSets.add(avgLineDataSet);


            LineData mainLineData = new LineData(xVals, lineDataSets);
            lineChart.setData(mainLineData);
            //bar
            int redColor = getResources().getColor(R.color.red);
            int greenColor = getResources().getColor(R.color.green);

            ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
            int[] colors = new int[minks.size()];
            for (int i = 0; i < minks.size(); i++) {
                MinK item = minks.get(i);
                // A bar is red when getShortWave is positive and green otherwise, including 0.
                if (item.getShortWave() > 0) {
                    colors[i] = redColor;
                } else {
                    colors[i] = greenColor;
                }

                yVals.add(new BarEntry((float) item.getAmount(), i));
            }

            BarDataSet set1 = new BarDataSet(yVals, "");
            set1.setDrawValues(false);
            // setColors replaces the single color with the per-bar list built above.
            set1.setColor(redColor);
            set1.setColors(colors);
            set1.setHighlightEnabled(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData barData = new BarData(xVals, dataSets);
            barData.setValueTextSize(TEXTSIZE);

            CombinedData combinedData = new CombinedData(xVals);
            //占位
            ArrayList<Entry> placeLineEntries = new ArrayList<Entry>();
            for (int i = 0; i < minks.size(); i++) {
                Entry entry = new Entry(0, i);
                placeLineEntries.add(entry);
            }
            LineDataSet placeLineDataSet = new LineDataSet(placeLineEntries, "");
            placeLineDataSet.setColor(getResources().getColor(R.color.transparent));
            placeLineDataSet.setLineWidth(0);
            placeLineDataSet.setDrawCubic(true);
            placeLineDataSet.setValueTextSize(TEXTSIZE);
            placeLineDataSet.setDrawValues(false);
            placeLineDataSet.setDrawCircles(false);
            placeLineDataSet.setHighLightColor(getResources().getColor(R.color.kline_highlight));
            placeLineDataSet.setHighlightEnabled(false);
            placeLineDataSet.setDrawHorizontalHighlightIndicator(false);
            placeLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

            LineData placeLineData = new LineData(xVals, placeLineDataSet);

            // Both data types go into one CombinedData; the draw order set in initBarChart decides
            // the layering.
            combinedData.setData(placeLineData);
            combinedData.setData(barData);
            barChart.setData(combinedData);

            lineChart.invalidate();
            barChart.invalidate();
        }
    }
    /**
     * Assigned in init from the inflated layout; show and hide are no-ops when the layout has no
     * such view.
     */
    private View loadingView;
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
