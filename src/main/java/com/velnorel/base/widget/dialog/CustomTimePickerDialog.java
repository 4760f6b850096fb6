/*
 * Wraps a platform TimePickerDialog and forwards the chosen time to an OnCustomTimeSetListener at
 * most once per show call. show arms the saveBtnPress flag, and the inner onTimeSet callback
 * forwards hour and minute only while the flag is set, then clears it, so any further onTimeSet
 * before the next show is dropped.
 */
package com.velnorel.base.widget.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 自定义TimePickDialog
 *
 * 每次show之后只把第一次onTimeSet回调转发给监听
 */
public class CustomTimePickerDialog {
	private boolean saveBtnPress = false;
	private OnCustomTimeSetListener listener;
	private TimePickerDialog mDialog;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            点击更改按钮的回调监听
	 * @param hourOfDay
	 *            时
	 * @param minute
	 *            分
	 * @param is24HourView
	 *            是否为24小时制
	 */
	public CustomTimePickerDialog(Context context,
			OnCustomTimeSetListener listener, int hourOfDay, int minute,
			boolean is24HourView) {
		this.listener = listener;
		mDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
										  int minute) {
						if (saveBtnPress && CustomTimePickerDialog.this.listener != null) {
							CustomTimePickerDialog.this.listener.OnTimeChange(hourOfDay, minute);
							saveBtnPress = false;
						}
					}
				}, hourOfDay, minute, is24HourView);

	}

	/** 显示dialog */
	public void show() {
		if (mDialog != null) {
			// Armed before the dialog appears, so the first time set after this show reaches the
			// listener.
			saveBtnPress = true;
			mDialog.show();
		}
	}

	public interface OnCustomTimeSetListener {
		/**
		 * 点击更改按钮的回调监听
		 * 
		 * @param hourOfDay
		 *            时
		 * @param minute
		 *            分
		 */
		void OnTimeChange(int hourOfDay, int minute);
	}
	
}
