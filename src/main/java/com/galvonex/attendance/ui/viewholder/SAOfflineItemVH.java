/*
 * Holder for one offline clock record with photos. bind stores the listener and fills the time,
 * the date, the out-clock mask, the photo count and the remark. It then sets the status text,
 * icon, colour, thumbnail and delete visibility from the record's status, and finally tags the
 * views with the record. Clicks on delete and attachment read the record back from the clicked
 * view's tag and forward it to the listener, so a click carries data only after a non-null bind.
 */
package com.galvonex.attendance.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.ui.adapter.SAOfflineRescueAdapter;
import com.galvonex.attendance.util.AttendUtils;

import appcontext.AppContextHolder;

import db.DateUtils;
import db.ResourceUtils;

import java.util.Date;

import res.ColorRes;
import res.IdRes;
import res.ShortcutIcons;
import res.StringRes2;

import user.CurrentUser;

public class SAOfflineItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View rootView;
    private final TextView statusText;
    private final ImageView statusImage;
    private final View outsideMaskView;
    private final TextView clockTimeText;
    private final TextView dateText;
    private final ImageView photoImage;
    private final TextView remarkText;
    private final TextView picNumText;
    private final View deleteView;
    private final View attachmentView;

    /**
     * Replaced on every bind, even when the data is null, so clicks go to the most recently
     * supplied listener.
     */
    private SAOfflineRescueAdapter.OfflineRescueListener rescueListener;

    public SAOfflineItemVH(View itemView) {
        super(itemView);

        rootView = itemView.findViewById(IdRes.llRoot);
        statusText = itemView.findViewById(IdRes.tvStatus);
        statusImage = itemView.findViewById(IdRes.ivStatus);
        outsideMaskView = itemView.findViewById(IdRes.tvOutsideMask);
        clockTimeText = itemView.findViewById(IdRes.tvClockTime);
        dateText = itemView.findViewById(IdRes.tvDate);
        photoImage = itemView.findViewById(IdRes.ivPhoto);
        remarkText = itemView.findViewById(IdRes.tvRemark);
        picNumText = itemView.findViewById(IdRes.tvPicNum);
        deleteView = itemView.findViewById(IdRes.tvDelete);
        attachmentView = itemView.findViewById(IdRes.llAttachment);

        deleteView.setOnClickListener(this);
        attachmentView.setOnClickListener(this);
    }

    /**
     * 绑定绝大部分数据
     *
     * @param data {@link SAOfflinePhotoData}
     */
    private void bindInfo(SAOfflinePhotoData data) {
        // The Date constructor takes epoch milliseconds, and the same instant feeds both the date
        // line and the time line.
        Date clockTime = new Date(data.getClockTime());
        // The date header is hidden per record, but its text is still set, so a recycled row does
        // not keep an old date.
        dateText.setVisibility(data.isShowDate() ? View.VISIBLE : View.GONE);
        dateText.setText(AttendUtils.formatDate(clockTime.getTime()));
        clockTimeText.setText(CurrentUser.formatDate(clockTime, DateUtils.CLOCK_TIME_FORMAT));

        // Only an action type exactly equal to "OUT" shows the outside mask; null or any other
        // value hides it.
        boolean isOutClock = TextUtils.equals(data.getActionType(), "OUT");
        outsideMaskView.setVisibility(isOutClock ? View.VISIBLE : View.GONE);

        // A null or empty path list shows "0"; otherwise the size is shown, e.g. three paths show
        // "3".
        picNumText.setText(ResourceUtils.isEmpty(data.getLocalPathList()) ? "0" : String.valueOf(data.getLocalPathList().size()));

        remarkText.setText(AttendUtils.formatRemark(data.getRemark()));
    }

    /**
     * 根据数据，拼装状态tip。
     *
     * @return 上传成功提示，若有图片未上传则附带自动删除提示
     */
    private String buildStatusTip(SAOfflinePhotoData item) {
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append(ResourceUtils.getString(StringRes2.sa_status_upload_ok));
        // Local path count minus photo id count, a null or empty list counting as zero: 5 paths
        // and 3 ids give 2, and the formatted tip is appended. A result of 0 or less appends
        // nothing, leaving only the upload-ok text.
        int removePhotoCount = (ResourceUtils.isEmpty(item.getLocalPathList()) ? 0 : item.getLocalPathList().size()) - (ResourceUtils.isEmpty(item.getPhotoIds()) ? 0 : item.getPhotoIds().size());
        String removePhotoTip = removePhotoCount > 0 ? ResourceUtils.formatString(StringRes2.sa_rescue_pic_auto_remove_tip, removePhotoCount) : "";
        statusBuilder.append(removePhotoTip);
        return statusBuilder.toString();
    }

    public void bind(SAOfflinePhotoData data, SAOfflineRescueAdapter.OfflineRescueListener listener) {
        this.rescueListener = listener;
        // A null record returns before any view or tag is touched, so the row keeps whatever the
        // last non-null binding set.
        if (data == null) {
            return;
        }
        bindInfo(data);
        bindStatus(data);
        tagViews(data);
    }

    /**
     * 根据数据为view设置tag
     */
    private void tagViews(SAOfflinePhotoData data) {
        deleteView.setTag(data);
        rootView.setTag(data);
        attachmentView.setTag(data);
    }

    /**
     * 根据状态绑定子view
     */
    public void bindStatus(SAOfflinePhotoData statusData) {
        //有图片id时显示遮罩图
        boolean needForbidViewPicBigger = !ResourceUtils.isEmpty(statusData.getPhotoIds());

        // Every branch sets text, colour, status icon, thumbnail and delete visibility, so a
        // recycled row keeps nothing from its previous status. A non-empty photo id list switches
        // the thumbnail to the mask image, and success always shows the mask. Delete is hidden
        // only for status 1 and 2.
        if (statusData.getStatus() == 1) {//正在上传
            statusText.setText(StringRes2.sa_status_uploading);
            statusImage.setImageResource(ShortcutIcons.ic_offline_waiting);
            statusText.setTextColor(
                    ResourcesCompat.getColor(AppContextHolder.getContext().getResources(),
                            ColorRes.fc2, null));
            photoImage.setImageResource(needForbidViewPicBigger ?
                    ShortcutIcons.ic_mask_photo_offline :
                    ShortcutIcons.ic_photo_upload_small);
            deleteView.setVisibility(View.GONE);

        } else if (statusData.getStatus() == 3) {//上传失败
            statusText.setText(StringRes2.sa_status_upload_network_failed);
            statusText.setTextColor(
                    ResourcesCompat.getColor(AppContextHolder.getContext().getResources(),
                            ColorRes.fc31, null));
            statusImage.setImageResource(ShortcutIcons.ic_offline_failed);
            photoImage.setImageResource(needForbidViewPicBigger ?
                    ShortcutIcons.ic_mask_photo_offline :
                    ShortcutIcons.ic_photo_upload_small);
            deleteView.setVisibility(View.VISIBLE);
        } else if (statusData.getStatus() == 4) {//上传失败
            // Uses the record's own upload error message instead of a fixed string, unlike status
            // 3.
            statusText.setText(statusData.getUploadErrMsg());
            statusText.setTextColor(
                    ResourcesCompat.getColor(AppContextHolder.getContext().getResources(),
                            ColorRes.fc31, null));
            statusImage.setImageResource(ShortcutIcons.ic_offline_failed);
            photoImage.setImageResource(needForbidViewPicBigger ?
                    ShortcutIcons.ic_mask_photo_offline :
                    ShortcutIcons.ic_photo_upload_small);
            deleteView.setVisibility(View.VISIBLE);
        } else if (statusData.getStatus() == 2) {//上传成功
            // The success text is built per record, so it can carry the auto-remove tip.
            statusText.setText(buildStatusTip(statusData));
            statusImage.setImageResource(ShortcutIcons.ic_offline_ok);
            statusText.setTextColor(
                    ResourcesCompat.getColor(AppContextHolder.getContext().getResources(),
                            ColorRes.fc32, null));
            photoImage.setImageResource(ShortcutIcons.ic_mask_photo_offline);
            deleteView.setVisibility(View.GONE);
        } else if (statusData.getStatus() == 5) {//本地文件丢失
            statusText.setText(StringRes2.sa_offline_rescue_file_loss);
            statusText.setTextColor(
                    ResourcesCompat.getColor(AppContextHolder.getContext().getResources(),
                            ColorRes.fc31, null));
            statusImage.setImageResource(ShortcutIcons.ic_offline_failed);
            photoImage.setImageResource(needForbidViewPicBigger ?
                    ShortcutIcons.ic_mask_photo_offline :
                    ShortcutIcons.ic_photo_upload_small);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            statusText.setText(StringRes2.sa_status_upload_ready);
            statusImage.setImageResource(ShortcutIcons.ic_offline_waiting);
            statusText.setTextColor(
                    ResourcesCompat.getColor(AppContextHolder.getContext().getResources(),
                            ColorRes.fc2, null));
            photoImage.setImageResource(needForbidViewPicBigger ?
                    ShortcutIcons.ic_mask_photo_offline :
                    ShortcutIcons.ic_photo_upload_small);
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until bind has supplied a listener. The root view is tagged but has no
        // click listener here, so only delete and attachment reach this method.
        if (rescueListener != null) {
            if (v == deleteView) {
                SAOfflinePhotoData data = (SAOfflinePhotoData) v.getTag();
                rescueListener.onDeleteClick(data);
            } else if (v == attachmentView) {
                SAOfflinePhotoData data = (SAOfflinePhotoData) v.getTag();
                rescueListener.onAttachmentClick(data);
            }
        }
    }
}
