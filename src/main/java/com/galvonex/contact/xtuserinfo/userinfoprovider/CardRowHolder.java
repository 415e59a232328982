package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

/**
 * A row of a person's card (xtuserinfo_row): title and content, a mark and a tag beside them, the
 * arrow, the expand or collapse control, and the divider under the row.
 */
class CardRowHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final TextView content;
    final TextView mark;
    final TextView tag;
    final TextView arrow;
    final TextView more;
    private final View divider;
    private final ColorStateList contentColors;

    CardRowHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.xtuserinfo_row, parent, false));
        title = itemView.findViewById(R.id.tv_row_title);
        content = itemView.findViewById(R.id.tv_row_content);
        mark = itemView.findViewById(R.id.tv_row_mark);
        tag = itemView.findViewById(R.id.tv_row_tag);
        arrow = itemView.findViewById(R.id.tv_row_arrow);
        more = itemView.findViewById(R.id.tv_row_more);
        divider = itemView.findViewById(R.id.v_row_divider);
        contentColors = content.getTextColors();
    }

    /** The content in the colour resource color, or in the row's own colour for 0. */
    void setContentColor(int color) {
        content.setTextColor(color == 0 ? contentColors : ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), color)));
    }

    /** Shows text in view, or hides view when there is none. */
    static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The expand (or collapse) control when showMore, and the divider. */
    void showMore(boolean showMore, boolean showExpand, boolean showCollapse, boolean showDivider) {
        String control = !showMore ? null : showExpand ? itemView.getContext().getString(R.string.xtuserinfo_expand)
                : showCollapse ? itemView.getContext().getString(R.string.xtuserinfo_collapse) : null;
        show(more, control);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
