/*
 * Keeps three pieces of state in step: shownMonth, selectedDay and the selection flags on the
 * models in exchangeList. initData fires the exchange, month and day loads together. Paging the
 * calendar reloads only the dots, picking a day reloads only the list, and the filter's confirm
 * button reloads both. The dots come from subscriptionDays, which a DayViewDecorator reads again
 * on each invalidateDecorators. The day's notices are built into the adapter's all list. Late
 * answers are guarded: a month answer by comparing the month captured at request time, a day
 * answer by cancelling the previous request.
 */
package com.velnorel.youbiquan.ui.subscription;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.BisExchangeModel;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.adapter.subscription.SubscriptionListAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.subscription.utils.ExchangeFilterUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.BizStockSubscription;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 新股申购日历: a month calendar whose days with subscriptions carry a dot
 * (subscription/pull/open_dates), and below it the selected day's new stocks grouped by exchange
 * notice (subscription/pull). The filter chooses the exchanges both lists are limited to.
 */
public class SubscribeCalendarActivity extends SwipeBackActivity {

    private StickyListHeadersListView mListView;
    private MaterialCalendarView calendarView;
    private TextView emptyTv;
    private View exchangeFilterLayout;
    private GridLayout exchangeGridLayout;

    /**
     * Its all list is cleared and refilled on each successful day answer.
     */
    private SubscriptionListAdapter mAdapter;

    /**
     * Every exchange of the filter; the selected ones limit the lists.
     */
    private List<BisExchangeModel> exchangeList = new ArrayList<>();

    /**
     * Days of the shown month that have subscriptions.
     */
    private final Set<CalendarDay> subscriptionDays = new HashSet<>();

    /**
     * The month whose dots are wanted; loadMonthDates compares its answer's month against this by
     * identity.
     */
    private CalendarDay shownMonth;
    /**
     * The selected day as milliseconds from CalendarDay.getDate, sent to the server and handed to
     * the adapter.
     */
    private long selectedDay;
    /**
     * The day request in flight, if any; the next loadDayList cancels it.
     */
    private Request mDayRequest;

    public static void enterActivity(Context context) {
        enterActivity(context, false);
    }

    /**
     * @param isAddFlag true when the context is not an Activity (a push click), so the screen
     *                  starts in a new task
     */
    public static void enterActivity(Context context, boolean isAddFlag) {
        Intent intent = new Intent(context, SubscribeCalendarActivity.class);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_calendar;
    }

    /**
     * The calendar pages sideways, so the edge swipe would fight it.
     */
    @Override
    protected boolean isSwipeBackAble() {
        return false;
    }

    @Override
    protected void initView() {
        mListView = (StickyListHeadersListView) findViewById(R.id.subscription_listView);
        exchangeFilterLayout = findViewById(R.id.exchange_filter_layout);
        exchangeGridLayout = (GridLayout) findViewById(R.id.exchange_grid_layout);

        // Inflated with no parent and added as a list header, so the calendar scrolls away with
        // the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.include_subscribe_calendar_head, null);
        calendarView = (MaterialCalendarView) headView.findViewById(R.id.calendarView);
        emptyTv = (TextView) headView.findViewById(R.id.empty_tv);
        mListView.addHeaderView(headView);

        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // CalendarDay compares by day, and subscriptionDays is filled through
                // CalendarDay.from, so the time of day in the server's values does not affect the
                // match.
                return subscriptionDays.contains(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                // The dot uses the same orange as the other highlights and is drawn on every day
                // the decorator accepts.
                view.addSpan(new DotSpan(5, getResources().getColor(R.color.orange)));
            }
        });
        CalendarDay today = CalendarDay.today();
        // shownMonth and selectedDay both start at today, so the first loads ask for the current
        // month and today's list.
        calendarView.setSelectedDate(today);
        shownMonth = today;
        selectedDay = today.getDate().getTime();

        mAdapter = new SubscriptionListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("新股申购");
        // Item id 1 is the one the listener checks for.
        toolbar.addTextMenuItem(0, 1, 1, "筛选");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // The filter opens only once the exchanges have loaded.
                    if (exchangeFilterLayout.getVisibility() == View.VISIBLE) {
                        exchangeFilterLayout.setVisibility(View.GONE);
                    } else if (!CollectionsUtils.isEmpty(exchangeList)) {
                        exchangeFilterLayout.setVisibility(View.VISIBLE);
                    }
                }
                // false is returned for every item, the filter item included.
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        // The activity itself handles the confirm button in onClick.
        findViewById(R.id.sure_btn).setOnClickListener(this);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // The selected check keeps a deselect callback from loading anything.
                if (selected) {
                    selectedDay = date.getDate().getTime();
                    loadDayList();
                }
            }
        });
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Updated before loadMonthDates, which reads this field both to build the range
                // and to check the answer.
                shownMonth = date;
                loadMonthDates();
            }
        });
    }

    @Override
    protected void initData() {
        // Hidden only by loadDayList's onFinish; the exchange and month loads never hide it.
        showLoadingView();
        // The three requests go out together, so the first month and day requests go out before
        // the exchanges arrive and send null ids.
        loadExchanges();
        loadMonthDates();
        loadDayList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                // The filter changed the models' selection in place; both lists reload with it.
                exchangeFilterLayout.setVisibility(View.GONE);
                loadMonthDates();
                loadDayList();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel; only a second press leaves the screen.
        if (exchangeFilterLayout != null && exchangeFilterLayout.getVisibility() == View.VISIBLE) {
            exchangeFilterLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every exchange starts selected, which asks for the same lists as no filter at all.
     */
    private void loadExchanges() {
        UserApiClient.getExchangesList(this, "cache_else_network", new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                if (response.success() && response.getData() != null) {
                    // Cleared so a repeated answer replaces the models instead of adding them
                    // again.
                    exchangeList.clear();
                    for (Exchange exchange : response.getData()) {
                        BisExchangeModel model = new BisExchangeModel();
                        model.setExchange(exchange);
                        model.setIsSelected(true);
                        exchangeList.add(model);
                    }
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The grid is laid out from the screen width and the models, whose flags it
                    // changes in place.
                    ExchangeFilterUtils.refreshExchangeContainer(exchangeGridLayout, exchangeList, screenWidth, 4);
                }
            }
        });
    }

    /**
     * The selected exchanges' ids; null before the exchanges have loaded, which means all.
     */
    private List<Long> getSelectedExchangeIds() {
        if (CollectionsUtils.isEmpty(exchangeList)) {
            // null means no filter, unlike an empty list: if every exchange is deselected, the ids
            // list is empty rather than null.
            return null;
        }
        List<Long> ids = new ArrayList<>();
        for (BisExchangeModel model : exchangeList) {
            if (model.isSelected()) {
                // The id goes through IntegerUtils.parseToInt and is then widened to long for the
                // request.
                ids.add((long) IntegerUtils.parseToInt(model.getExchange().getExchangeId()));
            }
        }
        return ids;
    }

    /**
     * Marks the days of the shown month, from its first day's midnight to the last millisecond
     * before the next month.
     */
    private void loadMonthDates() {
        final CalendarDay month = shownMonth;
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so startTime is midnight on the 1st of the shown
        // month.
        calendar.clear();
        calendar.set(month.getYear(), month.getMonth(), 1);
        long startTime = calendar.getTimeInMillis();
        // Calendar.add handles month lengths and the year rollover, so December's range ends 1 ms
        // before January 1st of the next year.
        calendar.add(Calendar.MONTH, 1);
        long endTime = calendar.getTimeInMillis() - 1;
        YbqApiClient.getHasSubscriptionDates(this, getSelectedExchangeIds(), startTime, endTime,
                new ResponseListener<DataResponse<List<Long>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<Long>> response) {
                        // An answer for a month no longer shown is dropped.
                        if (response.success() && month == shownMonth) {
                            // The shown month's dots replace all earlier ones; null entries in the
                            // answer are skipped.
                            subscriptionDays.clear();
                            if (response.getData() != null) {
                                for (Long day : response.getData()) {
                                    if (day != null) {
                                        subscriptionDays.add(CalendarDay.from(new Date(day)));
                                    }
                                }
                            }
                            // Makes the decorator read subscriptionDays again, so the new dots
                            // appear.
                            calendarView.invalidateDecorators();
                        }
                    }
                });
    }

    /**
     * The selected day's notices, each with its stocks. A request still running for another day
     * is cancelled, so its answer cannot replace this one.
     */
    private void loadDayList() {
        if (mDayRequest != null) {
            mDayRequest.cancel();
        }
        // Captured so the adapter gets the day this request was made for, even if selectedDay
        // changes meanwhile.
        final long day = selectedDay;
        mDayRequest = YbqApiClient.getSubscriptionList(this, getSelectedExchangeIds(), day,
                new ResponseListener<DataResponse<List<BizStockSubscription>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<BizStockSubscription>> response) {
                        if (response.success()) {
                            // The list is replaced, not appended to, on each successful answer.
                            mAdapter.all.clear();
                            if (response.getData() != null) {
                                for (BizStockSubscription subscription : response.getData()) {
                                    List<SubscriptionStock> stocks = subscription.getStocks();
                                    if (stocks == null) {
                                        // A notice with null stocks gets an empty list, so the
                                        // adapter always gets a non-null list.
                                        stocks = new ArrayList<>();
                                    }
                                    mAdapter.all.add(new Pair<BizStockSubscription, List<SubscriptionStock>>(subscription, stocks));
                                }
                            }
                            mAdapter.setSelectedDay(day);
                            mAdapter.notifyDataSetChanged();
                            // The empty text is shown when the rebuilt adapter has no rows.
                            emptyTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            // An unsuccessful answer shows the server's message and leaves the
                            // previous list on screen.
                            ToastUtils.showMsgByShort(mActivity, response.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(VolleyError error) {
                        // A network failure shows the error dialog; the list keeps its previous
                        // content.
                        tipDialog.showNetError();
                    }

                    @Override
                    protected void onFinish() {
                        // onFinish hides the loading view that initData showed, once the day
                        // request has finished.
                        hideLoadingView();
                    }
                });
    }
}
