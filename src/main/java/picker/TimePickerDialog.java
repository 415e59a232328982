package picker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yhej.yzj.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker in a dialog: a top bar (cancel, title, submit) over wheels of year,
 * month, day, hour and minute, minutes in steps. Values are answered zero-padded, month 1-12.
 */
public class TimePickerDialog extends Dialog {

    /** Told the date and time submitted. */
    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(String year, String month, String day, String hour, String minute);
    }

    private final NumberPicker years;
    private final NumberPicker months;
    private final NumberPicker days;
    private final NumberPicker hours;
    private final NumberPicker minutes;
    private int minuteStep = 1;
    private int minute;
    private OnDateTimeSelectedListener listener;

    /** mode 1: year to minute, the years from yearStart to yearEnd. */
    public TimePickerDialog(Activity activity, int mode, int yearStart, int yearEnd) {
        super(activity);
        setContentView(R.layout.time_picker_dialog);
        LinearLayout wheels = findViewById(R.id.time_picker_wheels);
        years = wheel(wheels, yearStart, Math.max(yearStart, yearEnd));
        months = wheel(wheels, 1, 12);
        days = wheel(wheels, 1, 31);
        hours = wheel(wheels, 0, 23);
        minutes = wheel(wheels, 0, 59);
        NumberPicker.OnValueChangeListener range = (picker, oldVal, newVal) -> fitDays();
        years.setOnValueChangedListener(range);
        months.setOnValueChangedListener(range);
        findViewById(R.id.time_picker_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.time_picker_submit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateTimeSelected(String.valueOf(years.getValue()), pad(months.getValue()),
                        pad(days.getValue()), pad(hours.getValue()), pad(minutes.getValue() * minuteStep));
            }
            dismiss();
        });
    }

    private NumberPicker wheel(LinearLayout into, int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        into.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(years.getValue(), months.getValue() - 1, 1);
        days.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static String pad(int value) {
        return String.format(Locale.ROOT, "%02d", value);
    }

    public void setSubmitColor(int color) {
        ((TextView) findViewById(R.id.time_picker_submit)).setTextColor(color);
    }

    public void setCancelColor(int color) {
        ((TextView) findViewById(R.id.time_picker_cancel)).setTextColor(color);
    }

    public void setDividerColor(int color) {
        findViewById(R.id.time_picker_divider).setBackgroundColor(color);
    }

    public void setTopBackgroundColor(int color) {
        findViewById(R.id.time_picker_top).setBackgroundColor(color);
    }

    /** month is zero-based, as Calendar gives it. */
    public void setSelectedDateTime(int year, int month, int day, int hour, int minute) {
        years.setValue(year);
        months.setValue(month + 1);
        fitDays();
        days.setValue(day);
        hours.setValue(hour);
        this.minute = minute;
        setMinuteStep(minuteStep);
    }

    /** Minutes offered in steps of step (the selection rounded down to one). */
    public void setMinuteStep(int step) {
        minuteStep = Math.max(1, step);
        String[] labels = new String[59 / minuteStep + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = pad(i * minuteStep);
        }
        minutes.setDisplayedValues(null);
        minutes.setMaxValue(labels.length - 1);
        minutes.setDisplayedValues(labels);
        minutes.setValue(minute / minuteStep);
    }

    public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }

    /** Rows shown above and below the selection: the wheels' padding. */
    public void setOffset(int offset) {
        findViewById(R.id.time_picker_wheels).setPadding(0, offset, 0, offset);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.time_picker_title)).setText(title);
    }
}
