/*
 * Factory helpers for dialogs: plain AlertDialog builders, date pickers, and dialogs that slide up
 * from the bottom with buttons taken from the CommonTypeDefUtils maps. The report and mute dialogs
 * make one button per map entry, in map order, labelled with the entry's value and coloured with
 * the "blue" colour resource. Keys are not passed in, so a caller turns a clicked position back
 * into a key by walking the map in the same order. The listener-based date picker opens on today's
 * date and hands back the chosen date as a Calendar only from its "完成" button.
 */
package com.velnorel.base.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DialogBuilderUtils {
    /**
     * The private constructor allows only static use.
     */
    private DialogBuilderUtils() {
    }

    public static AlertDialog.Builder build(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder build(Context context, int theme) {
        return new AlertDialog.Builder(context, theme);
    }

    public static DatePickerDialog buildDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
                                                         int dayOfMonth) {
        return new DatePickerDialog(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public static SlideFromBottomDialog bulidReportDialog(Context context) {
        List<SlideFromBottomDialogButtonModel> btns = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : CommonTypeDefUtils.reportMap.entrySet()) {
            // A button's position is the index of its entry in the map. In the report dialog,
            // position 4 is the entry with key 0.
            SlideFromBottomDialogButtonModel uiBtn = new SlideFromBottomDialogButtonModel(entry.getValue(), ResourceIdUtils.getColorId(context, "blue"));
            btns.add(uiBtn);
        }
        return new SlideFromBottomDialog(context, btns);
    }

    public static SlideFromBottomDialog buildSilenceDialog(Context context) {
        List<SlideFromBottomDialogButtonModel> btns = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : CommonTypeDefUtils.silenceMap.entrySet()) {
            SlideFromBottomDialogButtonModel uiBtn = new SlideFromBottomDialogButtonModel(entry.getValue(), ResourceIdUtils.getColorId(context, "blue"));
            btns.add(uiBtn);
        }
        return new SlideFromBottomDialog(context, btns);
    }

    public static interface OnDatePickerListener {
        public void pick(Calendar calendar);
    }

    public static DatePickerDialog buildDatePickerDialog(Context context, final OnDatePickerListener listener) {
        // Calendar.MONTH is zero-based, and DatePickerDialog also takes zero-based months, so the
        // value is passed on unchanged.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // No date-set callback is given here. The picked date reaches the caller only through the
        // positive button set below.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, null, year, month, day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //date为DatePicker的日期信息
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();// 从0开始
                int day = datePicker.getDayOfMonth();
                // A fresh Calendar keeps the current time of day, and only the year, month and day
                // are replaced. A date picked at 14:30 comes back as that date at 14:30.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                if (listener != null) {
                    listener.pick(calendar);
                }
            }
        });
        // The listener is empty, so the button only closes the dialog, which is the usual
        // AlertDialog behaviour for a button click.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return datePickerDialog;
    }
}
