/*
 * Renders the toggle row for the overtime flows. It shows either the sa_tip_hand_up label with its
 * icon or a "+N" count with the expand icon, and on a tap it hands the listener the flag stored
 * for the state shown.
 */
package app.attendance.item;

import android.text.TextUtils;
import android.view.View;

import attendanceres.Ids;
import attendanceres.Layouts;
import attendanceres.ShortcutIcons;
import attendanceres.StringRes2;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.Locale;

import db.ResourceUtils;

public class OverTimeOpItem extends ClockInItemRenderer {


    public OverTimeOpItem(SAttendHomeAdapter.ItemCallback listener) {
        super(listener);
    }

    @Override
    public int getLayoutId() {
        return Layouts.item_over_time_op;
    }

    @Override
    public boolean isForViewType(ClockInData item, int position) {
        return TextUtils.equals(item.getType(), "OVER_TIME_OP");
    }

    @Override
    public void convert(ViewHolder holder, ClockInData item, int position) {
        int size = item.getTotalOverTimeFlowSize(), lastItemIndexMaxIndex = size - 1;
        // With 4 flows the last index is 3. At adapter position 3 or beyond, the row shows the
        // hand-up text and icon; below that it shows "+3".
        boolean isExpandingFlows = position >= lastItemIndexMaxIndex;
        String contentText = isExpandingFlows ? ResourceUtils.getString(StringRes2.sa_tip_hand_up) : String.format(Locale.getDefault(), "+%d", lastItemIndexMaxIndex);
        int iconResId = isExpandingFlows ? ShortcutIcons.ic_sa_hand_up : ShortcutIcons.ic_sa_expand;
        holder.setText(Ids.tv_op, contentText);
        holder.setImageResource(Ids.ic_op, iconResId);
        holder.setTag(Ids.rl_over_time, isExpandingFlows);
        holder.setOnClickListener(Ids.rl_over_time, this::onToggleClick);
    }

    private void onToggleClick(View view) {
        if (listener != null) {
            // The flag goes through String.valueOf and parseBoolean, so a null or non-Boolean tag
            // reaches the listener as false. This relies on holder.setTag putting the flag on this
            // view's own tag.
            listener.onExpandChanged(Boolean.parseBoolean(String.valueOf(view.getTag())));
        }
    }

}
