/*
 * Holds the shared base for history screens: a start and end date row above a non-paged list.
 * initView sets the range from one week ago to now and shows both dates; tapping a date opens a
 * picker bounded by the other date, and each pick updates the text and calls the subclass's query.
 * The initial load, pull refresh and every date change all go through query, which subclasses
 * build from startDate and endDate.
 */
package com.velnorel.trade.ui.trade;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.ui.TradeListBaseActivity;

import java.util.Calendar;
import java.util.Locale;

public abstract class TradeQueryBaseHistoryActivity extends TradeListBaseActivity {

	private View startTimeBtn;
	private View endTimeBtn;
	private TextView startTimeTv;
	private TextView endTimeTv;

	protected static final int TYPE_EDIT_START_TIME = 1;
	protected static final int TYPE_EDIT_END_TIME = 2;

	protected Calendar startDate;
	protected Calendar endDate;

	protected View dateLayout;

	protected int getLayoutId() {
		return R.layout.trade_base_history_query_layout;
	}

	@Override
	protected void initView() {
		super.initView();
		dateLayout=findViewById(R.id.date_layout);
		startTimeBtn = findViewById(R.id.start_time_btn);
		startTimeTv = (TextView) findViewById(R.id.start_time_tv);
		endTimeBtn = findViewById(R.id.end_time_btn);
		endTimeTv = (TextView) findViewById(R.id.end_time_tv);

		// Both calendars are built with the China locale, so week arithmetic and formatting follow
		// that locale.
		endDate = Calendar.getInstance(Locale.CHINA);

		startDate = Calendar.getInstance(Locale.CHINA);
		// Goes back seven days from the current time, keeping the time of day.
		startDate.add(Calendar.WEEK_OF_YEAR, -1);

		String startDateStr = formatDate(startDate);
		startTimeTv.setText(startDateStr);
		String endDateStr = formatDate(endDate);
		endTimeTv.setText(endDateStr);
	}

	/**
	 * Zero-pads month and day: MONTH is zero-based, so an index of 2 gives "3", which becomes
	 * "03".
	 */
	protected String formatDate(Calendar mCalendar) {
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(month + 1);
		String dayStr = String.valueOf(day);
		if (monthStr.length() == 1) {
			// Adding int 0 to a String concatenates, so this prepends the character '0'.
			monthStr = 0 + monthStr;
		}
		if (dayStr.length() == 1) {
			dayStr = 0 + dayStr;
		}
		return yearStr + "-" + monthStr + "-" + dayStr;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		startTimeBtn.setOnClickListener(this);
		endTimeBtn.setOnClickListener(this);
	}

	@Override
	protected boolean isPaging() {
		return false;
	}

	@Override
	protected void initData() {
		showLoadingView();
		query();
	}

	/**
	 * Each pick replaces the chosen calendar with the picker's result and queries again at once.
	 */
	private void showDatePicker(final int type) {
		DatePickerDialog datePickerDialog = DialogBuilderUtils.buildDatePickerDialog(mActivity, new DialogBuilderUtils.OnDatePickerListener() {
			@Override
			public void pick(Calendar calendar) {
				if (type == TYPE_EDIT_START_TIME) {
					startDate = calendar;
					startTimeChanged();
				} else if (type == TYPE_EDIT_END_TIME) {
					endDate = calendar;
					endTimeChanged();
				}
			}
		});
		// The start date cannot go past the end date, and the end date cannot precede the start or
		// go past the current time, so start never goes past end through the picker.
		if (type == TYPE_EDIT_START_TIME) {
			datePickerDialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
		} else if (type == TYPE_EDIT_END_TIME) {
			datePickerDialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
			datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance(Locale.CHINA).getTimeInMillis());
		}
		datePickerDialog.show();
	}

	private void startTimeChanged() {
		String startDateStr = formatDate(startDate);
		startTimeTv.setText(startDateStr);
		query();
	}

	private void endTimeChanged() {
		String endDateStr = formatDate(endDate);
		endTimeTv.setText(endDateStr);
		query();
	}

	protected void updateLoad() {
		super.updateLoad();
		query();
	}

	/**
	 * Called on first load, on refresh and after each date change; it reads startDate and endDate
	 * as they stand at that moment.
	 */
	protected abstract void query();

	@Override
	public void onClick(View view) {
		if (view == startTimeBtn) {
			showDatePicker(TYPE_EDIT_START_TIME);
		} else if (view == endTimeBtn) {
			showDatePicker(TYPE_EDIT_END_TIME);
		}
	}

}
