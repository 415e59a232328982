package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.yhej.yzj.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's copy of the qqtheme wheel date picker:
 * mode 0 picks year, month and day, 1 year and month, 3 a week of a year. Values are answered
 * zero-padded ("2024", "03", "07").
 */
public class DatePicker {

    /** Told the year, month and day picked. */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    /** Told the year and month picked. */
    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    /** Told the first day of the week picked, the week's label and its number in the year. */
    public interface OnWeekPickListener {
        void onWeekPicked(String date, String weekString, int weekIndex);
    }

    private final Activity activity;
    private final int mode;
    private int yearStart;
    private int yearEnd;
    private int offset;
    private String title;
    private int year;
    private int month = 1;
    private int day = 1;
    private int week = 1;
    private Object listener;
    private DialogInterface.OnDismissListener dismissListener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        year = Calendar.getInstance().get(Calendar.YEAR);
        yearStart = year;
        yearEnd = year;
    }

    /** The years offered. */
    public void setRange(int start, int end) {
        yearStart = start;
        yearEnd = end;
    }

    /** Rows shown above and below the selection: the wheels' padding. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /** Month 1-12. */
    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Month 1-12. */
    public void setSelectedItem(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /** The year and the week of that year. */
    public void setSelectedWeek(int year, int week) {
        this.year = year;
        this.week = week;
    }

    /** An OnYearMonthDayPickListener, OnYearMonthPickListener or OnWeekPickListener for the mode. */
    public void setOnDatePickListener(Object listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setPadding(0, offset, 0, offset);
        final NumberPicker years = wheel(wheels, yearStart, Math.max(yearStart, yearEnd), year);
        final NumberPicker second = mode == 3
                ? wheel(wheels, 1, weeksOf(year), week)
                : wheel(wheels, 1, 12, month);
        final NumberPicker days = mode == 0 ? wheel(wheels, 1, daysOf(year, month), day) : null;
        NumberPicker.OnValueChangeListener range = (picker, oldVal, newVal) -> {
            if (days != null) {
                days.setMaxValue(daysOf(years.getValue(), second.getValue()));
            } else if (mode == 3) {
                second.setMaxValue(weeksOf(years.getValue()));
            }
        };
        years.setOnValueChangedListener(range);
        second.setOnValueChangedListener(range);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> pick(years.getValue(), second.getValue(),
                        days == null ? 1 : days.getValue()))
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    private void pick(int year, int value, int day) {
        String y = String.valueOf(year);
        if (listener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) listener).onDatePicked(y, pad(value), pad(day));
        } else if (listener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) listener).onDatePicked(y, pad(value));
        } else if (listener instanceof OnWeekPickListener) {
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(Calendar.YEAR, year);
            first.set(Calendar.WEEK_OF_YEAR, value);
            first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
            ((OnWeekPickListener) listener).onWeekPicked(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(first.getTime()),
                    activity.getString(R.string.picker_week_of_year, value), value);
        }
    }

    private NumberPicker wheel(LinearLayout into, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        into.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static String pad(int value) {
        return String.format(Locale.ROOT, "%02d", value);
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int weeksOf(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JULY, 1);
        return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }
}
