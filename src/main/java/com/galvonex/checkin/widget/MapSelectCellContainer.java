package com.galvonex.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One choice cell of the map SDK picker: the map's icon above its name; selected shows the choice.
 */
public class MapSelectCellContainer extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;

    public MapSelectCellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        nameView = new TextView(context);
        addView(iconView);
        addView(nameView);
    }

    public void setup(int nameRes, int iconRes) {
        nameView.setText(nameRes);
        iconView.setImageResource(iconRes);
    }

    public void setSelect(boolean select) {
        setSelected(select);
        nameView.setSelected(select);
        iconView.setAlpha(select ? 1f : 0.5f);
    }
}
