package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yhej.yzj.R;

import contactlist.ContactTag;
import yzj.multitype.ItemViewBinder;

/**
 * An organisation row of a person's card: the title and the department or job title (with the
 * vice job title under it), marked as the main department or a part-time post, with its tag, the
 * divider and the expand or collapse control, a tap on which shows or hides the person's further
 * departments.
 */
public class XTUserInfoOrgInfoViewProvider extends ItemViewBinder<ContactTag, CardRowHolder> {

    /** The kinds of organisation rows. */
    public enum OrgItemType {
        Department, JobTitle, RoleInfo
    }

    /** Told when the row is tapped. */
    public interface OnToggleListener {
        void onToggle();
    }

    private final Activity activity;
    private OnToggleListener listener;

    public XTUserInfoOrgInfoViewProvider(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CardRowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CardRowHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull CardRowHolder holder, @NonNull ContactTag item) {
        holder.title.setText(item.getTitle());
        String content = item.getOrgName() != null ? item.getOrgName() : item.getValue();
        holder.content.setText(TextUtils.isEmpty(item.getViceJobTitle()) ? content : content + "\n" + item.getViceJobTitle());
        CardRowHolder.show(holder.mark, item.isMainDepartment() ? activity.getString(R.string.xtuserinfo_main_department)
                : item.isPartJob() ? activity.getString(R.string.xtuserinfo_part_job) : null);
        CardRowHolder.show(holder.tag, item.isShowTag() ? item.getTagText() : null);
        holder.showMore(item.isShowMore(), item.isShowExpand(), item.isShowCollapse(), item.isShowDivider());
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !activity.isFinishing()) {
                    listener.onToggle();
                }
            }
        });
    }
}
