/*
 * Renders one overtime approval flow per row, showing the flow's start and end times. Corners,
 * bottom margin and divider are set so consecutive flows read as one card, and that shape depends
 * on whether hasMoreFlows reports the list as expanded. A tap passes the row's ClockInData to the
 * listener's openOvertimeRule.
 */
package app.attendance.item;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import attendanceres.Ids;
import attendanceres.Layouts;
import attendanceres.StringRes2;

import com.flyco.roundview.RoundRelativeLayout;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import db.DensityUtils;
import db.ResourceUtils;

public class OverTimeItem extends ClockInItemRenderer {


    public OverTimeItem(SAttendHomeAdapter.ItemCallback listener) {
        super(listener);
    }

    @Override
    public int getLayoutId() {
        return Layouts.item_over_time;
    }

    @Override
    public boolean isForViewType(ClockInData item, int position) {
        return TextUtils.equals(item.getType(), "OVER_TIME");
    }

    @Override
    public void convert(ViewHolder holder, ClockInData item, int position) {
        int totalFlowSize = item.getTotalOverTimeFlowSize(), currentFlowPosition = item.getOverTimeFlowIndex();
        // sa_tip_over_time_approval_2 is used when isOverTimeShouldClockIn is true, _1 otherwise;
        // both are filled with the formatted flow start and end times.
        holder.setText(Ids.tv_over_time, ResourceUtils.formatString(item.isOverTimeShouldClockIn() ? StringRes2.sa_tip_over_time_approval_2 : StringRes2.sa_tip_over_time_approval_1, AttendUtils.formatTime(item.getCloudFlowStartTime()), AttendUtils.formatTime(item.getCloudFlowEndTime())));

        boolean isRemoveHeader = (totalFlowSize <= 2);
        RoundRelativeLayout rl_over_time = (RoundRelativeLayout) holder.getView(Ids.rl_over_time);
        if (rl_over_time != null) {
            int margin12 = DensityUtils.dp2px(rl_over_time.getContext(), 12f);
            // Rows before countBeFilter get no bottom margin. For example, 3 flows collapsed give
            // 2, so adapter positions 0 and 1 get 0 and position 2 gets 12dp. This compares the
            // adapter position, not the flow index, and the cast requires the row to carry
            // RecyclerView.LayoutParams.
            int countBeFilter = hasMoreFlows() ? totalFlowSize : totalFlowSize - 1;
            ((RecyclerView.LayoutParams) rl_over_time.getLayoutParams()).bottomMargin = position < countBeFilter ? 0 : margin12;
            com.flyco.roundview.RoundViewDelegate delegate = rl_over_time.getDelegate();
            if (delegate != null) {
                // Top corners are rounded only on flow 0. Bottom corners are rounded only on the
                // last flow when there are at most two flows, so index 1 of 2 is rounded below but
                // index 2 of 3 is not.
                delegate.setCornerRadius_TL(currentFlowPosition == 0 ? margin12 : 0);
                delegate.setCornerRadius_TR(currentFlowPosition == 0 ? margin12 : 0);
                delegate.setCornerRadius_BL(currentFlowPosition == (totalFlowSize - 1) && isRemoveHeader ? margin12 : 0);
                delegate.setCornerRadius_BR(currentFlowPosition == (totalFlowSize - 1) && isRemoveHeader ? margin12 : 0);
            }

            rl_over_time.setOnClickListener(this::onItemClick);
            rl_over_time.setTag(item);
        }


        // While collapsed, the last flow drops its divider: with 3 flows, indices 0 and 1 show it.
        // While expanded, all three show it.
        int divideCountBeFilter = !hasMoreFlows() ? totalFlowSize - 1 : totalFlowSize;
        holder.setVisible(Ids.divider, currentFlowPosition < divideCountBeFilter);

    }

    private void onItemClick(View view) {
        if (listener != null) {
            listener.openOvertimeRule((ClockInData) view.getTag());
        }
    }

    /**
     * Returns false when there is no listener, so rows then lay out as collapsed.
     */
    public boolean hasMoreFlows() {
        return listener != null && listener.isExpanded();
    }

}
