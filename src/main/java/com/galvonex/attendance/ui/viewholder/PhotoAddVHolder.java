/*
 * Holder for the add-photo tile of a photo grid. It shows a required-photo mark only while the
 * provider's list is empty and the clock settings require a photo for the given clock type. Taps
 * on its root layout go to the listener with a null photo and the row's adapter position.
 */
package com.galvonex.attendance.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;

import db.ResourceUtils;

import listener.PhotoActionListener;

import res.IdRes;

public class PhotoAddVHolder extends BasePhotoVHolder<PhotoUrl> {

    private final View rootView;
    private final PhotoActionListener listener;
    private final TextView needMarkView;

    protected int clockType;
    protected SAClockSetting clockSetting;

    public PhotoAddVHolder(
            @NonNull View itemView,
            PhotoActionListener listener,
            int clockType,
            SAClockSetting clockSetting,
            PhotoListProvider<PhotoUrl> photoListProvider
    ) {
        super(itemView, photoListProvider);
        this.listener = listener;
        this.clockType = clockType;
        this.clockSetting = clockSetting;
        rootView = itemView.findViewById(IdRes.rootLayout);
        needMarkView = itemView.findViewById(IdRes.tvNeedMark);

        rootView.setOnClickListener(this);
    }

    /**
     * 根据打卡类型和规则判断图片选项是否必选
     */
    private static boolean isPhotoNeeded(int clockType, SAClockSetting clockSetting) {
        if (clockSetting == null) {
            return false;
        }
        // Type 400 reads the outer settings flag and 402 the inner one, and a missing sub-setting
        // counts as not required. Type 401 always requires a photo, and any other type never does.
        if (clockType == 400) {
            return clockSetting.getOuterSet() != null && clockSetting.getOuterSet().isOutClockInNeedPhoto();
        } else if (clockType == 402) {
            return clockSetting.getInnerSet() != null && clockSetting.getInnerSet().isInnerClockInNeedPhoto();
        } else if (clockType == 401) {
            return true;
        }
        return false;
    }

    @Override
    void bindData(PhotoUrl data) {

        // 仅在尚无图片时显示必选标记
        boolean showMark = getListProvider() != null && ResourceUtils.isEmpty(getListProvider().getItems());
        boolean neededPhoto = isPhotoNeeded(clockType, clockSetting);
        // Example: type 401 with an empty list gives VISIBLE. Once one photo is in the list the
        // mark is GONE, although a photo is still required. A null provider also hides it.
        needMarkView.setVisibility(showMark && neededPhoto ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v == rootView && listener != null) {
            listener.onPhotoClick(null, getAdapterPosition(), v);
        }
    }


}
