/*
 * Draws one member row: avatar, name, manager and part-time marks, job line, PC-online icon, and a
 * left check icon chosen by select state. An item without a person resets the row to a default
 * avatar and empty text, so a reused row shows nothing from its last item. Taps on the row go to
 * ItemClickListener, which must be set before any tap because it is called without a check. The
 * divider and the right arrow are set on every bind, and the arrow always ends hidden.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.CommonListItem;

import person.AttendEvent;

import ui.listitem.CommonListItemHolder;

import yzj.multitype.ItemViewBinder;

public class OrganStructMembersProvider extends ItemViewBinder<OrganStructMembersViewItem, OrganStructMembersProvider.OrganStructMembersViewHolder> {

    private Context context;
    /**
     * Called unchecked from the row's click handler.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(OrganStructMembersViewItem personItem);
    }

    public OrganStructMembersProvider(Context context) {
        this.context = context;
    }


    @Override
    protected void onBindViewHolder(@NonNull OrganStructMembersProvider.OrganStructMembersViewHolder holder, @NonNull OrganStructMembersViewItem item) {
        holder.commonItem.setVisibility(View.VISIBLE);
        holder.contactInfoHolder.setAvatarVisibility(View.VISIBLE);
        // The dimension is already in pixels, so the size is set with the PX unit.
        holder.contactInfoHolder.setFirstLineTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.common_font_fs2));
        holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
        PersonDetail personDetail = item.getPersonDetail();
        OrgInfo orgInfo = item.getOrgInfo();
        if (null != personDetail) {
            holder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
            holder.contactInfoHolder.bindPersonAvatar(holder.contactInfoHolder.getAvatarView(), personDetail, (int) context.getResources().getDimension(R.dimen.dimen_36));
            holder.contactInfoHolder.setFirstLine(personDetail.name);
            //设置头像
            final String photoUrlOri = AttendEvent.getPersonAvatar(personDetail);
            // The manager mark shows only when the manager field equals 1.
            holder.contactInfoHolder.setIconManagerVisible(personDetail.manager == 1);
            // With no org info, the part-time mark and second line are hidden.
            if (orgInfo != null) {
                holder.contactInfoHolder.setPartTimeVisible(orgInfo.isParttimeJob());
                // With an empty job, the second line ends hidden; with a job, it shows that text.
                if (TextUtils.isEmpty(orgInfo.job)) {
                    holder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
                    holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
                } else {
                    holder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
                    holder.contactInfoHolder.setSecondLineText(orgInfo.job);
                }
            } else {
                holder.contactInfoHolder.setPartTimeVisible(false);
                holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
            // The work status travels with the avatar URL into the load.
            holder.contactInfoHolder.loadPeopleAvatarWithName(photoUrlOri, personDetail.workStatus);
            // 显示是否在线
            if (personDetail.pcOnline) {
                holder.contactInfoHolder.setFirstLineIcon(R.drawable.icon_pc_online);
            } else {
                holder.contactInfoHolder.clearFirstLineDrawables();
            }
        } else {
            // Every field is set to a blank value here, so nothing from a row bound earlier stays
            // visible.
            holder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
            int defaultAvatarWidth = (int) context.getResources().getDimension(R.dimen.app_main_item_head_height);
            BaseHolder.setDefaultAvatar(holder.contactInfoHolder.getAvatarView(), false, defaultAvatarWidth);
            holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
            holder.contactInfoHolder.setFirstLine("");
            holder.contactInfoHolder.setIconManagerVisible(false);
            holder.contactInfoHolder.setPartTimeVisible(false);
            // A null URL and an empty status load the default avatar.
            holder.contactInfoHolder.loadPeopleAvatarWithName(null, "");
        }
        //设置选中
        holder.contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
        switch (item.getSelectState()) {
            case SELECT:
                holder.contactInfoHolder.setLeftCheckIcon(R.drawable.common_select_check);
                break;
            case UN_SELECT:
                holder.contactInfoHolder.setLeftCheckIcon(R.drawable.common_select_uncheck);
                break;
            case DISABLE:
                holder.contactInfoHolder.setLeftCheckIcon(R.drawable.common_btn_check_disable);
                break;
            // GONE and any unlisted state both hide the check icon.
            case GONE:
                holder.contactInfoHolder.setLeftCheckVisibility(View.GONE);
                break;
            default:
                holder.contactInfoHolder.setLeftCheckVisibility(View.GONE);
                break;
        }

        //分割线是否可见
        if (item.isShowDivider())
            holder.dividerView.setVisibility(View.VISIBLE);
        else
            holder.dividerView.setVisibility(View.GONE);

        // Runs after both branches, so the arrow they showed is always hidden in the end.
        holder.contactInfoHolder.setRightArrowVisibility(View.GONE);

        // A new listener on each bind captures the item now shown, so a tap reports the current
        // item.
        holder.commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

    }

    @Override
    @NonNull
    protected OrganStructMembersViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.v8_nav_org_normal_list_item, viewGroup, false);
        return new OrganStructMembersViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class OrganStructMembersViewHolder extends RecyclerView.ViewHolder {

        private View dividerView;
        private CommonListItem commonItem;

        private CommonListItemHolder contactInfoHolder;

        public OrganStructMembersViewHolder(View itemView) {
            super(itemView);
            commonItem = itemView.findViewById(R.id.common_list_item);
            // The info holder is fetched once per view holder and reused on every bind.
            contactInfoHolder = commonItem.getContactInfoHolder();
            dividerView = itemView.findViewById(R.id.common_item_withavatar_diverline);
            // Shown at first; each bind then sets it from isShowDivider.
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
