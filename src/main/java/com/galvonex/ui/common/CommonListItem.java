package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: a title (android:text in the layout) and a switch on the right. The row's
 * parts are reached through getSingleHolder().
 */
public class CommonListItem extends LinearLayout {

    private final SingleHolder singleHolder;

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Switch switchView = new Switch(context);
        addView(switchView);
        singleHolder = new SingleHolder(this, switchView);
    }

    public SingleHolder getSingleHolder() {
        return singleHolder;
    }

    /** The parts of a one-line row. */
    public static class SingleHolder {
        private final View item;
        private final Switch switchView;

        SingleHolder(View item, Switch switchView) {
            this.item = item;
            this.switchView = switchView;
        }

        public void setSwitchChecked(boolean checked) {
            switchView.setChecked(checked);
        }

        public void setSwitchEnabled(boolean enabled) {
            switchView.setEnabled(enabled);
        }

        public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            switchView.setOnCheckedChangeListener(listener);
        }

        /** A tap on the row (the listener gets the row, with its id). */
        public void setOnItemClickListener(View.OnClickListener listener) {
            item.setOnClickListener(listener);
        }
    }
}
