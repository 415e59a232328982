package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.ui.common.CommonListItem;
import com.yhej.yzj.R;

import ck.DepartmentItem;
import db.HighlightUtils;
import ui.listitem.CommonListItemHolder;
import yzj.multitype.ItemViewBinder;

/**
 * A department row of the org search list: its name with the searched keyword marked, and a check
 * box when the item shows one. A click on the check box and a click on the row go to their own
 * listeners.
 */
public class OrganDepartmentSelectProvider extends ItemViewBinder<DepartmentItem, OrganDepartmentSelectProvider.ViewHolder> {

    public interface OnDepartmentClickListener {
        void onClick(OrgInfo org, DepartmentItem item);
    }

    private final Context context;
    private String keyword;
    private OnDepartmentClickListener checkListener;
    private OnDepartmentClickListener departmentListener;

    public OrganDepartmentSelectProvider(Context context) {
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnCheckClickListener(OnDepartmentClickListener listener) {
        this.checkListener = listener;
    }

    public void setOnDepartmentClickListener(OnDepartmentClickListener listener) {
        this.departmentListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.v8_nav_org_normal_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DepartmentItem item) {
        OrgInfo org = item.getOrgInfo();
        holder.info.setAvatarVisibility(View.GONE);
        holder.info.setSecondLineVisibility(View.GONE);
        holder.info.setRightArrowVisibility(View.VISIBLE);
        holder.info.setFirstLineText(HighlightUtils.highlight(org.name, keyword,
                context.getResources().getColor(R.color.theme_fc18)));
        holder.info.setLeftCheckVisibility(item.isShowCheckBox() ? View.VISIBLE : View.GONE);
        holder.info.setLeftCheckIcon(item.isChecked() ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        holder.info.setLeftCheckClickListener(v -> {
            if (checkListener != null) {
                checkListener.onClick(org, item);
            }
        });
        holder.itemView.findViewById(R.id.common_list_item).setOnClickListener(v -> {
            if (departmentListener != null) {
                departmentListener.onClick(org, item);
            }
        });
        holder.divider.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final CommonListItemHolder info;
        final View divider;

        ViewHolder(View itemView) {
            super(itemView);
            info = ((CommonListItem) itemView.findViewById(R.id.common_list_item)).getContactInfoHolder();
            divider = itemView.findViewById(R.id.common_item_withavatar_diverline);
        }
    }
}
