/*
 * Binds one attendance clock-in record to a recycled list row, using one of two layouts: one for a
 * record that already has a clock-in time and one for a slot that is still waiting to be clocked.
 * The public render methods choose the layout. When a record asks to blink, they bind it once in
 * blink colours, clear the flag, and bind again one second later in plain colours. A weak map from
 * each row view to the record last bound to it lets that delayed bind skip rows that were recycled
 * for other data in the meantime. Taps on the sign area and on the clock-type badge go to the
 * callback, which also supplies the shift state and the item count.
 */
package app.attendance.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import androidx.core.content.res.ResourcesCompat;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import adapterdelegate.ItemTypeDelegate;
import attendance.R;
import db.ResourceUtils;
import com.flyco.roundview.RoundViewDelegate;

/**
 * 考勤打卡项渲染器抽象类
 * 职责：
 * 1. 提供公共的数据绑定和点击事件处理
 * 2. 定义两种状态的统一渲染接口
 */
abstract class ClockInItemRenderer implements ItemTypeDelegate<ClockInData> {
    /**
     * May be null; every use checks for null and then does nothing, returns null or returns false.
     */
    protected SAttendHomeAdapter.ItemCallback listener;

    /**
     * Keys are row views, held weakly so entries drop once a view is collected; values are
     * compared by identity in the refresh methods, so an equal but different record counts as a
     * mismatch.
     */
    private final Map<View, ClockInData> boundData = new WeakHashMap<>();

    public ClockInItemRenderer(SAttendHomeAdapter.ItemCallback listener) {
        this.listener = listener;
    }

    /**
     * 点击打卡类型图标
     */
    private void onClockTypeClicked(ClockInData clockInData, View v) {
        // Without a listener, a tap on the badge does nothing.
        if (listener != null) {
            listener.showPhotos(clockInData);
        }
    }

    /**
     * 点击签到根布局
     */
    private void onSignRootClicked(View v) {
        if (listener != null) {
            listener.openRecord();
        }
    }

    /**
     * 绑定打卡时间
     */
    private void bindClockTime(ViewHolder holder, ClockInData data) {
        // Picks one of three display cases in order: a clock-in time is set, no clock-in is
        // needed, or the slot is still open.
        TextView clockTimeTV = holder.getView(R.id.tv_clock_time);
        // Read as a level: values above 0 and above 1 raise the alpha, and the values 0 and 2 pick
        // special texts below.
        int hitTimeExceed = data.getHitTimeExceed();
        long clockInTime = data.getClockInTime();
        if (clockTimeTV != null) {
            // Blink colour wins over highlight, and highlight wins over the plain colour, as in
            // the other binders.
            if (clockInTime > 0) { //刚刚模拟打卡 或者 实际已经打过卡
                int color;
                if (data.isNeedBlink()) {
                    color = R.color.fc6;
                } else {
                    color = data.isHighLight() ? R.color.fc18 : R.color.fc2;
                }
                clockTimeTV.setTextColor(ResourcesCompat.getColor(clockTimeTV.getResources(), color, null));
                clockTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                clockTimeTV.setText(AttendUtils.formatClockInTime(data));
                clockTimeTV.setAlpha(1.0f);
            } else if (data.isRealNoNeedClockIn()) {
                int color = data.isHighLight() ? R.color.fc18 : R.color.fc2;
                clockTimeTV.setTextColor(ResourcesCompat.getColor(clockTimeTV.getResources(), color, null));
                clockTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                clockTimeTV.setText(AttendUtils.getNoNeedClockInText(data.isHasLeave(), data.getHasTravel() == 1, data.getHasGoOut() == 1, data.getWorkTime()));
                // For example, a no-need row with hitTimeExceed 0 is drawn at alpha 0.3, and one
                // with hitTimeExceed 1 is fully opaque.
                clockTimeTV.setAlpha(hitTimeExceed > 0 ? 1.0f : 0.3f);
            } else {
                // For example, hitTimeExceed 1 leaves the text at alpha 0.3 and falls through to
                // the blue unclocked-time text in the last branch, while 2 shows the "none" tip at
                // full alpha.
                clockTimeTV.setAlpha(hitTimeExceed > 1 ? 1.0f : 0.3f);
                if (hitTimeExceed == 2) {
                    clockTimeTV.setText(ResourceUtils.getString(R.string.sa_tip_attend_none));
                    clockTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    clockTimeTV.setTextColor(ResourcesCompat.getColor(clockTimeTV.getResources(), R.color.fc17, null));
                } else if (hitTimeExceed == 0) {
                    clockTimeTV.setText(ResourceUtils.getString(R.string.sa_tip_attend_not_reach));
                    clockTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    clockTimeTV.setTextColor(ResourcesCompat.getColor(clockTimeTV.getResources(), R.color.fc2, null));
                } else {
                    clockTimeTV.setTextColor(ResourcesCompat.getColor(clockTimeTV.getResources(), R.color.fc18, null));
                    clockTimeTV.setText(AttendUtils.getUnclockedTimeText(data));
                    clockTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
        }
    }

    /**
     * 绑定打卡点信息
     */
    private void bindPointInfo(ViewHolder holder, ClockInData data) {
        // The time and the name use fc2 as their plain colour, but the address uses fc17, so the
        // three colour choices are kept separate.
        TextView pointTime = holder.getView(R.id.tv_point_time);
        if (pointTime != null) {
            int color;
            if (data.isNeedBlink()) {
                color = R.color.fc6;
            } else {
                color = data.isHighLight() ? R.color.fc18 : R.color.fc2;
            }
            pointTime.setTextColor(ResourcesCompat.getColor(pointTime.getResources(), color, null));
            pointTime.setText(AttendUtils.formatWorkTime(data.getWorkTime()));
        }
        TextView pointName = holder.getView(R.id.tv_point_name);
        if (pointName != null) {
            int color;
            if (data.isNeedBlink()) {
                color = R.color.fc6;
            } else {
                color = data.isHighLight() ? R.color.fc18 : R.color.fc2;
            }
            pointName.setTextColor(ResourcesCompat.getColor(pointName.getResources(), color, null));
            // hasManyPoints decides how the point name is formatted; it is true only when the
            // callback reports more than two items.
            pointName.setText(AttendUtils.getPointName(data, hasManyPoints()));
        }
        TextView addressTV = holder.getView(R.id.tv_address);
        if (addressTV != null) {
            String addressText = getAddressText(data);
            // An empty address hides the view, but the text and colour are still set, so a row
            // that later shows an address starts from current values.
            addressTV.setVisibility(TextUtils.isEmpty(addressText) ? View.GONE : View.VISIBLE);
            int color;
            if (data.isNeedBlink()) {
                color = R.color.fc6;
            } else {
                color = data.isHighLight() ? R.color.fc18 : R.color.fc17;
            }
            addressTV.setTextColor(ResourcesCompat.getColor(addressTV.getResources(), color, null));
            addressTV.setText(addressText);
        }
    }


    /**
     * 设置签到根布局样式
     */
    private void bindSignRootStyle(ViewHolder holder, ClockInData data) {
        // Each branch sets the fill, stroke width and stroke colour, so a recycled row keeps no
        // frame from its previous record.
        RoundRelativeLayout root = holder.getView(R.id.rl_sign_root);
        if (root != null) {
            RoundViewDelegate delegate = root.getDelegate();
            if (data.isNeedBlink()) {
                delegate.setBackgroundColor(ResourcesCompat.getColor(root.getResources(), R.color.fc18, null));
                delegate.setStrokeWidth(0);
                delegate.setStrokeColor(ResourcesCompat.getColor(root.getResources(), R.color.fc18, null));
            } else {
                int color = data.isHighLight() ? R.color.fc18_10 : R.color.sa_common_bg;
                delegate.setBackgroundColor(ResourcesCompat.getColor(root.getResources(), color, null));
                // A highlighted row gets a tinted fill with a 1-unit fc18 border; a plain row gets
                // no border, and its stroke colour matches the background.
                delegate.setStrokeWidth(data.isHighLight() ? 1 : 0);
                color = data.isHighLight() ? R.color.fc18 : R.color.sa_common_bg;
                delegate.setStrokeColor(ResourcesCompat.getColor(root.getResources(), color, null));
            }

        }
    }

    /**
     * 设置打卡类型蒙层和打卡图标
     */
    private void bindClockTypeMask(ViewHolder holder, ClockInData data) {
        // Photo sign-ins take priority over the IN/OUT type when choosing badge colours, texts and
        // icons; a record that is neither photo nor OUT is styled as an inside clock-in.
        boolean isPhotoType = isPhotoSignIn(data);
        boolean isClockOut = isOutType(data);
        // 签退标签 蒙板
        View clockTypeMask = holder.getView(R.id.tvClockTypeFirstMask);
        if (clockTypeMask != null) {
            // The first mask shows only for a photo sign-in that is also an OUT record.
            clockTypeMask.setVisibility(isPhotoType && isClockOut ? View.VISIBLE : View.GONE);
        }
        RoundLinearLayout clockTypeLayout = holder.getView(R.id.rll_clock_type);
        if (clockTypeLayout != null) {
            // This step can only hide the badge. It hides an IN record with no photos even after
            // updateClockTypeVisibility showed it, because the normal path calls that method
            // first.
            if (clockTypeLayout.getVisibility() == View.VISIBLE && isInType(data) && ResourceUtils.isEmpty(data.getPhotoIds())) {
                clockTypeLayout.setVisibility(View.GONE);
            }
            if (clockTypeLayout.getDelegate() != null) {
                // For example, an IN record not signed by photo gets the blue background, an OUT
                // record not signed by photo gets green, and any photo record gets purple.
                int color = isPhotoType ? R.color.sa_status_fc16_purple : !isClockOut ? R.color.sa_status_fc18_blue : R.color.sa_status_fc7_green;
                clockTypeLayout.getDelegate().setBackgroundColor(ResourcesCompat.getColor(clockTypeLayout.getResources(), color, null));
            }
        }
        TextView clockTypeMaskTV = holder.getView(R.id.tvClockTypeSecondMask);
        if (clockTypeMaskTV != null) {
            // Shown for OUT records and for photo records, so an IN record signed by photo shows
            // the photo text.
            clockTypeMaskTV.setVisibility(isClockOut || isPhotoType ? View.VISIBLE : View.GONE);
            int text = isPhotoType ? R.string.sa_attend_photo : R.string.sa_attend_outside;
            clockTypeMaskTV.setText(text);
            int color = isPhotoType ? R.color.fc16 : !isClockOut ? R.color.fc18 : R.color.fc7;
            clockTypeMaskTV.setTextColor(ResourcesCompat.getColor(clockTypeMaskTV.getResources(), color, null));
        }
        ImageView typeIconIV = holder.getView(R.id.iv_pic);
        if (typeIconIV != null) {
            int photoRes = isPhotoType ? R.drawable.ic_mask_photo_offline : !isClockOut ? R.drawable.ic_mask_photo_inner : R.drawable.ic_mask_photo_outside;
            typeIconIV.setImageResource(photoRes);
        }
        TextView picIconNumTV = holder.getView(R.id.tv_pic_num);
        if (picIconNumTV != null) {
            int color = isPhotoType ? R.color.fc16 : !isClockOut ? R.color.fc18 : R.color.fc7;
            picIconNumTV.setTextColor(ResourcesCompat.getColor(picIconNumTV.getResources(), color, null));
        }
    }

    /**
     * 绑定打卡结果状态
     */
    private void bindClockResultStatus(ViewHolder holder, ClockInData data) {
        RoundTextView resultStatusTV = holder.getView(R.id.rtv_clock_status);
        if (resultStatusTV != null) {
            //排除 不需要打卡 NORMAL状态
            if (data.isRealNoNeedClockIn() || TextUtils.equals(data.getClockInResultType(), "NORMAL")) {
                resultStatusTV.setVisibility(View.GONE);
            } else {
                String text = data.getClockInResultDesc();
                if(TextUtils.isEmpty(text)){
                    resultStatusTV.setVisibility(View.GONE);
                }else{
                    resultStatusTV.setVisibility(View.VISIBLE);
                    resultStatusTV.setText(text);
                }
            }
        }
    }

    /**
     * 绑定有打卡时间时的地址和时间信息
     */
    private void bindAddressAndTime(ViewHolder holder, ClockInData data) {
        TextView addressTV = holder.getView(R.id.tv_address);
        if (addressTV != null) {
            String addressText = getAddressText(data);
            addressTV.setVisibility(TextUtils.isEmpty(addressText) ? View.GONE : View.VISIBLE);
            // Unlike bindPointInfo, no highlight colour is used here; only blink and plain colours
            // apply.
            int color = data.isNeedBlink() ? R.color.fc6 : R.color.fc17;
            addressTV.setTextColor(ResourcesCompat.getColor(addressTV.getResources(), color, null));
            addressTV.setText(addressText);
        }
        TextView clockTimeTV = holder.getView(R.id.tv_clock_time);
        if (clockTimeTV != null) {
            int color = data.isNeedBlink() ? R.color.fc6 : R.color.fc2;
            clockTimeTV.setTextColor(ResourcesCompat.getColor(clockTimeTV.getResources(), color, null));
            clockTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            clockTimeTV.setText(AttendUtils.formatClockInTime(data));
        }
    }

    /**
     * 设置签到根布局颜色
     */
    private void bindSignRootColor(ViewHolder holder, ClockInData data) {
        RoundRelativeLayout signRoot = holder.getView(R.id.rl_sign_root);
        if (signRoot != null) {
            // Only the fill is set here; the stroke width and stroke colour keep whatever this
            // view last had.
            int color = data.isNeedBlink() ? R.color.fc18 : R.color.sa_common_bg;
            signRoot.getDelegate().setBackgroundColor(ResourcesCompat.getColor(signRoot.getResources(), color, null));
        }
    }

    /**
     * 绑定附件信息
     */
    protected void bindAttachments(ViewHolder holder, ClockInData data) {
        boolean emptyFiles = ResourceUtils.isEmpty(data.getPhotoIds());
        // The tap listener is cleared so that a recycled row cannot open the photos of the record
        // it showed before.
        if (emptyFiles) {
            holder.setVisible(R.id.ll_attachment, false);
            holder.setOnClickListener(R.id.rll_clock_type, null);
        } else {
            holder.setVisible(R.id.ll_attachment, true);
            View clockTypeView = holder.getView(R.id.rll_clock_type);
            if (clockTypeView != null) {
                clockTypeView.setOnClickListener(v -> onClockTypeClicked(data, v));
            }
            // The badge count is the number of photo IDs, for example "3" for three IDs.
            holder.setText(R.id.tv_pic_num, String.valueOf(data.getPhotoIds().size()));
        }
    }

    /**
     * 绑定普通状态的UI
     */
    public void bindNormalState(ViewHolder holder, ClockInData data) {
        // The record is stored before binding, so a delayed refresh still pending for an older
        // record on this view finds a mismatch and does nothing.
        boundData.put(holder.itemView, data);
        bindSignRootColor(holder, data);
        bindAddressAndTime(holder, data);
        updateClockTypeVisibility(holder, data);
        bindClockResultStatus(holder, data);
        bindClockTypeMask(holder, data);
        bindSignRootClick(holder);
    }

    /**
     * 绑定未打卡状态的UI
     */
    public void bindUnclockedState(ViewHolder holder, ClockInData data) {
        // Stored first for the same reason as in bindNormalState; the steps that follow set the
        // frame, texts, status chip and badge, then the tap handler.
        boundData.put(holder.itemView, data);
        bindSignRootStyle(holder, data);
        bindPointInfo(holder, data);
        bindClockTime(holder, data);
        bindClockResultStatus(holder, data);
        bindClockTypeMask(holder, data);
        bindSignRootClick(holder);
    }

    /**
     * 渲染普通状态的打卡记录（支持闪烁效果）
     */
    public void renderNormalWithBlink(ViewHolder holder, ClockInData data) {
        if (data.isNeedBlink()) {
            //渲染状态
            bindNormalState(holder, data);
            // The flag is cleared after the first bind, so the delayed bind, and any later bind of
            // the same object, draws plain colours.
            data.setNeedBlink(false);
            //跳转到正常的view
            final int delay = 1000;
            // The delayed call rebinds the same holder with the same data 1000 ms later, if the
            // holder still shows that data.
            holder.itemView.postDelayed(() -> refreshNormalState(holder, data), delay);
        } else {
            bindNormalState(holder, data);
        }
    }

    /**
     * 渲染未打卡状态的打卡记录（支持闪烁效果）
     */
    public void renderUnclockedWithBlink(ViewHolder holder, ClockInData data) {
        if (data.isNeedBlink()) {
            //渲染状态
            bindUnclockedState(holder, data);
            data.setNeedBlink(false);
            //跳转到正常的view
            final int delay = 1000;
            // refreshUnclockedState repeats the bind only if this view still maps to the same
            // record object.
            holder.itemView.postDelayed(() -> refreshUnclockedState(holder, data), delay);
        } else {
            bindUnclockedState(holder, data);
        }
    }

    /**
     * 更新打卡类型图标可见性
     */
    public void updateClockTypeVisibility(ViewHolder holder, ClockInData data) {
        View clockTypeView = holder.getView(R.id.rll_clock_type);
        if (clockTypeView != null) {
            // Sets the badge visibility in both directions, so a row recycled from a hidden badge
            // shows it again when needed.
            clockTypeView.setVisibility(AttendUtils.shouldHideClockType(data) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 获取当前排班状态
     */
    public SAListShiftState getShiftState() {
        // Returns null when there is no listener, and isNonNormalShift counts that as not normal.
        return listener != null ? listener.getShiftState() : null;
    }

    /**
     * 绑定签到根布局点击事件
     */
    protected void bindSignRootClick(ViewHolder holder) {
        // The handler is set again on every bind; it takes no record and only asks the callback to
        // open the records.
        holder.setOnClickListener(R.id.rl_sign_root, v -> onSignRootClicked(v));
    }

    /**
     * 是否为照片签到
     */
    private boolean isPhotoSignIn(ClockInData data) {
        // Needs an exact "PHOTO" match; a null record or a null source gives false.
        return data != null && TextUtils.equals(data.getSignSource(), "PHOTO");
    }

    private void refreshNormalState(ViewHolder holder, ClockInData data) {
        // Identity check: if the row now shows another record, or its weak entry was dropped, the
        // delayed bind is skipped.
        if (boundData.get(holder.itemView) == data) {
            bindNormalState(holder, data);
        }
    }

    private void refreshUnclockedState(ViewHolder holder, ClockInData data) {
        if (boundData.get(holder.itemView) == data) {
            bindUnclockedState(holder, data);
        }
    }

    private boolean hasManyPoints() {
        // For example, a count of 3 gives true, and 2 or a missing listener gives false.
        return listener != null && listener.getClockItemCount() > 2;
    }

    private String getAddressText(ClockInData data) {
        // Records not signed by photo use the sign-out position detail for the address, whatever
        // their IN/OUT type.
        return isPhotoSignIn(data) ? AttendUtils.getPhotoAddress(data) : data.getSignOutPositionDetail();
    }

    private boolean isInType(ClockInData data) {
        // Exact match on "IN"; any other type, including null, counts as neither IN nor OUT.
        return data != null && TextUtils.equals(data.getType(), "IN");
    }

    private boolean isOutType(ClockInData data) {
        return data != null && TextUtils.equals(data.getType(), "OUT");
    }

    /**
     * 判断是否为非常规班次
     * @return 排班状态为空或不是 NORMAL 时为 true
     */
    protected boolean isNonNormalShift() {
        // True when the shift state is null, including when there is no listener, or when it is
        // any state other than NORMAL.
        return getShiftState() == null ||
                getShiftState() != SAListShiftState.NORMAL;
    }

}
