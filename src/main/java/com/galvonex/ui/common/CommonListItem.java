package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.yhej.yzj.R;

import ui.listitem.AppCenterItemHolder;
import ui.listitem.CommonListItemHolder;
import ui.listitem.TitleHolder;

/**
 * A settings row: a title (android:text in the layout), then on the right a text and a switch,
 * each shown once it is set, and a line along its top when setDividerVisible(true). The row's
 * parts are reached through getSingleHolder(). A contact row instead (avatar, two lines, check
 * and marks) is reached through getContactInfoHolder(), which puts it in place of those parts.
 */
public class CommonListItem extends LinearLayout {

    private final SingleHolder singleHolder;
    private final Paint dividerPaint = new Paint();
    private boolean dividerVisible;
    private CommonListItemHolder contactInfoHolder;
    private AppCenterItemHolder appCenterHolder;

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
        TextView rightText = new TextView(context);
        rightText.setVisibility(GONE);
        addView(rightText);
        Switch switchView = new Switch(context);
        switchView.setVisibility(GONE);
        addView(switchView);
        ImageView arrow = new ImageView(context);
        arrow.setVisibility(GONE);
        addView(arrow);
        singleHolder = new SingleHolder(this, title, rightText, switchView);
        singleHolder.arrow = arrow;
        dividerPaint.setColor(0x1F000000);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerVisible) {
            canvas.drawRect(getPaddingLeft(), 0, getWidth(), 1, dividerPaint);
        }
    }

    public SingleHolder getSingleHolder() {
        return singleHolder;
    }

    /** The parts of a contact row, made on first use in place of the settings parts. */
    public CommonListItemHolder getContactInfoHolder() {
        if (contactInfoHolder == null) {
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(R.layout.common_list_item_contact, this, true);
            contactInfoHolder = new CommonListItemHolder(getContext(), this);
            contactInfoHolder.initAttrs(null);
        }
        return contactInfoHolder;
    }

    /** The row as a small section title: its title text, and its right text as the "more" link. */
    public TitleHolder getSmallTitleHolder() {
        return new TitleHolder(this, singleHolder.title, singleHolder.rightText);
    }

    /** The parts of an app-center row, made on first use; they are not put into this row. */
    public AppCenterItemHolder getAppCenterHolder() {
        if (appCenterHolder == null) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.common_list_item_app_center, this, false);
            appCenterHolder = new AppCenterItemHolder(getContext(), row);
        }
        return appCenterHolder;
    }

    /** The parts of a one-line row. */
    public static class SingleHolder {
        private final CommonListItem item;
        private final TextView title;
        private final TextView rightText;
        private final Switch switchView;
        private ImageView arrow;

        SingleHolder(CommonListItem item, TextView title, TextView rightText, Switch switchView) {
            this.item = item;
            this.title = title;
            this.rightText = rightText;
            this.switchView = switchView;
        }

        public void setSwitchChecked(boolean checked) {
            switchView.setVisibility(VISIBLE);
            switchView.setChecked(checked);
        }

        public void setTitle(CharSequence text) {
            title.setText(text);
        }

        /** A tap on the switch also goes to listener. */
        public void setSwitchClickListener(View.OnClickListener listener) {
            switchView.setVisibility(VISIBLE);
            switchView.setOnClickListener(listener);
        }

        public void setRightText(String text) {
            rightText.setText(text);
            rightText.setVisibility(VISIBLE);
        }

        public TextView getRightTextView() {
            return rightText;
        }

        /** The arrow at the row's end (hidden until set). */
        public void setArrowVisibility(int visibility) {
            arrow.setVisibility(visibility);
        }

        public void setRightTextRes(int resId) {
            setRightText(rightText.getResources().getString(resId));
        }

        public void setRightTextVisibility(int visibility) {
            rightText.setVisibility(visibility);
        }

        /** A line along the row's top, between it and the row above. */
        public void setDividerVisible(boolean visible) {
            item.dividerVisible = visible;
            item.invalidate();
        }

        public void setSwitchEnabled(boolean enabled) {
            switchView.setEnabled(enabled);
        }

        public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            switchView.setVisibility(VISIBLE);
            switchView.setOnCheckedChangeListener(listener);
        }

        /** A tap on the row (the listener gets the row, with its id). */
        public void setOnItemClickListener(View.OnClickListener listener) {
            item.setOnClickListener(listener);
        }
    }
}
