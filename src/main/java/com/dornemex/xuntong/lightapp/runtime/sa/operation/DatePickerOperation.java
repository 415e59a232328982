/*
 * Shows one of four native pickers for a page and answers with the chosen value. execute reads the
 * year range, preselection, title, offset, minute step and type from the params, using defaults
 * when params is null. On the main thread it parses the preselection and dispatches on type: 0
 * shows date-time, 1 date, 2 year-month and 3 week. Each picker responds with a JSON "dateTime"
 * when a value is picked. Its dismiss listener responds with null only if no pick happened, which
 * is tracked through the shared callbackPending field. Type values outside 0–3 show nothing and
 * send no response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yhej.yzj.R;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DatePicker;

import bridge.BridgeRequest;
import pc.JsResponse;
import picker.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerOperation extends BaseJsOperation {
    public DatePickerOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    // true：待会respond，false：已经respond了
    private boolean callbackPending = true;

    @Override
    public void execute(final BridgeRequest request, final JsResponse response) throws Exception {
        // The answer comes later from a dialog callback, so the response is marked async up front.
        response.setAsync(true);

        final int yearStart;
        if (null != request.getParams()) {
            // optInt falls back to the current year when "yearRangeStart" is missing or not
            // numeric, the same value used when params is null.
            yearStart = request.getParams().optInt("yearRangeStart", Calendar.getInstance().get(Calendar.YEAR));
        } else {
            yearStart = Calendar.getInstance().get(Calendar.YEAR);
        }
        final int yearEnd;
        if (null != request.getParams()) {
            // The end defaults to start plus one, so a start of N with no end gives the range
            // N..N+1.
            yearEnd = request.getParams().optInt("yearRangeEnd", yearStart + 1);
        } else {
            yearEnd = yearStart + 1;
        }
        final String selected;
        if (null != request.getParams()) {
            // optString yields "" for a missing "select", matching the null-params branch. Both
            // leave the current time as the preselection.
            selected = request.getParams().optString("select");
        } else {
            selected = "";
        }
        final String title;
        if (null != request.getParams()) {
            title = request.getParams().optString("title", "");
        } else {
            title = "";
        }
        final int offset;
        if (null != request.getParams()) {
            // offset defaults to 1 and is passed to every picker. minuteStep, below, defaults to 5
            // and reaches only the date-time picker.
            offset = request.getParams().optInt("offset", 1);
        } else {
            offset = 1;
        }
        final int minuteStep;
        if (null != request.getParams()) {
            minuteStep = request.getParams().optInt("minuteStep", 5);
        } else {
            minuteStep = 5;
        }
        final int type;
        if (null != request.getParams()) {
            // A type of 0, which is also the default, selects the date-time picker.
            type = request.getParams().optInt("type", 0);
        } else {
            type = 0;
        }

        // The pickers are dialogs, so they are built and shown on the main thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // These current-time values are the fallback preselection. The month is Calendar's
                // zero-based value, so a Calendar month of 0 is the first month.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

                // Only text matching "yyyy-MM-dd HH:mm" parses. A date-only string such as
                // "yyyy-MM-dd" throws ParseException, is printed, and leaves the current-time
                // values in place.
                if (!TextUtils.isEmpty(selected)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    Calendar calendar = Calendar.getInstance();
                    Date old = calendar.getTime();
                    try {
                        calendar.setTime(sdf.parse(selected));
                        // For a select string whose MM part is 03 and HH:mm part is 14:30, month
                        // becomes 2, hour 14 and minute 30. The week comes from the parsed date's
                        // week of year.
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);
                        week = calendar.get(Calendar.WEEK_OF_YEAR);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } finally {
                        calendar.setTime(old);
                    }
                }

                // The date-time picker receives the zero-based month. The date and year-month
                // pickers receive month + 1, so a Calendar month of 2 is passed as 3. The week
                // picker receives the year and week of year instead.
                if (type == 0) {
                    showTimePicker(yearStart, yearEnd, minuteStep, offset, title, year, month, day, hour, minute);
                } else if (type == 1) {
                    showDatePicker(offset, title, yearStart, yearEnd, year, month + 1, day);
                } else if (type == 2) {
                    showYearMonthPicker(offset, title, yearStart, yearEnd, year, month + 1);
                } else if (type == 3) {
                    showWeekPicker(offset, title, yearStart, yearEnd, year, week);
                }
            }
        });
    }

    /**
     * Builds the date-time dialog with the year range, colours, preselection and minute step. It
     * answers with "year-month-day hour:minute" assembled from the strings the dialog hands back.
     */
    private void showTimePicker(final int yearStart, final int yearEnd, int minuteStep, int offset, String title, int year, int month, int day, int hour, int minute) {
        TimePickerDialog dialog = new TimePickerDialog(activity, 1, yearStart, yearEnd);
        dialog.setSubmitColor(activity.getResources().getColor(R.color.fc5));
        dialog.setDividerColor(activity.getResources().getColor(R.color.dividing_line));
        dialog.setCancelColor(activity.getResources().getColor(R.color.fc5));
        dialog.setTopBackgroundColor(activity.getResources().getColor(R.color.date_time_picker_top_bg));
        dialog.setSelectedDateTime(year, month, day, hour, minute);
        dialog.setMinuteStep(minuteStep);
        dialog.setOnDateTimeSelectedListener(new TimePickerDialog.OnDateTimeSelectedListener() {
            @Override
            public void onDateTimeSelected(String year, String month, String day, String hour, String minute) {
                // This is cleared before respond so that the dismiss which follows the pick does
                // not add a second, null response.
                callbackPending = false;
                JSONObject json = new JSONObject();
                try {
                    // Plain %s placeholders add no padding, so the digits appear exactly as the
                    // dialog supplied them.
                    json.put("dateTime", String.format("%s-%s-%s %s:%s", year, month, day, hour, minute));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.respond(json);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A dismiss with no pick, such as cancel or back, answers the page with null data.
                if (callbackPending) {
                    response.respond(null);
                }
            }
        });
        dialog.setOffset(offset);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * DatePicker mode 0 takes a one-based month and answers "year-month-day" from the picked
     * strings.
     */
    private void showDatePicker(int offset, String title, final int yearStart, final int yearEnd, int year, int month, int day) {
        final DatePicker picker = new DatePicker(activity, 0);
        picker.setRange(yearStart, yearEnd);
        picker.setOffset(offset);
        picker.setTitleText(title);
        picker.setSelectedItem(year,month,day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                callbackPending = false;
                JSONObject json = new JSONObject();
                try {
                    json.put("dateTime", String.format("%s-%s-%s", year, month, day));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.respond(json);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callbackPending) {
                    response.respond(null);
                }
            }
        });
        picker.show();
    }

    /**
     * DatePicker mode 1 takes year and one-based month and answers "year-month".
     */
    private void showYearMonthPicker(int offset, String title, final int yearStart, final int yearEnd, int year, int month) {
        final DatePicker picker = new DatePicker(activity, 1);
        picker.setRange(yearStart, yearEnd);
        picker.setSelectedItem(year,month);
        picker.setOffset(offset);
        picker.setTitleText(title);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                callbackPending = false;
                JSONObject json = new JSONObject();
                try {
                    json.put("dateTime", String.format("%s-%s", year, month));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.respond(json);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callbackPending) {
                    response.respond(null);
                }
            }
        });
        picker.show();
    }

    /**
     * DatePicker mode 3 preselects by year and week of year. It answers with the picker's date
     * string plus weekString and weekIndex as separate keys.
     */
    private void showWeekPicker(int offset, String title, int yearStart, int yearEnd, int year, int week) {
        final DatePicker picker = new DatePicker(activity, 3);
        picker.setRange(yearStart, yearEnd);
        picker.setTitleText(title);
        picker.setOffset(offset);
        picker.setSelectedWeek(year, week);
        picker.setOnDatePickListener(new DatePicker.OnWeekPickListener() {
            @Override
            public void onWeekPicked(String date, String weekString, int weekIndex) {
                callbackPending = false;
                JSONObject json = new JSONObject();
                try {
                    json.put("dateTime", date);
                    json.put("weekString", weekString);
                    json.put("weekIndex", weekIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.respond(json);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callbackPending) {
                    response.respond(null);
                }
            }
        });
        picker.show();
    }
}
